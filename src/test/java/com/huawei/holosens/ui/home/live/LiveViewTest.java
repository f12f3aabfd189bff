package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** Live view of a channel of a bound device. */
public class LiveViewTest extends AppTestCase {

    @Test
    public void liveViewOpensOnTheChosenChannel() {
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        com.huawei.holosens.data.network.api.Api.Imp.personalAddHoloDevice("21A0CAM00001", "ABC123").subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound("21A0CAM00001") != null);
        boolean[] done = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> done[0] = true);
        waitUntil("channels stored", () -> done[0]);
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", "21A0CAM00001/1");
        LiveBroadActivity live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        PlayViewModel vm = new androidx.lifecycle.ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        waitUntil("current play data", () -> vm.getCurrentPlayData().getValue() != null);
        assertEquals("21A0CAM00001/1",
                vm.getCurrentPlayData().getValue().getCurrentPlayItem().getChannel().getDeviceChannelId());
    }
}
