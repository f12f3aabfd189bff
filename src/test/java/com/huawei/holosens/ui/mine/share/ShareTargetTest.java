/*
 * Tests the share-target page and the share manager against CloudServer: looking up accounts by
 * number or email, picking them, the per-channel limit ShareRoutes.SHARE_LIMIT, recent receivers,
 * cancelling a share and restoring the manager. login registers and logs in ME. shareTarget opens
 * the page for channel 0 of dev1 with powers [1, 2] and expiry NEVER, and add types an account and
 * taps add. shareGate creates shares through the API before the page opens, setting how many
 * receivers the channel already has. So the finish label, picked count against room left, depends
 * on shareGate having run first.
 */
package com.huawei.holosens.ui.mine.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.google.gson.JsonObject;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;
import stub.cloud.ShareRoutes;

/**
 * Sharing a channel straight from the share-target page (the mode the share details page uses to
 * share with others on the same powers and period): an account is looked up, picked and shared with.
 */
public class ShareTargetTest extends AppTestCase {
    /**
     * Phone of the logged-in account; unknownAccountsAndOneselfAreNotFound also uses it to check
     * that adding oneself is refused.
     */
    private static final String ME = "13800000001";
    private static final String FRIEND = "13900000002";

    private static CloudState.Account login() {
        CloudState.Account me = CloudServer.addAccount(ME, "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(ME);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
        // Drops login toasts, so each toast wait sees only the test's own.
        ShadowToast.reset();
        return me;
    }

    private static ShareTargetActivity shareTarget() {
        // Channel 0 of dev1 is the channel shareGate shares, so earlier shares use up this page's
        // room.
        Channel channel = new Channel();
        channel.setParentDeviceId("dev1");
        channel.setChannelId("0");
        channel.setChannelName("Gate");
        Intent intent = new Intent(App.getContext(), ShareTargetActivity.class);
        intent.putExtra("channel_list", new ArrayList<>(Arrays.asList(channel)));
        // These extras give the mode value, the power ids and the expiry the page shares with.
        intent.putExtra("share_mode", 3);
        intent.putIntegerArrayListExtra("share_power_id_list", new ArrayList<>(Arrays.asList(1, 2)));
        intent.putExtra("share_expire_time", "NEVER");
        return Robolectric.buildActivity(ShareTargetActivity.class, intent).setup().get();
    }

    /**
     * The lookup answer arrives later, so callers wait for its effect.
     */
    private static void add(ShareTargetActivity page, String account) {
        ((TextView) page.findViewById(R.id.edt_share_target)).setText(account);
        page.findViewById(R.id.tv_share_add).performClick();
    }

    @Test
    public void channelIsSharedWithTheAccountPickedByNumber() {
        CloudState.Account me = login();
        CloudServer.addAccount(FRIEND, "Passw0rd!");
        ShareTargetActivity page = shareTarget();
        add(page, FRIEND);
        TextView finish = page.findViewById(R.id.tv_share_target_finish);
        // With no shares yet, the label reads 1 picked out of SHARE_LIMIT room.
        String picked = page.getString(R.string.finish_num_limit, 1, ShareRoutes.SHARE_LIMIT);
        waitUntil("account picked", () -> picked.equals(finish.getText().toString()));
        waitUntil("account listed", () -> visibleTexts(page).contains(FRIEND));
        finish.performClick();
        // No share in the last 15 minutes: the account password is asked for first.
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_share_password)).setText("Passw0rd!");
        // Confirms the password dialog, which then sends the share.
        password.findViewById(R.id.event_track_positive).performClick();
        waitUntil("shared", () -> page.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // On success the page closes, and the server must hold exactly one share of me.
        assertTrue(page.isFinishing());
        assertEquals(1, ShareRoutes.sharesOf(me).size());
    }

    @Test
    public void unknownAccountsAndOneselfAreNotFound() {
        login();
        ShareTargetActivity page = shareTarget();
        String notFound = page.getString(R.string.share_account_not_exist);
        // A number with no account gets the not-found toast, and so does ME below.
        add(page, "13700000009");
        waitUntil("unknown account", () -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the second wait cannot pass on the first toast.
        ShadowToast.reset();
        add(page, ME);
        waitUntil("own account", () -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal closes the page.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void anAccountAddedByEmailIsListedWithItsAddress() {
        login();
        // An email account with a nickname; its row must show both the nickname and the address.
        CloudServer.addAccount("bob@example.com", "Passw0rd!").nickname = "Bob";
        ShareTargetActivity page = shareTarget();
        add(page, "bob@example.com");
        waitUntil("account listed", () -> visibleTexts(page).contains("Bob"));
        assertTrue(visibleTexts(page).contains("bob@example.com"));
    }

    @Test
    public void oneAccountShortOfTheLimitLeavesRoomForOnePickOnly() {
        login();
        List<String> receivers = new ArrayList<>();
        // Adds SHARE_LIMIT - 1 receivers. If the limit were 5, the loop would add 4 accounts,
        // leaving room for exactly one.
        for (int i = 1; i < ShareRoutes.SHARE_LIMIT; i++) {
            receivers.add(CloudServer.addAccount("1390000001" + i, "Passw0rd!").userId);
        }
        CloudServer.addAccount(FRIEND, "Passw0rd!");
        shareGate(receivers);

        ShareTargetActivity page = shareTarget();
        add(page, FRIEND);
        TextView finish = page.findViewById(R.id.tv_share_target_finish);
        // Reads 1 of 1: FRIEND takes the one place left.
        String full = page.getString(R.string.finish_num_limit, 1, 1);
        waitUntil("one of one picked", () -> full.equals(finish.getText().toString()));
        // A further manual input is refused with the limit toast.
        page.findViewById(R.id.tv_share_target_manual_input).performClick();
        String limit = page.getString(R.string.selected_account_reach_limitation);
        waitUntil("limit toast", () -> limit.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownShareIsListedInTheManagerAndCancelledFromItsDetail() {
        CloudState.Account me = login();
        String friend = CloudServer.addAccount(FRIEND, "Passw0rd!").userId;
        shareGate(Arrays.asList(friend));
        // The setup share is confirmed on the server before the manager is opened.
        assertEquals(1, ShareRoutes.sharesOf(me).size());

        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class,
                new Intent(App.getContext(), ShareManagerActivity.class)).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("own shares listed", () -> {
            list[0] = manager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
            return list[0].getAdapter() != null && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1;
        });
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list[0].getAdapter();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, list[0], 0);
        Intent detailIntent = nextStarted("share detail");
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, detailIntent).setup().get();
        RecyclerView shared = detail.findViewById(R.id.recyclerview);
        waitUntil("detail loaded", () -> shared.getAdapter() != null && shared.getAdapter().getItemCount() == 1);
        // Enters edit mode, selects all, taps cancel share, then confirms the dialog.
        detail.findViewById(R.id.event_track_fl_right).performClick();
        detail.findViewById(R.id.cb_select_all).performClick();
        detail.findViewById(R.id.btn_cancel_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // The cancel must leave the server with no shares of me.
        waitUntil("share cancelled", () -> ShareRoutes.sharesOf(me).isEmpty());
    }

    @Test
    public void ownSharesStayListedWhenTheManagerIsRestored() {
        login();
        shareGate(Arrays.asList(CloudServer.addAccount(FRIEND, "Passw0rd!").userId));
        Intent intent = new Intent(App.getContext(), ShareManagerActivity.class);
        Bundle state = new Bundle();
        // State is saved while the activity runs and then the activity is torn down; the next
        // build restores from that state.
        Robolectric.buildActivity(ShareManagerActivity.class, intent).setup().saveInstanceState(state)
                .pause().stop().destroy();
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class, intent).setup(state).get();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            // Only fragments that are not hidden are counted; exactly one must be shown, holding
            // the own shares.
            if (!f.isHidden()) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        RecyclerView list = shown.get(0).getView().findViewById(R.id.recycler_view);
        waitUntil("own shares listed", () -> list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
    }

    @Test
    public void recentSharesListEarlierReceiversAndThePickedOneIsTakenBack() throws ReflectiveOperationException {
        login();
        CloudState.Account friend = CloudServer.addAccount(FRIEND, "Passw0rd!");
        // Two earlier receivers, which leaves SHARE_LIMIT - 2 room on the channel.
        shareGate(Arrays.asList(friend.userId, CloudServer.addAccount("13900000003", "Passw0rd!").userId));
        ShareTargetActivity page = shareTarget();
        // Reads the private shareableTimes field by reflection and waits until it equals
        // SHARE_LIMIT - 2 before opening the recent list.
        Field times = ShareTargetActivity.class.getDeclaredField("shareableTimes");
        times.setAccessible(true);
        waitUntil("room left on the channel", () -> {
            try {
                return times.getInt(page) == ShareRoutes.SHARE_LIMIT - 2;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        page.findViewById(R.id.ll_share_recent).performClick();
        Intent recent = nextStarted("recent shares");
        assertEquals(RecentShareActivity.class.getName(), recent.getComponent().getClassName());
        RecentShareActivity list = Robolectric.buildActivity(RecentShareActivity.class, recent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_recent_share);
        // Two rows: the two earlier receivers.
        waitUntil("recent receivers", () -> rows.getChildCount() == 2);
        // The index of FRIEND among the rows' texts is used as its adapter position.
        int at = visibleTexts(rows).indexOf(FRIEND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        ((SubSearchAdapter.ShareTargetRecentVH) rows.findViewHolderForAdapterPosition(at)).item.performClick();
        // Back press returns the current selection as the result intent.
        list.onBackPressed();

        Intent picked = shadowOf(list).getResultIntent();
        List<String> selected = new ArrayList<>();
        // The result carries contacts with a selected flag, and only the flagged ones are kept.
        // Exactly FRIEND must be flagged.
        for (MyContacts c : (List<MyContacts>) picked.getSerializableExtra("selected_item")) {
            if (c.isSelected()) {
                selected.add(c.getUserId());
            }
        }
        assertEquals(Arrays.asList(friend.userId), selected);
        // Passes the result back under the intent that started the recent list.
        shadowOf(page).receiveResult(recent, Activity.RESULT_OK, picked);
        TextView finish = page.findViewById(R.id.tv_share_target_finish);
        // One picked out of SHARE_LIMIT - 2 room.
        String one = page.getString(R.string.finish_num_limit, 1, ShareRoutes.SHARE_LIMIT - 2);
        waitUntil("one picked", () -> one.equals(finish.getText().toString()));
    }

    /** Mine tab → Share → the manager's Share button, as the user taps them; returns the manager. */
    private static ShareManagerActivity tapShareOnTheManager() {
        // Made visible so the tab bar and fragments are laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible().get();
        Fragment[] mine = new Fragment[1];
        // Re-selects the fifth tab on every poll until a resumed MineFragment is found.
        waitUntil("mine page", () -> {
            ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select(); // once the tab bar has settled
            main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MineFragment && f.isResumed()).forEach(f -> mine[0] = f);
            return mine[0] != null;
        });
        // The Share entry on the Mine page starts the share manager.
        mine[0].getView().findViewById(R.id.mine_share).performClick();
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class,
                nextStarted("share manager")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        // The manager's right button is its Share button, and what it does next depends on the
        // limit check.
        manager.findViewById(R.id.event_track_fl_right).performClick();
        return manager;
    }

    @Test
    public void theShareButtonOpensTheChannelChoiceListingTheOwnCameras() {
        CloudState.Account me = login();
        // Two single-channel IPC serials and one two-channel NVR, told apart by the serial text.
        for (String serial : new String[] {"21A0CAM00001", "21A0CAM00002", "21A0NVR00003"}) {
            OnboardRoutes.bindPersonal(CloudServer.state(), me, OnboardRoutes.manufacture(CloudServer.state(), serial,
                    "ABC123", "Admin1234", serial.contains("NVR") ? "NVR" : "IPC", serial.contains("NVR") ? 2 : 1));
        }
        tapShareOnTheManager();
        Intent next = nextStarted("channel choice");
        assertEquals(ShareSelectChannelActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView rows = Robolectric.buildActivity(ShareSelectChannelActivity.class, next).setup().get()
                .findViewById(R.id.rv_share_select_video_spot_list);
        waitUntil("cameras listed", () -> {
            // Measures and lays out at a fixed 1080 by 1920 on every poll, so the RecyclerView
            // binds rows whose texts can be read.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return visibleTexts(rows).containsAll(Arrays.asList("21A0CAM00001", "21A0CAM00002", "21A0NVR00003"));
        });
    }

    @Test
    public void theShareButtonIsRefusedOnceTheAccountSharesWithAsManyAccountsAsItMay() {
        login();
        List<String> receivers = new ArrayList<>();
        // Exactly SHARE_LIMIT receivers, filling the room.
        for (int i = 0; i < ShareRoutes.SHARE_LIMIT; i++) {
            receivers.add(CloudServer.addAccount("1390000002" + i, "Passw0rd!").userId);
        }
        shareGate(receivers);
        ShareManagerActivity manager = tapShareOnTheManager();
        String limit = manager.getString(R.string.share_user_limit_tip);
        waitUntil("limit told", () -> limit.equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started once the limit is reached; the toast is the only answer.
        assertEquals(null, shadowOf(App.getInstance()).getNextStartedActivity());
    }

    /**
     * Shares channel 0 of dev1 with all receivers in one request, with power [1] and expiry NEVER.
     * It waits until the reply code is 1000.
     */
    private static void shareGate(List<String> receivers) {
        JsonObject gate = new JsonObject();
        gate.addProperty("device_id", "dev1");
        gate.addProperty("channel_id", "0");
        boolean[] done = new boolean[1];
        Api.Imp.createShare(receivers, Arrays.asList(gate), Arrays.asList(1), "NEVER", "Passw0rd!")
                .subscribe(r -> done[0] = r.getCode() == 1000);
        waitUntil("shared", () -> done[0]);
    }
}
