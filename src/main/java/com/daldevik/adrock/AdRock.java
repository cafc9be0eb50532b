package com.daldevik.adrock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's settings that the call overlay reads: its label and icon, and the background given in
 * its manifest's meta-data. One instance is kept per application.
 */
public final class AdRock {
	private static AdRock sharedInstance;

	private final Context application;
	private final String appName;
	private final int appIconResId;
	private final int backgroundColor;
	private final int backgroundResId;
	private final String backgroundScaleMode;

	private AdRock(Context application) {
		this.application = application;
		PackageManager packageManager = application.getPackageManager();
		ApplicationInfo info;
		try {
			// Without GET_META_DATA the info's metaData is left null.
			info = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new IllegalStateException(e);
		}
		appName = packageManager.getApplicationLabel(info).toString();
		appIconResId = info.icon;
		// With no meta-data at all, the defaults below apply.
		Bundle metaData = info.metaData != null ? info.metaData : Bundle.EMPTY;
		// Dark grey keeps the overlay's white texts readable.
		backgroundColor = metaData.getInt("com.daldevik.adrock.BACKGROUND_COLOR", 0xFF202020);
		// 0 means no background image is set.
		backgroundResId = metaData.getInt("com.daldevik.adrock.BACKGROUND", 0);
		backgroundScaleMode = metaData.getString("com.daldevik.adrock.BACKGROUND_SCALE_MODE", "NONE");
	}

	/** Returns the instance of the context's application, made on the first call. */
	public static synchronized AdRock getInstance(Context context) {
		Context application = context.getApplicationContext();
		// A new application context gets a new instance, so each app, or each test's fresh
		// application, reads its own meta-data. Contexts are compared by identity.
		if (sharedInstance == null || sharedInstance.application != application) {
			sharedInstance = new AdRock(application);
		}
		return sharedInstance;
	}

	/** The instance that the last getInstance call returned. */
	public static synchronized AdRock getSharedInstance() {
		// Null until getInstance has been called once.
		return sharedInstance;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppIconResId() {
		return appIconResId;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	/** "NONE", two Shader.TileMode names joined by '|', or an ImageView.ScaleType name. */
	public String getBackgroundScaleMode() {
		return backgroundScaleMode;
	}
}
