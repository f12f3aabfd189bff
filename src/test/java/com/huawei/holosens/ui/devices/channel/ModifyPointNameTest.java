package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.login.activity.ChooseEnterpriseActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** Renaming a channel (a point) of an enterprise's GB28181 camera against the cloud stand-in. */
public class ModifyPointNameTest extends AppTestCase {
    private static final String PHONE = "13800000004";

    /** Logs in and chooses the enterprise, as the login screen and the chooser do. */
    private static CloudState.Enterprise loggedInToEnterprise() {
        CloudState.Enterprise acme = CloudServer.state().addEnterprise("Acme");
        CloudServer.state().join(CloudServer.addAccount(PHONE, "Passw0rd!"), acme, 1);
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
        Intent intent = new Intent(App.getContext(), ChooseEnterpriseActivity.class);
        intent.putExtra("switch_from", App.getContext().getString(R.string.login));
        ChooseEnterpriseActivity choose = Robolectric.buildActivity(ChooseEnterpriseActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.enterprise_list);
        waitUntil("enterprises listed", () -> list.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        nextStarted("main screen");
        assertEquals(acme.enterpriseId, LocalStore.INSTANCE.getString("current_enterprirse"));
        return acme;
    }

    /** The rename screen as ChannelBasicInfoActivity opens it for a GB28181 camera's channel 0. */
    private static ModifyPointNameActivity renameScreen(String deviceId) {
        Intent intent = new Intent(App.getContext(), ModifyPointNameActivity.class);
        intent.putExtra("content_text", "Gate");
        intent.putExtra("is_allow_empty", false);
        intent.putExtra("channel_id", "0");
        intent.putExtra("parent_device_type", "IPC");
        intent.putExtra("parent_device_id", deviceId);
        intent.putExtra("access_protocol", "GB28181");
        intent.putExtra("is_shared", false);
        return Robolectric.buildActivity(ModifyPointNameActivity.class, intent).setup().get();
    }

    @Test
    public void renamingAPointSavesItAndHandsTheNameBack() {
        CloudState.Enterprise acme = loggedInToEnterprise();
        OldRoutes.addDevice(CloudServer.state(), acme, "0", "cam-1", "Gate", "IPC", 1);
        ModifyPointNameActivity rename = renameScreen("cam-1");
        rename.editText.setText("Lobby");
        rename.findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("renamed", rename::isFinishing);
        assertEquals(rename.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Lobby", shadowOf(rename).getResultIntent().getStringExtra("content_text"));
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        loggedInToEnterprise();
        ModifyPointNameActivity rename = renameScreen("cam-1");
        rename.editText.setText("   ");
        rename.findViewById(R.id.event_track_fl_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(rename.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rename).getResultCode());
    }

    @Test
    public void aNameWithSymbolsIsRefused() {
        loggedInToEnterprise();
        ModifyPointNameActivity rename = renameScreen("cam-1");
        rename.editText.setText("Gate<1>");
        rename.findViewById(R.id.event_track_fl_right).performClick();
        String refused = rename.getString(R.string.channel_name_tip2);
        waitUntil("refusal shown", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());
    }
}
