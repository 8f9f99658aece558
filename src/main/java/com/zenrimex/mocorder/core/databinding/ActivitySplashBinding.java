/*
 * Gives typed access to the two ID-bearing views of the activity_splash layout, whose root must be
 * a FrameLayout. Both inflate overloads end in bind, which looks up each required view under the
 * root and throws if one is absent, so a returned binding always holds non-null views.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrimex.mocorder.core.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final FrameLayout splashcontainer;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull TextView appVersion,
      @NonNull FrameLayout splashcontainer) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.splashcontainer = splashcontainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets matching layout params but does not attach it; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first missing view.
    int id;
    missingId: {
      id = R.id.appVersion;
      // ViewBindings.findChildViewById searches the descendants of rootView, so the root's own id
      // does not count as a match.
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.splashcontainer;
      FrameLayout splashcontainer = ViewBindings.findChildViewById(rootView, id);
      if (splashcontainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a FrameLayout.
      return new ActivitySplashBinding((FrameLayout) rootView, appVersion, splashcontainer);
    }
    // Reached only by a break, with id set to the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
