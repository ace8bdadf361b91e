/*
 * Connectivity snapshot with wifi, mobile and overall availability flags.
 */
package com.pribefen.shout.events;

import org.parceler.Parcel;

@Parcel
public class NetworkAvailableEvent {
  public boolean isNetworkAvailable;
  public boolean isWifiAvailable;
  public boolean isMobileAvailable;

  private NetworkAvailableEvent() {
    // needed for Parceler
  }

  public NetworkAvailableEvent(boolean wifi, boolean mobile) {
    // True if either link is up: wifi false, mobile true gives true.
    isNetworkAvailable = wifi || mobile;
    isWifiAvailable = wifi;
    isMobileAvailable = mobile;
  }
}
