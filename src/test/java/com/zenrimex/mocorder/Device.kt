package com.zenrimex.mocorder

import android.Manifest
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The host's part of a start: the Robolectric device gets a back camera with camcorder profiles,
 * mounted storage with free space, and the permissions the app asks for.
 */
object Device {
    /** Free external storage, in 4 KiB blocks (8 GiB). */
    const val FREE_BLOCKS = 2 * 1024 * 1024

    val QUALITIES = intArrayOf(CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P)

    fun setUp(grantPermissions: Boolean = true, freeBlocks: Int = FREE_BLOCKS) {
        val app = RuntimeEnvironment.getApplication()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        for ((i, quality) in QUALITIES.withIndex()) {
            val width = intArrayOf(1920, 1280, 720)[i]
            val height = intArrayOf(1080, 720, 480)[i]
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(
                30, quality, 2, 2, width * height * 4, 30, width, height, 3, 128000, 48000, 2))
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), FREE_BLOCKS, freeBlocks, freeBlocks)
        if (grantPermissions) {
            shadowOf(app).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /** The files this process holds open. */
    fun openFiles() = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
}
