package com.zenrimex.mocorder

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import com.zenrimex.mocorder.core.ApplicationEx
import com.zenrimex.mocorder.core.LibraryActivity
import com.zenrimex.mocorder.core.LocationEx
import com.zenrimex.mocorder.core.LocationRecord
import com.zenrimex.mocorder.core.SessionManager
import com.zenrimex.mocorder.core.databinding.ActivityLibraryBinding
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.util.Date

/** A point of a track: seconds into the clip, position, speed (m/s), heading and altitude. */
data class Fix(val second: Int, val lat: Double, val lng: Double, val speed: Float, val heading: Float = 0f, val altitude: Double = 0.0)

/** A clip as the recorder leaves it: seconds after the session start, its length, its track. */
class Clip(val startSecond: Int, val durationMs: Long, val track: List<Fix>? = null)

/**
 * Makes recorded sessions on disk in the app's session pool, with the media metadata the device
 * would report for each clip.
 */
object Library {
    /** That hour of 1 January 2026. */
    fun day(hour: Int, second: Int = 0): Date = Date(SessionManager.mDateFormat.parse("20260101_%02d0000".format(hour))!!.time + second * 1000L)

    val pool: File get() = File(ApplicationEx.appContext!!.getExternalFilesDir("Movies"), "Zenrimex Car Camcorder")

    fun session(start: Date, vararg clips: Clip): File {
        val dir = File(pool, SessionManager.mDateFormat.format(start)).apply { mkdirs() }
        for (clip in clips) {
            val stem = SessionManager.mDateFormat.format(Date(start.time + clip.startSecond * 1000L))
            val video = File(dir, "$stem.mp4").apply { writeBytes(ByteArray(64)) }
            ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, clip.durationMs.toString())
            ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
            ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
            val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            ShadowMediaMetadataRetriever.addFrame(video.path, 0, frame) // the preview
            ShadowMediaMetadataRetriever.addFrame(video.path, clip.durationMs * 1000 / 2, frame) // the thumbnail
            clip.track?.let { track(File(dir, "$stem.mcd"), it) }
        }
        return dir
    }

    /** The binding the library screen keeps on its layout's root. */
    fun binding(library: LibraryActivity) =
        (library.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0).tag as ActivityLibraryBinding

    fun track(file: File, fixes: List<Fix>): LocationRecord {
        val record = LocationRecord(file, "device", "1.0", LocationEx.COORTYPE_GPS)
        record.start()
        for (f in fixes) {
            record.saveLocation(LocationEx(record.startTime + f.second * 1000L, f.lat, f.lng, f.altitude, f.speed, 5f,
                LocationEx.LOCTYPE_GPS, f.heading))
        }
        record.stop()
        return record
    }
}
