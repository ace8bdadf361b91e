/*
 * Hosts the group list and message composer fragments in one container, alongside a navigation
 * drawer with history and sound checkboxes, the app version and a banner ad. onCreate binds views,
 * registers on the event bus, reports a screen view, starts the ad, adds the group list on a fresh
 * start, sets up the drawer toggle, restores checkbox states from preferences and captures text
 * shared through ACTION_SEND. The fragments call back through onMessageRequested, which opens the
 * composer and injects shared text once, and onSendStateChanged, which ends a share with a result.
 * onDestroy undoes the bus registration, the ad and the view bindings.
 */
package com.pribefen.shout.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.pribefen.shout.R;
import com.pribefen.shout.ShoutApplication;
import com.pribefen.shout.logging.Analytics;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.logging.Preferences;
import com.pribefen.shout.logging.Sound;
import com.pribefen.shout.model.Message;
import com.pribefen.shout.ui.fragments.ComposeMessageFragment;
import com.pribefen.shout.ui.fragments.GroupListFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MainActivity extends BaseActivity implements ComposeMessageFragment.SendStateListener, GroupListFragment.OnFragmentInteractionListener {
    public static final String LOG_TAG = MainActivity.class.getSimpleName();

    // Nav drawer
    @InjectView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    /**
     * These fields are filled by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in
     * onDestroy, so they are valid only between those calls.
     */
    @InjectView(R.id.tv_app_version) TextView mAppVersionAndBuild;
    @InjectView(R.id.cb_show_history) CheckBox mCbShowHistory;
    @InjectView(R.id.cb_play_sounds) CheckBox mCbPlaySounds;
    @InjectView(R.id.adview) MoPubView moPubView;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * drawerTitle is shown while the drawer is open; mainTitle is saved on opening and restored on
     * closing.
     */
    private CharSequence drawerTitle;
    private CharSequence mainTitle;

    // Vars
    private boolean showHistory;
    /**
     * Each flag mirrors its checkbox and preference and is flipped together with them by the
     * toggle methods.
     */
    private boolean playSounds;
    /**
     * Text from a text/plain share, held until the next onMessageRequested; null means nothing is
     * pending.
     */
    private String sharedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // inject must follow setContentView because it looks up views in the inflated layout.
        ButterKnife.inject(this);

        // Matched by unregister in onDestroy.
        BusProvider.register(this);

        Analytics.getInstance().getTracker(Analytics.TrackerId.APP_TRACKER)
            .send(new HitBuilders.ScreenViewBuilder().build());

        moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        moPubView.loadAd();

        // Only a successful load makes the banner visible; the other callbacks do nothing, so
        // after a failure the banner keeps its current visibility.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });

        // Reuses a group list already held by the fragment manager under its tag before creating a
        // new one.
        GroupListFragment groupListFragment = (GroupListFragment) getFragmentManager().findFragmentByTag(GroupListFragment.TAG);

        if (groupListFragment == null) {
            groupListFragment = GroupListFragment.newInstance();
        }

        // On recreation the fragment manager restores the fragments that were in the container, so
        // replacing here would discard, for example, an open composer.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, groupListFragment, GroupListFragment.TAG)
                    .commit();
        }

        // Setup drawer for History and other content
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.apptheme_ic_navigation_drawer,
                R.string.content_desc_drawer_opened, R.string.content_desc_drawer_closed) {

            /** Restores the saved title. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getActionBar().setTitle(mainTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Saves the current title and shows the drawer title. */
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                mainTitle = getActionBar().getTitle();
                getActionBar().setTitle(drawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Both titles start as the activity title until the drawer first opens.
        mainTitle = drawerTitle = getTitle();
        mDrawerLayout.setDrawerListener(drawerToggle);

        // Lets a tap on the app icon reach onOptionsItemSelected, where drawerToggle opens or
        // closes the drawer.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Enable the drawer indicator
        drawerToggle.setDrawerIndicatorEnabled(true);

        // Set the states of the show history and play sounds
        // checkboxes to the appropriate value
        showHistory = Preferences.getBoolean("should_show_message_history", true);
        // Both settings default to true when never saved, and the toggle methods write the same
        // keys.
        mCbShowHistory.setChecked(showHistory);

        playSounds = Preferences.getBoolean("should_play_sounds", true);
        mCbPlaySounds.setChecked(playSounds);

        // The format string receives versionName first and versionCode second.
        mAppVersionAndBuild.setText(String.format(getString(R.string.app_version_string), ShoutApplication.versionName, ShoutApplication.versionCode));

        if (getIntent() == null) {
            return;
        }

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Any other launch, such as from the launcher, leaves sharedText null; a share without
            // EXTRA_TEXT also leaves it null.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            }
        } catch (Exception e) {
            // A failure ends the activity with RESULT_CANCELED, so the sharing app is told the
            // share did not happen.
            Logger.errorWithThrowable(LOG_TAG, "Failed to handle a sharing intent.", e);
            sharedText = null;
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            result = true;
        } else {
            switch (item.getItemId()) {
                // No items are handled here, so every item not consumed by the toggle goes to the
                // superclass.
                default:
                    break;
            }

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);

        // The ad view is destroyed before ButterKnife.reset, which nulls this field.
        if (moPubView != null) {
            moPubView.destroy();
        }
        ButterKnife.reset(this);

        super.onDestroy();
    }

    /**
     * Shared text replaces whatever body the next requested message had, once.
     */
    @Override
    public void onMessageRequested(Message message) {
        if (sharedText != null) {
            message.setSmsBody(sharedText);
            // Clearing it means later requests keep their own body.
            sharedText = null;
        }

        // The composer is tagged with its LOG_TAG; if one is already present, nothing is replaced
        // and the passed message is not shown.
        ComposeMessageFragment composeMessageFragment = (ComposeMessageFragment) getFragmentManager().findFragmentByTag(ComposeMessageFragment.LOG_TAG);

        if (composeMessageFragment == null) {
            composeMessageFragment = ComposeMessageFragment.newInstance(message);

            // The back stack entry lets Back return to the group list.
            getFragmentManager().beginTransaction()
                    .addToBackStack(ComposeMessageFragment.LOG_TAG)
                    .replace(R.id.fragment_container, composeMessageFragment, ComposeMessageFragment.LOG_TAG)
                    .commit();
        }
    }

    @OnTouch(R.id.cb_show_history)
    public boolean hapticTouch(View view, MotionEvent event) {
        // Feedback is given only on ACTION_DOWN, and FLAG_IGNORE_VIEW_SETTING plays it even when
        // the view has haptics disabled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }

        // Returning false leaves the touch unconsumed so toggleHistory still runs on click.
        return false;
    }

    @OnClick(R.id.cb_show_history)
    public void toggleHistory(View view) {
        // The box is set from the field rather than read back, so box, field and preference agree:
        // with showHistory true, the box is unchecked, the field becomes false and false is
        // stored.
        mCbShowHistory.setChecked(!showHistory);
        showHistory = !showHistory;

        Preferences.putBoolean("should_show_message_history", showHistory);

        // Check if the current fragment is a message composer and update it if so.
        if (getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ComposeMessageFragment) {
            ((ComposeMessageFragment) getFragmentManager().findFragmentById(R.id.fragment_container)).updateMessageHistory();
        }
    }

    @OnClick(R.id.cb_play_sounds)
    public void toggleSounds(View view) {
        // Same pattern as toggleHistory: box, field and preference all take the flipped value.
        mCbPlaySounds.setChecked(!playSounds);
        playSounds = !playSounds;

        Preferences.putBoolean("should_play_sounds", playSounds);

        // This flips the sound state; ShoutApplication starts Sound from the same preference.
        Sound.toggleEnabled();
    }

    @Override
    public void onSendStateChanged(boolean fromShare, boolean sendSucceeded) {
        // For a successful share this logs "Message from share was sent successfully."; for a
        // failed normal send, "Message was not sent successfully."
        Logger.info(LOG_TAG, String.format("Message %1$swas %2$s successfully.", (fromShare ? "from share " : ""), (sendSucceeded ? "sent" : "not sent")));
        if (fromShare) {
            // Only a send started from a share ends the activity, returning RESULT_FIRST_USER on
            // success and RESULT_CANCELED otherwise.
            setResult(sendSucceeded ? RESULT_FIRST_USER : RESULT_CANCELED);
            finish();
        }
    }
}
