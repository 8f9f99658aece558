/*
 * One recording session, kept as a directory whose name is its creation date, holding clip files
 * named by their own dates. scanClips lists the mp4 files, sorts them by name, and builds the clip
 * list with each clip's running start time and distance, plus session totals for duration,
 * distance, speed range and location count. The getters, the position lookups and the
 * location-record searches all rely on that scan. The oldest and latest clip methods,
 * deleteOldestClip and the image methods read the directory again, taking every file whose name
 * parses as a date.
 */
package com.zenrimex.mocorder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.zenrimex.utils.FileUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MocorderSession {
	private File mSessionDir;
	private Date mCreateDate;
	private long mDuration;
	private List<MocorderSessionClip> mClips;
	private float mMaxSpeed;
	private float mMinSpeed;
	private double mTripDistance;
	private long mLocationCount;
	/**
	 * Default small thumbnail size of 96 by 96, changed through setSmallThumbSize.
	 */
	private int mSmallThumbWidth = 96;
	private int mSmallThumbHeight = 96;

	/**
	 * Starting minimum for the scan, so any lower clip minimum replaces it; a session without
	 * location records reports 240.
	 */
	private static final float DEFAULT_MIN_SPEED = 240.0f;

	public float getMaxSpeed() {
		return mMaxSpeed;
	}

	public float getMinSpeed() {
		return mMinSpeed;
	}

	public double getTripDistance() {
		return mTripDistance;
	}

	public long getLocationCount() {
		return mLocationCount;
	}

	public Date getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Throws ParseException when the directory name does not parse as a date; the clip list stays
	 * empty until scanClips.
	 */
	public MocorderSession(File sessionDir) throws ParseException {
		mClips = new ArrayList<MocorderSessionClip>();
		mSessionDir = sessionDir;
		mCreateDate = MocorderSessionManager.mDateFormat.parse(mSessionDir
				.getName());
	}

	/**
	 * The new clip is dated now and starts at the session's current total duration.
	 */
	public MocorderSessionClip generateLatestClip() {
		Date now = new Date();
		MocorderSessionClip newClip = new MocorderSessionClip(mSessionDir, now,
				mDuration);
		return newClip;
	}

	/**
	 * Unparseable file names are logged and skipped; with no dated file the result is null.
	 */
	public MocorderSessionClip getLatestClipInSession() {
		File[] files = mSessionDir.listFiles();
		Date latestDate = null;
		for (File file : files) {
			if (file.isFile()) {
				String fileName;
				try {
					fileName = FileUtil.getFileNameWithoutSuffix(file.getName());
					Date curDate = MocorderSessionManager.mDateFormat
							.parse(fileName);

					if (latestDate == null)
						latestDate = curDate;
					else if (curDate.after(latestDate))
						latestDate = curDate;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		MocorderSessionClip lastClip = null;
		if (latestDate != null) {
			lastClip = new MocorderSessionClip(mSessionDir, latestDate,
					mDuration);
		}

		return lastClip;
	}

	/**
	 * Returns the first record that has locations; if none has any, the loop ends on the last
	 * clip's record, which may be null or empty, and an empty clip list gives null.
	 */
	public LocationRecord getOldestLocationRecordInSession() {
		LocationRecord locationRecord = null;
		for (MocorderSessionClip clip : mClips) {
			locationRecord = clip.getLocationRecord();
			if (locationRecord!=null)
			{
				if (locationRecord.getLocationCount() != 0)
					break;
			}
		}
		return locationRecord;
	}
	
	public LocationRecord getLatestLocationRecordInSession() {
		LocationRecord locationRecord = null;
		// Same search from the end; without a match, the first clip's record is returned.
		for (int i = mClips.size()-1;i >=0;--i) {
			locationRecord = mClips.get(i).getLocationRecord();
			if (locationRecord != null && locationRecord.getLocationCount() != 0)
				break;
		}
		return locationRecord;
	}

	public MocorderSessionClip getOldestClipInSession() {
		File[] files = mSessionDir.listFiles();
		Date oldestDate = null;
		for (File file : files) {
			if (file.isFile()) {
				String fileName;
				try {
					fileName = FileUtil.getFileNameWithoutSuffix(file.getName());
					Date curDate = MocorderSessionManager.mDateFormat
							.parse(fileName);

					if (oldestDate == null)
						oldestDate = curDate;
					else if (oldestDate.after(curDate))
						oldestDate = curDate;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		MocorderSessionClip firstClip = null;
		if (oldestDate != null) {
			// Built with start offset 0, as the oldest clip begins the session.
			firstClip = new MocorderSessionClip(mSessionDir, oldestDate, 0);
		}

		return firstClip;
	}

	public void deleteOldestClip() {
		MocorderSessionClip oldestClip = getOldestClipInSession();
		// With no dated file left, the directory itself is deleted, which File.delete does only
		// for an empty directory.
		if (oldestClip == null) {
			mSessionDir.delete();
		} else {
			oldestClip.deleteItself();
			File[] files = mSessionDir.listFiles();
			// The directory goes once the clip is gone and nothing is listed, or the listing
			// fails.
			if (files == null) {
				mSessionDir.delete();
			} else if (files.length == 0) {
				mSessionDir.delete();
			}
		}
	}

	public boolean after(MocorderSession session) {
		Date sessionDate = session.getCreateDate();
		// Strictly later; two sessions with the same date give false both ways.
		return mCreateDate.after(sessionDate);
	}

	public void setSmallThumbSize(int w, int h) {
		mSmallThumbWidth = w;
		mSmallThumbHeight = h;
	}

	public Bitmap getThumbnail() {
		// Makes a MINI_KIND frame, then crops it to the small size and recycles the first bitmap.
		Bitmap image = ThumbnailUtils.createVideoThumbnail(getOldestClipInSession()
				.getVideoFile().getAbsolutePath(),
				MediaStore.Video.Thumbnails.MINI_KIND);

		image = ThumbnailUtils.extractThumbnail(image, mSmallThumbWidth,
				mSmallThumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return image;
	}

	public Bitmap getPreview(int maxWidth, int maxHeight) {
		Bitmap image = null;
		File videoFile = getOldestClipInSession().getVideoFile();
		// A zero-length video gives a null preview.
		if (videoFile.length() != 0) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(getOldestClipInSession().getVideoFile()
						.getAbsolutePath());
				String widthS = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String heightS = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				// Integer.decode turns the metadata strings into numbers.
				int width = Integer.decode(widthS);
				int height = Integer.decode(heightS);
				int newWidth;
				int newHeight;
				float videoRatio = (float) width / height;
				float targetRatio = (float) maxWidth / maxHeight;

				// fit the frame into maxWidth x maxHeight, keeping its aspect ratio
				if (videoRatio < targetRatio) {
					newHeight = maxHeight;
					newWidth = (int) (newHeight * ((float) width / height));
				} else {
					newWidth = maxWidth;
					newHeight = (int) (newWidth * ((float) height / width));
				}

				// Takes the frame at time 0 and scales and crops it to the computed size.
				image = retriever.getFrameAtTime(0);
				image = ThumbnailUtils.extractThumbnail(image, newWidth, newHeight,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} finally {
				// Released also when the file cannot be read or lacks its size.
				retriever.release();
			}
		}
		return image;
	}

	public List<MocorderSessionClip> getClips() {
		// The live list is returned, so callers see changes from later scans.
		return mClips;
	}

	public void scanClips() {
		List<String> mClipNames = new ArrayList<String>();
		File[] files = mSessionDir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				String suffix = FileUtil.getFileNameSuffix(file.getName());
				// Only the exact lowercase suffix mp4 counts as a clip.
				if (suffix.equals("mp4")) {
					String fileName = FileUtil
							.getFileNameWithoutSuffix(file.getName());
					mClipNames.add(fileName);
				}
			}
		}

		// String order matches time order only when the date format is fixed-width and goes from
		// the largest unit to the smallest.
		Collections.sort(mClipNames, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				// 同为日期，所以一样可以用字符串比较
				return lhs.compareTo(rhs);
			}

		});
		
		// Totals restart so a rescan does not add to the previous one.
		mMaxSpeed = 0;
		mMinSpeed = DEFAULT_MIN_SPEED;
		mDuration = 0;
		mTripDistance = 0;
		mLocationCount = 0;
		
		mClips.clear();
		for (String clipName : mClipNames) {
			try {
				Date clipDate = MocorderSessionManager.mDateFormat
						.parse(clipName);
				// Each clip gets the duration and distance of the clips before it; clips of 1000
				// and 2000 start at 0 and 1000.
				MocorderSessionClip clip = new MocorderSessionClip(mSessionDir,
						clipDate, mDuration,mTripDistance);
				mDuration+= clip.getVideoDuration();
				LocationRecord loc = clip.getLocationRecord();
				if (loc!= null) {
					mTripDistance+= loc.getTripDistance();
					if (loc.getMaxSpeed() > mMaxSpeed)
						mMaxSpeed = loc.getMaxSpeed();
					if (loc.getMinSpeed() < mMinSpeed)
						mMinSpeed = loc.getMinSpeed();
					mLocationCount += loc.getLocationCount();
				}
				mClips.add(clip);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public long getDuration() {
		return mDuration;
	}

	/**
	 * Position uses the same units as the clip durations. For example, with clips of 1000 and
	 * 2000, position 999 maps to the first clip, 1000 to the second, and anything from 3000 up
	 * returns null.
	 */
	public MocorderSessionClip getClipFromPosition(long position) {
		if (position >= mDuration)
		{
			return null;
		}
		else
		{
			long accumulatedDur = 0;
			MocorderSessionClip clipContainsPosition = null;
			for (MocorderSessionClip clip : mClips)
			{
				accumulatedDur += clip.getVideoDuration();
				// Same as position < accumulatedDur, so each clip covers its half-open range of
				// positions.
				if (accumulatedDur-1 >= position)
				{
					clipContainsPosition = clip;
					break;
				}
			}
			return clipContainsPosition;
		}
	}

	public boolean isLastClip(MocorderSessionClip clip)
	{
		// Needs at least one scanned clip; an empty list throws IndexOutOfBoundsException.
		return clip.equals(mClips.get(mClips.size()-1));
	}
	
	public MocorderSessionClip getNextClip(MocorderSessionClip clip)
	{
		MocorderSessionClip nextClip = null;
		// Relies on the time-sorted list from scanClips; the first later clip is the next one, and
		// the last clip gives null.
		for (MocorderSessionClip curClip : mClips)
		{
			if (curClip.after(clip))
			{
				nextClip = curClip;
				break;
			}
		}
		return nextClip;
	}
}
