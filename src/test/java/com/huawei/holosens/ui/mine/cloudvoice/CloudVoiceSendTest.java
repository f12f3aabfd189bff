package com.huawei.holosens.ui.mine.cloudvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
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
        // Add a voice as CloudVoiceActivity.addVoice starts it; Robolectric can't record, so the
        // file is placed where the recorder writes it.
        Intent add = new Intent(App.getContext(), AlarmVoiceAddActivity.class);
        add.putExtra("enter_from_cloud_voice", true);
        AlarmVoiceAddActivity adding = Robolectric.buildActivity(AlarmVoiceAddActivity.class, add).setup().get();
        ((TextView) adding.findViewById(R.id.alarm_voice_name)).setText("doorbell");
        writeWav(new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH));
        adding.findViewById(R.id.event_track_btn_confirm).performClick();
        waitUntil("voice uploaded", adding::isFinishing);
        assertEquals(Collections.singleton("doorbell.wav"), CloudVoiceRoutes.uploaded(me.userId));

        // The list of CloudVoiceActivity, and the intent its sendVoice builds for a long-pressed voice.
        CloudVoiceActivity voices = Robolectric.buildActivity(CloudVoiceActivity.class,
                new Intent(App.getContext(), CloudVoiceActivity.class).putExtra("isFromMine", true)).setup().get();
        RecyclerView rv = voices.findViewById(R.id.rv_cloud_voice_list);
        waitUntil("voice listed", () -> rv.getAdapter().getItemCount() == 1);
        Intent intent = new Intent(App.getContext(), SendVoiceActivity.class);
        intent.putExtra("data", ((CloudVoiceAdapter) rv.getAdapter()).getItem(0));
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

    private static void writeWav(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[1024]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
