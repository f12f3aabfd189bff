package com.huawei.holosens.ui.home.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.LiveOrderTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.LiveRoutes;

/**
 * The download page opened from a camera's view lists the records the camera holds that day; one
 * chosen there is downloaded by the download service.
 */
public class DownloadRecordTest extends AppTestCase {

    private LiveBroadActivity live;

    private DownloadService service;

    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    @Test
    public void cameraRecordsOfTheDayAreListedThenOneIsDownloadedIntoTheChannelFolder() {
        String day = LocalDate.now().toString();
        DownloadActivity page = downloadPageOf("21A0E2W00001", day + " 08:00:00", day + " 09:00:00");
        String channel = page.getIntent().getStringExtra("channel_name");
        // The page asks the camera for the day's records and lists what it holds.
        waitUntil("records listed", () -> page.mDownloadViewModel.getRecordData().getValue() != null);
        List<Record> records = page.mDownloadViewModel.getRecordData().getValue().getCleanRecords();
        assertEquals(1, records.size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.thumb_view).getVisibility());
        Record record = records.get(0);
        assertEquals(day + " 09:00:00", record.getEndTime());
        // The calendar marks the day the camera holds recordings on.
        page.findViewById(R.id.tv_to_calendar_picker).performClick();
        LocalDate today = LocalDate.now();
        waitUntil("day marked", () -> ((PbCalendarData) page.getSupportFragmentManager().findFragmentByTag(
                "CalendarPickDialog").getArguments().getParcelable("data")).hasRecord(1, today.getYear(),
                today.getMonthValue() - 1, today.getDayOfMonth()));
        // A single tap on the drawn record (not in batch mode: its button hidden) downloads it.
        assertEquals(View.GONE, page.findViewById(R.id.btn_count_to_download).getVisibility());
        View hour = DeviceJobsTest.itemShowing(page.findViewById(R.id.rv_thumb), "08:00:00");
        DeviceJobsTest.itemShowing(hour.findViewById(R.id.rv_small_thumb), "08:00:00").performClick();
        Intent[] started = new Intent[1];
        waitUntil("service started", () -> (started[0] = shadowOf(App.getInstance()).getNextStartedService()) != null);

        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class,
                new Intent(App.getContext(), DownloadTaskActivity.class)).setup().get();
        waitUntil("task listed", () -> visibleTexts(tasks).contains(channel));
        assertTrue(visibleTexts(tasks).containsAll(Arrays.asList(channel, "60'0''/Waiting", day + " 08:00:00", day + " 09:00:00")));

        // Held as the host holds a running service: the player events reach it through a weak reference.
        service = Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1).get();
        File saved = new File(DownloadUtils.getSavePath(day, "21A0E2W00001", record.getChannelName()),
                "record_" + day + "-08-00-00_" + day + "-09-00-00.mp4");
        waitUntil("file saved", saved::exists);
        // Once the download is reported complete, the page finds the record's file.
        waitUntil("record downloaded", () -> saved.getAbsolutePath().equals(DownloadUtils.getDownloadFilePath(day,
                "21A0E2W00001", record.getChannelName(), day + " 08:00:00")));
    }

    @Test
    public void cameraWithNoRecordingThatDayShowsTheEmptyState() {
        String yesterday = LocalDate.now().minusDays(1).toString();
        DownloadActivity page = downloadPageOf("21A0E2W00002", yesterday + " 08:00:00", yesterday + " 09:00:00");
        waitUntil("records answered", () -> page.mDownloadViewModel.getRecordData().getValue() != null);
        assertTrue(page.mDownloadViewModel.getRecordData().getValue().getCleanRecords().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ev_play_back).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.thumb_view).getVisibility());
    }

    /** "No longer show" ticked on the long-download warning leaves the query to resume downloads at start on. */
    @Test
    public void theLongDownloadWarningTickedOffLeavesTheResumeQueryOn() {
        String day = LocalDate.now().toString();
        DownloadActivity page = downloadPageOf("21A0E2W00003", day + " 08:00:00", day + " 09:00:00");
        waitUntil("records listed", () -> page.mDownloadViewModel.getRecordData().getValue() != null);
        page.getTopBarView().getRightExtendImage().performClick();
        View hour = DeviceJobsTest.itemShowing(page.findViewById(R.id.rv_thumb), "08:00:00");
        DeviceJobsTest.itemShowing(hour.findViewById(R.id.rv_small_thumb), "08:00:00").performClick();
        waitUntil("record chosen", () -> page.findViewById(R.id.btn_count_to_download).isEnabled());
        page.findViewById(R.id.btn_count_to_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_no_prompt).performClick();
        assertFalse(LocalStore.INSTANCE.getBoolean(LocalStore.NO_MORE_SHOW_DOWNLOAD_TASK, false));
        assertTrue(LocalStore.INSTANCE.getBoolean(LocalStore.NO_MORE_SHOW_DOWNLOAD_LONG_TIME, false));
    }

    /** The download page opened from the view of a bound camera that holds one recording, from start to end. */
    private DownloadActivity downloadPageOf(String serial, String start, String end) {
        LiveOrderTest.bindAndStore(serial, "CODE55", "E20W", 1, "");
        LiveRoutes.recordOnDevice(CloudServer.state(), serial, "0", start, end);
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", serial + "/0");
        live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        live.findViewById(R.id.rl_portrait_download).performClick();
        return Robolectric.buildActivity(DownloadActivity.class, nextStarted("download page")).setup().get();
    }
}
