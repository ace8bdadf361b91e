/*
 * Stand-in for Google Analytics v4's HitBuilders: its screen-view builders build an empty hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }

    public static class AppViewBuilder extends ScreenViewBuilder {
    }
}
