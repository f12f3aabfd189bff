package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.ui.mine.share.ShareSelectChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;

/** The older share screens. */
public class OldShareTest extends AppTestCase {

    @Test
    public void shareManagerFromAMessageOpensOnReceivedSharesAndAddsAShare() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // As the older message list opens it for a share message.
        Intent intent = new Intent(App.getContext(), ShareManagerActivity.class).putExtra("share_form_msg", true);
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_share_receive_flag).getVisibility());
        manager.findViewById(R.id.btn_add).performClick();
        // The server lets the account share: the channel picker opens.
        Intent[] next = new Intent[1];
        waitUntil("channel picker", () -> (next[0] = org.robolectric.Shadows.shadowOf(manager).getNextStartedActivity()) != null);
        assertEquals(ShareSelectChannelActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(manager.findViewById(R.id.tv_share_send_flag).getVisibility() != View.VISIBLE);
    }
}
