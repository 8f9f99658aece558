/*
 * Wraps the view_session_thumbs layout, a LinearLayout root, in a typed reference to its one
 * ImageView, thumb. inflate builds the tree and hands it to bind, and callers that inflated the
 * layout themselves can call bind directly; no image is set here.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrimex.mocorder.core.R;

public final class ViewSessionThumbsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView thumb;

  private ViewSessionThumbsBinding(@NonNull LinearLayout rootView, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionThumbsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionThumbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent informs layout params only, and attaching waits for the check below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_session_thumbs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionThumbsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // As the sole lookup, thumb is the only id the error path can report.
      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is anything other than a LinearLayout.
      return new ViewSessionThumbsBinding((LinearLayout) rootView, thumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
