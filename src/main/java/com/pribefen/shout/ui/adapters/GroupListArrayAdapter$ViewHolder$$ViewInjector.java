/*
 * Binds a group-row holder to its layout. inject looks up three required child views by ID in the
 * source and stores them in the holder's fields, and reset sets those fields back to null.
 */
package com.pribefen.shout.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pribefen.shout.R;

public class GroupListArrayAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupListArrayAdapter.ViewHolder target, Object source) {
    View view;
    // The field description string goes to the ButterKnife finder for its error message when no
    // view with this ID is found in the source.
    view = finder.findRequiredView(source, R.id.ll_group_row, "field 'mLlGroupRow'");
    target.mLlGroupRow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'mTvGroupName'");
    target.mTvGroupName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_member_count, "field 'mTvMemberCount'");
    target.mTvMemberCount = (TextView) view;
  }

  public static void reset(GroupListArrayAdapter.ViewHolder target) {
    target.mLlGroupRow = null;
    target.mTvGroupName = null;
    target.mTvMemberCount = null;
  }
}
