/*
 * Parceler builds it through the annotated constructor, the only place its four private fields are
 * set; from outside, only the number and the status can be read through getters.
 */
package com.pribefen.shout.model;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * One phone number of a group member, with whether it can be texted.
 */
@Parcel
public class ContactGroupMember {
    public enum PhoneStatus {
        GOOD_TO_GO,
        COULD_NOT_ISOLATE_MOBILE_NUMBER
    }

    private int contactId;
    private String name;
    private String phoneNumber;
    private PhoneStatus phoneStatus;

    @ParcelConstructor
    public ContactGroupMember(int contactId, String name, String phoneNumber, PhoneStatus phoneStatus) {
        this.contactId = contactId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.phoneStatus = phoneStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public PhoneStatus getPhoneStatus() {
        return phoneStatus;
    }
}
