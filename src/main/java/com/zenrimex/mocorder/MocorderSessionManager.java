/*
 * Manages a pool directory whose subdirectories are recording sessions, each named by its creation
 * time. New clips go into the latest session unless its last clip ended more than ten minutes ago,
 * in which case a fresh session is started. Storage accounting compares the pool's size with a cap
 * from shared preferences and deletes the oldest session's oldest clip until enough room is left.
 * Listing sorts session directories by name, which matches creation order because of the timestamp
 * format.
 */
package com.zenrimex.mocorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrimex.utils.FileUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MocorderSessionManager {
    private final static String TIME_FORMAT = "yyyyMMdd_HHmmss";
    /**
     * Shared with MocorderSessionClip to name clip files, so session and clip names use the same
     * fixed-width, largest-unit-first form.
     */
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat(TIME_FORMAT);

    private static final String TAG = "MocorderSessionPools";

    private File mSessionPoolDir;

    public MocorderSessionManager(File dir) {
        mSessionPoolDir = dir;
        if (!mSessionPoolDir.exists()) {
            mSessionPoolDir.mkdirs();
        }
    }

    /**
     * 10 × 60 × 1000 = 600000 ms, ten minutes.
     */
    private final static long SESSION_THRESHOLD_TIME = 10 * 60 * 1000;

    public MocorderSessionClip generateLatestSessionClip() {
        MocorderSession ret = getLatestSession();
        if (ret == null) {
            ret = generateLatsetSession();
        } else {

            Date curDate = new Date();
            // Example: if the latest session's last clip ended at 12:00:00 and it is now 12:10:01,
            // the gap exceeds 600000 ms and a new session is started; at 12:09:59 the clip joins
            // the existing session.
            if (curDate.getTime() - ret.getLatestClipInSession().getEndTime() > SESSION_THRESHOLD_TIME) {
                ret = generateLatsetSession();
            }
        }
        return ret.generateLatestClip();
    }

    /**
     * Only the File object is created here; this method does not make the directory itself. A
     * ParseException is printed and null is returned.
     */
    public MocorderSession generateLatsetSession() {
        String timeStamp = new SimpleDateFormat(TIME_FORMAT).format(new Date());
        File newSession = new File(mSessionPoolDir + File.separator + timeStamp);
        MocorderSession res = null;
        try {
            res = new MocorderSession(newSession);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    private MocorderSession getLatestSession() {
        MocorderSession res = null;
        File[] allFiles = mSessionPoolDir.listFiles();
        MocorderSession temp;
        // Plain files are ignored, and directories whose MocorderSession construction throws
        // ParseException are skipped. A candidate replaces the current pick only if it is strictly
        // later by after(), so on a tie the first one listed is kept.
        for (File sess : allFiles) {
            if (sess.isDirectory()) {
                try {
                    temp = new MocorderSession(sess);
                    if (res == null) {
                        res = temp;
                    } else {
                        if (temp.after(res)) {
                            res = temp;
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }





    public long getAvailableStorageSize(Context context) {
        long lTotalAvailableSize = FileUtil.getAvailableExternalMemorySize();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a stored cap, the default is the midpoint between the minimum and the currently
        // free space, the same default PopupSettings shows; e.g. with a 100 MB minimum and 900 MB
        // free the cap is 500 MB.
        long maxAvailable = prefs.getLong(MocorderApplication.MAX_STORAGE_BYTE, (MocorderApplication.MINIMAL_STORAGE + lTotalAvailableSize) / 2);


        long lSpaceUsed = FileUtil.getFolderSize(mSessionPoolDir);

        // Room left under the cap, not on the device; it goes negative when the pool already
        // exceeds the cap.
        long lSessionPoolAvailableSize = maxAvailable - lSpaceUsed;

        // keep deleting the oldest clip until at least 100 MB are free, or nothing is left to delete
        if(lSessionPoolAvailableSize < MocorderApplication.MINIMAL_STORAGE)
        {
            MocorderSession o = getOldestSession();
            if (o == null)
                return lSessionPoolAvailableSize;
            o.deleteOldestClip();
            // Recursing re-reads free space, the cap and the folder size after each single-clip
            // deletion; it ends once the room reaches the minimum or no session is left.
            lSessionPoolAvailableSize = getAvailableStorageSize(context);
        }
        return lSessionPoolAvailableSize;
    }

    private MocorderSession getOldestSession() {
        MocorderSession res = null;
        File[] allFiles = mSessionPoolDir.listFiles();
        MocorderSession temp;
        for (File sess : allFiles) {
            if (sess.isDirectory()) {
                try {
                    temp = new MocorderSession(sess);
                    if (res == null) {
                        res = temp;
                    } else {
                        // Keeps whichever is earlier, the mirror of getLatestSession.
                        if (res.after(temp)) {
                            res = temp;
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    public MocorderSession[] getSessions() {

        List<File> mSessionFiles = new ArrayList<File>();
        File[] files = mSessionPoolDir.listFiles();

        for(File f :files)
        {
            if (f.isDirectory())
            {
                mSessionFiles.add(f);
            }
        }

        // Names are yyyyMMdd_HHmmss timestamps, so string order is chronological order, oldest
        // first.
        Collections.sort(mSessionFiles, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                return file.getName().compareTo(file2.getName());
            }
        });

        List<MocorderSession> sessions = new ArrayList<MocorderSession>();
        for (File file : mSessionFiles) {
            MocorderSession mocorderSession = null;
            try {
                mocorderSession = new MocorderSession(file);
                // Clips are scanned before the session is added; a ParseException drops that
                // directory from the result.
                mocorderSession.scanClips();
                sessions.add(mocorderSession);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return sessions.toArray(new MocorderSession[sessions.size()]);
    }

    public double getTotalDistance(MocorderSession[] sessions) {
        double totalDistance = 0;
        for (MocorderSession item : sessions) {
            totalDistance += item.getTripDistance();
        }
        return totalDistance;
    }

    public long getTotalDuration(MocorderSession[] sessions) {

        long totalDuration = 0;
        for (MocorderSession item : sessions) {
            totalDuration += item.getDuration();
        }
        return totalDuration;
    }
}
