/*
 * Tests sharing a custom alarm voice from channel 1 of a two-channel camera to channel 2, then
 * deleting it from channel 1. The voice is added with AlarmVoiceAddActivity and listed in
 * AlarmVoiceListActivity's custom tab. It is shared through the row's long-press bubble menu,
 * SendVoiceActivity and AlarmVoiceShareService, which the test runs itself. The deletion must
 * empty channel 1 in the stub and in the list, and leave the voice on channel 2.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.mine.cloudvoice.SendVoiceActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import stub.cloud.AlarmVoiceRoutes;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** A custom alarm voice of a channel shared to the device's other channel, then deleted. */
public class AlarmVoiceShareTest extends AppTestCase {
    /**
     * Every intent and every stub lookup in this test uses this camera.
     */
    private static final String CAMERA = "21A0CAM00008";

    /**
     * Builds the intent that opens a voice screen for one channel of the camera.
     */
    private static Intent forChannel(Class<?> screen, int channel) {
        return new Intent(App.getContext(), screen).putExtra("device_id", CAMERA).putExtra("channel_id", channel);
    }

    /**
     * The exact measure and layout let the list create view holders, so a row can be long-pressed.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Long-presses the first voice and picks an action of its bubble menu. */
    private static void bubble(RecyclerView list, int action) {
        // Lays the list out first; findViewHolderForAdapterPosition returns null for rows that
        // were never laid out.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press opens a popup window, and the latest popup is taken as its bubble menu.
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
    }

    @Test
    public void aVoiceIsSharedToAnotherChannelAndDeleted() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // The camera is created with two channels, 1 and 2, so one channel is left to share to.
        OnboardRoutes.manufacture(CloudServer.state(), CAMERA, "ABC123", "Admin1234", "IPC", 2);
        // Binds the camera to the logged-in personal account so the voice screens can reach it.
        OnboardRoutes.bindPersonal(CloudServer.state(), me, CAMERA);
        AlarmVoiceAddActivity add = Robolectric.buildActivity(AlarmVoiceAddActivity.class,
                forChannel(AlarmVoiceAddActivity.class, 1)).setup().get();
        // Switches the add screen to text input before its name and text are filled.
        add.findViewById(R.id.tv_text_input).performClick();
        ((TextView) add.findViewById(R.id.alarm_voice_name)).setText("Gate");
        ((TextView) add.findViewById(R.id.text_input)).setText("Please leave");
        add.findViewById(R.id.event_track_btn_confirm).performClick();
        waitUntil("voice added", add::isFinishing);

        AlarmVoiceListActivity voices = Robolectric.buildActivity(AlarmVoiceListActivity.class,
                forChannel(AlarmVoiceListActivity.class, 1)).setup().get();
        voices.findViewById(R.id.tv_custom).performClick();
        RecyclerView rv = voices.findViewById(R.id.recycler_view);
        // The voice just added is the only custom voice on channel 1.
        waitUntil("custom voices listed", () -> rv.getAdapter().getItemCount() == 1);
        bubble(rv, R.id.bubble_share);
        Intent shareIntent = nextStarted("share screen");
        assertEquals(SendVoiceActivity.class.getName(), shareIntent.getComponent().getClassName());

        SendVoiceActivity share = Robolectric.buildActivity(SendVoiceActivity.class, shareIntent).setup().get();
        RecyclerView channels = ((IndexBarRecyclerView) share.findViewById(R.id.rv_list)).getRecyclerView();
        // The channel the voice is shared from is left out.
        waitUntil("other channels listed", () -> channels.getAdapter().getItemCount() == 1);
        // Selects the one listed channel and finishes, which starts the share service.
        share.findViewById(R.id.cb_select_all).performClick();
        share.findViewById(R.id.event_track_tv_finish).performClick();
        // The share runs in AlarmVoiceShareService, started as the host starts it.
        Intent[] service = new Intent[1];
        // The lambda stores the polled service intent in the array for the next line.
        waitUntil("share service started", () -> (service[0] = shadowOf(App.getInstance()).getNextStartedService()) != null);
        // Runs the share on the test thread; when it returns, the stub has the voice on channel 2.
        Robolectric.buildService(AlarmVoiceShareService.class, service[0]).create().get().onHandleIntent(service[0]);
        waitUntil("voice on the other channel", () -> AlarmVoiceRoutes.voicesOf(CAMERA, "2").contains("Gate.wav"));

        // Deletes through the same list, whose first row is still the shared voice.
        bubble(rv, R.id.bubble_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.event_track_positive).performClick();
        waitUntil("voice deleted", () -> AlarmVoiceRoutes.voicesOf(CAMERA, "1").isEmpty());
        waitUntil("list emptied", () -> ((AlarmVoiceAdapter) rv.getAdapter()).getData().isEmpty());
        // The deletion affected only channel 1; channel 2 still holds exactly the shared file.
        assertEquals(Set.of("Gate.wav"), AlarmVoiceRoutes.voicesOf(CAMERA, "2"));
    }
}
