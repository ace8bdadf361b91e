/*
 * Lets a NetworkAvailableEvent travel through an Android Parcel by writing its three flags and
 * rebuilding a fresh event from them; CREATOR is the entry point Android uses to restore it.
 */
package com.pribefen.shout.events;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkAvailableEvent$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<NetworkAvailableEvent>
{

    private NetworkAvailableEvent networkAvailableEvent;

    /**
     * Builds the event through the private no-argument constructor, then fills the fields in the
     * exact order writeToParcel wrote them.
     */
    public NetworkAvailableEvent$$Parcelable(Parcel parcel)
    {
        networkAvailableEvent = org.parceler.InjectionUtil.callConstructor(NetworkAvailableEvent.class, new Class[0], new Object[0]);
        // Each flag was written as a one-element array, so element 0 holds the value.
        networkAvailableEvent.isNetworkAvailable = (parcel.createBooleanArray()[0]);
        networkAvailableEvent.isMobileAvailable = (parcel.createBooleanArray()[0]);
        networkAvailableEvent.isWifiAvailable = (parcel.createBooleanArray()[0]);
    }

    public NetworkAvailableEvent$$Parcelable(NetworkAvailableEvent event)
    {
        networkAvailableEvent = event;
    }

    @Override
    public NetworkAvailableEvent getParcel()
    {
        return networkAvailableEvent;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
    	// The write order network, mobile, wifi must match the reads in the Parcel constructor or
    	// the flags get swapped.
    	parcel.writeBooleanArray(new boolean[] {networkAvailableEvent.isNetworkAvailable});
    	parcel.writeBooleanArray(new boolean[] {networkAvailableEvent.isMobileAvailable});
    	parcel.writeBooleanArray(new boolean[] {networkAvailableEvent.isWifiAvailable});
    }

    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private static final class ParcelableCreator
        implements Parcelable.Creator
    {

        @Override
        public NetworkAvailableEvent$$Parcelable createFromParcel(Parcel parcel)
        {
            return new NetworkAvailableEvent$$Parcelable(parcel);
        }

        @Override
        public NetworkAvailableEvent$$Parcelable[] newArray(int size)
        {
            return new NetworkAvailableEvent$$Parcelable[size];
        }
    }

}
