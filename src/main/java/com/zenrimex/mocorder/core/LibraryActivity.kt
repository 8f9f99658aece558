/*
 * Shows a library of recorded trip sessions: a thumbnail strip to pick a session, a video panel
 * that plays the session's clips back to back, a map that follows the clip's track, and statistics
 * for the session and the whole library. onCreate sizes the layout from the display, wires the
 * listeners and starts a background scan. The scan's result installs the thumbnail adapter, starts
 * the one-second timer thread and selects the first session. Selecting a session resets playback
 * and fills in the preview, durations, statistics and place names. During playback mCurPosition is
 * a session-wide millisecond position from which the current clip, its track point and the seek
 * bar are derived. The timer thread only posts messages, and the handler applies the view changes
 * on the main thread.
 */
package com.zenrimex.mocorder.core

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import com.zenrimex.mocorder.MapBaidu
import com.zenrimex.mocorder.MapGoogle
import com.zenrimex.mocorder.MapProvider

import com.zenrimex.mocorder.core.bitmaputil.ImageCache
import com.zenrimex.mocorder.core.bitmaputil.ImageFetcher
import com.zenrimex.mocorder.core.databinding.ActivityLibraryBinding
import com.zenrimex.mocorder.core.utils.GetLocationNameListener
import com.zenrimex.mocorder.core.utils.HelperClass
import com.zenrimex.mocorder.core.utils.HelperClass.formatDistance
import com.zenrimex.mocorder.core.utils.HelperClass.formatTime

import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * The timer thread reads mVideoActive, mMediaControlActiveTime and the control panel's visibility.
 * All other state is read and written from main-thread callbacks.
 */
class LibraryActivity : FragmentActivity() {
    /**
     * Set only at the end of onCreate, so callbacks that read this field do nothing while it is
     * null. The listeners created in onCreate capture the local binding instead.
     */
    private var binding: ActivityLibraryBinding? = null

    /**
     * Display size in pixels, filled in onCreate. Every layout size below and the full-screen
     * aspect fit in selectSession are derived from it.
     */
    private lateinit var mDm: DisplayMetrics

    // Video running states
    private var mCurClip: SessionClip? = null
    /**
     * The current clip's track, and its point nearest to the playback position.
     */
    private var mLocationRecord: LocationRecord? = null
    /**
     * Track point that followTrack found for the playback position. It is null when the clip has
     * no track or no point matched, and updateVideoInfo then shows zeros.
     */
    private var mCurLocation: LocationEx? = null
    /**
     * Milliseconds from the start of the selected session, not of the current clip, so the clip's
     * startPosition is subtracted before seeking the video view. Example: in a clip starting at
     * 60000, session position 65000 is 5000 into that clip's file.
     */
    var mCurPosition = 0L
    /**
     * Set by the first press of the round play button and cleared when the session ends or another
     * session is selected. The timer posts updates, and taps on the panel show the controls, only
     * while it is set.
     */
    private var mVideoActive = false
    /**
     * Toggled by the zoom button. It chooses between the windowed sizes and the full-screen sizes
     * computed in selectSession.
     */
    private var mbFullScreen = false
    /**
     * Wall-clock milliseconds of the last interaction with the controls. The timer hides the panel
     * 3000 ms after it.
     */
    private var mMediaControlActiveTime: Long = 0
    /**
     * While this is false, followTrack and selectSession send nothing to the map provider.
     */
    private var mIsMapShow = false
    /**
     * Chosen once in onCreate from the default locale's country, before any listener that uses it
     * is set.
     */
    private lateinit var mMapProvider: MapProvider

    // Ads manager
    private var adsManager: IAdsManager? = null

    // Thumbnail image fetcher
    var mThumbWidth: Int = 0
    /**
     * The height is set in onCreate from the display height, and the width is 4/3 of it. The
     * fetcher is built with mThumbWidth, so it must be created after both are computed.
     */
    var mThumbHeight: Int = 0
    private var mThumbImageFetcher: ImageFetcher? = null

    // Video window size
    private var mVideoMaxWidth: Int = 0
    /**
     * Bounds passed to getPreview in selectSession. They are recomputed from the display with the
     * same fractions when leaving full screen.
     */
    private var mVideoMaxHeight: Int = 0
    /**
     * Windowed video view size, taken from the preview bitmap in selectSession and restored when
     * leaving full screen.
     */
    private var mWindowWidth: Int = 0
    private var mWindowHeight: Int = 0
    /**
     * Largest size with the preview's aspect ratio that fits the display. It stays 0 until a
     * session with a preview is selected.
     */
    private var mFullScreenWidth = 0
    private var mFullScreenHeight = 0

    // Session related info
    private var mSessions: Array<Session>? = null
    /**
     * Index into mSessions, or -1 before any selection. Every lookup goes through getOrNull, so -1
     * or an index past the end gives null and the caller skips its work.
     */
    private var mSelID = -1

    /**
     * Written on the main thread in onDestroy and ScanLibraryTask and read by the timer thread,
     * which is why it is volatile. Once it is true, the loop ends after its current sleep.
     */
    @Volatile
    private var mTimerQuit = false

    /**
     * Ticks about once a second and posts nothing while no video is active. It sends messages
     * instead of changing views, and the handler applies them on the main thread.
     */
    private val mTimerThread = Thread {
        while (!mTimerQuit) {
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                // An interrupt is only logged and the loop goes on; only mTimerQuit ends it.
                e.printStackTrace()
            }
            if (mVideoActive) {
                if (binding?.mediaControlPanel?.visibility == View.VISIBLE) {
                    //auto hide the panel after 3 seconds without interaction
                    if (System.currentTimeMillis() - mMediaControlActiveTime >= 3000) {
                        val msg = Message()
                        msg.what = MSG_MEDIA_CONTROL_PANEL_HIDE
                        mHandler.sendMessage(msg)
                    }
                }

                // Posted on every active tick, including the tick that also hides the panel.
                val msg = Message()
                msg.what = MSG_UPDATE_TIMER
                mHandler.sendMessage(msg)
            }
        }
    }

    /**
     * Runs when the current clip's file has played to its end. If the session has a following
     * clip, that file is loaded and started, so the session plays as one continuous video.
     * Otherwise playback resets to position 0 with the round play button shown and mVideoActive
     * cleared, so the next press reloads from the start.
     */
    private val mOnCompletionListener = MediaPlayer.OnCompletionListener { mp ->
        val session = mSessions?.getOrNull(mSelID)
        val clip = session?.getNextClip(mCurClip)
        if (clip != null) {
            mCurClip = clip
            mLocationRecord = clip.locationRecord
            binding?.videoView?.setVideoPath(clip.videoFile?.absolutePath)
            binding?.videoView?.start()
        } else {
            mCurPosition = 0
            mVideoActive = false
            binding?.playPause?.setBackgroundResource(R.drawable.play_button)
            binding?.roundPlayButton?.visibility = View.VISIBLE
            binding?.mediaControlPanel?.visibility = View.GONE
            binding?.curPosition?.text = formatTime(mCurPosition)
            // Position 0 maps back to the clip at the session's start, and that clip's track is
            // rewound by followTrack below.
            mCurClip = mSessions?.getOrNull(mSelID)?.getClipFromPosition(mCurPosition)
            mLocationRecord = mCurClip?.locationRecord
            binding?.seekVideo?.progress = 0
        }
        // In both branches the track point is searched from scratch rather than onward, since the
        // clip or the position has jumped.
        followTrack()
    }

    /**
     * Runs when a loaded file is ready. It removes the preview background so the video shows, and
     * hides the spinner that the round play button showed.
     */
    private val mOnPreparedListener =
        MediaPlayer.OnPreparedListener {
            binding?.videoView?.setBackgroundResource(0 /* No background */)
            binding?.loadProgressBar?.visibility = View.GONE
            binding?.playPause?.setBackgroundResource(R.drawable.pause_button)
        }

    var mOnErrorListener: MediaPlayer.OnErrorListener = MediaPlayer.OnErrorListener { player, what, extra ->
        Log.e(
            "VideoView", "what: " + Integer.toString(what) + ", extra: " + Integer.toString(
                extra
            )
        )
        false
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. It ignores messages until onCreate has stored the binding.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val binding = binding ?: return
            when (msg.what) {
                MSG_UPDATE_TIMER -> {
                    // Ticks while paused change nothing, so position, seek bar and track stay
                    // where the pause left them.
                    if (binding.videoView.isPlaying) {
                        // The video view reports the position inside the current clip's file, and
                        // adding the clip's startPosition gives the session position. Example: a
                        // clip starting at 120000 and playing at 4500 gives 124500, shown as
                        // progress 124. This dereferences mCurClip, so playback needs a current
                        // clip.
                        mCurPosition =
                            binding.videoView.currentPosition.toLong() + mCurClip!!.startPosition
                        binding.curPosition.text = formatTime(mCurPosition)
                        // When the value changes, setting the progress calls onProgressChanged
                        // synchronously. That sets mCurPosition to whole seconds (124500 becomes
                        // 124000) before followTrack runs.
                        binding.seekVideo.progress = (mCurPosition / 1000).toInt()
                        // While playing, the position only grows, so the track is searched onward
                        // from the last point found.
                        followTrack(next = true)

                        // Update video metadata information
                        updateVideoInfo()
                    }
                }

                // Posted by the timer once 3000 ms pass without interaction.
                MSG_MEDIA_CONTROL_PANEL_HIDE -> binding.mediaControlPanel.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Supplies one thumbnail view per loaded session, and none while mSessions is null.
     */
    private val mThumbAdapter: BaseAdapter = object : BaseAdapter() {
        override fun getCount(): Int {
            return mSessions?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // A recycled view is reused as it is; a new view is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_session_thumbs, null)
            }

            // Check whether session data is loaded
            val session = mSessions?.getOrNull(position) ?: return convertView!!
            val binding = binding ?: return convertView!!

            // Acquire thumbnail image view
            val thumbView = convertView!!.findViewById<ImageView>(R.id.thumb)

            // Update image view size
            val lp = thumbView.layoutParams
            // Width is 4/3 of the strip's height, matching mThumbWidth. Example: a strip 230 px
            // high gives 920 / 3 = 306 px by integer division.
            lp.width = binding.sessionThumbs.layoutParams.height * 4 /
                    3

            // The target size is set on the session before the session is handed to the fetcher.
            session.setSmallThumbSize(mThumbWidth, mThumbHeight)
            mThumbImageFetcher?.loadImage(session, thumbView)

            // Apply selection effect
            if (position == mSelID) {
                // Selection is drawn here, so selectSession calls notifyDataSetChanged to redraw
                // the strip after a change.
                thumbView.setBackgroundResource(R.drawable.thumb_selected)
            } else {
                thumbView.setBackgroundResource(0)
            }

            return convertView
        }
    }

    /**
     * Builds and sizes the layout, wires the listeners, creates the thumbnail fetcher and starts
     * the session scan. The binding field is assigned last. The scan's result is delivered on the
     * main thread only after this method returns, by which time the field is set.
     */
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityLibraryBinding>(
            this,
            R.layout.activity_library
        )

        // With no factory configured, no ads manager is created and no banner is loaded.
        val adsManagerFactory = Config.adsManagerFactory
        adsManager = adsManagerFactory?.create(this)?.apply {
            loadBanner(this@LibraryActivity, binding.adView)
        }

        // Baidu's map where the locale's country is China, Google's elsewhere.
        if (Locale.getDefault().country != Locale.CHINA.country) {
            mMapProvider = MapGoogle(this, binding.mapContainer)
        } else {
            mMapProvider = MapBaidu(this, binding.mapContainer)
            binding.mapButton.setImageResource(R.drawable.baidu_map)
        }

        // All sizes below are fixed fractions of the display's pixel width or height, so the
        // layout scales with the screen.
        mDm = DisplayMetrics()
        getWindowManager().defaultDisplay.getMetrics(mDm)

        // Dynamically adjust session statistics panel position and size
        var lp =
            binding.allSessionStatistic.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.7171875).toInt()
        lp.height = (mDm.heightPixels *
                0.05185185185185).toInt()
        lp.leftMargin = (mDm.widthPixels *
                0.0375).toInt()
        lp.topMargin = (mDm.heightPixels *
                0.02777777777778).toInt()

        // Dynamically adjust session thumbnail panel position and size
        lp =
            binding.sessionThumbs.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.94895833333333).toInt()
        // The thumbnail height is kept for the adapter and the fetcher, and the width follows at
        // 4/3 of it; for example, 230 high gives 306 wide.
        mThumbHeight = (mDm.heightPixels *
                0.21296296296296).toInt()
        lp.height = mThumbHeight
        lp.leftMargin = (mDm.widthPixels *
                0.0296875).toInt()
        lp.topMargin = (mDm.heightPixels *
                0.08333333333333).toInt()
        mThumbWidth = 4 * mThumbHeight / 3

        // Dynamically adjust map button position and size
        lp = binding.mapButton.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.06979166666667).toInt()
        // The button is square: its height copies the computed width.
        lp.height = lp.width
        lp.leftMargin = 0
        lp.bottomMargin = 0

        // Dynamically adjust video view position and size
        lp = binding.videoPanel.layoutParams as RelativeLayout.LayoutParams
        // These bounds are also used for the session preview. They are recomputed with the same
        // fractions when leaving full screen.
        mVideoMaxWidth = (mDm.widthPixels *
                0.57395833333333).toInt()
        lp.width = mVideoMaxWidth
        mVideoMaxHeight = (mDm.heightPixels *
                0.67037037037037).toInt()
        lp.height = mVideoMaxHeight
        lp.rightMargin = (mDm.widthPixels *
                0.00260416666667).toInt()
        lp.bottomMargin = (mDm.heightPixels *
                0.00648148148148).toInt()

        // Dynamically adjust round play button size
        lp = binding.roundPlayButton.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.10677083333333).toInt()
        lp.height = lp.width

        // Dynamically adjust play / Pause (= Ⅱ) button size
        lp = binding.playPause.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.08541666666667).toInt()
        lp.height = (mDm.heightPixels *
                0.1212962962963).toInt()

        // Dynamically adjust left panel position and size
        lp = binding.leftPanel.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.36197916666667).toInt()
        lp.height = (mDm.heightPixels *
                0.59351851851852).toInt()
        lp.leftMargin = (mDm.widthPixels *
                0.02916666666667).toInt()
        lp.topMargin = (mDm.heightPixels *
                0.34444444444444).toInt()

        // Dynamically adjust trace map position and size
        lp = binding.mapContainer.layoutParams as RelativeLayout.LayoutParams
        lp.width = (mDm.widthPixels *
                0.41510416666667).toInt()
        lp.height = (mDm.heightPixels *
                0.67222222222222).toInt()
        lp.leftMargin = (mDm.widthPixels *
                0.003125).toInt()
        lp.topMargin = (mDm.heightPixels *
                0.32222222222222).toInt()

        // Hiding removes the map from the provider before hiding the container. Showing makes the
        // container visible, adds the map and draws the selected session's trip.
        binding.mapButton.setOnClickListener { v: View ->
            if (mIsMapShow) {
                mIsMapShow = false
                mMapProvider.removeMap()
                binding.mapContainer.visibility = View.GONE
                v.setBackgroundResource(0)
            } else {
                mIsMapShow = true
                binding.mapContainer.visibility = View.VISIBLE
                mMapProvider.addMap()
                // No session is selected while the library is empty or still loading.
                mSessions?.getOrNull(mSelID)?.let { mMapProvider.showSessionTrip(it) }
                v.setBackgroundResource(R.drawable.map_selected)
            }
        }

        // Initialize video player
        binding.videoView.setOnCompletionListener(mOnCompletionListener)
        binding.videoView.setOnPreparedListener(mOnPreparedListener)

        // Show or hide media control panel
        binding.videoPanel.setOnClickListener { v: View? ->
            if (mVideoActive) {
                // The timestamp restarts the 3000 ms countdown after which the timer hides the
                // panel.
                mMediaControlActiveTime = System.currentTimeMillis()
                binding.mediaControlPanel.visibility = View.VISIBLE
            }
        }

        // Zoom button click function
        // Switch between small display mode and full screen mode
        binding.zoom.setOnClickListener { v: View? ->
            mbFullScreen = !mbFullScreen
            // Full screen makes the panel cover the display and sizes the video view to the
            // aspect-fitted size from selectSession. Leaving full screen restores the windowed
            // panel and the preview-sized view.
            val lp = binding.videoPanel.layoutParams as RelativeLayout.LayoutParams
            if (mbFullScreen) {
                lp.width = mDm.widthPixels
                lp.height = mDm.heightPixels
                lp.rightMargin = 0
                lp.bottomMargin = 0

                // These are 0 until a session with a preview has been selected.
                binding.videoView.layoutParams.width = mFullScreenWidth
                binding.videoView.layoutParams.height = mFullScreenHeight
                binding.videoPanel.setBackgroundColor(Color.BLACK)
                binding.zoom.setBackgroundResource(R.drawable.zoomdown)
            } else {
                mVideoMaxWidth = (mDm.widthPixels *
                        0.57395833333333).toInt()
                lp.width = mVideoMaxWidth
                mVideoMaxHeight = (mDm.heightPixels *
                        0.67037037037037).toInt()
                lp.height = mVideoMaxHeight
                lp.rightMargin = (mDm.widthPixels *
                        0.00260416666667).toInt()
                lp.bottomMargin = (mDm.heightPixels *
                        0.00648148148148).toInt()

                binding.videoView.layoutParams.width = mWindowWidth
                binding.videoView.layoutParams.height = mWindowHeight
                binding.videoPanel.setBackgroundResource(0)
                binding.zoom.setBackgroundResource(R.drawable.zoomup)
            }
        }

        // Progress bar updating control
        binding.seekVideo.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and for progress set in code, such as the timer tick. Both set
            // mCurPosition from the whole-second progress; for example, progress 65 gives 65000
            // ms. Only changes made by the user keep the controls on screen.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                mCurPosition = progress * 1000L
                binding.curPosition.text = formatTime(mCurPosition)

                if (fromUser) {
                    mMediaControlActiveTime = System.currentTimeMillis()
                    binding.mediaControlPanel.visibility = View.VISIBLE
                }
            }

            // Pausing during a drag stops the timer tick from moving the bar under the finger. The
            // new position is applied in onStopTrackingTouch.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Suspend video
                if (binding.videoView.isPlaying) {
                    binding.videoView.pause()
                }
                mMediaControlActiveTime = System.currentTimeMillis()
                binding.mediaControlPanel.visibility = View.VISIBLE
            }

            // Applies the drag only while a video is active; before the first play the bar moves
            // but nothing is loaded. The position is mapped to a clip, whose file is loaded if it
            // differs from the current one, and the video seeks to the offset inside it. Example:
            // progress 130 gives 130000, and in a clip starting at 120000 the seek is to 10000.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mVideoActive) {
                    mCurPosition = seekBar.progress * 1000L

                    // With no session, or no clip at the position, the method returns here without
                    // refreshing the controls' timestamp.
                    val session = mSessions?.getOrNull(mSelID) ?: return
                    val newClip = session.getClipFromPosition(mCurPosition) ?: return

                    // Load video associated with this clip
                    if (newClip != mCurClip) {
                        mCurClip = newClip
                        mLocationRecord = newClip.locationRecord
                        binding.videoView.stopPlayback()
                        binding.videoView.setVideoPath(newClip.videoFile?.absolutePath)
                    }
                    binding.videoView.seekTo((mCurPosition - newClip.startPosition).toInt())
                    binding.videoView.start()
                    binding.playPause.setBackgroundResource(R.drawable.pause_button)
                    binding.roundPlayButton.visibility = View.GONE
                    // The clip or the position may have jumped, so the track is searched from
                    // scratch rather than onward.
                    followTrack()
                    updateVideoInfo()
                }

                mMediaControlActiveTime = System.currentTimeMillis()
                binding.mediaControlPanel.visibility = View.VISIBLE
            }
        })

        //Round play button click handling
        binding.roundPlayButton.setOnClickListener { v: View ->
            if (!mVideoActive) {
                // The first press plays the current clip's file from its start, with a spinner
                // until onPrepared. Later presses, after a pause, resume at mCurPosition within
                // the current clip.
                binding.loadProgressBar.visibility = View.VISIBLE
                binding.videoView.setVideoPath(mCurClip?.videoFile?.absolutePath)
                binding.videoView.start()
                mVideoActive = true
                v.visibility = View.GONE
                mMediaControlActiveTime = System.currentTimeMillis()
                binding.mediaControlPanel.visibility = View.VISIBLE
            } else {
                binding.videoView.seekTo((mCurPosition - mCurClip!!.startPosition).toInt())
                binding.videoView.start()
                binding.playPause.setBackgroundResource(R.drawable.pause_button)
                binding.roundPlayButton.visibility = View.GONE
            }
        }

        // Pausing stores the clip's start plus the view's position, so resuming seeks back to
        // exactly that session position. Both branches dereference mCurClip and so need a selected
        // clip.
        binding.playPause.setOnClickListener { v: View? ->
            if (binding.videoView.isPlaying) {
                mCurPosition = mCurClip!!.startPosition + binding.videoView.currentPosition
                binding.videoView.pause()
                binding.playPause.setBackgroundResource(R.drawable.play_button)
                binding.roundPlayButton.visibility = View.VISIBLE
            } else {
                binding.videoView.seekTo((mCurPosition - mCurClip!!.startPosition).toInt())
                binding.videoView.start()
                binding.playPause.setBackgroundResource(R.drawable.pause_button)
                binding.roundPlayButton.visibility = View.GONE
            }
            mMediaControlActiveTime = System.currentTimeMillis()
            binding.mediaControlPanel.visibility = View.VISIBLE
        }

        // Cache parameters for the thumbnails, stored under THUMBS_CACHE_DIR, with a memory cache
        // share of 0.10.
        val cacheParams = ImageCache.ImageCacheParams(this, THUMBS_CACHE_DIR)
        cacheParams.setMemCacheSizePercent(0.10f)
        // Built with mThumbWidth, so it must follow the size computation above. Its cache is
        // cleared right after it is attached.
        mThumbImageFetcher = ImageFetcher(this, mThumbWidth).apply {
            setLoadingImage(R.drawable.empty_photo)
        }.also {
            it.addImageCache(supportFragmentManager, cacheParams)
            it.setImageFadeIn(true)
            it.clearCache()
        }

        // Reselecting the current thumbnail does nothing, so playback is not reset; any other
        // position selects that session.
        binding.sessionThumbs.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                if (mSelID != position) {
                    selectSession(position)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })
        // Loads the sessions off the main thread. The result attaches the adapter, starts the
        // timer and selects the first session.
        ScanLibraryTask().execute()
        this.binding = binding
    }

    override fun onResume() {
        super.onResume()
        // Lets the fetcher run its tasks while the activity is visible.
        mThumbImageFetcher!!.setExitTasksEarly(false)
    }

    override fun onPause() {
        super.onPause()
        // While the activity is paused, the fetcher is told to end its tasks early, and its cache
        // is flushed.
        mThumbImageFetcher!!.setExitTasksEarly(true)
        mThumbImageFetcher!!.flushCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the timer thread after its current sleep, and makes any scan result that arrives
        // later do nothing.
        mTimerQuit = true
        mMapProvider.destroy()
        mThumbImageFetcher!!.clearCache()
        // Closes the track files that the clips keep open for playback.
        mSessions?.forEach { session -> session.clips.forEach { it.mLocationRecord?.close() } }
    }

    /**
     * Makes the session at index current. It stops playback and resets to position 0, sizes the
     * video view to the session preview and computes the full-screen size. It then redraws the
     * thumbnails, fills in durations, statistics and place names, and redraws the trip if the map
     * is shown. mSelID is stored first, so a missing session or preview leaves the index selected
     * but returns before the later views are updated.
     */
    private fun selectSession(index: Int) {
        mSelID = index
        mCurPosition = 0
        mVideoActive = false
        binding?.let { binding ->
            if (binding.videoView.isPlaying) {
                binding.videoView.stopPlayback()
            }
            binding.roundPlayButton.visibility = View.VISIBLE
            binding.mediaControlPanel.visibility = View.GONE
            binding.loadProgressBar.visibility = View.GONE
            binding.playPause.setBackgroundResource(R.drawable.play_button)

            val session = mSessions?.getOrNull(mSelID) ?: return

            // Load the session preview
            val bm =
                session.getPreview(mVideoMaxWidth, mVideoMaxHeight) ?: return

            // Size the video view to the preview
            mWindowWidth = bm.width
            binding.videoView.layoutParams.width = mWindowWidth
            mWindowHeight = bm.height
            binding.videoView.layoutParams.height = mWindowHeight
            binding.videoView.setBackgroundDrawable(BitmapDrawable(resources, bm))

            // The full-screen size keeps the preview's aspect ratio: height fills the screen when
            // the preview is narrower than the screen, and width fills it otherwise. Example: on a
            // 1920x1200 screen (1.6), a 480x360 preview (1.33) gives 1600x1200, and a 640x360
            // preview (1.78) gives 1920x1080.
            val windowAspectRatio = mWindowWidth.toFloat() / mWindowHeight
            val screenAspectRatio = mDm.widthPixels.toFloat() / mDm.heightPixels
            if (windowAspectRatio < screenAspectRatio) {
                // Height is driven
                mFullScreenHeight = mDm.heightPixels
                mFullScreenWidth =
                    (mFullScreenHeight * (mWindowWidth.toFloat() / mWindowHeight)).toInt()
            } else {
                // Width is driven
                mFullScreenWidth = mDm.widthPixels
                mFullScreenHeight =
                    (mFullScreenWidth * (mWindowHeight.toFloat() / mWindowWidth)).toInt()
            }

            // Refresh thumbnails to show the new selection
            mThumbAdapter.notifyDataSetChanged()

            // Update duration and position info
            binding.totalDuration.text = formatTime(session.duration)
            binding.curPosition.text = formatTime(mCurPosition)

            // Find the clip at the current position, and its track
            mCurClip = session.getClipFromPosition(mCurPosition)
            mLocationRecord = mCurClip?.locationRecord
            followTrack()

            if (mCurClip != null) {
                // The bar counts whole seconds of the whole session; for example, a 95500 ms
                // session gives max 95. With no clip at position 0, the bar keeps its previous
                // range.
                binding.seekVideo.max = (session.duration / 1000).toInt()
                binding.seekVideo.progress = 0
            }

            // Update video metadata info
            updateVideoInfo()

            // Update session statistics
            updateSessionState()

            // Place names arrive later, through the map provider's look-up; until then, or when a
            // track cannot be read, the labels show none rather than the previous session's.
            binding.startingPoint.text = ""
            binding.endingPoint.text = ""
            try {
                // Either point is null when the session has no such track, and the names arrive
                // later through the listeners.
                mMapProvider.searchLocationName(session.getOldestLocationRecordInSession()?.getStartPoint(),
                    object : GetLocationNameListener {
                        override fun onGetLocationName(location: String) {
                            binding.startingPoint.text = location
                        }
                    })
                mMapProvider.searchLocationName(session.getLatestLocationRecordInSession()?.getEndPoint(),
                    object : GetLocationNameListener {
                        override fun onGetLocationName(location: String) {
                            binding.endingPoint.text = location
                        }
                    })
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Opening the map later draws the trip from the map button's handler instead.
            if (mIsMapShow) mMapProvider.showSessionTrip(session)
        }
    }

    /**
     * Finds the current clip's track point at the playback position, searching onwards from the
     * last one found when next is set, and moves the map's player marker there.
     */
    private fun followTrack(next: Boolean = false) {
        // Offset of the session position inside the current clip, or the session position itself
        // when there is no clip. Example: 65000 in a clip starting at 60000 gives 5000.
        val offset = mCurPosition - (mCurClip?.startPosition ?: 0)
        mCurLocation = if (next) mLocationRecord?.seekToNext(offset) else mLocationRecord?.seekTo(offset)
        // The marker moves only when a point was found and the map is shown; otherwise it stays
        // where it was.
        if (mCurLocation != null && mIsMapShow) mMapProvider.setPlayerPosition(mCurLocation)
    }

    /**
     * The wall-clock time at the playback position, and the speed, distance so far, heading and
     * altitude of the current clip's track there; north, 0 and 0 where the track has no point.
     */
    private fun updateVideoInfo() {
        // Does nothing before the binding is set.
        binding?.apply {
            val record = mLocationRecord
            val location = mCurLocation
            val sb = StringBuilder()
            if (record != null) {
                // Adds the view's position inside the clip file to the track's start time; for
                // example, five seconds into the file shows startTime plus 5000 ms.
                sb.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
                    .format(Date(record.startTime + videoView.currentPosition)))
                sb.append("\n")
            }
            // Speed is multiplied by 3.6 and truncated; for example, 10.0 gives 36.
            sb.append(((location?.mSpeed ?: 0f) * 3.6).toInt())
            sb.append(getString(R.string.speed_unit))
            sb.append("  ")
            // Distance covered before this clip plus the distance within it.
            sb.append(formatDistance((record?.currentDistance ?: 0.0) + (mCurClip?.startDistance ?: 0.0),
                getString(R.string.km), getString(R.string.meter)))
            sb.append("\n")
            sb.append(HelperClass.degreeToOrientation(this@LibraryActivity, location?.mOrientation ?: 0f))
            sb.append("  ")
            sb.append((location?.mOrientation ?: 0f).toInt().toString() + "°")
            sb.append("\n")
            sb.append(getString(R.string.altitude))
            sb.append(" " + (location?.mAltitude ?: 0.0).toInt())
            sb.append(getString(R.string.meter))
            videoInfo.text = sb.toString()
        }
    }

    /**
     * Fills in the selected session's start and end times, distance, duration and speeds. It
     * returns without change when the binding or the session is missing.
     */
    private fun updateSessionState() {
        val binding = binding ?: return

        val session = mSessions?.getOrNull(mSelID) ?: return

        // Update date metadata information
        binding.startingTime.text = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.MEDIUM
        ).format(session.getOldestClipInSession()?.startTime)
        binding.endingTime.text = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.MEDIUM
        ).format(
            session.getLatestClipInSession()?.endTime
        )

        // Update session metadata info
        val tripDistance = session.tripDistance
        val tripDuration = session.duration
        binding.sessionDistance.text = formatDistance(
            tripDistance,
            getString(R.string.km),
            getString(R.string.meter)
        )
        binding.sessionDuration.text = formatTime(tripDuration)
        // Distance over 1000, divided by the duration in milliseconds over 3600000, then
        // truncated; for example, 30000 over 1800000 ms gives 30 / 0.5 = 60. A zero duration
        // divides by float zero. A positive distance then gives infinity, which converts to
        // Int.MAX_VALUE and is clamped to 240, and a zero distance gives NaN, which converts to 0.
        var averageSpeed = (tripDistance / 1000 / (tripDuration.toFloat() / 3600000)).toInt()
        // Each speed shown here is clamped to the range 0 to 240.
        if (averageSpeed > 240) averageSpeed = 240
        if (averageSpeed < 0) averageSpeed = 0
        binding.sessionAverageSpeed.text =
            averageSpeed.toString() + getString(R.string.speed_unit)

        var maxSpeed = (session.maxSpeed * 3.6).toInt()
        if (maxSpeed > 240) maxSpeed = 240
        if (maxSpeed < 0) maxSpeed = 0
        binding.sessionMaxSpeed.text = maxSpeed.toString() + getString(R.string.speed_unit)

        var minSpeed = (session.minSpeed * 3.6).toInt()
        if (minSpeed > 240) minSpeed = 240
        if (minSpeed < 0) minSpeed = 0
        // A minimum at the cap of 240 is shown as 0.
        if (minSpeed == 240) minSpeed = 0
        binding.sessionMinSpeed.text = minSpeed.toString() + getString(R.string.speed_unit)
    }

    /**
     * Fetches the sessions on a background thread and applies them on the main thread.
     */
    inner class ScanLibraryTask : AsyncTask<Void?, Void?, Array<Session>?>() {
        override fun doInBackground(vararg params: Void?): Array<Session>? {
            // Null when there is no session manager; onPostExecute then stores null and shows
            // nothing.
            return ApplicationEx.sessionManager?.sessions
        }

        override
        fun onPostExecute(sessions: Array<Session>?) {
            // After onDestroy nothing is shown, and the timer must stay stopped.
            if (mTimerQuit) return
            // Stored before the adapter is attached, so getCount sees the loaded sessions.
            mSessions = sessions
            mSessions?.let { mSessions ->
                binding?.sessionThumbs?.adapter = mThumbAdapter

                // If the manager or either total is missing, the method returns here, before the
                // timer starts and before any session is selected.
                val totalDistance =
                    ApplicationEx.sessionManager?.getTotalDistance(mSessions) ?: return
                val totalDuration =
                    ApplicationEx.sessionManager?.getTotalDuration(mSessions) ?: return

                // Summary built from localized strings: the session count, the total distance,
                // then the total duration, separated by commas.
                val sb = StringBuilder()
                sb.append(getText(R.string.a_total_of))
                sb.append(" ")
                sb.append(mSessions.size)
                sb.append(" ")
                sb.append(getText(R.string.trips))
                sb.append(", ")
                sb.append(
                    formatDistance(
                        totalDistance,
                        getString(R.string.km),
                        getString(R.string.meter)
                    )
                )
                sb.append(", ")
                sb.append(getString(R.string.duration))
                sb.append(": ")
                sb.append(formatTime(totalDuration))
                findViewById<TextView>(R.id.allSessionStatistic).text = sb.toString()

                // Cleared before start so the loop runs. A Thread can be started only once, and
                // this point is reached only from the single scan started in onCreate.
                mTimerQuit = false
                mTimerThread.start() // Start to refresh timer

                // An empty library shows the totals but selects nothing, leaving mSelID at -1.
                if (mSessions.size > 0) {
                    selectSession(0) // Select the first session
                }
            }
        }
    }

    companion object {
        private const val IMAGE_CACHE_DIR = "images"

        /**
         * Message codes that the handler switches on; they only need to differ from each other.
         */
        private const val MSG_UPDATE_TIMER = 1
        private const val MSG_MEDIA_CONTROL_PANEL_HIDE = 0
        /**
         * Directory name passed to the thumbnail cache parameters in onCreate.
         */
        private const val THUMBS_CACHE_DIR = "thumbs"
    }
}
