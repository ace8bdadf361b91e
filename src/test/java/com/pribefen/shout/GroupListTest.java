/*
 * Tests MainActivity's group list as launched from a plain ACTION_MAIN intent: the shading of
 * rows, the text shown when there is nothing to list or the load failed, and that recreating the
 * activity brings back the same rows and scroll position instead of loading them again.
 */
package com.pribefen.shout;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.ui.activities.MainActivity;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import retrofit.RetrofitError;

public class GroupListTest extends AppHarness {

    @Test
    public void rowsAlternateDarkAndLight() throws Exception {
        loadDefaultContacts();
        ListView list = launch(new Intent(Intent.ACTION_MAIN)).get().findViewById(R.id.lv_group_list);
        // Opaque ARGB colors; rows 0 and 2 share the darker shade, so three rows are enough to
        // show the alternation.
        int[] expected = {0xFFD0D0D0, 0xFFF4F4F4, 0xFFD0D0D0};
        for (int i = 0; i < expected.length; i++) {
            // getCurrent gives the drawable shown for the row's present state, and the cast
            // expects a plain color there.
            ColorDrawable background = (ColorDrawable) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.ll_group_row).getBackground().getCurrent();
            assertEquals(expected[i], background.getColor());
        }
    }

    @Test
    public void aPhoneWithoutGroupsShowsTheEmptyTextAndAFailedLoadTheErrorText() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        TextView empty = activity.findViewById(android.R.id.empty);
        assertEquals("There are no contact groups on this phone.", empty.getText().toString());

        // The error names the group-list call by its id; after it, the same empty view is expected
        // to show the failure text instead of the empty text.
        BusProvider.post(new ApiErrorEvent(RetrofitError.networkError("content://com.android.contacts/groups",
                new IOException("gone")), R.id.api_call_get_group_list));
        assertEquals("The contact groups could not be loaded.", empty.getText().toString());
    }

    @Test
    public void theListAndItsScrollSurviveRecreation() throws Exception {
        StringBuilder phone = new StringBuilder();
        // i runs 10 to 49, giving 40 groups, each with one contact C and one phone; two-digit ids
        // make the titles Group 10 to Group 49 sort the same by text as by number.
        for (int i = 10; i < 50; i++) {
            phone.append("group|").append(i).append("|Group ").append(i).append("\ncontact|").append(i)
                    .append("|C|").append(i).append("\nphone|").append(i).append("|555").append(i).append("|2\n");
        }
        contacts.load(new StringReader(phone.toString()));
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        ListView list = controller.get().findViewById(R.id.lv_group_list);
        // Offset 0 puts row 12 flush with the top of the list, the position checked after
        // recreation.
        list.setSelectionFromTop(12, 0);
        settle();

        // Groups added now would show if the list were loaded again rather than restored.
        contacts.load(new StringReader("group|1|Added later\ncontact|1|D|1\n"));
        controller.recreate();
        settle();
        list = controller.get().findViewById(R.id.lv_group_list);
        // 40, not 41: the group loaded just before recreate is missing, so the rows came from
        // saved state and were not queried again.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals(12, list.getFirstVisiblePosition());
    }
}
