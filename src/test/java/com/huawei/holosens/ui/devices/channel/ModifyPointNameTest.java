/*
 * Tests ModifyPointNameActivity on its own under an enterprise session, with an intent built the
 * way the basic-info screen opens it for channel 0 of a GB28181 camera. Each test types a name
 * into the screen's editText and clicks the title bar's right item. A valid name is saved and the
 * screen finishes with RESULT_OK and the name under content_text. A blank name leaves the screen
 * open, and a name with angle brackets brings the channel_name_tip2 toast.
 */
package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.huawei.holosens.App;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** Renaming a channel (a point) of an enterprise's GB28181 camera against the cloud stand-in. */
public class ModifyPointNameTest extends EnterpriseSession {
    /** The rename screen as ChannelBasicInfoActivity opens it for a GB28181 camera's channel 0. */
    private static ModifyPointNameActivity renameScreen(String deviceId) {
        // The extras give an initial name of "Gate", forbid an empty name and mark the channel as
        // not shared; deviceId lets each test pick the camera.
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
        CloudState.Enterprise acme = loggedIn();
        // cam-1 is registered under the enterprise with channel "0", matching the intent's
        // channel_id, so the rename request has a device to reach.
        OldRoutes.addDevice(CloudServer.state(), acme, "0", "cam-1", "Gate", "IPC", 1);
        ModifyPointNameActivity rename = renameScreen("cam-1");
        rename.editText.setText("Lobby");
        rename.findViewById(R.id.event_track_fl_right).performClick();
        // Finishing is the signal the save completed; the toast, result code and returned name are
        // checked only after it.
        waitUntil("renamed", rename::isFinishing);
        assertEquals(rename.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Lobby", shadowOf(rename).getResultIntent().getStringExtra("content_text"));
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        // No device is added, since the test checks only that the screen stays open.
        loggedIn();
        ModifyPointNameActivity rename = renameScreen("cam-1");
        rename.editText.setText("   ");
        rename.findViewById(R.id.event_track_fl_right).performClick();
        // Idling the main looper runs any posted work, so a finish would already have happened;
        // the result stays RESULT_CANCELED, the default when none is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(rename.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rename).getResultCode());
    }

    @Test
    public void aNameWithSymbolsIsRefused() {
        loggedIn();
        ModifyPointNameActivity rename = renameScreen("cam-1");
        rename.editText.setText("Gate<1>");
        rename.findViewById(R.id.event_track_fl_right).performClick();
        String refused = rename.getString(R.string.channel_name_tip2);
        // The refusal is waited for as a toast, and the screen must still be open afterwards.
        waitUntil("refusal shown", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());
    }
}
