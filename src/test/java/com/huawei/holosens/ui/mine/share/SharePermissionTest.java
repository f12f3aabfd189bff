/*
 * Widens a share's basic permissions through the permission picker and checks the server saves
 * them. The share starts with permission ids [1]. The picker runs as a separate activity whose
 * result intent is handed back to the powers page. Saving asks for the account password, after
 * which the server's list becomes [[1, 2]].
 */
package com.huawei.holosens.ui.mine.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.cloud.CloudState;
import stub.cloud.ShareRoutes;

/** A share's basic permissions widened on the permission picker of its powers page and saved. */
public class SharePermissionTest extends AppTestCase {

    @Test
    public void permissionsPickedForAShareAreSavedOnTheServer() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        ShareDetailActivity detail = ShareDetailJobsTest.sharedDetail(me, "NEVER", false);
        // Starting state: one share holding power id 1 only.
        assertEquals(List.of(List.of(1)), ShareRoutes.powersOf(me));
        RecyclerView shared = detail.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) shared.getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, shared, 0);
        ShareContentActivity page = Robolectric.buildActivity(ShareContentActivity.class, nextStarted("powers page")).setup().get();
        TextView powers = page.findViewById(R.id.tv_basic_permission_content);
        String live = page.getString(R.string.basic_permission_item1);
        // The basic-permission text must show only the first item, matching id 1.
        waitUntil("powers shown", () -> live.equals(powers.getText().toString()));

        page.findViewById(R.id.rl_basic_permission).performClick();
        // The picker opens once the basic powers are fetched.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls started-for-result intents until one with a title extra appears, which is the
        // picker.
        waitUntil("picker opened", () -> {
            started[0] = shadowOf(page).getNextStartedActivityForResult();
            return started[0] != null && started[0].intent.hasExtra("title");
        });
        ShadowActivity.IntentForResult pick = started[0];
        ShareSelectItemActivity picker = Robolectric.buildActivity(ShareSelectItemActivity.class, pick.intent).setup().get();
        // Select all, then finish, which sets the picker's result intent.
        picker.findViewById(R.id.cb_select_all).performClick();
        picker.findViewById(R.id.event_track_tv_finish).performClick();
        // Hands the picker's result back to the powers page as RESULT_OK under the intent it was
        // started with.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The fourth item must now be part of the shown text, which is also the failure message.
        assertTrue(powers.getText().toString(), powers.getText().toString().contains(page.getString(R.string.basic_permission_item4)));

        page.findViewById(R.id.tv_share_finish).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_share_password)).setText("Passw0rd!");
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // The one share's saved powers must become [1, 2].
        waitUntil("powers saved", () -> ShareRoutes.powersOf(me).equals(List.of(List.of(1, 2))));
    }
}
