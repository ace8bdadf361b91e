package com.pribefen.shout;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import com.pribefen.shout.api.MessagingApi;
import com.pribefen.shout.localcache.DBManager;
import com.pribefen.shout.logging.Analytics;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.logging.Preferences;
import com.pribefen.shout.logging.Sound;
import com.crashlytics.android.Crashlytics;

public class ShoutApplication extends Application {
	// Tag
	private static final String TAG = ShoutApplication.class.getSimpleName();

	// Versioning
	public static int versionCode;
	public static String versionName;

	@Override
	public void onCreate() {
		super.onCreate();

		// Crashlytics initialization
		Fabric.with(this, new Crashlytics());

		// Initialize logging
		try {
			// Logging stays off, so the error call below and the StrictModeHelper messages print
			// nothing.
			Logger.setEnabled(false);
			// The logging_level string must parse as an int; otherwise the exception is caught and
			// the level keeps its default of 2.
			Logger.setLevel(Integer
					.valueOf(getString(R.string.logging_level)));
		} catch (Exception e) {
			Logger.errorWithThrowable(
					TAG,
					"Something went wrong setting logging and/or logging level.  App will set what it can and use defaults otherwise.",
					e);
		}

		// Apply Strict Mode if enabled
		new StrictModeHelper().apply();

		// Setup versioning
		versionCode = getVersionCode();
		versionName = getVersionName();

		// Initialize analytics
		Analytics.init(this);

		// Initialize preferences
		Preferences.init(this);

		// Prep the database Helper
		DBManager.getHelper(this);

		// Load sounds
		Sound.init(this);
		// Sound.init must run first, because load uses the pool and the id map it creates.
		Sound.load(R.raw.chicken_rooster_crow);
		// Sound starts enabled; match it to the saved choice, which MainActivity's toggle flips.
		if (!Preferences.getBoolean("should_play_sounds", true)) Sound.toggleEnabled();

		// Hand the API object to the event bus
		registerMessagingApi();
	}

	private void registerMessagingApi() {
		BusProvider.register(new MessagingApi(this));
	}

	/**
	 * A missing package turns into an unchecked exception, which stops onCreate.
	 */
	private int getVersionCode() {
		try {
			return this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private String getVersionName() {
		try {
			// Concatenating with "" turns a null versionName into the text "null" rather than
			// null.
			return "" + this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * This is an inner class, so it can only be created through an application instance.
	 */
	public class StrictModeHelper {
		// Tag
		public final String tag = StrictModeHelper.class.getSimpleName();

		// Strict Mode enabler
		public void apply() {
			if (isEnabled()) {
				Logger.wtf(tag, "*** Strict Mode Enforced ***");
				enableStrictMode();
			} else {
				Logger.wtf(tag, "*** Strict Mode NOT Enforced ***");
			}
		}

		// Simple method to determine if we want strict mode enabled
		private boolean isEnabled() {
			// Set this method's return to true to *check* your app for Strict
			// Mode issues. Should definitely be disabled for release, or at
			// least wrapped in a BuildConfig.DEBUG test.
			return false;
		}

		// Setup Strict Mode methods and parameters
		private void enableStrictMode() {
			// Thread violations are logged and flash the screen; VM violations are only logged.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog().penaltyFlashScreen().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog().build());
		}
	}
}
