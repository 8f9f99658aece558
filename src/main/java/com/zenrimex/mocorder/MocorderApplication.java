/*
 * Application subclass that, in onCreate, stores the application context, records two flags from
 * the default locale, and creates the one session manager over the Mocorder folder in the public
 * Movies directory. Static getters hand these out to the rest of the app. Until onCreate has run,
 * they return null or false, and getVersion needs the stored context.
 */
package com.zenrimex.mocorder;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class MocorderApplication extends Application {

	public static final String RESOLUTION_CHANGED_BROADCAST = "com.zenrimex.resolutionChanged";
	public static final String VIDEO_CLIP_QUALITY = "VIDEO_CLIP_QUALITY";
	public static final String MAX_DURATION_MS = "MAX_DURATION_MS";
	public static final String MAX_STORAGE_BYTE = "MAX_STORAGE_BYTE";
	
	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes.
	 */
	public static final long MINIMAL_STORAGE = 100 * 1024 * 1024; // 100MB
	
	/**
	 * Clip lengths in milliseconds: 180,000, 300,000 and 600,000.
	 */
	public static final int VIDEO_CLIP_LENGTH_3MIN = 3 * 60 * 1000;
	public static final int VIDEO_CLIP_LENGTH_5MIN = 5 * 60 * 1000;
	public static final int VIDEO_CLIP_LENGTH_10MIN = 10 * 60 * 1000;
	
	private static boolean mIsShowChinese;
	private static boolean mIsInChinaMainland;
	private static MocorderSessionManager sSessionManager;

	private static Context sContext;

	public MocorderApplication() {
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		
		// Read once at startup, so a later locale change is not seen until the process restarts.
		mIsShowChinese = Locale.getDefault().getLanguage().endsWith("zh");
		// True only when the default country equals the country code of Locale.CHINA.
		mIsInChinaMainland = Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry());
		
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
				"Mocorder");

		sSessionManager = new MocorderSessionManager(mediaStorageDir);
	}

	public static Context getAppContext() {
		return sContext;
	}

	public static MocorderSessionManager getSessionManager() {
		return sSessionManager;
	}

	public static String getVersion() {
		Context context = MocorderApplication.getAppContext();
		String packageName = context.getPackageName();
		// Stays null when the package cannot be found, and that null is returned.
		String versionName = null;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	public static boolean isShowChinese()
	{
		return mIsShowChinese;
	}
	
	public static boolean isUseGoogleMap()
	{
		// Google maps are used unless the startup locale's country is that of Locale.CHINA.
		return !mIsInChinaMainland;
	}
}
