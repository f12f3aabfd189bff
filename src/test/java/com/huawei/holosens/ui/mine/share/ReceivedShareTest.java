/*
 * Checks that a share made by one account shows up on the receiving account's side. The test
 * registers two accounts and logs in as the sharer. It creates the share through the API call
 * directly, then logs in as the receiver and polls the share manager's second fragment until its
 * list holds exactly one entry.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** A share another account made to me is listed on the share manager's "shared to me" side. */
public class ReceivedShareTest extends AppTestCase {

    /**
     * Logs in with the fixed password every account here is registered with, so the phone must
     * already be registered on CloudServer.
     */
    public static void login(String phone) {
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(phone);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
    }

    /** The logged-in account shares one channel with the account, as the share screen's request does. */
    public static void share(CloudState.Account to, String deviceId, String channelId) {
        JsonObject gate = new JsonObject();
        gate.addProperty("device_id", deviceId);
        gate.addProperty("channel_id", channelId);
        // One-element array, so the subscriber lambda can write the flag.
        boolean[] done = new boolean[1];
        // Uses the share API directly instead of the share screen, with permission list [1] and
        // expiry NEVER. The flag is set only when the reply code is 1000.
        Api.Imp.createShare(Arrays.asList(to.userId), Arrays.asList(gate), Arrays.asList(1), "NEVER", "Passw0rd!")
                .subscribe(r -> done[0] = r.getCode() == 1000);
        waitUntil("shared", () -> done[0]);
    }

    @Test
    public void shareFromAnotherAccountIsListedAsReceived() {
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!");
        CloudServer.addAccount("13900000002", "Passw0rd!");
        login("13900000002");
        // The share is made while the second account is logged in, so that account is the sharer
        // and me is the receiver.
        share(me, "dev1", "0");

        login("13800000001");
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class,
                new Intent(App.getContext(), ShareManagerActivity.class)).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("received share listed", () -> {
            // Fragment index 1 is the received side. Its view is looked up again on every poll,
            // since it can still be missing on early polls.
            list[0] = manager.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
            return list[0].getAdapter() != null && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1;
        });
    }
}
