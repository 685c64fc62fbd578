/*
 * Lists nearby Wi-Fi networks with live filtering and passes a tapped network to an external
 * connect screen. Each scan-results broadcast replaces scanResults, sorts it by sortMode and moves
 * the connected access point to the top. It then refreshes the list through searchRunnable and
 * schedules another scan 5 s later, so scanning repeats while results keep coming. The receiver
 * and the search box share searchRunnable, which gives the adapter either all of scanResults or
 * the subset filterResults picks. Network-state broadcasts set the static connectionState and
 * redraw the adapter. onCreate must set context before setupViews, and initSearch must create
 * handler and searchRunnable before any broadcast or keystroke posts it.
 */
package com.syvolor.screenmirroring.myapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.screencasttv.smarttv.screenmirror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WifiConnectActivity extends Activity implements AdapterView.OnItemClickListener {
    public static int statusCode = 0;
    /**
     * Set to 1 while connecting and 2 once connected by the receiver, and never reset in this
     * class.
     */
    public static int connectionState = 0;
    public WifiManager wifiManager;
    public List<ScanResult> scanResults = new ArrayList<ScanResult>();
    public List<ScanResult> searchResults;
    public WifiInfo connectionInfo;
    public Handler handler;
    /**
     * 1 sorts by signal strength and 2 by network name. Any other value keeps the order
     * getScanResults returned.
     */
    public int sortMode = 1;
    public Runnable searchRunnable;
    WifiNetworkAdapter adapter;
    String currentYear;
    boolean isBackPressed;
    private ListView wifiListView;
    private Context context;
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // The whole list is replaced on every scan, so sorting and the move-to-front below
                // are applied afresh each time.
                scanResults = wifiManager.getScanResults();
                if (sortMode == 1) {
                    Collections.sort(scanResults, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult result1, ScanResult result2) {
                            // The strongest signal comes first. Levels are in dBm, so -40 sorts
                            // ahead of -70; equal levels keep their relative order because
                            // Collections.sort is stable.
                            if (result1.level > result2.level) {
                                return -1;
                            } else if (result1.level == result2.level) {
                                return 0;
                            }
                            return 1;
                        }
                    });
                } else if (sortMode == 2) {
                    Collections.sort(scanResults, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult result1, ScanResult result2) {
                            // Compares case-insensitively first and uses the exact comparison only
                            // as a tie-break. For example, "WiFi" and "wifi" tie at first, then
                            // "WiFi" sorts first because 'W' comes before 'w'.
                            int result = String.CASE_INSENSITIVE_ORDER.compare(result1.SSID, result2.SSID);
                            if (result == 0) {
                                result = result1.SSID.compareTo(result2.SSID);
                            }
                            return result;
                        }
                    });
                }
                connectionInfo = wifiManager.getConnectionInfo();
                // getBSSID is null when no network is associated, and then the list keeps its
                // sorted order.
                if (connectionInfo.getBSSID() != null) {
                    for (int i = 0; i < scanResults.size(); i++) {
                        // When the entry matches the connected BSSID, it is taken out and
                        // re-inserted at index 0. For example, a match at index 3 moves to 0 and
                        // shifts entries 0–2 down by one.
                        if (connectionInfo.getBSSID().equals(scanResults.get(i).BSSID)) {
                            ScanResult scanResult = scanResults.get(i);
                            scanResults.remove(i);
                            scanResults.add(0, scanResult);
                        }
                    }
                }
                // Re-runs the current search against the new list, so a typed filter survives
                // every refresh.
                handler.post(searchRunnable);
                // Asks for the next scan 5 s after each result. Each result triggers this again,
                // which keeps the list refreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wifiManager.startScan();
                    }
                }, 5000);
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // -1 is the fallback when the extra is missing and matches no case. Only the
                // enabled state does anything: it starts a scan to fill the list.
                int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (extraWifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        wifiManager.startScan();
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // States other than connecting or connected leave connectionState unchanged, but
                // the adapter is still told to redraw.
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.CONNECTING.equals(netInfo.getState())) {
                    Log.d("debugging", "Wifi Connecting");
                    connectionState = 1;
                } else if (NetworkInfo.State.CONNECTED.equals(netInfo.getState())) {
                    Log.d("debugging", "Wifi Connected");
                    connectionState = 2;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("WrongConstant")
    private void setupViews() {
        // Runtime permission requests exist only from API 23 (Android 6.0) onward. On older
        // versions, the permission granted at install is used as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
            }
        }

        // The year is formatted as a four-digit string and parsed back to an int. The birthday
        // passed to the ad request builder is February 1, fourteen years before the current year.
        currentYear = new SimpleDateFormat("yyyy").format(new Date());
        final AdRequest.Builder builder = new AdRequest.Builder();
        Date date = new GregorianCalendar(Integer.parseInt(currentYear) - 14, Calendar.FEBRUARY, 1).getTime();
        builder.setBirthday(date);
        builder.b(true);
        builder.build();
        wifiListView = findViewById(R.id.list_wifi);
        adapter = new WifiNetworkAdapter(WifiConnectActivity.this);
        // Uses context, so onCreate must assign context before it calls setupViews.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiListView.setAdapter(adapter);

        wifiListView.setOnItemClickListener(this);
        // Creates handler and searchRunnable before the text watcher is attached, and before
        // onResume registers the receiver that posts searchRunnable.
        initSearch();
        searchBox = findViewById(R.id.search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the 500 ms timer instead of searching straight away.
                scheduleSearch(500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed here starts MainWifiActivity and then applies the right-slide
                // transition.
                isBackPressed = false;
                onBackPressed();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });
    }

    public AutoCompleteTextView searchBox;
    private ImageButton backButton;

    /**
     * Debounces searching by cancelling any pending run before posting a new one. If "abc" is
     * typed quickly, only one search runs, 500 ms after the "c".
     */
    public void scheduleSearch(long ms) {
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, ms);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult()", Integer.toString(resultCode));

        // Only requestCode 199 is acted on; any other request code is ignored.
        switch (requestCode) {
            case 199:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(this, "Location enabled by user!", Toast.LENGTH_LONG).show();
                        // This setting holds a comma-separated list of enabled location providers,
                        // and the check below looks for "gps" in it.
                        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                        if (!provider.contains("gps")) { //if gps is disabled
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Location Services Not Active");
                            builder.setMessage("Please enable Location Services and GPS");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Show location settings when the user acknowledges the alert dialog
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            // Tapping outside does not close the alert, so the user has to press
                            // OK, which opens the location settings screen.
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Neither super nor finish is called, so this activity stays on the back stack beneath the
        // MainWifiActivity it starts.
        startActivity(new Intent(this, MainWifiActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_connectivity);
        // context must be set here, before setupViews reads it to get the Wi-Fi service.
        context = WifiConnectActivity.this;
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter's list rather than scanResults. When a search is active, the rows
        // shown come from searchResults, so positions only line up with the adapter's list.
        connectToHotspot(context, adapter.scanResults.get(position));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A single unregister removes all three filters registered in onResume.
        unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Starts the scan loop. Each scan result schedules the next scan.
        wifiManager.startScan();
    }

    public void initSearch() {
        handler = new Handler();
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // The text is trimmed so that whitespace-only input counts as empty and shows the
                // full list.
                String searchString = searchBox.getText().toString();
                searchString = searchString.trim();
                if (searchString.isEmpty()) {
                    adapter.setScanResults(scanResults);
                    adapter.notifyDataSetChanged();
                } else {
                    searchResults = filterResults(searchString);

                    adapter.setScanResults(searchResults);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    public List<ScanResult> filterResults(String query) {
        // Matching ignores case because both sides are upper-cased. For example, "home" becomes
        // HOME and matches MyHome_5G. If nothing matches, an empty list comes back and the adapter
        // shows no rows.
        List<ScanResult> results = new ArrayList<ScanResult>();
        int resultsSize = scanResults.size();
        query = query.toUpperCase();
        for (int i = 0; i < resultsSize; i++) {
            if (scanResults.get(i).SSID.toUpperCase().contains(query)) {
                results.add(scanResults.get(i));
            }
        }

        return results;
    }

    public void connectToHotspot(Context c, ScanResult result) {
        // Sends an implicit intent with a custom action. ScanResult is Parcelable, so it travels
        // as an extra. If no installed activity handles the action, startActivity throws
        // ActivityNotFoundException, which becomes a toast.
        Intent intent = new Intent("com.syvolor.screenmirroring.action.CONNECT_OR_EDIT");
        intent.putExtra("com.syvolor.screenmirroring.extra.HOTSPOT", result);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Wifi Connecter is not installed.", Toast.LENGTH_LONG).show();
        }
    }
}
