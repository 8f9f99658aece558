/*
 * Wraps the popup_video_clip_length layout, rooted at a LinearLayout, in typed references to a
 * ListView and a title TextView. Both inflate overloads end in bind, which callers can also invoke
 * on a root they inflated themselves; bind resolves the views but fills in no list items or text.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrimex.mocorder.core.R;

public final class PopupVideoClipLengthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listview;

  @NonNull
  public final TextView title;

  private PopupVideoClipLengthBinding(@NonNull LinearLayout rootView, @NonNull ListView listview,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.listview = listview;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVideoClipLengthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoClipLengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is left to the check below, which needs
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_video_clip_length, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVideoClipLengthBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means the break carries the id of whichever view was missing
    // first. Listview is checked before title, so if both are absent the message names listview.
    missingId: {
      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new PopupVideoClipLengthBinding((LinearLayout) rootView, listview, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
