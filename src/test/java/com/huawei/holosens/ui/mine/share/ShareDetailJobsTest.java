/*
 * Tests a share that already exists, opened from the share manager: changing its period, opening
 * the receiver's account details, and recreating the detail screen. sharedDetail prepares each
 * test. It binds a manufactured camera dev1 to me, registers FRIEND and shares channel 0 with them
 * through the API. It then opens the manager, switches to the by-account list if asked, and
 * follows the single row into ShareDetailActivity. The share request goes out as the logged-in
 * account, so each test calls HomeJobsTest.loggedIn first. Saved results are checked through
 * ShareRoutes and the local AppDatabase.
 */
package com.huawei.holosens.ui.mine.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;
import stub.cloud.ShareRoutes;

/** A share already made, opened from the share manager: its period changed, and the receiver's account details. */
public class ShareDetailJobsTest extends AppTestCase {
    /**
     * Phone of the receiving account, which receiverAccountDetail expects on the account page.
     */
    private static final String FRIEND = "13900000002";

    /**
     * Shares the own camera dev1 with a friend until the given date and opens that share's detail
     * from the manager's list of channels, or of accounts after its mode button.
     */
    static ShareDetailActivity sharedDetail(CloudState.Account me, String expiration, boolean byAccount) {
        // Makes dev1 exist and belong to me, so the manager lists the share as my own.
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "dev1", "ABC123", "Dev!pass1", "IPC", 1));
        String friend = CloudServer.addAccount(FRIEND, "Passw0rd!").userId;
        JsonObject gate = new JsonObject();
        gate.addProperty("device_id", "dev1");
        gate.addProperty("channel_id", "0");
        boolean[] done = new boolean[1];
        // Only permission id 1 is granted, the starting set SharePermissionTest asserts.
        Api.Imp.createShare(Arrays.asList(friend), Arrays.asList(gate), Arrays.asList(1), expiration, "Passw0rd!")
                .subscribe(r -> done[0] = r.getCode() == 1000);
        waitUntil("shared", () -> done[0]);

        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class,
                new Intent(App.getContext(), ShareManagerActivity.class)).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        // By-account mode is reached through the first fragment's float button, and that button
        // needs the fragment's view created first.
        if (byAccount) {
            waitUntil("manager shown", () -> manager.getSupportFragmentManager().getFragments().get(0).getView() != null);
            manager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.float_button).performClick();
        }
        // In either mode exactly one row is expected: the single share made above.
        waitUntil("own shares listed", () -> {
            list[0] = manager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
            return list[0].getAdapter() != null && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1;
        });
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list[0].getAdapter();
        // A child click on row 0 starts the share detail.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, list[0], 0);
        // The detail activity is built from the started intent, so the extras the manager set
        // reach it.
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, nextStarted("share detail")).setup().get();
        RecyclerView shared = detail.findViewById(R.id.recyclerview);
        // One row: the single shared channel, or the single receiver in by-account mode.
        waitUntil("detail loaded", () -> shared.getAdapter() != null && shared.getAdapter().getItemCount() == 1);
        return detail;
    }

    @Test
    public void sharePeriodChangedToUnlimitedIsSavedOnTheServer() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        ShareDetailActivity detail = sharedDetail(me, "2027-01-31", false);
        RecyclerView shared = detail.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) shared.getAdapter();
        // Tapping the row starts the powers page for that share.
        rows.getOnItemClickListener().onItemClick(rows, shared, 0);
        Intent powers = nextStarted("share powers page");
        assertEquals(ShareContentActivity.class.getName(), powers.getComponent().getClassName());
        ShareContentActivity page = Robolectric.buildActivity(ShareContentActivity.class, powers).setup().get();
        TextView until = page.findViewById(R.id.tv_self_designed_date);
        // The period shown at first equals the expiration passed to sharedDetail.
        waitUntil("period shown", () -> "2027-01-31".equals(until.getText().toString()));

        page.findViewById(R.id.rl_unlimited_date).performClick();
        // Unlimited is chosen before finish; finish then asks for the account password in a
        // dialog.
        page.findViewById(R.id.tv_share_finish).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_share_password)).setText("Passw0rd!");
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // The server's stored expirations for me must become exactly [NEVER].
        waitUntil("period saved", () -> ShareRoutes.expirationsOf(me).equals(List.of("NEVER")));
        String saved = page.getString(R.string.modify_share_success);
        waitUntil("saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void receiverAccountDetailShowsTheAccountAndKeepsARemark() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        ShareDetailActivity detail = sharedDetail(me, "NEVER", true);
        detail.findViewById(R.id.rl_account).performClick();
        Intent account = nextStarted("account detail");
        AccountDetailActivity page = Robolectric.buildActivity(AccountDetailActivity.class, account).setup().get();
        assertEquals(FRIEND, ((TextView) page.findViewById(R.id.tv_phone_num)).getText().toString());

        page.findViewById(R.id.rl_remark).performClick();
        Intent edit = nextStarted("remark editor");
        // The remark editor is started with the remark string as its title extra.
        assertEquals(page.getString(R.string.remark), edit.getStringExtra("title"));
        // The editor is not run. Its result is delivered directly with request code 1, carrying
        // the text as content_text.
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("content_text", "Neighbour"));
        assertEquals("Neighbour", ((TextView) page.findViewById(R.id.tv_remark)).getText().toString());
        String id = account.getStringExtra("account_id");
        // The remark must also be in the local account table, under the account_id the page was
        // opened with.
        assertTrue(id != null && "Neighbour".equals(AppDatabase.getInstance().getAccountDao().loadByAccountId(id).getAccountRemark()));
    }

    @Test
    public void theChannelsShareDetailIsShownAgainWhenTheScreenIsRecreated() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        Intent intent = sharedDetail(me, "NEVER", false).getIntent();
        // A first screen is built from the same intent so its state can be saved.
        ActivityController<ShareDetailActivity> first = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup();
        // As on a rotation or a restored process: the framework makes the attached fragment anew.
        Bundle state = new Bundle();
        // The saved Bundle carries the fragment state, so the second build restores a fragment
        // from it.
        first.pause().saveInstanceState(state).stop().destroy();
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup(state).get();
        RecyclerView shared = detail.findViewById(R.id.recyclerview);
        waitUntil("detail loaded", () -> shared.getAdapter() != null && shared.getAdapter().getItemCount() == 1);
        // After the restore the channel header is visible and just one fragment is attached, not a
        // restored one plus a new one.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_channel).getVisibility());
        assertEquals(1, detail.getSupportFragmentManager().getFragments().size());
    }
}
