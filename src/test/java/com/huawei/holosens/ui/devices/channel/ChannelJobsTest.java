/*
 * Drives a personal account's NVR channel screens under Robolectric. channelList sets up the
 * account and its bound NVR, stores the home's channels in the database, and opens
 * ChannelListActivity with the bean the device list would pass. detailFrom clicks channel 1 in
 * that list and builds ChannelDetailActivity from the intent the click started. fromDetail waits
 * until the detail shows the channel online, then clicks a row and returns the next started
 * intent. detail and fromDetail are public so the fill-light and OSD tests reuse them. Each test
 * builds the screen named by the captured intent and checks its views, the channel database or the
 * state the cloud routes record.
 */
package com.huawei.holosens.ui.devices.channel;

import static com.huawei.holosens.ui.devices.list.DeviceJobsTest.NVR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.ReceivedShareTest;
import com.huawei.holosens.ui.devices.list.ChannelListActivity;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.ShareRoutes;
import stub.cloud.OnboardRoutes;

/** The channel jobs of a personal account's NVR: its channel list, a channel's detail, basic info and settings. */
public class ChannelJobsTest extends AppTestCase {

    /** The NVR's channel list as its detail opens it (with the device list's bean), the home's channels stored. */
    private static ChannelListActivity channelList(String... abilities) {
        // The ability names are appended to the bound NVR only after withNvr has bound it and
        // before any screen is built, so every screen opened afterwards sees them; with no
        // arguments the NVR keeps its own abilities.
        CloudState.Account me = DeviceJobsTest.withNvr();
        java.util.Collections.addAll(OnboardRoutes.bound(NVR).made.abilities, abilities);
        // A one-element array lets the subscribe lambda set a flag, since a captured local must be
        // effectively final; waitUntil polls the flag until the store emits, so the list never
        // opens on an empty channel table.
        boolean[] stored = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> stored[0] = true);
        waitUntil("channels stored", () -> stored[0]);
        Intent intent = new Intent(App.getContext(), ChannelListActivity.class);
        // The bean is taken from the "device_bean" extra of the intent the device list starts, and
        // is passed on under "dev_bean", the key this list intent uses.
        intent.putExtra("dev_bean", DeviceJobsTest.channelsFromDeviceList(me).getIntent().getSerializableExtra("device_bean"));
        return Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
    }

    /** The detail of the NVR's first channel, opened from its channel list. */
    public static ChannelDetailActivity detail(String... abilities) {
        return detailFrom(channelList(abilities));
    }

    /**
     * Finds the row labelled with the NVR id plus " 1", clicks its text container, and requires
     * the started intent to name channel "1", so every detail built here is of channel 1.
     */
    private static ChannelDetailActivity detailFrom(ChannelListActivity list) {
        RecyclerView rv = ((IndexBarRecyclerView) list.findViewById(R.id.index_rv)).getRecyclerView();
        DeviceJobsTest.itemShowing(rv, NVR + " 1").findViewById(R.id.event_track_ll_text_container).performClick();
        Intent intent = nextStarted("channel detail");
        assertEquals("1", intent.getStringExtra("channel_id"));
        return Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
    }

    /** A screen the detail opens on a click, once the channel's info has arrived. */
    public static Intent fromDetail(ChannelDetailActivity detail, int row) {
        // The status text matching the device_online string is the only sign polled for the
        // channel info, so rows are clicked only after it arrives.
        String online = detail.getString(R.string.device_online);
        waitUntil("channel info read", () -> online.equals(((TextView) detail.findViewById(R.id.tv_channel_status)).getText().toString()));
        detail.findViewById(row).performClick();
        return nextStarted("screen of row " + row);
    }

    @Test
    public void theChannelListLeadsToAChannelsDetail() {
        ChannelListActivity list = channelList();
        // Requires channel 2's row as well, so the list holds more than the single channel that is
        // then opened.
        DeviceJobsTest.itemShowing(((IndexBarRecyclerView) list.findViewById(R.id.index_rv)).getRecyclerView(), NVR + " 2");
        ChannelDetailActivity detail = detailFrom(list);
        // The returned intent is dropped; the call is made for its wait on the channel info, so
        // the name and the rows below are read after the info is in.
        fromDetail(detail, R.id.rl_basic_info);
        assertEquals(NVR + " 1", ((TextView) detail.findViewById(R.id.tv_channel_name)).getText().toString());
        // The owner's detail has no alarm display or leave-share (a shared channel's).
        assertFalse(detail.findViewById(R.id.iv_dsa_switch).isShown() || detail.findViewById(R.id.btn_exit_share).isShown());
    }

    @Test
    public void theBasicInfoShowsTheChannelAndTakesItsNewName() {
        // With no extra abilities the basic-info row still opens ChannelBasicInfoActivity.
        Intent intent = fromDetail(detail(), R.id.rl_basic_info);
        ChannelBasicInfoActivity info = Robolectric.buildActivity(ChannelBasicInfoActivity.class, intent).setup().get();
        assertEquals(NVR + " 1", ((TextView) info.findViewById(R.id.tv_point_name)).getText().toString());
        info.findViewById(R.id.rl_edit_name).performClick();
        // The edit row starts the rename screen for a result, so the intent comes from the
        // started-for-result queue and not from nextStarted.
        Intent rename = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ModifyPointNameActivity.class.getName(), rename.getComponent().getClassName());
        // The rename screen's answer is simulated with RESULT_OK and "Till" under content_text,
        // the key ModifyPointNameActivity also answers with.
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("content_text", "Till"));
        assertEquals("Till", ((TextView) info.findViewById(R.id.tv_point_name)).getText().toString());
        // The new name must reach the channel table under the NVR id and channel "1", not only the
        // text view.
        assertEquals("Till", AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(NVR, "1").getChannelName());
    }

    @Test
    public void turningThePictureOnTheAdvancedSettingsIsSavedForTheChannel() {
        // The "brotate" ability is added so the detail's advanced settings are built for a device
        // that can turn its picture.
        Intent intent = fromDetail(detail("brotate"), R.id.rl_channel_advance_setting);
        ChannelAdvancedSettingActivity settings = Robolectric.buildActivity(ChannelAdvancedSettingActivity.class, intent)
                .setup().get();
        // No condition is polled for the angle read; the test simply lets one second of wall-clock
        // time pass before clicking.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("angle read", () -> System.currentTimeMillis() > settled);
        settings.findViewById(R.id.iv_dev_rotate_180).performClick();
        // Success is read from the rotations the bound NVR records per channel: "180" under key
        // "1".
        waitUntil("turned", () -> "180".equals(OnboardRoutes.bound(NVR).rotations.get("1")));
        String done = settings.getString(R.string.opration_success);
        waitUntil("turn told", () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOnlineChannelWithVolumeOffersItsVolumeSetting() {
        ChannelDetailActivity detail = detail("volumnset");
        Intent intent = fromDetail(detail, R.id.rl_volume_setting);
        // The row being shown after the click confirms the "volumnset" ability kept it visible on
        // an online channel.
        assertTrue(detail.findViewById(R.id.rl_volume_setting).isShown());
        assertEquals(VolumeSettingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void factoryResetAsksForTheCodeBeforeResetting() {
        Intent intent = fromDetail(detail(), R.id.rl_channel_advance_setting);
        ChannelAdvancedSettingActivity settings = Robolectric.buildActivity(ChannelAdvancedSettingActivity.class, intent)
                .setup().get();
        // Clicking factory reset must only open the dialog; the asserts check its title, content,
        // get-code button and code field, and nothing is reset here.
        settings.findViewById(R.id.oiv_factory_reset).performClick();
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(dialog).containsAll(Arrays.asList(settings.getString(R.string.factory_reset),
                settings.getString(R.string.factory_reset_content), settings.getString(R.string.get_verify_code))));
        assertTrue(dialog.findViewById(R.id.edittext).isShown());
    }

    @Test
    public void aChannelSharedToMeShowsNoneOfTheOwnersRowsAndLeavingItEndsTheShare() {
        // A second account is made as the receiver, and the NVR owner logs in to share channel 1
        // with it before the session switches.
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!");
        ReceivedShareTest.login(DeviceJobsTest.withNvr().account);
        ReceivedShareTest.share(me, NVR, "1");

        // From here on the receiver is logged in, so the channels stored next are those the
        // receiver sees.
        ReceivedShareTest.login("13800000001");
        boolean[] stored = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> stored[0] = true);
        waitUntil("channels stored", () -> stored[0]);
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(NVR, "1");
        // The stored channel is marked as another's share, which is what makes the detail take the
        // receiver's layout.
        assertTrue(channel.isOtherShare());
        // As the channel's shortcut menu opens its detail.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startAction is called from a bare Activity so its started intent can be captured and the
        // detail built from it.
        ChannelDetailActivity.startAction(home, channel);
        ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The channel's info is answered to the receiver, and the detail shows none of the owner's rows.
        String online = detail.getString(R.string.device_online);
        waitUntil("channel info read", () -> online.equals(((TextView) detail.findViewById(R.id.tv_channel_status)).getText().toString()));
        // The sound-and-light alert, fill-light and cloud-storage rows must all stay hidden for
        // the receiver.
        for (int row : new int[] {R.id.event_track_rl_sound_light_alert, R.id.fill_light_mode, R.id.rl_active_cloud_storage}) {
            assertFalse(detail.findViewById(row).isShown());
        }
        assertTrue(detail.findViewById(R.id.iv_dsa_switch).isShown() && detail.findViewById(R.id.btn_exit_share).isShown());
        detail.findViewById(R.id.btn_exit_share).performClick();
        // Leaving asks for confirmation; the dialog's positive button must be clicked before any
        // request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("left", detail::isFinishing);
        // After leaving, the share routes list no channels shared to the receiver, and the detail
        // finishes with RESULT_OK.
        assertEquals(Collections.emptyList(), ShareRoutes.channelsSharedTo(me));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
