/*
 * Opens ParkingConfigActivity with alarm parameters passed as a JSON extra, saves them, and checks
 * both the result intent and the common alarm document. It also checks that a missing extra closes
 * the screen with a data error toast.
 */
package com.huawei.holosens.ui.devices.smarttask.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.SmartTaskRoutes;

/** The parking task's parameters: saved to the device, and a start without them refused. */
public class ParkingConfigTest extends SmartTaskTestCase {

    /**
     * Builds the intent ParkingConfigActivity reads; a null argument leaves perimeter_data null,
     * which the second test relies on.
     */
    private static Intent intent(String perimeterData) {
        // ParkingConfigActivity.start passes the fetched alarm parameters as JSON.
        return new Intent(App.getContext(), ParkingConfigActivity.class)
                .putExtra("perimeter_data", perimeterData).putExtra("device_id", DEVICE)
                .putExtra("channel_id", 0).putExtra("firmware", "SDC 11.0.0");
    }

    @Test
    public void parkingParametersAreSaved() {
        login();
        // The JSON carries alarm type 9, sensitivity 60, a remain time of 120 and one area of
        // three points.
        ParkingConfigActivity parking = open(ParkingConfigActivity.class, intent(
                "{\"alarmType\":9,\"sensitivity\":60,\"ulRemainTime\":120,\"areas\":{\"areaNum\":1,\"area\":[{\"index\":1,"
                        + "\"pointNum\":3,\"point\":[{\"x\":0,\"y\":0},{\"x\":90,\"y\":0},{\"x\":90,\"y\":90}]}]}}"));
        parking.getTopBar().findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("saved", parking::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(parking).getResultCode());
        // The result intent hands back the alarm type from the JSON, so 9 returns under
        // alarm_type.
        assertEquals(9, shadowOf(parking).getResultIntent().getIntExtra("alarm_type", 0));
        // The sensitivity of 60 reaches the SDC_PERIMETRE_COMMON_ALARM_PARA document unchanged.
        assertEquals(60, SmartTaskRoutes.document(DEVICE, "0", "SDC_PERIMETRE_COMMON_ALARM_PARA")
                .get("sensitivity").getAsInt());
    }

    @Test
    public void withoutParametersTheScreenCloses() {
        // No login is done: isFinishing is already true right after open, so the screen closes
        // while it is being set up.
        ParkingConfigActivity parking = open(ParkingConfigActivity.class, intent(null));
        assertTrue(parking.isFinishing());
        waitUntil("toast", () -> parking.getString(R.string.data_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
