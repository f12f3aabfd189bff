/*
 * Makes a group from channels picked on the select-channels screen. A two-channel NVR is made and
 * bound in the stub cloud, and its channels are stored locally. Then the screen is opened with
 * operate type 0, every channel is selected, and the finish button is tapped. The result is
 * checked on the activity (RESULT_OK with the new group's id) and on the server.
 */
package com.huawei.holosens.ui.home.add.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;
import stub.cloud.OnboardRoutes;

/** Adding devices to a new group from the home screen's "add group" entry. */
public class SelectVideoSpotTest extends AppTestCase {

    @Test
    public void selectedChannelsMakeTheNewGroup() {
        CloudState.Account me = ManualAddDeviceTest.login();
        // The 2 here matches the two channels the finish button and the server group are expected
        // to hold.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0NVR00002", "NVR222", "Admin1234", "NVR", 2);
        Api.Imp.personalAddHoloDevice("21A0NVR00002", "NVR222").subscribe();
        // Binding is asynchronous; the stub records the binding once it lands.
        waitUntil("bound", () -> OnboardRoutes.bound("21A0NVR00002") != null);
        boolean[] stored = new boolean[1];
        // The screen is opened only after the device's channels are stored locally.
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> stored[0] = true);
        waitUntil("channels stored", () -> stored[0]);

        Intent intent = new Intent(App.getContext(), SelectVideoSpotActivity.class);
        intent.putExtra("operate_type", 0);
        SelectVideoSpotActivity select = Robolectric.buildActivity(SelectVideoSpotActivity.class, intent).setup().get();
        TextView finish = select.findViewById(R.id.event_track_tv_finish);
        // Select-all is tapped only once rows are listed, otherwise it would pick nothing.
        waitUntil("channels listed", () -> ((IndexBarRecyclerView) select.findViewById(R.id.rv_list))
                .getRecyclerView().getAdapter().getItemCount() > 0);
        select.findViewById(R.id.cb_select_all).performClick();
        // The finish label carries the count, 2 after select-all.
        assertEquals(select.getString(R.string.confirms_num_without_limit, 2), finish.getText().toString());
        finish.performClick();
        // The screen finishes once the group is made and its result is set.
        waitUntil("group made", select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<JsonObject> groups = MessageRoutes.channelGroupsOf(CloudServer.state(), me);
        assertEquals(1, groups.size());
        // The id handed back in the result intent is the server's id for the new group.
        assertEquals(shadowOf(select).getResultIntent().getStringExtra("id"), groups.get(0).get("group_id").getAsString());
        assertEquals(2, groups.get(0).getAsJsonArray("channels").size());
    }
}
