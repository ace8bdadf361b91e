/*
 * Carries a list of contact groups; the getter returns the same list instance passed in, not a
 * copy.
 */
package com.pribefen.shout.events;

import com.pribefen.shout.model.ContactGroup;

import java.util.ArrayList;

public class ContactGroupsEvent {
  private final ArrayList<ContactGroup> contactGroups;

  public ContactGroupsEvent(ArrayList<ContactGroup> contactGroups) {
    this.contactGroups = contactGroups;
  }

  public ArrayList<ContactGroup> getContactGroups() {
    return contactGroups;
  }
}
