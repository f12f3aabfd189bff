/*
 * Drives the cloud voice screens end to end against the stub cloud server, under Robolectric. Each
 * test logs in, adds voices through the add screen with `upload`, opens the voice list with
 * `voiceList` or `listed`, then acts on rows through their long-press menu with `menu`. Results
 * are checked on the server's stub routes, the local database, the list adapter and the visible
 * views. Asynchronous work is awaited with `waitUntil`, and timed behaviour such as the end of
 * playback is reached by idling the main looper. `ShadowMediaPlayer` is given media info for the
 * cloud voice path before any playback, so a started player can run to its end.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceListActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceShareService;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stub.cloud.AlarmVoiceRoutes;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.CloudVoiceRoutes;
import stub.cloud.OnboardRoutes;

/**
 * Every test starts from a login through `HomeJobsTest.loggedIn`, so the stub server has an
 * account to store voices and bind cameras under.
 */
public class CloudVoiceSendTest extends AppTestCase {

    @Test
    public void voiceSentToTwoBoundCamerasIsDistributedToBothAndPlays() throws IOException {
        // The returned account's `userId` is the key the stub's upload record is read by.
        CloudState.Account me = HomeJobsTest.loggedIn();
        // Each serial is manufactured on the stub and bound to the account, which gives the send
        // screen one channel per camera to list.
        for (String serial : Arrays.asList("21A0VOICE001", "21A0VOICE003")) {
            OnboardRoutes.bindPersonal(CloudServer.state(), me,
                    OnboardRoutes.manufacture(CloudServer.state(), serial, "ABC123", "Admin1234", "IPC", 1));
        }
        // The stored name gets a ".wav" suffix, so "doorbell" is recorded on the server as
        // "doorbell.wav".
        byte[] wav = upload("doorbell");
        assertEquals(Collections.singleton("doorbell.wav"), CloudVoiceRoutes.uploaded(me.userId));

        // The list of CloudVoiceActivity: the long-press menu's send opens SendVoiceActivity.
        menu(voiceList(1), 0, R.id.tv_send_voice);
        // The menu action only records an intent, so the started intent is taken and the send
        // screen is built from it by hand.
        Intent intent = nextStarted("send screen");
        SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class, intent).setup().get();
        CloudVoiceViewModel listing = new ViewModelProvider(send).get(CloudVoiceViewModel.class);
        // The channel list loads asynchronously; clicking select-all before it arrives would pick
        // nothing.
        waitUntil("channels listed", () -> listing.channels().getValue() != null);
        // Select-all picks both channels, and with at least one channel picked the finish button
        // is enabled.
        send.findViewById(R.id.cb_select_all).performClick();
        assertTrue(send.findViewById(R.id.event_track_tv_finish).isEnabled());
        send.findViewById(R.id.event_track_tv_finish).performClick();
        // The send screen finishes itself once the distribution request has returned.
        waitUntil("sent", send::isFinishing);
        // Each camera fetched the file, as it reports.
        assertEquals(Arrays.asList("doorbell.wav 21A0VOICE001/0 SUCCESS", "doorbell.wav 21A0VOICE003/0 SUCCESS"),
                CloudVoiceRoutes.sent());

        // The row the send stored, handed on as CloudVoiceActivity.transferResult does.
        List<CloudVoiceFile> rows = AppDatabase.getInstance().getCloudVoiceFileDao().loadAll();
        // One send of one voice to two cameras stores a single row, whose transfer count is 2, one
        // per camera.
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getTransferCount());
        Intent list = new Intent(App.getContext(), VoiceTransferListActivity.class);
        list.putExtra("data", rows.get(0));
        VoiceTransferListActivity transfers = Robolectric.buildActivity(VoiceTransferListActivity.class, list)
                .setup().get();
        CloudVoiceViewModel model = new ViewModelProvider(transfers).get(CloudVoiceViewModel.class);
        // Both conditions are needed: the response can arrive before the adapter has drawn the row
        // with the voice's name.
        waitUntil("records read", () -> model.deliverRecordResponse().getValue() != null
                && visibleTexts(transfers).contains("doorbell"));
        // None is left delivering or failed.
        List<String> shown = visibleTexts(transfers);
        assertTrue(shown.toString(), shown.contains("doorbell"));
        // "Distributing" would mark a camera still pending and "Unknown error." a failed one, so
        // neither may show.
        assertFalse(shown.toString(), shown.toString().contains("Distributing") || shown.contains("Unknown error."));

        // Its play control fetches the voice into the cloud voice path and plays it; at the voice's end
        // (reached only by a started player) the page goes back to idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConsts.CLOUD_VOICE_PATH),
                new ShadowMediaPlayer.MediaInfo(2000, 0)); // a voice of 2 s
        View playing = transfers.findViewById(R.id.anim_view_audition);
        transfers.findViewById(R.id.play_layout).performClick();
        waitUntil("voice playing", () -> playing.getVisibility() == View.VISIBLE);
        // The play control fetched the server's copy into the cloud voice path, so its bytes must
        // equal those written at upload.
        assertArrayEquals(wav, Files.readAllBytes(new File(AppConsts.CLOUD_VOICE_PATH).toPath()));
        // Three seconds is past the 2 s voice, so the shadow player reaches completion and the
        // page resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, playing.getVisibility());
        // Played again, a tap while it plays stops it.
        transfers.findViewById(R.id.play_layout).performClick();
        waitUntil("voice playing again", () -> playing.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        transfers.findViewById(R.id.play_layout).performClick();
        // Stopping takes effect within the click itself, so the check needs no wait.
        assertEquals(View.INVISIBLE, playing.getVisibility());
    }

    /** With the cameras' channels stored on the phone, the send screen lists them in the service's order. */
    @Test
    public void storedChannelsToSendAVoiceToKeepTheServicesOrder() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // Bound in the order 003 then 001, deliberately not sorted, so the expected order can only
        // come from the service.
        for (String serial : Arrays.asList("21A0VOICE003", "21A0VOICE001")) {
            OnboardRoutes.bindPersonal(CloudServer.state(), me,
                    OnboardRoutes.manufacture(CloudServer.state(), serial, "ABC123", "Admin1234", "IPC", 1));
        }
        // Copies the service's channel list into the local database; the send screen is then
        // expected to use the stored channels.
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe();
        waitUntil("channels stored", () -> AppDatabase.getInstance().getChannelDao().loadAll().size() == 2);
        upload("doorbell");
        menu(voiceList(1), 0, R.id.tv_send_voice);
        SendVoiceActivity send = Robolectric.buildActivity(SendVoiceActivity.class, nextStarted("send screen")).setup().get();
        CloudVoiceViewModel listing = new ViewModelProvider(send).get(CloudVoiceViewModel.class);
        waitUntil("channels listed", () -> listing.channels().getValue() != null);
        List<String> listed = new ArrayList<>();
        for (Channel channel : listing.channels().getValue().getData()) {
            listed.add(channel.getDeviceChannelId());
        }
        // Channel ids take the form serial, slash, channel index, and they appear in the binding
        // order rather than sorted.
        assertEquals(Arrays.asList("21A0VOICE003/0", "21A0VOICE001/0"), listed);
    }

    @Test
    public void aVoiceRenamedFromItsMenuKeepsItsIdUnderTheNewNameButNotUnderATakenOne() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        upload("doorbell");
        upload("chime");
        RecyclerView rv = voiceList(2);
        // The file id is read before the rename, so it can later show that the same server entry
        // was renamed, not replaced.
        String id = ((CloudVoiceAdapter) rv.getAdapter()).getItem(0).getFileId();
        menu(rv, 0, R.id.tv_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edittext);
        // The rename dialog is prefilled with the name without its ".wav" suffix.
        assertEquals("doorbell", name.getText().toString());
        // "chime" is already taken, so the dialog must warn and disable confirm without contacting
        // the server.
        name.setText("chime");
        assertEquals(View.VISIBLE, rename.findViewById(R.id.warning_layout).getVisibility());
        assertEquals("The name already exists.", ((TextView) rename.findViewById(R.id.warning_text)).getText().toString());
        assertFalse(rename.findViewById(R.id.btn_positive).isEnabled());
        name.setText("frontdoor");
        rename.findViewById(R.id.btn_positive).performClick();
        waitUntil("renamed", () -> names(rv).contains("frontdoor.wav"));
        // The renamed row keeps its place at the top of the list.
        assertEquals(Arrays.asList("frontdoor.wav", "chime.wav"), names(rv));
        assertEquals(id, ((CloudVoiceAdapter) rv.getAdapter()).getItem(0).getFileId());
        // The server holds exactly the renamed file and the untouched one, with no stale
        // "doorbell.wav".
        assertEquals(new HashSet<>(Arrays.asList("frontdoor.wav", "chime.wav")), CloudVoiceRoutes.uploaded(me.userId));
    }

    @Test
    public void aVoiceDeletedFromItsMenuLeavesTheServerAndTheList() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        upload("doorbell");
        upload("chime");
        RecyclerView rv = voiceList(2);
        // The second row, drawn under the first (rows wrap their content).
        menu(rv, 1, R.id.tv_delete);
        // Deleting asks for confirmation; the positive button of the latest dialog sends the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("deleted", () -> names(rv).equals(Collections.singletonList("doorbell.wav")));
        // The server's upload record must also drop the file, not just the list.
        assertEquals(Collections.singleton("doorbell.wav"), CloudVoiceRoutes.uploaded(me.userId));
    }

    /** Deleting the last voice empties the list; the service then answers with no voice list. */
    @Test
    public void deletingTheLastVoiceShowsTheEmptyList() {
        HomeJobsTest.loggedIn();
        upload("doorbell");
        RecyclerView rv = voiceList(1);
        menu(rv, 0, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The empty view is looked up from the root view because it sits outside the
        // `RecyclerView`.
        View empty = rv.getRootView().findViewById(R.id.cloud_voice_empty_view);
        waitUntil("empty view shown", () -> empty.getVisibility() == View.VISIBLE);
        // The adapter is emptied as well, so no stale row remains behind the empty view.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** A rename or delete that can't reach the service (the network fails) is told and leaves the voice listed. */
    @Test
    public void aRenameOrDeleteThatCannotReachTheServiceKeepsTheVoice() throws IOException {
        HomeJobsTest.loggedIn();
        upload("doorbell");
        RecyclerView rv = voiceList(1);
        // The row's context is the hosting `CloudVoiceActivity`, whose view model holds the rename
        // and delete responses.
        CloudVoiceViewModel model = new ViewModelProvider((CloudVoiceActivity) rv.getContext()).get(CloudVoiceViewModel.class);
        // The base URL is saved so that the stub server can be restarted on the same port
        // afterwards.
        String url = LocalStore.INSTANCE.getString("base_url");
        // With the stub stopped, every request fails at the network level instead of getting a
        // server answer.
        CloudServer.stop();
        try {
            menu(rv, 0, R.id.tv_rename);
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.edittext)).setText("frontdoor");
            rename.findViewById(R.id.btn_positive).performClick();
            // Waiting for a response value, whatever it is, shows the failed request has been
            // handled.
            waitUntil("rename failed", () -> model.renameResponse().getValue() != null);
            menu(rv, 0, R.id.tv_delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            waitUntil("delete failed", () -> model.deleteResponse().getValue() != null);
        } finally {
            // The port is the text after the last colon of the base URL; a URL ending ":8123"
            // gives 8123. Restarting in `finally` brings the server back even when a wait fails.
            CloudServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        // Both failures show the same text; only the latest toast is checked.
        assertEquals("Unknown error.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("doorbell.wav"), names(rv));
    }

    @Test
    public void aVoicePlayedFromTheListPlaysItsFileUntilItsEnd() throws IOException {
        HomeJobsTest.loggedIn();
        byte[] wav = upload("doorbell");
        RecyclerView rv = voiceList(1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConsts.CLOUD_VOICE_PATH),
                new ShadowMediaPlayer.MediaInfo(2000, 0)); // a voice of 2 s
        // The play icon on the row downloads the voice into the cloud voice path before playing
        // it.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cloud_voice_play).performClick();
        // Length equality marks the download as complete; comparing bytes before that could read a
        // partial file.
        waitUntil("voice fetched", () -> new File(AppConsts.CLOUD_VOICE_PATH).length() == wav.length);
        assertArrayEquals(wav, Files.readAllBytes(new File(AppConsts.CLOUD_VOICE_PATH).toPath()));
        CloudVoiceAdapter adapter = (CloudVoiceAdapter) rv.getAdapter();
        // The adapter's position marks the row currently playing; 0 is the first row.
        assertEquals(0, adapter.getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds covers the 2 s voice, so the completion callback reset the position to -1,
        // meaning no row is playing.
        assertEquals(-1, adapter.getPosition()); // reached only by a started player's end
    }

    @Test
    public void aCloudVoicePickedFromAChannelsVoiceListIsPutOnTheChannel() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0VOICE002", "ABC123", "Admin1234", "IPC", 1));
        upload("doorbell");
        // The channel is passed as an int extra here, while the stub route below looks it up by
        // the string "1".
        AlarmVoiceListActivity channel = Robolectric.buildActivity(AlarmVoiceListActivity.class,
                new Intent(App.getContext(), AlarmVoiceListActivity.class).putExtra("device_id", "21A0VOICE002")
                        .putExtra("channel_id", 1)).setup().get();
        // The custom voice tab shows the add-from-cloud button only after its voices load, hence
        // the visibility wait.
        channel.findViewById(R.id.tv_custom).performClick();
        View addCloud = channel.findViewById(R.id.event_track_btn_add_cloud);
        waitUntil("custom voices loaded", () -> addCloud.getVisibility() == View.VISIBLE);
        addCloud.performClick();
        // The add-from-cloud button starts a cloud voice list in picking mode; it is built from
        // that intent and awaited until it shows 1 voice.
        RecyclerView rv = listed(nextStarted("cloud voices"), 1);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a row and confirming starts a share service instead of calling the server
        // directly.
        rv.getRootView().findViewById(R.id.btn_add_voice).performClick();
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final.
        Intent[] service = new Intent[1];
        waitUntil("service started", () -> (service[0] = shadowOf(App.getInstance()).getNextStartedService()) != null);
        // Robolectric records started services without running them, so the service is built and
        // its intent handled here by hand.
        Robolectric.buildService(AlarmVoiceShareService.class, service[0]).create().get().onHandleIntent(service[0]);
        waitUntil("voice on the channel", () -> AlarmVoiceRoutes.voicesOf("21A0VOICE002", "1").contains("doorbell.wav"));
        // The picking list closes itself after handing the voice on.
        waitUntil("list closed", () -> ((Activity) rv.getContext()).isFinishing());
    }

    /** A voice picked to add stays picked when the list reloads as the screen comes back. */
    @Test
    public void aPickedVoiceStaysPickedWhenTheScreenComesBack() {
        HomeJobsTest.loggedIn();
        upload("doorbell");
        // The extras open the list in picking mode for an alarm voice, with room for 2 more
        // voices.
        RecyclerView rv = listed(new Intent(App.getContext(), CloudVoiceActivity.class)
                .putExtra("is_share_alarm_voice", true).putExtra("alarm_voice_can_add_num", 2), 1);
        CloudVoiceAdapter adapter = (CloudVoiceAdapter) rv.getAdapter();
        // The picked item object is kept so that a reload can be detected by its replacement.
        CloudVoiceFile picked = adapter.getItem(0);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity screen = (Activity) rv.getContext();
        // Pause then resume mimics leaving the screen and returning, which reloads the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // An identity check: the reload puts new item objects in the adapter, so the first item
        // differs from `picked` once it has happened.
        waitUntil("list reloaded", () -> adapter.getItem(0) != picked);
        // The new item of the same voice must carry over the checked state.
        assertTrue(adapter.getItem(0).isChecked());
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
        // An empty string is the view model's answer when the server has no such file; it means
        // the file was not received.
        assertEquals("", model.receivedFile().getValue());
        // With no file received, the playing animation must stay hidden.
        assertEquals(View.INVISIBLE, transfers.findViewById(R.id.anim_view_audition).getVisibility());
    }

    @Test
    public void aVoiceUploadedWithAnExpiredTokenIsStoredAfterTheRenewal() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // Expiring the tokens makes the upload's first request fail on the token, so only a
        // renewal and a retry can store the voice.
        CloudServer.state().expireAccessTokens();
        upload("doorbell");
        assertEquals(Collections.singleton("doorbell.wav"), CloudVoiceRoutes.uploaded(me.userId));
    }

    /** Adds a voice as CloudVoiceActivity.addVoice starts it; Robolectric can't record, so the file
     *  is placed where the recorder writes it. */
    private static byte[] upload(String name) {
        // The extra opens the add screen in the mode used when it is entered from the cloud voice
        // list.
        Intent add = new Intent(App.getContext(), AlarmVoiceAddActivity.class);
        add.putExtra("enter_from_cloud_voice", true);
        AlarmVoiceAddActivity adding = Robolectric.buildActivity(AlarmVoiceAddActivity.class, add).setup().get();
        ((TextView) adding.findViewById(R.id.alarm_voice_name)).setText(name);
        // The file is written before the confirm, because the confirm reads it from the recorder's
        // output path.
        byte[] wav = writeWav(new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        adding.findViewById(R.id.event_track_btn_confirm).performClick();
        // The add screen finishes only after the upload has returned.
        waitUntil("voice uploaded", adding::isFinishing);
        return wav;
    }

    /** The list of CloudVoiceActivity opened from Mine, laid out once it shows the voices. */
    private static RecyclerView voiceList(int voices) {
        return listed(new Intent(App.getContext(), CloudVoiceActivity.class).putExtra("isFromMine", true), voices);
    }

    /**
     * Builds the list screen from the intent and waits until the adapter holds exactly `voices`
     * items.
     */
    private static RecyclerView listed(Intent intent, int voices) {
        RecyclerView rv = Robolectric.buildActivity(CloudVoiceActivity.class, intent).setup().get()
                .findViewById(R.id.rv_cloud_voice_list);
        waitUntil("voices listed", () -> rv.getAdapter().getItemCount() == voices);
        // A fixed 1080 by 1920 layout creates the view holders that
        // `findViewHolderForAdapterPosition` returns; without it that call gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Long-presses a listed voice and picks an action of its bubble menu. */
    private static void menu(RecyclerView rv, int position, int action) {
        // A long press on the row's item view opens the bubble menu as a popup window.
        rv.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // Robolectric tracks the latest popup window, whose content view holds the menu's actions.
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    /**
     * Reads the file names from the adapter's data in list order, suffix included.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (CloudVoiceFile v : ((CloudVoiceAdapter) rv.getAdapter()).getData()) {
            out.add(v.getFileName());
        }
        return out;
    }

    /**
     * Writes a small fake WAV file and returns its bytes for later comparison with fetched copies.
     */
    private static byte[] writeWav(File file) {
        // The 16 header bytes are copied, and the array is zero-padded to 1040 bytes.
        byte[] wav = Arrays.copyOf("RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 1040);
        // The cast wraps, so index 300 stores 44 and index 256 stores 0.
        for (int i = 16; i < wav.length; i++) {
            wav[i] = (byte) i; // samples of every byte value
        }
        // The recorder's directory may not exist in a fresh test sandbox.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        } catch (IOException e) {
            // Rethrowing as an `AssertionError` fails the test without making callers declare
            // `IOException`.
            throw new AssertionError(e);
        }
        return wav;
    }
}
