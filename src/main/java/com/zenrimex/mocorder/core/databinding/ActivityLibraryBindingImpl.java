/*
 * Concrete binding for activity_library: it finds each ID-bearing view once, passes them to the
 * abstract parent, keeps the root in a private field, and runs the dirty-flag cycle that data
 * binding expects. A static table maps view ids to array slots 1 to 27, which mapBindings fills,
 * with the root at slot 0. The layout binds no variables or observables, so executeBindings only
 * resets the flag and leaves every view unchanged.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrimex.mocorder.core.R;

public class ActivityLibraryBindingImpl extends ActivityLibraryBinding  {

    /**
     * Null because there are no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // 27 ids take slots 1 to 27, so together with the root in slot 0 the array needs 28
        // entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.adView, 1);
        sViewsWithIds.put(R.id.main_view, 2);
        sViewsWithIds.put(R.id.allSessionStatistic, 3);
        sViewsWithIds.put(R.id.sessionThumbs, 4);
        sViewsWithIds.put(R.id.leftPanel, 5);
        sViewsWithIds.put(R.id.startingPoint, 6);
        sViewsWithIds.put(R.id.endingPoint, 7);
        sViewsWithIds.put(R.id.startingTime, 8);
        sViewsWithIds.put(R.id.endingTime, 9);
        sViewsWithIds.put(R.id.sessionDistance, 10);
        sViewsWithIds.put(R.id.sessionDuration, 11);
        sViewsWithIds.put(R.id.sessionAverageSpeed, 12);
        sViewsWithIds.put(R.id.sessionMaxSpeed, 13);
        sViewsWithIds.put(R.id.sessionMinSpeed, 14);
        sViewsWithIds.put(R.id.mapContainer, 15);
        sViewsWithIds.put(R.id.mapButton, 16);
        sViewsWithIds.put(R.id.videoPanel, 17);
        sViewsWithIds.put(R.id.videoView, 18);
        sViewsWithIds.put(R.id.roundPlayButton, 19);
        sViewsWithIds.put(R.id.loadProgressBar, 20);
        sViewsWithIds.put(R.id.videoInfo, 21);
        sViewsWithIds.put(R.id.mediaControlPanel, 22);
        sViewsWithIds.put(R.id.playPause, 23);
        sViewsWithIds.put(R.id.curPosition, 24);
        sViewsWithIds.put(R.id.zoom, 25);
        sViewsWithIds.put(R.id.totalDuration, 26);
        sViewsWithIds.put(R.id.seekVideo, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLibraryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns a 28-entry array with each listed view
        // at its slot, for example R.id.seekVideo at index 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityLibraryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameters, not slot order. For example,
        // curPosition is the third parameter and R.id.curPosition maps to 24, so bindings[24] is
        // passed. The HorizontalListView cast fails if that slot holds another view class.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.view.View) bindings[23]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.SeekBar) bindings[27]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.zenrimex.mocorder.core.ui.HorizontalListView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.VideoView) bindings[18]
            , (android.view.View) bindings[25]
            );
        // Slot 0 is always the root, so this cast requires the layout's root to be a
        // ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once mapBindings has consumed it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so later lookups for that view return this
        // instance.
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag word is only touched under this object's lock, keeping it consistent between
        // callers on different threads.
        synchronized(this) {
                // Bit 0x1 is the only one used and means a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of calling it directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and true is returned for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole binding step, because no expression is bound to any
            // view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
