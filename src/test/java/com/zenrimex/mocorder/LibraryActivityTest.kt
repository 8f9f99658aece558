/*
 * Robolectric tests of the library screen, run over sessions that Library writes to disk with
 * shadow media metadata. setUp prepares the device and routes every AsyncTask the screen starts
 * into the tasks queue. runTasks drains that queue in order, including tasks added while draining,
 * then idles the main looper so the results reach the views. open builds the activity and runs all
 * queued work, so the scan, thumbnails and place look-ups are done. The thumbnail test runs only
 * the scan first, so that it can see the loading image.
 */
package com.zenrimex.mocorder

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.location.Geocoder
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.qq.e.ads.AdView
import com.sun.net.httpserver.HttpServer
import com.zenrimex.mocorder.core.LibraryActivity
import com.zenrimex.mocorder.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowGeocoder
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class LibraryActivityTest {
    /** Background work of the screen, run when the test says so. */
    private val tasks = ArrayDeque<Runnable>()

    @Before
    fun setUp() {
        Device.setUp()
        // Nothing queued runs until the test runs it, so checks can sit between a task's start and
        // its result.
        ShadowPausedAsyncTask.overrideExecutor { tasks.add(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun runTasks() {
        while (tasks.isNotEmpty()) tasks.removeFirst().run()
        idle()
    }

    private fun open(): ActivityController<LibraryActivity> =
        Robolectric.buildActivity(LibraryActivity::class.java).setup().also { runTasks() }

    @Test
    fun scanListsTripsInOrderAndRemovesEmptyOnes() {
        // An empty session folder, which the scan deletes.
        val empty = File(Library.pool, "20260101_080000").apply { mkdirs() }
        Library.session(Library.day(9), Clip(0, 60000, listOf(Fix(0, 39.90, 116.40, 10f), Fix(30, 39.91, 116.40, 10f))))
        val later = Library.session(Library.day(10), Clip(0, 90000), Clip(120, 30000))
        val broken = File(later, "20260101_100500.mp4").apply { createNewFile() }
        val brokenTrack = File(later, "20260101_100500.mcd").apply { writeText("x") }
        // The zero-byte clip and its one-character track are both deleted, and neither they nor
        // the cut-off clip add to the totals below.
        File(later, "20260101_100600.mp4").writeBytes(ByteArray(64)) // cut off: no duration in its metadata

        val binding = Library.binding(open().get())
        assertFalse(empty.exists())
        assertFalse(broken.exists() || brokenTrack.exists())
        assertEquals(2, binding.sessionThumbs.adapter!!.count)
        // Two trips: 60 s, plus 90 s and 30 s, make 3:00, and the first trip's 0.01° of latitude
        // is about 1.1 km.
        assertEquals("A total of 2 trips, 1.1km, Duration: 3:00", binding.allSessionStatistic.text.toString())
        assertEquals("1:00", binding.totalDuration.text.toString()) // the earlier trip comes first
    }

    @Test
    fun thumbnailTapSelectsATripAndShowsItsStatistics() {
        Library.session(Library.day(9), Clip(0, 60000))
        val track = listOf(Fix(0, 39.90, 116.40, 5f), Fix(60, 39.91, 116.40, 20f), Fix(120, 39.92, 116.40, 15f))
        Library.session(Library.day(11), Clip(0, 240000, track), Clip(300, 120000))
        val library = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        // Only the scan runs, leaving the thumbnail tasks queued so the loading image can be seen.
        tasks.removeFirst().run() // the scan
        idle()
        val binding = Library.binding(library)
        val strip = binding.sessionThumbs
        // Measured and laid out by hand at 600×80 so the children have positions to hit-test.
        strip.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 600, 80)
        val second = strip.getChildAt(1)
        val thumb = second.findViewById<ImageView>(R.id.thumb)
        assertEquals(32, (thumb.drawable as BitmapDrawable).bitmap.width) // the loading image
        runTasks()
        val thumbnail = (thumb.drawable as TransitionDrawable).getDrawable(1) as BitmapDrawable
        // 76 × 4 / 3 = 101.3, truncated to 101.
        assertEquals(101 to 76, thumbnail.bitmap.width to thumbnail.bitmap.height) // 4:3 of the strip's height

        // A down and an up at the same point 10 ms apart, 5 px inside the second item, read as a
        // tap and not a scroll.
        val x = second.left + 5f
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10f, 0))
        idle()
        assertEquals(R.drawable.thumb_selected, shadowOf(strip.getChildAt(1).findViewById<ImageView>(R.id.thumb).background).createdFromResId)
        // The first item shows no background, so only one item is marked.
        assertEquals(null, strip.getChildAt(0).findViewById<ImageView>(R.id.thumb).background)

        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
        assertEquals(format.format(Library.day(11)), binding.startingTime.text.toString())
        // Clips of 240 s and 120 s give 6:00, and the ending time is the last clip's start, 300 s
        // in. The 0.02° of latitude is about 2.2 km, and 2.22 km in 6 min is 22.2 km/h. 20 m/s is
        // 72 km/h and 5 m/s is 18 km/h.
        assertEquals("6:00", binding.totalDuration.text.toString())
        assertEquals(format.format(Library.day(11, 300)), binding.endingTime.text.toString())
        assertEquals("6:00", binding.sessionDuration.text.toString())
        assertEquals("2.2km", binding.sessionDistance.text.toString())
        assertEquals("22km/h", binding.sessionAverageSpeed.text.toString()) // 2.22 km in 6 min
        assertEquals("72km/h", binding.sessionMaxSpeed.text.toString())
        assertEquals("18km/h", binding.sessionMinSpeed.text.toString())
    }

    @Test
    fun playbackPlaysPausesSeeksAcrossClipsAndRewinds() {
        val dir = Library.session(Library.day(9), Clip(0, 60000), Clip(120, 30000))
        val library = open().get()
        val b = Library.binding(library)
        val video = shadowOf(b.videoView)
        val (first, second) = listOf("20260101_090000.mp4", "20260101_090200.mp4").map { File(dir, it).absolutePath }

        b.roundPlayButton.performClick()
        assertEquals(first, video.videoPath)
        assertTrue(b.videoView.isPlaying)
        assertEquals(View.GONE, b.roundPlayButton.visibility)
        assertEquals(View.VISIBLE, b.mediaControlPanel.visibility)
        // The prepared callback is invoked by hand, after which the button shows pause.
        video.onPreparedListener.onPrepared(null)
        assertEquals(R.drawable.pause_button, shadowOf(b.playPause.background).createdFromResId)

        b.playPause.performClick()
        assertFalse(b.videoView.isPlaying)
        assertEquals(R.drawable.play_button, shadowOf(b.playPause.background).createdFromResId)
        assertEquals(View.VISIBLE, b.roundPlayButton.visibility)
        b.playPause.performClick()
        assertTrue(b.videoView.isPlaying)

        // Progress counts seconds over the clips' summed lengths, 60 + 30. So 70 is 10 s into the
        // second clip, and the 60 s gap between the clips' starts is not counted.
        b.seekVideo.progress = 70
        shadowOf(b.seekVideo).onSeekBarChangeListener.onStopTrackingTouch(b.seekVideo)
        assertEquals(second, video.videoPath)
        assertEquals(10000, b.videoView.currentPosition)

        video.onCompletionListener.onCompletion(null) // after the last clip: back to the start
        assertEquals("0:00", b.curPosition.text.toString())
        assertEquals(0, b.seekVideo.progress)
        assertEquals(View.VISIBLE, b.roundPlayButton.visibility)
        b.roundPlayButton.performClick()
        assertEquals(first, video.videoPath)
        video.onCompletionListener.onCompletion(null)
        assertEquals(second, video.videoPath) // the next clip

        b.zoom.performClick()
        val panel = b.videoPanel.layoutParams as RelativeLayout.LayoutParams
        // With the default density one dp is one pixel, so zooming fills the 640×360 screen.
        assertEquals(640 to 360, panel.width to panel.height)
        assertEquals(479 to 360, b.videoView.layoutParams.width to b.videoView.layoutParams.height) // the preview's 4:3, truncated
        b.zoom.performClick()
        assertEquals(367, panel.width)

        Thread.sleep(4500) // the control panel hides 3 s after the last touch
        idle()
        assertEquals(View.GONE, b.mediaControlPanel.visibility)
    }

    @Test
    fun videoInfoFollowsTheTrackAtThePlaybackPosition() {
        val track = listOf(Fix(0, 39.900, 116.40, 5f, 10f, 40.0), Fix(10, 39.901, 116.40, 10f, 100f, 45.0),
            Fix(20, 39.902, 116.40, 15f, 200f, 50.0))
        val dir = Library.session(Library.day(9), Clip(0, 60000, track))
        val trackFile = File(dir, "20260101_090000.mcd")
        // The track is decoded only for its start time and closed at once, so the final open-files
        // check reflects only the screen's own handle.
        val start = com.zenrimex.mocorder.core.LocationRecord.decode(trackFile)!!.run { close(); startTime }
        val controller = open()
        val library = controller.get()
        val b = Library.binding(library)
        val time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
        // Before playback the overlay shows the first point: 5 m/s is 18 km/h, 0 m travelled,
        // heading 10° North and altitude 40 m.
        assertEquals(time.format(Date(start)) + "\n18km/h  0m\nNorth  10°\nAltitude: 40m", b.videoInfo.text.toString())

        b.roundPlayButton.performClick()
        b.seekVideo.progress = 20
        shadowOf(b.seekVideo).onSeekBarChangeListener.onStopTrackingTouch(b.seekVideo)
        // At 20 s the third point applies: 15 m/s is 54 km/h, 0.002° of latitude is about 222 m,
        // heading 200° is South and altitude 50 m.
        assertEquals(time.format(Date(start + 20000)) + "\n54km/h  222m\nSouth  200°\nAltitude: 50m", b.videoInfo.text.toString())

        controller.pause().stop().destroy()
        // Destroying the screen must close its track file.
        assertFalse(trackFile.canonicalPath in Device.openFiles())
    }

    @Test
    fun libraryBannerLoadsThroughTheAdsManager() {
        val b = Library.binding(open().get())
        // The banner holder's first child is the ads library's AdView.
        assertTrue(b.adView.getChildAt(0) is AdView)
    }

    @Test
    fun placeNamesComeFromTheWebWhenTheDeviceHasNoGeocoder() {
        // With no Geocoder, the screen asks a web geocoding endpoint over plain HTTP. The
        // http.proxy properties send that request to the local server, which answers any latlng
        // with "Near" plus that latlng as the second result. The expected text comes from that
        // second result, so the first result, which has no address, is passed over.
        ShadowGeocoder.setIsPresent(false)
        // Port 0 lets the system pick a free port, bound to loopback only.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/maps/api/geocode/json") { exchange ->
            val latlng = exchange.requestURI.query.split("&").first { it.startsWith("latlng=") }.substringAfter("=")
            val body = """{"status":"OK","results":[{"types":[]},{"formatted_address":"Near $latlng"}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.address.port.toString())
        try {
            assertFalse(Geocoder.isPresent())
            Library.session(Library.day(9), Clip(0, 60000, listOf(Fix(0, 39.9, 116.4, 5f), Fix(10, 39.95, 116.45, 5f))))
            val b = Library.binding(open().get())
            runTasks() // the look-ups
            assertEquals("Near 39.9,116.4", b.startingPoint.text.toString())
            assertEquals("Near 39.95,116.45", b.endingPoint.text.toString())
        } finally {
            // Clearing the proxy properties in finally keeps them from routing other tests'
            // requests.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            server.stop(0)
        }
    }
}
