/*
 * Binds Wi-Fi scan results to list rows, one row per entry in scanResults, each showing the SSID,
 * a four-step signal icon, a derived percentage and a lock icon chosen through
 * WifiSecurityResolver. Callers hand over the list with setScanResults before the list view asks
 * for rows. The filter builds a list of matching SSIDs into filteredList and requests a redraw.
 * For the row whose BSSID matches the device's current connection, getView reads the static
 * connectionState and statusCode of WifiConnectActivity to label the row, and it can start
 * SuccessActivity from inside the row build.
 */
package com.syvolor.screenmirroring.myapplication;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolor.screenmirroring.myapplication.wificonnector.WifiSecurityResolver;
import com.screencasttv.smarttv.screenmirror.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiNetworkAdapter extends BaseAdapter implements Filterable {

    /**
     * Stored as given by setScanResults; null counts as zero rows in getCount, while getView and
     * the filter index into it directly.
     */
    public List<ScanResult> scanResults;
    private Context context;
    ImageView connectIcon;
    /**
     * Centre frequencies in MHz of the 2.4 GHz channels, with 0 at index 0 so an index equals a
     * channel number; 2412 sits at index 1 and 2437 at index 6.
     */
    private final ArrayList<Integer> frequencies = new ArrayList<Integer>(Arrays.asList(0, 2412, 2417,
            2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));

    private WifiManager wifiManager;
    /**
     * Filled only by publishResults; it holds matching SSID strings, not ScanResult objects.
     */
    List<String> filteredList;

    /**
     * These fields and connectIcon are reassigned on every getView call, so they always refer to
     * the views of the most recently built row.
     */
    RelativeLayout topLayout, bottomLayout;

    /**
     * The WifiManager is fetched once so that each getView call can query the current connection.
     */
    WifiNetworkAdapter(Context c) {
        context = c;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setScanResults(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    @Override
    public int getCount() {
        if (scanResults == null)
            return 0;
        return scanResults.size();
    }

    @Override
    public Object getItem(int position) { return null; }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<String> tempFilterList = new ArrayList<String>();
                String ssidFindString = charSequence.toString().toLowerCase();

                for (int i = 0; i < scanResults.size(); i++) {
                    String ssidName = scanResults.get(i).SSID;

                    if(ssidName.toLowerCase().startsWith(ssidFindString)) {
                        tempFilterList.add(ssidName);
                    }
                }

                filterResults.count = tempFilterList.size();
                filterResults.values = tempFilterList;

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, replaces the previous matches and asks the attached list
                // to redraw.
                filteredList = (List<String>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a fresh row and does not reuse the view passed in.
        View newView = layoutInflater.inflate(R.layout.list_wifi_row, viewGroup, false);

        topLayout = newView.findViewById(R.id.rl_top);
        bottomLayout = newView.findViewById(R.id.rl_bottom);
        connectIcon = newView.findViewById(R.id.icon_wifi_connect);
        connectIcon.setVisibility(View.GONE);


        ImageView signalIcon = newView.findViewById(R.id.image_signal);
        int signalLeveler = 4;
        // init signal level
        int signalValue = WifiManager.calculateSignalLevel(scanResults.get(position).level, signalLeveler);
        // With 4 levels calculateSignalLevel returns 0 to 3, so adding one maps every reading onto
        // cases 1 to 4.
        switch (signalValue + 1) {
            case 1:
                signalIcon.setImageResource(R.drawable.signal_wifi1);
                break;
            case 2:
                signalIcon.setImageResource(R.drawable.signal_wifi2);
                break;
            case 3:
                signalIcon.setImageResource(R.drawable.signal_wifi3);
                break;
            case 4:
                signalIcon.setImageResource(R.drawable.signal_wifi4);
                break;
        }

        TextView signalStrength = newView.findViewById(R.id.text_secure);
        // The int sum is evaluated before the string concatenation, so a level of -65 dBm shows as
        // "35 %".
        signalStrength.setText(scanResults.get(position).level + 100 + " %");

        // init security type
        ImageView securityIcon = newView.findViewById(R.id.image_lock);
        WifiSecurityResolver securityResolver = new WifiSecurityResolver();

        // Every security type other than "OPEN" gets the closed lock.
        if (!securityResolver.getSecurityType(scanResults.get(position)).equals("OPEN")) {
            securityIcon.setImageResource(R.drawable.lock);
        } else {
            securityIcon.setImageResource(R.drawable.lock_unlock);
        }

        TextView wifiName = newView.findViewById(R.id.text_name);
        wifiName.setText(scanResults.get(position).SSID);



        frequencies.indexOf(scanResults.get(position).frequency);

        WifiInfo info = wifiManager.getConnectionInfo();
        // A null BSSID, as when there is no connection, skips the block, and no row gets a status
        // label or the connect icon.
        if (info.getBSSID() != null) {
            if (info.getBSSID().equals(scanResults.get(position).BSSID)) {
                TextView connectionText = newView.findViewById(R.id.text_connect);
                // A connectionState of 2 selects the connected text; any other value shows the
                // connecting text.
                if(WifiConnectActivity.connectionState == 2) {
                    connectionText.setText(context.getString(R.string.text_connected));
                } else {
                    connectionText.setText(context.getString(R.string.text_connecting));
                }

                if (WifiConnectActivity.connectionState == 2) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    connectIcon.setVisibility(View.VISIBLE);
                    // statusCode is reset before the launch because getView runs again on every
                    // redraw, and this keeps SuccessActivity from starting once per redraw.
                    if(WifiConnectActivity.statusCode == 1) {
                        WifiConnectActivity.statusCode = 0;

                        Intent secIntent = new Intent(context, SuccessActivity.class);
                        context.startActivity(secIntent);
                    }
                } else {
                    // Hides the connected-state parts of the row, so a matching row that is not
                    // yet in state 2 shows only its connecting label.
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    connectIcon.setVisibility(View.GONE);
                }
            }
        }

        return newView;
    }


}
