/*
 * Binds a camera to the logged-in account through the manual add screen, then opens the
 * third-party algorithm screen for the camera's channel 0. The stub must answer with two
 * algorithms, the first named helmet_detection. A click on the first row's switch must make the
 * stub record that algorithm as RUNNING and flip the adapter's item to running. A second screen
 * built from the same intent must list the first as running and the second as not. The binding
 * comes first because the algorithm screen is opened with the camera's serial as its device id.
 */
package com.huawei.holosens.ui.devices.smarttask.thirdalgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.adapter.ThirdAlgoAdapter;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;

import org.junit.Test;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;
import stub.cloud.SmartTaskRoutes;

/** The third-party algorithms of a channel: listed from the channel list, started, and listed again as running. */
public class ThirdAlgoTest extends SmartTaskTestCase {
    /**
     * Serial the stub manufactures the camera under; it is also the device_id extra of the
     * algorithm screen.
     */
    private static final String CAMERA = "21A0CAM00007";

    @Test
    public void aChannelsAlgorithmIsStartedAndListedAsRunning() {
        login();
        // The account's camera, bound as the manual add screen binds it.
        OnboardRoutes.manufacture(CloudServer.state(), CAMERA, "ABC123", "Admin1234", "IPC", 1);
        ManualAddDeviceActivity add = open(ManualAddDeviceActivity.class, new Intent(App.getContext(), ManualAddDeviceActivity.class));
        ((TextView) add.findViewById(R.id.sn)).setText(CAMERA);
        ((TextView) add.findViewById(R.id.verification_code)).setText("ABC123");
        // The top bar's right action submits the entered serial and code.
        add.findViewById(R.id.event_track_fl_right).performClick();
        // The add is over once the device info screen is started, so the binding is in place
        // before the algorithm screen asks for the camera.
        nextStarted("device info");

        // As the smart-task screen opens it for a channel.
        Intent intent = new Intent(App.getContext(), ThirdAlgoActivity.class)
                .putExtra("device_id", CAMERA).putExtra("channel_id", 0).putExtra("is_channel", false);
        ThirdAlgoActivity screen = open(ThirdAlgoActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_third_algo);
        ThirdAlgoAdapter adapter = (ThirdAlgoAdapter) list.getAdapter();
        // The switch view must also exist, because the click below passes it to the adapter; the
        // data can arrive before the rows are laid out.
        waitUntil("algorithms listed", () -> adapter.getData().size() == 2 && list.findViewById(R.id.sw_third_algo) != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        Algorithm helmet = adapter.getData().get(0);
        assertEquals("helmet_detection", helmet.getAlgorithmName());
        // Calls the adapter's child-click listener directly with the first row's switch and
        // position 0, as a tap on that switch would.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, list.findViewById(R.id.sw_third_algo), 0);
        // The stub's algorithm list for the camera's channel "0" is read on each poll; index 0 is
        // helmet_detection.
        waitUntil("started", () -> "RUNNING".equals(SmartTaskRoutes.algorithmsOf(CAMERA, "0")
                .get(0).getAsJsonObject().get("status").getAsString()));
        // The item the test took before the click now reports running, without a relist.
        assertTrue(helmet.isRunning());

        // Same intent, so the new screen lists the algorithms from the stub again.
        ThirdAlgoActivity again = open(ThirdAlgoActivity.class, intent);
        ThirdAlgoAdapter listed = (ThirdAlgoAdapter) ((RecyclerView) again.findViewById(R.id.rv_third_algo)).getAdapter();
        waitUntil("listed again", () -> listed.getData().size() == 2);
        assertTrue(listed.getData().get(0).isRunning());
        assertTrue(!listed.getData().get(1).isRunning());
    }
}
