package com.pribefen.shout.logging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pribefen.shout.R;

/**
 * init must run before any get, put or clear, or getInstance throws IllegalStateException. A
 * second init swaps in the new application's preferences and editor.
 */
public class Preferences {
	// The preferences instance
	private static Preferences instance;
	
	// Our shared preferences
	private static SharedPreferences preferences;
	
	// Our shared preferences editor
	private static SharedPreferences.Editor editor;
	
	// References
	private static Application application;
	
	// Tag for this class' references (and shared preferences)
	public static final String TAG = Preferences.class.getSimpleName();
	
	private Preferences(){}
	
	// Singleton
	public static void init(Application application){
		if(instance == null){
			instance = new Preferences();
		}
		// The file name is this class's simple name.
		preferences = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		editor = preferences.edit();

		// So we can reference the string resources
		Preferences.application = application;
	}
	
	// Checking to see if we have been properly initialized
	private static Preferences getInstance(){
		if(instance == null){
			// Before init() there is no application to load the message from
			throw new IllegalStateException(application != null
					? application.getString(R.string.error_preferences_illegal_state) : null);
		}
		return instance;
	}
	
	// Clearing
	public static void clear(){
		// This is called only for its initialization check; the result is unused.
		Preferences.getInstance();
		// commit writes right away and on the calling thread, as does each put.
		editor.clear().commit();
	}
	
	// Boolean put/get
	public static void putBoolean(String key, boolean value){
		Preferences.getInstance();
		editor.putBoolean(key, value).commit();
	}
	public static boolean getBoolean(String key, boolean defValue){
		Preferences.getInstance();
		return preferences.getBoolean(key, defValue);
	}

	// Long put/get
	public static void putLong(String key, long value){
		Preferences.getInstance();
		editor.putLong(key, value).commit();
	}
	public static long getLong(String key, long defValue){
		Preferences.getInstance();
		return preferences.getLong(key, defValue);
	}
}
