/*
 * Adapts a list of contact groups to list rows, each showing the group name, a member count in
 * parentheses, and a background that alternates with row position. getView inflates a row only
 * when no recycled view is passed in. It caches the row's child views in a ViewHolder stored as
 * the row's tag, so recycled rows skip the lookup. ButterKnife fills the holder's annotated fields
 * when the holder is constructed.
 */
package com.pribefen.shout.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pribefen.shout.R;
import com.pribefen.shout.model.ContactGroup;

import java.util.ArrayList;

public class GroupListArrayAdapter extends ArrayAdapter<ContactGroup> {

    private final ArrayList<ContactGroup> groups;
    private final Context context;

    public GroupListArrayAdapter(Context context, ArrayList<ContactGroup> groups) {
        // The list is handed to ArrayAdapter, which backs getItem and getCount. Changes to it
        // appear after notifyDataSetChanged.
        super(context, R.layout.listview_group_row, groups);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactGroup contactGroup = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.listview_group_row, null);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Determine which alternating color we need
        if (position % 2 == 0) {
            // Even positions get the dark selector and odd ones the light, so rows 0 and 2 are
            // dark and row 1 is light. The background is set on every call because a recycled row
            // may still carry the other shade.
            viewHolder.mLlGroupRow.setBackground(context.getResources().getDrawable(R.drawable.selector_listview_group_list_dark));
        } else {
            viewHolder.mLlGroupRow.setBackground(context.getResources().getDrawable(R.drawable.selector_listview_group_list_light));
        }

        // Populate the data into the template view using the data object
        viewHolder.mTvGroupName.setText(contactGroup.getGroupName());
        // The positional format renders the count as a decimal in parentheses, so a count of 5
        // becomes "(5)".
        viewHolder.mTvMemberCount.setText(String.format("(%1$d)", contactGroup.getMemberCount()));
        return rowView;
    }

    // View lookup cache
    static class ViewHolder {

        @InjectView(R.id.ll_group_row)
        LinearLayout mLlGroupRow;
        @InjectView(R.id.tv_group_name)
        TextView mTvGroupName;
        @InjectView(R.id.tv_member_count)
        TextView mTvMemberCount;

        /**
         * Fills the three annotated fields from the row view. A layout missing one of the IDs
         * fails here rather than at first use.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
