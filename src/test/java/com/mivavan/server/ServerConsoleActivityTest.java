/*
 * Drives the server console activity by clicking its buttons and reading its views, running the
 * host after each step that starts or stops the server. The before step builds the activity, and
 * the after step stops the server, so each test begins with no server running. start is shared
 * with FileServerTest: it clicks Start, checks the Location line and returns its port. The tests
 * cover the views and notification count around Start and Stop, a repeated start, a taken port, a
 * destroyed service, disabled wifi and Launch explorer.
 */
package com.mivavan.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.mivavan.server.activity.ServerConsoleActivity;
import com.mivavan.server.service.ServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

/** Status, Start, Stop and Launch explorer: the console driven as ServerConsoleExample drives it. */
@RunWith(RobolectricTestRunner.class)
public class ServerConsoleActivityTest {
    private final ServerConsoleExample.Host host = new ServerConsoleExample.Host();
    private Application app;
    private ServerConsoleActivity console;

    @Before
    public void openConsole() {
        app = RuntimeEnvironment.getApplication();
        console = Robolectric.buildActivity(ServerConsoleActivity.class).setup().get();
        host.run();
    }

    @After
    public void stopServer() {
        // The server is stopped even when a test leaves it running, so the next test's console
        // starts with it stopped.
        ServerService.stopServer(app);
        host.run();
    }

    /** Starts the server from the console and returns the port the console shows. */
    static int start(ServerConsoleActivity console, ServerConsoleExample.Host host) {
        console.findViewById(R.id.button_start).performClick();
        host.run();
        String location = text(console, R.id.text_location);
        // The line must be an http address of digits and dots with a port. The port is the text
        // after the last colon, so ...:8080 gives 8080.
        assertTrue(location, location.matches("Location: http://[0-9.]+:\\d+"));
        return Integer.parseInt(location.substring(location.lastIndexOf(':') + 1));
    }

    static String text(ServerConsoleActivity console, int id) {
        return ((TextView) console.findViewById(id)).getText().toString();
    }

    private boolean shows(int id) {
        return console.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int notifications() {
        // This counts the notifications that Robolectric's shadow NotificationManager holds: one
        // while running, none after a stop.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void stoppedServerShowsStart() {
        assertTrue(shows(R.id.button_start));
        assertTrue(!shows(R.id.button_stop));
        // A stopped server shows no location.
        assertEquals("", text(console, R.id.text_location));
    }

    @Test
    public void startShowsLocationThenStopClearsIt() {
        start(console, host);
        assertTrue(shows(R.id.button_stop));
        assertTrue(!shows(R.id.button_start));
        assertTrue(text(console, R.id.text_starttime).startsWith("Started at: "));
        assertEquals(1, notifications());

        String location = text(console, R.id.text_location);
        // A second start while the server runs must leave it as it is. It broadcasts the
        // already-started message, and the shown location stays the same.
        ServerService.startServer(app);
        host.run();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the message in EXTRA_MESSAGE.
        assertEquals("Server is already start", sent.get(sent.size() - 1).getStringExtra(ServerService.EXTRA_MESSAGE));
        assertTrue(shows(R.id.button_stop));
        assertEquals(location, text(console, R.id.text_location));

        console.findViewById(R.id.button_stop).performClick();
        host.run();
        assertTrue(shows(R.id.button_start));
        assertTrue(!shows(R.id.button_stop));
        assertEquals("", text(console, R.id.text_location));
        assertEquals("", text(console, R.id.text_starttime));
        assertEquals(0, notifications());
    }

    @Test
    public void takenPortGivesNextPort() throws Exception {
        int port = start(console, host);
        console.findViewById(R.id.button_stop).performClick();
        host.run();
        // Holding the old port open forces the next start onto a higher port.
        try (ServerSocket taken = new ServerSocket(port)) {
            assertTrue(start(console, host) > port);
        }
    }

    @Test
    public void destroyedServiceFreesItsPort() throws Exception {
        int port = start(console, host);
        // After the service is destroyed without a Stop click, binding the same port must still
        // succeed, or the ServerSocket below throws.
        host.destroy();
        new ServerSocket(port).close();
    }

    @Test
    public void disabledWifiIsShown() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With wifi off, the start fails: the message shows and the Start button stays visible.
        console.findViewById(R.id.button_start).performClick();
        host.run();
        assertEquals("Wifi is disabled", text(console, R.id.text_msg));
        assertTrue(shows(R.id.button_start));
    }

    @Test
    public void launchExplorerClosesConsole() {
        console.findViewById(R.id.button_launch_explorer).performClick();
        // Launch explorer finishes the console activity.
        assertTrue(console.isFinishing());
    }
}
