/*
 * Subscribes to bus request events and answers each by posting a result event. A StatusCodeEvent
 * fetches application settings over REST, stores them and posts an ErrorCodeEvent with the same
 * code; on failure the callback posts an ApiErrorEvent instead. A ResultCodeEvent lists contact
 * groups that have members and posts a ContactGroupsEvent. A MessageEvent fills the message's
 * group with sendable phone numbers and reposts the message, and a MessageResultEvent sends the
 * SMS to those members, posting CountEvent progress and then a MessageUpdateEvent. Contact and SMS
 * work runs in AsyncTasks whose results are posted from onPostExecute.
 */
package com.pribefen.shout.api;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.pribefen.shout.R;
import com.pribefen.shout.events.ContactGroupsEvent;
import com.pribefen.shout.events.CountEvent;
import com.pribefen.shout.events.ErrorCodeEvent;
import com.pribefen.shout.events.MessageEvent;
import com.pribefen.shout.events.MessageResultEvent;
import com.pribefen.shout.events.MessageUpdateEvent;
import com.pribefen.shout.events.ResultCodeEvent;
import com.pribefen.shout.events.StatusCodeEvent;
import com.pribefen.shout.localcache.AppSettingsLocalStorageHandler;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.model.ApplicationSettings;
import com.pribefen.shout.model.ContactGroup;
import com.pribefen.shout.model.ContactGroupMember;
import com.pribefen.shout.model.Message;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * A class to assist with API calls for this application.
 */
public class MessagingApi {
    private static final String logTag = MessagingApi.class.getSimpleName();

    private final AppSettingsLocalStorageHandler settingsStorage;
    private final Context context;
    private final Boolean loggingEnabled;
    private final String settingsUrl;

    public MessagingApi(Context context){
        settingsStorage = new AppSettingsLocalStorageHandler(context);
        // Boolean.valueOf yields true only for the text "true" in any case; any other resource
        // value gives false.
        loggingEnabled = Boolean.valueOf(context.getString(R.string.retrofit_logging_enabled));
        settingsUrl = context.getString(R.string.application_settings_url);
        this.context = context;
    }

    @Subscribe
    public void getApplicationSettings(final StatusCodeEvent event) {
        // A new RestClient is built for every request; the event's code is handed to the callback
        // so both the success and failure events carry it.
        new RestClient(settingsUrl, loggingEnabled).getRestInterfaces().getApplicationSettings(new ErrorReportingCallback<ApplicationSettings>(event.getCode()) {
            @Override
            public void success(ApplicationSettings applicationSettings, Response response) {
                onSettingsReceived(applicationSettings, response);
            }

            public void onSettingsReceived(ApplicationSettings applicationSettings, Response response){
                // A SQLException while saving is only logged, so the ErrorCodeEvent below is
                // posted whether or not the settings were stored.
                try {
                    settingsStorage.saveCurrentApplicationSettings(applicationSettings);
                } catch(SQLException sqle) {
                    Logger.errorWithThrowable(logTag, sqle.getMessage(), sqle);
                }
                BusProvider.post(new ErrorCodeEvent(event.getCode()));
            }
        });

    }

    @Subscribe
    public void getGroupList(final ResultCodeEvent event) {
        new GroupListLoadTask(event).execute();
    }

    @Subscribe
    public void getMemberList(final MessageEvent event) {
        Message message = event.getMessage();
        // The task fills this same Message object in the background and posts it back when done.
        new GroupMemberLoadTask(message).execute();
    }

    @Subscribe
    public void sendSmsMessage(final MessageResultEvent event) {
        new SmsSendTask(event.getMessage()).execute();
    }

    public class SmsSendTask extends AsyncTask<Void, Integer, Boolean> {
        Message message;

        SmsSendTask(Message eventMessage){
            message = eventMessage;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits the body into parts that each fit one SMS; every part is sent
            // separately to every eligible member.
            ArrayList<String> msgParts = smsManager.divideMessage(message.getSmsBody());
            Logger.info(logTag, String.format("SMS divided into %1$d parts", msgParts.size()));

            // Progress is sends so far over this total: with a total of 6, after the 4th send 4/6
            // is 0.666…, times 100 gives 66.67, and the int cast truncates it to 66.
            int totalTicks = message.getResultingMessagesSentCount();
            int tickCount = 0;
            for(ContactGroupMember member: message.getContactGroup().getGroupMembers()){
                // Members with any other status are skipped and add no ticks.
                if(member.getPhoneStatus() == ContactGroupMember.PhoneStatus.GOOD_TO_GO){
                    for(String messageBlock: msgParts) {
                        // Null sent and delivery intents mean no per-part result is reported back;
                        // doInBackground returns true however the sends went.
                        smsManager.sendTextMessage(member.getPhoneNumber(), null, messageBlock, null, null);
                        try {
                            // Pauses 250 ms after each part; an interruption is printed and the
                            // loop carries on.
                            Thread.sleep(250);
                        } catch (InterruptedException ie){
                            ie.printStackTrace();
                        }

                        tickCount++;
                        float percentComplete = tickCount/((float) totalTicks);
                        this.publishProgress((int) (percentComplete * 100) );
                    }
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Logger.info(logTag, String.format("Progress value: %1$d", values[0]));
            // onProgressUpdate runs on the main thread, so each published percentage reaches the
            // bus from there as a CountEvent.
            BusProvider.post(new CountEvent(values[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The sent time is stamped when the task finishes, just before the message is reposted
            // with the api_call_message_sent id.
            message.setDatetimeSent(System.currentTimeMillis());
            BusProvider.post(new MessageUpdateEvent(R.id.api_call_message_sent, message));
        }
    }

    /**
     * Lists contact groups sorted by title. Only groups with at least one group membership row
     * (a Data row of that mimetype whose DATA1 equals the group id) are kept.
     */
    private class GroupListLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so the posted list is complete.
         */
        ArrayList<ContactGroup> groups = new ArrayList<>();

        public GroupListLoadTask(ResultCodeEvent event) {
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            BusProvider.post(new ContactGroupsEvent(groups));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every group row is read, sorted by title ascending; only the id and title columns
            // are fetched.
            Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE }, null, null, ContactsContract.Groups.TITLE + " ASC");
            while (cursor.moveToNext()) {
                // The count of membership rows becomes the group's member count, so a group with 3
                // such rows is listed with memberCount 3.
                Cursor membersCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID }, ContactsContract.Data.DATA1+"=? AND "+ContactsContract.Data.MIMETYPE+"=?", new String[] { cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID)), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE }, null );
                if( membersCursor.moveToNext()){
                    ContactGroup group = new ContactGroup();

                    group.setGroupName(cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE)));
                    group.setGroupId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID)));
                    group.setMemberCount(membersCursor.getCount());

                    groups.add(group);
                }
                // The members cursor is closed for every group, including those left out for
                // having no rows.
                membersCursor.close();
            }
            cursor.close();
            return null;
        }
    }

    private class GroupMemberLoadTask extends AsyncTask<Void, Void, Void> {
        Message message;

        public GroupMemberLoadTask(Message eventMessage) {
            message = eventMessage;
        }

        @Override
        protected void onPostExecute(Void ignored) {
            super.onPostExecute(ignored);
            // The Message itself is posted, not wrapped in an event, so subscribers must accept a
            // Message.
            BusProvider.post(message);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // bideddle boop, loading contacts
            ContactGroup group = message.getContactGroup();

            List<Integer> memberIds = new ArrayList<>();

                // Membership rows are group membership rows whose DATA1 equals the group id.
                Cursor memberCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID }, ContactsContract.Data.DATA1+"=? AND "+ContactsContract.Data.MIMETYPE+"=?", new String[]{ String.valueOf(group.getGroupId()), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}, null);
                while (memberCursor.moveToNext()) {
                    Cursor subMemberCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"=?", new String[]{ memberCursor.getString(memberCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID))}, null);
                    memberIds.add(memberCursor.getInt(memberCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID)));
                    subMemberCursor.close();
                }
                memberCursor.close();


            // The group gets the raw contact ids before any phone filtering, so this list can hold
            // contacts that end up with no sendable number.
            group.setMemberIds(memberIds);

            List<ContactGroupMember> groupMembers = new ArrayList<>();
            // Each contact's phone rows are read, and every qualifying number becomes its own
            // member entry: a contact with both a mobile and a work mobile number yields two
            // entries.
            for(int contactId: memberIds){
                // The method of determining whether a number is a mobile phone or not depends on what custom type is selected in the contact book for that number.
                Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY },
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND mimetype='vnd.android.cursor.item/phone_v2'", new String[]{String.valueOf(contactId)}, null);

                while(phoneCursor.moveToNext()){
                    int contactNumberType = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String contactPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    ContactGroupMember.PhoneStatus status;

                    // Mobile and work-mobile numbers are always accepted; any other type depends
                    // on how many numbers the contact has and on the primary flags. With a
                    // non-primary home number and a primary work number, the work number is
                    // accepted and the home number is not.
                    switch (contactNumberType){
                        default: {
                            // getCount counts all of the contact's phone rows, mobile ones
                            // included, so a non-mobile number is accepted on its own only when it
                            // is the contact's sole number.
                            if(phoneCursor.getCount() == 1){
                                // Only one phone number could not isolate mobile number correctly.
                                status = ContactGroupMember.PhoneStatus.GOOD_TO_GO;
                                Logger.verbose(logTag, "ONLY 1 PHONE NUMBER");
                            } else {
                                if(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY))>0 || phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY))>0){
                                    status = ContactGroupMember.PhoneStatus.GOOD_TO_GO;
                                    Logger.verbose(logTag, "PRIMARY OR SUPER_PRIMARY NUMBER");
                                } else {
                                    status = ContactGroupMember.PhoneStatus.COULD_NOT_ISOLATE_MOBILE_NUMBER;
                                    Logger.verbose(logTag, "TOO MANY NUMBERS");
                                }
                            }
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                            status = ContactGroupMember.PhoneStatus.GOOD_TO_GO;
                            Logger.verbose(logTag, "MOBILE NUMBER");
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: {
                            status = ContactGroupMember.PhoneStatus.GOOD_TO_GO;
                            Logger.verbose(logTag, "MOBILE NUMBER");
                            break;
                        }
                    }

                    // Numbers marked COULD_NOT_ISOLATE_MOBILE_NUMBER are not added; they only
                    // appear in the verbose log below.
                    if(status == ContactGroupMember.PhoneStatus.GOOD_TO_GO) {
                        Logger.wtf(logTag, String.format("ADDING CONTACT: %1$s", phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))));
                        // Add the group member to the stored list of group members.
                        groupMembers.add(new ContactGroupMember(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)),
                                phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                                contactPhoneNumber,
                                status));
                    }


                    Logger.verbose(logTag, String.format("Number: %1$s, Type: %2$d, IS_PRIMARY: %3$s", contactPhoneNumber, contactNumberType, phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY)) ));
                }
                phoneCursor.close();
            }
            message.getContactGroup().setGroupMembers(groupMembers);
            // The addressee count is the number of accepted phone entries, not of contacts, so a
            // contact with two accepted numbers counts twice.
            message.setAddresseeCount(groupMembers.size());
            return null;
        }
    }
}
