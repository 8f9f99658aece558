/*
 * Keeps bitmaps by key in two layers: an LruCache whose size and entry weights are both in
 * kilobytes, and PNG files in a folder of the app cache dir, each named by the hex hash of its
 * key. addBitmapToCache fills memory at once but only queues the disk write. flush writes the
 * queue out and empties it, so a bitmap added and never flushed never reaches disk, and
 * getBitmapFromDiskCache returns null for it. getInstance hands out one cache per fragment manager
 * through a retained fragment found by tag, so a recreated activity keeps the same cache.
 */
package com.zenrimex.mocorder.core.bitmaputil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.LruCache
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmaps by key: a memory cache of a share of the app's memory, and a disk cache in a folder of
 * the app's cache dir. What is added reaches the disk when the cache is flushed.
 */
class ImageCache private constructor(params: ImageCacheParams) {
    private val mDiskCacheDir = params.diskCacheDir
    private val mPendingDiskWrites = LinkedHashMap<String, Bitmap>()
    private val mMemoryCache = object : LruCache<String, Bitmap>(params.memCacheSize) {
        // Weights are in KiB to match memCacheSize, with a floor of 1, so a 600-byte bitmap counts
        // as 1 rather than 0.
        override fun sizeOf(key: String, bitmap: Bitmap) = maxOf(1, bitmap.byteCount / 1024)
    }

    fun getBitmapFromMemCache(key: String): Bitmap? = mMemoryCache.get(key)

    fun getBitmapFromDiskCache(key: String): Bitmap? {
        val file = diskFile(key)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    @Synchronized
    fun addBitmapToCache(key: String, bitmap: Bitmap) {
        mMemoryCache.put(key, bitmap)
        mPendingDiskWrites[key] = bitmap
    }

    @Synchronized
    fun flush() {
        mDiskCacheDir.mkdirs()
        for ((key, bitmap) in mPendingDiskWrites) {
            try {
                // PNG is lossless, so the quality of 100 has no effect. An IOException skips only
                // this entry, and because the queue is cleared after the loop, the failed entry is
                // not retried.
                FileOutputStream(diskFile(key)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        mPendingDiskWrites.clear()
    }

    @Synchronized
    fun clearCache() {
        mMemoryCache.evictAll()
        mPendingDiskWrites.clear()
        mDiskCacheDir.listFiles()?.forEach { it.delete() }
    }

    /**
     * Keys with the same hashCode share one file, and the later write wins.
     */
    private fun diskFile(key: String) = File(mDiskCacheDir, Integer.toHexString(key.hashCode()) + ".png")

    class ImageCacheParams(context: Context, uniqueName: String) {
        val diskCacheDir = File(context.cacheDir, uniqueName)
        /** In kilobytes. */
        var memCacheSize = 5 * 1024
            private set

        fun setMemCacheSizePercent(percent: Float) {
            // Takes a fraction, not a percentage: 0.1 with a 256 MiB heap gives 268435456 × 0.1 /
            // 1024 = 26214.4, rounded to 26214 KiB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024)
        }
    }

    /**
     * Keeps the cache across configuration changes of the activity that owns the fragment manager.
     */
    class RetainFragment : Fragment() {
        var cache: ImageCache? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            retainInstance = true
        }
    }

    companion object {
        private const val TAG = "ImageCache"

        fun getInstance(fragmentManager: FragmentManager, params: ImageCacheParams): ImageCache {
            var fragment = fragmentManager.findFragmentByTag(TAG) as RetainFragment?
            if (fragment == null) {
                fragment = RetainFragment()
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
            // params count only when the fragment has no cache yet; later calls get the existing
            // cache whatever params they pass.
            return fragment.cache ?: ImageCache(params).also { fragment.cache = it }
        }
    }
}
