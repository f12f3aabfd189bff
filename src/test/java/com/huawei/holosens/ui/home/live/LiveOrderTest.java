/*
 * Tests the orders a user sets on live view screens, driven through real activities and stub cloud
 * routes. bindAndStore is the shared setup, also called by the other live tests: it logs in, makes
 * a device in the stub with the given abilities, binds it and stores its channels. Each order test
 * opens the editing screen from the screen that uses the order and makes a change. It then
 * delivers the editor's result back by hand through shadowOf(...).receiveResult and waits until
 * the original screen lays itself out again. FramedSurfaceView is installed as a shadow only for
 * the multi-view test, which needs surfaces with a frame.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.home.HomeFragment;
import com.huawei.holosens.ui.home.PersonalHomeTest;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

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

    /**
     * Same setup with no abilities.
     */
    static void bindAndStore(String serial, String code, String type, int channels) {
        bindAndStore(serial, code, type, channels, "");
    }

    /** Logs in, binds a made device whose channels can do what abilities says, and stores its channels. */
    public static void bindAndStore(String serial, String code, String type, int channels, String abilities) {
        ManualAddDeviceTest.login();
        // The made device's abilities collection gets one entry for each comma-separated part of
        // the abilities string.
        java.util.Collections.addAll(OnboardRoutes.manufacture(CloudServer.state(), serial, code, "Admin1234", type, channels).abilities, abilities.split(","));
        // Sends the bind request; the wait below polls the stub until it has recorded the binding.
        Api.Imp.personalAddHoloDevice(serial, code).subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound(serial) != null);
        // A one-element array lets the subscriber lambda set the flag, since a local it captures
        // can't be reassigned.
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
        // Live view starts the editor for a result, so the test reads that intent and builds the
        // editor from it.
        Intent start = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(LiveToolbarOrderActivity.class.getName(), start.getComponent().getClassName());

        LiveToolbarOrderActivity order = Robolectric.buildActivity(LiveToolbarOrderActivity.class, start).setup().get();
        RecyclerView list = order.findViewById(R.id.toolbar_list);
        // Waits until the second row's holder exists, because the drag below needs both holders.
        waitUntil("buttons listed", () -> list.findViewHolderForAdapterPosition(1) != null);
        // The user drags the second button (RECORD) above the first (SHOT).
        order.new ItemDragListener().onMove(list, list.findViewHolderForAdapterPosition(1),
                list.findViewHolderForAdapterPosition(0));
        order.findViewById(R.id.btn_confirm).performClick();
        // The saved order is a semicolon-separated list of button names, with the dragged RECORD
        // now ahead of SHOT.
        assertTrue(LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER").startsWith("RECORD;SHOT;"));
        assertTrue(order.isFinishing());

        // Robolectric doesn't pass the result back between activities by itself, so the test
        // delivers it to live view.
        shadowOf(live).receiveResult(start, Activity.RESULT_OK, null);
        // Order is read as each button's index among its siblings, so RECORD must come before
        // SHOT.
        waitUntil("toolbar laid out again", () -> indexOf(live.findViewById(R.id.rl_portrait_record))
                < indexOf(live.findViewById(R.id.rl_portrait_shot)));
    }

    /** The host's surface holder has no frame (a device's has the window's size), which a shown window reads. */
    @Implements(SurfaceView.class)
    public static class FramedSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, returned on every getHolder call, with a fixed 540 by 304 frame.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 540, 304);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    @Config(shadows = FramedSurfaceView.class)
    public void nvrMultiViewShowsOneWindowPerChannelInTheSavedOrder() {
        String nvr = "21A0NVR00004";
        // An NVR with three channels, bound and shown on the personal home.
        HomeFragment home = PersonalHomeTest.homeWith("NVR", 3, nvr);
        SpecificSearchActivity specific = PersonalHomeTest.deviceSearch(home);
        ((TextView) specific.findViewById(R.id.search_specific_words)).setText("nvr0");
        RecyclerView results = specific.findViewById(R.id.search_specific_result);
        waitUntil("NVR found", () -> PersonalHomeTest.shown(results).contains(nvr));
        // Opens device details from the row that holds the first device name view in the results.
        results.findContainingItemView(results.findViewById(R.id.tv_device_name)).performClick();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                nextStarted("device details")).setup().get();
        // The click is repeated on each poll until it starts an activity, because the first click
        // can come before the device's channels are read.
        waitUntil("channels read", () -> {
            detail.findViewById(R.id.ll_video).performClick();
            return shadowOf(App.getInstance()).peekNextStartedActivity() != null;
        });
        Intent multiView = nextStarted("multi-view");
        SwitchPlayViewActivity view = Robolectric.buildActivity(SwitchPlayViewActivity.class, multiView).setup().get();
        RecyclerView windows = view.findViewById(R.id.rv_switch_view);
        // One window per channel, labelled with the serial and channel number in the order 1, 2,
        // 3.
        waitUntil("one window a channel", () -> PersonalHomeTest.shown(windows).equals(List.of(nvr + " 1", nvr + " 2", nvr + " 3")));

        view.findViewById(R.id.tv_switch_order).performClick();
        Intent order = shadowOf(view).getNextStartedActivityForResult().intent;
        MultiVideoOrderEditActivity edit = Robolectric.buildActivity(MultiVideoOrderEditActivity.class, order)
                .setup().get();
        edit.findViewById(R.id.tv_quick_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_channel_name_desc).performClick();
        // Sorting by channel name in descending order puts channel 3 first.
        waitUntil("sorted", () -> "3".equals(edit.viewModel.getChannelsLiveData().getValue().get(0).getChannelId()));
        edit.findViewById(R.id.event_track_fl_right).performClick();
        // Confirming saves "3,2,1" under the NVR, the user id and an empty third key.
        assertEquals("3,2,1", AppDatabase.getInstance().multiVideoOrderDao().getOrder(nvr, AppUtils.getUserId(), "").getOrderIds());
        shadowOf(view).receiveResult(order, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        List<String> saved = List.of(nvr + " 3", nvr + " 2", nvr + " 1");
        waitUntil("windows in the saved order", () -> PersonalHomeTest.shown(windows).equals(saved));
        // Full screen opens live view on the first window, which is now channel 3.
        view.findViewById(R.id.tv_switch_full).performClick();
        assertEquals(nvr + "/3", nextStarted("live view of the first window").getStringExtra("device_channel_id"));

        view.finish();
        // A new screen built from the same intent reads the saved order back from storage.
        SwitchPlayViewActivity again = Robolectric.buildActivity(SwitchPlayViewActivity.class, multiView).setup().get();
        waitUntil("saved order when opened again", () -> PersonalHomeTest.shown(again.findViewById(R.id.rv_switch_view)).equals(saved));
        again.finish();
    }

    @Test
    public void defaultOrderKeepsTheChannelsItDoesNotName() {
        String nvr = "21A0NVR00005";
        bindAndStore(nvr, "ABC125", "NVR", 3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launches the editor with "2,1" as the default order for three channels, so channel 3 is
        // not named in it.
        MultiVideoOrderEditActivity.launch(host, 1, true, "", "2,1", nvr + "/1," + nvr + "/2," + nvr + "/3");
        MultiVideoOrderEditActivity edit = Robolectric.buildActivity(MultiVideoOrderEditActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        edit.findViewById(R.id.tv_quick_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_channel_name_desc).performClick();
        waitUntil("sorted", () -> "3,2,1".equals(edit.viewModel.getCurrentChannelIds()));
        edit.findViewById(R.id.tv_quick_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_default_order).performClick();
        waitUntil("default order", () -> edit.viewModel.getCurrentChannelIds().startsWith("2,1"));
        // The default order lists the named channels first, "2,1", and keeps the unnamed channel 3
        // after them.
        assertEquals("2,1,3", edit.viewModel.getCurrentChannelIds());
    }

    /**
     * Position of the view among its parent's children; the parent must be a ViewGroup.
     */
    private static int indexOf(View view) {
        return ((ViewGroup) view.getParent()).indexOfChild(view);
    }
}
