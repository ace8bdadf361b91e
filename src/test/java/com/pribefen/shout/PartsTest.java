/*
 * Checks several small parts of the app, each test standing alone: counting and history of sent
 * texts, JSON and Parcel conversion of models, and the static logging, preferences, sound and
 * database helpers. message builds a Message for a new group named Group, and roundTrip sends a
 * value through a real Parcel so a test can compare what came back field by field. Tests that
 * change static state set it back, as the Logger test does in finally and the Sound test by
 * toggling twice, so later tests are not affected.
 */
package com.pribefen.shout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pribefen.shout.api.DataUnwrapAdapterFactory;
import com.pribefen.shout.events.NetworkAvailableEvent;
import com.pribefen.shout.localcache.DBHelper;
import com.pribefen.shout.localcache.DBManager;
import com.pribefen.shout.localcache.MessageHistoryLocalStorageHandler;
import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.logging.Preferences;
import com.pribefen.shout.logging.Sound;
import com.pribefen.shout.model.ApplicationSettings;
import com.pribefen.shout.model.ContactGroup;
import com.pribefen.shout.model.ContactGroupMember;
import com.pribefen.shout.model.Message;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PartsTest extends AppHarness {

    /**
     * Only the body, addressee count and send time vary between tests; the group is always a fresh
     * one titled Group.
     */
    static Message message(String body, int addressees, long sentAt) {
        ContactGroup group = new ContactGroup();
        group.setGroupName("Group");
        Message message = new Message(group);
        message.setSmsBody(body);
        message.setAddresseeCount(addressees);
        message.setDatetimeSent(sentAt);
        return message;
    }

    /**
     * Wraps the value with Parceler, writes it into a Parcel and reads it back, so it passes
     * through the same bytes a real Parcel carries; the unchecked cast relies on the caller's T
     * matching the wrapped type.
     */
    @SuppressWarnings("unchecked")
    static <T> T roundTrip(Object value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(value), 0);
        // Without rewinding to position 0 the read would start after the written data.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(PartsTest.class.getClassLoader());
        parcel.recycle();
        return (T) Parcels.unwrap(read);
    }

    @Test
    public void theTextCountIsPartsTimesAddressees() {
        // The assertions show that 160 characters fit one part and 161 need two, so 3 addressees
        // give 3 texts and then 2 × 3 = 6.
        assertEquals(3, message("x".repeat(160), 3, 0).getResultingMessagesSentCount());
        assertEquals(6, message("x".repeat(161), 3, 0).getResultingMessagesSentCount());
    }

    @Test
    public void theHourWindowCountsTextsSentWithinTheHourBeforeItsStart() throws Exception {
        MessageHistoryLocalStorageHandler history = new MessageHistoryLocalStorageHandler(RuntimeEnvironment.getApplication());
        long start = 10 * DateUtils.HOUR_IN_MILLIS;
        // With no history saved, the oldest relevant time is expected to lie after the current
        // time.
        assertTrue(history.getOldestRelevantMessageSentTime(start) > System.currentTimeMillis());

        // A message sent exactly one hour before start is outside the window, while one sent a
        // millisecond later is inside it. The 200-character body to 4 addressees counts 2 parts ×
        // 4 = 8, and the last message counts 5, so 13 in total.
        history.saveMessageToHistory(message("too old", 50, start - DateUtils.HOUR_IN_MILLIS));
        history.saveMessageToHistory(message("x".repeat(200), 4, start - DateUtils.HOUR_IN_MILLIS + 1));
        history.saveMessageToHistory(message("just sent", 5, start - 10));
        assertEquals(8 + 5, history.getRelevantMessageCount(start));
        // The oldest relevant time is the send time of the earliest message counted, one
        // millisecond inside the hour.
        assertEquals(start - DateUtils.HOUR_IN_MILLIS + 1, history.getOldestRelevantMessageSentTime(start));
    }

    @Test
    public void onlyATopLevelDataObjectIsUnwrapped() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new DataUnwrapAdapterFactory()).create();
        // A data field that is a number next to other fields is not unwrapped, and it does not
        // come back in the output.
        assertEquals("{\"_id\":4}", gson.toJson(gson.fromJson("{\"_id\":4,\"data\":5}", ApplicationSettings.class)));
        // Here the object holds only data, so its content becomes the settings.
        assertEquals("{\"_id\":3}", gson.toJson(gson.fromJson("{\"data\":{\"_id\":3}}", ApplicationSettings.class)));
    }

    @Test
    public void messagesAndNetworkEventsComeBackWholeFromAParcel() {
        Message sent = message("hello", 2, 1234L);
        // The nested group and its member are filled after message() so that they also have to
        // survive the round trip.
        sent.getContactGroup().setGroupId(9);
        sent.getContactGroup().setMemberCount(3);
        sent.getContactGroup().setMemberIds(new ArrayList<>(Arrays.asList(1, 2)));
        sent.getContactGroup().setGroupMembers(new ArrayList<>(Arrays.asList(
                new ContactGroupMember(1, "Ann", "5550101", ContactGroupMember.PhoneStatus.GOOD_TO_GO))));
        Message read = roundTrip(sent);
        assertEquals("hello", read.getSmsBody());
        assertEquals(2, read.getAddresseeCount());
        assertEquals(1234L, read.getDatetimeSent());
        assertEquals("Group", read.getContactGroup().getGroupName());
        assertEquals(9, read.getContactGroup().getGroupId());
        assertEquals(3, read.getContactGroup().getMemberCount());
        ContactGroupMember member = read.getContactGroup().getGroupMembers().get(0);
        assertEquals("5550101", member.getPhoneNumber());
        assertEquals(ContactGroupMember.PhoneStatus.GOOD_TO_GO, member.getPhoneStatus());

        // The two arguments come back as wifi true and mobile false, with the overall network flag
        // true.
        NetworkAvailableEvent event = roundTrip(new NetworkAvailableEvent(true, false));
        assertTrue(event.isNetworkAvailable);
        assertTrue(event.isWifiAvailable);
        assertFalse(event.isMobileAvailable);
    }

    @Test
    public void loggerPrintsOnlyWhenEnabledAndAtOrAboveItsLevel() {
        try {
            // Logging is off until setEnabled(true), so the first info call prints nothing; after
            // that, verbose falls below INFO and is dropped, which leaves 2 entries under tag on.
            Logger.setLevel(Log.INFO);
            Logger.info("off", "not printed");
            Logger.setEnabled(true);
            Logger.verbose("on", "below the level");
            Logger.info("on", "printed");
            Logger.errorWithThrowable("on", "printed too", new Exception());
            assertTrue(ShadowLog.getLogsForTag("off").isEmpty());
            assertEquals(2, ShadowLog.getLogsForTag("on").size());
        } finally {
            // Restores disabled logging and level 2 (Log.VERBOSE) even when an assertion fails, so
            // later tests see the static Logger unchanged.
            Logger.setEnabled(false);
            Logger.setLevel(2);
        }
    }

    @Test
    public void preferencesRefuseUseBeforeInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the static field instance to null returns Preferences to its state before init,
        // so any getter is expected to throw IllegalStateException with the
        // error_preferences_illegal_state text.
        setStatic(Preferences.class, "instance", null);
        try {
            Preferences.getBoolean("should_play_sounds", true);
            fail();
        } catch (IllegalStateException e) {
            assertEquals(app.getString(R.string.error_preferences_illegal_state), e.getMessage());
        }
        Preferences.init(app);
        Preferences.putLong("kept", 5L);
        assertEquals(5L, Preferences.getLong("kept", 0L));
    }

    @Test
    public void soundPlaysOnlyWhenEnabled() throws Exception {
        // The pool is read from Sound's static soundPool field so that its Robolectric shadow can
        // report which resources were played.
        SoundPool pool = (SoundPool) getStatic(Sound.class, "soundPool");
        // Each toggle flips the flag: nothing plays after the first, and the sound plays after the
        // second, which also leaves Sound as it was.
        Sound.toggleEnabled();
        Sound.play(R.raw.chicken_rooster_crow);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.chicken_rooster_crow));
        Sound.toggleEnabled();
        Sound.play(R.raw.chicken_rooster_crow);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.chicken_rooster_crow));
    }

    @Test
    public void theDatabaseHasItsTablesAndAnUpgradeStartsThemAfresh() throws Exception {
        DBHelper helper = DBManager.getHelper(RuntimeEnvironment.getApplication());
        // Saving one message also stores its group, so the message table and the ContactGroup
        // table each hold one row before the upgrade.
        new MessageHistoryLocalStorageHandler(RuntimeEnvironment.getApplication()).saveMessageToHistory(message("hi", 1, 5L));
        helper.getVersionDao().create(new com.pribefen.shout.model.Version());
        assertEquals(1, helper.getMessageDao().countOf());
        assertEquals(1, helper.getDao(ContactGroup.class).countOf());

        // Together with the version row created above, this shows that an upgrade from 1 to 2
        // empties tables that held rows.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);
        assertEquals(0, helper.getMessageDao().countOf());
        assertEquals(0, helper.getVersionDao().countOf());
        assertEquals(0, helper.getApplicationSettingsDao().countOf());
    }
}
