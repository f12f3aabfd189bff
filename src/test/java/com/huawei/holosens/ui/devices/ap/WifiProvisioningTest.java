/*
 * Robolectric tests for handing an E-series camera the home Wi-Fi. They feed the shadowed
 * WifiManager and ConnectivityManager with scan results, connection info, network info and
 * capabilities, then drive WifiListActivity, WifiOtherActivity, WifiResultActivity,
 * SelectWifiActivity, DeviceBindActivity, WifiConnectActivity and ConfigFailActivity. Results
 * between screens are passed by hand with receiveResult or onActivityResult, because Robolectric
 * does not return them itself. Binding waits until the test calls the registered network
 * callbacks.
 */
package com.huawei.holosens.ui.devices.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/**
 * Giving an E-series camera the home Wi-Fi: choosing the network (from the list or typed), binding
 * once the phone is on it, and the camera's access point out of reach.
 */
public class WifiProvisioningTest extends AppTestCase {

    /**
     * Every screen under test gets the same camera extras: its serial, its code, and its access
     * point with password. is_factory_restore is false throughout.
     */
    private static Intent deviceExtras(Class<?> screen) {
        Intent intent = new Intent(App.getContext(), screen);
        intent.putExtra("device_id", "21A0E2000001");
        intent.putExtra("code", "CODE44");
        intent.putExtra("device_ssid", "HW_E20_0001");
        intent.putExtra("device_ssid_password", "ap123456");
        intent.putExtra("is_factory_restore", false);
        return intent;
    }

    private static WifiManager wifi() {
        return (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void networkPickedFromTheListOrTypedIsHandedBack() {
        wifi().setWifiEnabled(true);
        // Three networks: HomeNet at 2437 MHz, HomeNet-5G at 5180 MHz, and the camera's own open
        // access point HW_E20_0001 at 2412 MHz, whose name matches the device_ssid extra.
        shadowOf(wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2437),
                ShadowScanResult.newInstance("HomeNet-5G", "00:11:22:33:44:56", "[WPA2-PSK]", -40, 5180),
                ShadowScanResult.newInstance("HW_E20_0001", "00:11:22:33:44:57", "[ESS]", -30, 2412)));
        WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class, deviceExtras(WifiListActivity.class))
                .setup().get();
        // Sent after setup so that a receiver registered by the list screen can read the scan
        // results given above.
        App.getContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Only the 2.4 GHz home network is offered, besides the footer for another one.
        waitUntil("networks listed", () -> visibleTexts(rows).contains("HomeNet"));
        // Two items: HomeNet plus the footer for another network. Both the 5 GHz network and the
        // camera's access point are left out.
        assertEquals(2, rows.getAdapter().getItemCount());

        // The footer label is a TextView inside the clickable row, so its parent is clicked.
        clickParentOfText(rows, list.getString(R.string.wifi_other));
        // The intent is kept so that receiveResult below can match it to the request.
        Intent other = shadowOf(list).getNextStartedActivityForResult().intent;
        WifiOtherActivity typed = Robolectric.buildActivity(WifiOtherActivity.class, other).setup().get();
        ((HoloEditTextLayout) typed.findViewById(R.id.et_name)).setText("Attic");
        ((HoloEditTextLayout) typed.findViewById(R.id.et_password)).setText("atticpass");
        // The right-hand title-bar button confirms the typed network.
        typed.findViewById(R.id.event_track_fl_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(typed).getResultCode());

        // Robolectric does not return results on its own, so the typed screen's result is fed to
        // the list.
        shadowOf(list).receiveResult(other, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
        assertTrue(list.isFinishing());
        // The list passes the typed name and password straight through as its own result and
        // finishes.
        assertEquals("Attic", shadowOf(list).getResultIntent().getStringExtra("ssid"));
        assertEquals("atticpass", shadowOf(list).getResultIntent().getStringExtra("ssid_password"));
    }

    /**
     * Searches depth first and clicks the parent of the first TextView whose text matches exactly.
     * performClick returns false when that parent has no click listener, so the search then goes
     * on to later children. Returns false if no click was handled.
     */
    private static boolean clickParentOfText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return ((View) root.getParent()).performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickParentOfText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // No matching text in this subtree, or no listener took the click.
        return false;
    }

    @Test
    public void homeWifiWithInternetLeadsToBindingTheDevice() {
        ManualAddDeviceTest.login();
        // The camera must exist on the cloud for the binding step to find it.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0E2000001", "CODE44", "Admin1234", "IPC-E", 1);
        wifi().setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // The phone reports HomeNet as its current Wi-Fi. SelectWifiActivity prefills this name.
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network info, as the screens read it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The device's light is as the result page asks: on to the Wi-Fi choice.
        WifiResultActivity result = Robolectric.buildActivity(WifiResultActivity.class,
                deviceExtras(WifiResultActivity.class)).setup().get();
        result.findViewById(R.id.btn_device_is_ap).performClick();
        Intent choose = nextStarted("select wifi");
        SelectWifiActivity select = Robolectric.buildActivity(SelectWifiActivity.class, choose).setup().get();
        // The name comes from the connection info set above. Only the password is typed.
        assertEquals("HomeNet", ((TextView) select.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((HoloEditTextLayout) select.findViewById(R.id.et_password)).setText("homepass1");
        // Next does not start the bind screen by itself; that happens once a validated network
        // reaches the callbacks below.
        select.findViewById(R.id.btn_next_step).performClick();

        // The system finds the Wi-Fi validated.
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Wi-Fi transport with INTERNET and VALIDATED is what a home network with working internet
        // reports.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // Shadow callbacks are not fired by setNetworkCapabilities, so each registered callback is
        // told the network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        Intent bind = nextStarted("device bind");
        assertEquals(DeviceBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("HomeNet", bind.getStringExtra("wifi_name"));
        // The chosen network and its password are carried into binding.
        assertEquals("homepass1", bind.getStringExtra("wifi_password"));

        Robolectric.buildActivity(DeviceBindActivity.class, bind).setup();
        // Binding runs after setup. Polling the cloud's bound record confirms it reached the
        // server.
        waitUntil("bound", () -> OnboardRoutes.bound("21A0E2000001") != null);
        assertNotNull(nextStarted("device settings").getComponent());
    }

    @Test
    public void aNetworkPickedWhenNoneWasReadableIsSavedOnNext() {
        wifi().setWifiEnabled(true);
        SelectWifiActivity select = Robolectric.buildActivity(SelectWifiActivity.class,
                deviceExtras(SelectWifiActivity.class)).setup().get();
        // With no connection info set, no network name is readable, so Next starts disabled.
        assertFalse(select.findViewById(R.id.btn_next_step).isEnabled());
        // The network list hands back a network with its password (request code SELECT_WIFI).
        Intent picked = new Intent().putExtra("ssid", "Attic").putExtra("ssid_password", "atticpass");
        // The result is delivered directly rather than through a started activity.
        select.onActivityResult(0x2024, Activity.RESULT_OK, picked);
        assertEquals("Attic", ((TextView) select.findViewById(R.id.tv_wifi_name)).getText().toString());
        // The host has no Android keystore to encrypt a password with, so the user clears it.
        ((HoloEditTextLayout) select.findViewById(R.id.et_password)).clearText();
        select.findViewById(R.id.btn_next_step).performClick();
        // Next stores the picked network as JSON under last_ap_wifi_json. The check looks for the
        // quoted SSID.
        assertTrue(LocalStore.INSTANCE.getString("last_ap_wifi_json").contains("\"Attic\""));
    }

    @Test
    public void deviceAccessPointOutOfReachEndsInConfigFailure() {
        Intent intent = deviceExtras(WifiConnectActivity.class);
        intent.putExtra("ssid", "HomeNet");
        intent.putExtra("ssid_password", "homepass1");
        // Nothing here makes the camera's access point reachable, so connecting to it fails and
        // the screen moves on to the failure page.
        Robolectric.buildActivity(WifiConnectActivity.class, intent).setup();
        Intent failed = nextStarted("config fail");
        assertEquals(ConfigFailActivity.class.getName(), failed.getComponent().getClassName());
        ConfigFailActivity fail = Robolectric.buildActivity(ConfigFailActivity.class, failed).setup().get();
        // The sub tip names the connection failure, as opposed to other failure causes.
        assertEquals(fail.getString(R.string.config_fail_tip_connect_fail),
                ((TextView) fail.findViewById(R.id.tv_sub_tip)).getText().toString());
        fail.findViewById(R.id.btn_confirm).performClick();
        // Confirming the failure closes the page.
        assertTrue(fail.isFinishing());
    }
}
