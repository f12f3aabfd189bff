package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** The orders a user sets on live view: the toolbar's buttons and the channels of a multi-video view. */
public class LiveOrderTest extends AppTestCase {

    private LiveBroadActivity live;

    /** Live view's player threads wait for a surface this host never makes, until the screen finishes. */
    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    static void bindAndStore(String serial, String code, String type, int channels) {
        bindAndStore(serial, code, type, channels, "");
    }

    /** Logs in, binds a made device whose channels can do what abilities says, and stores its channels. */
    public static void bindAndStore(String serial, String code, String type, int channels, String abilities) {
        ManualAddDeviceTest.login();
        java.util.Collections.addAll(OnboardRoutes.manufacture(CloudServer.state(), serial, code, "Admin1234", type, channels).abilities, abilities.split(","));
        Api.Imp.personalAddHoloDevice(serial, code).subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound(serial) != null);
        boolean[] done = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> done[0] = true);
        waitUntil("channels stored", () -> done[0]);
    }

    @Test
    public void toolbarOrderSavedFromLiveViewReordersItsButtons() {
        bindAndStore("21A0CAM00001", "ABC123", "IPC", 1);
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", "21A0CAM00001/0");
        live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        live.findViewById(R.id.rl_portrait_custom_order).performClick();
        Intent start = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(LiveToolbarOrderActivity.class.getName(), start.getComponent().getClassName());

        LiveToolbarOrderActivity order = Robolectric.buildActivity(LiveToolbarOrderActivity.class, start).setup().get();
        RecyclerView list = order.findViewById(R.id.toolbar_list);
        waitUntil("buttons listed", () -> list.findViewHolderForAdapterPosition(1) != null);
        // The user drags the second button (RECORD) above the first (SHOT).
        order.new ItemDragListener().onMove(list, list.findViewHolderForAdapterPosition(1),
                list.findViewHolderForAdapterPosition(0));
        order.findViewById(R.id.btn_confirm).performClick();
        assertTrue(LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER").startsWith("RECORD;SHOT;"));
        assertTrue(order.isFinishing());

        shadowOf(live).receiveResult(start, Activity.RESULT_OK, null);
        waitUntil("toolbar laid out again", () -> indexOf(live.findViewById(R.id.rl_portrait_record))
                < indexOf(live.findViewById(R.id.rl_portrait_shot)));
    }

    @Test
    public void channelsSortedByNameDescendingAreSavedAsTheViewsOrder() {
        bindAndStore("21A0NVR00004", "NVR444", "NVR", 4);
        // As the multi-video view of the NVR opens it.
        Intent intent = new Intent(App.getContext(), MultiVideoOrderEditActivity.class);
        intent.putExtra("is_large_view", true);
        intent.putExtra("group_id", "");
        intent.putExtra("default_order_ids", "1,2,3,4,");
        intent.putExtra("channel_list", "21A0NVR00004/1,21A0NVR00004/2,21A0NVR00004/3,21A0NVR00004/4");
        MultiVideoOrderEditActivity edit = Robolectric.buildActivity(MultiVideoOrderEditActivity.class, intent)
                .setup().get();
        edit.findViewById(R.id.tv_quick_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_channel_name_desc).performClick();
        waitUntil("sorted", () -> "4".equals(edit.viewModel.getChannelsLiveData().getValue().get(0).getChannelId()));
        edit.findViewById(R.id.event_track_fl_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("4,3,2,1", shadowOf(edit).getResultIntent().getStringExtra("data"));
        assertEquals("4,3,2,1", AppDatabase.getInstance().multiVideoOrderDao()
                .getOrder("21A0NVR00004", AppUtils.getUserId(), "").getOrderIds());
    }

    private static int indexOf(View view) {
        return ((ViewGroup) view.getParent()).indexOfChild(view);
    }
}
