package com.huawei.holosens.live.playback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.R;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;

import com.huawei.holosens.main.fragment.home.OldHomeJobsTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The older playback screen's device list: the account's personal devices by group. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldPlaybackListTest extends AppTestCase {

    @Test
    public void thePlaybackScreensDeviceListShowsThePersonalDevices() {
        CloudState s = CloudServer.state();
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OnboardRoutes.manufacture(s, "SN00001", "ABCDEF", "Dev1234!", "IPC", 1);
        OnboardRoutes.bindPersonal(s, me, "SN00001").name = "Porch camera";
        OnboardRoutes.manufacture(s, "NVR0001", "ABCDEF", "Dev1234!", "NVR", 2);
        OnboardRoutes.bindPersonal(s, me, "NVR0001");
        Intent intent = OldHomeJobsTest.homeMenu(this, 1);
        assertEquals(JVBaseRemoteLinePlayActivity.class.getName(), intent.getComponent().getClassName());
        JVBaseRemoteLinePlayActivity playback = Robolectric.buildActivity(JVBaseRemoteLinePlayActivity.class, intent).setup().get();
        playback.findViewById(R.id.btn_add_channel).performClick();
        waitUntil("device listed", () -> {
            Fragment list = playback.getSupportFragmentManager().findFragmentById(R.id.device_list_container);
            if (list == null || list.getView() == null) {
                return false;
            }
            RecyclerView rv = list.getView().findViewById(R.id.rv_list);
            for (Object row : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
                if (row instanceof SecondNode && "Porch camera".equals(((SecondNode) row).getmDevBean().getDevice_name())) {
                    return true;
                }
            }
            return false;
        });
        // The group's row counts its recorder and its camera, each online of all.
        Fragment list = playback.getSupportFragmentManager().findFragmentById(R.id.device_list_container);
        waitUntil("group counts shown", () -> visibleTexts(list.getView()).containsAll(java.util.Arrays.asList("NVRs: 1/1", "Cameras: 1/1")));
    }
}
