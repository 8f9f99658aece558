/*
 * Wraps the popup_settings layout in typed references to twelve children: two LinearLayouts, one
 * SeekBar and nine TextViews. inflate hands its inflated root to bind, and callers may also call
 * bind on a root they inflated themselves. The private constructor is reached only from bind,
 * after every lookup has succeeded, so no field is ever null. The root must itself be a
 * LinearLayout because bind casts it. Nothing here sets text, progress or listeners; the binding
 * only resolves views.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrimex.mocorder.core.R;

public final class PopupSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clipLayout;

  @NonNull
  public final TextView estimatedRecordTime;

  @NonNull
  public final TextView maxStorageHighest;

  @NonNull
  public final TextView maxStorageLowest;

  @NonNull
  public final TextView maxStorageSelected;

  @NonNull
  public final SeekBar maxStorageSlider;

  @NonNull
  public final LinearLayout qualityLayout;

  @NonNull
  public final TextView selectedClipLength;

  @NonNull
  public final TextView selectedResolution;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView videoHint;

  /**
   * Parameters follow the same alphabetical-by-id order that bind searches, clipLayout through
   * videoHint. Nine of them are TextViews, so swapping two still compiles but would store views in
   * the wrong fields.
   */
  private PopupSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clipLayout, @NonNull TextView estimatedRecordTime,
      @NonNull TextView maxStorageHighest, @NonNull TextView maxStorageLowest,
      @NonNull TextView maxStorageSelected, @NonNull SeekBar maxStorageSlider,
      @NonNull LinearLayout qualityLayout, @NonNull TextView selectedClipLength,
      @NonNull TextView selectedResolution, @NonNull TextView textView, @NonNull TextView title,
      @NonNull TextView videoHint) {
    this.rootView = rootView;
    this.clipLayout = clipLayout;
    this.estimatedRecordTime = estimatedRecordTime;
    this.maxStorageHighest = maxStorageHighest;
    this.maxStorageLowest = maxStorageLowest;
    this.maxStorageSelected = maxStorageSelected;
    this.maxStorageSlider = maxStorageSlider;
    this.qualityLayout = qualityLayout;
    this.selectedClipLength = selectedClipLength;
    this.selectedResolution = selectedResolution;
    this.textView = textView;
    this.title = title;
    this.videoHint = videoHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false holds off attaching, so the root is added only
    // when attachToParent asks for it.
    View root = inflater.inflate(R.layout.popup_settings, parent, false);
    // This branch needs a non-null parent; inflate(inflater) never reaches it, because it passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and lands on the error path with id still naming the failed lookup.
    // For example, if clipLayout and estimatedRecordTime are found but maxStorageHighest is not,
    // id equals R.id.maxStorageHighest and the nine later views are never searched.
    missingId: {
      id = R.id.clipLayout;
      LinearLayout clipLayout = ViewBindings.findChildViewById(rootView, id);
      if (clipLayout == null) {
        break missingId;
      }

      id = R.id.estimatedRecordTime;
      TextView estimatedRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (estimatedRecordTime == null) {
        break missingId;
      }

      id = R.id.maxStorageHighest;
      TextView maxStorageHighest = ViewBindings.findChildViewById(rootView, id);
      if (maxStorageHighest == null) {
        break missingId;
      }

      id = R.id.maxStorageLowest;
      TextView maxStorageLowest = ViewBindings.findChildViewById(rootView, id);
      if (maxStorageLowest == null) {
        break missingId;
      }

      id = R.id.maxStorageSelected;
      TextView maxStorageSelected = ViewBindings.findChildViewById(rootView, id);
      if (maxStorageSelected == null) {
        break missingId;
      }

      id = R.id.maxStorageSlider;
      SeekBar maxStorageSlider = ViewBindings.findChildViewById(rootView, id);
      if (maxStorageSlider == null) {
        break missingId;
      }

      id = R.id.qualityLayout;
      LinearLayout qualityLayout = ViewBindings.findChildViewById(rootView, id);
      if (qualityLayout == null) {
        break missingId;
      }

      id = R.id.selectedClipLength;
      TextView selectedClipLength = ViewBindings.findChildViewById(rootView, id);
      if (selectedClipLength == null) {
        break missingId;
      }

      id = R.id.selectedResolution;
      TextView selectedResolution = ViewBindings.findChildViewById(rootView, id);
      if (selectedResolution == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoHint;
      TextView videoHint = ViewBindings.findChildViewById(rootView, id);
      if (videoHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, and only
      // after all twelve lookups have passed.
      return new PopupSettingsBinding((LinearLayout) rootView, clipLayout, estimatedRecordTime,
          maxStorageHighest, maxStorageLowest, maxStorageSelected, maxStorageSlider, qualityLayout,
          selectedClipLength, selectedResolution, textView, title, videoHint);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact
    // missing view. A missing view is reported as a NullPointerException, not as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
