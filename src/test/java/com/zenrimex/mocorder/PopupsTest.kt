/*
 * Robolectric tests of the console's popup menus, driven as a user would. A click opens a popup
 * and the newest one is fetched from the application shadow. Its list rows are built through the
 * adapter and tapped, and then the main looper is idled so the tap's effects are visible. The
 * tests cover the More menu's three entries, and the settings popup saving storage cap, clip
 * length and quality to default shared preferences. They also cover the disabled storage slider on
 * a nearly full device and the About links sent as view intents.
 */
package com.zenrimex.mocorder

import android.content.Intent
import android.media.CamcorderProfile
import android.net.Uri
import android.os.Looper
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.zenrimex.mocorder.core.ApplicationEx
import com.zenrimex.mocorder.core.ConsoleActivity
import com.zenrimex.mocorder.core.LibraryActivity
import com.zenrimex.mocorder.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class PopupsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read goes through the default shared preferences the popups write to.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Device.setUp runs before the activity is built, so the console starts with the given free
     * block count.
     */
    private fun console(freeBlocks: Int = Device.FREE_BLOCKS): ConsoleActivity {
        Device.setUp(freeBlocks = freeBlocks)
        return Robolectric.buildActivity(ConsoleActivity::class.java).setup().get()
    }

    private fun latestPopup(): PopupWindow = shadowOf(app).latestPopupWindow

    private fun rows(popup: PopupWindow, listId: Int = R.id.listview): ListView = popup.contentView.findViewById(listId)

    /**
     * Builds each row with adapter.getView instead of reading laid-out children, so texts can be
     * read even from a list that has not been measured.
     */
    private fun texts(list: ListView) = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.popup_item).text.toString()
    }

    /**
     * Idles the main looper after the click, so dismissals and newly shown popups are in place
     * when the test goes on.
     */
    private fun tap(list: ListView, row: Int) {
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openMore(console: ConsoleActivity): PopupWindow {
        console.binding!!.topRight.performClick()
        return latestPopup()
    }

    @Test
    fun moreMenuOpensLibrarySettingsAndAbout() {
        val console = console()
        var more = openMore(console)
        assertEquals(listOf("Recorder library", "Settings", "About"), texts(rows(more))) // VIP: no "Clear ads"

        tap(rows(more), 0)
        assertEquals(LibraryActivity::class.java.name, shadowOf(console).nextStartedActivity.component!!.className)
        assertFalse(more.isShowing)

        more = openMore(console)
        tap(rows(more), 1)
        assertFalse(more.isShowing)
        assertTrue(latestPopup().contentView.findViewById<SeekBar>(R.id.maxStorageSlider) != null)

        more = openMore(console)
        tap(rows(more), 2)
        assertTrue(latestPopup().contentView.findViewById<TextView>(R.id.appVersion) != null)
    }

    private fun openSettings(console: ConsoleActivity): PopupWindow {
        tap(rows(openMore(console)), 1)
        return latestPopup()
    }

    @Test
    fun settingsSaveStorageCapClipLengthAndQuality() {
        val console = console()
        val settings = openSettings(console).contentView
        // Free space is the block count times 4096 bytes, and the floor is 100 MiB.
        val free = Device.FREE_BLOCKS * 4096L
        val floor = 100L * 1024 * 1024
        fun text(id: Int) = settings.findViewById<TextView>(id).text.toString()
        assertEquals("100M", text(R.id.maxStorageLowest))
        assertEquals("8G", text(R.id.maxStorageHighest))
        assertEquals("720p", text(R.id.selectedResolution))
        assertEquals("5 min", text(R.id.selectedClipLength))
        val estimateBefore = text(R.id.estimatedRecordTime)

        val slider = settings.findViewById<SeekBar>(R.id.maxStorageSlider)
        assertEquals(50, slider.progress)
        // Releasing the slider at 25 stores the floor plus a quarter of the range above it. With
        // 500 MiB free, the cap would be 100 + 0.25 x 400 = 200 MiB.
        slider.progress = 25
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        val cap = (0.25f * (free - floor) + floor).toLong()
        assertEquals(cap, prefs.getLong(ApplicationEx.MAX_STORAGE_BYTE, 0))
        assertTrue(text(R.id.estimatedRecordTime) != estimateBefore)

        settings.findViewById<android.view.View>(R.id.clipLayout).performClick()
        // The first clip length row is 3 min, saved as 180000 ms.
        tap(rows(latestPopup()), 0)
        assertEquals(180000, prefs.getInt(ApplicationEx.MAX_DURATION_MS, 0))
        assertEquals("3 min", text(R.id.selectedClipLength))

        settings.findViewById<android.view.View>(R.id.qualityLayout).performClick()
        val qualities = rows(latestPopup())
        assertEquals(listOf("1080p (1920 x 1080)", "720p (1280 x 720)", "480p (720 x 480)"), texts(qualities))
        val estimateAt720p = text(R.id.estimatedRecordTime)
        // Picking the first row, 1080p, must save its CamcorderProfile constant and update the
        // label and hint. It must also change the estimate and send the resolution-changed
        // broadcast.
        tap(qualities, 0)
        assertEquals(CamcorderProfile.QUALITY_1080P, prefs.getInt(ApplicationEx.VIDEO_CLIP_QUALITY, 0))
        assertEquals("1080p", text(R.id.selectedResolution))
        // 1920 * 1080 * 4 bits/s of video and 128 kbit/s of audio make 3.5G an hour.
        assertEquals(console.getString(R.string.esitimatedSizePerHour) + "3.5G", text(R.id.videoHint))
        assertTrue(text(R.id.estimatedRecordTime) != estimateAt720p)
        assertEquals(ApplicationEx.RESOLUTION_CHANGED_BROADCAST, shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun settingsShowStorageUnavailableBelow100MiB() {
        // 1000 blocks of 4096 bytes is about 3.9 MiB, below the 100 MiB floor. So the slider must
        // be disabled and the label must say storage is unavailable.
        val settings = openSettings(console(freeBlocks = 1000)).contentView
        assertEquals(app.getString(R.string.storage_unavailable),
            settings.findViewById<TextView>(R.id.maxStorageSelected).text.toString())
        assertFalse(settings.findViewById<SeekBar>(R.id.maxStorageSlider).isEnabled)
    }

    @Test
    fun aboutShowsVersionAndOpensItsLinks() {
        val console = console()
        tap(rows(openMore(console)), 2)
        val about = latestPopup()
        assertEquals("Car Camcorder 1.0", about.contentView.findViewById<TextView>(R.id.appVersion).text.toString())
        val links = listOf(console.getString(R.string.official_site), "market://details?id=com.zenrimex.mocorder",
            console.getString(R.string.follow_me_url))
        // Rows follow the order of the link list, and each tap must start an ACTION_VIEW intent
        // for that link. From the second row on, the About popup is first opened again through the
        // More menu.
        for ((row, link) in links.withIndex()) {
            if (row > 0) tap(rows(openMore(console)), 2)
            // The About popup's list uses R.id.listView, not the default R.id.listview.
            tap(rows(latestPopup(), R.id.listView), row)
            val intent = shadowOf(console).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(link), intent.data)
        }

        // With activity checks on, starting an intent that no activity resolves throws, so the
        // market link fails. The About popup must still close.
        shadowOf(app).checkActivities(true) // no app store on this device
        tap(rows(openMore(console)), 2)
        tap(rows(latestPopup(), R.id.listView), 1)
        assertFalse(latestPopup().isShowing)
    }
}
