/*
 * Tests the channel picker that adds channels to live view, in an enterprise and a personal
 * account. The first three tests build PickChannelActivity from an intent naming the base channel
 * and tick rows found with rowOf. They read the picked ids from the activity's result extra
 * "CHECKED_CHANNEL_IDS". Search runs in its own activity, and its result is fed back to the picker
 * by hand. The last test opens the picker from live view and checks the picked channels end up in
 * the view model's pages.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.home.PersonalHomeTest;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;
import stub.cloud.OnboardRoutes;

/** Adding channels to live view: picked from the organization's devices, or found by searching. */
public class PickChannelTest extends EnterpriseSession {

    @Test
    public void channelsPickedInTheOrganizationTreeAreHandedToLiveView() {
        // Logs in as the enterprise and adds three one-channel cameras under its root
        // organization.
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        String root = devices.rootOrg(acme).id;
        devices.addDevice(acme, root, "CAMA00001", "Front door", "IPC", true, 1);
        devices.addDevice(acme, root, "CAMB00002", "Back yard", "IPC", true, 1);
        devices.addDevice(acme, root, "CAMC00003", "Garage", "IPC", true, 1);
        // As live view of the front door opens it.
        Intent intent = new Intent(App.getContext(), PickChannelActivity.class);
        // The base channel comes in already picked, so one more tick makes two.
        intent.putExtra("BASE_DEVICE_CHANNEL_ID", "CAMA00001/0");
        PickChannelActivity pick = Robolectric.buildActivity(PickChannelActivity.class, intent).setup().get();
        View tree = pick.findViewById(R.id.rv_device_tree);
        View[] backYard = new View[1];
        // The assignment inside the lambda keeps the found row for use after the wait.
        waitUntil("devices listed", () -> (backYard[0] = rowOf(tree, "Back yard")) != null);
        backYard[0].findViewById(R.id.cb).performClick();
        TextView finish = pick.findViewById(R.id.tv_finish);
        // The finish button shows how many channels are picked: the base one plus Back yard.
        assertEquals(String.format(pick.getString(R.string.complete_count), 2), finish.getText().toString());

        finish.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        String ids = shadowOf(pick).getResultIntent().getStringExtra("CHECKED_CHANNEL_IDS");
        assertTrue(ids, new HashSet<>(Arrays.asList(ids.split(","))).containsAll(
                Arrays.asList("CAMA00001/0", "CAMB00002/0")));
        // Garage was never ticked, so none of its channels may be in the result.
        assertTrue(ids, !ids.contains("CAMC00003"));
    }

    @Test
    public void channelFoundBySearchIsAddedToThePicks() {
        LiveOrderTest.bindAndStore("21A0CAM00001", "ABC123", "IPC", 1);
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00002", "DEF456", "Admin1234", "IPC", 1);
        Api.Imp.personalAddHoloDevice("21A0CAM00002", "DEF456").subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound("21A0CAM00002") != null);
        boolean[] stored = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> stored[0] = true);
        waitUntil("channels stored", () -> stored[0]);
        Intent intent = new Intent(App.getContext(), PickChannelActivity.class);
        intent.putExtra("BASE_DEVICE_CHANNEL_ID", "21A0CAM00001/0");
        PickChannelActivity pick = Robolectric.buildActivity(PickChannelActivity.class, intent).setup().get();
        pick.findViewById(R.id.event_track_fl_right).performClick();
        Intent searchIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class, searchIntent).setup().get();
        ((TextView) search.findViewById(R.id.search_words)).setText("00002");
        View found = search.findViewById(R.id.rv_device_tree);
        View[] second = new View[1];
        waitUntil("search answered", () -> (second[0] = rowOf(found, "21A0CAM00002")) != null);
        assertNull(rowOf(found, "21A0CAM00001"));
        second[0].findViewById(R.id.cb).performClick();
        search.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search's result is handed back to the picker by hand, and the picker then adds that
        // channel to its picks.
        shadowOf(pick).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        pick.findViewById(R.id.tv_finish).performClick();
        String ids = shadowOf(pick).getResultIntent().getStringExtra("CHECKED_CHANNEL_IDS");
        assertTrue(ids, Arrays.asList(ids.split(",")).contains("21A0CAM00002/0"));
    }

    @Test
    public void aSearchNoChannelNameMatchesShowsTheEmptyViewWithSelectAllOff() {
        LiveOrderTest.bindAndStore("21A0CAM00001", "ABC123", "IPC", 1);
        Intent intent = new Intent(App.getContext(), PickChannelActivity.class);
        intent.putExtra("BASE_DEVICE_CHANNEL_ID", "21A0CAM00001/0");
        PickChannelActivity pick = Robolectric.buildActivity(PickChannelActivity.class, intent).setup().get();
        pick.findViewById(R.id.event_track_fl_right).performClick();
        SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class,
                shadowOf(pick).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) search.findViewById(R.id.search_words)).setText("Kitchen");
        // Waits until loading has ended and the empty view is shown, so the checks below read the
        // final state.
        waitUntil("search answered", () -> search.findViewById(R.id.iv_pb_loading).getVisibility() == View.GONE
                && search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // With nothing listed, select-all is neither selected nor clickable.
        assertTrue(!search.findViewById(R.id.iv_checkbox).isSelected() && !search.findViewById(R.id.iv_checkbox).isClickable());
    }

    @Test
    public void aPersonalAccountsTreeListsItsDevicesAndAddsTheTickedChannelToLiveView() {
        LiveBroadActivity live = PersonalHomeTest.cameraLiveFromHome("21A0CAM00001");
        CloudState.Account me = CloudServer.state().accountOfToken(LocalStore.INSTANCE.getString("token"));
        // Two more devices are bound straight in the stub's state, without a request from the app.
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00002", "ABC123", "Admin1234", "IPC", 1));
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0NVR00003", "ABC123", "Admin1234", "NVR", 3));
        live.findViewById(R.id.tv_add_channel).performClick();
        Intent intent = nextStarted("channel picker");
        PickChannelActivity pick = Robolectric.buildActivity(PickChannelActivity.class, intent).setup().get();
        assertEquals("Add channel", ((TextView) pick.findViewById(R.id.tv_top_bar_title)).getText().toString());
        View tree = pick.findViewById(R.id.rv_device_tree);
        View[] rows = new View[2];
        waitUntil("devices listed", () -> (rows[0] = rowOf(tree, "21A0CAM00002")) != null
                && (rows[1] = rowOf(tree, "21A0NVR00003（3/3）")) != null);
        rows[0].findViewById(R.id.cb).performClick();
        // Clicking the recorder's row, rather than its checkbox, opens its channels below it.
        rows[1].performClick();
        // The user scrolls down to the recorder's channels.
        View[] third = new View[1];
        waitUntil("recorder's channels listed", () -> {
            ((RecyclerView) tree).scrollToPosition(5);
            return (third[0] = rowOf(tree, "21A0NVR00003 3")) != null;
        });
        third[0].findViewById(R.id.cb).performClick();
        pick.findViewById(R.id.tv_finish).performClick();
        shadowOf(live).receiveResult(intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        PlayViewModel vm = new ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        List<String> held = new ArrayList<>();
        for (PlayData page : vm.mPlayDataList.getValue().getPlayDataList()) {
            // A multi-view page's empty windows hold no channel.
            page.getPlayItemList().forEach(item -> held.add(item.getChannel() == null ? null : item.getChannel().getDeviceChannelId()));
        }
        assertTrue(held.toString(), held.containsAll(Arrays.asList("21A0CAM00001/0", "21A0CAM00002/0", "21A0NVR00003/3")));
        live.finish();
    }

    /**
     * Looks only at the list's direct children, and so only at rows currently laid out. It returns
     * the first child whose visible texts contain name, or null when there is none or the view
     * isn't a ViewGroup, which is why callers poll or scroll.
     */
    public static View rowOf(View list, String name) {
        if (!(list instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (visibleTexts(group.getChildAt(i)).contains(name)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
