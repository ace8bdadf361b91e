package com.pribefen.shout.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.parceler.Parcel;

import java.util.List;

/**
 * A contact group of the phone. The row is made when a Message for the group is saved; the member
 * ids and the members with a usable number are loaded for each message and not stored.
 */
@DatabaseTable(tableName = "contact_group")
@Parcel
public class ContactGroup {
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int groupId;

    @DatabaseField
    private String groupName;

    @DatabaseField
    private int memberCount;

    private List<Integer> memberIds;

    private List<ContactGroupMember> groupMembers;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberIds(List<Integer> memberIds) {
        this.memberIds = memberIds;
    }

    public List<ContactGroupMember> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(List<ContactGroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }
}
