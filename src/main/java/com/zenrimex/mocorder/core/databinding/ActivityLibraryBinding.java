/*
 * Holds typed references to each ID-bearing view of the activity_library layout, including the
 * custom HorizontalListView, and offers static ways to inflate that layout or bind to one already
 * inflated. The abstract class only stores views handed to its constructor by the subclass in this
 * package, so each field is assigned once. The inflate overloads route to
 * ViewDataBinding.inflateInternal and the bind overloads to ViewDataBinding.bind, all with
 * R.layout.activity_library, and the shorter forms supply DataBindingUtil's default component. No
 * binding variables are declared, so the class exposes views only.
 */
package com.zenrimex.mocorder.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrimex.mocorder.core.R;
import com.zenrimex.mocorder.core.ui.HorizontalListView;

/**
 * Unlike ActivityConsoleBinding, this class has no field for the layout root; the subclass keeps
 * the root privately.
 */
public abstract class ActivityLibraryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final TextView allSessionStatistic;

  @NonNull
  public final TextView curPosition;

  @NonNull
  public final TextView endingPoint;

  @NonNull
  public final TextView endingTime;

  @NonNull
  public final ScrollView leftPanel;

  @NonNull
  public final ProgressBar loadProgressBar;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final ImageView mapButton;

  @NonNull
  public final LinearLayout mapContainer;

  @NonNull
  public final RelativeLayout mediaControlPanel;

  @NonNull
  public final View playPause;

  @NonNull
  public final ImageView roundPlayButton;

  @NonNull
  public final SeekBar seekVideo;

  @NonNull
  public final TextView sessionAverageSpeed;

  @NonNull
  public final TextView sessionDistance;

  @NonNull
  public final TextView sessionDuration;

  @NonNull
  public final TextView sessionMaxSpeed;

  @NonNull
  public final TextView sessionMinSpeed;

  /**
   * Typed as the app's own HorizontalListView, so the layout's view with this id must be that
   * class or the subclass's cast fails.
   */
  @NonNull
  public final HorizontalListView sessionThumbs;

  @NonNull
  public final TextView startingPoint;

  @NonNull
  public final TextView startingTime;

  @NonNull
  public final TextView totalDuration;

  @NonNull
  public final TextView videoInfo;

  @NonNull
  public final RelativeLayout videoPanel;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final View zoom;

  /**
   * Views arrive in the alphabetical order of the fields. Most parameters are TextViews, so
   * swapped arguments still compile but bind the wrong text field. _localFieldCount is passed to
   * ViewDataBinding, and the subclass passes 0.
   */
  protected ActivityLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adView, TextView allSessionStatistic, TextView curPosition, TextView endingPoint,
      TextView endingTime, ScrollView leftPanel, ProgressBar loadProgressBar,
      RelativeLayout mainView, ImageView mapButton, LinearLayout mapContainer,
      RelativeLayout mediaControlPanel, View playPause, ImageView roundPlayButton,
      SeekBar seekVideo, TextView sessionAverageSpeed, TextView sessionDistance,
      TextView sessionDuration, TextView sessionMaxSpeed, TextView sessionMinSpeed,
      HorizontalListView sessionThumbs, TextView startingPoint, TextView startingTime,
      TextView totalDuration, TextView videoInfo, RelativeLayout videoPanel, VideoView videoView,
      View zoom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.allSessionStatistic = allSessionStatistic;
    this.curPosition = curPosition;
    this.endingPoint = endingPoint;
    this.endingTime = endingTime;
    this.leftPanel = leftPanel;
    this.loadProgressBar = loadProgressBar;
    this.mainView = mainView;
    this.mapButton = mapButton;
    this.mapContainer = mapContainer;
    this.mediaControlPanel = mediaControlPanel;
    this.playPause = playPause;
    this.roundPlayButton = roundPlayButton;
    this.seekVideo = seekVideo;
    this.sessionAverageSpeed = sessionAverageSpeed;
    this.sessionDistance = sessionDistance;
    this.sessionDuration = sessionDuration;
    this.sessionMaxSpeed = sessionMaxSpeed;
    this.sessionMinSpeed = sessionMinSpeed;
    this.sessionThumbs = sessionThumbs;
    this.startingPoint = startingPoint;
    this.startingTime = startingTime;
    this.totalDuration = totalDuration;
    this.videoInfo = videoInfo;
    this.videoPanel = videoPanel;
    this.videoView = videoView;
    this.zoom = zoom;
  }

  /**
   * Uses the default component. attachToRoot true adds the new view to root; false uses root only
   * for layout params.
   */
  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component overload. inflateInternal inflates activity_library through DataBindingUtil
   * and returns the binding created for it.
   */
  @NonNull
  @Deprecated
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLibraryBinding>inflateInternal(inflater, R.layout.activity_library, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root has no parent layout params until it is attached.
   */
  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToRoot false together with the caller's component.
   */
  @NonNull
  @Deprecated
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLibraryBinding>inflateInternal(inflater, R.layout.activity_library, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_library, for example after setContentView,
   * using the default component.
   */
  public static ActivityLibraryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id passed is R.layout.activity_library, so the returned
    // binding is one made for that layout.
    return (ActivityLibraryBinding)bind(component, view, R.layout.activity_library);
  }
}
