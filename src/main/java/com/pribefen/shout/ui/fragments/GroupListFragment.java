/*
 * Shows the user's contact groups in a list and passes the tapped group to the host activity as a
 * new Message. The groups arrive over an event bus. onResume registers and, with no cached groups,
 * posts a request and shows a progress menu item. showGroupList then fills the list and restores
 * the scroll position, while apiErrorEvent stops the progress and shows error text. The group list
 * and the scroll position, captured in onPause, survive recreation through the saved instance
 * state. The host activity must implement OnFragmentInteractionListener, which onAttach checks.
 */
package com.pribefen.shout.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnTouch;

import com.pribefen.shout.R;
import com.pribefen.shout.ShoutApplication;
import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.events.ContactGroupsEvent;
import com.pribefen.shout.events.ResultCodeEvent;
import com.pribefen.shout.logging.Analytics;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.model.ContactGroup;
import com.pribefen.shout.model.Message;
import com.pribefen.shout.ui.adapters.GroupListArrayAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.parceler.Parcels;

public class GroupListFragment extends Fragment {

    /**
     * Serves both as the analytics screen name and as the log tag.
     */
    public static final String TAG = GroupListFragment.class.getSimpleName();

    private OnFragmentInteractionListener listener;

    @InjectView(R.id.lv_group_list)
    ListView mLvGroupList;

    @InjectView(android.R.id.empty)
    TextView mLvEmptyTextView;

    @InjectView(R.id.tv_app_version)
    TextView mTvAppVersion;

    /**
     * Stays null until groups are loaded or restored, and a null value makes onResume request
     * them.
     */
    private ArrayList<ContactGroup> contactGroups;

    /**
     * Drives the visibility of the progress menu item in onPrepareOptionsMenu.
     */
    private boolean loading;

    /**
     * Index of the first visible row and the pixel top of that row; 0 and 0 mean the top of the
     * list.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;

    /**
     * Held from onAttach to onDetach and used for strings, the action bar and the adapter.
     */
    private Activity activity;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GroupListFragment.
     */
    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        return fragment;
    }
    public GroupListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is null on a first creation, so both fields keep their defaults.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("arraylist_contactgroup")) {
                contactGroups = Parcels.unwrap(savedInstanceState
                        .<Parcelable>getParcelable("arraylist_contactgroup"));
            }

            // Both keys must be present, otherwise the scroll state stays at 0 and 0.
            if (savedInstanceState.containsKey("group_list_scroll_position")
                    && savedInstanceState.containsKey("scroll_view_offset")) {
                scrollPosition = savedInstanceState.getInt("group_list_scroll_position", 0);
                scrollOffset = savedInstanceState.getInt("scroll_view_offset", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        // Must run before any view field is touched, because it fills those fields.
        ButterKnife.inject(this, view);

        Tracker tracker = Analytics.getInstance().getTracker(Analytics.TrackerId.APP_TRACKER);
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Set activity actionbar title
        activity.getActionBar().setTitle(activity.getString(R.string.actionbar_title_grouplistfragment));

        // Without this, neither menu callback runs and the progress item never appears.
        setHasOptionsMenu(true);

        mTvAppVersion.setText(String.format(getString(R.string.app_version_string),
                ShoutApplication.versionName, ShoutApplication.versionCode));

        // The empty view shows while the list has no adapter or no rows, so it is visible during
        // loading; its text is changed later on success or error.
        mLvGroupList.setEmptyView(mLvEmptyTextView);

        mLvGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to ContactGroup and wrapped in
                // a Message for the host activity.
                Message message = new Message((ContactGroup) parent.getItemAtPosition(position));
                listener.onMessageRequested(message);
            }
        });

        return view;
    }

    @OnTouch(R.id.lv_group_list)
    @SuppressWarnings("unused")
    public boolean hapticTouch(View view, MotionEvent event){
        // Feedback is given on ACTION_DOWN only, so a drag produces one tap rather than one for
        // each move event.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        //Always return false so the touch event is still handled by the list.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the host implements the interface; a failure is rethrown
            // with a readable message.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        this.activity = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.fragment_grouplist_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Control visibility of MenuItems
        menu.findItem(R.id.actionview_progressbar).setVisible(loading);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only between onResume and onPause means bus events reach the fragment only
        // while it is resumed.
        BusProvider.register(this);

        // On a first start the list is null, so the spinner is shown and a ResultCodeEvent
        // carrying api_call_get_group_list is posted. After a restore, the cached list is shown
        // again without a request.
        if (contactGroups == null) {
            loading = true;
            // This triggers onPrepareOptionsMenu so that the new loading value takes effect.
            getFragmentManager().invalidateOptionsMenu();
            BusProvider.post(new ResultCodeEvent(R.id.api_call_get_group_list));
        } else {
            showGroupList(new ContactGroupsEvent(contactGroups));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);

        // For example, if row 5 is first and its top sits at -40, the saved values are 5 and -40.
        // An empty list has no child, so the offset falls back to 0.
        scrollPosition = mLvGroupList.getFirstVisiblePosition();
        View v  = mLvGroupList.getChildAt(0);
        scrollOffset = (v == null) ? 0 : v.getTop();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // contactGroups may still be null here and is wrapped as it is; onCreate unwraps it under
        // the same key.
        outState.putParcelable("arraylist_contactgroup", Parcels.wrap(contactGroups));
        outState.putInt("group_list_scroll_position", scrollPosition);
        outState.putInt("scroll_view_offset", scrollOffset);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both are cleared so the fragment holds no activity after it is detached.
        activity = null;
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Runs both from the bus and directly from onResume with the cached list, and replaces that
     * cache each time.
     */
    @Subscribe public void showGroupList(ContactGroupsEvent event) {
        contactGroups = event.getContactGroups();

        for (ContactGroup contactGroup : contactGroups) {
            Logger.verbose(TAG, String.format("Title: %1$s, ID: %2$d, Members: %3$d",
                    contactGroup.getGroupName(), contactGroup.getGroupId(),
                    contactGroup.getMemberCount()));
        }
        loading = false;
        getFragmentManager().invalidateOptionsMenu();
        // The empty text is set only for an empty result; otherwise the empty view stays hidden
        // behind the rows.
        if (contactGroups.isEmpty()) {
            mLvEmptyTextView.setText(activity.getString(R.string.listview_empty_textview_no_groups));
        }

        GroupListArrayAdapter adapter
                = new GroupListArrayAdapter(activity, contactGroups);
        mLvGroupList.setAdapter(adapter);
        // Must follow setAdapter so the saved row and offset apply to the new rows.
        mLvGroupList.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    @Subscribe public void apiErrorEvent(ApiErrorEvent event) {
        // Log network failures
        if (event.isNetworkError()) {
            // The call's id is logged by its resource entry name.
            Logger.wtfWithThrowable(TAG, String.format("Network Error for call %1$s: ",
                    getResources().getResourceEntryName(event.getCode())), event.getError());
        }

        // A 401 returns at once, so loading, the progress item and the empty text stay as they
        // were. Every other status falls through to the handling for each call.
        switch (event.getStatusCode()) {
            // Unauthorized, nothing more to do.
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Logger.error(TAG, "User NOT authorized.");
                return;

            // All other API errors
            default:
                Logger.error(TAG, String.format("Failed with HTTP Status code: %1$d",
                        event.getStatusCode()));
        }

        // Handle failures of the individual API calls.
        switch (event.getCode()) {
            // Stops the progress item and puts error text in the empty view, while any rows
            // already shown remain.
            case R.id.api_call_get_group_list:
                loading = false;
                getFragmentManager().invalidateOptionsMenu();
                mLvEmptyTextView.setText(activity.getString(R.string.listview_empty_textview_error));
                break;

            default:
                // Errors for call ids this fragment does not request are only logged.
                Logger.wtfWithThrowable(TAG, String.format("Unhandled call %1$s error in our class: ",
                        getResources().getResourceEntryName(event.getCode())), event.getError());
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called when a group is selected in the list.
         * @param message a new message for the selected group
         */
        public void onMessageRequested(Message message);
    }

}
