package com.huawei.holosens.ui.home.systemmsg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.devices.EnterpriseSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** A system message of a failed device upgrade, opened as the message list opens it. */
public class UpgradeResultTest extends EnterpriseSession {

    @Test
    public void failedUpgradeMessageShowsTheFailureWithRetry() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev1", "Gate camera", "IPC", true, 1);
        Message msg = new Message();
        msg.setDeviceId("dev1");
        msg.setDeviceName("Gate camera");
        msg.setEventType("upgrade_failed");
        Intent intent = new Intent(App.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", msg);
        UpgradeResultActivity screen = Robolectric.buildActivity(UpgradeResultActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.upgrade_failure),
                ((TextView) screen.findViewById(R.id.upgrade_result_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_result_retry_btn).getVisibility());
        assertEquals("dev1", ((TextView) screen.findViewById(R.id.upgrade_result_sn_txt)).getText().toString());
    }
}
