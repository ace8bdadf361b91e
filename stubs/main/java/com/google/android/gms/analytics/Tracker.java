/*
 * Stand-in for Google Analytics v4's Tracker, which no registry here serves: it sends no hit
 * anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
