/*
 * Base for the app's Robolectric tests. Before each test it sends AsyncTask work to a paused
 * executor, empties the list of recorded texts and registers an empty contacts provider; after it,
 * reflection writes starting values back into static fields. launch starts MainActivity and then
 * settle runs the queued background work, while Heard and RecordingSmsManager.sent let tests check
 * bus events and every text sent.
 */
package com.pribefen.shout;

import android.content.Intent;
import android.telephony.SmsManager;

import com.pribefen.shout.host.ContactsProviderStandIn;
import com.pribefen.shout.host.PhoneLauncher;
import com.pribefen.shout.host.SmsSubscriptionStandIn;
import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.events.ErrorCodeEvent;
import com.pribefen.shout.events.NetworkAvailableEvent;
import com.pribefen.shout.logging.BusProvider;
import com.pribefen.shout.ui.activities.MainActivity;
import com.squareup.otto.Subscribe;

import java.io.FileReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app on the stand-in phone of stubs/phone: its contacts come from stubs/phone/contacts.txt
 * unless a test loads others first. Robolectric keeps static fields between tests, so the app's
 * singletons are dropped after each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingSmsManager.class)
public abstract class AppHarness {
    /**
     * Paused, so queued AsyncTask work does not run by itself; settle passes this executor to
     * PhoneLauncher.settle.
     */
    protected final PausedExecutorService background = new PausedExecutorService();
    protected ContactsProviderStandIn contacts;

    @Before
    public void startPhone() throws Exception {
        // Done before any launch, so tasks started while the activity is created go to the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // sent is static and so survives from test to test; clearing it keeps each test's counts
        // its own.
        RecordingSmsManager.sent.clear();
        contacts = ContactsProviderStandIn.register(new StringReader(""));
    }

    @After
    public void dropSingletons() throws Exception {
        setStatic(BusProvider.class, "instance", null);
        setStatic(com.pribefen.shout.localcache.DBManager.class, "helper", null);
        // Back to true, since a test that turns sounds off would otherwise leave them off for the
        // next test.
        setStatic(com.pribefen.shout.logging.Sound.class, "enabled", true);
    }

    protected void loadDefaultContacts() throws Exception {
        contacts.load(new FileReader("stubs/phone/contacts.txt"));
    }

    protected ActivityController<MainActivity> launch(Intent intent) {
        // Only the component is set, so the action, type and extras a test put on the intent still
        // reach MainActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes the activity through create, start and resume to visible before settle runs
        // the queued work.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    protected void settle() {
        PhoneLauncher.settle(background);
    }

    /**
     * getDeclaredField sees only fields declared on type itself; setAccessible lets private
     * statics be written, and the null target means a static field.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Keeps the events that the app posts on the bus. */
    public static class Heard {
        public final List<Object> events = new ArrayList<>();

        /**
         * Registering in the constructor means it hears only events posted after it is made.
         */
        public Heard() {
            BusProvider.register(this);
        }

        @Subscribe public void on(ErrorCodeEvent event) {
            events.add(event);
        }

        @Subscribe public void on(ApiErrorEvent event) {
            events.add(event);
        }

        @Subscribe public void on(NetworkAvailableEvent event) {
            events.add(event);
        }
    }

    /** The SIM stand-in, keeping every text where Robolectric's shadow keeps only the last. */
    @Implements(SmsManager.class)
    public static class RecordingSmsManager extends SmsSubscriptionStandIn {
        public static final List<String[]> sent = new ArrayList<>();

        @Override
        @Implementation
        protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                android.app.PendingIntent sentIntent, android.app.PendingIntent deliveryIntent) {
            // The shadowed superclass handling runs first, then the destination and text are added
            // to sent.
            super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            sent.add(new String[] {destinationAddress, text});
        }
    }
}
