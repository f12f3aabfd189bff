package com.huawei.holosens.ui.devices.smarttask.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;

import stub.cloud.AnalyticsRoutes;

/** The face-snap detection area of a channel: drawn on its snapshot and saved to the device. */
public class FaceDetectionAreaTest extends SmartTaskTestCase {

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

        drawArea(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_region).getVisibility());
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
