package com.huawei.holosens.ui.home.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.LiveOrderTest;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;

/** A span chosen on the download page opened from a camera's view is downloaded by the download service. */
public class DownloadRecordTest extends AppTestCase {

    private LiveBroadActivity live;

    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    @Test
    public void chosenSpanIsQueuedThenItsFileLandsInTheChannelFolder() {
        String day = LocalDate.now().toString();
        LiveOrderTest.bindAndStore("21A0E2W00001", "CODE55", "E20W", 1, "");
        Intent intent = new Intent(App.getContext(), LiveBroadActivity.class);
        intent.putExtra("device_channel_id", "21A0E2W00001/1");
        live = Robolectric.buildActivity(LiveBroadActivity.class, intent).setup().get();
        live.findViewById(R.id.rl_portrait_download).performClick();
        Intent open = nextStarted("download page");
        String channel = open.getStringExtra("channel_name");
        DownloadActivity page = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        waitUntil("day shown", () -> page.mDownloadViewModel.getPlayBackDate().getValue() != null);
        // The device's answer to the page's record query: one record from 08:00 to 09:00.
        page.mDownloadViewModel.setRecords(Record.parse("{\"error\":{\"errorcode\":0},\"result\":{\"records\":[{"
                + "\"begin_time\":\"" + day + " 08:00:00\",\"end_time\":\"" + day + " 09:00:00\",\"file_name\":"
                + "\"r1.mp4\",\"file_size\":1024,\"type\":\"normal\"}]}}"), "21A0E2W00001", 1, channel);
        Record record = page.mDownloadViewModel.getRecordData().getValue().getCleanRecords().get(0);
        // Tapping the record's download mark posts it with its thumbnail.
        ImageView thumb = new ImageView(page);
        thumb.setImageResource(R.mipmap.icon_24px_video_icon_wenjian);
        LiveEventBus.get("add_to_download_queue", Pair.class).post(new Pair<>(thumb, record));
        Intent[] started = new Intent[1];
        waitUntil("service started", () -> (started[0] = shadowOf(App.getInstance()).getNextStartedService()) != null);

        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class,
                new Intent(App.getContext(), DownloadTaskActivity.class)).setup().get();
        waitUntil("task listed", () -> tasks.findViewById(R.id.rv_download_task).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(tasks).containsAll(Arrays.asList(channel, "60'0''/Waiting", day + " 08:00:00", day + " 09:00:00")));

        Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        File saved = new File(DownloadUtils.getSavePath(day, "21A0E2W00001", record.getChannelName()),
                "record_" + day + "-08-00-00_" + day + "-09-00-00.mp4");
        waitUntil("file saved", saved::exists);
        // Once the download is reported complete, the page finds the record's file.
        waitUntil("record downloaded", () -> saved.getAbsolutePath().equals(DownloadUtils.getDownloadFilePath(day,
                "21A0E2W00001", record.getChannelName(), day + " 08:00:00")));
    }
}
