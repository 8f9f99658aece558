/*
 * Manages the pool directory, which holds one subdirectory per session. New recordings get their
 * clip from generateLatestSessionClip, which reuses the newest session unless its last clip ended
 * more than the threshold ago. getAvailableStorageSize keeps a storage budget by deleting the
 * oldest session's clips. The sessions getter scans every session and removes directories left
 * without clips, and the total helpers sum the scanned values.
 */
package com.zenrimex.mocorder.core

import android.content.Context
import androidx.preference.PreferenceManager
import com.zenrimex.mocorder.core.utils.FileUtil
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class SessionManager(private val mSessionPoolDir: File) {

    init {
        if (!mSessionPoolDir.exists()) mSessionPoolDir.mkdirs()
    }

    /**
     * The budget is the stored maximum, or by default half of free space plus MINIMAL_STORAGE,
     * minus what the pool already uses; the method returns 0 without a context.
     */
    fun getAvailableStorageSize(context: Context?): Long {
        if (context == null) return 0
        val availMem = FileUtil.getAvailableExternalMemorySize()
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val maxMem = sharedPref.getLong(ApplicationEx.MAX_STORAGE_BYTE, (availMem + ApplicationEx.MINIMAL_STORAGE) / 2)

        val finalMem = maxMem - FileUtil.getFolderSize(mSessionPoolDir)

        if (finalMem < ApplicationEx.MINIMAL_STORAGE) {
            // With no session directory left there is nothing more to free, and the budget is
            // returned as it is. Each pass removes one clip or an empty directory, then recomputes.
            val oSession = oldestSession ?: return finalMem
            oSession.deleteOldestClip()
            return getAvailableStorageSize(context)
        } else {
            return finalMem
        }
    }

    val sessions: Array<Session>
        get() {
            val sessionFiles = ArrayList<File>()
            val files = mSessionPoolDir.listFiles()!!
            for (file in files) {
                if (!file.isDirectory) continue
                sessionFiles.add(file)
            }

            // Names are yyyyMMdd_HHmmss timestamps, so name order is time order.
            sessionFiles.sortBy { it.name }

            val sessions = ArrayList<Session>()
            for (file in sessionFiles) {
                try {
                    val session = Session(file)
                    session.scanClips()
                    if (session.clips.isEmpty()) {
                        // Drops sessions whose scan found no clips; the directory itself goes only
                        // if the scan left it empty.
                        file.delete()
                    } else {
                        sessions.add(session)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            return sessions.toTypedArray()
        }

    fun generateLatestSessionClip(): SessionClip {
        var session = latestSession
        if (session == null) {
            session = generateLatestSession()
        } else {
            val latestDate = Date()

            val latestClipInSession = session.getLatestClipInSession()

            // Times are in milliseconds: a clip that ended at 12:00:00 with the request at
            // 12:10:01 gives 601000, which is above 600000, so a new session starts.
            if (latestDate.time - latestClipInSession!!.endTime > SESSION_THRESHOLD_TIME) {
                session = generateLatestSession()
            }
        }
        return session!!.generateLatestClip()
    }

    /**
     * Only builds the Session object for a directory named by the current time; the directory
     * itself is created when the first SessionClip is constructed in it.
     */
    private fun generateLatestSession(): Session? {
        val date = Date()
        val dateFormat = SimpleDateFormat(TIME_FORMAT)
        val strDate = dateFormat.format(date)
        val sessionDir = File(mSessionPoolDir.toString() + File.separator + strDate)
        var session: Session? = null
        try {
            session = Session(sessionDir)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return session
    }

    /**
     * Compares directory-name timestamps only, without scanning any clips; a pool that cannot be
     * listed gives null.
     */
    private val latestSession: Session?
        get() {
            var lastSession: Session? = null
            val files = mSessionPoolDir.listFiles() ?: return lastSession
            for (file in files) {
                if (!file.isDirectory) continue
                try {
                    val session = Session(file)
                    if (lastSession == null || session.after(lastSession)) lastSession = session
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            return lastSession
        }

    /**
     * Same selection as latestSession, but it keeps the earliest timestamp.
     */
    private val oldestSession: Session?
        get() {
            var oldSession: Session? = null
            val files = mSessionPoolDir.listFiles()!!
            for (file in files) {
                if (!file.isDirectory) continue
                try {
                    val session = Session(file)
                    if (oldSession == null || oldSession.after(session)) oldSession = session
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            return oldSession
        }

    /**
     * Sums values set by scanClips, so pass sessions taken from the sessions getter.
     */
    fun getTotalDistance(sessions: Array<Session>): Double {
        var distance = 0.0

        for (session in sessions) {
            distance += session.tripDistance
        }
        return distance
    }

    fun getTotalDuration(sessions: Array<Session>): Long {
        var duration: Long = 0

        for (session in sessions) {
            duration += session.duration
        }
        return duration
    }

    companion object {
        var mDateFormat = SimpleDateFormat(TIME_FORMAT)
        private const val TIME_FORMAT = "yyyyMMdd_HHmmss"
        private const val TAG = "MocorderSessionPools"
        //a new session is started when the latest clip ended longer ago than this
        //10mins
        private const val SESSION_THRESHOLD_TIME = 10 * 60 * 1000L
    }

}
