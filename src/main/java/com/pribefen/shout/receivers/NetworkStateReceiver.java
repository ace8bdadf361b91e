/*
 * Each time a network broadcast arrives, it checks whether wifi and mobile networks are available
 * and posts a NetworkAvailableEvent carrying both flags on the event bus.
 */
package com.pribefen.shout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pribefen.shout.events.NetworkAvailableEvent;
import com.pribefen.shout.logging.BusProvider;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isAvailable tells whether a connection is possible, not whether one is currently up.
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A device without the network type returns null for it
        BusProvider.post(new NetworkAvailableEvent(wifiNetInfo != null && wifiNetInfo.isAvailable(),
                mobileInfo != null && mobileInfo.isAvailable()));
    }
}
