package com.huawei.holosens.ui.mine.cloudvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.CloudVoiceRoutes;
import stub.cloud.OnboardRoutes;

public class CloudVoiceSendTest extends AppTestCase {

    @Test
    public void voiceSentToBoundCameraShowsInTransferListAndPlays() throws IOException {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0VOICE001", "ABC123", "Admin1234", "IPC", 1));
        // Add a voice as CloudVoiceActivity.addVoice starts it; Robolectric can't record, so the
        // file is placed where the recorder writes it.
        Intent add = new Intent(App.getContext(), AlarmVoiceAddActivity.class);
        add.putExtra("enter_from_cloud_voice", true);
        AlarmVoiceAddActivity adding = Robolectric.buildActivity(AlarmVoiceAddActivity.class, add).setup().get();
        ((TextView) adding.findViewById(R.id.alarm_voice_name)).setText("doorbell");
        byte[] wav = writeWav(new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH));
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

        // Its play control fetches the voice into the cloud voice path and plays it; at the voice's end
        // (reached only by a started player) the page goes back to idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConsts.CLOUD_VOICE_PATH),
                new ShadowMediaPlayer.MediaInfo(2000, 0)); // a voice of 2 s
        View playing = transfers.findViewById(R.id.anim_view_audition);
        transfers.findViewById(R.id.play_layout).performClick();
        waitUntil("voice playing", () -> playing.getVisibility() == View.VISIBLE);
        assertArrayEquals(wav, Files.readAllBytes(new File(AppConsts.CLOUD_VOICE_PATH).toPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, playing.getVisibility());
        // Played again, a tap while it plays stops it.
        transfers.findViewById(R.id.play_layout).performClick();
        waitUntil("voice playing again", () -> playing.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        transfers.findViewById(R.id.play_layout).performClick();
        assertEquals(View.INVISIBLE, playing.getVisibility());
    }

    @Test
    public void voiceTheServerNoLongerHasIsNotPlayed() {
        HomeJobsTest.loggedIn();
        // A row the local database kept for a voice the server no longer holds.
        Intent list = new Intent(App.getContext(), VoiceTransferListActivity.class)
                .putExtra("data", new CloudVoiceFile("gone.wav", "gone.wav", "batch-1", 1));
        VoiceTransferListActivity transfers = Robolectric.buildActivity(VoiceTransferListActivity.class, list)
                .setup().get();
        CloudVoiceViewModel model = new ViewModelProvider(transfers).get(CloudVoiceViewModel.class);
        transfers.findViewById(R.id.play_layout).performClick();
        waitUntil("answer", () -> model.receivedFile().getValue() != null);
        assertEquals("", model.receivedFile().getValue());
        assertEquals(View.INVISIBLE, transfers.findViewById(R.id.anim_view_audition).getVisibility());
    }

    private static byte[] writeWav(File file) {
        byte[] wav = Arrays.copyOf("RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 1040);
        for (int i = 16; i < wav.length; i++) {
            wav[i] = (byte) i; // samples of every byte value
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return wav;
    }
}
