/*
 * Stand-in for the phone's SIM: a Robolectric shadow that gives SmsManager.getDefault() an SMS
 * subscription, without which Robolectric's SmsManager refuses to divide or send texts
 * ("Sms is not supported"). Robolectric's ShadowSmsManager, which this extends, takes the sends.
 */
package com.pribefen.shout.host;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsSubscriptionStandIn extends ShadowSmsManager {
    public static final int SUBSCRIPTION_ID = 1;

    @Implementation
    protected int getSubscriptionId() {
        return SUBSCRIPTION_ID;
    }
}
