/*
 * Runs cloud playback on a camera's live view against stub cloud routes, driving the real activity
 * by clicking its views. Each test binds a camera and stores its channels through
 * LiveOrderTest.bindAndStore, then records time ranges for the current day in the stub. It opens
 * live view with openLive and switches to playback. Player work is asynchronous, so every check
 * after a click polls with waitUntil on the current PlayItem or on the views. The live field is
 * shared between openLive and the @After hook so the activity is always finished.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.LiveRoutes;

/** Playback of a camera's cloud recordings of the day, with speed and a seek back. */
public class CloudPlaybackTest extends AppTestCase {

    private LiveBroadActivity live;

    /** Live view's player threads wait for a surface this host never makes, until the screen finishes. */
    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    /** The camera's live view, opened as its row opens it, once the stream plays. */
    private PlayViewModel openLive(String deviceChannelId) {
        // The extra holds "serial/channel", as in "21A0E2W00001/0".
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        // The provider is scoped to the activity, so it hands back the same view model the screen
        // drives rather than a fresh one.
        PlayViewModel vm = new ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        // Waits for play data and a received key frame, so callers start from a connected stream.
        waitUntil("live", () -> vm.getCurrentPlayData().getValue() != null && current(vm).isIFrameReceive());
        return vm;
    }

    /**
     * Assumes play data is present; callers only use it after openLive has waited for it.
     */
    private PlayItem current(PlayViewModel vm) {
        return vm.getCurrentPlayData().getValue().getCurrentPlayItem();
    }

    @Test
    public void dayRecordsPlayFromTheFirstAtTheChosenSpeedAndSeekBack() {
        String day = LocalDate.now().toString();
        // An E-series camera keeps its recordings in the cloud.
        LiveOrderTest.bindAndStore("21A0E2W00001", "CODE55", "E20W", 1, "");
        // Two one-hour records, 08:00 to 09:00 and 10:00 to 11:00; playback is expected to start
        // at the earlier one.
        LiveRoutes.recordToCloud(CloudServer.state(), "21A0E2W00001", "0", day + " 08:00:00", day + " 09:00:00");
        LiveRoutes.recordToCloud(CloudServer.state(), "21A0E2W00001", "0", day + " 10:00:00", day + " 11:00:00");
        PlayViewModel vm = openLive("21A0E2W00001/0");

        live.findViewById(R.id.tv_playback).performClick();
        // Also waits for the begin time to stop being fixed, so the begin time read below is the
        // one actually playing.
        waitUntil("playing the first record", () -> current(vm).isPlayback() && current(vm).isIFrameReceive()
                && !current(vm).isFixBeginTime());
        assertEquals(live.getString(R.string.live_record_count, day, 2),
                ((TextView) live.findViewById(R.id.tv_record_info)).getText().toString());
        // This same PlayItem is kept and read again after the speed change and the seek, so those
        // changes are checked on it.
        PlayItem playback = current(vm);
        assertEquals(at(day + " 08:00:00"), DateUtil.getDateTimeInLong(playback.getBeginTime()));

        live.findViewById(R.id.tv_speed).performClick();
        waitUntil("speed dialog", () -> speedDialog(live) != null && speedDialog(live).getView() != null);
        speedDialog(live).requireView().findViewById(R.id.tv_speed_2).performClick();
        // Choosing the tv_speed_2 option is expected to set the item's speed value to 1.
        assertEquals(1, playback.getSpeed());

        live.findViewById(R.id.tv_back_ten_seconds).performClick();
        // The seek is asynchronous, so the test first waits for the begin time to move, then
        // checks the exact result: 08:00:00 minus ten seconds is 07:59:50.
        waitUntil("seeked back", () -> DateUtil.getDateTimeInLong(playback.getBeginTime()) != at(day + " 08:00:00"));
        assertEquals(at(day + " 07:59:50"), DateUtil.getDateTimeInLong(playback.getBeginTime()));
    }

    @Test
    public void playbackCalendarMarksTheDayWithCloudRecords() {
        LocalDate day = LocalDate.now();
        LiveOrderTest.bindAndStore("21A0E2W00001", "CODE55", "E20W", 1, "");
        LiveRoutes.recordToCloud(CloudServer.state(), "21A0E2W00001", "0", day + " 08:00:00", day + " 09:00:00");
        PlayViewModel vm = openLive("21A0E2W00001/0");
        live.findViewById(R.id.tv_playback).performClick();
        waitUntil("playing", () -> current(vm).isPlayback() && current(vm).isIFrameReceive());

        live.findViewById(R.id.tv_calendar).performClick();
        List<String> marked = new ArrayList<>();
        // The lambda runs on every poll, so the list is cleared first and stale days from an
        // earlier pass don't count.
        waitUntil("record day marked", () -> {
            marked.clear();
            Fragment dialog = live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog");
            if (dialog != null && dialog.getView() != null) {
                collectMarkedDays(dialog.getView().findViewById(R.id.mcv_picker), marked);
            }
            // Calendar cells show the bare day number, so, for example, the 7th matches "7".
            return marked.contains(String.valueOf(day.getDayOfMonth()));
        });
    }

    @Test
    public void recordSourceSwitchedDuringPlaybackPlaysThatSourcesRecords() {
        String day = LocalDate.now().toString();
        // A camera outside the E series opens playback on its own recordings.
        LiveOrderTest.bindAndStore("21A0CAM00001", "ABC123", "IPC", 1, "");
        // Device recording at 08:00 and cloud recording at 10:00, so the begin time shows which
        // source is playing.
        LiveRoutes.recordOnDevice(CloudServer.state(), "21A0CAM00001", "0", day + " 08:00:00", day + " 09:00:00");
        LiveRoutes.recordToCloud(CloudServer.state(), "21A0CAM00001", "0", day + " 10:00:00", day + " 11:00:00");
        PlayViewModel vm = openLive("21A0CAM00001/0");
        live.findViewById(R.id.tv_playback).performClick();
        waitUntil("device record playing", () -> playingFrom(vm, day + " 08:00:00"));

        // Each click on the source button flips between the two sources, and playback follows the
        // switch both ways.
        live.findViewById(R.id.tv_record_source).performClick();
        waitUntil("cloud record playing", () -> playingFrom(vm, day + " 10:00:00"));
        live.findViewById(R.id.tv_record_source).performClick();
        waitUntil("device record playing again", () -> playingFrom(vm, day + " 08:00:00"));
    }

    private boolean playingFrom(PlayViewModel vm, String time) {
        PlayItem item = current(vm);
        // The begin time must equal the record's start to the millisecond, not just fall inside
        // the record.
        return item.isPlayback() && item.isIFrameReceive() && DateUtil.getDateTimeInLong(item.getBeginTime()) == at(time);
    }

    /** The day numbers that carry a dot, as the calendar draws a marked day. */
    private static void collectMarkedDays(View view, List<String> marked) {
        // Depth-first over the whole view tree, adding a day for each text cell whose spanned text
        // carries a DotSpan.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMarkedDays(((ViewGroup) view).getChildAt(i), marked);
            }
        } else if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), DotSpan.class).length > 0) {
                marked.add(text.toString());
            }
        }
    }

    private static long at(String time) {
        return DateUtil.getDateTimeInLong(time);
    }

    /**
     * Returns the first fragment of the speed dialog's type, or null while it isn't shown, which
     * lets the caller poll for it.
     */
    private static Fragment speedDialog(LiveBroadActivity live) {
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.huawei.holosens.ui.home.live.view.dialog.PlaybackSpeedSelectDialog) {
                return f;
            }
        }
        return null;
    }
}
