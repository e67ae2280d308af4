/*
 * Shows the HTTP server's state and lets the user start or stop it, all through ServerService's
 * intent helpers rather than direct calls. While the screen is resumed it registers a receiver for
 * the status broadcast and asks the service for its status. Every reply goes through updateInfo,
 * which swaps the start and stop buttons and fills the location and start-time lines. The service
 * answers start, stop and status requests alike with a status broadcast, so the screen refreshes
 * the same way whichever button was pressed.
 */
package com.mivavan.server.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivavan.server.R;
import com.mivavan.server.service.ServerService;

import java.util.Date;

public class ServerConsoleActivity extends Activity implements View.OnClickListener {

    private TextView messageText;
    private TextView locationText;
    private TextView starttimeText;

    private Button buttonStart;
    private Button buttonStop;

    /**
     * Created anew in each onResume and unregistered in onPause, so status broadcasts only update
     * the views while the screen is in front.
     */
    private ServiceIntentReceiver mServiceIntentReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_console_activity);

        messageText = (TextView) findViewById(R.id.text_msg);
        locationText = (TextView) findViewById(R.id.text_location);
        starttimeText = (TextView) findViewById(R.id.text_starttime);

        buttonStart = (Button) findViewById(R.id.button_start);
        buttonStart.setOnClickListener(this);

        buttonStop = (Button) findViewById(R.id.button_stop);
        buttonStop.setOnClickListener(this);

        findViewById(R.id.button_launch_explorer).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mServiceIntentReceiver = new ServiceIntentReceiver();
        mServiceIntentReceiver.registerReceiver(this);
        // Requested after the receiver is registered, so the broadcast the service sends back is
        // not missed.
        ServerService.getServerStatus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mServiceIntentReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_start) {
            ServerService.startServer(this);
        } else if (v.getId() == R.id.button_stop) {
            ServerService.stopServer(this);
        } else if (v.getId() == R.id.button_launch_explorer) {
            // The explorer button only closes this screen.
            finish();
        }
    }

    protected class ServiceIntentReceiver extends BroadcastReceiver {
        void registerReceiver(Context c) {
            IntentFilter filter = new IntentFilter();
            // Only the status action is filtered, and the results of start and stop arrive here
            // too, because the service answers both with this same action.
            filter.addAction(ServerService.ACTION_GET_STATUS);
            c.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            if (ServerService.ACTION_GET_STATUS.equals(actionStr)) {
               updateInfo(intent);
            }
        }
    }

    public void updateInfo(Intent intent) {
        // A missing started extra reads as false, so a broadcast without it shows the stopped
        // layout.
        boolean started = intent.getBooleanExtra(ServerService.EXTRA_STARTED,
                false);
        String message = intent.getStringExtra(ServerService.EXTRA_MESSAGE);
        String location = intent.getStringExtra(ServerService.EXTRA_LOCATION);
        long starttime = intent.getLongExtra(ServerService.EXTRA_STARTTIME, 0);

        // Exactly one of the two buttons is visible at a time.
        buttonStart.setVisibility(started ? View.GONE : View.VISIBLE);
        buttonStop.setVisibility(started ? View.VISIBLE : View.GONE);

        if (started) {
            locationText.setText(getString(R.string.location_, location));
            final java.text.DateFormat timeFormat = java.text.DateFormat
                    .getDateTimeInstance(java.text.DateFormat.MEDIUM,
                            java.text.DateFormat.MEDIUM);
            // The start time is epoch milliseconds from the service, shown in the device locale in
            // medium date and time style.
            String date = timeFormat.format(new Date(starttime));
            starttimeText.setText(getString(R.string.started_at_, date));

        } else {
            // When stopped, a non-empty message such as a bind failure or disabled Wifi replaces
            // the previous text; an empty one leaves the old text in place.
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
            }
            locationText.setText("");
            starttimeText.setText("");
        }

        if (TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

    }

}
