/*
 * Wraps the popup_listitem layout, whose RelativeLayout root must contain a TextView with id
 * popup_item. inflate always ends in bind, which throws instead of returning a binding without
 * that view.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrimex.mocorder.core.R;

public final class PopupListitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView popupItem;

  private PopupListitemBinding(@NonNull RelativeLayout rootView, @NonNull TextView popupItem) {
    this.rootView = rootView;
    this.popupItem = popupItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupListitemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.popup_listitem, parent, false);
    // A null parent combined with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupListitemBinding bind(@NonNull View rootView) {
    // Searches the descendants of rootView; a view that is the root itself would not be found.
    TextView popupItem = ViewBindings.findChildViewById(rootView, R.id.popup_item);
    if (popupItem == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.popup_item);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if rootView is not a RelativeLayout.
    return new PopupListitemBinding((RelativeLayout) rootView, popupItem);
  }
}
