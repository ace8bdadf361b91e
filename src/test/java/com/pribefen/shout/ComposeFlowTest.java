package com.pribefen.shout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribefen.shout.localcache.MessageHistoryLocalStorageHandler;
import com.pribefen.shout.logging.Sound;
import com.pribefen.shout.model.Message;
import com.pribefen.shout.ui.activities.MainActivity;
import com.pribefen.shout.ui.fragments.ComposeMessageFragment;
import com.pribefen.shout.ui.fragments.GroupListFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ComposeFlowTest extends AppHarness {

    MainActivity pick(String group) {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        ListView list = activity.findViewById(R.id.lv_group_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StartTest.rows(list).split("\\|")[i].startsWith(group + " (")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        settle();
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendTextsEveryPartToEveryMemberThenSavesAndReturns() throws Exception {
        loadDefaultContacts();
        MainActivity activity = pick("Family");
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ComposeMessageFragment);
        assertEquals("Compose Message", activity.getActionBar().getTitle());
        assertEquals("Family", text(activity, R.id.tv_to_group));
        Button send = activity.findViewById(R.id.btn_send_message);
        assertTrue(send.isEnabled());

        ((EditText) activity.findViewById(R.id.et_sms_entry)).setText("x".repeat(200));
        assertEquals("200", text(activity, R.id.tv_message_length));
        assertEquals("6", text(activity, R.id.tv_num_messages));
        send.performClick();
        settle();

        assertEquals(6, RecordingSmsManager.sent.size());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf((SoundPool) getStatic(Sound.class, "soundPool")).wasResourcePlayed(R.raw.chicken_rooster_crow));
        List<Message> history = new MessageHistoryLocalStorageHandler(activity).getMessageHistory();
        assertEquals(1, history.size());
        assertTrue(history.get(0).getDatetimeSent() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof GroupListFragment);
    }
}
