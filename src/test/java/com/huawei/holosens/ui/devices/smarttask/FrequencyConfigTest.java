/*
 * Sets up an NVR with one face group in the stub cloud, then drives the NVR's frequent-face screen
 * from the smart-task screen. The NVR is bound through the manual add screen and the group is
 * added through the same API call the app uses. The test then picks the first channel and the only
 * face group on their list screens, hands each result back by calling onActivityResult directly,
 * checks that an interval of 0 is refused, and saves 600. The stored "frequency" document for
 * channel "-1" must hold that interval, channel and group id.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.search.data.model.ChannelBean;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.FaceLibraryRoutes;
import stub.cloud.OnboardRoutes;
import stub.cloud.SmartTaskRoutes;

/** The frequent-face settings of an NVR: its channels and its face groups chosen, the interval checked and saved. */
public class FrequencyConfigTest extends SmartTaskTestCase {
    /**
     * Used as the serial when binding and as the device id in every later request and stub lookup.
     */
    private static final String NVR = "21A0NVR00001";

    @Test
    public void frequencyConfigOfAnNvrSavesTheChosenChannelsAndFaceGroups() {
        login();
        // The account's NVR, bound as the manual add screen binds it.
        OnboardRoutes.manufacture(CloudServer.state(), NVR, "ABC123", "Admin1234", "NVR", 2);
        ManualAddDeviceActivity add = open(ManualAddDeviceActivity.class, new Intent(App.getContext(), ManualAddDeviceActivity.class));
        ((TextView) add.findViewById(R.id.sn)).setText(NVR);
        ((TextView) add.findViewById(R.id.verification_code)).setText("ABC123");
        add.findViewById(R.id.event_track_fl_right).performClick();
        // The device info screen starting is the sign that binding succeeded; its intent is not
        // used further.
        nextStarted("device info");
        // A face group of the NVR, added as the people-group screen adds it.
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("device_id", NVR);
        group.put("group_name", "Staff");
        BaseRequestParam request = new BaseRequestParam();
        request.putAll(group);
        request.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The response is ignored; the wait below checks the stub's group count instead.
        Api.Imp.addFaceGroup(AppUtils.getUserId(), request).subscribe(r -> { });
        waitUntil("group added", () -> FaceLibraryRoutes.groupsOf(NVR).size() == 1);

        Intent intent = new Intent(App.getContext(), SmartTaskNVRActivity.class)
                .putExtra("dev_bean", new DevBean(NVR, "Hall NVR", "NVR", 1, 0))
                .putExtra("dev_ability", new ArrayList<String>());
        SmartTaskNVRActivity tasks = open(SmartTaskNVRActivity.class, intent);
        // The channel read counts as done once the latest dialog shown by the screen is closed.
        waitUntil("channels read", () -> !ShadowDialog.getLatestDialog().isShowing());
        tasks.findViewById(R.id.frequency_config_layout).performClick();
        Intent configIntent = nextStarted("frequency screen");
        assertEquals(FrequencyConfigActivity.class.getName(), configIntent.getComponent().getClassName());
        FrequencyConfigActivity config = open(FrequencyConfigActivity.class, configIntent);
        EditText interval = config.findViewById(R.id.tv_interval);
        // 3600 is the interval read back before anything is saved, and it marks the config as
        // loaded.
        waitUntil("config read", () -> "3600".equals(interval.getText().toString()));

        // The NVR's channels: the first one chosen.
        config.findViewById(R.id.dev_layout).performClick();
        NvrDeviceActivity channels = open(NvrDeviceActivity.class, nextStarted("channel list"));
        RecyclerView channelList = channels.findViewById(R.id.dev_list);
        assertEquals(2, channelList.getAdapter().getItemCount());
        BaseQuickAdapter<?, ?> channelAdapter = (BaseQuickAdapter<?, ?>) channelList.getAdapter();
        // Calls the adapter's item listener for position 0 directly instead of dispatching a
        // touch.
        channelAdapter.getOnItemClickListener().onItemClick(channelAdapter, channelList, 0);
        channels.findViewById(R.id.btn_add).performClick();
        // The channel result goes back with request code 200 and the face-group result below with
        // 100.
        config.onActivityResult(200, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
        assertEquals(((ChannelBean) channelAdapter.getItem(0)).getChannel_name(),
                ((TextView) config.findViewById(R.id.tv_dev_name)).getText().toString());

        // The NVR's face groups, listed from the server: the one group chosen.
        config.findViewById(R.id.group_layout).performClick();
        NvrFaceGroupActivity groups = open(NvrFaceGroupActivity.class, nextStarted("face groups"));
        RecyclerView groupList = groups.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> groupAdapter = (BaseQuickAdapter<?, ?>) groupList.getAdapter();
        waitUntil("groups listed", () -> groupAdapter.getData().size() == 1 && groupList.findViewById(R.id.item_layout) != null);
        groupAdapter.getOnItemChildClickListener().onItemChildClick(groupAdapter, groupList.findViewById(R.id.item_layout), 0);
        groups.findViewById(R.id.btn_add).performClick();
        config.onActivityResult(100, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        // With the NVR's only group chosen, the label shows the face_frequency_group_all text
        // instead of a group name.
        assertEquals(config.getString(R.string.face_frequency_group_all),
                ((TextView) config.findViewById(R.id.tv_group_name)).getText().toString());

        // An interval of 0 is refused with a face_frequency_interval_input toast; 600 is accepted
        // and saved.
        interval.setText("0");
        config.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        CrowdStatisticsTest.shows(config.getString(R.string.face_frequency_interval_input));
        interval.setText("600");
        config.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("saved", config::isFinishing);
        JsonObject saved = SmartTaskRoutes.document(NVR, "-1", "frequency");
        assertEquals(600, saved.get("freq_interval").getAsInt());
        // The first list item is saved as channel 1, and the group is saved by the stub's group
        // id.
        assertEquals(1, saved.getAsJsonArray("channels").get(0).getAsInt());
        assertEquals(FaceLibraryRoutes.groupsOf(NVR).get(0).groupId, saved.getAsJsonArray("groups").get(0).getAsLong());
    }

    /**
     * Returns ShadowActivity, which offers getResultIntent for the list screens above.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
