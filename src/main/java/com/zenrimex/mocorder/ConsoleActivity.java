package com.zenrimex.mocorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrimex.mocorder.core.R;
import com.zenrimex.utils.HelperClass;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class ConsoleActivity extends Activity implements
		SensorEventListener, MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
	private static final String TAG = "ConsoleActivity";

	/**
	 * Recorder components
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	private MediaRecorder mMediaRecorder;
	/**
	 * recording flag 
	 */
	private boolean mIsRecording = false;


    /**
     * Visual components
     */
	private ImageView mCompass;
    private TextView mCompassDegree;
    private TextView mCompassDirection;
    private RelativeLayout mSpeedometer;
    private ImageView mSpeedometerPointer;
    private TextView mDistance;
    private TextView mSpeedReading;
    private TextView mBatteryPercentage;
    private TextView mLocalTime;
    private ImageView mGPS;
    private TextView mRecTime;
    private TextView mAltitude;
    private Sensor mOrientation;
	

	
	/**
	 * orientation listener for changing camera preview direction when phone
	 * rotate
	 */
	private OrientationEventListener mOrientationListener = null;
	
	/**
	 * Manager for sensors
	 */
	private SensorManager mSensorManager;
	/**
	 * Saved with every location so each record carries the heading at that moment.
	 */
	private float mCurOrientation; //current orientation, in compass degree
	
	/**
	 * The profile of camera
	 */
	private CamcorderProfile mCameraProfile;
	private CamcorderProfileSelector mCamcorderProfileSelector;
	/**
     * Receiver for the resolution change broadcast.
     */
	private ResolutionChangeReceiver mResolutionChangeReceiver;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_console);

        //Initialize the advertisement component.
        mAdsManager = new AdsManager(this);

		mCamcorderProfileSelector = new CamcorderProfileSelector();
		
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				// Reapplies the display orientation for camera 0 on every rotation. It is skipped
				// while the camera is released.
				if(mCamera != null) {
					HelperClass.setCameraDisplayOrientation(ConsoleActivity.this, 0, mCamera);
				}
			}
		};
		
		//register the battery level receiver
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mBatteryReceiver = new BatteryReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// right away. It is unregistered in onDestroy.
		registerReceiver(mBatteryReceiver, iFilter);

        //register the receiver for the change of resolution
        mResolutionChangeReceiver = new ResolutionChangeReceiver(this);
        mResolutionChangeReceiver.registerAction(MocorderApplication.RESOLUTION_CHANGED_BROADCAST);

        //set the attributes of Visual components,
        //scaled according to the real resolution
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams lop = (RelativeLayout.LayoutParams)findViewById(R.id.rec_button).getLayoutParams();
        // Sizes are fractions of the screen, so the layout scales with resolution. On a
        // 1920-pixel-wide screen this button is 0.09375 * 1920 = 180 px square and centred
        // horizontally.
        lop.width = (int)(0.093750*dm.widthPixels);
        lop.height = (int)(0.093750*dm.widthPixels);
        lop.leftMargin = (dm.widthPixels - lop.width)/2;
        lop.bottomMargin = (int)(0.02037037037037*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.compass_button).getLayoutParams();
        lop.width = (int)(0.20989583333333*dm.widthPixels);
        lop.height = lop.width;
        lop.leftMargin = (int)(0.00260416666667*dm.heightPixels);
        lop.bottomMargin = (int)(0.00260416666667*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.compass_pinter).getLayoutParams();
        lop.width = (int)(0.05104166666667*dm.widthPixels);
        lop.height = (int)(0.13518518518519*dm.heightPixels);
        // Centres the needle inside the compass button by adding the button's own margin to half
        // the size difference.
        lop.leftMargin = (findViewById(R.id.compass_button).getLayoutParams().width-lop.width)/2+((RelativeLayout.LayoutParams)findViewById(R.id.compass_button).getLayoutParams()).leftMargin;
        lop.bottomMargin = (findViewById(R.id.compass_button).getLayoutParams().height-lop.height)/2+((RelativeLayout.LayoutParams)findViewById(R.id.compass_button).getLayoutParams()).bottomMargin;

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.compass_direction).getLayoutParams();
        lop.width = (int)(0.084375*dm.widthPixels);
        lop.height = (int)(0.08703703703704*dm.heightPixels);
        lop.leftMargin = (int)(0.22135416666667*dm.widthPixels);
        lop.bottomMargin = (int)(0.04259259259259*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.compass_degree).getLayoutParams();
        lop.width = (int)(0.142187500*dm.widthPixels);
        lop.height = (int)(0.10925925925926*dm.heightPixels);
        lop.leftMargin = (int)(0.22135416666667*dm.widthPixels);
        lop.bottomMargin = (int)(0.13055555555556*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.speedometer).getLayoutParams();
        lop.width = (int)(0.226562500*dm.widthPixels);
        // Height follows the width at a fixed ratio so the dial image keeps its aspect ratio.
        lop.height = (int)(lop.width*0.89195402);
        lop.rightMargin = 0;
        lop.bottomMargin = 0;

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.distanceMount).getLayoutParams();
        lop.width = (int)(0.142187500*dm.widthPixels);
        lop.height = (int)(0.10925925925926*dm.heightPixels);
        lop.rightMargin = (int)(0.230*dm.widthPixels);
        lop.bottomMargin = (int)(0.13055555555556*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.distance).getLayoutParams();
        lop.width = (int)(0.084375*dm.widthPixels);
        lop.height = (int)(0.08703703703704*dm.heightPixels);
        lop.rightMargin = (int)(0.230*dm.widthPixels);
        lop.bottomMargin = (int)(0.04259259259259*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.speedReading).getLayoutParams();
        lop.width = (int)(0.09166666666667*dm.widthPixels);
        lop.height = (int)(0.44318181818182*lop.width);
        lop.rightMargin = (int)(0.06822916666667*dm.widthPixels);
        lop.bottomMargin = (int)(0.12685185185185*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.speedReadingUnit).getLayoutParams();
        lop.width = (int)(0.068750000*dm.widthPixels);
        lop.height = (int)(0.31060606060606*lop.width);
        lop.rightMargin = (int)(0.08072916666667*dm.widthPixels);
        lop.bottomMargin = (int)(0.09074074074074*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.gps).getLayoutParams();
        lop.width = (int)(0.01666666666667*dm.widthPixels);
        lop.height = lop.width;
        lop.leftMargin = (int)(0.620*dm.widthPixels);
        lop.topMargin = (int)(0.01203703703704*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.battery).getLayoutParams();
        lop.width = (int)(0.025*dm.widthPixels);
        lop.height = (int)(0.52083333333333*lop.width);
        lop.leftMargin = (int)(0.65*dm.widthPixels);
        lop.topMargin = (int)(0.01388888888889*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.batterPercentage).getLayoutParams();
        lop.width = (int)(0.05*dm.widthPixels);
        lop.height = (int)(0.58333333333333*lop.width);
        lop.leftMargin = (int)(0.683*dm.widthPixels);
        lop.topMargin = dm.heightPixels*0;

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.localTime).getLayoutParams();
        lop.width = (int)(0.19*dm.widthPixels);
        lop.height = (int)(0.15*lop.width);
        lop.topMargin = dm.heightPixels*0;

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.recTime).getLayoutParams();
        lop.width = (int)(0.1125*dm.widthPixels);
        lop.height = (int)(0.3*lop.width);
        lop.topMargin = (int)(0.036*dm.heightPixels);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.altitude).getLayoutParams();
        lop.width = (int)(0.10*dm.widthPixels);
        lop.height = (int)(0.30*lop.width);
        lop.leftMargin = (int)(0.30*dm.widthPixels);
        lop.topMargin = dm.heightPixels*0;

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.top_left).getLayoutParams();
        lop.width = (int)(0.22017045454545*dm.widthPixels);
        lop.height = (int)(0.68817204301075*lop.width);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.top_center).getLayoutParams();
        lop.width = (int)(0.70470328282828*dm.widthPixels);
        lop.height = (int)(0.14893617021277*lop.width);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.top_right).getLayoutParams();
        lop.width = (int)(0.22017045454545*dm.widthPixels);
        lop.height = (int)(0.68817204301075*lop.width);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.bottom_left).getLayoutParams();
        lop.width = (int)(0.42692550505051*dm.widthPixels);
        lop.height = (int)(0.68391866913124*lop.width);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.bottom_center).getLayoutParams();
        lop.width = (int)(0.46006944444444*dm.widthPixels);
        lop.height = (int)(0.3704974271012*lop.width);

        lop = (RelativeLayout.LayoutParams)findViewById(R.id.bottom_right).getLayoutParams();
        lop.width = (int)(0.42692550505051*dm.widthPixels);
        lop.height = (int)(0.68391866913124*lop.width);

        //fetch the visual component reference
        mGPS = (ImageView)findViewById(R.id.gps);
        mCompass = (ImageView)findViewById(R.id.compass_button);
        if(MocorderApplication.isShowChinese()) {
            mCompass.setBackgroundResource(R.drawable.compass_cn);
        }
        mCompassDegree = (TextView)findViewById(R.id.compass_degree);
        mCompassDirection = (TextView)findViewById(R.id.compass_direction);
        mSpeedometer = (RelativeLayout)findViewById(R.id.speedometer);
        mSpeedometerPointer = (ImageView)findViewById(R.id.speedometer_pointer);
        mDistance = (TextView)findViewById(R.id.distanceMount);
        mSpeedReading = (TextView)findViewById(R.id.speedReading);
        mBatteryPercentage = (TextView)findViewById(R.id.batterPercentage);
        mLocalTime = (TextView)findViewById(R.id.localTime);
        mRecTime = (TextView)findViewById(R.id.recTime);
        mAltitude = (TextView)findViewById(R.id.altitude);

        //set the initial value of the visual components
        mAltitude.setText(getString(R.string.altitude) + "0" + getString(R.string.meter));
        String szDistance = HelperClass.formatDistance(mTotalDistance, getString(R.string.km), getString(R.string.meter));
        mDistance.setText(szDistance);
        HelperClass.setFlickerAnimation(mGPS);
        mIsGpsFlick = true;
        lop = (RelativeLayout.LayoutParams)findViewById(R.id.speedometer_pointer) .getLayoutParams();
        lop.width = (int)(0.02656250*dm.widthPixels);
        lop.height = (int)(lop.width*1.92156863);
        // Centres the needle horizontally in the speedometer. The speedometer's width must already
        // be set above for this to work.
        lop.leftMargin = (findViewById(R.id.speedometer).getLayoutParams().width-findViewById(
                R.id.speedometer_pointer).getLayoutParams().width)/2;
        lop.topMargin = (int)(0.08184143222506*(findViewById(R.id.speedometer).getLayoutParams().height));
        // The pivot is given in the pointer's own coordinates. It is the dial's horizontal centre
        // minus the pointer's left margin, and 55.5% of the dial height minus its top margin, so
        // the needle turns about one fixed point on the dial.
        final int nPivotX = findViewById(R.id.speedometer).getLayoutParams().width/2-lop.leftMargin;
        final int nPivotY = (int)(0.55498721227621*(findViewById(R.id.speedometer).getLayoutParams().height)-lop.topMargin);
        mSpeedometerPointer.setPivotX(nPivotX);
        mSpeedometerPointer.setPivotY(nPivotY);
        // The angle for 0 km/h, matching the speed-to-angle mapping in the location listener, so
        // the needle rests at zero before any fix.
        mSpeedometerPointer.setRotation((float) -120);

        //initial the quick phone dial when the left upper corner is pressed
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with no number filled in.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                startActivity(intent);
            }
        });
		
		// The sensor manager, location manager, preview and buttons are only set up when camera
		// hardware exists.
		if (checkCameraHardware(this)) {
			// Create an instance of Camera
			mCamera = getCameraInstance();

            // Must run after the camera is opened and before the preview is built, because it
            // writes the camera parameters.
            changeResolution();
			
			// Create our Preview view and set it as the content of our
			// activity.
			mPreview = new CameraPreview(this, mCamera);
			mOrientationListener.enable();

			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.addView(mPreview);

			// Add a listener to the Capture button
			final Button btn = (Button) findViewById(R.id.rec_button);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsRecording) {
						// stop recording and release camera
						stopRecorder();
						mIsRecording = false;
                        mRecTime.setText(R.string.ready);
						v.setBackgroundResource(R.drawable.recordbutton);
					} else {
						// initialize video camera
						if (startRecorder()) {
							// Camera is available and unlocked, MediaRecorder is prepared,
							// now you can start recording
							mIsRecording = true;

                            mRecTime.setText("00:00");
							// inform the user that recording has started
							v.setBackgroundResource(R.drawable.recordbutton_on);

                            // Recording time is measured from here by the per-second timer.
                            mStartRecTime = System.currentTimeMillis();
						} else {
							// Releases whatever was partly set up so the next press starts from a
							// fresh recorder.
							stopRecorder();
						}
					}
				}
			});

            //handle the click event on manu button
			View view = findViewById(R.id.top_right);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMore pop = new PopupMore(ConsoleActivity.this, mPreview);
					pop.show();
				}
			});

            //initial the sensormanager and retrieve orientation sensor
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// Its values[0] is the azimuth used by onSensorChanged.
			mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            //initial the locationmanager
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// The recorder is stopped before the camera is released because the recorder holds the
		// camera. Releasing it lets other applications open it.
		super.onPause();
        //stop the timer thread
        mTimerQuit = true;
		// release video camera resources when in pause mode
		stopRecorder();
		releaseCamera();

        //stop get location update
		mLocationManager.removeGpsStatusListener(mGpsListener);
		mLocationManager.removeUpdates(mLocationListener);

        //stop listening to sensor update
		mSensorManager.unregisterListener(this);
		mOrientationListener.disable();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The camera released in onPause is opened again, so the preview and the recorder have
		// one; so is one that another application held at start-up.
		if (mCamera == null && mPreview != null) {
			mCamera = getCameraInstance();
			changeResolution();
			if (mCamera != null)
				mPreview.resetCamera(mCamera);
		}
		// Disabled in onPause, so rotation updates resume with the activity.
		mOrientationListener.enable();
        //advertisement check-in
        mAdsManager.checkIn();

		//start listening to sensor update
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_NORMAL);

        //start location update
		mLocationManager.addGpsStatusListener(mGpsListener);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                mLocationListener);

        try {
            if(mTimerThread!=null)
            mTimerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		// Cleared only once the previous timer thread has ended, so it cannot miss the quit.
		mTimerQuit = false;
		// Posts one MSG_UPDATE_TIMER per second to mHandler, so the clock, recording time and GPS
		// icon are updated on the main thread that owns the views.
		mTimerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!mTimerQuit) {
					Message msg = new Message();
					msg.what = MSG_UPDATE_TIMER;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mTimerThread.start();
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mBatteryReceiver);
        unregisterReceiver(mResolutionChangeReceiver);
	}

    /**
     * Change all the resolutions in this application
     * according to the configuration in the setting xml
     */
	private void changeResolution() {
		//set the default camera quality if there is no preference for it
        int nDefaultQuality= mCamcorderProfileSelector.getDefaultProfileID();
		
		// VIDEO_CLIP_QUALITY holds a CamcorderProfile quality id and defaults to the selector's
		// choice. The preview size is matched to the profile's frame size. This needs an open
		// camera and runs at start-up, on resume and on each resolution broadcast; without one,
		// e.g. while another application holds it, only the profile is chosen.
		mCameraProfile = CamcorderProfile.get(
				PreferenceManager.getDefaultSharedPreferences(this).getInt(
						MocorderApplication.VIDEO_CLIP_QUALITY, nDefaultQuality));
		if (mCamera == null)
			return;
		
		Camera.Parameters params = mCamera.getParameters();
		params.setPreviewSize(mCameraProfile.videoFrameWidth, mCameraProfile.videoFrameHeight);
        params.setRecordingHint(true);
		mCamera.setParameters(params);

	}
	
    /**
     * Start the MediaRecorder for the recording
     * @return whether the recorder has been started successfully
     */
	private boolean startRecorder() {
		// Without a camera, e.g. while another application holds it, there is nothing to record.
		if (mCamera == null)
			return false;
		
		// Each stop releases and nulls the recorder, so every start builds a new one and unlocks
		// the camera again. The camera must be unlocked before it is handed to the MediaRecorder.
		if(mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();

            mMediaRecorder.setOnInfoListener(this);
            mMediaRecorder.setOnErrorListener(this);
			// Step 1: Unlock and set camera to MediaRecorder
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		
		//the max duration per clip
        int nMaxClipInternalMS= PreferenceManager.getDefaultSharedPreferences(this)
				.getInt(MocorderApplication.MAX_DURATION_MS, MocorderApplication.VIDEO_CLIP_LENGTH_5MIN);
			
		//Step 2: Set sources
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		//Step 3: set a CamcorderProfile
		mMediaRecorder.setProfile(mCameraProfile);

		//the clip manager of this session
		mLatestSessionClip = MocorderApplication.getSessionManager().generateLatestSessionClip();
		
        mMediaRecorder.setOutputFile(mLatestSessionClip.getVideoFile().toString());

		// Step 5: Set the preview output
		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

        //Step 6: restart the recorder after the duration or file size exceed restriction
		mMediaRecorder.setMaxDuration(nMaxClipInternalMS);
        // Caps the clip at the storage still available, so recording hits the size limit and
        // onInfo rolls over before the storage runs out.
        mMediaRecorder.setMaxFileSize(MocorderApplication.getSessionManager().getAvailableStorageSize(this));
		
		// Step 7: Prepare configured MediaRecorder
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.e(TAG,"IllegalStateException preparing MediaRecorder: "+e.getMessage());
			stopRecorder();
			return false;
		} catch (IOException e) {
			Log.e(TAG,"IOException preparing MediaRecorder: "+e.getMessage());
			stopRecorder();
			// Takes the camera back from the recorder so the preview can keep using it after a
			// failed prepare.
			mCamera.lock();
			return false;
		}

        // The location file is created only after prepare succeeds. If the recorder then fails to
        // start, stopRecorder closes and discards this record.
        mLocationRecord = new LocationRecord(mLatestSessionClip.getLocationFile(),
                "device", "1.0", MocorderLocation.COORTYPE_GPS);
        //start recording
        try {
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            Log.e(TAG,"IOException start MediaRecorder: "+e.getMessage());
            stopRecorder();
            return false;
        }

		//start the GPS recording
        try {
			mLocationRecord.start();
		} catch (IOException e) {
			Log.e(TAG,"IOException start LocationRecorder: "+e.getMessage());
			stopRecorder();
			return false;
		}
		
		return true;
	}

    private Thread mTimerThread;
	private volatile boolean mTimerQuit;
	/**
	 * This function stop media recorder and save location records
	 */
	private void stopRecorder() {
		// MediaRecorder.stop throws if recording never started, or if no data was captured yet. The
		// exception is caught so that reset, the location record stop and release still run.
		if (mMediaRecorder != null) {
			// stop recording and release camera immediately
            try {
                mMediaRecorder.stop();
            }catch(RuntimeException e) {
                Log.e(TAG, "RuntimeException stop MediaRecorder: " + e.getMessage());
            }
			mMediaRecorder.reset(); // clear recorder configuration

		}
		
		// Nulling the record stops the listener from saving locations and stops the handler from
		// updating the recording time.
		if(mLocationRecord != null) {
			try {
				mLocationRecord.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mLocationRecord = null;
		}
		
		if (mMediaRecorder != null) {
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
		}
	}

    /**
     * Restart the MediaRecorder if encounter info
     * @param mr
     * @param what
     * @param extra
     */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// When the duration or size limit is reached, the current clip is closed and a new one is
		// started at once. If the restart fails, everything is torn down again.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
            what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED ){
			//restart the recording if the current clip reached its maximum duration or size
			stopRecorder();
			if (startRecorder() == false) {
				stopRecorder();
			}
		}
	}

    /**
     * This is called when encounter error during recording.
     * Deletes the current clip, reopens the camera and restarts the recorder.
     * @param mr
     * @param what
     * @param extra
     */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
        // Drops the clip being written, then reopens the camera from scratch and hands it to the
        // preview before trying to record again.
        mLatestSessionClip.deleteItself();
        stopRecorder();
		releaseCamera();
		mCamera = getCameraInstance();
		// Without a camera, e.g. while another application holds it, recording stays stopped.
		if (mCamera == null)
			return;
		
		Camera.Parameters params = mCamera.getParameters();
		params.setRecordingHint(true);
		mCamera.setParameters(params);

		mPreview.resetCamera(mCamera); //reset mCamera for mPreview
        //restart recorder if possible
		startRecorder();
	}

    /**
     * static method for creating Camera instance
     * @return camera instance if there is any, null otherwise.
     */
	public static Camera getCameraInstance() {
		// Returns null when the camera is in use or absent. Camera.open throws in that case rather
		// than returning null.
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

    /**
     * method for check wthether there is any camera.
     * @param context
     * @return boolean true if there is camera hardware or otherwise false.
     */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

    /**
     * call this method to release camera
     */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}
	
	/**
	 * location manager for retrieve GPS location
	 */
	LocationManager mLocationManager;
	private LocationRecord mLocationRecord; //Location record object for write location to storage
	private long mStartRecTime; //recording start time
	
	/**
	 * Receiver for battery level
	 */
	private BatteryReceiver mBatteryReceiver;
    private double mTotalDistance; //Total Distance traveled
	
	/**
	 * Latest recoded clip encapsulation.
	 */
	private MocorderSessionClip mLatestSessionClip;

    /**
     * The last location object by GPS
     */
	private Location mLastLocation;

    AdsManager mAdsManager; //advertisement SDK

	
	private static final int MSG_UPDATE_TIMER = 0;
	private long mLastLocationMillis;

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
			long lCurTime;

            switch (msg.what) {
			case MSG_UPDATE_TIMER:

				lCurTime = System.currentTimeMillis();

                if(mLastLocation != null) {
					// A fix counts as current only if the last location is under 3000 ms old.
					// Because this runs once per second, the icon switches within about a second
					// of fixes stopping or resuming. Until the first location arrives, the flicker
					// started in onCreate keeps running.
					mIsGPSFix = lCurTime - mLastLocationMillis < 3000;
                    if(mIsGPSFix) {
                        // mIsGpsFlick mirrors whether the flicker animation is running, so the
                        // animation is started or cleared only when the state changes, not on
                        // every tick.
                        if(mIsGpsFlick) {
                            mGPS.clearAnimation();
                            mIsGpsFlick = false;
                        }
                    }
                    else {
                        if (!mIsGpsFlick) {
                            HelperClass.setFlickerAnimation(mGPS);
                            mIsGpsFlick = true;
                        }
                    }
                }

                //update local time.
                mLocalTime.setText(DateFormat.
                        getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).
                        format(new Date(lCurTime)));

				// update record time
				if (mIsRecording && mLocationRecord != null) {
                    // Elapsed whole seconds since recording started, so 125 s is shown as 02:05.
                    // It is only shown while a location record exists, meaning between a
                    // successful start and the next stop.
                    mRecTime.setText(DateUtils.formatElapsedTime(
                            (lCurTime - mStartRecTime)/1000));
                }
				break;
			}
		}
	};


    /**
     * Status of GPS
     */
	private boolean mIsGPSFix = false;
    private boolean mIsGpsFlick = false;

    /**
     * Listener for getting GPS status
     */
    GpsStatus.Listener mGpsListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                break;
			case GpsStatus.GPS_EVENT_STARTED:
			case GpsStatus.GPS_EVENT_STOPPED:
			default:
			}
        }
    };

    /**
     * This listener listen to location update.
     * Then record the location or update the visual indication.
     */
    LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
				mLastLocationMillis = System.currentTimeMillis();
				try {
					// Locations are written only while a recording is active. The speedometer,
					// altitude and distance update regardless.
					if (mLocationRecord != null) {
						mLocationRecord.saveLocation(new MocorderLocation(mLastLocationMillis,
												location.getLatitude(), location.getLongitude(),
												location.getAltitude(), location.getSpeed(),
												location.getAccuracy(),
												MocorderLocation.LOCTYPE_GPS,mCurOrientation));
					}
				} catch (IOException e) {
					// A failed write loses this point only; the dials still follow the fix.
					e.printStackTrace();
				}

					
					//Update visual component according to location update
					float fSpeed = (float)(location.getSpeed()*3.6);
					if(fSpeed>240)
						fSpeed = 240;
					if(fSpeed < 0)
						fSpeed = 0;
					// Maps 0..240 km/h onto -120..+120 degrees. A speed of 0 gives -120, the same
					// angle set at start-up, and 120 km/h points the needle straight up.
					mSpeedometerPointer.setRotation(fSpeed-120);
					mSpeedReading.setText(Integer.toString((int)fSpeed));
					mAltitude.setText(getString(R.string.altitude) + Integer.toString((int)location.getAltitude()) + getString(R.string.meter));

					if(mLastLocation != null) {
						float distance = mLastLocation.distanceTo(location);
						// The first fix only sets mLastLocation. After that, only positive
						// movement is added, so the total distance never decreases.
						if(distance > 0) {
                            mTotalDistance += (double) distance;
                            String szDistance = HelperClass.formatDistance(mTotalDistance, getString(R.string.km),
									getString(R.string.meter));
							mDistance.setText(szDistance);
						}
					}

					mLastLocation = location;
			}
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

	
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Integer percentage: level 45 with scale 50 shows 90%. A missing scale is treated
				// as 100.
				mBatteryPercentage.setText(level * 100 / scale + "%");
				
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// update compass
		mCurOrientation = (event.values[0] + 90) % 360;
		//rotate the compass image opposite to the current heading
		mCompass.setRotation(360 - mCurOrientation);
		mCompassDegree.setText(Integer.toString((int) mCurOrientation) + "\u00b0");
		
		mCompassDirection.setText(HelperClass.degreeToOrientation(this, mCurOrientation));

	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public class ResolutionChangeReceiver extends BroadcastReceiver {
        Context mContext=null;

        public ResolutionChangeReceiver(Context context) {
            mContext = context;
        }
        /**
         * Registers on the context given to the constructor. onDestroy unregisters it.
         */
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            mContext.registerReceiver(this, filter);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            changeResolution();
        }
    }
}
