/*
 * Tests adding defence-plan groups for channel 0 through the plan list and add screens, reading
 * the outcome from the defence-plan document. openAddScreen logs in, opens AlarmPlanConfigActivity
 * with channel_id as a string, taps add and opens the started AlarmPlanAddActivity; the tests then
 * set the day toggles and save. One test writes periods straight into the document to check that a
 * day already holding three periods is disabled on the add screen.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.SmartTaskRoutes;

/** The defence (alarm) plan of a channel: a group added on the add screen, then listed. */
public class AlarmPlanTest extends SmartTaskTestCase {

    /**
     * Shared by the first two tests; it asserts that the add button starts AlarmPlanAddActivity
     * before opening it, so a wrong target fails here.
     */
    private AlarmPlanAddActivity openAddScreen() {
        login();
        Intent intent = new Intent(App.getContext(), AlarmPlanConfigActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", "0");
        AlarmPlanConfigActivity list = open(AlarmPlanConfigActivity.class, intent);
        list.findViewById(R.id.tv_add_alarm_plan).performClick();
        Intent add = nextStarted("add screen");
        assertEquals(AlarmPlanAddActivity.class.getName(), add.getComponent().getClassName());
        return open(AlarmPlanAddActivity.class, add);
    }

    @Test
    public void addedPlanIsSavedAndListed() {
        AlarmPlanAddActivity add = openAddScreen();
        // A new group starts on every day.
        uncheckAllDays(add);
        ((ToggleButton) add.findViewById(R.id.btn_mon)).setChecked(true);
        ((ToggleButton) add.findViewById(R.id.btn_wed)).setChecked(true);
        add.findViewById(R.id.disturb_finish_btn).performClick();
        // The add screen finishes once the save succeeds, so isFinishing is the signal to read the
        // document.
        waitUntil("saved", add::isFinishing);
        JsonArray times = SmartTaskRoutes.document(DEVICE, "0", "defence-plan").getAsJsonArray("defence_times");
        assertEquals(1, times.size());
        // The chosen days are stored as one comma-joined week string, Monday before Wednesday.
        assertEquals("MONDAY,WEDNESDAY", times.get(0).getAsJsonObject().get("week").getAsString());

        Intent intent = new Intent(App.getContext(), AlarmPlanConfigActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", "0");
        AlarmPlanConfigActivity list = open(AlarmPlanConfigActivity.class, intent);
        RecyclerView groups = list.findViewById(R.id.rv_alarm_plan_group);
        // A fresh list screen must show the saved period as exactly one group.
        waitUntil("plan listed", () -> groups.getAdapter().getItemCount() == 1);
    }

    @Test
    public void noDayChosenIsNotSaved() {
        AlarmPlanAddActivity add = openAddScreen();
        uncheckAllDays(add);
        add.findViewById(R.id.disturb_finish_btn).performClick();
        waitUntil("toast", () -> add.getString(R.string.please_select_date).equals(ShadowToast.getTextOfLatestToast()));
        // The refused save leaves defence_times as an empty array, so nothing reached the device.
        assertEquals(0, SmartTaskRoutes.document(DEVICE, "0", "defence-plan").getAsJsonArray("defence_times").size());
    }

    @Test
    public void aDayWithThreePeriodsInAGroupOfSeveralDaysTakesNoNewGroup() {
        login();
        Intent intent = new Intent(App.getContext(), AlarmPlanConfigActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", "0");
        open(AlarmPlanConfigActivity.class, intent);
        // The document is seeded only after the first list has read it, so the route has already
        // created it and add() can write into it.
        waitUntil("plan read", () -> SmartTaskRoutes.document(DEVICE, "0", "defence-plan") != null);
        // The channel already holds three Monday and Wednesday periods, as the add screen saves them.
        JsonArray times = new JsonArray();
        // hour takes 1, 3 and 5, giving 01:00 to 02:00, 03:00 to 04:00 and 05:00 to 06:00; the
        // largest hour written is 6, so a single leading zero keeps the two-digit format.
        for (int hour = 1; hour <= 5; hour += 2) {
            JsonObject period = new JsonObject();
            period.addProperty("start_time", "2024-01-01 0" + hour + ":00:00");
            period.addProperty("end_time", "2024-01-01 0" + (hour + 1) + ":00:00");
            period.addProperty("week", "MONDAY,WEDNESDAY");
            times.add(period);
        }
        SmartTaskRoutes.document(DEVICE, "0", "defence-plan").add("defence_times", times);
        // A second list screen reads the seeded periods; all three share one week string, so they
        // form one group.
        AlarmPlanConfigActivity list = open(AlarmPlanConfigActivity.class, intent);
        RecyclerView groups = list.findViewById(R.id.rv_alarm_plan_group);
        waitUntil("plan listed", () -> groups.getAdapter().getItemCount() == 1);
        list.findViewById(R.id.tv_add_alarm_plan).performClick();
        AlarmPlanAddActivity add = open(AlarmPlanAddActivity.class, nextStarted("add screen"));
        // Monday already holds three periods in this group, so its toggle is disabled; Tuesday
        // holds none and stays enabled.
        assertFalse(add.findViewById(R.id.btn_mon).isEnabled());
        assertTrue(add.findViewById(R.id.btn_tue).isEnabled());
    }

    /**
     * Clears all seven day toggles, because a new group starts with every day checked.
     */
    private static void uncheckAllDays(AlarmPlanAddActivity add) {
        for (int id : new int[]{R.id.btn_mon, R.id.btn_tue, R.id.btn_wed, R.id.btn_thu, R.id.btn_fri,
                R.id.btn_sat, R.id.btn_sun}) {
            ((ToggleButton) add.findViewById(id)).setChecked(false);
        }
    }
}
