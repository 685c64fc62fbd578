/*
 * Shows whether Wi-Fi is on and which network is connected, and lets the user switch Wi-Fi or open
 * the network list and security screens. A BroadcastReceiver drives the screen. Wi-Fi state
 * broadcasts show or hide the disabled overlay and call updateWifiState. Scan-result broadcasts
 * re-enable the two bottom panels and refresh the network name after a 2 s delay. updateWifiState
 * disables those panels on every call, so they stay locked until a scan completes. The receiver is
 * registered in onResume and removed in onPause, while a Handler pulses the circle border until
 * onDestroy clears it.
 */
package com.syvolor.screenmirroring.myapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvolor.screenmirroring.Activities.Main2Activity;
import com.screencasttv.smarttv.screenmirror.R;

public class MainWifiActivity extends AppCompatActivity {
    RelativeLayout disableLayout;
    Button wifiOnButton;
    Handler handler;
    public ImageView circleBorder;
    WifiManager wifiManager;
    WifiInfo connectionInfo;
    TextView wifiNameText;
    public CheckBox selectedCheckBox;
    Context context;
    public RelativeLayout bottomLayout, scanLayout;
    /**
     * updateVisibility acts only on these two codes. Because they are final with constant values,
     * they can serve as switch case labels.
     */
    final int disabledState = 101;
    final int enabledState = 100;

    /**
     * Pulses circleBorder by stepping alpha 0.05 every 80 ms, reposting itself each tick until
     * onDestroy removes it.
     */
    private void startPulseAnimation() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Trace: alpha starts at 0.5 and drops 0.05 per tick. Once about 0.15 has been shown,
            // it turns upward, rises to about 1.05, and turns down again. One full swing is
            // therefore roughly 36 ticks, or about 2.9 s.
            float alpha = 0.5f;
            boolean increasing = false;

            @Override
            public void run() {
                // Animate the icon by changing its alpha up to opaque and back to low transparency
                circleBorder.setAlpha(alpha);
                if (alpha < 0.2f) {
                    increasing = true;
                }

                if (alpha > 1.0f) {
                    increasing = false;
                }

                // The runnable reposts itself before changing alpha, so the loop never ends on its
                // own; only removeCallbacksAndMessages in onDestroy stops it.
                handler.postDelayed(this, 80);
                if (increasing) {
                    alpha += 0.05f;
                } else alpha -= 0.05f;
            }
        }, 80);
    }


    /**
     * Any value other than enabledState or disabledState leaves the overlay as it is.
     */
    public void updateVisibility(int state) {
        switch (state) {
            case enabledState:
                disableLayout.setVisibility(View.GONE);
                break;
            case disabledState:
                disableLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Waits 2 s before reading the connection, then re-enables the panels that
                // updateWifiState had disabled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.setEnabled(true);
                        scanLayout.setEnabled(true);
                        connectionInfo = wifiManager.getConnectionInfo();
                        // getSSID returns a UTF-8 name wrapped in double quotes, and the substring
                        // drops the first and last characters, so "Home" in quotes becomes Home.
                        wifiNameText.setText(connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1));
                        Log.e("Wifi ", connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1));

                    }
                }, 2000);

            }

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // -1 is returned when the extra is missing and matches no case. Transitional
                // states such as enabling or disabling also fall through without any change.
                int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (extraWifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        updateVisibility(disabledState);
                        updateWifiState();
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        updateVisibility(enabledState);
                        updateWifiState();
                        // The scan started here produces SCAN_RESULTS_AVAILABLE_ACTION, the only
                        // path that unlocks the bottom panels again.
                        wifiManager.startScan();
                        break;
                }
            }
        }
    };

    /**
     * Syncs the checkbox and name text to the real Wi-Fi state. setChecked does not fire the
     * checkbox's OnClickListener, so this sync never toggles Wi-Fi itself. Both branches lock the
     * two panels.
     */
    public void updateWifiState() {
        if (wifiManager.isWifiEnabled()) {
            bottomLayout.setEnabled(false);
            scanLayout.setEnabled(false);
            selectedCheckBox.setChecked(true);
            // Listens for scan results so that "Waiting..." is replaced by the network name once a
            // scan finishes.
            registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiNameText.setText("Waiting...");
            Log.e("Wifi ", "Enabled");
        } else {
            bottomLayout.setEnabled(false);
            scanLayout.setEnabled(false);
            selectedCheckBox.setChecked(false);
            wifiNameText.setText("No Connected");
            Log.e("Wifi ", "Disabled");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens Main2Activity explicitly and finishes this screen, instead of
        // returning to whatever activity lay beneath it.
        startActivity(new Intent(this, Main2Activity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_main);
        context = this;
        selectedCheckBox = findViewById(R.id.checkBox_selected);
        selectedCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // By the time onClick runs, the box has already toggled, so isChecked is the state
                // the user wants. The overlay changes at once rather than waiting for the state
                // broadcast.
                if (selectedCheckBox.isChecked()) {
                    updateVisibility(enabledState);
                    wifiManager.setWifiEnabled(true);
                } else {
                    updateVisibility(disabledState);
                    wifiManager.setWifiEnabled(false);
                }
            }
        });
        wifiOnButton = findViewById(R.id.btnOnWifi);
        wifiOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVisibility(enabledState);
                wifiManager.setWifiEnabled(true);
            }
        });
        circleBorder = findViewById(R.id.home_cicle_border);
        disableLayout = findViewById(R.id.layout_disable);
        // wifiManager has to be set before the connection lookup below, before updateWifiState,
        // and before any click listener or the receiver can run.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
        wifiNameText = findViewById(R.id.name_wifi);
        wifiNameText.setText(connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1));
        // circleBorder is looked up above because the first tick uses it. The handler created here
        // is the one onDestroy clears.
        startPulseAnimation();
        bottomLayout = findViewById(R.id.rl_bottom);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WifiConnectActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        scanLayout = findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WifiSecurityActivity.class);
                startActivity(i);
            }
        });
        // Runs only after every view it touches has been looked up: the checkbox, the name text
        // and both panels.
        updateWifiState();
        ImageView backbutton = findViewById(R.id.back);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // A single unregisterReceiver call drops every filter this receiver was registered with,
        // including the extra registration made in updateWifiState.
        unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered once per action. startScan then asks for fresh results,
        // which arrive through that receiver.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        wifiManager.startScan();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the pulse loop. handler is always non-null here because onCreate calls
        // startPulseAnimation.
        handler.removeCallbacksAndMessages(null);
    }


}
