/*
 * Runs the compose flow through MainActivity: each test picks a group from the list, enters or
 * shares text, sends with the button or the keyboard, and checks the texts RecordingSmsManager
 * recorded along with dialogs, toasts, sound, preferences and saved history. Background work runs
 * only on settle, and the main looper is moved on by hand to pass the one-second wait after a send
 * and the once-a-minute refresh of the quota. Small helpers read TextViews, find the fragment on
 * screen and build the options menu.
 */
package com.pribefen.shout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.localcache.DBManager;
import com.pribefen.shout.localcache.MessageHistoryLocalStorageHandler;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.logging.Preferences;
import com.pribefen.shout.logging.Sound;
import com.pribefen.shout.model.Message;
import com.pribefen.shout.ui.activities.MainActivity;
import com.pribefen.shout.ui.fragments.ComposeMessageFragment;
import com.pribefen.shout.ui.fragments.GroupListFragment;

import android.support.v4.widget.DrawerLayout;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import retrofit.RetrofitError;

public class ComposeFlowTest extends AppHarness {
    /**
     * ACTION_MAIN with no extras or type, the plain launcher start.
     */
    static final Intent MAIN = new Intent(Intent.ACTION_MAIN);

    /**
     * Clicks each row whose text starts with the group name followed by " (", so "Rules" matches
     * the row "Rules (6)" but not one named "Rules Two"; with no match nothing is clicked. settle
     * then runs the work the click queued, and the current activity is returned.
     */
    MainActivity pick(ActivityController<MainActivity> controller, String group) {
        ListView list = controller.get().findViewById(R.id.lv_group_list);
        String[] rows = StartTest.rows(list).split("\\|");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].startsWith(group + " (")) {
                // The row view is built fresh from the adapter, and position and id are both
                // passed as i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        settle();
        return controller.get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Object screen(Activity activity) {
        // Which fragment holds fragment_container tells the test whether the group list or the
        // composer is showing.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The options menu as the window builds it: created, then prepared. */
    static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    void saveHistory(String body, int addressees, long sentAt) throws Exception {
        // Writes a history row straight to the database, as if sent earlier; PartsTest.message
        // builds it from the body, addressee count and send time in milliseconds.
        new MessageHistoryLocalStorageHandler(RuntimeEnvironment.getApplication())
                .saveMessageToHistory(PartsTest.message(body, addressees, sentAt));
    }

    @Test
    public void sendTextsEveryPartToEveryMemberThenSavesAndReturns() throws Exception {
        loadDefaultContacts();
        ActivityController<MainActivity> controller = launch(MAIN);
        MainActivity activity = pick(controller, "Family");
        assertTrue(screen(activity) instanceof ComposeMessageFragment);
        assertEquals("Compose Message", activity.getActionBar().getTitle());
        assertEquals("Family", text(activity, R.id.tv_to_group));
        Button send = activity.findViewById(R.id.btn_send_message);
        assertTrue(send.isEnabled());

        ((EditText) activity.findViewById(R.id.et_sms_entry)).setText("x".repeat(200));
        // 200 characters go as 2 parts, and Family has 3 texted members (its "hi" counts 3 texts
        // in the recreation test), giving 6 texts.
        send.performClick();
        settle();

        assertEquals(6, RecordingSmsManager.sent.size());
        // The progress dialog is still up after the sends; it closes only when the looper passes
        // the one-second wait below.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sending 6 texts", shadowOf(dialog).getMessage().toString());
        // Sound.soundPool is read by reflection to see that the rooster played on a finished send.
        assertTrue(shadowOf((SoundPool) getStatic(Sound.class, "soundPool")).wasResourcePlayed(R.raw.chicken_rooster_crow));
        List<Message> history = new MessageHistoryLocalStorageHandler(activity).getMessageHistory();
        assertEquals(1, history.size());
        assertTrue(history.get(0).getDatetimeSent() > 0);

        // Moving the main looper on one second runs the delayed close of the dialog and the return
        // to the group list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertTrue(screen(activity) instanceof GroupListFragment);

        // Back twice within the second after a send: the dialog closes, then the composer.
        pick(controller, "Book Club");
        ((EditText) activity.findViewById(R.id.et_sms_entry)).setText("again");
        activity.findViewById(R.id.btn_send_message).performClick();
        settle();
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.getFragmentManager().popBackStackImmediate(); // what Activity.onBackPressed does
        // The delayed return still runs after both Backs, and the group list is what is left on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen(activity) instanceof GroupListFragment);
    }

    @Test
    public void membersLoadByTheNumberRules() throws Exception {
        // Each contact line names the group it joins; phone lines give contact, number, a type
        // number and an optional primary flag. Expected: contacts 1 to 5 get one text each, to 101
        // through 105, and contact 6, with two numbers and no primary flag, gets none.
        contacts.load(new StringReader("group|411|Rules\n"
                + "contact|1|Mobile|411\nphone|1|101|2\nphone|1|111|1\n"
                + "contact|2|Work mobile|411\nphone|2|102|17\n"
                + "contact|3|Sole|411\nphone|3|103|1\n"
                + "contact|4|Primary|411\nphone|4|104|3|primary\nphone|4|114|1\n"
                + "contact|5|Super primary|411\nphone|5|105|7|super_primary\nphone|5|115|1\n"
                + "contact|6|Unsure|411\nphone|6|106|1\nphone|6|116|3\n"
                // Not in the group, though its number is the group's id
                + "contact|7|Directory\nphone|7|411|2\n"));
        ActivityController<MainActivity> controller = launch(MAIN);
        // The count 6 includes contact 6, which has no usable number, and leaves out contact 7.
        assertEquals("Rules (6)|", StartTest.rows(controller.get().findViewById(R.id.lv_group_list)));
        MainActivity activity = pick(controller, "Rules");
        ((EditText) activity.findViewById(R.id.et_sms_entry)).setText("hi");
        activity.findViewById(R.id.btn_send_message).performClick();
        settle();

        StringBuilder numbers = new StringBuilder();
        for (String[] sent : RecordingSmsManager.sent) {
            numbers.append(sent[0]).append(' ');
        }
        // One text per member, sent in contact order, with contact 6 skipped.
        assertEquals("101 102 103 104 105 ", numbers.toString());
    }

    @Test
    public void typingCountsTextsAndTheClearIconAndFillersWork() throws Exception {
        loadDefaultContacts();
        MainActivity activity = pick(launch(MAIN), "Book Club");
        EditText entry = activity.findViewById(R.id.et_sms_entry);
        View clear = activity.findViewById(R.id.iv_clear_text);

        entry.setText("hello");
        assertEquals("5", text(activity, R.id.tv_message_length));
        // The count covers all members: "hello" is one part to each of Book Club's 2 members.
        assertEquals("2", text(activity, R.id.tv_num_messages));
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", entry.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // add_160 appends 160 characters to the emptied entry; 160 still fits in one text, so the
        // count stays 2.
        shadowOf(activity).clickMenuItem(R.id.add_160);
        assertEquals("160", text(activity, R.id.tv_message_length));
        assertEquals("2", text(activity, R.id.tv_num_messages));
        // add_1280 appends to what is there: 160 + 1280 = 1440 characters, which the count of 20
        // shows as 10 parts for each of the 2 members.
        shadowOf(activity).clickMenuItem(R.id.add_1280);
        assertEquals("1440", text(activity, R.id.tv_message_length));
        assertEquals("20", text(activity, R.id.tv_num_messages));
    }

    @Test
    public void aBlankBodyIsRefusedAndAGroupWithNoUsableMemberShowsTheErrorItem() throws Exception {
        // Contact A's two numbers have the same types as contact 6's in the rules test, so the
        // group has no member who can be texted.
        contacts.load(new StringReader("group|1|Landlines\ncontact|1|A|1\nphone|1|201|1\nphone|1|202|3\n"));
        MainActivity activity = pick(launch(MAIN), "Landlines");
        ComposeMessageFragment composer = (ComposeMessageFragment) screen(activity);
        EditText entry = activity.findViewById(R.id.et_sms_entry);
        Button send = activity.findViewById(R.id.btn_send_message);
        // Send starts disabled here, while Family's is enabled with an empty entry, so the cause
        // is the lack of a usable member.
        assertFalse(send.isEnabled());

        entry.setText("   ");
        // Called directly because a disabled button ignores clicks; the spaces-only body is
        // refused before the error item is shown, so it stays hidden.
        composer.sendSmsMessage(send);
        assertEquals("Body of message too short or contains only spaces.", entry.getError().toString());
        assertFalse(menu(activity).findItem(R.id.actionview_error).isVisible());

        entry.setText("hi");
        // A real body passes the check, and with nobody to text the send ends in the error item
        // instead of any SMS.
        composer.sendSmsMessage(send);
        settle();
        assertNull(entry.getError());
        assertTrue(menu(activity).findItem(R.id.actionview_error).isVisible());
        shadowOf(activity).clickMenuItem(R.id.actionview_error);
        settle();
        assertEquals("No Addressees", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertTrue(screen(activity) instanceof GroupListFragment);
        assertTrue(RecordingSmsManager.sent.isEmpty());
    }

    @Test
    public void atTheHourlyQuotaSendIsDisabledWithTheWait() throws Exception {
        loadDefaultContacts();
        ActivityController<MainActivity> controller = launch(MAIN);
        // 100 addressees sent 15 minutes ago reach the hourly quota, and 60 - 15 = 45 minutes
        // remain until that row is an hour old.
        saveHistory("earlier", 100, System.currentTimeMillis() - 15 * 60000L);
        Button send = pick(controller, "Family").findViewById(R.id.btn_send_message);
        assertFalse(send.isEnabled());
        assertEquals("Send more in 45 minutes", send.getText().toString());

        // Once the hour has let the texts go, the next minute's refresh enables Send again.
        DBManager.getHelper(RuntimeEnvironment.getApplication()).getMessageDao().deleteBuilder().delete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(send.isEnabled());
        assertEquals("Send", send.getText().toString());
    }

    @Test
    public void historyShowsNewestFirstAndUseThisTextFillsTheEntry() throws Exception {
        loadDefaultContacts();
        ActivityController<MainActivity> controller = launch(MAIN);
        // Two hours old, outside the quota hour, yet still listed in the history below.
        saveHistory("older", 1, System.currentTimeMillis() - 7200000L);
        saveHistory("newer", 1, System.currentTimeMillis() - 60000L);
        MainActivity activity = pick(controller, "Family");
        ListView history = activity.findViewById(R.id.lv_messagehistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The adapter has one entry more than the saved messages; messages start at position 1,
        // newest first.
        assertEquals(3, history.getAdapter().getCount());
        View row = history.getAdapter().getView(1, null, history);
        assertEquals("newer", ((TextView) row.findViewById(R.id.tv_sms_body)).getText().toString());
        assertEquals("older", ((TextView) history.getAdapter().getView(2, null, history).findViewById(R.id.tv_sms_body)).getText().toString());

        row.findViewById(R.id.iv_mh_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked with the use-text item, just as tapping that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.message_history_menu_use_text));
        assertEquals("newer", text(activity, R.id.et_sms_entry));

        // The checkbox's state is kept in Preferences, not just on the view.
        activity.findViewById(R.id.cb_show_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertFalse(Preferences.getBoolean("should_show_message_history", true));
        activity.findViewById(R.id.cb_show_history).performClick();
        assertEquals(View.VISIBLE, history.getVisibility());
    }

    @Test
    public void drawerSwitchesPersistAndOpeningTheDrawerSwapsTheTitle() throws Exception {
        MainActivity activity = launch(MAIN).get();
        // One click both stores the preference and clears Sound.enabled, so sounds stop at once
        // without a restart.
        activity.findViewById(R.id.cb_play_sounds).performClick();
        assertFalse(Preferences.getBoolean("should_play_sounds", true));
        assertEquals(Boolean.FALSE, getStatic(Sound.class, "enabled"));

        // What DrawerLayout tells its listener when the drawer has opened and closed
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The listener is read from DrawerLayout's private mListener so the test can call it
        // without a drawer animation.
        Field listenerField = DrawerLayout.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        DrawerLayout.DrawerListener listener = (DrawerLayout.DrawerListener) listenerField.get(drawer);
        // Child 1 is passed as the drawer view: opened shows the app name, closed brings back the
        // screen's title.
        listener.onDrawerOpened(drawer.getChildAt(1));
        assertEquals("Group Texter", activity.getActionBar().getTitle());
        listener.onDrawerClosed(drawer.getChildAt(1));
        assertEquals("Pick a Group", activity.getActionBar().getTitle());
    }

    @Test
    public void soundsSwitchedOffThenOnAfterANewStartPlayTheRooster() throws Exception {
        loadDefaultContacts();
        // Leaves the sounds preference stored as false.
        launch(MAIN).get().findViewById(R.id.cb_play_sounds).performClick();
        // A new process: the statics start afresh and the application starts again.
        dropSingletons();
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<MainActivity> controller = launch(MAIN);
        CheckBox box = controller.get().findViewById(R.id.cb_play_sounds);
        // dropSingletons set Sound.enabled back to true, so this unchecked box shows the stored
        // preference was read on the new start.
        assertFalse(box.isChecked());
        // Checking it in the new process must turn playback back on, as the rooster below
        // confirms.
        box.performClick();
        assertTrue(box.isChecked());

        MainActivity activity = pick(controller, "Book Club");
        ((EditText) activity.findViewById(R.id.et_sms_entry)).setText("hello");
        activity.findViewById(R.id.btn_send_message).performClick();
        settle();
        assertTrue(shadowOf((SoundPool) getStatic(Sound.class, "soundPool")).wasResourcePlayed(R.raw.chicken_rooster_crow));
    }

    @Test
    public void theKeyboardSendKeySendsAsTheButtonDoesButNotAtTheQuota() throws Exception {
        loadDefaultContacts();
        ActivityController<MainActivity> controller = launch(MAIN);
        MainActivity activity = pick(controller, "Book Club");
        EditText entry = activity.findViewById(R.id.et_sms_entry);
        entry.setText("hello");
        // The keyboard's send action on the entry does what the Send button does.
        entry.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals(2, RecordingSmsManager.sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen(activity) instanceof GroupListFragment);

        // The quota is filled after the first send; the keyboard send is then ignored, so the
        // count stays 2 and the composer stays open.
        saveHistory("earlier", 100, System.currentTimeMillis() - 15 * 60000L);
        entry = pick(controller, "Book Club").findViewById(R.id.et_sms_entry);
        entry.setText("again");
        entry.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals(2, RecordingSmsManager.sent.size());
        assertTrue(screen(activity) instanceof ComposeMessageFragment);
    }

    /**
     * A plain-text share as another app would send it.
     */
    Intent share() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared hello");
    }

    @Test
    public void sharedTextIsTheNextBodyAndItsSendEndsTheActivity() throws Exception {
        loadDefaultContacts();
        MainActivity activity = pick(launch(share()), "Family");
        assertEquals("shared hello", text(activity, R.id.et_sms_entry));
        activity.findViewById(R.id.btn_send_message).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("shared hello", RecordingSmsManager.sent.get(0)[1]);
        // A send that came from a share finishes the activity with RESULT_FIRST_USER instead of
        // going back to the group list.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }

    @Test
    public void sharedTextFillsOnlyTheFirstComposer() throws Exception {
        loadDefaultContacts();
        ActivityController<MainActivity> controller = launch(share());
        // Back leaves the first composer; picking Family again gives an empty entry, so the shared
        // text is used once.
        pick(controller, "Family").getFragmentManager().popBackStackImmediate(); // Back
        assertEquals("", text(pick(controller, "Family"), R.id.et_sms_entry));
    }

    @Test
    public void aFailedSharedSendShowsAToastAndEndsCanceled() throws Exception {
        loadDefaultContacts();
        MainActivity activity = pick(launch(share()), "Family");
        // An ApiErrorEvent tagged with api_call_send_message is posted straight on the bus,
        // without pressing Send.
        BusProvider.post(new ApiErrorEvent(RetrofitError.networkError("sms", new IOException("no service")),
                R.id.api_call_send_message));
        assertEquals("Failed to send your message.  Do you have cellular service?", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theComposerKeepsItsMembersAndHistoryAcrossRecreation() throws Exception {
        loadDefaultContacts();
        ActivityController<MainActivity> controller = launch(MAIN);
        saveHistory("kept", 1, System.currentTimeMillis() - 60000L);
        pick(controller, "Family");
        // recreate destroys the activity and builds a new one from its saved state, as on
        // rotation.
        controller.recreate();
        settle();

        MainActivity activity = controller.get();
        assertEquals("Family", text(activity, R.id.tv_to_group));
        ((EditText) activity.findViewById(R.id.et_sms_entry)).setText("hi");
        // Family's 3 members survived recreation, so "hi" counts 3 texts; the history holds the
        // one saved row plus the extra entry, 2 in all.
        assertEquals("3", text(activity, R.id.tv_num_messages));
        ListView history = activity.findViewById(R.id.lv_messagehistory);
        assertEquals(2, history.getAdapter().getCount());
    }
}
