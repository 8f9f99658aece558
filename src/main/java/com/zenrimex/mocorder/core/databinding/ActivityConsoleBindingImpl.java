/*
 * Concrete binding for activity_console: it locates each ID-bearing view once, hands them to the
 * abstract parent, and keeps a dirty-flag word that drives the rebind cycle. A static table maps
 * view ids to slots in the array that mapBindings fills, and the private constructor reads those
 * slots by index, with slot 0 as the root. There are no variables or observed fields, so
 * executeBindings only clears the flag and no view is ever written.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrimex.mocorder.core.R;

public class ActivityConsoleBindingImpl extends ActivityConsoleBinding  {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 26 and slot 0 is kept for the root, which is why mapBindings is
        // asked for 27 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.adView, 1);
        sViewsWithIds.put(R.id.camera_preview, 2);
        sViewsWithIds.put(R.id.dashboard, 3);
        sViewsWithIds.put(R.id.top_left, 4);
        sViewsWithIds.put(R.id.top_center, 5);
        sViewsWithIds.put(R.id.top_right, 6);
        sViewsWithIds.put(R.id.bottom_left, 7);
        sViewsWithIds.put(R.id.bottom_center, 8);
        sViewsWithIds.put(R.id.bottom_right, 9);
        sViewsWithIds.put(R.id.rec_button, 10);
        sViewsWithIds.put(R.id.compass_button, 11);
        sViewsWithIds.put(R.id.compass_pinter, 12);
        sViewsWithIds.put(R.id.compass_degree, 13);
        sViewsWithIds.put(R.id.compass_direction, 14);
        sViewsWithIds.put(R.id.speedometer, 15);
        sViewsWithIds.put(R.id.speedometer_pointer, 16);
        sViewsWithIds.put(R.id.distanceMount, 17);
        sViewsWithIds.put(R.id.distance, 18);
        sViewsWithIds.put(R.id.speedReading, 19);
        sViewsWithIds.put(R.id.speedReadingUnit, 20);
        sViewsWithIds.put(R.id.gps, 21);
        sViewsWithIds.put(R.id.battery, 22);
        sViewsWithIds.put(R.id.batterPercentage, 23);
        sViewsWithIds.put(R.id.localTime, 24);
        sViewsWithIds.put(R.id.altitude, 25);
        sViewsWithIds.put(R.id.recTime, 26);
    }

    public ActivityConsoleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns a 27-entry array, placing each listed
        // view at its mapped slot, for example R.id.rec_button at index 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityConsoleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, altitude is
        // the second parameter and R.id.altitude maps to 25, so bindings[25] is passed; rootLayout
        // receives bindings[0]. Zero local fields are passed because nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            );
        // Clears the root's tag after mapBindings has read it, leaving the tag free for other
        // code.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, so later bind or DataBindingUtil.getBinding calls
        // for the same view find this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // All reads and writes of the flag word lock on this object, so invalidateAll,
        // hasPendingBindings and executeBindings see a consistent value across threads.
        synchronized(this) {
                // 0x1 is the only bit used; setting it requests a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Only schedules executeBindings; it does not run it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until executeBindings has cleared the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing, and returns true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding step, because there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
