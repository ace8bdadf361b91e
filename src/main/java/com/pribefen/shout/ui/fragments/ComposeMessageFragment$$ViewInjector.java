/*
 * Binds the views of ComposeMessageFragment's layout to its fields and sends their events to its
 * handler methods. inject looks up each ID under source through the finder, casts the view to the
 * field's type and stores it on target. For the entry field, the Send button and the clear icon it
 * also attaches anonymous listeners that only forward to the fragment's onEditorAction,
 * onTextChanged, sendSmsMessage and hapticTouch. reset nulls the same nine fields, so the
 * fragment's view fields are usable only between the two calls.
 */
package com.pribefen.shout.ui.fragments;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pribefen.shout.R;

public class ComposeMessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ComposeMessageFragment target, Object source) {
    // The last argument names the field and methods bound to this ID, and the finder uses it in
    // its message when the view is absent, so every binding here fails fast instead of leaving a
    // null field.
    target.mLlComposeMessageView = (FrameLayout) finder.findRequiredView(source, R.id.ll_compose_message_view, "field 'mLlComposeMessageView'");
    target.mTvToGroup = (TextView) finder.findRequiredView(source, R.id.tv_to_group, "field 'mTvToGroup'");
    View view;
    // One local is reused for the three IDs that need listeners as well as a field, because each
    // listener is attached to the view right after its cast.
    view = finder.findRequiredView(source, R.id.et_sms_entry, "field 'mEtSmsEntry', method 'onEditorAction', method 'onTextChanged', and method 'hapticTouch'");
    target.mEtSmsEntry = (EditText) view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    ((TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
    });
    // The value hapticTouch returns decides whether the touch is consumed; the fragment returns
    // false, so focus, typing and clicks still reach the view.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.hapticTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_message, "field 'mBtnSendMessage', method 'sendSmsMessage', and method 'hapticTouch'");
    target.mBtnSendMessage = (Button) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View p0) {
        target.sendSmsMessage(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.hapticTouch(p0, p1);
      }
    });
    target.mTvMessageLength = (TextView) finder.findRequiredView(source, R.id.tv_message_length, "field 'mTvMessageLength'");
    target.mTvNumMessages = (TextView) finder.findRequiredView(source, R.id.tv_num_messages, "field 'mTvNumMessages'");
    target.mLvMessagehistory = (ListView) finder.findRequiredView(source, R.id.lv_messagehistory, "field 'mLvMessagehistory'");
    view = finder.findRequiredView(source, R.id.iv_clear_text, "field 'mIvClearText', method 'sendSmsMessage', and method 'hapticTouch'");
    target.mIvClearText = (ImageView) view;
    // The clear icon's click also goes to sendSmsMessage, which tells it apart from the Send
    // button by view ID.
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View p0) {
        target.sendSmsMessage(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.hapticTouch(p0, p1);
      }
    });
    target.quickReturnTarget = (LinearLayout) finder.findRequiredView(source, R.id.ll_quickreturn_view, "field 'quickReturnTarget'");
  }
  /**
   * Clears each field set by inject so the fragment holds no views after its view is destroyed;
   * the fragment calls this through ButterKnife.reset in onDestroyView.
   */
  public static void reset(ComposeMessageFragment target) {
    target.mLlComposeMessageView = null;
    target.mTvToGroup = null;
    target.mEtSmsEntry = null;
    target.mBtnSendMessage = null;
    target.mTvMessageLength = null;
    target.mTvNumMessages = null;
    target.mLvMessagehistory = null;
    target.mIvClearText = null;
    target.quickReturnTarget = null;
  }
}
