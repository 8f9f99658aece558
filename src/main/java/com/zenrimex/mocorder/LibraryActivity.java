/*
 * Shows the recorded sessions as a strip of thumbnails, plays the selected session's video clips
 * one after another as a single timeline, and shows trip statistics, place names and live location
 * data beside the video. ScanLibraryTask loads the sessions off the main thread, fills the strip,
 * selects the first session and starts a one-second timer thread. The timer thread posts messages
 * to mHandler, which moves the seek bar, the location cursor and the info text, and hides the
 * control panel after three seconds without a touch. Positions are kept in session milliseconds in
 * mCurPosition. A clip's start position is subtracted to address its video and location record,
 * and added back when reading the VideoView. The playback listeners rely on selectSession having
 * set mCurClip, mLocationRecord and mSelID.
 */
package com.zenrimex.mocorder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrimex.bitmaputil.AsyncTask;
import com.zenrimex.bitmaputil.ImageCache;
import com.zenrimex.bitmaputil.ImageFetcher;
import com.zenrimex.mocorder.core.R;
import com.zenrimex.ui.HorizontalListView;
import com.zenrimex.utils.GetLocationNameListener;
import com.zenrimex.utils.HelperClass;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class LibraryActivity extends FragmentActivity {
	private static final String IMAGE_CACHE_DIR = "images";
	/**
	 * Cache directory name handed to ImageCacheParams for the session thumbnails.
	 */
	private static final String THUMBS_CACHE_DIR = "thumbs";

	AdsManager mAdsManager;
	/**
	 * Toggled by the zoom button; true while the video panel covers the whole display.
	 */
	private boolean mbFullScreen;

	/**
	 * Display size in pixels, filled in onCreate; layout widths are scaled as fractions of 960 and
	 * heights as fractions of 1080 of it.
	 */
	DisplayMetrics mDm;
	private MocorderLocation mCurLocation;
	private View mMediaControlPanel;
	private SeekBar mSeekBar;
	private View mPlayPauseButton;
	private ViewGroup mMapContainer;
	/**
	 * Message codes posted by mTimerThread and handled by mHandler on the main thread.
	 */
	private static final int MSG_MEDIA_CONTROL_PANEL_HIDE = 0;
	private static final int MSG_UPDATE_TIMER = 1;

	private TextView mStartingTime;
	private TextView mEndingTime;
	private TextView mSessionDistance;
	private TextView mSessionDuration;
	private TextView mAverageSpeed;
	private TextView mMaxSpeed;
	private TextView mMinSpeed;
	private TextView mVideoInfo;
	private TextView mTVCurPosition;

	private TextView mTVTotalDuration;
	private VideoView mVideoView;
	private ProgressBar mLoadProgressBar;
	private View mRoundPlayButton;
	private TextView mStartingPoint;
	private TextView mEndingPoint;

	private MapProvider mMapProvider;
	/**
	 * Set when the round play button first starts a session and cleared on session change or after
	 * the last clip ends; it gates the timer's work and seeking.
	 */
	private boolean mVideoActive = false;
	/**
	 * Index into mSessions of the shown session, -1 until one is selected.
	 */
	private int mSelID = -1;

	private MocorderSessionClip mCurClip;
	private LocationRecord mLocationRecord;

	/**
	 * Size of the video inside the panel, taken from the selected session's preview bitmap.
	 */
	private int mWindowWidth;
	private int mWindowHeight;
	/**
	 * The window size scaled to the display while keeping its aspect ratio, computed in
	 * selectSession and used by the zoom button.
	 */
	private int mFullScreenWidth;
	private int mFullScreenHeight;

	// Local Cache
	private ImageFetcher mThumbImageFetcher;
	/**
	 * Thumbnail size: the height comes from the thumbnail strip's layout and the width is 4/3 of
	 * it.
	 */
	int mThumbWidth = 0;
	int mThumbHeight = 0;

	/**
	 * Largest area the video may take in the panel; passed to getPreview so the preview, and thus
	 * the video size, fits it.
	 */
	int mVideoMaxWidth = 0;
	int mVideoMaxHeight = 0;

	/**
	 * Playback position in milliseconds from the start of the whole session, not from the start of
	 * the current clip.
	 */
	long mCurPosition = 0;
	/**
	 * Time of the last touch on the controls; the timer hides the panel 3000 ms after it.
	 */
	private long mMediaControlActiveTime;
	private boolean mIsMapShow = false;

	private HorizontalListView mListViewThumbs;

	/**
	 * Stays null until ScanLibraryTask delivers its result.
	 */
	private MocorderSession[] mSessions;
	/**
	 * Volatile because the main thread writes it while the timer thread reads it every tick.
	 */
	private volatile boolean mTimerQuit;

	/**
	 * Does no view work itself; it only posts messages so that mHandler changes the views on the
	 * main thread.
	 */
	private Thread mTimerThread = new Thread(new Runnable() {

		public void run() {
			while (!mTimerQuit) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mVideoActive) {
					if (mMediaControlPanel.getVisibility() == View.VISIBLE) {
						long curTime = System.currentTimeMillis();
						// With a last touch at time t, the first tick at or after t + 3000 hides
						// the panel, so it disappears 3 to 4 seconds after the touch.
						if (curTime - mMediaControlActiveTime >= 3000) {
							Message msg = new Message();
							msg.what = MSG_MEDIA_CONTROL_PANEL_HIDE;
							mHandler.sendMessage(msg);
						}
					}
					// Posted on every tick while a session is active, even when paused; the
					// handler skips the update unless the video is playing.
					Message msg = new Message();
					msg.what = MSG_UPDATE_TIMER;
					mHandler.sendMessage(msg);
				}
			}
		}
	});

	/**
	 * Continues with the session's next clip; when there is none, it rewinds to the session start
	 * and returns to the idle state with the round play button shown.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			MocorderSessionClip clip = mSessions[mSelID]
					.getNextClip(mCurClip);
			if (clip != null) {
				mCurClip = clip;
				mLocationRecord = mCurClip.getLocationRecord();
				// The next clip plays from the start of its own file.
				mVideoView.setVideoPath(clip.getVideoFile().getAbsolutePath());
				mVideoView.start();
			} else {
				// Returning to position 0 and its clip means the next press of the round play
				// button replays the session from the beginning.
				mCurPosition = 0;
				mVideoActive = false;
				mPlayPauseButton.setBackgroundResource(R.drawable.play_button);
				mRoundPlayButton.setVisibility(View.VISIBLE);
				mMediaControlPanel.setVisibility(View.GONE);
				mTVCurPosition.setText(HelperClass.formatTime(mCurPosition));
				mCurClip = mSessions[mSelID].getClipFromPosition(mCurPosition);
				mLocationRecord = mCurClip.getLocationRecord();
				mSeekBar.setProgress(0);
			}
			// Moves the location record's cursor to the offset of mCurPosition inside the current
			// clip.
			mCurLocation = mLocationRecord.seekTo(mCurPosition
					- mCurClip.getStartPosition());
		}
	};

	/**
	 * Drops the preview bitmap that selectSession set as background so the video frames show, and
	 * hides the spinner shown by the round play button.
	 */
	MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		public void onPrepared(MediaPlayer mp) {
			mVideoView.setBackgroundResource(0);
			mLoadProgressBar.setVisibility(View.GONE);
			mPlayPauseButton.setBackgroundResource(R.drawable.pause_button);
		}
	};

	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("VideoView",
					"what: " + Integer.toString(what) + ", extra: "
							+ Integer.toString(extra));
			return false;
		}
	};

	/**
	 * Created on the main thread, so the timer's messages are handled there and may touch views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIMER:
				if (mVideoView.isPlaying()) {
					// Turns the clip-local position into a session position: a clip starting at
					// 60000 ms playing at 5000 ms gives 65000 ms, and the seek bar moves to 65 s.
					mCurPosition = mVideoView.getCurrentPosition()
							+ mCurClip.getStartPosition();
					mTVCurPosition.setText(HelperClass
							.formatTime(mCurPosition));
					mSeekBar.setProgress((int) (mCurPosition / 1000));
					// The result may be null, in which case the map marker stays where it was.
					mCurLocation = mLocationRecord.seekToNext(mCurPosition
							- mCurClip.getStartPosition());
					if (mCurLocation != null && mIsMapShow)
						mMapProvider.setPlayerPosition(mCurLocation);
					updateVideoInfo();
				}

				break;
			case MSG_MEDIA_CONTROL_PANEL_HIDE:
				mMediaControlPanel.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		mAdsManager = new AdsManager(this);
		mMapContainer = (ViewGroup) findViewById(R.id.mapContainer);
		if (MocorderApplication.isUseGoogleMap())
			mMapProvider = new MapGoogle(this, mMapContainer);
		else {
			mMapProvider = new MapBaidu(this, mMapContainer);
			ImageView mapButton = (ImageView) findViewById(R.id.mapButton);
			mapButton.setImageResource(R.drawable.baidu_map);
		}

		mDm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDm);

		RelativeLayout.LayoutParams lop = (RelativeLayout.LayoutParams) findViewById(
				R.id.allSessionStatistic).getLayoutParams();
		// On a 1920 x 1080 display this gives a bar 1377 pixels wide and 55 high, 72 pixels from
		// the left.
		lop.width = (int) (0.7171875 * mDm.widthPixels);
		lop.height = (int) (0.05185185185185 * mDm.heightPixels);
		lop.leftMargin = (int) (0.0375 * mDm.widthPixels);
		lop.topMargin = (int) ((30 / 1080.0) * mDm.heightPixels);

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.sessionThumbs)
				.getLayoutParams();
		lop.width = (int) ((911 / 960.0) * mDm.widthPixels);
		// On a 1080-pixel-high display the strip is 230 pixels high and each thumbnail 230 * 4 / 3
		// = 306 pixels wide, integer division included.
		lop.height = mThumbHeight = (int) ((230 / 1080.0) * mDm.heightPixels);
		lop.leftMargin = (int) (0.0296875 * mDm.widthPixels);
		lop.topMargin = (int) ((90 / 1080.0) * mDm.heightPixels);
		mThumbWidth = mThumbHeight * 4 / 3;

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.mapButton)
				.getLayoutParams();
		lop.width = (int) ((67 / 960.0) * mDm.widthPixels);
		// Square button, sized from the display width alone.
		lop.height = lop.width;
		lop.leftMargin = 0;
		lop.bottomMargin = 0;

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.videoPanel)
				.getLayoutParams();
		// On a 1920 x 1080 display the video area is 1102 x 724 pixels; the same values are
		// restored when leaving full screen.
		lop.width = mVideoMaxWidth = (int) ((551 / 960.0) * mDm.widthPixels);
		lop.height = mVideoMaxHeight = (int) (0.67037037037037 * mDm.heightPixels);
		lop.rightMargin = (int) ((2.5 / 960.0) * mDm.widthPixels);
		lop.bottomMargin = (int) ((7 / 1080.0) * mDm.heightPixels);

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.roundPlayButton)
				.getLayoutParams();
		lop.width = (int) ((102.5 / 960.0) * mDm.widthPixels);
		lop.height = lop.width;

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.playPause)
				.getLayoutParams();
		lop.width = (int) ((82 / 960.0) * mDm.widthPixels);
		lop.height = (int) ((131 / 1080.0) * mDm.heightPixels);

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.leftPanel)
				.getLayoutParams();
		lop.width = (int) ((347.5 / 960.0) * mDm.widthPixels);
		lop.height = (int) ((641 / 1080.0) * mDm.heightPixels);
		lop.leftMargin = (int) ((28 / 960.0) * mDm.widthPixels);
		lop.topMargin = (int) ((372 / 1080.0) * mDm.heightPixels);

		lop = (RelativeLayout.LayoutParams) findViewById(R.id.mapContainer)
				.getLayoutParams();
		lop.width = (int) ((398.5 / 960.0) * mDm.widthPixels);
		lop.height = (int) ((726 / 1080.0) * mDm.heightPixels);
		lop.leftMargin = (int) ((3 / 960.0) * mDm.widthPixels);
		lop.topMargin = (int) ((348 / 1080.0) * mDm.heightPixels);

		findViewById(R.id.mapButton).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// Hiding removes the map from the container; showing adds it back and
						// draws the selected session's trip.
						if (mIsMapShow) {
							mIsMapShow = false;
							mMapProvider.removeMap();
							mMapContainer.setVisibility(View.GONE);
							v.setBackgroundResource(0);
						} else {
							mIsMapShow = true;
							mMapContainer.setVisibility(View.VISIBLE);
							mMapProvider.addMap();
							// no session is selected while the library is empty or still loading
							if (mSelID >= 0)
								mMapProvider
										.showSessionTrip(mSessions[mSelID]);
							v.setBackgroundResource(R.drawable.map_selected);
						}
					}
				});

		mStartingTime = (TextView) findViewById(R.id.startingTime);
		mEndingTime = (TextView) findViewById(R.id.endingTime);
		mSessionDistance = (TextView) findViewById(R.id.sessionDistance);
		mSessionDuration = (TextView) findViewById(R.id.sessionDuration);
		mAverageSpeed = (TextView) findViewById(R.id.sessionAverageSpeed);
		mMaxSpeed = (TextView) findViewById(R.id.sessionMaxSpeed);
		mMinSpeed = (TextView) findViewById(R.id.sessionMinSpeed);
		mVideoInfo = (TextView) findViewById(R.id.videoInfo);
		mTVCurPosition = (TextView) findViewById(R.id.curPosition);
		mTVTotalDuration = (TextView) findViewById(R.id.totalDuration);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mStartingPoint = (TextView) findViewById(R.id.startingPoint);
		mEndingPoint = (TextView) findViewById(R.id.endingPoint);

		findViewById(R.id.videoPanel).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// Taps only reveal the controls while a session is active, and each tap
						// restarts the three-second hide countdown.
						if (mVideoActive) {
							mMediaControlActiveTime = System
									.currentTimeMillis();
							mMediaControlPanel.setVisibility(View.VISIBLE);
						}
					}
				});

		findViewById(R.id.zoom).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mbFullScreen = !mbFullScreen;

				RelativeLayout.LayoutParams lop = (RelativeLayout.LayoutParams) findViewById(R.id.videoPanel)
						.getLayoutParams();
				if (mbFullScreen) {
					// In full screen the panel fills the display and the video takes the
					// aspect-fitted size from selectSession.
					lop.width = mDm.widthPixels;
					lop.height = mDm.heightPixels;
					lop.rightMargin = 0;
					lop.bottomMargin = 0;
					mVideoView.getLayoutParams().width = mFullScreenWidth;
					mVideoView.getLayoutParams().height = mFullScreenHeight;
					findViewById(R.id.videoPanel).setBackgroundColor(
							Color.BLACK);
					v.setBackgroundResource(R.drawable.zoomdown);
				} else {
					// Recomputes the same panel size and margins that onCreate set.
					lop.width = mVideoMaxWidth = (int) ((551 / 960.0) * mDm.widthPixels);
					lop.height = mVideoMaxHeight = (int) (0.67037037037037 * mDm.heightPixels);
					lop.rightMargin = (int) ((2.5 / 960.0) * mDm.widthPixels);
					lop.bottomMargin = (int) ((7 / 1080.0) * mDm.heightPixels);
					// Back to the preview-based window size of the selected session.
					mVideoView.getLayoutParams().width = mWindowWidth;
					mVideoView.getLayoutParams().height = mWindowHeight;
					findViewById(R.id.videoPanel).setBackgroundResource(0);
					v.setBackgroundResource(R.drawable.zoomup);
				}
			}
		});

		mSeekBar = (SeekBar) findViewById(R.id.seekVideo);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The seek bar counts whole seconds; with progress 75 and a clip starting at 60000 ms,
			// the video seeks to 15000 ms inside that clip.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mVideoActive) {
					mCurPosition = seekBar.getProgress() * 1000;
					MocorderSessionClip clip = mSessions[mSelID]
							.getClipFromPosition(mCurPosition);
					// A new video file is loaded only when the target position lies in a different
					// clip; otherwise seeking stays inside the loaded file.
					if (!clip.equals(mCurClip)) {
						mCurClip = clip;
						mLocationRecord = mCurClip.getLocationRecord();
						mVideoView.stopPlayback();
						mVideoView.setVideoPath(mCurClip.getVideoFile()
								.getAbsolutePath());
					}
					mVideoView.seekTo((int) (mCurPosition - mCurClip
							.getStartPosition()));
					mVideoView.start();
					mPlayPauseButton.setBackgroundResource(R.drawable.pause_button);
					mRoundPlayButton.setVisibility(View.GONE);
					mCurLocation = mLocationRecord.seekTo(mCurPosition
							- mCurClip.getStartPosition());
					if (mCurLocation != null && mIsMapShow)
						mMapProvider.setPlayerPosition(mCurLocation);
					updateVideoInfo();
				}
				// The panel is shown again after any drag, so the hide countdown starts from the
				// release.
				mMediaControlActiveTime = System.currentTimeMillis();
				mMediaControlPanel.setVisibility(View.VISIBLE);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pausing while dragging stops the timer's updates, which run only while playing,
				// from moving the thumb under the finger.
				if (mVideoView.isPlaying())
					mVideoView.pause();
				mMediaControlActiveTime = System.currentTimeMillis();
				mMediaControlPanel.setVisibility(View.VISIBLE);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also runs when the handler calls setProgress, so mCurPosition is rounded down to
				// whole seconds: a handler value of 65432 ms becomes 65000 ms once the bar moves
				// to 65.
				mCurPosition = progress * 1000;
				long curPosition = mCurPosition;
				mTVCurPosition.setText(HelperClass.formatTime(curPosition));
				if (fromUser) {
					mMediaControlActiveTime = System.currentTimeMillis();
					mMediaControlPanel.setVisibility(View.VISIBLE);
				}
			}
		});

		mMediaControlPanel = findViewById(R.id.mediaControlPanel);

		mRoundPlayButton = findViewById(R.id.roundPlayButton);
		mRoundPlayButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// First start of a session loads its current clip and shows the spinner until
				// onPrepared; later presses resume from mCurPosition after a pause.
				if (!mVideoActive) {
					mLoadProgressBar.setVisibility(View.VISIBLE);
					mVideoView.setVideoPath(mCurClip.getVideoFile()
							.getAbsolutePath());
					mVideoView.start();
					mVideoActive = true;
					v.setVisibility(View.GONE);
					mMediaControlActiveTime = System.currentTimeMillis();
					mMediaControlPanel.setVisibility(View.VISIBLE);
				} else {
					mVideoView.seekTo((int) (mCurPosition - mCurClip
							.getStartPosition()));
					mVideoView.start();
					mPlayPauseButton.setBackgroundResource(R.drawable.pause_button);
					mRoundPlayButton.setVisibility(View.GONE);
				}
			}
		});

		mLoadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);

		mPlayPauseButton = findViewById(R.id.playPause);
		mPlayPauseButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Saves the session position so that the next press can seek back to where
				// playback stopped.
				if (mVideoView.isPlaying()) {
					mCurPosition = mCurClip.getStartPosition()
							+ mVideoView.getCurrentPosition();
					mVideoView.pause();
					mPlayPauseButton.setBackgroundResource(R.drawable.play_button);
					mRoundPlayButton.setVisibility(View.VISIBLE);
				} else {
					mVideoView.seekTo((int) (mCurPosition - mCurClip
							.getStartPosition()));
					mVideoView.start();
					mPlayPauseButton.setBackgroundResource(R.drawable.pause_button);
					mRoundPlayButton.setVisibility(View.GONE);
				}

				mMediaControlActiveTime = System.currentTimeMillis();
				mMediaControlPanel.setVisibility(View.VISIBLE);
			}
		});

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, THUMBS_CACHE_DIR);
		// The thumbnail memory cache may use 10 percent of the available memory.
		cacheParams.setMemCacheSizePercent(0.1f);

		mThumbImageFetcher = new ImageFetcher(this, mThumbWidth);
		mThumbImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mThumbImageFetcher.addImageCache(getSupportFragmentManager(),
				cacheParams);
		mThumbImageFetcher.setImageFadeIn(true);
		// Thumbnails are regenerated each time the activity is created instead of reused from an
		// earlier run.
		mThumbImageFetcher.clearCache();
		mListViewThumbs = (HorizontalListView) findViewById(R.id.sessionThumbs);
		mListViewThumbs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// Selecting the session already shown does nothing, so playback is not reset.
				if (mSelID != position) {
					selectSession(position);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Runs the scan off the main thread; its result arrives in onPostExecute.
		new ScanLibraryTask().execute();
	}

	private BaseAdapter mThumbAdapter = new BaseAdapter() {

		public int getCount() {
			// Only attached to the list after mSessions has been set in onPostExecute.
			return mSessions.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(parent
						.getContext());
				view = mInflater.inflate(R.layout.view_session_thumbs, null);
			} else {
				view = convertView;
			}
			ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
			// Keeps each thumbnail at a 4:3 ratio to the strip height.
			thumb.getLayoutParams().width = mListViewThumbs.getLayoutParams().height
					* 4 / 3;

			// The session is the object handed to loadImage, so it is given the thumbnail size
			// first.
			mSessions[position].setSmallThumbSize(mThumbWidth, mThumbHeight);
			mThumbImageFetcher.loadImage(mSessions[position], thumb);
			// The selected session gets a highlight frame; selectSession calls
			// notifyDataSetChanged so the frame moves.
			if (position == mSelID)
				thumb.setBackgroundResource(R.drawable.thumb_selected);
			else
				thumb.setBackgroundResource(0);
			return view;
		}
	};

	/**
	 * Stops any playback, resets position and controls to the idle state, then loads the chosen
	 * session's preview, timeline, first clip, statistics and place names.
	 */
	private void selectSession(int id) {
		mSelID = id;
		mCurPosition = 0;
		mVideoActive = false;
		if (mVideoView.isPlaying())
			mVideoView.stopPlayback();
		mRoundPlayButton.setVisibility(View.VISIBLE);
		mMediaControlPanel.setVisibility(View.GONE);
		mLoadProgressBar.setVisibility(View.GONE);
		mPlayPauseButton.setBackgroundResource(R.drawable.play_button);
		// When the preview is null, the window and full-screen sizes keep their previous values.
		Bitmap bmpPreview = mSessions[mSelID].getPreview(mVideoMaxWidth,
				mVideoMaxHeight);
		if (bmpPreview != null) {
			mVideoView.getLayoutParams().width = mWindowWidth = bmpPreview
					.getWidth();
			mVideoView.getLayoutParams().height = mWindowHeight = bmpPreview
					.getHeight();
			mVideoView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bmpPreview));
			// A narrower preview than the display fits the height, a wider one the width: a 720 x
			// 540 preview on 1920 x 1080 becomes 1440 x 1080, a 960 x 540 preview becomes 1920 x
			// 1080.
			if ((float) mWindowWidth / (float) mWindowHeight < (float) mDm.widthPixels
					/ (float) mDm.heightPixels) {
				mFullScreenHeight = mDm.heightPixels;
				mFullScreenWidth = (int) (mFullScreenHeight * ((float) mWindowWidth / (float) mWindowHeight));
			} else {
				mFullScreenWidth = mDm.widthPixels;
				mFullScreenHeight = (int) (mFullScreenWidth * ((float) mWindowHeight / (float) mWindowWidth));
			}
		}
		mThumbAdapter.notifyDataSetChanged();
		mTVTotalDuration.setText(HelperClass.formatTime(mSessions[mSelID]
				.getDuration()));
		mTVCurPosition.setText(HelperClass.formatTime(mCurPosition));

		mCurClip = mSessions[mSelID].getClipFromPosition(mCurPosition);
		mLocationRecord = mCurClip.getLocationRecord();
		mCurLocation = mLocationRecord.seekTo(mCurPosition
				- mCurClip.getStartPosition());
		// Seek bar range in whole seconds: a duration of 125500 ms gives a maximum of 125.
		mSeekBar.setMax((int) (mSessions[mSelID].getDuration() / 1000));
		mSeekBar.setProgress(0);
		if (mIsMapShow)
			mMapProvider.setPlayerPosition(mCurLocation);

		// Until the look-ups answer, or when a record cannot be read, the labels show no place
		// rather than the previous session's.
		mStartingPoint.setText("");
		mEndingPoint.setText("");
		try {
			LocationRecord oldestRecord = mSessions[mSelID]
					.getOldestLocationRecordInSession();
			LocationRecord latestRecord = mSessions[mSelID]
					.getLatestLocationRecordInSession();

			// Place names arrive later through the listeners, which fill the labels cleared above.
			mMapProvider.searchLocationName(oldestRecord.getStartPoint(),
					new GetLocationNameListener() {
						public void onGetLocationName(String location) {
							mStartingPoint.setText(location);
						}
					});

			mMapProvider.searchLocationName(latestRecord.getEndPoint(),
					new GetLocationNameListener() {
						public void onGetLocationName(String location) {
							mEndingPoint.setText(location);
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}

		mCurLocation = mLocationRecord.seekToNext(mCurPosition
				- mCurClip.getStartPosition());

		updateVideoInfo();
		updateSessionState();
		if (mIsMapShow)
			mMapProvider.showSessionTrip(mSessions[mSelID]);
	}

	/**
	 * Builds three lines: date and time, speed and distance, then heading and altitude. The time
	 * is the location record's start time plus the position inside the current clip's video.
	 */
	private void updateVideoInfo() {
		String szInfo = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM).format(
				new Date(mLocationRecord.getStartTime()
						+ mVideoView.getCurrentPosition()))
				+ "\n";
		if (mCurLocation != null)
			szInfo += Integer.toString((int) (mCurLocation.mSpeed * 3.6))
					+ getString(R.string.speed_unit) + "  ";
		else
			szInfo += "0" + getString(R.string.speed_unit) + "  ";
		// Distance within the current clip plus the distance already covered before the clip
		// started.
		szInfo += HelperClass.formatDistance(mLocationRecord
				.getCurrentDistance() + mCurClip.getStartDistance(),
				getString(R.string.km), getString(R.string.meter))
				+ "\n";
		if (mCurLocation != null) {
			szInfo += HelperClass.degreeToOrientation(this,
					mCurLocation.mOrientation)
					+ "  ";
			// The heading in whole degrees followed by the degree sign.
			szInfo += Integer.toString((int) mCurLocation.mOrientation)
					+ (char) 0x00B0 + "\n";
			szInfo += getString(R.string.altitude)
					+ " "
					+ Integer.toString((int) mCurLocation.mAltitude)
					+ getString(R.string.meter);
		} else {
			// Without a location fix the line shows north, 0 degrees and 0 altitude.
			szInfo += getString(R.string.north) + "  ";
			szInfo += "0" + (char) 0x00B0 + "\n";
			szInfo += getString(R.string.altitude) + " 0"
					+ getString(R.string.meter);
		}
		mVideoInfo.setText(szInfo);
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdsManager.checkIn();
		// Lets the thumbnail fetcher run its loads again; onPause stops them early and writes the
		// cache out.
		mThumbImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mThumbImageFetcher.setExitTasksEarly(true);
		mThumbImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer thread exits at its next tick, and a scan that finishes after this returns
		// without showing anything.
		mTimerQuit = true;
		mMapProvider.destroy();
		mThumbImageFetcher.clearCache();
		// Closes the track files that the clips keep open for playback.
		if (mSessions != null) {
			for (MocorderSession session : mSessions) {
				for (MocorderSessionClip clip : session.getClips()) {
					try {
						if (clip.mLocationRecord != null)
							clip.mLocationRecord.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Fills the statistics panel of the selected session from its oldest and latest clips, its
	 * trip distance and its duration.
	 */
	public void updateSessionState() {
		mStartingTime.setText(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.MEDIUM).format(
				mSessions[mSelID].getOldestClipInSession()
						.getStartTime()));
		mEndingTime.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM).format(
				mSessions[mSelID].getLatestClipInSession().getEndTime()));
		double tripDistance = mSessions[mSelID].getTripDistance();
		long tripDuration = mSessions[mSelID].getDuration();
		mSessionDistance.setText(HelperClass.formatDistance(tripDistance,
				getString(R.string.km), getString(R.string.meter)));
		mSessionDuration.setText(HelperClass.formatTime(tripDuration));

		int speed;
		// Kilometres divided by hours: 30000 m over 1800000 ms gives 60. A zero duration yields
		// infinity, which the cast turns into Integer.MAX_VALUE and the clamp below turns into
		// 240.
		speed = (int) (tripDistance / 1000.0 / (tripDuration / 3600000f));
		if (speed > 240)
			speed = 240;
		if (speed < 0)
			speed = 0;
		mAverageSpeed.setText(Integer.toString(speed)
				+ getString(R.string.speed_unit));

		speed = (int) (mSessions[mSelID].getMaxSpeed() * 3.6);
		if (speed > 240)
			speed = 240;
		if (speed < 0)
			speed = 0;
		mMaxSpeed.setText(Integer.toString(speed)
				+ getString(R.string.speed_unit));

		speed = (int) (mSessions[mSelID].getMinSpeed() * 3.6);
		if (speed > 240)
			speed = 240;
		if (speed < 0)
			speed = 0;
		// After clamping, any minimum speed of 240 or more is shown as 0.
		if (speed == 240)
			speed = 0;
		mMinSpeed.setText(Integer.toString(speed)
				+ getString(R.string.speed_unit));
	}

	/**
	 * Reads the session list from the session manager in the background and builds the library
	 * view on the main thread.
	 */
	private class ScanLibraryTask extends AsyncTask<Void, Void, MocorderSession[]> {

		@Override
		protected MocorderSession[] doInBackground(Void... params) {
			MocorderSession[] sessions = MocorderApplication.getSessionManager().getSessions();
			return sessions;
		}

		@Override
		protected void onPostExecute(MocorderSession[] sessions) {
			// After onDestroy nothing is shown, and the timer must stay stopped.
			if (mTimerQuit)
				return;
			mSessions = sessions;
			
			mListViewThumbs.setAdapter(mThumbAdapter);
			// Totals over all sessions for the summary line above the thumbnails.
			double totalDistance = MocorderApplication.getSessionManager().getTotalDistance(mSessions);
			long totalDuration = MocorderApplication.getSessionManager().getTotalDuration(mSessions);
			String statistic = getText(R.string.a_total_of) + " "
					+ Integer.toString(mSessions.length) + " "
					+ getText(R.string.trips) + ", "
					+ HelperClass.formatDistance(totalDistance, getString(R.string.km), getString(R.string.meter)) +", "+getString(R.string.duration) + ": "
					+ HelperClass.formatTime(totalDuration);
			((TextView) findViewById(R.id.allSessionStatistic)).setText(statistic);
			// The timer thread is started here, after mSessions is set, because its work reads the
			// selected session.
			mTimerQuit = false;
			mTimerThread.start();
			// With an empty library nothing is selected and mSelID stays -1.
			if (mSessions.length != 0)
				selectSession(0);
		}
	}
}
