/*
 * Opens the device Wi-Fi screen straight from an intent that carries a DevWifiInfo parcelable,
 * parsed with Gson from the JSON the query returns. It checks that the name, IP and BSSID rows
 * show the parsed values and that the left title button finishes the screen.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Wi-Fi screen of a device, opened as DeviceDetailActivity opens it with the queried Wi-Fi info. */
public class DevWifiTest extends AppTestCase {

    @Test
    public void showsTheQueriedWifiAndClosesOnBack() {
        // The snake_case keys are mapped onto the model by Gson. Only the name, IP address and
        // BSSID are asserted below; the other fields just fill the object as a real query would.
        DevWifiInfo info = new Gson().fromJson("{\"device_id\":\"cam-1\",\"channel_id\":0,\"wifi_name\":\"Office\","
                + "\"wifi_strength\":\"-40\",\"rssi\":\"3\",\"ip_addr\":\"192.168.1.9\",\"bssid\":\"aa:bb:cc:dd:ee:ff\"}",
                DevWifiInfo.class);
        Intent intent = new Intent(App.getContext(), DevWifiActivity.class);
        Bundle bundle = new Bundle();
        // The info goes in a Bundle under "dev_wifi_info", the extra the screen reads, and the
        // Bundle is copied into the intent's extras.
        bundle.putParcelable("dev_wifi_info", info);
        intent.putExtras(bundle);
        DevWifiActivity wifi = Robolectric.buildActivity(DevWifiActivity.class, intent).setup().get();
        assertEquals("Office", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_name)).getContent());
        assertEquals("192.168.1.9", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_ip)).getContent());
        assertEquals("aa:bb:cc:dd:ee:ff", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_bssid)).getContent());
        // The left title button is the screen's back control, and a tap finishes it at once, with
        // no wait needed.
        wifi.findViewById(R.id.event_track_fl_left).performClick();
        assertTrue(wifi.isFinishing());
    }
}
