/*
 * Wraps a Message so it can travel inside an Android Parcel, reading and writing its private
 * fields by reflection through InjectionUtil. The Parcel constructor rebuilds a new Message field
 * by field, and writeToParcel writes the same five fields in the same order: datetimeSent,
 * contactGroup, smsBody, _id, addresseeCount. The contact group is nested as its own Parcelable
 * wrapper via Parcels.wrap and unwrapped again on read. CREATOR is the entry point Android uses to
 * rebuild the wrapper; getParcel then hands back the Message.
 */
package com.pribefen.shout.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Message$$Parcelable
    implements Parcelable, ParcelWrapper<Message>
{

    /**
     * Android looks up this public static CREATOR to rebuild wrappers, and it delegates to the
     * Parcel constructor.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    /**
     * Reads must follow the exact order writeToParcel writes, or values land in the wrong fields.
     */
    public Message$$Parcelable(Parcel parcel)
    {
        message = new Message();
        InjectionUtil.setField(Message.class, message, "datetimeSent", Long.valueOf(parcel.readLong()));
        // The group was written as a wrapper Parcelable, so it is read back with this class's
        // loader and unwrapped through getParcel.
        InjectionUtil.setField(Message.class, message, "contactGroup", ((ParcelWrapper)parcel.readParcelable(Message$$Parcelable.class.getClassLoader())).getParcel());
        InjectionUtil.setField(Message.class, message, "smsBody", parcel.readString());
        InjectionUtil.setField(Message.class, message, "_id", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Message.class, message, "addresseeCount", Integer.valueOf(parcel.readInt()));
    }

    public Message$$Parcelable(Message message)
    {
        this.message = message;
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public Message getParcel()
    {
        return message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Any field added here must also be read at the matching position in the Parcel
        // constructor.
        parcel.writeLong(((Long)InjectionUtil.getField(Long.TYPE, Message.class, message, "datetimeSent")).longValue());
        parcel.writeParcelable(Parcels.wrap(InjectionUtil.getField(ContactGroup.class, Message.class, message, "contactGroup")), i);
        parcel.writeString((String)InjectionUtil.getField(String.class, Message.class, message, "smsBody"));
        parcel.writeInt(((Integer)InjectionUtil.getField(Integer.TYPE, Message.class, message, "_id")).intValue());
        parcel.writeInt(((Integer)InjectionUtil.getField(Integer.TYPE, Message.class, message, "addresseeCount")).intValue());
    }

    private Message message;

    private static final class ParcelableCreator
        implements Parcelable.Creator<Message$$Parcelable>
    {

        @Override
        public Message$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Message$$Parcelable(parcel);
        }

        @Override
        public Message$$Parcelable[] newArray(int i)
        {
            // Returns an array of i null slots for Android to fill.
            return new Message$$Parcelable[i];
        }
    }

}
