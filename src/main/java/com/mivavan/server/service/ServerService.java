/*
 * Runs an embedded HTTP server on the device's Wifi address and reports its state by broadcast.
 * Callers use the static helpers, each of which sends a start-service intent with one of three
 * actions, and onStartCommand dispatches these to start, stop or status handling. The start and
 * stop paths also end by broadcasting the status. The fields started, location, starttime and
 * message hold the state that each status broadcast copies into its extras. An ongoing
 * notification is shown while the server runs and cancelled when it stops or the service is
 * destroyed.
 */
package com.mivavan.server.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.format.Formatter;

import com.mivavan.server.L;
import com.mivavan.server.R;
import com.mivavan.server.activity.ServerConsoleActivity;
import com.mivavan.server.handler.StreamHandler;
import com.mivavan.server.handler.filebrowser.FileHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerService extends Service {

    /**
     * Status broadcasts are sent with this permission, so only receivers holding it get them.
     */
    public static final String PERMISSION = "com.mivavan.server.permission.GET_SERVER_STATUS";

    /**
     * Action to start server.
     */
    public static final String ACTION_START = "com.mivavan.server.action.start";

    /**
     * Action to stop server.
     */
    public static final String ACTION_STOP = "com.mivavan.server.action.stop";

    /**
     * Action to get server status.
     */
    public static final String ACTION_GET_STATUS = "com.mivavan.server.action.get_status";

    /**
     * Server started status.
     */
    public static final String EXTRA_STARTED = "_s";

    /**
     * Extra to get server message. ex: error.
     */
    public static final String EXTRA_MESSAGE = "_m";

    /**
     * Extra to get server location. ex: http://192.168.0.5:8000.
     */
    public static final String EXTRA_LOCATION = "_loc";

    /**
     * Extra to get started time (in MS).
     */
    public static final String EXTRA_STARTTIME = "_st";

    /**
     * A shared notification id, so that cancel in removeNotification clears the notification
     * posted by createNotification.
     */
    private static final int ID = 1001;
    /**
     * Looked up once by getNotificationManager and then cached for the process.
     */
    private static NotificationManager mNotificationManager;

    /**
     * Helper method to start server.
     * 
     * @param context
     */
    public static final void startServer(Context context) {
        Intent intent = new Intent(context, ServerService.class);
        intent.setAction(ACTION_START);
        context.startService(intent);
    }

    /**
     * Helper method to stop server.
     * 
     * @param context
     */
    public static final void stopServer(Context context) {
        Intent intent = new Intent(context, ServerService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    /**
     * A status request starts the service if it is not running; the answer comes back as an
     * ACTION_GET_STATUS broadcast, not as a return value.
     */
    public static final void getServerStatus(Context context) {
        Intent intent = new Intent(context, ServerService.class);
        intent.setAction(ACTION_GET_STATUS);
        context.startService(intent);
    }

    private HttpServer httpServer;

    private boolean started;
    private String location;
    private long starttime;
    /**
     * Starts empty rather than null. It holds the last error or notice and is cleared on a
     * successful start or a stop.
     */
    private String message = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpServer != null) {
            // stop(0) closes at once without waiting for open exchanges. The executor set in
            // handleStartServer is a cached thread pool, which is what the cast relies on.
            httpServer.stop(0);
            ((ExecutorService) httpServer.getExecutor()).shutdown();
        }
        removeNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // The system passes a null intent when it restarts a sticky service after its process
            // was killed; there is no action to run then.
            return START_NOT_STICKY;
        } else {
            String action = intent.getAction();
            if (ACTION_START.equals(action)) {
                handleStartServer(intent);
            } else if (ACTION_STOP.equals(action)) {
                handleStopServer(intent);
            } else if (ACTION_GET_STATUS.equals(action)) {
                handleGetServerStatus();
            }
            // Unknown actions are ignored but still keep the service sticky.
            return START_STICKY;
        }
    }

    private void handleGetServerStatus() {
        // The broadcast uses the same action as the request, which is the action
        // ServerConsoleActivity filters on.
        Intent data = new Intent(ACTION_GET_STATUS);
        data.putExtra(EXTRA_STARTED, started);
        data.putExtra(EXTRA_LOCATION, location);
        data.putExtra(EXTRA_STARTTIME, starttime);
        data.putExtra(EXTRA_MESSAGE, message);
        L.e("sendBroadcast %s", data);
        sendBroadcast(data, PERMISSION);
    }

    private void handleStopServer(Intent intent) {
        // Stopping when no server is running only rebroadcasts the current status. starttime keeps
        // its last value, but the console only reads it when started is true.
        if (httpServer != null) {
            L.e("stop http server %s", httpServer);
            httpServer.stop(0);
            httpServer = null;
            started = false;
            location = "";
            message = "";
            removeNotification();
        }
        handleGetServerStatus();
    }

    private void handleStartServer(Intent intent) {
        // Ports are tried from 8000 upward, one bind failure at a time. On reaching 10000 the loop
        // stops with "Address already in use" left in message and no server started, so only 8000
        // through 9999 are tried.
        int port = 8000;
        try {
            if (httpServer == null) {
                WifiManager wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);
                // The server only starts when Wifi is enabled, since the advertised location is
                // built from the Wifi IP address.
                if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    // try successive ports until one binds or 10000 is reached
                    while (true) {
                        try {
                            httpServer = HttpServer.create(
                                    new InetSocketAddress(port),0);
                            // The server picks the context with the longest matching path prefix,
                            // so "/s" requests go to StreamHandler and the rest go to FileHandler.
                            httpServer.createContext("/", new FileHandler(this));
                            httpServer.createContext("/s", new StreamHandler(this));
                            httpServer.setExecutor(Executors
                                    .newCachedThreadPool());
                            httpServer.start();
                            starttime = System.currentTimeMillis();
                            location = String.format("http://%s:%s",
                                    Formatter.formatIpAddress(wifimanager
                                            .getConnectionInfo().getIpAddress()),
                                    port);
                            started = true;
                            message = "";
                            createNotification();
                            break;
                        } catch (BindException e) {
                            message = "Address already in use";
                            port++;
                            if (port >= 10000) {
                                break;
                            }
                        }
                    }

                } else {
                    message = "Wifi is disabled";
                }
            } else {
                message = "Server is already start";
            }
        } catch (IOException e) {
            e.printStackTrace();
            message = e.getMessage();
        }
        // The status is broadcast whether or not the start worked, so the console learns the
        // outcome either way.
        handleGetServerStatus();
    }

    private void createNotification() {
        String title = getString(R.string.app_http_service_name);
        // The notification text is the server address.
        String message = location;
        Notification notif = new Notification(
                R.drawable.ic_stat_notify_http_server, title,
                System.currentTimeMillis());
        // Ongoing, so the user cannot swipe it away while the server runs.
        notif.flags |= Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(this, ServerConsoleActivity.class);

        // Tapping the notification opens the console screen.
        PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, 0);
        notif.setLatestEventInfo(this, title, message, pintent);
        getNotificationManager(this).notify(ID, notif);
    }

    private void removeNotification() {
        getNotificationManager(this).cancel(ID);
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }
}
