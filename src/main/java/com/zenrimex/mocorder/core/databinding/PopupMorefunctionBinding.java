/*
 * Wraps the popup_morefunction layout, whose root is a LinearLayout, in typed references to its
 * ListView and TextView children. Either inflate path ends in bind, and callers holding an already
 * inflated root can call bind directly; bind only looks up views and sets no adapter or text.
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

public final class PopupMorefunctionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listview;

  @NonNull
  public final TextView title;

  private PopupMorefunctionBinding(@NonNull LinearLayout rootView, @NonNull ListView listview,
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
  public static PopupMorefunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMorefunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while false defers attaching so
    // addView runs only on request; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.popup_morefunction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMorefunctionBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so a break leaves id naming the first missing view;
    // with neither child present, the error reports listview, since title is never searched.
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

      return new PopupMorefunctionBinding((LinearLayout) rootView, listview, title);
    }
    // getResourceName gives the full package:type/entry form, so the message pinpoints which id
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
