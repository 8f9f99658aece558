/*
 * Robolectric tests of the library screen's trip map. The NamingGeocoder shadow makes every
 * reverse-geocoded place read as its latitude, so start and end labels can be checked as text. The
 * first test runs under a zh-rCN locale and expects the Baidu map button; it follows a three-fix
 * trip from toggling the map, through its overlays, to a seek that moves the player marker. The
 * second test runs without that locale and expects the Google map button; it checks that one
 * MapFragment is added, survives trip changes and is removed on hide.
 */
package com.zenrimex.mocorder

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.google.android.gms.maps.MapFragment
import com.zenrimex.mocorder.core.LibraryActivity
import com.zenrimex.mocorder.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.Locale

/** A geocoder that names each place by its latitude. */
@Implements(Geocoder::class)
class NamingGeocoder {
    /**
     * Ignores longitude and maxResults and returns one address whose first line is the latitude to
     * three places. Locale.US keeps the decimal mark a dot, so 39.9 gives "Lat 39.900".
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { setAddressLine(0, "Lat %.3f".format(Locale.US, latitude)) })
}

/**
 * Every test gets the zh-rCN landscape qualifiers and the geocoder shadow unless it overrides the
 * config, as the second test does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN-w640dp-h360dp-land", shadows = [NamingGeocoder::class])
class MapTest {
    /**
     * Runs every task queued on the paused main looper, so posted UI work finishes before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test(timeout = 30000)
    fun mapButtonShowsTheTripAndThePlayerFollowsPlayback() {
        Device.setUp()
        // Runs AsyncTask work inline on the calling thread, so background work is done within the
        // call that starts it.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val track = listOf(Fix(0, 39.900, 116.400, 5f), Fix(10, 39.901, 116.401, 10f), Fix(20, 39.902, 116.402, 15f))
        Library.session(Library.day(9), Clip(0, 60000, track))
        val library = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        idle()
        val b = Library.binding(library)
        assertEquals("Lat 39.900", b.startingPoint.text.toString())
        assertEquals("Lat 39.902", b.endingPoint.text.toString())
        assertEquals(R.drawable.baidu_map, shadowOf(b.mapButton.drawable).createdFromResId)

        // The clicks show, hide and show again, so the map ends up shown. The two toggles made
        // while the first map is still loading must return within 5 s.
        b.mapButton.performClick()
        val began = System.currentTimeMillis()
        b.mapButton.performClick()
        b.mapButton.performClick() // shown again before the first map has loaded
        assertTrue(System.currentTimeMillis() - began < 5000)
        assertEquals(View.VISIBLE, b.mapContainer.visibility)
        assertEquals(R.drawable.map_selected, shadowOf(b.mapButton.background).createdFromResId)
        val map = (b.mapContainer.getChildAt(0) as MapView).map
        idle() // the map loads
        // The overlays can arrive after idling, so this polls every 50 ms for up to 5 s until all
        // four are present.
        val deadline = System.currentTimeMillis() + 5000
        while (map.overlays.size < 4 && System.currentTimeMillis() < deadline) Thread.sleep(50)

        // Expected overlay order is the player marker, then the track polyline, then the start and
        // end markers.
        val overlays = map.overlays
        val player = overlays[0] as Marker
        val line = overlays[1].options as PolylineOptions
        assertEquals(track.map { it.lat to it.lng }, line.points.map { it.latitude to it.longitude })
        val ends = overlays.drop(2).map { it.options as MarkerOptions }
        assertEquals(listOf(R.drawable.icon_st, R.drawable.icon_en), ends.map { it.icon.resourceId })
        assertEquals(listOf(39.900, 39.902), ends.map { it.position.latitude })
        assertEquals(39.900, player.position.latitude, 1e-9)

        // Seek progress 10 lines up with the second fix, whose first argument is also 10.
        // Releasing the seek bar must therefore move the player to latitude 39.901.
        b.roundPlayButton.performClick()
        b.seekVideo.progress = 10
        shadowOf(b.seekVideo).onSeekBarChangeListener.onStopTrackingTouch(b.seekVideo)
        assertEquals(39.901, player.position.latitude, 1e-9)

        // Hiding the map also drops the selected background and clears every overlay.
        b.mapButton.performClick()
        assertEquals(View.GONE, b.mapContainer.visibility)
        assertNull(b.mapButton.background)
        assertTrue(map.overlays.isEmpty())
    }

    @Test(timeout = 30000)
    @Config(qualifiers = "w640dp-h360dp-land")
    fun googleMapCanBeShownForAnyTripAndHiddenBeforeItIsReady() {
        Device.setUp()
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val track = listOf(Fix(0, 39.900, 116.400, 5f), Fix(10, 39.901, 116.401, 10f))
        Library.session(Library.day(8), Clip(0, 60000))
        Library.session(Library.day(9), Clip(0, 60000, track))
        Library.session(Library.day(10), Clip(0, 60000, track))
        val library = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        idle()
        val b = Library.binding(library)
        assertEquals(R.drawable.google_map, shadowOf(b.mapButton.drawable).createdFromResId)

        b.mapButton.performClick() // a trip without a track, before the map is ready
        idle()
        assertEquals(1, library.fragmentManager.fragments.count { it is MapFragment })
        // Switching to trips 1 and 2, both with tracks, while the map may still be loading must
        // finish within 5 s and add no second MapFragment.
        val thumbs = b.sessionThumbs
        val began = System.currentTimeMillis()
        for (trip in 1..2) thumbs.onItemSelectedListener!!.onItemSelected(thumbs, thumbs, trip, 0)
        assertTrue(System.currentTimeMillis() - began < 5000)
        // A second click hides the map, which must remove its fragment.
        b.mapButton.performClick()
        idle()
        assertTrue(library.fragmentManager.fragments.none { it is MapFragment })
    }
}
