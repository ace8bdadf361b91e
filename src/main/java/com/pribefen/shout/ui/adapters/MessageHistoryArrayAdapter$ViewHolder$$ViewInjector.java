/*
 * Binds the message-history row holder to its layout. inject finds four required child views by ID
 * and stores them in the holder. It also attaches a touch listener to the menu icon that forwards
 * every touch to the holder's hapticTouch. reset nulls the four fields but leaves that listener on
 * the view.
 */
package com.pribefen.shout.ui.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pribefen.shout.R;

public class MessageHistoryArrayAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageHistoryArrayAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mh_group_name, "field 'mTvMhGroupName'");
    target.mTvMhGroupName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mh_date_sent, "field 'mTvMhDateSent'");
    target.mTvMhDateSent = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_mh_menu, "field 'mIvMhMenu' and method 'hapticTouch'");
    target.mIvMhMenu = (ImageView) view;
    // The anonymous listener holds the final target, so touches on the icon reach this holder. Its
    // return value decides whether the touch counts as consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.hapticTouch(touchedView, event);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sms_body, "field 'mTvSmsBody'");
    target.mTvSmsBody = (TextView) view;
  }

  public static void reset(MessageHistoryArrayAdapter.ViewHolder target) {
    target.mTvMhGroupName = null;
    target.mTvMhDateSent = null;
    target.mIvMhMenu = null;
    target.mTvSmsBody = null;
  }
}
