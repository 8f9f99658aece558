/*
 * Robolectric tests of the recording rules kept by SessionManager, LocationRecord and HelperClass,
 * each run after a fresh Device.setUp. They cover storage cleanup that removes the oldest clips
 * first and the ten-minute gap that starts a new session. They also cover whole-file track
 * decoding with nearest-point seeks, clip lookup along a session timeline, and dashboard
 * formatting.
 */
package com.zenrimex.mocorder

import androidx.preference.PreferenceManager
import com.zenrimex.mocorder.core.ApplicationEx
import com.zenrimex.mocorder.core.LocationRecord
import com.zenrimex.mocorder.core.SessionManager
import com.zenrimex.mocorder.core.utils.HelperClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter, so each use sees the current manager and fails the test if there is
     * none.
     */
    private val manager get() = ApplicationEx.sessionManager!!

    @Before
    fun setUp() = Device.setUp()

    @Test
    fun storageBudgetDeletesTheOldestClipsUntil100MiBAreFree() {
        val old = Library.session(Library.day(8), Clip(0, 1000))
        val newer = Library.session(Library.day(9), Clip(0, 1000), Clip(60, 1000))
        // The budget leaves room above MINIMAL_STORAGE for one 64-byte clip plus 10 bytes. With
        // three clips on disk, the old session's clip goes first, then the newer session's first
        // clip, so available space is budget - 64.
        val clipSize = 64L
        val budget = ApplicationEx.MINIMAL_STORAGE + clipSize + 10
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(ApplicationEx.MAX_STORAGE_BYTE, budget).commit()

        assertEquals(budget - clipSize, manager.getAvailableStorageSize(app))
        assertFalse(old.exists()) // the oldest session went first, with its directory
        assertEquals(listOf("20260101_090100.mp4"), newer.list()!!.toList())

        Device.setUp(freeBlocks = 1000) // under 100 MiB free even with every clip gone
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(ApplicationEx.MAX_STORAGE_BYTE).commit()
        // With the cap removed, the pool ends up empty yet the reported space stays above zero.
        assertTrue(manager.getAvailableStorageSize(app) > 0)
        assertTrue(Library.pool.list()!!.isEmpty())
    }

    @Test
    fun aNewSessionStartsWhenTheLatestClipEndedOverTenMinutesAgo() {
        val now = System.currentTimeMillis()
        val recent = Library.session(Date(now - 5 * 60 * 1000), Clip(0, 1000))
        assertEquals(recent, manager.generateLatestSessionClip().videoFile!!.parentFile)

        File(recent.parentFile, "19990101_000000").mkdirs() // older sessions do not count
        recent.deleteRecursively()
        // The latest clip ended 11 min ago, past the ten-minute gap, so the next clip must land in
        // a new directory.
        val idle = Library.session(Date(now - 11 * 60 * 1000), Clip(0, 1000))
        val clip = manager.generateLatestSessionClip()
        assertNotEquals(idle, clip.videoFile!!.parentFile)
        assertTrue(clip.videoFile!!.parentFile!!.isDirectory)
    }

    @Test
    fun trackFilesDecodeOnlyWhenWholeAndSeekToTheNearestPoint() {
        val file = File(app.cacheDir, "t.mcd")
        val record = Library.track(file, listOf(Fix(0, 39.900, 116.4, 1f), Fix(10, 39.901, 116.4, 2f), Fix(20, 39.902, 116.4, 3f)))
        val decoded = LocationRecord.decode(file)!!
        assertEquals(record.startTime, decoded.startTime)
        // At 12000 the second fix is nearest, 2000 away against 8000 for the third. 0.001 degree
        // of latitude is about 111 m of travel.
        assertEquals(2f, decoded.seekTo(12000)!!.mSpeed)
        assertEquals(111.0, decoded.currentDistance, 1.0)
        // seekToNext(25000) gives the third point, about 222 m from the start.
        assertEquals(3f, decoded.seekToNext(25000)!!.mSpeed)
        assertEquals(222.0, decoded.currentDistance, 1.0)

        file.appendBytes(ByteArray(5)) // not a whole number of points
        assertNull(LocationRecord.decode(file))
        file.writeBytes(ByteArray(100)) // no magic code
        assertNull(LocationRecord.decode(file))

        // Negative values must keep their sign through the write and read round trip.
        val out = ByteArrayOutputStream().apply { HelperClass.writeIntToStream(this, -1); HelperClass.writeLongToStream(this, -300) }
        val input = ByteArrayInputStream(out.toByteArray())
        assertEquals(-1, HelperClass.readIntFromStream(input))
        assertEquals(-300L, HelperClass.readLongFromStream(input))
    }

    @Test
    fun clipsCoverTheSessionTimelineOneAfterAnother() {
        // Clips of 5000 and 3000 ms sit back to back. Positions 0 to 4999 map to the first, 5000
        // to 7999 to the second, and 8000 is past the end.
        Library.session(Library.day(9), Clip(0, 5000), Clip(60, 3000))
        val session = manager.sessions.single()
        assertEquals(8000L, session.duration)
        assertEquals(0L, session.getClipFromPosition(4999)!!.startPosition)
        assertEquals(5000L, session.getClipFromPosition(5000)!!.startPosition)
        assertEquals(5000L, session.getClipFromPosition(7999)!!.startPosition)
        assertNull(session.getClipFromPosition(8000))
        assertEquals(5000L, session.getNextClip(session.clips[0])!!.startPosition)
        assertNull(session.getNextClip(session.clips[1]))
    }

    @Test
    fun dashboardFormatsDistanceTimeAndHeading() {
        // Under 1000 m, distance is shown as whole metres cut down, so 999.9 gives 999m; at 1000 m
        // and above it is km to one place. 3723000 ms is 1 h 2 min 3 s, and 125000 ms is 2 min 5
        // s.
        assertEquals("999m", HelperClass.formatDistance(999.9, "km", "m"))
        assertEquals("1.2km", HelperClass.formatDistance(1234.0, "km", "m"))
        assertEquals("1:2:03", HelperClass.formatTime(3723000))
        assertEquals("2:05", HelperClass.formatTime(125000))
        // Headings in 45-degree steps map to the eight compass names, and 350 is still North.
        val names = listOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 350f).map { HelperClass.degreeToOrientation(app, it) }
        assertEquals(listOf("North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest", "North"), names)
    }
}
