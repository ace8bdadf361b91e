/*
 * Carries a ContactGroupMember through an Android Parcel: writeToParcel takes contactId and name
 * by reflection, since the class has no getters for them, and the number and status through
 * getters, while CREATOR builds the wrapper from a parcel with the Parcel constructor.
 */
package com.pribefen.shout.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for ContactGroupMember. It reads the fields back through the
 * @ParcelConstructor, in the order writeToParcel writes them: contactId, name, phoneNumber,
 * phoneStatus.
 */
public class ContactGroupMember$$Parcelable
    implements Parcelable, ParcelWrapper<ContactGroupMember>
{

    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    public ContactGroupMember$$Parcelable(Parcel parcel)
    {
        // Java evaluates the arguments left to right, so the reads follow the write order; valueOf
        // throws IllegalArgumentException for a string that names no PhoneStatus constant.
        contactGroupMember = new ContactGroupMember(parcel.readInt(), parcel.readString(), parcel.readString(),
                ContactGroupMember.PhoneStatus.valueOf(parcel.readString()));
    }

    public ContactGroupMember$$Parcelable(ContactGroupMember contactGroupMember)
    {
        this.contactGroupMember = contactGroupMember;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ContactGroupMember getParcel()
    {
        return contactGroupMember;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(((Integer)InjectionUtil.getField(Integer.TYPE, ContactGroupMember.class, contactGroupMember, "contactId")).intValue());
        parcel.writeString((String)InjectionUtil.getField(String.class, ContactGroupMember.class, contactGroupMember, "name"));
        parcel.writeString(contactGroupMember.getPhoneNumber());
        // The status goes as its constant name, for valueOf to turn back on reading; it must not
        // be null at this point.
        parcel.writeString(contactGroupMember.getPhoneStatus().name());
    }

    private ContactGroupMember contactGroupMember;

    private static final class ParcelableCreator
        implements Parcelable.Creator<ContactGroupMember$$Parcelable>
    {

        @Override
        public ContactGroupMember$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ContactGroupMember$$Parcelable(parcel);
        }

        @Override
        public ContactGroupMember$$Parcelable[] newArray(int i)
        {
            return new ContactGroupMember$$Parcelable[i];
        }
    }

}
