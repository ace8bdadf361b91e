/*
 * Keeps one shared Analytics object, built by init, whose getTracker checks and fills a map of
 * Tracker per TrackerId under the object's lock, so concurrent first calls still share one
 * Tracker.
 */
package com.pribefen.shout.logging;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * init must run before getInstance. Each TrackerId gets one Tracker, made on first use.
 */
public class Analytics {
	public enum TrackerId {
		APP_TRACKER
	}

	private static Analytics instance;

	private final HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

	public static void init(Application application) {
		instance = new Analytics();
	}

	public static Analytics getInstance() {
		// Null before init.
		return instance;
	}

	public synchronized Tracker getTracker(TrackerId trackerId) {
		if (!trackers.containsKey(trackerId)) {
			trackers.put(trackerId, new Tracker());
		}
		return trackers.get(trackerId);
	}
}
