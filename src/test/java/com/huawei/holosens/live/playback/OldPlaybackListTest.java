/*
 * Tests the device list of the older playback screen, which home menu item 1 opens. Each test
 * makes devices with OnboardRoutes.manufacture and binds them to the account with bindPersonal. It
 * then opens JVBaseRemoteLinePlayActivity, taps btn_add_channel and polls the RecyclerView of the
 * device_list_container fragment. The first test finds a SecondNode row for a camera, then the
 * group's counts. The second finds a recorder's channel in a ThirdNode row, checks it and starts
 * play. For that test SurfacedView gives SurfaceView a holder that returns a real Surface.
 */
package com.huawei.holosens.live.playback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.R;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;

import com.huawei.holosens.main.fragment.home.OldHomeJobsTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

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
        // bindPersonal returns the bound device, so its name is set here, before the playback
        // screen is opened.
        OnboardRoutes.bindPersonal(s, me, "SN00001").name = "Porch camera";
        OnboardRoutes.manufacture(s, "NVR0001", "ABCDEF", "Dev1234!", "NVR", 2);
        // The recorder keeps its default name and is added so the group counts below include it.
        OnboardRoutes.bindPersonal(s, me, "NVR0001");
        Intent intent = OldHomeJobsTest.homeMenu(this, 1);
        assertEquals(JVBaseRemoteLinePlayActivity.class.getName(), intent.getComponent().getClassName());
        JVBaseRemoteLinePlayActivity playback = Robolectric.buildActivity(JVBaseRemoteLinePlayActivity.class, intent).setup().get();
        playback.findViewById(R.id.btn_add_channel).performClick();
        // Rows are matched by the device name on the SecondNode's DevBean, so this finds the
        // camera renamed above.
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
        // Polled because the counts can appear after the rows. containsAll ignores order and any
        // other visible texts.
        waitUntil("group counts shown", () -> visibleTexts(list.getView()).containsAll(java.util.Arrays.asList("NVRs: 1/1", "Cameras: 1/1")));
    }

    /** The window's holder hands out a surface, as a device's does once the window is shown. */
    @Implements(SurfaceView.class)
    public static class SurfacedView extends ShadowSurfaceView {
        /**
         * One holder per shadow instance, so repeated getHolder calls on the same view return the
         * same holder.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Created once with the holder and handed back on every getSurface call.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** A recorder's second channel, checked in the list, is what the screen then plays back. */
    @Test
    @Config(shadows = SurfacedView.class)
    public void aCheckedChannelOfARecorderIsPlayedBack() {
        CloudState s = CloudServer.state();
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OnboardRoutes.manufacture(s, "NVR0001", "ABCDEF", "Dev1234!", "NVR", 2);
        // The recorder's name is set so that its channel names can be matched: the test looks for
        // "Hall recorder 2".
        OnboardRoutes.bindPersonal(s, me, "NVR0001").name = "Hall recorder";
        JVBaseRemoteLinePlayActivity playback = Robolectric.buildActivity(JVBaseRemoteLinePlayActivity.class,
                OldHomeJobsTest.homeMenu(this, 1)).setup().get();
        playback.findViewById(R.id.btn_add_channel).performClick();
        // A one-element array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        Fragment[] list = new Fragment[1];
        waitUntil("list shown", () -> (list[0] = playback.getSupportFragmentManager()
                .findFragmentById(R.id.device_list_container)) != null && list[0].getView() != null);
        RecyclerView rv = list[0].getView().findViewById(R.id.rv_list);
        // The same array trick. -1 means not found yet, and if several rows match, the loop keeps
        // the last one.
        int[] row = {-1};
        waitUntil("channel listed", () -> {
            java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof ThirdNode && "Hall recorder 2".equals(((ThirdNode) rows.get(i)).getmChannel().getChannel_name())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // The list is measured and laid out at 1080x1920 so view holders exist, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.check).performClick();
        // btn_live_play sits on the list fragment's view. The test then waits for the channel name
        // among the screen's visible texts.
        list[0].getView().findViewById(R.id.btn_live_play).performClick();
        waitUntil("channel played", () -> visibleTexts(playback).contains("Hall recorder 2"));
    }
}
