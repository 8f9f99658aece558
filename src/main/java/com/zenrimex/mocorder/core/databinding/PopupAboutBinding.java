/*
 * Gives typed access to the three ID-bearing views of the popup_about layout, whose root must be a
 * LinearLayout. Both inflate overloads lead to bind, which checks the views in order (appVersion,
 * listView, title) and throws on the first one missing, so a binding is only built when all three
 * are found.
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

public final class PopupAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView title;

  private PopupAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView appVersion,
      @NonNull ListView listView, @NonNull TextView title) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.listView = listView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root has no parent layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params, and
    // the attach step is done by hand afterwards.
    View root = inflater.inflate(R.layout.popup_about, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAboutBinding bind(@NonNull View rootView) {
    // Keeps the id being searched for, so the error message can name the view that stopped the
    // lookup.
    int id;
    missingId: {
      id = R.id.appVersion;
      // findChildViewById searches only under rootView, not the root view itself.
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout.
      return new PopupAboutBinding((LinearLayout) rootView, appVersion, listView, title);
    }
    // Only reached through a break, and getResourceName turns the failing id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
