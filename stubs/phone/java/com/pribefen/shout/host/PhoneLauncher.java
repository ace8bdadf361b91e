/*
 * Stand-in for the phone's launcher: it starts the app under Robolectric the way the phone would,
 * then prints what the screen shows. Run: mvn test -Dtest=PhoneLauncher [-Dcontacts=FILE]
 * [-Dtext=TEXT]. Without -Dcontacts it uses stubs/phone/contacts.txt; with -Dtext the app is
 * opened by another app sharing that text.
 */
package com.pribefen.shout.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribefen.shout.R;
import com.pribefen.shout.ui.activities.MainActivity;

import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmsSubscriptionStandIn.class)
public class PhoneLauncher {

    @Test
    public void start() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ContactsProviderStandIn.register(new FileReader(System.getProperty("contacts", "stubs/phone/contacts.txt")));

        Intent intent = new Intent(Intent.ACTION_MAIN);
        String text = System.getProperty("text");
        if (text != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(background);

        System.out.println("Action bar: " + activity.getActionBar().getTitle());
        ListView groups = activity.findViewById(R.id.lv_group_list);
        ListAdapter rows = groups.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, groups);
            System.out.println("  " + text(row, R.id.tv_group_name) + " " + text(row, R.id.tv_member_count));
        }
        TextView empty = activity.findViewById(android.R.id.empty);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println("  " + empty.getText());
        }
        View drawer = ((ViewGroup) activity.findViewById(R.id.drawer_layout)).getChildAt(1);
        System.out.println("Drawer: " + text(drawer, R.id.tv_app_version));
    }

    /** Runs the main looper and the background tasks until neither has work left. */
    public static void settle(PausedExecutorService background) {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
