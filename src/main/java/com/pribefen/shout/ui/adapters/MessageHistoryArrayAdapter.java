/*
 * Adapts sent messages to list rows that show the group name, send time and SMS body, plus an
 * overflow icon that opens a popup menu. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag. On every call it builds a fresh one-item PopupMenu whose item copies that row's
 * message body into the EditText given to the constructor. The holder also gives haptic feedback
 * when the icon is pressed down.
 */
package com.pribefen.shout.ui.adapters;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnTouch;

import com.pribefen.shout.R;
import com.pribefen.shout.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageHistoryArrayAdapter extends ArrayAdapter<Message> {

    /**
     * Shared by all rows: whichever row's "Use This Text" item is chosen writes its body here.
     */
    private final EditText messageInput;
    private final Context context;
    /**
     * Formats times as abbreviated weekday, month, two-digit day, 24-hour time with seconds, time
     * zone and four-digit year, in the default locale and zone. SimpleDateFormat is not
     * thread-safe, so this shared instance must stay on one thread.
     */
    private final SimpleDateFormat dateFormat;
    private ArrayList<Message> messages;

    public MessageHistoryArrayAdapter(Context context, ArrayList<Message> messages, EditText messageInput) {
        super(context, R.layout.listview_messagehistory_row, messages);
        this.context = context;
        this.messages = messages;
        this.messageInput = messageInput;
        this.dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        // The Date constructor reads getDatetimeSent as milliseconds since the epoch.
        String formattedDate = dateFormat.format(new Date(message.getDatetimeSent()));

        View rowView = convertView;
        if (rowView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the parent,
            // while leaving attachment to the list itself.
            rowView = LayoutInflater.from(context).inflate(R.layout.listview_messagehistory_row, parent, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // A new menu is anchored to the icon on every bind. Because the listeners capture this
        // call's message, a recycled row always acts on its current position's message.
        final PopupMenu menu = new PopupMenu(context, viewHolder.mIvMhMenu);
        menu.getMenu().add(Menu.NONE, R.id.message_history_menu_use_text, Menu.NONE, "Use This Text");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true only for the known item ID; any other ID reports the click as not
                // handled.
                boolean retVal = true;
                switch (item.getItemId()) {
                    case R.id.message_history_menu_use_text:
                        // Replaces whatever is already in the shared input with this message's
                        // body.
                        messageInput.setText(message.getSmsBody());
                        break;
                    default:
                        retVal = false;
                        break;
                }
                return retVal;
            }
        });

        // Populate the data into the template view using the data object
        viewHolder.mTvMhGroupName.setText(message.getContactGroup().getGroupName());
        viewHolder.mTvMhDateSent.setText(formattedDate);
        viewHolder.mTvSmsBody.setText(message.getSmsBody());

        // Setting the listener on each bind drops the previous one, which pointed at the menu for
        // the row's former message.
        viewHolder.mIvMhMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
        // Return the completed view to render on screen
        return rowView;
    }

    // View lookup cache
    static class ViewHolder {
        @InjectView(R.id.tv_mh_group_name)
        TextView mTvMhGroupName;
        @InjectView(R.id.tv_mh_date_sent)
        TextView mTvMhDateSent;
        @InjectView(R.id.iv_mh_menu)
        ImageView mIvMhMenu;
        @InjectView(R.id.tv_sms_body)
        TextView mTvSmsBody;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * Adds haptic feedback when the user touches the overflow menu icon.
         *
         * @param view       received touch.
         * @param motionEvent that performed touch.
         * @return boolean telling ButterKnife whether or not the method "consumed" the event.
         */
        @OnTouch(R.id.iv_mh_menu)
        public boolean hapticTouch(View view, MotionEvent motionEvent) {
            // Feedback fires only on ACTION_DOWN, so one press gives one tap.
            // FLAG_IGNORE_VIEW_SETTING plays it even when the view has haptic feedback turned off.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
            // Returning false leaves the event unconsumed, so the icon's own touch handling still
            // runs and its click listener can open the menu.
            return false;
        }
    }
}
