/*
 * Represents one recording session: a directory named by a timestamp, holding clips that each pair
 * a video file and a location file with the same timestamp base name. scanClips must run before
 * clips, the totals or the position lookups are used. It deletes empty and orphaned files and
 * rebuilds the clip list in time order, with running offsets and distances. The oldest and latest
 * clip lookups re-list the directory on each call and work without a scan.
 */
package com.zenrimex.mocorder.core

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.Log
import com.zenrimex.mocorder.core.utils.FileUtil
import java.io.File
import java.text.ParseException
import java.util.Date

class Session @Throws(ParseException::class) constructor(private val mSessionDir: File) {
    /**
     * Parsed from the directory name; a name not in the format makes the constructor throw
     * ParseException, which SessionManager catches to skip that directory.
     */
    private val createDate: Date = SessionManager.mDateFormat.parse(mSessionDir.name) ?: Date()
    private var mSmallThumbWidth = 96
    private var mSmallThumbHeight = 96
    private val mClips: MutableList<SessionClip> = ArrayList()

    /**
     * These totals are reset and summed again over the clips on each scanClips call.
     */
    var tripDistance: Double = 0.0
        private set
    var duration: Long = 0
        private set
    var locationCount: Long = 0
        private set

    var maxSpeed: Float = 0f
        private set
    var minSpeed: Float = 0f
        private set

    val clips: List<SessionClip>
        get() = mClips


    /**
     * The new clip is named after the current time and starts at the scanned total duration, so it
     * comes after every existing clip on the position timeline.
     */
    fun generateLatestClip(): SessionClip {
        val date = Date()
        return SessionClip(mSessionDir, date, duration)
    }

    fun getLatestClipInSession(): SessionClip? {
        // Every regular file counts, video or location, and file names that do not parse are
        // logged and skipped.
        val files = mSessionDir.listFiles()!!
        var latestDate: Date? = null

        for (file in files) {
            if (!file.isFile) continue
            try {
                val tDate = SessionManager.mDateFormat.parse(
                    FileUtil.getFileNameWithoutSuffix(
                        file.name
                    )
                )
                if (latestDate == null || tDate.after(latestDate)) {
                    latestDate = tDate
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        if (latestDate != null) {
            return SessionClip(mSessionDir, latestDate, duration)
        }
        return null
    }

    /**
     * Returns the record of the first clip, in scanned order, whose record is missing or holds at
     * least one location. If every clip has a record with zero locations, the last clip's empty
     * record is returned, and with no clips, null.
     */
    fun getOldestLocationRecordInSession(): LocationRecord? {

        var clipRecord: LocationRecord? = null
        for (clip in mClips) {
            clipRecord = clip.locationRecord
            if (clipRecord != null && clipRecord.locationCount == 0L)
                continue
            else
                break
        }
        return clipRecord
    }

    fun getLatestLocationRecordInSession(): LocationRecord? {

        var clipRecord: LocationRecord? = null
        for (i in mClips.indices.reversed()) {
            val clip = mClips[i]
            clipRecord = clip.locationRecord
            if (clipRecord != null && clipRecord.locationCount == 0L)
                continue
            else
                break
        }
        return clipRecord
    }

    fun getOldestClipInSession(): SessionClip? {
        val files = mSessionDir.listFiles()!!
        var oldestDate: Date? = null

        for (file in files) {
            if (!file.isFile) continue
            try {
                val tDate = SessionManager.mDateFormat.parse(
                    FileUtil.getFileNameWithoutSuffix(
                        file.name
                    )
                )
                if (oldestDate == null || oldestDate.after(tDate)) {
                    oldestDate = tDate
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        if (oldestDate != null) {
            return SessionClip(mSessionDir, oldestDate, 0)
        }
        return null
    }

    /**
     * Frees space one clip at a time. With no parseable clip file the directory is deleted;
     * otherwise the clip's two files go, then the directory once it is empty. File.delete removes
     * only empty directories.
     */
    fun deleteOldestClip() {
        val oldestClip = getOldestClipInSession()
        if (oldestClip == null) {
            mSessionDir.delete()
        } else {
            oldestClip.deleteItself()
            val files = mSessionDir.listFiles()
            if (files == null)
                mSessionDir.delete()
            else if (files.isEmpty())
                mSessionDir.delete()
        }
    }

    fun after(session: Session): Boolean {
        return createDate.after(session.createDate)
    }

    fun setSmallThumbSize(width: Int, height: Int) {
        mSmallThumbWidth = width
        mSmallThumbHeight = height
    }

    /**
     * Returns null when the session has no parseable clip; otherwise a MINI_KIND video frame is
     * cropped and scaled to the small thumb size, and the intermediate bitmap is recycled.
     */
    fun getThumbnail(): Bitmap? {
        val oldestClip = getOldestClipInSession()
        var videoPath: String? = null
        if (oldestClip != null && oldestClip.videoFile != null) {
            videoPath = oldestClip.videoFile!!.absolutePath
        }
        if (videoPath == null) return null

        val bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND)
        return ThumbnailUtils.extractThumbnail(
            bitmap,
            mSmallThumbWidth, mSmallThumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
        )
    }

    /**
     * Requires at least one clip in the directory; an empty video file yields null.
     */
    fun getPreview(maxWidth: Int, maxHeight: Int): Bitmap? {
        val oldestClip = getOldestClipInSession()!!
        if (oldestClip.videoFile != null && oldestClip.videoFile!!.length() == 0L)
            return null

        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(oldestClip.videoFile?.absolutePath)
            val width = Integer.decode(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            val height = Integer.decode(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))

            var scaleWidth = maxWidth
            var scaleHeight = maxHeight

            // Fits the video into the box while keeping its aspect ratio. A 1920x1080 video in a
            // 400x400 box has ratio 1.78, which is not below 1, so the width stays 400 and the
            // height becomes 400 * 1080 / 1920 = 225.
            if (width / height.toFloat() < maxWidth / maxHeight.toFloat())
                scaleWidth = (scaleHeight * (width / height.toFloat())).toInt()
            else
                scaleHeight = (scaleWidth * (height / width.toFloat())).toInt()

            val bitmap = retriever.getFrameAtTime(0)

            return ThumbnailUtils.extractThumbnail(bitmap, scaleWidth, scaleHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        } finally {
            // Released only after the frame has been extracted, or when reading it fails.
            retriever.release()
        }
    }

    /**
     * The first pass collects zero-length files and video names and drops location files without a
     * video. The second pass deletes both files for each empty file's base name, and then mClips
     * and the totals are rebuilt.
     */
    fun scanClips() {
        val clipStrDates = ArrayList<String>()
        val emptyFiles = ArrayList<File>()
        val files = mSessionDir.listFiles()!!
        for (file in files) {
            //empty files are deleted together with their video and location files
            Log.v("size", "file size = " + file.length().toString() + " name = " + file.name)
            if (file.length() == 0L) {
                emptyFiles.add(file)
                continue
            }

            //delete orphaned location records
            if (file.name.endsWith(SessionClip.LOCATION_SUFFIX)) {
                val date = FileUtil.getFileNameWithoutSuffix(file.name)
                if (!File(mSessionDir.absolutePath + File.separator + date + "." + SessionClip.VIDEO_SUFFIX).exists())
                    file.delete()
                continue
            }
            if (file.isFile && FileUtil.getFileNameSuffix(file.name) == SessionClip.VIDEO_SUFFIX) {
                clipStrDates.add(
                    FileUtil.getFileNameWithoutSuffix(
                        file.name
                    )
                )
            }
        }
        for (delFile in emptyFiles) {
            val date = FileUtil.getFileNameWithoutSuffix(delFile.name)
            val cVideoFile =
                File(mSessionDir.absolutePath + File.separator + date + "." + SessionClip.VIDEO_SUFFIX)
            if (cVideoFile.exists()) cVideoFile.delete()
            val cRecordFile =
                File(mSessionDir.absolutePath + File.separator + date + "." + SessionClip.LOCATION_SUFFIX)
            if (cRecordFile.exists()) cRecordFile.delete()
        }
        // Names are yyyyMMdd_HHmmss timestamps, so string order equals time order.
        clipStrDates.sort()
        maxSpeed = 0f
        // Starting value for the minimum; any lower record minimum replaces it, and with no
        // records it stays 240.
        minSpeed = 240f
        duration = 0
        tripDistance = 0.0
        locationCount = 0
        mClips.clear()
        for (clipStrDate in clipStrDates) {
            try {
                val clipDate = SessionManager.mDateFormat.parse(clipStrDate)
                // Each clip starts where the earlier clips end: with clips of 5000 ms and 3000 ms,
                // the second gets start position 5000 and a start distance equal to the first
                // clip's trip distance.
                val clip = SessionClip(mSessionDir, clipDate, duration, tripDistance)
                duration += clip.videoDuration
                val locationRecord = clip.locationRecord
                if (locationRecord != null) {
                    tripDistance += locationRecord.tripDistance

                    if (locationRecord.maxSpeed > maxSpeed) maxSpeed = locationRecord.maxSpeed
                    if (locationRecord.minSpeed < minSpeed) minSpeed =
                        locationRecord.minSpeed
                    locationCount += locationRecord.locationCount
                }
                mClips.add(clip)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
    }

    fun getClipFromPosition(position: Long): SessionClip? {
        // Each clip covers positions from its start offset to its offset plus its duration, minus
        // 1. For clips of 5000 ms and 3000 ms, position 6000 maps to the second clip. Positions
        // from 8000 upward return null.
        if (position < duration) {
            var offset: Long = 0
            for (clip in mClips) {
                offset += clip.videoDuration
                if (offset - 1 >= position) return clip
            }
        }
        return null
    }

    /**
     * Compares by start position through SessionClip.equals, and expects at least one scanned
     * clip.
     */
    fun isLastClip(clip: SessionClip): Boolean {
        return clip.equals(mClips[mClips.size - 1])
    }

    /**
     * Relies on mClips being in time order, so the first clip starting later than curClip is the
     * next one; returns null after the last clip or for a null argument.
     */
    fun getNextClip(curClip: SessionClip?): SessionClip? {
        if (curClip != null)
            for (nextClip in mClips) {
                if (nextClip.after(curClip))
                    return nextClip
            }
        return null
    }

}
