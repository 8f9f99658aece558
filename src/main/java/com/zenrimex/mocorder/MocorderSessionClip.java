/*
 * Models one recorded clip as a pair of files in a session directory: a video (.mp4) and a
 * location log (.mcd). Both files are named by the clip's start time in the shared yyyyMMdd_HHmmss
 * format. init builds both paths and creates the directory when it is missing. The end time comes
 * from decoding the location log and the duration from the video's metadata. Because names resolve
 * only to the second, two clips started within the same second map to the same files.
 */
package com.zenrimex.mocorder;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class MocorderSessionClip {
    public final static String VIDEO_SUFFIX = "mp4";
    public final static String LOCATION_SUFFIX = "mcd";
    private File mVideoFile;
    private File mLocationFile;


    public File getVideoFile() {
        return mVideoFile;
    }

    public File getLocationFile() {
        return mLocationFile;
    }


    /**
     * Start time and the seq passed to init; mStartDistance stays 0 unless the four-argument
     * constructor is used.
     */
    private Date mStartTime;
    private long mStartPosition;
    private double mStartDistance;

    public void setStartPosition(long pos) {
        mStartPosition = pos;
    }

    public long getStartPosition() {
        return mStartPosition;
    }

    public double getStartDistance() {
        return mStartDistance;
    }

    public MocorderSessionClip(File session, Date date, long seq) {
        init(session, date, seq);
    }

    public MocorderSessionClip(File session, Date date, long seq, double start_distance) {
        init(session, date, seq);
        mStartDistance = start_distance;
    }

    public void init(File session, Date date, long seq) {
        String timeStamp = MocorderSessionManager.mDateFormat.format(date);

        // A directory that cannot be created is only logged; the file paths are still built below.
        if (!session.exists()) {
            if (!session.mkdirs()) {
                Log.d("MocorderSessionClip", "failed to create directory");
            }
        }
        mVideoFile = new File(session.getAbsolutePath() + File.separator + timeStamp + "." + VIDEO_SUFFIX);
        mLocationFile = new File(session.getAbsolutePath() + File.separator + timeStamp + "." + LOCATION_SUFFIX);

        mStartTime = date;
        mStartPosition = seq;

    }

    public void deleteItself() {
        mVideoFile.delete();
        mLocationFile.delete();
    }

    public Date getStartTime() {
        return mStartTime;
    }

    /**
     * Returns milliseconds since the epoch. Decodes the location log anew on each call, bypassing
     * the cached mLocationRecord, and closes it before reading the end time. When decoding yields
     * null or throws IOException the start time is used, so a clip whose log can't be decoded ends
     * where it starts.
     */
    public long getEndTime() {
        long res = 0;
        try {
            LocationRecord locationRecord = null;
            locationRecord = LocationRecord.decode(mLocationFile);
            if (locationRecord != null) {
                locationRecord.close();
                res = locationRecord.getEndTime();
            } else {
                res = mStartTime.getTime();
            }
        } catch (IOException e) {
            e.printStackTrace();
            res = mStartTime.getTime();
        }

        return res;
    }

    /**
     * A zero-length video returns 0 without reading metadata. Otherwise the duration metadata
     * string, in milliseconds, is parsed; a video without one, e.g. cut off, returns 0.
     */
    public long getVideoDuration() {
        long res = 0;
        if(mVideoFile.length()!=0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mVideoFile.getAbsolutePath());
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (time != null)
                    res = Long.decode(time);
            } finally {
                retriever.release();
            }
        }
        return res;
    }

    LocationRecord mLocationRecord;

    /**
     * Decodes once and caches the result; a null result or an IOException leaves the cache empty,
     * so the next call tries again.
     */
    public LocationRecord getLocationRecord() {
        if (mLocationRecord == null) {
            try {
                mLocationRecord = LocationRecord.decode(mLocationFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return mLocationRecord;
    }

    public boolean after(MocorderSessionClip sd) {
        return mStartTime.after(sd.getStartTime());
    }

    /**
     * Clips count as equal when their start positions match, regardless of files or times; this
     * overloads rather than overrides equals(Object).
     */
    public boolean equals(MocorderSessionClip sd) {
        return mStartPosition == sd.getStartPosition();
    }
}
