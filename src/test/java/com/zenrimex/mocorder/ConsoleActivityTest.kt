/*
 * Robolectric tests of the console screen. start prepares the device through Device.setUp, adds an
 * orientation sensor, drives the activity through setup and then runs the main looper's queue. The
 * tests then press buttons and send broadcasts, sensor events, locations and recorder callbacks
 * directly, and check the views and the recorder's shadow. The private mMediaRecorder and mCamera
 * fields are read by reflection, so renaming them breaks these tests. EmptyClipRecorder makes stop
 * throw, and TakenCamera.taken is a shared flag that each use must reset in finally.
 */
package com.zenrimex.mocorder

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import com.zenrimex.mocorder.core.ApplicationEx
import com.zenrimex.mocorder.core.CameraPreview
import com.zenrimex.mocorder.core.ConsoleActivity
import com.zenrimex.mocorder.core.LocationRecord
import com.zenrimex.mocorder.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSensor
import java.io.File

/** A recorder stopped before it got any data, as the device's throws. */
@Implements(MediaRecorder::class)
class EmptyClipRecorder : ShadowMediaRecorder() {
    @Implementation
    override fun stop() = throw RuntimeException("stop failed.")
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class ConsoleActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Posted main-thread work, such as timer ticks and broadcast receivers, runs only when this
     * drains the queue.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clips are named by the wall clock's second, and the console's timer ticks each second. */
    private fun tick() {
        // Sleeping 1.5 s of real time makes the wall clock cross at least one second boundary, so
        // the timer shows one more second once idle runs its posts.
        Thread.sleep(1500)
        idle()
    }

    private fun start(grant: Boolean = true): ActivityController<ConsoleActivity> {
        Device.setUp(grant)
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
        return Robolectric.buildActivity(ConsoleActivity::class.java).setup().also { idle() }
    }

    /**
     * Null whenever the console is not recording.
     */
    private fun recorder(console: ConsoleActivity) =
        ConsoleActivity::class.java.getDeclaredField("mMediaRecorder").apply { isAccessible = true }.get(console) as MediaRecorder?

    private fun backgroundOf(view: View) = shadowOf(view.background).createdFromResId

    @Test(timeout = 20000)
    fun previewShowsTheCameraWhileResumed() {
        val controller = start()
        val preview = controller.get().binding!!.cameraPreview
        assertTrue(preview.getChildAt(0) is CameraPreview)
        // Id 0 is the only camera Device.setUp registers, a back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        controller.pause()
        @Suppress("DEPRECATION")
        val camera = ConsoleActivity::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(controller.get())
        assertNull(camera)

        val began = System.currentTimeMillis()
        // The check below bounds how long resume may block while reopening the camera, and the 20
        // s timeout stops a hang.
        controller.resume() // within a second of the pause
        assertTrue(System.currentTimeMillis() - began < 5000)
        // Exactly one child: resuming replaces the preview rather than adding a second one.
        assertEquals(1, preview.childCount)
        assertTrue(preview.getChildAt(0) is CameraPreview)
    }

    @Test
    fun recButtonRecordsAClipIntoTheSessionAndStops() {
        val console = start().get()
        val binding = console.binding!!
        val budget = ApplicationEx.sessionManager!!.getAvailableStorageSize(console)
        binding.recButton.performClick()

        val recorder = shadowOf(recorder(console)!!)
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertEquals(1280, recorder.videoWidth) // the middle of 1080p, 720p, 480p
        // 300000 ms caps each clip at five minutes, and the file size cap equals the whole storage
        // budget the session manager reports.
        assertEquals(300000, recorder.maxDuration)
        assertEquals(budget, recorder.maxFileSize)
        val clip = File(recorder.outputPath)
        // Eight digits, an underscore and six digits; the clip sits one folder below the pool, in
        // its session's folder.
        assertTrue(clip.name.matches(Regex("\\d{8}_\\d{6}\\.mp4")))
        assertEquals(File(app.getExternalFilesDir("Movies"), "Zenrimex Car Camcorder"), clip.parentFile!!.parentFile)
        assertEquals("00:00", binding.recTime.text.toString())
        assertEquals(R.drawable.recordbutton_on, backgroundOf(binding.recButton))

        tick()
        assertEquals("00:01", binding.recTime.text.toString())

        binding.recButton.performClick()
        // Stopping clears the recorder field and returns the time label to the ready text.
        assertNull(recorder(console))
        assertEquals(console.getString(R.string.ready), binding.recTime.text.toString())
        assertEquals(R.drawable.recordbutton, backgroundOf(binding.recButton))
    }

    @Test
    @Config(shadows = [EmptyClipRecorder::class])
    fun recButtonStopsAClipThatGotNoData() {
        val console = start().get()
        // Start, then stop: the shadow's throwing stop must still leave the console ready with no
        // recorder.
        console.binding!!.recButton.performClick()
        console.binding!!.recButton.performClick()
        assertNull(recorder(console))
        assertEquals(console.getString(R.string.ready), console.binding!!.recTime.text.toString())
    }

    @Test
    fun clipRollsOverAtItsLimitAndRestartsAfterAnError() {
        val console = start().get()
        console.binding!!.recButton.performClick()
        val first = recorder(console)!!
        val firstClip = shadowOf(first).outputPath
        tick()

        // Calling onInfo directly with the size-limit code makes the console start a new recorder
        // into a new file.
        console.onInfo(first, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0)
        val second = recorder(console)!!
        assertNotEquals(first, second)
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(second).state)
        val secondClip = File(shadowOf(second).outputPath)
        assertNotEquals(firstClip, secondClip.path)
        // The first clip's .mcd track must be closed, meaning absent from this process's open
        // files, and must still decode. Device.openFiles lists /proc/self/fd, so this check needs
        // a host that has it.
        assertFalse(File(firstClip.replace(".mp4", ".mcd")).canonicalPath in Device.openFiles())
        assertTrue(LocationRecord.decode(File(firstClip.replace(".mp4", ".mcd"))) != null)

        // Giving the clip content makes the exists check below show that the console deleted it on
        // error, not that it was never written.
        secondClip.writeText("partial")
        tick()
        console.onError(second, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0)
        assertFalse(secondClip.exists())
        val third = recorder(console)!!
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(third).state)
        // A different camera object shows that the camera was reopened after the error.
        assertTrue(shadowOf(third).camera != shadowOf(first).camera)
    }

    @Test
    @Config(shadows = [TakenCamera::class])
    fun recorderErrorWithTheCameraTakenLeavesTheConsoleRunning() {
        val console = start().get()
        console.binding!!.recButton.performClick()
        // Set only after recording starts, so it affects only what onError does; the finally reset
        // keeps the shared flag from leaking into other tests.
        TakenCamera.taken = true
        try {
            console.onError(recorder(console)!!, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0)
        } finally {
            TakenCamera.taken = false
        }
        assertNull(recorder(console))
    }

    @Test
    fun missingPermissionsAreAskedForAndARefusalOffersToAskAgain() {
        val console = start(grant = false).get()
        val asked = shadowOf(console).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION),
            asked.requestedPermissions.toList())
        // Without permissions, no preview is attached.
        assertEquals(0, console.binding!!.cameraPreview.childCount)

        shadowOf(console).clearNextStartedActivities()
        // One denial among three results is enough for the console to show the not-granted
        // snackbar.
        console.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        idle()
        val snackbar = findSnackbar(console.window.decorView)!!
        assertEquals(console.getString(R.string.permissions_not_granted),
            snackbar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())

        val before = shadowOf(console).lastRequestedPermission
        snackbar.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Compared by identity: a new request object proves the snackbar's action asked again.
        assertTrue(shadowOf(console).lastRequestedPermission !== before)
    }

    private fun findSnackbar(view: View): View? {
        if (view is Snackbar.SnackbarLayout) return view
        // Searches depth-first through the view tree and returns the first SnackbarLayout.
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findSnackbar(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun dashboardShowsClockBatteryCompassAndDials() {
        val console = start().get()
        val binding = console.binding!!
        idle()
        assertTrue(binding.localTime.text.isNotEmpty())
        assertTrue(binding.rootLayout.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        assertNotNull(binding.gps.animation) // flickers until a fix

        // Level 45 out of scale 50 is shown as 90%.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        idle()
        assertEquals("90%", binding.batterPercentage.text.toString())

        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        val orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(100f, 0f, 0f)).build())
        // The shown heading is not the raw azimuth: a value of 100 comes out as 190°, in the South
        // sector.
        assertEquals("190°", binding.compassDegree.text.toString())
        assertEquals(console.getString(R.string.south), binding.compassDirection.text.toString())
        assertTrue(binding.compassButton.animation is RotateAnimation)

        binding.topLeft.performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(console).nextStartedActivity.action)
    }

    @Test
    @Config(qualifiers = "zh-rCN-w640dp-h360dp-land")
    fun chineseDevicesGetTheChineseCompassRing() {
        assertEquals(R.drawable.compass_cn, backgroundOf(start().get().binding!!.compassButton))
    }

    @Test
    fun gpsFixesFeedTheDialsAndTheClipTrack() {
        val console = start().get()
        val binding = console.binding!!
        binding.recButton.performClick()
        val track = File(shadowOf(recorder(console)!!).outputPath.replace(".mp4", ".mcd"))

        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Speeds are in m/s: 80 m/s is 288 km/h, which the dial clamps to 240 with the pointer at
        // 120°. Each step is 0.001° of latitude, about 111 m, so two steps give 222 m.
        val fixes = listOf(Triple(39.9000, 116.4000, 10f), Triple(39.9010, 116.4000, 25f), Triple(39.9020, 116.4000, 80f))
        for ((lat, lng, speed) in fixes) {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; this.speed = speed; altitude = 52.0; time = System.currentTimeMillis()
            })
            idle()
        }
        // The dials are checked only after a tick of the console's timer has run.
        tick()
        assertEquals("240", binding.speedReading.text.toString()) // 288 km/h, clamped
        assertEquals(120f, binding.speedometerPointer.rotation)
        assertEquals(console.getString(R.string.altitude) + "52" + console.getString(R.string.meter), binding.altitude.text.toString())
        assertEquals("222m", binding.distance.text.toString())
        assertNull(binding.gps.animation) // a fresh fix stops the flicker

        binding.recButton.performClick()
        val record = LocationRecord.decode(track)!!
        // Stopping writes out the track: three points, speeds from 10 to 80 m/s, and the same 222
        // m.
        assertEquals(3L, record.locationCount)
        assertEquals(80f, record.maxSpeed)
        assertEquals(10f, record.minSpeed)
        assertEquals(222.0, record.tripDistance, 1.0)
        assertEquals(39.9020, record.getEndPoint()!!.mLatitude, 1e-9)
    }

    @Test
    fun qualityChosenInSettingsIsUsedByTheNextRecording() {
        val console = start().get()
        PreferenceManager.getDefaultSharedPreferences(console).edit()
            .putInt(ApplicationEx.VIDEO_CLIP_QUALITY, CamcorderProfile.QUALITY_1080P).commit()
        app.sendBroadcast(Intent(ApplicationEx.RESOLUTION_CHANGED_BROADCAST))
        idle()
        console.binding!!.recButton.performClick()
        assertEquals(1920, shadowOf(recorder(console)!!).videoWidth)
    }
}
