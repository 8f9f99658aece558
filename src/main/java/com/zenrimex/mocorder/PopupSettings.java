/*
 * Settings popup for three recording preferences: the storage cap, the clip length and the video
 * quality. The constructor reads free external space. Below the minimum it shows an unavailable
 * message and disables the slider. Otherwise it loads each preference, shows its current value and
 * wires a handler that writes changes back to the default shared preferences. Every change to the
 * cap or the quality refreshes the estimated recording time, and a quality change also broadcasts
 * a resolution-changed intent.
 */
package com.zenrimex.mocorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrimex.mocorder.core.R;
import com.zenrimex.ui.PopupResultListener;
import com.zenrimex.ui.PopupWnd;
import com.zenrimex.utils.FileUtil;
import com.zenrimex.utils.HelperClass;

public class PopupSettings extends PopupWnd {

    private TextView mTvSelected;
    private long mMaxStorage;
    private long mMoreStorage;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mPrefEditor;
    private int mVideoClipLength;
    private int mVideoQuality;
    /**
     * Initialized in the field declaration, which runs after super() returns, so mPopupView is
     * already set here.
     */
    private TextView mTvClipLength = (TextView) mPopupView.findViewById(R.id.selectedClipLength);
    private TextView mTvVideoQualityName;
    private TextView mTvVideoQualityHint;

    private TextView mEstimatedRecordTime;

    CamcorderProfileSelector mProfileSelector;

    public PopupSettings(Context context, View parentView) {

        super(context, parentView, R.layout.popup_settings);

        TextView tvHighest = ((TextView) mPopupView.findViewById(R.id.maxStorageHighest));
        TextView tvLowest = ((TextView) mPopupView.findViewById(R.id.maxStorageLowest));

        mTvSelected = ((TextView) mPopupView.findViewById(R.id.maxStorageSelected));
        SeekBar sb = (SeekBar) mPopupView.findViewById(R.id.maxStorageSlider);
        long lAvailableSize = FileUtil.getAvailableExternalMemorySize();

        // All preference work below runs only in the else branch, so with too little space the
        // prefs fields stay unset.
        if(lAvailableSize < MocorderApplication.MINIMAL_STORAGE)
        {
            tvHighest.setText("");
            tvLowest.setText("");
            mTvSelected.setText(mContext.getText(R.string.storage_unavailable));
            sb.setEnabled(false);
        }
        else {
            tvHighest.setText(FileUtil.formatFileSize(lAvailableSize, false));
            tvLowest.setText(FileUtil.formatFileSize(MocorderApplication.MINIMAL_STORAGE, false));
            sb.setMax(100);

            mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            mPrefEditor = mPrefs.edit();
            // The slider maps linearly over the range from the minimum to all free space: progress
            // 0 is the minimum cap and 100 is all free space.
            mMoreStorage = lAvailableSize - MocorderApplication.MINIMAL_STORAGE;
            // The default of the minimum plus more/2 is the same midpoint MocorderSessionManager
            // uses. Example: a 100 MB minimum and 900 MB free give more = 800 MB and a 500 MB
            // default.
            mMaxStorage = mPrefs.getLong(MocorderApplication.MAX_STORAGE_BYTE, mMoreStorage / 2 + MocorderApplication.MINIMAL_STORAGE);

            // Inverse of the listener's mapping: (500 − 100) / 800 × 100 = 50 for the example
            // above. This runs before the listener is attached, so setting the initial progress
            // triggers no refresh while mProfileSelector and mEstimatedRecordTime are still null.
            sb.setProgress((int) ((float)(mMaxStorage-MocorderApplication.MINIMAL_STORAGE) / mMoreStorage * 100));
            mTvSelected.setText(FileUtil.formatFileSize(mMaxStorage, false));

            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Dragging only updates the label and the estimate; the cap is saved once the
                    // touch ends.
                    mMaxStorage = (long) (i / 100.0f * mMoreStorage + MocorderApplication.MINIMAL_STORAGE);
                    mTvSelected.setText(FileUtil.formatFileSize(mMaxStorage, false));
                    refreshEstimatedRecordingTime();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Recomputes the cap from the final progress and commits it under
                    // MAX_STORAGE_BYTE, the key MocorderSessionManager.getAvailableStorageSize
                    // reads.
                    mMaxStorage = (long) (seekBar.getProgress() / 100.0f * mMoreStorage + MocorderApplication.MINIMAL_STORAGE);
                    mTvSelected.setText(FileUtil.formatFileSize(mMaxStorage, false));
                    mPrefEditor.putLong(MocorderApplication.MAX_STORAGE_BYTE, mMaxStorage);
                    mPrefEditor.commit();
                    refreshEstimatedRecordingTime();
                }
            });

            mPopupView.findViewById(R.id.clipLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupVideoClipLengthSelect pop = new PopupVideoClipLengthSelect(mContext, mParentView);
                    pop.setResultListener(new PopupResultListener() {
                        @Override
                        public void onResultListener(int result) {
                            // The result is the row position in PopupVideoClipLengthSelect, whose
                            // rows are 3, 5 and 10 minutes in that order; any other value writes
                            // nothing, and the commit then has nothing to save.
                            switch (result) {
                                case 0:
                                    mTvClipLength.setText(mContext.getText(R.string.three_min));
                                    mPrefEditor.putInt(MocorderApplication.MAX_DURATION_MS, MocorderApplication.VIDEO_CLIP_LENGTH_3MIN);
                                    break;
                                case 1:
                                    mTvClipLength.setText(mContext.getText(R.string.five_min));
                                    mPrefEditor.putInt(MocorderApplication.MAX_DURATION_MS, MocorderApplication.VIDEO_CLIP_LENGTH_5MIN);

                                    break;
                                case 2:
                                    mTvClipLength.setText(mContext.getText(R.string.ten_min));
                                    mPrefEditor.putInt(MocorderApplication.MAX_DURATION_MS, MocorderApplication.VIDEO_CLIP_LENGTH_10MIN);
                                    break;

                            }
                            mPrefEditor.commit();
                        }
                    });
                    pop.show();

                }
            });

            mVideoClipLength = mPrefs.getInt(MocorderApplication.MAX_DURATION_MS, MocorderApplication.VIDEO_CLIP_LENGTH_5MIN);
            // Compares against the literal millisecond values 180000, 300000 and 600000; a stored
            // length matching none of them leaves the label as the layout set it.
            if (mVideoClipLength == 3 * 60 * 1000) {
                mTvClipLength.setText(mContext.getText(R.string.three_min));
            } else if (mVideoClipLength == 5 * 60 * 1000) {
                mTvClipLength.setText(mContext.getText(R.string.five_min));
            } else if (mVideoClipLength == 10 * 60 * 1000) {
                mTvClipLength.setText(mContext.getText(R.string.ten_min));
            }

            mProfileSelector = new CamcorderProfileSelector();

            mPopupView.findViewById(R.id.qualityLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupVideoQuality pop = new PopupVideoQuality(mContext, mParentView, mProfileSelector);
                    pop.setResultListener(new PopupResultListener() {
                        @Override
                        public void onResultListener(int result) {
                            // The result is a list position in PopupVideoQuality, which lists
                            // profiles by index, so getProfile(result) is the row tapped. What
                            // gets stored is the profile's Quality ID, which
                            // getVideoProfileFromQualityID later maps back to a profile.
                            CamcorderProfileSelector.VideoProfile videoProfile = mProfileSelector.getProfile(result);
                            mVideoQuality = videoProfile.Quality;
                            mTvVideoQualityName.setText(videoProfile.QualityShortName);
                            mTvVideoQualityHint.setText(mContext.getText(R.string.esitimatedSizePerHour) + FileUtil.formatFileSize(videoProfile.sizePerHour, false));
                            mPrefEditor.putInt(MocorderApplication.VIDEO_CLIP_QUALITY, mVideoQuality);
                            mPrefEditor.commit();
                            // Receivers of "com.zenrimex.resolutionChanged" learn that the quality
                            // preference changed.
                            Intent it = new Intent(MocorderApplication.RESOLUTION_CHANGED_BROADCAST);
                            mContext.sendBroadcast(it);
                            refreshEstimatedRecordingTime();
                        }
                    });
                    pop.show();

                }
            });
            // Falls back to the selector's default profile ID when no quality was ever saved.
            int defaultID = mProfileSelector.getDefaultProfileID();
            mVideoQuality= mPrefs.getInt(MocorderApplication.VIDEO_CLIP_QUALITY, defaultID);
            CamcorderProfileSelector.VideoProfile videoProfile = mProfileSelector.getVideoProfileFromQualityID(mVideoQuality);
            mTvVideoQualityName = (TextView) mPopupView.findViewById(R.id.selectedResolution);
            mTvVideoQualityHint = (TextView) mPopupView.findViewById(R.id.videoHint);
            mTvVideoQualityName.setText(videoProfile.QualityShortName);
            mTvVideoQualityHint.setText(mContext.getText(R.string.esitimatedSizePerHour) + FileUtil.formatFileSize(videoProfile.sizePerHour, false));

            mEstimatedRecordTime = (TextView) mPopupView.findViewById(R.id.estimatedRecordTime);
            // Runs last because it needs mProfileSelector, mVideoQuality, mMaxStorage and
            // mEstimatedRecordTime, all set above.
            refreshEstimatedRecordingTime();
        }
    }

    /**
     * Estimates hours as the cap divided by the size per hour, then converts to ms: a 500 MB cap
     * at 1000 MB per hour gives 0.5 h = 1800000 ms. It uses the whole cap, not the room left in
     * it, and the clip length plays no part.
     */
    private void refreshEstimatedRecordingTime()
    {
        CamcorderProfileSelector.VideoProfile profile = mProfileSelector.getVideoProfileFromQualityID(mVideoQuality);
        mEstimatedRecordTime.setText(mContext.getText(R.string.estimatedRecordTime)
                + HelperClass.formatTime((long)((float) mMaxStorage / profile.sizePerHour * 60*60*1000), mContext.getString(R.string.hour), mContext.getString(R.string.minute)));
    }
}
