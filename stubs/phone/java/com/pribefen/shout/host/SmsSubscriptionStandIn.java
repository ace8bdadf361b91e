/*
 * Stand-in for the phone's SIM: gives SmsManager.getDefault() a default SMS subscription, without
 * which Robolectric's SmsManager refuses to divide or send texts. Robolectric's ShadowSmsManager
 * then takes the sends.
 */
package com.pribefen.shout.host;

import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

public class SmsSubscriptionStandIn {
    public static final int SUBSCRIPTION_ID = 1;

    public static void install() {
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(SUBSCRIPTION_ID);
        ShadowSmsManager.setDefaultSmsSubscriptionId(SUBSCRIPTION_ID);
    }
}
