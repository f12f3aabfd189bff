/*
 * Walks from the face config screen to the mask screen, chooses the mask alarm and saves it. It
 * then reopens the mask screen to see the choice read back from the face-attrs document.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.AnalyticsRoutes;

/** The face task of a channel: the mask alarm chosen on its config screen, saved and read back. */
public class FaceConfigTest extends SmartTaskTestCase {

    @Test
    public void maskAlarmIsSavedAndReadBack() {
        login();
        Intent intent = new Intent(App.getContext(), FaceConfigActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0).putExtra("channel_ability", "face_det,face_mask");
        FaceConfigActivity face = open(FaceConfigActivity.class, intent);
        face.findViewById(R.id.mask_config).performClick();
        Intent maskIntent = nextStarted("mask screen");
        assertEquals(FaceMaskConfigActivity.class.getName(), maskIntent.getComponent().getClassName());

        FaceMaskConfigActivity mask = open(FaceMaskConfigActivity.class, maskIntent);
        RadioButton no = mask.findViewById(R.id.face_mask_no);
        // The no option turning checked is the sign that the stored config has been read, so the
        // choice made next is not the screen's initial state.
        waitUntil("config read", no::isChecked);
        ((RadioButton) mask.findViewById(R.id.face_mask_yes)).setChecked(true);
        mask.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        // The top bar's right action saves, and the screen finishes once the save is answered.
        waitUntil("saved", mask::isFinishing);
        assertTrue(AnalyticsRoutes.document(DEVICE, "0", "face-attrs").get("mask_alarm_condition").getAsBoolean());

        // Reopening with the same intent must show yes checked, read from the stored
        // mask_alarm_condition.
        FaceMaskConfigActivity again = open(FaceMaskConfigActivity.class, maskIntent);
        waitUntil("read back", ((RadioButton) again.findViewById(R.id.face_mask_yes))::isChecked);
    }
}
