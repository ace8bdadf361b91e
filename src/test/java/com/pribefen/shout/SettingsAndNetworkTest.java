/*
 * Tests the application-settings fetch end to end against a local HTTP server, and the
 * connectivity broadcast. Before each test, serveSettings starts a server on the host and port of
 * application_settings_url that answers with the status and body fields, which each test sets
 * before fetching; stopServer shuts it down afterwards. fetch posts a StatusCodeEvent and polls
 * the main looper until a reply arrives, and it requires exactly one. An ErrorCodeEvent is
 * expected on success and an ApiErrorEvent on an HTTP or network failure, each carrying the posted
 * code.
 */
package com.pribefen.shout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pribefen.shout.events.ApiErrorEvent;
import com.pribefen.shout.events.ErrorCodeEvent;
import com.pribefen.shout.events.NetworkAvailableEvent;
import com.pribefen.shout.events.StatusCodeEvent;
import com.pribefen.shout.localcache.DBManager;
import com.pribefen.shout.logging.BusProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SettingsAndNetworkTest extends AppHarness {
    private HttpServer server;
    /**
     * Read by the handler when each request arrives, so a change here applies to the next fetch.
     */
    private int status;
    private String body;

    /** Serves application_settings.json on the address that application_settings_url names. */
    @Before
    public void serveSettings() throws Exception {
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.application_settings_url));
        // The port is taken from the URL, which must name one: URI.getPort gives -1 when it is
        // absent, and InetSocketAddress rejects that value. A backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/application_settings.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent first, so the client reads a fixed-length body;
            // closing the stream through try-with-resources ends the exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Posts StatusCodeEvent(code) and waits for the one event that answers it. */
    Object fetch(int code) throws Exception {
        Heard heard = new Heard();
        // heard is created before the post so that it can catch the reply.
        BusProvider.post(new StatusCodeEvent(code));
        // The reply comes only after a real HTTP exchange, so up to 500 rounds of 10 ms, about 5
        // seconds, are allowed. Each round idles the main looper so that posts queued there run.
        for (int i = 0; i < 500 && heard.events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BusProvider.unregister(heard);
        // Exactly one event is allowed, so a second reply to one request fails the test here.
        assertEquals(1, heard.events.size());
        return heard.events.get(0);
    }

    int storedSettings() throws Exception {
        return (int) DBManager.getHelper(RuntimeEnvironment.getApplication()).getApplicationSettingsDao().countOf();
    }

    @Test
    public void settingsAreFetchedWithOrWithoutTheDataWrapperAndSaved() throws Exception {
        status = 200;
        // The first body is wrapped in data and the second is not; both are expected to be stored,
        // under ids 42 and 43.
        body = "{\"data\":{\"_id\":42}}";
        assertEquals(7, ((ErrorCodeEvent) fetch(7)).getCode());
        body = "{\"_id\":43}";
        assertEquals(8, ((ErrorCodeEvent) fetch(8)).getCode());

        com.j256.ormlite.dao.Dao<?, Integer> settings = DBManager.getHelper(RuntimeEnvironment.getApplication()).getApplicationSettingsDao();
        assertNotNull(settings.queryForId(42));
        assertNotNull(settings.queryForId(43));
        assertEquals(2, storedSettings());
    }

    @Test
    public void aFailingOrUnreachableServerPostsApiErrorEvent() throws Exception {
        status = 500;
        body = "{}";
        ApiErrorEvent failed = (ApiErrorEvent) fetch(5);
        assertEquals(5, failed.getCode());
        // 500 is an answer from the server, so the event carries that status and is not a network
        // error.
        assertEquals(500, failed.getStatusCode());
        assertFalse(failed.isNetworkError());

        // With the server stopped the connection fails, so the status is -1 and the event is a
        // network error.
        server.stop(0);
        ApiErrorEvent refused = (ApiErrorEvent) fetch(6);
        assertEquals(6, refused.getCode());
        assertEquals(-1, refused.getStatusCode());
        assertTrue(refused.isNetworkError());
        // Neither failure stored any settings.
        assertEquals(0, storedSettings());
    }

    @Test
    public void aConnectivityBroadcastPostsWhatTheConnectivityServiceReports() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is reported as disconnected and mobile as connected, so the expected event shows
        // the network available even though wifi is not.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Heard heard = new Heard();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the queued broadcast; without it, heard would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();

        NetworkAvailableEvent event = (NetworkAvailableEvent) heard.events.get(0);
        assertFalse(event.isWifiAvailable);
        assertTrue(event.isMobileAvailable);
        assertTrue(event.isNetworkAvailable);
    }
}
