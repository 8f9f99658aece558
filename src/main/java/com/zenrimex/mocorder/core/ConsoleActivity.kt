/*
 * Runs a camera dashboard. It shows the camera preview and records video clips back to back with a
 * MediaRecorder. Beside each clip it logs GPS locations, and it draws speed, distance, altitude,
 * heading, battery and clock on overlay views. onCreate sizes every overlay from the screen
 * metrics and wires the buttons. onResume opens the camera, starts GPS updates and a timer thread
 * that posts a tick each second to mHandler, and onPause undoes these. startRecorder and
 * stopRecorder share mMediaRecorder, mCamera, mPreview and mLocationRecord, and the location
 * listener writes to mLocationRecord only between them.
 */
package com.zenrimex.mocorder.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager

import com.google.android.material.snackbar.Snackbar
import com.zenrimex.mocorder.core.databinding.ActivityConsoleBinding
import com.zenrimex.mocorder.core.utils.HelperClass

import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Serves as its own heading-sensor listener, and as the info and error listener of every
 * MediaRecorder that startRecorder builds, so those callbacks all arrive in the methods of this
 * class on its behalf.
 */
class ConsoleActivity : AppCompatActivity(), SensorEventListener,
    MediaRecorder.OnInfoListener,
    MediaRecorder.OnErrorListener {

    companion object {

        /**
         * Delay in milliseconds before the status and navigation bar are removed.
         */
        private const val UI_ANIMATION_DELAY = 300

        /**
         * The only message kind mHandler reacts to; the timer thread started in onResume sends one
         * about once a second.
         */
        private const val MSG_UPDATE_TIMER = 0

        /**
         * Request code that onRequestPermissionsResult matches to tell its own permission request
         * apart from others, which go to super.
         */
        private const val PERMISSIONS_REQUEST = 3

        /**
         * A safe way to get an instance of the Camera object.
         */
        fun getCameraInstance(): Camera? {
            // Camera.open() with no argument opens the first back-facing camera. Any exception,
            // such as the camera being held elsewhere, is swallowed and leaves the result null,
            // which every caller here treats as no camera.
            var camera: Camera? = null
            try {
                camera = Camera.open()
            } catch (e: Exception) {
                // Camera is not available
            }
            return camera
        }

        private const val TAG = "ConsoleActivity"
    }

    private var mBatteryReceiver: BatteryReceiver? = null
    private var mResolutionChangeReceiver: ResolutionChangeReceiver? = null
    private var mCamcorderProfileSelector: CamcorderProfileSelector? = null
    private var mCamera: Camera? = null
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Set by the REC button handler only after startRecorder succeeds, and cleared when the button
     * stops recording; the tick reads it to decide whether to show elapsed time.
     */
    private var mIsRecording: Boolean = false
    /**
     * Wall-clock millis taken when the REC button starts recording. A restart from onInfo does not
     * touch it, so the shown time keeps counting across consecutive clips.
     */
    private var mStartRecTime: Long = 0
    private var mIsGPSFix: Boolean = false
    /**
     * True while the flicker animation runs on the GPS view. Tracking it lets the tick start or
     * clear the animation only when the state changes, not on every second.
     */
    private var mIsGpsFlick: Boolean = false
    /**
     * Latest heading in degrees from onSensorChanged, 0 until the first sensor event; each saved
     * location point also carries it.
     */
    private var mCurOrientation: Float = 0f

    /**
     * Metres summed from positive steps between successive locations; it lives as long as the
     * activity and is not reset for each clip.
     */
    private var mTotalDistance: Double = 0.0
    /**
     * Device-clock time when the last location arrived; the tick compares it against the current
     * time.
     */
    private var mLastLocationMillis: Long = 0
    /**
     * Clip whose video and location files the current recording writes; startRecorder replaces it
     * on each start and onError deletes it.
     */
    private var mLatestSessionClip: SessionClip? = null
    /**
     * Written on the main thread in onPause and onResume and read in the timer thread's loop, so
     * volatile makes a change visible to that thread.
     */
    @Volatile
    private var mTimerQuit: Boolean = false
    private var mTimerThread: Thread? = null
    /**
     * A Handler built with no looper binds to the thread that creates the activity, the main
     * thread, so the tick can update views even though the timer thread sends the messages.
     */
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE_TIMER -> {
                    // Skips the tick while binding is still null.
                    val bindingLocal = binding ?: return
                    // A new formatter is built on each tick, so it follows the locale in force at
                    // that moment.
                    val curTime = System.currentTimeMillis()
                    val dateTimeFormat =
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
                    bindingLocal.localTime.text = dateTimeFormat.format(Date(curTime))

                    // A fix counts while the last location is under 3 s old; the indicator
                    // flickers until then, and again when fixes stop.
                    if (mLastLocation != null) {
                        // Worked case: last location at 10000 ms and now 12500 ms gives 2500 <
                        // 3000, so there is a fix; at 13000 ms the difference is no longer under
                        // 3000 and the fix is lost.
                        mIsGPSFix = curTime - mLastLocationMillis < 3000
                        // Acts only when the fix state and the flicker flag disagree, so the
                        // animation is never restarted while it is already running.
                        if (mIsGPSFix && mIsGpsFlick) {
                            bindingLocal.gps.clearAnimation()
                            mIsGpsFlick = false
                        } else if (!mIsGPSFix && !mIsGpsFlick) {
                            HelperClass.setFlickerAnimation(bindingLocal.gps)
                            mIsGpsFlick = true
                        }
                    }

                    // update REC time
                    if (mIsRecording) {
                        // formatElapsedTime takes whole seconds, so 75500 ms elapsed becomes 75 s
                        // and is shown as 01:15.
                        bindingLocal.recTime.text =
                            DateUtils.formatElapsedTime((curTime - mStartRecTime) / 1000)
                    }
                }
            }
        }
    }

    /**
     * Preview view for the current camera. startRecorder sends the recorder's preview to its
     * surface, and the More menu receives it.
     */
    private var mPreview: CameraPreview? = null

    /**
     * Assigned only at the end of onCreate, so every callback that reads it checks for null and
     * returns early while it is unset.
     */
    var binding: ActivityConsoleBinding? = null

    /**
     * Recording profile built from the saved quality id. ResolutionChangeReceiver clears it, and
     * startRecorder rebuilds it on the next start.
     */
    private var mCameraProfile: CamcorderProfile? = null

    /**
     * Opens the camera, configures it and swaps a new CameraPreview into the layout; onResume
     * calls it only when all permissions are held. If no camera opens, it returns before touching
     * the layout, so the previous preview view stays.
     */
    private fun showCameraPreview() {
        mCamera = getCameraInstance()
        val lCam = mCamera ?: return
        val params = lCam.parameters
        val sizes = params.supportedPreviewSizes
        // Uses whichever size the camera lists first among its supported preview sizes.
        params.setPreviewSize(sizes[0].width, sizes[0].height)
        // The recording hint tells the camera driver that this preview will feed video recording.
        params.setRecordingHint(true)
        lCam.parameters = params
        // The preview of the camera released in onPause goes, so only this one is shown.
        binding?.cameraPreview?.removeView(mPreview)
        mPreview = CameraPreview(this, lCam)
        // Enabled here and disabled in onPause; while enabled, its callback resets the display
        // orientation of mCamera.
        mOrientationListener?.enable()
        binding?.cameraPreview?.addView(mPreview)
    }

    /**
     * Handles only its own request code. If any single result is denied, it shows an indefinite
     * snackbar whose OK action asks again for the permissions still missing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_REQUEST -> {
                // An empty result array, as when the request is cancelled, leaves allGranted true,
                // so no snackbar is shown.
                var allGranted = true
                for (result in grantResults) {
                    allGranted = allGranted and (result == PackageManager.PERMISSION_GRANTED)
                }
                if (!allGranted) {
                    // The local shadows the field to obtain a non-null binding; with no views yet,
                    // nothing is shown.
                    val binding = binding ?: return
                    Snackbar.make(
                        binding.rootLayout,
                        R.string.permissions_not_granted,
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction(android.R.string.ok) { isAllPermissionGranted(true) }.show()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Checks camera, audio and fine location. With openSetting true it also requests every missing
     * one and returns false until a later call finds all granted; with false it only reports. For
     * example, with only audio denied, a call with true requests RECORD_AUDIO alone and returns
     * false.
     */
    private fun isAllPermissionGranted(openSetting: Boolean): Boolean {
        val refusedPermissions = ArrayList<String>()
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            refusedPermissions.add(Manifest.permission.CAMERA)
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            refusedPermissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            refusedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (openSetting) {
            if (refusedPermissions.size > 0) {
                Log.e(TAG, "isAllPermissionGranted: $refusedPermissions")
                // The user's answer arrives later in onRequestPermissionsResult under
                // PERMISSIONS_REQUEST; this call itself does not wait for it.
                ActivityCompat.requestPermissions(
                    this,
                    refusedPermissions.toTypedArray(),
                    PERMISSIONS_REQUEST
                )
            } else {
                return true
            }
        } else {
            if (refusedPermissions.size == 0) {
                return true
            }
        }
        return false
    }


    /**
     * Android life cycle
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the views inflated next pick it up.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        // Inflates and shows the layout; the binding goes into the field only at the end of
        // onCreate.
        val dataBinding: ActivityConsoleBinding = DataBindingUtil.setContentView(
            this, R.layout.activity_console
        )

        mCamcorderProfileSelector = CamcorderProfileSelector()

        // Keep the camera display orientation in sync with the device
        mOrientationListener = object : OrientationEventListener(this) {
            // The reported angle is ignored. On every change, the helper receives camera id 0 and
            // the current camera, and nothing runs while no camera is open.
            override fun onOrientationChanged(orientation: Int) {
                if (mCamera != null) {
                    HelperClass.setCameraDisplayOrientation(this@ConsoleActivity, 0, mCamera!!)
                }
            }
        }

        // Setup BatteryReceiver
        val batteryLevelFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and the percentage appears without waiting for a change; onDestroy unregisters
        // it.
        registerReceiver(mBatteryReceiver, batteryLevelFilter)

        mResolutionChangeReceiver = ResolutionChangeReceiver(this)
        // The receiver registers itself through this activity for
        // ApplicationEx.RESOLUTION_CHANGED_BROADCAST; onDestroy unregisters it.
        mResolutionChangeReceiver!!.registerAction(ApplicationEx.RESOLUTION_CHANGED_BROADCAST)

        // Reset layout

        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Each overlay size and margin below is a fixed fraction of the screen's pixel width or
        // height read here, truncated by toInt.
        windowManager.defaultDisplay.getMetrics(dm)

        // REC Button
        val recButtonParams = dataBinding.recButton.layoutParams as RelativeLayout.LayoutParams
        // Worked case on a 1920x1080 screen: the button is 180 px square, leftMargin (1920 - 180)
        // / 2 = 870 centres it horizontally, and the bottom margin truncates to 21 px.
        recButtonParams.width = (dm.widthPixels * 0.09375).toInt()
        recButtonParams.height = (dm.widthPixels * 0.09375).toInt()
        recButtonParams.leftMargin = (dm.widthPixels - recButtonParams.width) / 2
        recButtonParams.bottomMargin = (dm.heightPixels * 0.02037037037037).toInt()

        // Compass ring
        val compassRingParams =
            dataBinding.compassButton.layoutParams as RelativeLayout.LayoutParams
        compassRingParams.width = (dm.widthPixels * 0.20989583333333).toInt()
        compassRingParams.height = compassRingParams.width
        // Both ring margins are taken from the screen height, even the left one.
        compassRingParams.leftMargin = (dm.heightPixels * 0.00260416666667).toInt()
        compassRingParams.bottomMargin = (dm.heightPixels * 0.00260416666667).toInt()

        // Compass pointer
        val compassPointerParams =
            dataBinding.compassPinter.layoutParams as RelativeLayout.LayoutParams
        compassPointerParams.width = (dm.widthPixels * 0.05104166666667).toInt()
        compassPointerParams.height = (dm.heightPixels * 0.13518518518519).toInt()
        // Centres the pointer inside the ring using half the size difference plus the ring's
        // margin. At 1920x1080 the ring is 402 px and the pointer 98 px wide, so leftMargin is
        // (402 - 98) / 2 + 2 = 154.
        compassPointerParams.leftMargin = (compassRingParams.width - compassPointerParams.width) / 2 + compassRingParams.leftMargin
        compassPointerParams.bottomMargin = (compassRingParams.height - compassPointerParams.height) / 2 + compassRingParams.bottomMargin

        // Compass Direction
        val compassDirectionParams =
            dataBinding.compassDirection.layoutParams as RelativeLayout.LayoutParams
        compassDirectionParams.width = (dm.widthPixels * 0.084375).toInt()
        compassDirectionParams.height = (dm.heightPixels * 0.08703703703704).toInt()
        compassDirectionParams.leftMargin = (dm.widthPixels * 0.22135416666667).toInt()
        compassDirectionParams.bottomMargin = (dm.heightPixels * 0.04259259259259).toInt()

        // Compass Degree
        val compassDegreeParams =
            dataBinding.compassDegree.layoutParams as RelativeLayout.LayoutParams
        compassDegreeParams.width = (dm.widthPixels * 0.1421875).toInt()
        compassDegreeParams.height = (dm.heightPixels * 0.10925925925926).toInt()
        compassDegreeParams.leftMargin = (dm.widthPixels * 0.22135416666667).toInt()
        compassDegreeParams.bottomMargin = (dm.heightPixels * 0.13055555555556).toInt()

        // Speedometer
        val speedometerParams =
            dataBinding.speedometer.layoutParams as RelativeLayout.LayoutParams
        speedometerParams.width = (dm.widthPixels * 0.2265625).toInt()
        // The height follows the view's own width by a fixed ratio rather than the screen height,
        // so the dial keeps its shape on any screen; several views below do the same.
        speedometerParams.height = (speedometerParams.width * 0.89195402).toInt()
        speedometerParams.rightMargin = 0
        speedometerParams.bottomMargin = 0


        // Distance Mount
        val distMountParams =
            dataBinding.distanceMount.layoutParams as RelativeLayout.LayoutParams
        distMountParams.width = (dm.widthPixels * 0.1421875).toInt()
        distMountParams.height = (dm.heightPixels * 0.10925925925926).toInt()
        distMountParams.rightMargin = (dm.widthPixels * 0.23).toInt()
        distMountParams.bottomMargin = (dm.heightPixels * 0.13055555555556).toInt()

        // Distance
        val distParams = dataBinding.distance.layoutParams as RelativeLayout.LayoutParams
        distParams.width = (dm.widthPixels * 0.084375).toInt()
        distParams.height = (dm.heightPixels * 0.08703703703704).toInt()
        distParams.rightMargin = (dm.widthPixels * 0.23).toInt()
        distParams.bottomMargin = (dm.heightPixels * 0.04259259259259).toInt()

        // Speed Reading
        val speedReadingParams =
            dataBinding.speedReading.layoutParams as RelativeLayout.LayoutParams
        speedReadingParams.width = (dm.widthPixels * 0.09166666666667).toInt()
        speedReadingParams.height = (speedReadingParams.width * 0.44318181818182).toInt()
        speedReadingParams.rightMargin = (dm.widthPixels * 0.06822916666667).toInt()
        speedReadingParams.bottomMargin = (dm.heightPixels * 0.12685185185185).toInt()

        // Speed Unit
        val speedUnitParams =
            dataBinding.speedReadingUnit.layoutParams as RelativeLayout.LayoutParams
        speedUnitParams.width = (dm.widthPixels * 0.06875).toInt()
        speedUnitParams.height = (speedUnitParams.width * 0.31060606060606).toInt()
        speedUnitParams.rightMargin = (dm.widthPixels * 0.08072916666667).toInt()
        speedUnitParams.bottomMargin = (dm.heightPixels * 0.09074074074074).toInt()

        // GPS Indicator
        val gpsIndicatorParams =
            dataBinding.gps.layoutParams as RelativeLayout.LayoutParams
        gpsIndicatorParams.width = (dm.widthPixels * 0.01666666666667).toInt()
        gpsIndicatorParams.height = gpsIndicatorParams.width
        gpsIndicatorParams.leftMargin = (dm.widthPixels * 0.62).toInt()
        gpsIndicatorParams.topMargin = (dm.heightPixels * 0.01203703703704).toInt()

        // Battery Indicator
        val batteryIndicatorParams =
            dataBinding.battery.layoutParams as RelativeLayout.LayoutParams
        batteryIndicatorParams.width = (dm.widthPixels * 0.025).toInt()
        batteryIndicatorParams.height = (batteryIndicatorParams.width * 0.52083333333333).toInt()
        batteryIndicatorParams.leftMargin = (dm.widthPixels * 0.65).toInt()
        batteryIndicatorParams.topMargin = (dm.heightPixels * 0.01388888888889).toInt()

        // Battery Percentage
        val batteryPercentParams =
            dataBinding.batterPercentage.layoutParams as RelativeLayout.LayoutParams
        batteryPercentParams.width = (dm.widthPixels * 0.05).toInt()
        batteryPercentParams.height = (batteryPercentParams.width * 0.58333333333333).toInt()
        batteryPercentParams.leftMargin = (dm.widthPixels * 0.683).toInt()
        batteryPercentParams.topMargin = 0

        // Local time
        val localTimeParams =
            dataBinding.localTime.layoutParams as RelativeLayout.LayoutParams
        localTimeParams.width = (dm.widthPixels * 0.19).toInt()
        localTimeParams.height = (localTimeParams.width * 0.15).toInt()
        localTimeParams.topMargin = 0

        // Recorder time
        val recTimeParams =
            dataBinding.recTime.layoutParams as RelativeLayout.LayoutParams
        recTimeParams.width = (dm.widthPixels * 0.1125).toInt()
        recTimeParams.height = (recTimeParams.width * 0.3).toInt()
        recTimeParams.topMargin = (dm.heightPixels * 0.036).toInt()

        // Altitude
        val altitudeParams =
            dataBinding.altitude.layoutParams as RelativeLayout.LayoutParams
        altitudeParams.width = (dm.widthPixels * 0.1).toInt()
        altitudeParams.height = (altitudeParams.width * 0.3).toInt()
        altitudeParams.leftMargin = (dm.widthPixels * 0.3).toInt()
        altitudeParams.topMargin = 0

        // TopLeft
        val topLeftParams =
            dataBinding.topLeft.layoutParams as RelativeLayout.LayoutParams
        topLeftParams.width = (dm.widthPixels * 0.22017045454545).toInt()
        topLeftParams.height = (topLeftParams.width * 0.68817204301075).toInt()

        // Title
        val titleParams =
            dataBinding.topCenter.layoutParams as RelativeLayout.LayoutParams
        titleParams.width = (dm.widthPixels * 0.70470328282828).toInt()
        titleParams.height = (titleParams.width * 0.14893617021277).toInt()

        // TopRight
        val topRightParams =
            dataBinding.topRight.layoutParams as RelativeLayout.LayoutParams
        topRightParams.width = (dm.widthPixels * 0.22017045454545).toInt()
        topRightParams.height = (topRightParams.width * 0.68817204301075).toInt()

        // Bottom Left
        val bottomLeftParams =
            dataBinding.bottomLeft.layoutParams as RelativeLayout.LayoutParams
        bottomLeftParams.width = (dm.widthPixels * 0.42692550505051).toInt()
        bottomLeftParams.height = (bottomLeftParams.width * 0.68391866913124).toInt()

        // Bottom Center
        val bottomCenterParams =
            dataBinding.bottomCenter.layoutParams as RelativeLayout.LayoutParams
        bottomCenterParams.width = (dm.widthPixels * 0.46006944444444).toInt()
        bottomCenterParams.height = (bottomCenterParams.width * 0.3704974271012).toInt()

        // Bottom Right
        val bottomRightParams =
            dataBinding.bottomRight.layoutParams as RelativeLayout.LayoutParams
        bottomRightParams.width = (dm.widthPixels * 0.42692550505051).toInt()
        bottomRightParams.height = (bottomRightParams.width * 0.68391866913124).toInt()

        // Initialize all widgets
        dataBinding.altitude.text = getString(R.string.altitude) + "0" + getString(R.string.meter)
        dataBinding.distance.text = HelperClass.formatDistance(mTotalDistance,
            getString(R.string.km),
            getString(R.string.meter))

        // Locales whose language code ends in zh get a different compass face.
        if (Locale.getDefault().language.endsWith("zh")) {
            dataBinding.compassButton.setBackgroundResource(R.drawable.compass_cn)
        }

        // Flicker the GPS indicator
        HelperClass.setFlickerAnimation(dataBinding.gps)
        // Flicker starts before any location arrives, and the flag is set so the tick can clear it
        // once locations come within 3 s.
        mIsGpsFlick = true

        // Speedometer pointer
        val pointerParams =
            dataBinding.speedometerPointer.layoutParams as RelativeLayout.LayoutParams
        // Sizes the speedometer pointer and centres it horizontally on the dial.
        pointerParams.width = (dm.widthPixels * 0.0265625).toInt()
        pointerParams.height = (pointerParams.width * 1.92156863).toInt()
        pointerParams.leftMargin =
            (dataBinding.speedometer.layoutParams.width - dataBinding.speedometerPointer.layoutParams.width) / 2
        pointerParams.topMargin =
            (dataBinding.speedometer.layoutParams.height * 0.08184143222506).toInt()

        // Pivot coordinates are in the pointer's own frame: the dial's centre x and a point
        // partway down its height, each minus the pointer's margins. At 1920 px wide the dial is
        // 435x387 and the pointer 51 px wide with margins 192 and 31, giving a pivot of (25, 183).
        val x: Int =
            dataBinding.speedometer.layoutParams.width  / 2 - pointerParams.leftMargin
        val y: Int =
            (dataBinding.speedometer.layoutParams.height * 0.55498721227621 - pointerParams.topMargin).toInt()

        dataBinding.speedometerPointer.pivotX = x.toFloat()
        dataBinding.speedometerPointer.pivotY = y.toFloat()
        // -120 degrees is the needle's rest position for 0 km/h, matching speed - 120 in the
        // location listener.
        dataBinding.speedometerPointer.rotation = -120.0f


        // Create listeners
        dataBinding.topLeft.setOnClickListener {
            // ACTION_DIAL opens the dialer with no number filled in.
            this.startActivity(Intent(Intent.ACTION_DIAL))
        }
        dataBinding.recButton.setOnClickListener {

            // Toggles recording. The button background and the rec time text follow the outcome,
            // and stays idle if the start fails.
            if (mIsRecording) {
                stopRecorder()
                mIsRecording = false

                // Update UI
                dataBinding.recTime.setText(R.string.ready)
                it.setBackgroundResource(R.drawable.recordbutton)
            } else {
                // Check permission
                if (isAllPermissionGranted(true)) {
                    if (startRecorder()) {
                        mIsRecording = true
                        dataBinding.recTime.text = "00:00"
                        it.setBackgroundResource(R.drawable.recordbutton_on)

                        // The start time is taken only after startRecorder succeeds.
                        mStartRecTime = System.currentTimeMillis()
                    } else {
                        stopRecorder()
                    }
                }
            }
        }

        dataBinding.topRight.setOnClickListener {
            // The menu receives the current preview, which is null until onResume has shown one.
            val moreMenu = PopupMore(this, mPreview)
            moreMenu.show()
        }

        // Setup OrientationSensor
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        mOrientation = mSensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        // Only the location manager is fetched here; location updates begin in onResume once every
        // permission is held.
        mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (isAllPermissionGranted(true)) {
            // The camera check and profile load happen now only if all permissions are already
            // held; otherwise startRecorder loads the profile on first use.
            if (!checkCameraHardware(this)) {
                finish()
            } else {
                val defaultProfileId =
                    mCamcorderProfileSelector!!.getDefaultProfileID()
                // An unsaved quality falls back to the selector's default id; CamcorderProfile.get
                // with just a quality uses the first back-facing camera.
                mCameraProfile =
                    CamcorderProfile.get(
                        PreferenceManager.getDefaultSharedPreferences(this)
                            .getInt(ApplicationEx.VIDEO_CLIP_QUALITY, defaultProfileId)
                    )
            }
        }
        // Assigned last, so code that checks binding for null sees no views until all sizing and
        // listeners are in place.
        binding = dataBinding
    }

    override fun onPause() {
        super.onPause()
        // Only sets the flag; the loop ends after its current sleep, and the next onResume joins
        // the thread.
        mTimerQuit = true
        // The recorder is stopped before the camera is released, since it was using the unlocked
        // camera.
        stopRecorder()
        releaseCamera()

        // Stops the heading sensor, the orientation listener and GPS updates that onResume and
        // showCameraPreview started.
        mSensorManager!!.unregisterListener(this)
        mOrientationListener!!.disable()
        mLocationManager?.removeUpdates(mLocationListener)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Hides the status and navigation bars shortly after the console is created.
        delayedHide(100)
    }

    override fun onResume() {
        super.onResume()

        // Automatic calculate compass titing while resuming
        mSensorManager!!.registerListener(this,
            mOrientation,
            SensorManager.SENSOR_DELAY_NORMAL)

        // With false nothing is requested here, so the preview and GPS start only once every
        // permission has been granted.
        if (isAllPermissionGranted(false)) {
            showCameraPreview()
            // A minimum time of 0 and a minimum distance of 0 ask for every location the GPS
            // provider produces.
            mLocationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, mLocationListener)
        }
        try {
            // Null on the first resume, so nothing is joined; later it waits for the thread from
            // the last pause, which may still be in its one-second sleep.
            mTimerThread?.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Cleared only once the previous thread has ended, so it cannot miss the quit.
        mTimerQuit = false

        // Sends a tick, then sleeps one second, until mTimerQuit is set, so the first update
        // arrives straight after resuming.
        mTimerThread = Thread {
            while (!mTimerQuit) {
                val m = Message()
                m.what = MSG_UPDATE_TIMER
                mHandler.sendMessage(m)
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }
        mTimerThread!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both receivers were registered once in onCreate, so each is unregistered once here.
        unregisterReceiver(mBatteryReceiver)

        unregisterReceiver(mResolutionChangeReceiver)
    }


    /**
     * Video Record
     */
    private fun startRecorder(): Boolean {
        // initialize video camera
        if (mMediaRecorder == null) {

            // A recorder is built only when none is held. Because stopRecorder always clears the
            // field, each clip normally gets a fresh recorder, with this activity as listener and
            // the camera unlocked for it.
            mMediaRecorder = MediaRecorder()
            mMediaRecorder?.setOnInfoListener(this)
            mMediaRecorder?.setOnErrorListener(this)

            // Step 1: Unlock and set camera to MediaRecorder
            mCamera?.unlock()
            mMediaRecorder?.setCamera(mCamera)
        }

        if (mMediaRecorder == null) {
            return false
        }

        // Step 2: Set sources
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // this condition will reset default value of max recording clip length to
        //   5 minutes if SharedPreference file has been deleted.
        val maxDuration: Int =
            prefs.getInt(ApplicationEx.MAX_DURATION_MS, ApplicationEx.VIDEO_CLIP_LENGTH_5MIN)
        // Sources must be set before setProfile, which then applies the output format, encoders,
        // bit rates and frame size from the profile in one call.
        mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
        mMediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)

        // Step 3: Set a CamcorderProfile
        if (mCameraProfile == null) {
            val defaultProfileId = mCamcorderProfileSelector!!.getDefaultProfileID()
            mCameraProfile = CamcorderProfile.get(prefs.getInt(
                ApplicationEx.VIDEO_CLIP_QUALITY, defaultProfileId))
        }

        mMediaRecorder!!.setProfile(mCameraProfile)

        // Generate new output files
        val sessionManager: SessionManager? = ApplicationEx.sessionManager
        // Each start asks the session manager for a new clip, which supplies both the video file
        // and the location file paths.
        mLatestSessionClip = sessionManager?.generateLatestSessionClip()

        // Step 4: Set output file
        mMediaRecorder!!.setOutputFile(
            mLatestSessionClip!!.videoFile.toString())

        // Step 5: Set the preview output
        mMediaRecorder!!.setPreviewDisplay(mPreview!!.holder.surface)

        // Step 6: Maximum recording duration
        mMediaRecorder!!.setMaxDuration(maxDuration)

        // Step 7: Maximum clip size
        ApplicationEx.sessionManager?.getAvailableStorageSize(this)
            ?.let {
                // The size cap is the free storage the session manager reports; no cap is set when
                // it returns null.
                mMediaRecorder!!.setMaxFileSize(it)
            }

        // Step 8: Prepare configured MediaRecorder
        try {
            mMediaRecorder!!.prepare()
        } catch (e: IllegalStateException) {
            Log.e(TAG,
                "IllegalStateException preparing MediaRecorder: " + e.message)
            stopRecorder()
            return false
        } catch (e: IOException) {
            Log.e(TAG, "IOException preparing MediaRecorder: " + e.message)
            stopRecorder()
            // After an IOException the camera is locked back to this app before returning.
            mCamera?.lock()
            return false
        }

        // The track file beside the clip; stopRecorder closes it.
        mLocationRecord = LocationRecord(mLatestSessionClip!!.locationFile, "device", "1.0", LocationEx.COORTYPE_GPS)

        // Step 9: start recording
        try {
            mMediaRecorder!!.start()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "IllegalStateException start MediaRecorder: " + e.message)
            stopRecorder()
            return false
        }

        // Step 10: start the GPS recording
        try {
            // The GPS track starts after the video, so points saved by the listener fall inside
            // the clip. A failure here stops the video as well.
            mLocationRecord!!.start()
        } catch (e: IOException) {
            Log.e(TAG, "IOException start LocationRecorder: " + e.message)
            stopRecorder()
            return false
        }

        return true
    }

    /**
     * stop() throws IllegalStateException if recording never started, e.g. after a failed prepare,
     * and a RuntimeException if no data was captured yet. Both are caught so reset and release
     * still run. Clearing the field makes the next start build a fresh recorder and unlock the
     * camera again. Once the field is null, further calls do nothing, so repeated calls are
     * harmless.
     */
    private fun stopRecorder() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder!!.stop()
            } catch (e: RuntimeException) {
                Log.e(TAG, "RuntimeException stop MediaRecorder: " + e.message)
            }

            // reset returns the recorder to its idle state so release can follow once the track is
            // closed.
            mMediaRecorder!!.reset()
        }

        // Once null, the location listener no longer saves locations.
        try {
            mLocationRecord?.stop()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mLocationRecord = null

        if (mMediaRecorder != null) {
            mMediaRecorder!!.release()
            mMediaRecorder = null
        }
    }

    /**
     * Runs when a clip reaches the duration or file-size cap set in startRecorder. The finished
     * clip is closed and a new clip starts at once, so recording continues as a series of files.
     * Other info codes are ignored.
     */
    override fun onInfo(mr: MediaRecorder, what: Int, extra: Int) {

        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {

            // Stop recorder
            stopRecorder()

            // Start recorder as soon as possible
            if (!startRecorder()) {
                stopRecorder()
            }
        }
    }

    /**
     * Discards the clip being written, reopens the camera, reattaches it to the preview and tries
     * to record again. If the camera cannot be reopened, e.g. another app holds it, recording
     * stays stopped.
     */
    override fun onError(mr: MediaRecorder, what: Int, extra: Int) {
        mLatestSessionClip!!.deleteItself()

        // Reset recorder
        stopRecorder()

        // Reset camera & restart preview
        releaseCamera()
        mCamera = getCameraInstance()
        if (mCamera != null) {
            val parameters = mCamera!!.parameters
            parameters?.setRecordingHint(true)
            mCamera!!.parameters = parameters
        } else {
            return
        }
        if (mPreview != null) {
            // Hands the reopened camera to the existing preview view rather than building a new
            // one.
            mPreview!!.resetCamera(mCamera!!)
        }

        startRecorder()
    }

    /**
     * Location updates from the GPS provider: dashboard readings, and the track of the clip being
     * recorded.
     */
    private var mLocationManager: LocationManager? = null
    private var mLocationRecord: LocationRecord? = null
    private var mLastLocation: Location? = null

    private val mLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // The time comes from the device clock at arrival, not from the location itself, so
            // the tick measures how long since an update came in.
            mLastLocationMillis = System.currentTimeMillis()
            try {
                // mLocationRecord is non-null only between startRecorder and stopRecorder, so
                // points are saved only while recording, each carrying the current heading.
                mLocationRecord?.saveLocation(LocationEx(mLastLocationMillis,
                    location.latitude, location.longitude, location.altitude, location.speed,
                    location.accuracy, LocationEx.LOCTYPE_GPS, mCurOrientation))
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val bindingLocal = binding ?: return
            // 0..240 km/h turns the needle from -120 to 120 degrees.
            val speed = (location.speed * 3.6f).coerceIn(0f, 240f)
            bindingLocal.speedometerPointer.rotation = speed - 120
            // toInt truncates, so 72.9 km/h is shown as 72.
            bindingLocal.speedReading.text = speed.toInt().toString()
            bindingLocal.altitude.text =
                getString(R.string.altitude) + location.altitude.toInt() + getString(R.string.meter)

            // Only positive steps between fixes are added, so the distance never decreases.
            val step = mLastLocation?.distanceTo(location) ?: 0f
            if (step > 0) {
                mTotalDistance += step
                bindingLocal.distance.text = HelperClass.formatDistance(mTotalDistance,
                    getString(R.string.km), getString(R.string.meter))
            }
            // Stored after the step so the next update measures from this point.
            mLastLocation = location
        }

        // Abstract on older Android versions, so they are kept.
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private fun releaseCamera() {
        mCamera?.release()
        // Clearing the field lets the orientation listener and startRecorder see that no camera is
        // open.
        mCamera = null
    }

    /**
     * Check if this device has a camera
     */
    private fun checkCameraHardware(context: Context): Boolean {
        // FEATURE_CAMERA_ANY reports any camera, whether front, back or external.
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // this device has a camera
            return true
        } else {
            // no camera on this device
            return false
        }
    }

    /**
     * Animate the compass arrow smoothly
     */
    override fun onSensorChanged(event: SensorEvent) {
        // Keeps the previous heading as the start angle of the animation.
        val preOrientation = mCurOrientation

        // values[0] of the orientation sensor is the azimuth from 0 to 360. Adding 90 and taking
        // the remainder shifts it a quarter turn, so 300 becomes 30.
        mCurOrientation = (event.values[0] + 90) % 360

        // create a rotation animation (reverse turn degree degrees)
        val ra = RotateAnimation(360 - preOrientation,
            360 - mCurOrientation,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        // The ring turns from the old heading to the new one, both taken from 360. The 10 ms
        // duration makes the turn nearly instant, and fillAfter keeps the final angle after it
        // ends.
        ra.duration = 10

        ra.interpolator = LinearInterpolator()

        ra.fillAfter = true

        binding?.compassButton?.startAnimation(ra)

        // The displayed degree drops the fraction, so 30.8 is shown as 30°.
        binding?.compassDegree?.text = "${mCurOrientation.toInt()}°"
        binding?.compassDirection?.text =
                HelperClass.degreeToOrientation(this, mCurOrientation)
    }

    /**
     * Battery level receiver
     */
    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                // This is the percentage
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                // Missing extras default to a level of 0 and a scale of 100, which shows 0%.
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)

                val batteryView = binding?.batterPercentage ?: return

                // Integer division drops the fraction: a level of 45 on a scale of 50 gives 90%,
                // and 2 of 3 gives 66%.
                val percentage = level * 100 / scale
                batteryView.text = "$percentage%"
            }
        }
    }

    /**
     * Orientation sensor
     */
    private var mSensorManager: SensorManager? = null
    private var mOrientation: Sensor? = null
    private var mOrientationListener: OrientationEventListener? = null
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Do nothing.
    }

    inner class ResolutionChangeReceiver(context: Context) : BroadcastReceiver() {
        /**
         * Context used by registerAction; this activity passes itself.
         */
        var mContext: Context? = context

        override fun onReceive(context: Context, intent: Intent) {
            // startRecorder loads the saved quality's profile when none is held.
            mCameraProfile = null
        }

        fun registerAction(action: String) {
            val filter = IntentFilter().apply {
                addAction(action)
            }
            // The overload with flags exists from API 26, and RECEIVER_EXPORTED lets broadcasts
            // from outside this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext!!.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
            } else {
                mContext!!.registerReceiver(this, filter)
            }
        }
    }


    /**
     * First step of a two-step hide. delayedHide posts this runnable, and hideSystemUI then posts
     * mHidePart2Runnable UI_ANIMATION_DELAY ms later, so the flags are set about 400 ms after
     * onPostCreate.
     */
    private val mHideRunnable = Runnable { hideSystemUI() }

    /**
     * Bound to the main thread, so the hide runnables run where views may be changed.
     */
    private val mHideHandler = Handler()
    /**
     * Fullscreen with hidden navigation and sticky immersive mode hides both bars; a swipe shows
     * them briefly, and they hide again on their own.
     */
    private val mHidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar
        binding?.rootLayout?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun hideSystemUI() {
        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hideSystemUI() in [delayMillis] milliseconds, canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }
}
