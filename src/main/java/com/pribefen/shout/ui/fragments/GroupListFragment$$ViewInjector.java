/*
 * Binds three views from the group list layout into the fields of a GroupListFragment and routes
 * the list's touch events to that fragment's hapticTouch method. inject must run on a view
 * hierarchy that holds every one of those ids; reset nulls the same fields afterwards.
 */
package com.pribefen.shout.ui.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pribefen.shout.R;

public class GroupListFragment$$ViewInjector {
  /**
   * Each lookup is required, and the text argument names the field or method that needed the view.
   */
  public static void inject(final ButterKnife.Finder finder, final GroupListFragment target, Object source) {
    target.mTvAppVersion = (TextView) finder.findRequiredView(source, R.id.tv_app_version, "field 'mTvAppVersion'");
    View view;
    view = finder.findRequiredView(source, R.id.lv_group_list, "field 'mLvGroupList' and method 'hapticTouch'");
    target.mLvGroupList = (ListView) view;
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override
        public boolean onTouch(
          View touchedView,
          MotionEvent event
        ) {
          // The listener returns whatever hapticTouch returns, so a false result leaves the event
          // to the list's own touch handling.
          return target.hapticTouch(touchedView, event);
        }
      });
    target.mLvEmptyTextView = (TextView) finder.findRequiredView(source, android.R.id.empty, "field 'mLvEmptyTextView'");
  }

  /**
   * Clears only the fields that inject set, so the fragment keeps no views once its view is gone.
   */
  public static void reset(GroupListFragment target) {
    target.mTvAppVersion = null;
    target.mLvGroupList = null;
    target.mLvEmptyTextView = null;
  }
}
