/*
 * Holds process-wide startup state. On creation it stores the application context and builds one
 * SessionManager rooted in a folder under the app's external movies directory. Both are exposed
 * through the companion with private setters. The companion also keeps broadcast and key strings
 * plus clip-length and storage constants.
 */
package com.zenrimex.mocorder.core

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

open class ApplicationEx : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        sessionManager =
            SessionManager(File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Zenrimex Car Camcorder"))
    }

    companion object {
        var appContext: Context? = null
            private set

        var sessionManager: SessionManager? = null
            private set

        @JvmStatic
        val version: String?
            get() {
                // Throws if read before onCreate has set appContext; a package lookup failure
                // yields null instead.
                val context = appContext!!
                val packageName = context.packageName
                return try {
                    context.packageManager.getPackageInfo(packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            }


        const val RESOLUTION_CHANGED_BROADCAST = "com.zenrimex.resolutionChanged"

        const val VIDEO_CLIP_QUALITY = "VIDEO_CLIP_QUALITY"

        /**
         * Clip lengths are in milliseconds, e.g. 3 * 60 * 1000 = 180000.
         */
        const val VIDEO_CLIP_LENGTH_3MIN = 3 * 60 * 1000
        const val VIDEO_CLIP_LENGTH_5MIN = 5 * 60 * 1000
        const val VIDEO_CLIP_LENGTH_10MIN = 10 * 60 * 1000

        const val MAX_STORAGE_BYTE = "MAX_STORAGE_BYTE"
        const val MAX_DURATION_MS = "MAX_DURATION_MS"


        /**
         * 100 MiB in bytes; the L suffix makes the product a Long.
         */
        const val MINIMAL_STORAGE = 100 * 1024 * 1024L
    }
}
