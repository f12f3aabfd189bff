package com.huawei.holosens.ui.devices.smarttask.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;

import stub.cloud.AnalyticsRoutes;

/** The face-snap detection area of a channel: drawn on its snapshot and saved to the device. */
public class FaceDetectionAreaTest extends SmartTaskTestCase {

    /** A tap on the area view, which the screen then draws again as a frame would. */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aDrawnAreaIsSavedAndTurnsDetectionOn() {
        login();
        // As FaceConfigActivity opens it for the face-snap area.
        Intent intent = new Intent(App.getContext(), FacedetectionConfigActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0)
                .putExtra("title", App.getContext().getString(R.string.face_snap));
        FacedetectionConfigActivity screen = open(FacedetectionConfigActivity.class, intent);
        waitUntil("config read", () -> AnalyticsRoutes.document(DEVICE, "0", "face-detection") != null);
        long read = System.currentTimeMillis();
        waitUntil("answer handled", () -> System.currentTimeMillis() - read > 500);

        screen.findViewById(R.id.btn_add).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_region).getVisibility());
        // The screen is laid out at the display's size, as the host does; a new area starts with
        // one point at its centre and each tap adds one.
        int w = App.getContext().getResources().getDisplayMetrics().widthPixels;
        int h = App.getContext().getResources().getDisplayMetrics().heightPixels;
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        View area = screen.findViewById(R.id.invade_area_view);
        area.draw(new Canvas(Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(area, w / 8, area.getHeight() / 8);
        tap(area, w * 7 / 8, area.getHeight() / 8);
        tap(area, w * 7 / 8, area.getHeight() * 7 / 8);
        screen.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("saved", screen::isFinishing);

        JsonObject saved = AnalyticsRoutes.document(DEVICE, "0", "face-detection");
        assertTrue(saved.get("enable").getAsBoolean());
        JsonObject region = saved.getAsJsonArray("region").get(0).getAsJsonObject();
        assertEquals(4, region.get("point_cnt").getAsInt());
        // Device coordinates span 0..65535 across the picture: the centre point and the last tap.
        JsonObject centre = region.getAsJsonArray("points").get(0).getAsJsonObject();
        assertEquals(32767, centre.get("x").getAsInt(), 300);
        assertEquals(57343, region.getAsJsonArray("points").get(3).getAsJsonObject().get("x").getAsInt(), 300);
        assertEquals(1, region.get("index").getAsInt());
    }
}
