/*
 * Holds typed references to each ID-bearing view of the activity_console layout, with static entry
 * points that either inflate that layout or attach to a view already inflated from it. This
 * abstract class only declares final view fields and assigns them in its constructor; the subclass
 * in this package finds the views and passes them in, so each field is set once and never changes.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with R.layout.activity_console,
 * and every bind overload ends in ViewDataBinding.bind. The short overloads fill in
 * DataBindingUtil's default component. The class declares no binding variables, so a binding only
 * exposes views.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrimex.mocorder.core.R;

public abstract class ActivityConsoleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final TextView altitude;

  @NonNull
  public final TextView batterPercentage;

  @NonNull
  public final ImageView battery;

  @NonNull
  public final View bottomCenter;

  @NonNull
  public final View bottomLeft;

  @NonNull
  public final View bottomRight;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final ImageView compassButton;

  @NonNull
  public final TextView compassDegree;

  @NonNull
  public final TextView compassDirection;

  @NonNull
  public final ImageView compassPinter;

  @NonNull
  public final RelativeLayout dashboard;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView distanceMount;

  @NonNull
  public final ImageView gps;

  @NonNull
  public final TextView localTime;

  @NonNull
  public final Button recButton;

  @NonNull
  public final TextView recTime;

  /**
   * rootLayout is the layout's root view, while every other field is a descendant of it; the
   * subclass passes array slot 0 here.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView speedReading;

  @NonNull
  public final TextView speedReadingUnit;

  @NonNull
  public final RelativeLayout speedometer;

  @NonNull
  public final ImageView speedometerPointer;

  @NonNull
  public final View topCenter;

  @NonNull
  public final View topLeft;

  @NonNull
  public final View topRight;

  /**
   * Parameters come in the same alphabetical order as the fields, and many share a type (TextView,
   * View), so a caller that swaps two of them still compiles but binds the wrong widget.
   * _localFieldCount tells ViewDataBinding how many observable fields to track, and the subclass
   * passes 0.
   */
  protected ActivityConsoleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adView, TextView altitude, TextView batterPercentage, ImageView battery,
      View bottomCenter, View bottomLeft, View bottomRight, FrameLayout cameraPreview,
      ImageView compassButton, TextView compassDegree, TextView compassDirection,
      ImageView compassPinter, RelativeLayout dashboard, TextView distance, TextView distanceMount,
      ImageView gps, TextView localTime, Button recButton, TextView recTime,
      ConstraintLayout rootLayout, TextView speedReading, TextView speedReadingUnit,
      RelativeLayout speedometer, ImageView speedometerPointer, View topCenter, View topLeft,
      View topRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.altitude = altitude;
    this.batterPercentage = batterPercentage;
    this.battery = battery;
    this.bottomCenter = bottomCenter;
    this.bottomLeft = bottomLeft;
    this.bottomRight = bottomRight;
    this.cameraPreview = cameraPreview;
    this.compassButton = compassButton;
    this.compassDegree = compassDegree;
    this.compassDirection = compassDirection;
    this.compassPinter = compassPinter;
    this.dashboard = dashboard;
    this.distance = distance;
    this.distanceMount = distanceMount;
    this.gps = gps;
    this.localTime = localTime;
    this.recButton = recButton;
    this.recTime = recTime;
    this.rootLayout = rootLayout;
    this.speedReading = speedReading;
    this.speedReadingUnit = speedReadingUnit;
    this.speedometer = speedometer;
    this.speedometerPointer = speedometerPointer;
    this.topCenter = topCenter;
    this.topLeft = topLeft;
    this.topRight = topRight;
  }

  /**
   * With attachToRoot true the new view is added to root; with false, root only supplies layout
   * params and may be null.
   */
  @NonNull
  public static ActivityConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller choose the binding component. inflateInternal inflates activity_console
   * through DataBindingUtil and returns the binding created for it, typed as this class.
   */
  @NonNull
  @Deprecated
  public static ActivityConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConsoleBinding>inflateInternal(inflater, R.layout.activity_console, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params until it is attached
   * somewhere.
   */
  @NonNull
  public static ActivityConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the one-argument form but with an explicit component, passing a null parent and
   * attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ActivityConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConsoleBinding>inflateInternal(inflater, R.layout.activity_console, null, false, component);
  }

  /**
   * Used when the view already exists, for example after setContentView with activity_console; the
   * view must come from that layout.
   */
  public static ActivityConsoleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConsoleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout id passed is R.layout.activity_console, so the
    // binding returned is one made for that layout.
    return (ActivityConsoleBinding)bind(component, view, R.layout.activity_console);
  }
}
