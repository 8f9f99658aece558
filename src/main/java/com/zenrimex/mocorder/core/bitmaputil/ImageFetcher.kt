/*
 * Shows session thumbnails in image views. loadImage keys each request by the first clip's video
 * path plus the image size and serves a memory hit at once. Otherwise it tags the view with the
 * key, shows the loading bitmap and starts a ThumbnailTask. The task tries the disk cache, then
 * Session.getThumbnail, and caches what it gets. onPostExecute applies the result only if the
 * view's tag still holds the key, so a view reused for another session drops the stale result.
 * Without addImageCache every load makes the thumbnail anew, and nothing reaches disk until
 * flushCache.
 */
package com.zenrimex.mocorder.core.bitmaputil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.AsyncTask
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.zenrimex.mocorder.core.Session

/**
 * Loads session thumbnails into image views: the loading image at once, then the thumbnail, made
 * off the UI thread and kept in the image cache.
 */
class ImageFetcher(private val mContext: Context, private val mImageSize: Int) {
    private var mLoadingBitmap: Bitmap? = null
    private var mImageCache: ImageCache? = null
    private var mFadeInBitmap = false
    @Volatile
    private var mExitTasksEarly = false

    fun setLoadingImage(resId: Int) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.resources, resId)
    }

    fun addImageCache(fragmentManager: FragmentManager, cacheParams: ImageCache.ImageCacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams)
    }

    fun setImageFadeIn(fadeIn: Boolean) {
        mFadeInBitmap = fadeIn
    }

    /**
     * While true, loads that have not started yet are dropped.
     */
    fun setExitTasksEarly(exitTasksEarly: Boolean) {
        mExitTasksEarly = exitTasksEarly
    }

    fun loadImage(session: Session, imageView: ImageView) {
        // A session with no clips returns here, leaving the view's current image and tag
        // untouched.
        val key = (session.clips.firstOrNull()?.videoFile?.path ?: return) + "@" + mImageSize
        val cached = mImageCache?.getBitmapFromMemCache(key)
        if (cached != null) {
            imageView.tag = key
            imageView.setImageBitmap(cached)
            return
        }
        // A view already tagged with this key has a task in flight for it, so no second task
        // starts.
        if (imageView.tag == key) return // already loading
        imageView.tag = key
        imageView.setImageBitmap(mLoadingBitmap)
        ThumbnailTask(session, imageView, key).execute()
    }

    fun clearCache() {
        mImageCache?.clearCache()
    }

    fun flushCache() {
        mImageCache?.flush()
    }

    private inner class ThumbnailTask(
        private val mSession: Session,
        private val mImageView: ImageView,
        private val mKey: String
    ) : AsyncTask<Void?, Void?, Bitmap?>() {

        override fun doInBackground(vararg params: Void?): Bitmap? {
            // Checked only when the work begins; a task already past this line still finishes and
            // posts its result.
            if (mExitTasksEarly) return null
            // A disk hit is added again, which also queues it for another disk write at the next
            // flush.
            val bitmap = mImageCache?.getBitmapFromDiskCache(mKey) ?: mSession.getThumbnail() ?: return null
            mImageCache?.addBitmapToCache(mKey, bitmap)
            return bitmap
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            // The view may have been handed to another session meanwhile.
            if (mImageView.tag != mKey) return
            if (bitmap == null) {
                // Clearing the tag lets the next loadImage for this session retry instead of
                // treating it as still loading.
                mImageView.tag = null
                return
            }
            if (mFadeInBitmap) {
                val fade = TransitionDrawable(
                    arrayOf(ColorDrawable(0), BitmapDrawable(mContext.resources, bitmap))
                )
                mImageView.setImageDrawable(fade)
                fade.startTransition(200)
            } else {
                mImageView.setImageBitmap(bitmap)
            }
        }
    }
}
