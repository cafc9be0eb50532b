package com.daldevik.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ads SDK's settings, kept in the app's SharedPreferences file "daldevik_ads". One store is
 * kept per application.
 */
public final class PreferenceStore {
	private static PreferenceStore sharedInstance;

	private final Context application;
	private final SharedPreferences preferences;

	private PreferenceStore(Context application) {
		this.application = application;
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = application.getSharedPreferences("daldevik_ads", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceStore getInstance(Context context) {
		Context application = context.getApplicationContext();
		// As in AdRock, a different application context replaces the store, so the preferences
		// file is reopened for it.
		if (sharedInstance == null || sharedInstance.application != application) {
			sharedInstance = new PreferenceStore(application);
		}
		return sharedInstance;
	}

	/** The help text stored under "help_text", or "help" when none is stored. */
	public String getHelpText() {
		return preferences.getString("help_text", "help");
	}
}
