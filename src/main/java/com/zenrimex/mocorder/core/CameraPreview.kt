package com.zenrimex.mocorder.core

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.IOException

/**
 * Shows the live picture of a camera. The preview starts once the surface exists and restarts
 * when the surface changes or another camera is handed in.
 */
class CameraPreview(context: Context, private var mCamera: Camera) : SurfaceView(context),
    SurfaceHolder.Callback {

    private var mHasSurface = false

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mHasSurface = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        try {
            mCamera.stopPreview()
        } catch (e: Exception) {
            // the preview was not running
        }
        startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mHasSurface = false
    }

    /**
     * Hands in a newly opened camera, e.g. after a recorder error released the old one.
     */
    fun resetCamera(camera: Camera) {
        mCamera = camera
        if (mHasSurface) startPreview()
    }

    private fun startPreview() {
        try {
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: IOException) {
            Log.e("CameraPreview", "Error starting camera preview: " + e.message)
        } catch (e: RuntimeException) {
            // The camera was released while the surface was still alive.
            Log.e("CameraPreview", "Camera unavailable for preview: " + e.message)
        }
    }
}
