package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Test;
import org.robolectric.Shadows;

import stub.cloud.SmartTaskRoutes;

/** The crowd statistics of a channel: the crowd screen, the drawn regions and lines, and each topic's parameters. */
public class CrowdStatisticsTest extends SmartTaskTestCase {

    /** The crowd screen as the smart-task screen opens it. */
    private CrowdConfigActivity crowdScreen() {
        login();
        Intent intent = new Intent(App.getContext(), SmartTaskActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        SmartTaskActivity tasks = open(SmartTaskActivity.class, intent);
        waitUntil("status", () -> tasks.findViewById(R.id.tv_crowd_switch).getVisibility() == View.GONE);
        tasks.findViewById(R.id.event_track_crowd_layout).performClick();
        Intent crowd = nextStarted("crowd screen");
        assertEquals(CrowdConfigActivity.class.getName(), crowd.getComponent().getClassName());
        return open(CrowdConfigActivity.class, crowd);
    }

    /** Draws the picture as the screen would, then taps it at (x, y). */
    static void tap(View picture, int x, int y) {
        picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void next(Activity screen) {
        screen.findViewById(R.id.event_track_fl_right).performClick();
    }

    @Test
    public void queueStatisticsAreDrawnOnThePictureAndSavedWithTheirParameters() {
        CrowdConfigActivity crowd = crowdScreen();
        waitUntil("switches read", () -> SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue") != null);
        crowd.findViewById(R.id.queue_length_switch).performClick();
        Intent regionIntent = nextStarted("region screen");
        assertEquals("people_queue_get", regionIntent.getStringExtra("method"));
        RegionStatisticsConfigActivity region = open(RegionStatisticsConfigActivity.class, regionIntent);
        View picture = region.findViewById(R.id.invade_area_view);
        waitUntil("config read", () -> region.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE
                && region.getTopBarView().findViewById(R.id.event_track_fl_right).hasOnClickListeners() == false);
        region.findViewById(R.id.btn_add).performClick();
        tap(picture, 10, 10);
        tap(picture, picture.getWidth() - 10, 10);
        next(region);
        Intent paramIntent = nextStarted("queue parameters");
        assertEquals(QueueParamActivity.class.getName(), paramIntent.getComponent().getClassName());
        QueueParamActivity params = open(QueueParamActivity.class, paramIntent);
        ((HoloEditTextLayout) params.findViewById(R.id.et_single_time)).setText("30");
        ((HoloEditTextLayout) params.findViewById(R.id.et_alarm_threshold)).setText("5");
        next(params);
        waitUntil("saved", params::isFinishing);
        JsonObject saved = SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue");
        assertEquals(30, saved.get("single_time").getAsInt());
        assertEquals(5, saved.get("alarm_threshold").getAsInt());
        assertTrue(saved.get("enable").getAsBoolean());
        assertEquals(3, saved.getAsJsonArray("region").get(0).getAsJsonObject().getAsJsonArray("points").size());
        // Back on the crowd screen the queue switch reads as on.
        CrowdConfigActivity again = open(CrowdConfigActivity.class, new Intent(crowd.getIntent()));
        waitUntil("switch on", () -> again.findViewById(R.id.queue_length_switch).isSelected());
        assertFalse(again.findViewById(R.id.line_statistics_switch).isSelected());
    }
}
