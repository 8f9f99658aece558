/*
 * Wraps the settings_activity layout, a LinearLayout root, in a typed reference to its single
 * FrameLayout child, settings. inflate produces the view tree and passes it to bind, which callers
 * can also call on a root they already hold.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrimex.mocorder.core.R;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout settings;

  private SettingsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout settings) {
    this.rootView = rootView;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; the root is attached below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup exists, so whenever the error path runs, id is R.id.settings.
      id = R.id.settings;
      FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException here.
      return new SettingsActivityBinding((LinearLayout) rootView, settings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
