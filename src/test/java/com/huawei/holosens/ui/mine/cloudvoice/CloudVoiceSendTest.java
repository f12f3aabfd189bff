package com.huawei.holosens.ui.mine.cloudvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.CloudVoiceRoutes;
import stub.cloud.OnboardRoutes;

public class CloudVoiceSendTest extends AppTestCase {

    @Test
    public void voiceSentToBoundCameraShowsInTransferList() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0VOICE001", "ABC123", "Admin1234", "IPC", 1));
        // The intent CloudVoiceActivity.sendVoice builds for a long-pressed voice of the list.
        Intent intent = new Intent(App.getContext(), SendVoiceActivity.class);
        intent.putExtra("data", new CloudVoiceFile("f1", "doorbell.wav", null, 0));
        SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class, intent).setup().get();
        waitUntil("channels listed", () -> send.findViewById(R.id.rl_btn).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.cb_select_all).performClick();
        send.findViewById(R.id.event_track_tv_finish).performClick();
        waitUntil("sent", send::isFinishing);
        List<String> sent = CloudVoiceRoutes.sent();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("doorbell.wav 21A0VOICE001/"));

        // The row the send stored, handed on as CloudVoiceActivity.transferResult does.
        List<CloudVoiceFile> rows = AppDatabase.getInstance().getCloudVoiceFileDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getTransferCount());
        Intent list = new Intent(App.getContext(), VoiceTransferListActivity.class);
        list.putExtra("data", rows.get(0));
        VoiceTransferListActivity transfers = Robolectric.buildActivity(VoiceTransferListActivity.class, list)
                .setup().get();
        waitUntil("record listed", () -> visibleTexts(transfers).toString().contains("21A0VOICE001"));
        List<String> shown = visibleTexts(transfers);
        assertTrue(shown.toString(), shown.contains("doorbell") && shown.contains("Distributing  (1)"));
    }
}
