/*
 * Binds MainActivity's view fields to their layout ids and attaches click and touch listeners that
 * call back into the activity. inject runs when the activity calls ButterKnife.inject, and reset
 * nulls the same fields when it calls ButterKnife.reset. Each findRequiredView call carries a
 * description naming the field and methods, used in the error raised if the view is missing.
 */
package com.pribefen.shout.ui.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pribefen.shout.R;
import com.mopub.mobileads.MoPubView;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    target.mDrawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mAppVersionAndBuild = (TextView) finder.findRequiredView(source, R.id.tv_app_version, "field 'mAppVersionAndBuild'");
    // The history checkbox gets both a click and a touch listener from one lookup.
    view = finder.findRequiredView(source, R.id.cb_show_history, "field 'mCbShowHistory', method 'toggleHistory', and method 'hapticTouch'");
    target.mCbShowHistory = (CheckBox) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.toggleHistory(v);
        }
      });
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(
           View v,
           MotionEvent event
        ) {
          // hapticTouch returns false, so the touch is not consumed and the click listener still
          // runs.
          return target.hapticTouch(v, event);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_play_sounds, "field 'mCbPlaySounds' and method 'toggleSounds'");
    target.mCbPlaySounds = (CheckBox) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.toggleSounds(v);
        }
      });
    target.moPubView = (MoPubView) finder.findRequiredView(source, R.id.adview, "field 'moPubView'");
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views themselves.
   */
  public static void reset(MainActivity target) {
    target.mDrawerLayout = null;
    target.mAppVersionAndBuild = null;
    target.mCbShowHistory = null;
    target.mCbPlaySounds = null;
    target.moPubView = null;
  }
}
