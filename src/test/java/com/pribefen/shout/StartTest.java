/*
 * Starts MainActivity as a launcher would and checks the first screen: the title, the group rows,
 * the drawer's version text and checkboxes, and the hidden ad view. rows turns the whole list into
 * one string so that it can be compared in a single assertion.
 */
package com.pribefen.shout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribefen.shout.logging.Preferences;
import com.pribefen.shout.ui.activities.MainActivity;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void startShowsTheGroupsWithMembersByTitle() throws Exception {
        loadDefaultContacts();
        // Sounds are switched off before launch, so the play-sounds box is expected unchecked,
        // while the untouched show-history box is expected checked.
        Preferences.putBoolean("should_play_sounds", false);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();

        assertEquals("Pick a Group", activity.getActionBar().getTitle());
        ListView list = activity.findViewById(R.id.lv_group_list);
        assertEquals("Book Club (2)|Family (3)|Soccer Team (3)|", rows(list));
        // The drawer is reached by position, as child 1 of the drawer layout, so reordering that
        // layout's children breaks this lookup.
        View drawer = ((ViewGroup) activity.findViewById(R.id.drawer_layout)).getChildAt(1);
        assertEquals("Version 1.0 (1)", ((TextView) drawer.findViewById(R.id.tv_app_version)).getText().toString());
        assertTrue(((CheckBox) drawer.findViewById(R.id.cb_show_history)).isChecked());
        assertFalse(((CheckBox) drawer.findViewById(R.id.cb_play_sounds)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.adview).getVisibility());
    }

    /**
     * Builds each row fresh with a null convertView, then joins its name and count with a space
     * and ends it with a bar; for example, Family and (3) give Family (3)|.
     */
    static String rows(ListView list) {
        StringBuilder shown = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            shown.append(((TextView) row.findViewById(R.id.tv_group_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_member_count)).getText()).append('|');
        }
        return shown.toString();
    }
}
