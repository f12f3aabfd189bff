/*
 * Tests live view on one channel of a bound camera through the real activity. openLive does its
 * own setup: it logs in, makes the camera in the stub, binds it and stores its channels. Unlike
 * the other live tests, it then waits only until play data exists, not for a key frame, so
 * controls can be tried before the stream connects. The last test starts from the personal home
 * instead. It checks that a second camera opened while live view is open is passed to that same
 * screen through ActivityController.newIntent.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.PersonalHomeTest;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** Live view of a channel of a bound device. */
public class LiveViewTest extends AppTestCase {

    private LiveBroadActivity live;
    private PlayViewModel vm;

    /** Live view's player threads wait for a surface this host never makes, until the screen finishes. */
    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    @Test
    public void liveViewOpensOnTheChosenChannel() {
        openLive();
        assertEquals("21A0CAM00001/0",
                vm.getCurrentPlayData().getValue().getCurrentPlayItem().getChannel().getDeviceChannelId());
    }

    @Test
    public void controlsBeforeTheStreamConnectsAndMultiScreen() {
        openLive();
        live.findViewById(R.id.rl_portrait_cloud).performClick();
        // The stream has not connected yet, so opening PTZ is refused with a toast; its text is
        // compared exactly.
        waitUntil("ptz refused", () -> "设备不支持".equals(ShadowToast.getTextOfLatestToast()));
        live.findViewById(R.id.tv_multi_screen).performClick();
        waitUntil("multi screen", () -> vm.isMultiScreenMode());
        assertTrue(live.findViewById(R.id.tv_multi_screen).isSelected());
    }

    @Test
    public void anotherCameraOpenedWhileLiveViewIsOpenShowsOnThatScreenInLiveView() {
        RecyclerView channels = PersonalHomeTest.homeWith("IPC", 1, "21A0CAM00001", "21A0CAM00002")
                .getView().findViewById(R.id.channel_rv);
        // Both cameras' rows must be laid out before their thumbnails can be clicked.
        waitUntil("two rows laid out", () -> channels.getChildCount() == 2);
        channels.getChildAt(0).findViewById(R.id.channel_view_thumbnail).performClick();
        ActivityController<LiveBroadActivity> controller =
                Robolectric.buildActivity(LiveBroadActivity.class, nextStarted("live view")).setup();
        live = controller.get();
        vm = new androidx.lifecycle.ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        waitUntil("current play data", () -> vm.getCurrentPlayData().getValue() != null);
        live.findViewById(R.id.tv_playback).performClick();
        TextView recordInfo = live.findViewById(R.id.tv_record_info);
        // Playback is opened first, so the record info view has text before the second camera
        // arrives.
        waitUntil("recordings listed", () -> recordInfo.getText().length() > 0);

        channels.getChildAt(1).findViewById(R.id.channel_view_thumbnail).performClick();
        Intent other = nextStarted("other live view");
        // The intent asks to reuse an open live view: the system hands it to the open screen.
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Delivers the intent to the open activity instead of building a new one, as single-top
        // does on a device.
        controller.newIntent(other);
        String id = other.getStringExtra("device_channel_id");
        waitUntil("other camera shown", () -> id.equals(
                vm.getCurrentPlayData().getValue().getCurrentPlayItem().getChannel().getDeviceChannelId()));
        assertEquals(vm.getCurrentPlayData().getValue().getCurrentPlayItem().getChannel().getChannelName(),
                live.mTvCurView.getText().toString());
        // Showing the other camera leaves playback, so its record info is hidden.
        assertEquals(View.GONE, recordInfo.getVisibility());
    }

    /**
     * Same steps as LiveOrderTest.bindAndStore with no abilities added, followed by opening live
     * view on channel 0.
     */
    private void openLive() {
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        com.huawei.holosens.data.network.api.Api.Imp.personalAddHoloDevice("21A0CAM00001", "ABC123").subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound("21A0CAM00001") != null);
        boolean[] done = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> done[0] = true);
        waitUntil("channels stored", () -> done[0]);
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", "21A0CAM00001/0");
        live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        vm = new androidx.lifecycle.ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        waitUntil("current play data", () -> vm.getCurrentPlayData().getValue() != null);
    }
}
