/*
 * Builds a settings popup where the user picks a storage cap, a clip length and a video quality.
 * Each value is read from the default SharedPreferences and written back with commit. The storage
 * slider maps 0–100 onto the range between ApplicationEx.MINIMAL_STORAGE and the free external
 * space. The clip-length and quality rows open PopupVideoClipLengthSelect and PopupVideoQuality,
 * whose listeners receive the tapped row index. mMaxStorage and mVideoQuality feed
 * refreshEstimatedRecordingTime, which runs again whenever either changes; when free space is
 * below the minimum, only the storage labels are set and the slider is disabled.
 */
package com.zenrimex.mocorder.core

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.zenrimex.mocorder.core.ui.PopupResultListener
import com.zenrimex.mocorder.core.ui.PopupWnd
import com.zenrimex.mocorder.core.utils.FileUtil
import com.zenrimex.mocorder.core.utils.HelperClass

class PopupSettings(context: Context?, parent: View?) : PopupWnd(context!!, parent, R.layout.popup_settings) {

    /**
     * Passed to PopupVideoQuality, so row indices chosen there resolve against the same profile
     * list here.
     */
    val mProfileSelector = CamcorderProfileSelector()

    internal lateinit var mPrefs: SharedPreferences

    //user selected video clip length
    private var mVideoClipLength: Int = 0
    //user selected video quality

    internal var mVideoQuality: Int = 0
    //max storage byte
    private var mMaxStorage: Long = 0
    /**
     * Free space above the minimum, in bytes, and the width of the slider's range: a cap chosen on
     * the slider lies between MINIMAL_STORAGE and the free space measured when the popup was
     * built.
     */
    private var mMoreStorage: Long = 0

    internal lateinit var mTvVideoQualityName: TextView
    internal lateinit var mTvVideoQualityHint: TextView

    /**
     * Looked up during construction, like the views found in init.
     */
    internal val mTvClipLength: TextView = mPopupView.findViewById(R.id.selectedClipLength)

    private val mTvSelected: TextView

    private lateinit var mEstimatedRecordTime: TextView

    /**
     * Needs mVideoQuality, mMaxStorage and mEstimatedRecordTime to be set first; the time is
     * formatted with the localized hour and minute units.
     */
    internal fun refreshEstimatedRecordingTime() {
        val profile = mProfileSelector.getVideoProfileFromQualityID(mVideoQuality)!!
        val timeKey = mContext.getText(R.string.estimatedRecordTime)
        // Divides the cap by the profile's bytes per hour and converts hours to milliseconds; for
        // example, a 2 GB cap at 1 GB per hour gives 2 h, which is 7,200,000 ms.
        val timeInMS = mMaxStorage.toFloat() / profile.sizePerHour * 60 * 60 * 1000

        val timeSeg = HelperClass.formatTime(timeInMS.toLong(),
                mContext.getString(R.string.hour),
                mContext.getString(R.string.minute))
        mEstimatedRecordTime.text = timeKey.toString() + timeSeg
    }

    init {
        val tvHighest = mPopupView.findViewById<TextView>(R.id.maxStorageHighest)
        val tvLowest = mPopupView.findViewById<TextView>(R.id.maxStorageLowest)
        mTvSelected = mPopupView.findViewById(R.id.maxStorageSelected)
        val sbStorage = mPopupView.findViewById<SeekBar>(R.id.maxStorageSlider)

        val availableExternalMemorySize = FileUtil.getAvailableExternalMemorySize()

        // Below the minimum, only the labels are set: no listeners are attached and no preferences
        // are read.
        if (availableExternalMemorySize < ApplicationEx.MINIMAL_STORAGE) {
            tvHighest.text = ""
            tvLowest.text = ""
            mTvSelected.text = mContext.getText(R.string.storage_unavailable)
            sbStorage.isEnabled = false
        } else {
            tvHighest.text = FileUtil.formatFileSize(availableExternalMemorySize, false)
            tvLowest.text = FileUtil.formatFileSize(ApplicationEx.MINIMAL_STORAGE, false)
            sbStorage.max = 100
            mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext)
            mMoreStorage = availableExternalMemorySize - ApplicationEx.MINIMAL_STORAGE
            // With nothing saved, the cap defaults to the middle of the range, which puts the
            // slider at 50.
            mMaxStorage = mPrefs.getLong(ApplicationEx.MAX_STORAGE_BYTE, ApplicationEx.MINIMAL_STORAGE + mMoreStorage / 2)
            // Inverse of the listener's mapping: with mMoreStorage at 1000 MB and a saved cap 250
            // MB above the minimum, progress is 25. It is set before the listener is attached, so
            // it cannot call refreshEstimatedRecordingTime while the quality views are still
            // unassigned.
            sbStorage.progress = ((mMaxStorage - ApplicationEx.MINIMAL_STORAGE).toFloat() / mMoreStorage * 100).toInt()
            mTvSelected.text = FileUtil.formatFileSize(mMaxStorage, false)

            sbStorage.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress 25 gives MINIMAL_STORAGE plus a quarter of mMoreStorage; while
                    // dragging, only the label and the estimate change.
                    mMaxStorage = ((progress.toFloat() / 100) * mMoreStorage + ApplicationEx.MINIMAL_STORAGE).toLong()
                    mTvSelected.text = FileUtil.formatFileSize(mMaxStorage, false)
                    refreshEstimatedRecordingTime()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                // The cap is saved once, when the drag ends, rather than on every progress step.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mMaxStorage = ((seekBar.progress.toFloat() / 100) * mMoreStorage + ApplicationEx.MINIMAL_STORAGE).toLong()
                    mTvSelected.text = FileUtil.formatFileSize(mMaxStorage, false)

                    val editor = mPrefs.edit()
                    editor.putLong(ApplicationEx.MAX_STORAGE_BYTE, mMaxStorage)
                    editor.commit()
                    refreshEstimatedRecordingTime()
                }
            })
            mPopupView.findViewById<View>(R.id.clipLayout).setOnClickListener {
                val popupVideoClipLengthSelect = PopupVideoClipLengthSelect(mContext, mParentView)
                popupVideoClipLengthSelect.setResultListener(object : PopupResultListener {
                    override fun onResultListener(result: Int) {
                        val editor = mPrefs.edit()
                        // Indices 0, 1 and 2 follow the row order in PopupVideoClipLengthSelect;
                        // any other value changes nothing, and the commit writes no new entry.
                        if (result == 0) {
                            mTvClipLength.text = mContext.getText(R.string.three_min)
                            editor.putInt(ApplicationEx.MAX_DURATION_MS, ApplicationEx.VIDEO_CLIP_LENGTH_3MIN)
                        } else if (result == 1) {
                            mTvClipLength.text = mContext.getText(R.string.five_min)
                            editor.putInt(ApplicationEx.MAX_DURATION_MS, ApplicationEx.VIDEO_CLIP_LENGTH_5MIN)
                        } else if (result == 2) {
                            mTvClipLength.text = mContext.getText(R.string.ten_min)
                            editor.putInt(ApplicationEx.MAX_DURATION_MS, ApplicationEx.VIDEO_CLIP_LENGTH_10MIN)
                        }

                        editor.commit()
                    }
                })
                popupVideoClipLengthSelect.show()
            }


            // The stored value is a duration constant, not a row index; a value matching none of
            // the three leaves the label as laid out.
            mVideoClipLength = mPrefs.getInt(ApplicationEx.MAX_DURATION_MS, ApplicationEx.VIDEO_CLIP_LENGTH_5MIN)
            if (mVideoClipLength == ApplicationEx.VIDEO_CLIP_LENGTH_3MIN) {
                mTvClipLength.text = mContext.getText(R.string.three_min)
            } else if (mVideoClipLength == ApplicationEx.VIDEO_CLIP_LENGTH_5MIN) {
                mTvClipLength.text = mContext.getText(R.string.five_min)
            } else if (mVideoClipLength == ApplicationEx.VIDEO_CLIP_LENGTH_10MIN) {
                mTvClipLength.text = mContext.getText(R.string.ten_min)
            }

            mPopupView.findViewById<View>(R.id.qualityLayout).setOnClickListener {
                val popupVideoQuality = PopupVideoQuality(mContext, mParentView, mProfileSelector)
                popupVideoQuality.setResultListener(object : PopupResultListener {
                    override fun onResultListener(result: Int) {
                        // result is a row position in PopupVideoQuality, which lists profiles by
                        // the same index, while the value stored is the profile's quality ID.
                        val profile = mProfileSelector.getProfile(result)
                        mVideoQuality = profile.quality
                        mTvVideoQualityName.text = profile.qualityShortName
                        val sizeKey = mContext.getText(R.string.esitimatedSizePerHour)
                        val sizeValue = FileUtil.formatFileSize(profile.sizePerHour, false)
                        mTvVideoQualityHint.text = sizeKey.toString() + sizeValue

                        val editor = mPrefs.edit()
                        editor.putInt(ApplicationEx.VIDEO_CLIP_QUALITY, mVideoQuality)
                        editor.commit()

                        // Sent after commit, which writes synchronously, so receivers that read
                        // the preference see the new quality.
                        val intent = Intent(ApplicationEx.RESOLUTION_CHANGED_BROADCAST)
                        mContext.sendBroadcast(intent)

                        refreshEstimatedRecordingTime()
                    }
                })
                popupVideoQuality.show()
            }


            val defaultQuality = mProfileSelector.getDefaultProfileID()
            // The stored quality ID is read back through getVideoProfileFromQualityID, not
            // getProfile.
            mVideoQuality = mPrefs.getInt(ApplicationEx.VIDEO_CLIP_QUALITY, defaultQuality)

            val profile = mProfileSelector.getVideoProfileFromQualityID(mVideoQuality)!!
            mTvVideoQualityName = mPopupView.findViewById(R.id.selectedResolution)
            mTvVideoQualityHint = mPopupView.findViewById(R.id.videoHint)
            mTvVideoQualityName.text = profile.qualityShortName

            val sizeKey = mContext.getText(R.string.esitimatedSizePerHour)
            val sizeValue = FileUtil.formatFileSize(profile.sizePerHour, false)
            mTvVideoQualityHint.text = sizeKey.toString() + sizeValue

            // Must be assigned before the first refresh, which writes to it.
            mEstimatedRecordTime = mPopupView.findViewById(R.id.estimatedRecordTime)
            refreshEstimatedRecordingTime()
        }
    }
}
