package com.mivavan.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivavan.server.activity.ServerConsoleActivity;
import com.mivavan.server.service.ServerService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The program's start: opens the console, clicks Start, serves for -Dserve.seconds (default 0),
 * then clicks Stop. Robolectric is the host; this class does the host's part and no more.
 * Run: mvn -q test -Dtest=ServerConsoleExample -Dserve.seconds=60
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConsoleExample {

    /**
     * The host's part: a fresh process (no NotificationManager cached from an earlier test's
     * application) whose one ServerService gets every intent the app starts.
     */
    public static class Host {
        private ServiceController<ServerService> service;

        public Host() {
            try {
                // ServerService keeps the manager in a static field, which outlives one test's
                // application, so it is cleared to make the next service fetch its own.
                Field cached = ServerService.class.getDeclaredField("mNotificationManager");
                cached.setAccessible(true);
                // A null receiver works only because the field is static.
                cached.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        public void run() {
            Intent intent;
            // Drains every queued start, so intents sent while handling earlier ones are delivered
            // too.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // One instance per process, as on a device: the first intent creates it, and later
                // ones only reach startCommand.
                if (service == null) {
                    service = Robolectric.buildService(ServerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 0);
            }
            // Runs work posted to the main thread before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The system destroys the service, as when it reclaims the process's memory. */
        public void destroy() {
            service.destroy();
            // The next run() then builds a new instance.
            service = null;
        }
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        ActivityController<ServerConsoleActivity> console = Robolectric.buildActivity(ServerConsoleActivity.class).setup();
        host.run();
        ServerConsoleActivity activity = console.get();
        activity.findViewById(R.id.button_start).performClick();
        host.run();
        print(activity);
        // The long literal keeps large second counts from overflowing int.
        Thread.sleep(1000L * Integer.getInteger("serve.seconds", 0));
        activity.findViewById(R.id.button_stop).performClick();
        host.run();
        print(activity);
    }

    private static void print(ServerConsoleActivity activity) {
        for (int id : new int[] { R.id.text_msg, R.id.text_location, R.id.text_starttime }) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
    }
}
