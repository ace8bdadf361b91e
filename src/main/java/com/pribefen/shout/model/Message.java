/*
 * Persists a sent SMS in the "message" table through ORMLite and is also parcelable through the
 * Message$$Parcelable wrapper. It records the target contact group, the body text, when it was
 * sent and how many addressees it went to, and from these it derives the number of SMS parts
 * actually sent.
 */
package com.pribefen.shout.model;

import android.telephony.SmsManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.parceler.Parcel;

import java.util.List;

@DatabaseTable(tableName = "message")
@Parcel
public class Message {
    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * foreignAutoCreate inserts a group that is not yet stored when the message is saved, and
     * foreignAutoRefresh loads the full group whenever a message is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private ContactGroup contactGroup;

    @DatabaseField
    private String smsBody;

    @DatabaseField
    private long datetimeSent;

    @DatabaseField
    private int addresseeCount;

    /**
     * ORMLite and Message$$Parcelable both create instances through this no-argument constructor.
     */
    public Message() {
    }

    public Message(ContactGroup contactGroup) {
        this.contactGroup = contactGroup;
    }

    public ContactGroup getContactGroup() {
        return contactGroup;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public long getDatetimeSent() {
        return datetimeSent;
    }

    public void setDatetimeSent(long datetimeSent) {
        this.datetimeSent = datetimeSent;
    }

    public int getAddresseeCount() {
        return addresseeCount;
    }

    public void setAddresseeCount(int addresseeCount) {
        this.addresseeCount = addresseeCount;
    }

    /**
     * Counts every SMS part sent, for example a body split into 3 parts sent to 4 addressees gives
     * 12.
     */
    public int getResultingMessagesSentCount() {
        List<String> bodyParts = SmsManager.getDefault().divideMessage(smsBody);
        return addresseeCount * bodyParts.size();
    }
}
