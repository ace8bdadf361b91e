/*
 * Carries a ContactGroup through an Android Parcel for Parceler: writeToParcel pulls each private
 * field out by reflection via InjectionUtil, and the Parcel constructor, which CREATOR calls,
 * fills a new ContactGroup the same way. The two lists ride along as nested Parcelables produced
 * by Parcels.wrap, and getParcel hands the wrapped group back.
 */
package com.pribefen.shout.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

import java.util.List;

/**
 * Parcelable wrapper that writes and reads the private fields of ContactGroup by name.
 */
public class ContactGroup$$Parcelable
    implements Parcelable, ParcelWrapper<ContactGroup>
{

    /**
     * Android looks up this public static CREATOR field to rebuild the wrapper from a Parcel.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    /**
     * Fields are read in the order writeToParcel writes them: _id, groupId, groupName,
     * memberCount, memberIds, groupMembers.
     */
    public ContactGroup$$Parcelable(Parcel parcel)
    {
        // Starts from the no-argument constructor; every field, the database _id included, is then
        // overwritten with what was written.
        contactGroup = new ContactGroup();
        InjectionUtil.setField(ContactGroup.class, contactGroup, "_id", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(ContactGroup.class, contactGroup, "groupId", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(ContactGroup.class, contactGroup, "groupName", parcel.readString());
        InjectionUtil.setField(ContactGroup.class, contactGroup, "memberCount", Integer.valueOf(parcel.readInt()));
        // The lists were written through Parcels.wrap, so they come back as ParcelWrappers.
        InjectionUtil.setField(ContactGroup.class, contactGroup, "memberIds", ((ParcelWrapper)parcel.readParcelable(ContactGroup$$Parcelable.class.getClassLoader())).getParcel());
        InjectionUtil.setField(ContactGroup.class, contactGroup, "groupMembers", ((ParcelWrapper)parcel.readParcelable(ContactGroup$$Parcelable.class.getClassLoader())).getParcel());
    }

    public ContactGroup$$Parcelable(ContactGroup contactGroup)
    {
        this.contactGroup = contactGroup;
    }

    @Override
    public int describeContents()
    {
        // 0 means nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public ContactGroup getParcel()
    {
        return contactGroup;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Adding, removing or reordering a write here must be mirrored in the Parcel constructor,
        // or later reads land on the wrong fields.
        parcel.writeInt(((Integer)InjectionUtil.getField(Integer.TYPE, ContactGroup.class, contactGroup, "_id")).intValue());
        parcel.writeInt(((Integer)InjectionUtil.getField(Integer.TYPE, ContactGroup.class, contactGroup, "groupId")).intValue());
        parcel.writeString((String)InjectionUtil.getField(String.class, ContactGroup.class, contactGroup, "groupName"));
        parcel.writeInt(((Integer)InjectionUtil.getField(Integer.TYPE, ContactGroup.class, contactGroup, "memberCount")).intValue());
        // writeParcelable also records the wrapper's class, which readParcelable uses with the
        // given class loader to find the matching creator.
        parcel.writeParcelable(Parcels.wrap(InjectionUtil.getField(List.class, ContactGroup.class, contactGroup, "memberIds")), i);
        parcel.writeParcelable(Parcels.wrap(InjectionUtil.getField(List.class, ContactGroup.class, contactGroup, "groupMembers")), i);
    }

    /**
     * Set by one of the two constructors and never replaced afterwards.
     */
    private ContactGroup contactGroup;

    private static final class ParcelableCreator
        implements Parcelable.Creator<ContactGroup$$Parcelable>
    {

        @Override
        public ContactGroup$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ContactGroup$$Parcelable(parcel);
        }

        @Override
        public ContactGroup$$Parcelable[] newArray(int i)
        {
            return new ContactGroup$$Parcelable[i];
        }
    }

}
