/*
 * Exercises live view features on one connected camera, driven through the real activity and stub
 * routes. connected binds the camera with the given abilities, opens live view on channel 0 and
 * waits for the first key frame. It then returns the current PlayItem and keeps both the activity
 * and its view model in fields. Each test clicks a control and polls that PlayItem, the stub's
 * recorded commands, files on disk or the channel database for the effect.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.live.bean.PlayItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import stub.cloud.LiveRoutes;

/** Live view of a connected camera: PTZ, snapshot and recording, talk, definition. */
public class LivePlayTest extends AppTestCase {

    private LiveBroadActivity live;
    /**
     * The activity's own view model, taken from a provider scoped to the activity.
     */
    private PlayViewModel vm;

    /** Live view's player threads wait for a surface this host never makes, until the screen finishes. */
    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    /** Opens live view on the camera's channel and waits for its first key frame. */
    private PlayItem connected(String abilities) {
        LiveOrderTest.bindAndStore("21A0CAM00001", "ABC123", "IPC", 1, abilities);
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", "21A0CAM00001/0");
        live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        vm = new ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        waitUntil("first key frame", () -> vm.getCurrentPlayData().getValue() != null
                && vm.getCurrentPlayData().getValue().getCurrentPlayItem().isIFrameReceive());
        return vm.getCurrentPlayData().getValue().getCurrentPlayItem();
    }

    @Test
    public void ptzControlMovesTheCameraWhileHeld() {
        // The "ptz" ability lets the camera accept pan-tilt commands.
        PlayItem item = connected("ptz");
        live.findViewById(R.id.rl_portrait_cloud).performClick();
        waitUntil("ptz opened", item::isPtzOpening);
        View up = live.findViewById(R.id.tv_ptz_up);
        long now = SystemClock.uptimeMillis();
        // Press and release are sent 300 ms apart; the stub records one start and one stop
        // command, each prefixed with the channel id.
        up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitUntil("move sent", () -> LiveRoutes.ptzCommands().size() == 1);
        up.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil("stop sent", () -> LiveRoutes.ptzCommands().size() == 2);
        assertEquals(Arrays.asList("21A0CAM00001/0 ptz_move_start", "21A0CAM00001/0 ptz_move_stop"),
                LiveRoutes.ptzCommands());
    }

    @Test
    public void snapshotAndRecordingLandInTheAlbumFolders() {
        PlayItem item = connected("");
        live.findViewById(R.id.rl_portrait_shot).performClick();
        // capture returns the snapshot's path, and the file must not be empty.
        String shot = vm.capture();
        assertTrue(shot, new File(shot).length() > 0);

        // The record button toggles: the first click starts recording and the second stops it,
        // after which the recorded file must hold data.
        live.findViewById(R.id.rl_portrait_record).performClick();
        waitUntil("recording", item::isRecording);
        String video = item.getRecordName();
        live.findViewById(R.id.rl_portrait_record).performClick();
        waitUntil("recording stopped", () -> !item.isRecording());
        assertTrue(video, new File(video).length() > 0);
    }

    @Test
    public void talkStartsAnIntercomWithTheCamera() {
        // The "talk" ability lets the intercom start, which also shows the talk button as
        // selected.
        PlayItem item = connected("talk");
        live.findViewById(R.id.rl_portrait_speak).performClick();
        waitUntil("calling", item::isCalling);
        assertTrue(live.findViewById(R.id.rl_portrait_speak).isSelected());
    }

    @Test
    public void switchingDefinitionReconnectsOnTheOtherStreamAndRemembersIt() {
        PlayItem item = connected("");
        int before = item.getStream();
        live.findViewById(R.id.tv_definition).performClick();
        // The current item is read again after the click, so its stream differs from the one read
        // before.
        PlayItem now = vm.getCurrentPlayData().getValue().getCurrentPlayItem();
        assertNotEquals(before, now.getStream());
        waitUntil("reconnected", () -> vm.getCurrentPlayData().getValue().getCurrentPlayItem().isIFrameReceive());
        // The stream choice is stored per channel as "stream/definition".
        assertEquals(now.getStream() + "/" + now.getDefinition(),
                AppDatabase.getInstance().getChannelDao().getStreamType("21A0CAM00001/0"));
    }
}
