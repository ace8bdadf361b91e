/*
 * Lets the user write one SMS for a contact group and sends it through an event bus, within a
 * quota of 100 messages counted from the local message history. The host passes a Message through
 * newInstance. onResume posts a contact-list request, and haveMemberList receives the loaded
 * Message, shows the group name and enables Send. A send posts a MessageResultEvent; CountEvents
 * then drive a progress dialog, a MessageUpdateEvent saves the message to history and closes the
 * screen, and ApiErrorEvents clear the spinner or report failure. A one-minute Handler loop,
 * running between onResume and onPause, refreshes the Send button while the quota is spent.
 */
package com.pribefen.shout.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.pribefen.shout.R;
import com.pribefen.shout.logging.Analytics;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.logging.Preferences;
import com.pribefen.shout.logging.Sound;
import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.events.MessageEvent;
import com.pribefen.shout.events.MessageResultEvent;
import com.pribefen.shout.events.MessageUpdateEvent;
import com.pribefen.shout.events.CountEvent;
import com.pribefen.shout.localcache.MessageHistoryLocalStorageHandler;
import com.pribefen.shout.model.Message;
import com.pribefen.shout.ui.adapters.MessageHistoryArrayAdapter;
import com.felipecsl.quickreturn.library.QuickReturnAttacher;
import com.felipecsl.quickreturn.library.widget.QuickReturnAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltaria.EffectListener;
import com.raltaria.ShakeAnimator;
import com.raltaria.ShatterAnimator;
import com.raltaria.ViewEffect;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Also serves as the progress dialog's dismiss listener, which tells the host about a finished
 * send, and as the shake animation's effect listener.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ComposeMessageFragment extends Fragment implements
        DialogInterface.OnDismissListener,
        EffectListener {


    /**
     * Every injected view field is set by ButterKnife.inject in onCreateView and nulled in
     * onDestroyView, so it is valid only while the view exists.
     */
    @InjectView (R.id.ll_compose_message_view)
    FrameLayout mLlComposeMessageView;

    @InjectView (R.id.tv_to_group)
    TextView mTvToGroup;

    @InjectView (R.id.et_sms_entry)
    EditText mEtSmsEntry;

    @InjectView (R.id.btn_send_message)
    Button mBtnSendMessage;

    @InjectView (R.id.tv_message_length)
    TextView mTvMessageLength;

    @InjectView (R.id.tv_num_messages)
    TextView mTvNumMessages;

    @InjectView (R.id.lv_messagehistory)
    ListView mLvMessagehistory;

    @InjectView (R.id.iv_clear_text)
    ImageView mIvClearText;

    public static final String LOG_TAG = ComposeMessageFragment.class.getSimpleName();

    @InjectView (R.id.ll_quickreturn_view)
    LinearLayout quickReturnTarget;

    /**
     * Set in onAttach and nulled in onDetach; strings, toasts, dialogs and the history store all
     * go through it.
     */
    private Activity activity;
    private MessageHistoryLocalStorageHandler historyStorage;
    /**
     * True while the contact-list request is outstanding; onPrepareOptionsMenu shows the progress
     * action item from it.
     */
    private boolean loadingContacts;
    /**
     * The Message with its loaded group members; it stays null until haveMemberList or a restored
     * state sets it, and Send stays disabled until then.
     */
    private Message message;
    /**
     * Comes from the arguments; it names the group to load and may carry a draft body.
     */
    private Message requestedMessage;
    /**
     * Last result of getRemainingMessageCount; refreshTask reads it to decide whether to redraw
     * the countdown.
     */
    private int remainingMessages;
    /**
     * Kept in saved state so that after recreation updateMessageHistory reuses it instead of
     * rereading the DB.
     */
    private ArrayList<Message> messageHistoryList;
    /**
     * Scroll position of the history list, captured in onPause and saved with the instance state.
     */
    private int firstVisibleItem = 0;
    private int listOffset = 0;
    private SendStateListener listener;
    private QuickReturnAttacher quickReturn;
    /**
     * Send time of the oldest message in the current quota window; 0 means nothing is cached.
     */
    private long oldestMessageTime = 0;

    /**
     * Created by the first CountEvent; onDetach nulls it.
     */
    private ProgressDialog sendingDialog;
    /**
     * Set by validateMessage when the group has no members and cleared on each Send tap; it shows
     * the error action item.
     */
    private boolean groupEmptyError;

    /**
     * Bound to the looper of the thread that creates the fragment; it runs refreshTask.
     */
    private final Handler handler = new Handler();

    /**
     * True when the requested message arrived with a body; it decides whether the host hears about
     * send results.
     */
    private boolean hasDraft = false;

    /**
     * Reposts itself every minute once started. onResume starts it and onPause removes it, so it
     * runs only while the fragment is resumed.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            /**
             * Only refresh the send button while we're out of messages for this hour.
             */
            if (remainingMessages <= 0) updateSendButton();

            // While the quota is spent, this makes the countdown label drop by one minute at each
            // run.
            handler.postDelayed(refreshTask, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    /**
     * The message for the picked group travels as a Parcels-wrapped argument. onCreateView
     * dereferences requestedMessage unchecked, so the fragment must be built through this method.
     */
    public static ComposeMessageFragment newInstance(Message message) {
        ComposeMessageFragment fragment = new ComposeMessageFragment();
        Bundle arguments = new Bundle();
        // The key says group ID but holds the whole wrapped Message; onCreate reads the same key.
        arguments.putParcelable("selected_group_id", Parcels.wrap(message));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("selected_group_id")) {
                requestedMessage = Parcels.unwrap(getArguments().getParcelable("selected_group_id"));
            }
        }

        // Restores what onSaveInstanceState wrote; a restored message lets onResume skip the
        // contact request.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("message")) {
                message = Parcels.unwrap(savedInstanceState.getParcelable("message"));
            }

            if (savedInstanceState.containsKey("message_history_list")) {
                messageHistoryList = Parcels.unwrap(savedInstanceState.getParcelable("message_history_list"));
            }

            // The position is taken only when both keys exist, so firstVisibleItem and listOffset
            // are either both restored or both left at 0.
            if ((savedInstanceState.containsKey("fist_visible_item")) &&
                    (savedInstanceState.containsKey("list_offset"))) {

                firstVisibleItem = savedInstanceState.getInt("fist_visible_item", 0);
                listOffset = savedInstanceState.getInt("list_offset", 0);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_compose_message, container, false);
        // Must run before any view field is read below or in a handler.
        ButterKnife.inject(this, rootView);

        final Tracker tracker = Analytics.getInstance().getTracker(Analytics.TrackerId.APP_TRACKER);
        tracker.setScreenName(LOG_TAG);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // onAttach runs before onCreateView, so activity is already set here.
        activity.getActionBar().setTitle(activity.getString(R.string.actionbar_title_composemessagefragment));
        setHasOptionsMenu(true);

        // A body already carried by the requested message counts as a draft. hasDraft later
        // decides whether the host hears about send results.
        if (!TextUtils.isEmpty(requestedMessage.getSmsBody())) {
            mEtSmsEntry.setText(requestedMessage.getSmsBody());
            hasDraft = true;
        }

        return rootView;
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnEditorAction (R.id.et_sms_entry)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Soft-keyboard action buttons deliver a null event. A hardware Enter delivers both down
        // and up, and only up goes on, so one press sends once.
        if (event != null) {
            if (event.getAction() != KeyEvent.ACTION_UP) return false;
        }

        // The Send button takes no tap while disabled, which keeps the quota and the empty-group rule.
        if (mBtnSendMessage.isEnabled()) sendSmsMessage(mBtnSendMessage);
        // The action is consumed even when Send is disabled, so the keyboard's default handling
        // does not run.
        return true;
    }

    /**
     *
     * @param view View
     */
    @SuppressWarnings("UnusedDeclaration")
    @OnTouch ({R.id.et_sms_entry, R.id.iv_clear_text, R.id.btn_send_message})
    public boolean hapticTouch(View view, MotionEvent event) {
        // Feedback fires only on ACTION_DOWN, so one tap buzzes once; FLAG_IGNORE_VIEW_SETTING
        // plays it even if the view has haptics turned off.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }

        /**
         * Clear any error shown on the entry field once it's touched.
         */
        if (view.getId() == R.id.et_sms_entry) {
            mEtSmsEntry.setError(null);
        }

        // Returning false leaves the touch unconsumed, so the field still takes focus and text and
        // the buttons still get clicks.
        return false;
    }

    /**
     *
     * @param charSequence CharSequence
     */
    @SuppressWarnings("UnusedDeclaration")
    @OnTextChanged (value = R.id.et_sms_entry, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence charSequence)  {
        mEtSmsEntry.setError(null);
        // Shows the raw character count.
        mTvMessageLength.setText(String.valueOf(charSequence.length()));
        if (message != null) {
            SmsManager smsMan = SmsManager.getDefault();
            // The SMS part count from divideMessage times the group size. For example, a body
            // split into 2 parts for a 5-member group shows 10. This needs the loaded message,
            // hence the null check.
            mTvNumMessages.setText(String.valueOf(smsMan.divideMessage(charSequence.toString()).size() * message.getContactGroup().getGroupMembers().size()));
        }
        // The clear icon shows only while there is text.
        if (mEtSmsEntry.length() > 0) {
            mIvClearText.setVisibility(View.VISIBLE);
        } else {
            mIvClearText.setVisibility(View.GONE);
        }

        /**
         * If we're past the time we grabbed our message count, let's get a new one from our DB.
         */
        if (System.currentTimeMillis() > (oldestMessageTime + DateUtils.HOUR_IN_MILLIS)) {
            // While oldestMessageTime is 0 this condition holds, so the count is requeried on each
            // change until getOldestMessageTime caches a time. The refreshed remainingMessages is
            // only stored; the button changes later through updateSendButton or refreshTask.
            getRemainingMessageCount();
        }
    }

    /**
     * A value of 0, or one that has left the hour, means nothing is cached. If the DB throws or
     * returns 0, the next call queries again.
     */
    private long getOldestMessageTime() {
        long oldestTimeInMillis = 0;
        // A cached time is reused only within its hour. For example, oldest at T and now T+30 min
        // returns T without a query; at T+61 min the DB is asked again.
        if (oldestMessageTime > 0 && System.currentTimeMillis() < oldestMessageTime + DateUtils.HOUR_IN_MILLIS) {
            oldestTimeInMillis = oldestMessageTime;
        } else {
            /**
             * Nothing cached yet, so ask the DB and remember the answer.
             */
            try {
                // If this throws, the result stays 0.
                oldestTimeInMillis = historyStorage.getOldestRelevantMessageSentTime(System.currentTimeMillis());
            } catch (SQLException e) {
                Logger.errorWithThrowable(LOG_TAG, "Error getting our message count.", e);
            }
            Logger.info(LOG_TAG, String.format("Oldest Message Time: %1$d", oldestTimeInMillis));
            // 0 is stored too, and it counts as not cached on the next call.
            oldestMessageTime = oldestTimeInMillis;
        }

        return oldestTimeInMillis;
    }

    private int getRemainingMessageCount() {
        // Defaults to the full 100 when the DB query throws.
        int remaining = 100;

        try {
            // For example, 97 relevant messages leave 3. Counts over 100 go negative, and the
            // callers' <= 0 checks treat that as spent.
            remaining = 100 - historyStorage.getRelevantMessageCount(System.currentTimeMillis());
        } catch (SQLException e) {
            Logger.errorWithThrowable(LOG_TAG, "Error getting our message count.", e);
        }
        Logger.info(LOG_TAG, String.format("Messages Remaining This Hour: %1$d", remaining));
        remainingMessages = remaining;
        return remainingMessages;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the post below, so the contact-list reply finds this
        // subscriber.
        BusProvider.register(this);
        updateMessageHistory();
        updateSendButton();

        // Only a missing message triggers the request; a restored one is reapplied through
        // haveMemberList.
        if (message == null) {
            /**
             * No message yet, so request the group's contact list to build it.
             */
            BusProvider.post(new MessageEvent(R.id.api_call_get_contact_list, requestedMessage));
            loadingContacts = true;
            // Makes onPrepareOptionsMenu show the spinner for loadingContacts.
            getFragmentManager().invalidateOptionsMenu();
        } else {
            haveMemberList(message);
        }

        mEtSmsEntry.requestFocus();

        /**
         * Start the periodic send button refresh.
         */
        refreshTask.run();
    }

    /**
     * Send stays disabled while the message is missing, the quota is spent, or the group reports
     * no addressees; only the last branch enables it.
     */
    private void updateSendButton() {
        if (message == null) {
            mBtnSendMessage.setEnabled(false);
        } else {
            if (getRemainingMessageCount() <= 0) {
                // 60 minus the whole minutes since the oldest message. For example, 45.8 minutes
                // elapsed divides to 45 and shows 15.
                mBtnSendMessage.setText(String.format("Send more in %1$d minutes",
                        60L - ((System.currentTimeMillis() - getOldestMessageTime()) / DateUtils.MINUTE_IN_MILLIS)));
                mBtnSendMessage.setEnabled(false);
            } else {
                if (message.getAddresseeCount() == 0) {
                    Toast.makeText(activity, "Uh oh.  Group was empty.  That shouldn't happen.", Toast.LENGTH_SHORT).show();
                    mBtnSendMessage.setEnabled(false);
                } else {
                    // Caches the window start, which also stops onTextChanged from requerying on
                    // each keystroke.
                    getOldestMessageTime();
                    mBtnSendMessage.setText(R.string.btn_send);
                    mBtnSendMessage.setEnabled(true);
                }
            }
        }
    }

    public void updateMessageHistory() {
        ArrayList<Message> messageHistoryListToLoad;
        // The preference defaults to showing the history.
        boolean shouldShowMessageHistory = Preferences.getBoolean("should_show_message_history", true);
        // The in-memory list, restored or from an earlier resume, takes priority; a DB failure
        // leaves an empty list, and nothing is rebound.
        if (messageHistoryList == null) {
            messageHistoryListToLoad = new ArrayList<>();
            try {
                messageHistoryListToLoad = (ArrayList<Message>) historyStorage.getMessageHistory();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            messageHistoryListToLoad = messageHistoryList;
        }


        mLvMessagehistory.setVisibility((shouldShowMessageHistory) ? View.VISIBLE : View.GONE);
        // The adapter is replaced only when there is something to show and showing is allowed.
        if (!messageHistoryListToLoad.isEmpty() && shouldShowMessageHistory) {
            messageHistoryList = messageHistoryListToLoad;

            MessageHistoryArrayAdapter messageHistoryArrayAdapter = new MessageHistoryArrayAdapter(
                    activity, messageHistoryListToLoad, mEtSmsEntry);

            View headerView = activity.getLayoutInflater().inflate(R.layout.listview_messagehistory_header, mLvMessagehistory, false);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams)headerView.getLayoutParams();
            // The header reserves 225 px at the top of the list; the same 225 is passed to
            // addTargetView below.
            params.height = 225;
            headerView.setLayoutParams(params);
            // This method runs on every resume, so the header is added only once.
            if (mLvMessagehistory.getHeaderViewsCount() == 0) {
                mLvMessagehistory.addHeaderView(headerView, null, false);
            }

            // The history adapter is wrapped for QuickReturn, which moves quickReturnTarget as the
            // list scrolls.
            QuickReturnAdapter messageHistoryAdapterFlyIn = new QuickReturnAdapter(messageHistoryArrayAdapter);
            mLvMessagehistory.setAdapter(messageHistoryAdapterFlyIn);
            quickReturn = QuickReturnAttacher.forView(mLvMessagehistory);
            quickReturn.addTargetView(quickReturnTarget, 0, 225);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement SendStateListener; any other activity ends attachment with a
        // ClassCastException.
        try {
            listener = (SendStateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        this.activity = activity;
        historyStorage = new MessageHistoryLocalStorageHandler(this.activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops bus events from reaching a paused fragment whose views may be gone.
        BusProvider.unregister(this);
        firstVisibleItem = mLvMessagehistory.getFirstVisiblePosition();
        View v = mLvMessagehistory.getChildAt(0);
        // An empty list has no child 0, so the offset falls back to 0.
        listOffset = (v == null) ? 0 : v.getTop();
        // Stops the refresh loop that onResume started.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys match the ones onCreate reads, including the spelling of fist_visible_item.
        outState.putParcelable("message", Parcels.wrap(message));
        outState.putParcelable("message_history_list", Parcels.wrap(messageHistoryList));
        outState.putInt("fist_visible_item", firstVisibleItem);
        outState.putInt("list_offset", listOffset);
    }

    /**
     * Called once the group's members have been loaded.
     */
    @Subscribe
    public void haveMemberList(Message loadedMessage) {
        // The message must be set before updateSendButton, which reads it.
        message = loadedMessage;
        updateSendButton();
        loadingContacts = false;
        getFragmentManager().invalidateOptionsMenu();
        mTvToGroup.setText(message.getContactGroup().getGroupName());

        // Recomputes the message count now that the group size is known.
        onTextChanged(mEtSmsEntry.getText());
    }

    /**
     * Called once the message has been sent; logs it to the message history.
     */
    @Subscribe
    public void messageSent(MessageUpdateEvent messageUpdateEvent) {
        // Progress and sound only happen while the dialog is up, which showSendingProgress
        // arranges.
        if (sendingDialog.isShowing()) {
            sendingDialog.setProgress(100);
            boolean shouldPlaySounds = Preferences.getBoolean("should_play_sounds", true);
            if (shouldPlaySounds) {
                Sound.play(R.raw.chicken_rooster_crow);
            }
        }

        try {
            // Saves to the same store that getRemainingMessageCount and getOldestMessageTime
            // query.
            historyStorage.saveMessageToHistory(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Waits 1 s so the full progress bar is seen. Dismissing fires onDismiss, which notifies
        // the host, and then the screen is popped, unless the user has left it meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the delayed step if the fragment has been detached meanwhile.
                if (!isAdded()) return;
                sendingDialog.dismiss();
                getFragmentManager().popBackStack();
            }
        }, 1000);
    }

    /**
     *
     * @param error ApiErrorEvent
     */
    @Subscribe @SuppressWarnings("UnusedDeclaration")
    public void apiErrorEvent(ApiErrorEvent error) {

        // Network errors are logged with the failing call's ID name before the status is handled.
        if (error.isNetworkError()) {
            Logger.infoWithThrowable(LOG_TAG, String.format("Network Error for call %1$s: ", getResources().getResourceEntryName(error.getCode())), error.getError());
        }

        switch (error.getStatusCode()) {
            // A 401 is only logged; no flags or views change here.
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Logger.error(LOG_TAG, "User NOT authorized.");
                break;
            default:
                Logger.error(LOG_TAG, String.format("Failed with HTTP Status code: %1$d", error.getStatusCode()));

                // Other statuses are handled by which call failed, identified by its resource ID.
                switch (error.getCode()) {
                    case R.id.api_call_get_contact_list:
                        // Clears the spinner set in onResume, since no member list will arrive.
                        loadingContacts = false;
                        getFragmentManager().invalidateOptionsMenu();
                        Toast.makeText(activity, "Uh oh.  Something bad happened.", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.api_call_send_message:
                        Toast.makeText(activity, "Failed to send your message.  Do you have cellular service?", Toast.LENGTH_SHORT).show();
                        /**
                         * Tell our Activity that sending failed.
                         */
                        listener.onSendStateChanged(hasDraft, false);

                        /**
                         * Refresh the send button.
                         */
                        updateSendButton();
                        break;
                    default:
                        Logger.infoWithThrowable(LOG_TAG, String.format("Unhandled call %1$s error in our class: ", getResources().getResourceEntryName(error.getCode())), error.getError());
                        break;
                }
                break;
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu holds the padding items, the spinner and the error item handled in this class.
        inflater.inflate(R.menu.fragment_composemessage_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every invalidateOptionsMenu call in this class leads here, and the two flags decide
        // which action views show.
        menu.findItem(R.id.actionview_progressbar).setVisible(loadingContacts);
        menu.findItem(R.id.actionview_error).setVisible(groupEmptyError);
        super.onPrepareOptionsMenu(menu);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected;
        String s = mEtSmsEntry.getText().toString();
        // The padding cases fall through, and each appended line is 160 characters, 16 groups of
        // 10. add_160 adds 1 line, add_320 adds 2 (320), add_640 adds 4 (640), and add_1280 adds 8
        // (1280), all after the current text.
        switch (item.getItemId()) {
            case R.id.add_1280:
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                /* falls through */
            case R.id.add_640:
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                /* falls through */
            case R.id.add_320:
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                /* falls through */
            case R.id.add_160:
                s += "123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 ";
                mEtSmsEntry.setText(s);
                // Called directly with the padded text so the counters update from the same
                // string.
                onTextChanged(s);
                selected = true;
                break;
            case R.id.actionview_error:
                // The dialog is shown and the screen is popped at once; the OK button does nothing
                // beyond closing it.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title_no_addressees)
                        .setMessage(R.string.dialog_body_no_addressees)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                /**
                                 * NOOP
                                 */
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                getFragmentManager().popBackStack();
                selected = true;
                break;
            default:
                selected = super.onOptionsItemSelected(item);
                break;
        }

        return selected;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops activity-bound references, so any later handler that reads them needs a fresh
        // attach.
        activity = null;
        listener = null;
        historyStorage = null;
        sendingDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls ComposeMessageFragment$$ViewInjector.reset, nulling each injected view.
        ButterKnife.reset(this);
    }

    /**
     *
     * @param v View
     */
    @SuppressWarnings("UnusedDeclaration")
    @OnClick ({R.id.btn_send_message, R.id.iv_clear_text})
    public void sendSmsMessage(View v) {
        // Both clickable views route here, told apart by ID.
        switch (v.getId()) {
            case R.id.iv_clear_text:
                mEtSmsEntry.setText(null);
                mIvClearText.setVisibility(View.GONE);
                break;
            case R.id.btn_send_message:
                /**
                 * Hide the keyboard
                 */
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtSmsEntry.getWindowToken(), 0);

                // Clears the previous empty-group state before validation can set it again.
                groupEmptyError = false;
                getFragmentManager().invalidateOptionsMenu();

                // Send is enabled only once message is loaded, and onEditorAction checks that
                // state, so message is non-null here.
                message.setSmsBody(mEtSmsEntry.getText().toString());
                if (validateMessage(message)) {
                    updateSendButton();
                    // The button is refreshed before posting, so its quota state is current when
                    // the send starts.
                    BusProvider.post(new MessageResultEvent(R.id.api_call_send_message, message));
                    // Breaks the compose view into a 33-cell grid as the send begins.
                    new ShatterAnimator(mLlComposeMessageView)
                            .setGrid(33)
                            .shatter();
                }
                break;
        }
    }

    public boolean validateMessage(Message message) {
        boolean isValid = false;
        // An empty or all-space body shakes the field and sets an error that the next touch or
        // text change clears.
        if (TextUtils.isEmpty(message.getSmsBody().trim())) {
            // Passes this fragment as the EffectListener whose onEffectEnd is defined below.
            new ShakeAnimator(mEtSmsEntry).setDuration(100L).setRepeatCount(2).setListener(this).shake();
            mEtSmsEntry.setError("Body of message too short or contains only spaces.");
        } else {
            // A group without members sets the flag that shows the error action item; the body is
            // kept.
            if (message.getContactGroup().getGroupMembers().isEmpty()) {
                groupEmptyError = true;
                getFragmentManager().invalidateOptionsMenu();
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    @Subscribe
    public void showSendingProgress(CountEvent countEvent) {
        // The dialog is created at the first CountEvent, with this fragment as its dismiss
        // listener.
        if (sendingDialog == null) {
            sendingDialog = new ProgressDialog(activity);
            sendingDialog.setOnDismissListener(this);
        }

        if (!sendingDialog.isShowing()) {
            // The label is set only when the dialog opens, and the plural form follows the
            // message's resulting sent count.
            sendingDialog.setMessage(activity.getResources().getQuantityString(R.plurals.number_of_messages_sent, message.getResultingMessagesSentCount(), message.getResultingMessagesSentCount()));
            sendingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            sendingDialog.show();
        }

        // Each event replaces the progress with its count.
        sendingDialog.setProgress(countEvent.getCount());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a send that began from a draft is reported; the second argument true marks a
        // finished send.
        if (hasDraft && listener != null) {
            listener.onSendStateChanged(hasDraft, true);
        }
    }

    @Override
    public void onEffectEnd(ViewEffect effect) {
        // Redraws the entry field after the shake so its error state shows.
        mEtSmsEntry.invalidate();
    }

    /**
     * The host gets the draft flag with true after a successful send's dialog closes, or false
     * when a send fails.
     */
    public interface SendStateListener {
        void onSendStateChanged(boolean hasDraft, boolean justFinishedSending);
    }
}
