/*
 * Describes one clip as the pair of files named by its start time in a session directory, together
 * with its offset on the session's position timeline and the distance covered before it. Both
 * constructors go through init, which also creates the session directory when it is missing.
 * Duration and location data are read from the files on demand.
 */
package com.zenrimex.mocorder.core

import android.media.MediaMetadataRetriever
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.Date

class SessionClip {

    var videoFile: File? = null
        private set
    var locationFile: File? = null
        private set

    var startPosition: Long = 0
    var startTime: Date? = null
        private set
    var startDistance: Double = 0.0
        private set

    /**
     * Cache for locationRecord; it stays null after a failed decode, so the next access tries
     * again.
     */
    var mLocationRecord: LocationRecord? = null

    constructor(session: File, date: Date?, startPosition: Long) {
        init(session, date, startPosition)
    }

    constructor(session: File, date: Date?, startPosition: Long, startDistance: Double) {
        init(session, date, startPosition)
        this.startDistance = startDistance
    }

    fun init(session: File, date: Date?, startPosition: Long) {
        val strDate = SessionManager.mDateFormat.format(date)

        if (!session.exists()) {
            if (!session.mkdirs()) {
                Log.d("SessionClip", "failed to create directory")
            }
        }
        // Both names share the formatted date, so the same directory and date always give the same
        // two files.
        videoFile = File(session.absolutePath + File.separator + strDate + "." + VIDEO_SUFFIX)
        locationFile = File(session.absolutePath + File.separator + strDate + "." + LOCATION_SUFFIX)
        startTime = date
        this.startPosition = startPosition
    }

    fun deleteItself() {
        videoFile!!.delete()
        locationFile!!.delete()
    }

    //if record file exists, get the end time of location, otherwise the start time.
    val endTime: Long
        get() {
            try {
                // Decodes the file on every call and closes the record before its end time is
                // read.
                val record = LocationRecord.decode(locationFile!!)
                record?.close()
                return record?.endTime ?: startTime!!.time
            } catch (e: IOException) {
                e.printStackTrace()
                return startTime!!.time
            }

        }


    //return 0 if video does not exists, or its metadata has no duration, as in a cut-off clip
    val videoDuration: Long
        get() {
            // Reads the metadata in milliseconds on each call, with no caching; Session.scanClips
            // and getClipFromPosition each read it once per clip.
            if (videoFile!!.length() != 0L) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoFile!!.absolutePath)
                    return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.let { java.lang.Long.decode(it) } ?: 0L
                } finally {
                    retriever.release()
                }
            }
            return 0L

        }

    val locationRecord: LocationRecord?
        get() {
            if (mLocationRecord == null) {
                try {
                    mLocationRecord = LocationRecord.decode(locationFile!!)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return this.mLocationRecord
        }

    /**
     * Orders clips by start time, not by position.
     */
    fun after(clip: SessionClip): Boolean {
        return this.startTime!!.after(clip.startTime)
    }

    /**
     * Overloads equals with a start-position comparison only, so clips with the same offset in
     * different sessions compare equal.
     */
    fun equals(clip: SessionClip): Boolean {
        return this.startPosition == clip.startPosition
    }


    companion object {
        const val VIDEO_SUFFIX = "mp4"
        const val LOCATION_SUFFIX = "mcd"
    }
}
