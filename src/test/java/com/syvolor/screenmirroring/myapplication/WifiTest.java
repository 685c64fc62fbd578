/*
 * Robolectric tests cover the main screen's Wi-Fi buttons, the Wi-Fi status screen, the network
 * list and its search, the security-type reading of scan capabilities, the security scan animation
 * and the auto-connect screen. Before each test the shadow WifiManager reports Wi-Fi on and
 * connected to an SSID containing a space and a percent sign. scan builds ScanResult objects from
 * a chosen SSID, BSSID digit, signal level and capabilities string. Timed behaviour is checked by
 * advancing the paused main looper by exact amounts, while the security scan, which also needs
 * real time, is polled with sleeps.
 */
package com.syvolor.screenmirroring.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.screencasttv.smarttv.screenmirror.R;
import com.syvolor.screenmirroring.Activities.Main2Activity;
import com.syvolor.screenmirroring.myapplication.wificonnector.WifiSecurityResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The main screen and the Wi-Fi screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private WifiManager wifiManager;

    @Before
    public void connect() {
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The space and percent sign check that the SSID is shown exactly as given; BSSID digit 4
        // matches the Home entry in the list test.
        shadowOf(info).setSSID("Home 5%");
        shadowOf(info).setBSSID("00:00:00:00:00:04");
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiManager.setWifiEnabled(true);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static ScanResult scan(String ssid, int bssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // Only a single digit gives a well-formed address, for example 1 gives 00:00:00:00:00:01.
        result.BSSID = "00:00:00:00:00:0" + bssid;
        result.level = level;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void mainScreenOpensWifiAndAutoConnect() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.btn_wifi).performClick();
        assertEquals(MainWifiActivity.class.getName(), started(main));
        main.findViewById(R.id.btn_auto_connect).performClick();
        assertEquals(AutoConnectActivity.class.getName(), started(main));
    }

    @Test
    public void wifiStatusShowsTheSsidAndSwitchesWifi() {
        ActivityController<MainWifiActivity> controller = Robolectric.buildActivity(MainWifiActivity.class).setup();
        MainWifiActivity wifi = controller.get();
        View overlay = wifi.findViewById(R.id.layout_disable);
        // The header is expected to show the connected SSID within two seconds of looper time
        // after the scan-results broadcast.
        wifi.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Home 5%", ((TextView) wifi.findViewById(R.id.name_wifi)).getText().toString());

        // The checkbox turns Wi-Fi off and shows the overlay; btnOnWifi turns it back on and hides
        // it.
        wifi.selectedCheckBox.performClick();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        wifi.findViewById(R.id.btnOnWifi).performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(View.GONE, overlay.getVisibility());

        // A disabled-state broadcast by itself must show the overlay again, without any tap.
        wifi.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // After destroy, an alpha set by hand must survive one second of looper time, so nothing
        // still scheduled may change circleBorder.
        controller.pause().stop().destroy();
        wifi.circleBorder.setAlpha(0.3f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0.3f, wifi.circleBorder.getAlpha(), 0f);
    }

    @Test
    public void networkListSortsFiltersAndHandsOnATappedNetwork() {
        // Home sorts first despite the weakest level because its BSSID is the connected one; the
        // others follow strongest first: Street at -40, cafe two at -60, Cafe at -70.
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(scan("Cafe", 1, -70, "[WPA2-PSK-CCMP][ESS]"),
                scan("Street", 2, -40, "[ESS]"), scan("cafe two", 3, -60, "[ESS]"), scan("Home", 4, -80, "[WPA2-EAP-CCMP]"))));
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.list_wifi);
        WifiNetworkAdapter adapter = (WifiNetworkAdapter) list.getAdapter();
        assertEquals(Arrays.asList("Home", "Street", "cafe two", "Cafe"), ssids(adapter));
        // Position 3 is Cafe, with a PSK capability, and shows the lock; position 1 is open Street
        // and shows lock_unlock.
        ImageView lock = adapter.getView(3, null, list).findViewById(R.id.image_lock);
        assertEquals(activity.getDrawable(R.drawable.lock).getConstantState(), lock.getDrawable().getConstantState());
        lock = adapter.getView(1, null, list).findViewById(R.id.image_lock);
        assertEquals(activity.getDrawable(R.drawable.lock_unlock).getConstantState(), lock.getDrawable().getConstantState());

        ((AutoCompleteTextView) activity.findViewById(R.id.search_box)).setText("CAFE");
        // The search is debounced: at 499 ms all 4 entries remain, and one more millisecond
        // applies a case-insensitive filter that keeps both cafe entries in sorted order.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(4, adapter.getCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("cafe two", "Cafe"), ssids(adapter));

        // Position 1 of the filtered list is Cafe; the tap starts the connect-or-edit action with
        // that ScanResult parcelled under the hotspot extra.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syvolor.screenmirroring.action.CONNECT_OR_EDIT", intent.getAction());
        assertEquals("Cafe", ((ScanResult) intent.getParcelableExtra("com.syvolor.screenmirroring.extra.HOTSPOT")).SSID);
    }

    @Test
    public void searchBeforeTheFirstScanShowsNoNetworks() {
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.search_box)).setText("CAFE");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // With no scan ever received, a search must still leave an adapter in place, holding zero
        // networks.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_wifi)).getAdapter().getCount());
    }

    private static ArrayList<String> ssids(WifiNetworkAdapter adapter) {
        ArrayList<String> ssids = new ArrayList<>();
        // Reads the adapter's scanResults field directly, so the result reflects the current
        // filtered contents.
        for (ScanResult result : adapter.scanResults) {
            ssids.add(result.SSID);
        }
        return ssids;
    }

    @Test
    public void securityResolverReadsTheCapabilities() {
        WifiSecurityResolver resolver = new WifiSecurityResolver();
        assertEquals("WEP", resolver.getSecurityType(scan("a", 1, 0, "[WEP][ESS]")));
        assertEquals("PSK", resolver.getSecurityType(scan("a", 1, 0, "[WPA2-PSK-CCMP][ESS]")));
        assertEquals("EAP", resolver.getSecurityType(scan("a", 1, 0, "[WPA2-EAP-CCMP][ESS]")));
        // A capability string carrying only [ESS] reads as OPEN.
        assertEquals("OPEN", resolver.getSecurityType(scan("a", 1, 0, "[ESS]")));
    }

    @Test
    public void securityScanSpinsThenTicksThroughTheFourBarsAndCloses() throws Exception {
        WifiSecurityActivity stopped = Robolectric.buildActivity(WifiSecurityActivity.class).setup().get();
        // Leaving through ib_back before the scan starts finishes the screen with isScanning still
        // false.
        stopped.findViewById(R.id.ib_back).performClick();
        assertTrue(stopped.isFinishing());
        assertFalse(stopped.isScanning);

        ActivityController<WifiSecurityActivity> controller = Robolectric.buildActivity(WifiSecurityActivity.class).setup();
        WifiSecurityActivity scan = controller.get();
        // After 4.5 s of looper time the scan must be running with the progress bar shown.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertTrue(scan.isScanning);
        assertEquals(View.VISIBLE, scan.progressBar.getVisibility());
        // The rest of the scan needs wall-clock time, so this sleeps up to 600 times 50 ms (30 s),
        // idling the looper each step until the screen finishes with progress at 100 and all four
        // ticks visible.
        for (int i = 0; i < 600 && !scan.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scan.isFinishing());
        assertEquals(100, scan.progressStep);
        for (View ok : new View[]{scan.okImage1, scan.okImage2, scan.okImage3, scan.okImage4}) {
            assertEquals(View.VISIBLE, ok.getVisibility());
        }
        controller.destroy();
    }

    @Test
    public void autoConnectOpensSuccessAfterTheSpin() {
        AutoConnectActivity auto = Robolectric.buildActivity(AutoConnectActivity.class).setup().get();
        // After 4.5 s of looper time the spin must have ended by starting SuccessActivity and
        // finishing.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(SuccessActivity.class.getName(), started(auto));
        assertTrue(auto.isFinishing());
    }
}
