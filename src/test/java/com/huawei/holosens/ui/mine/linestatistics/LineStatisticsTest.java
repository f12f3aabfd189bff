/*
 * Drives the line statistics screen against the stub analytics routes. Crossings are recorded for
 * channel 0 of DEVICE at noon today, and a channel named Door is handed back as the result of the
 * channel picker. The test then reads each tab page's total and bar chart. One test walks all four
 * period tabs. The other saves the activity state, destroys the activity and restores it, to check
 * that the chosen channel is charted again. login, DEVICE, waitUntil and nextStarted are inherited
 * from the base test classes.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;
import com.huawei.holosens.ui.mine.linestatistics.fragment.DateBaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import stub.cloud.AnalyticsRoutes;

/** People counted across a channel's line, shown as bar charts by day, week, month and year. */
public class LineStatisticsTest extends SmartTaskTestCase {

    @Test
    public void countsAreChartedForEachPeriod() {
        login();
        long now = noon();
        // Two crossings with true and one with false make the total asserted below 2, not 3, so
        // only the true ones count as entering.
        AnalyticsRoutes.addCrossing(DEVICE, "0", now, true);
        AnalyticsRoutes.addCrossing(DEVICE, "0", now, true);
        AnalyticsRoutes.addCrossing(DEVICE, "0", now, false);
        LineStatisticsActivity screen = open(LineStatisticsActivity.class,
                new Intent(App.getContext(), LineStatisticsActivity.class));
        pickDoor(screen);
        assertEquals("Door", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());

        TabLayout tabs = screen.findViewById(R.id.tb_ll_time);
        // Hours of the day, days of the week and of the month, months of the year.
        int[] minBars = {24, 7, 28, 12};
        // Tab 0 is selected when the screen opens, so only later tabs are clicked, and each page's
        // fragment is looked up by the tag "f" plus the tab index.
        for (int tab = 0; tab < 4; tab++) {
            if (tab > 0) {
                tabs.getTabAt(tab).select();
            }
            String tag = "f" + tab;
            // The chart data arrives after a load, so the test polls until the fragment, its chart
            // and the chart's data all exist.
            waitUntil("chart of tab " + tab, () -> {
                DateBaseFragment shown = (DateBaseFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
                return shown != null && shown.mBcLineStatistics != null && shown.mBcLineStatistics.getData() != null;
            });
            DateBaseFragment page = (DateBaseFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
            BarData data = page.mBcLineStatistics.getData();
            assertEquals("entering on tab " + tab, "2", ((TextView) page.getView().findViewById(R.id.total_num)).getText().toString());
            // The check is a minimum, not an exact count, because a month has 28 to 31 days: for
            // example, tab 2 passes with 30 bars as well as 28.
            assertEquals(true, data.getEntryCount() >= minBars[tab]);
        }
    }

    @Test
    public void theKeptChannelIsChartedOnTheRecreatedScreen() {
        login();
        AnalyticsRoutes.addCrossing(DEVICE, "0", noon(), true);
        ActivityController<LineStatisticsActivity> first = Robolectric.buildActivity(LineStatisticsActivity.class,
                new Intent(App.getContext(), LineStatisticsActivity.class)).setup();
        pickDoor(first.get());
        // A count of 1 is confirmed before saving, so the later 2 can only come from a fresh query
        // on the recreated screen.
        waitUntil("count before", () -> "1".equals(dayTotal(first.get())));
        Bundle state = new Bundle();
        // The saved bundle holds the picked channel, and the second crossing is added only after
        // the first screen is destroyed.
        first.saveInstanceState(state).pause().stop().destroy();
        AnalyticsRoutes.addCrossing(DEVICE, "0", noon(), true);
        // The recreated screen charts the channel it kept, on the page that the pager shows.
        ActivityController<LineStatisticsActivity> again = Robolectric.buildActivity(LineStatisticsActivity.class,
                new Intent(App.getContext(), LineStatisticsActivity.class)).setup(state);
        // pickDoor is not called here, so the channel can come only from the restored bundle.
        waitUntil("new count on the shown day page", () -> "2".equals(dayTotal(again.get())));
        again.pause().stop().destroy();
    }

    /**
     * Returns the total on the day page tagged f0, or null while that fragment or its view does
     * not yet exist, so it can be polled without throwing.
     */
    private static String dayTotal(LineStatisticsActivity screen) {
        DateBaseFragment shown = (DateBaseFragment) screen.getSupportFragmentManager().findFragmentByTag("f0");
        return shown == null || shown.getView() == null ? null
                : ((TextView) shown.getView().findViewById(R.id.total_num)).getText().toString();
    }

    /** Noon, on the camera's clock (GMT+8), of the day the phone calls today. */
    private static long noon() {
        // Today's date is taken from the default zone and then set at 12:00:00 in GMT+8, which is
        // 04:00 UTC on that same date, so the crossing falls on one day in both zones.
        Calendar today = Calendar.getInstance();
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.ROOT);
        noon.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
        // Calendar.set leaves the current milliseconds in place, and dividing by 1000 drops them,
        // leaving whole epoch seconds.
        return noon.getTimeInMillis() / 1000;
    }

    /**
     * Clicks device selection and takes the picker intent it started. It answers that intent with
     * RESULT_OK and a Channel for channel 0 of DEVICE named Door under SELECTED_CHANNEL, the way
     * the picker returns a choice.
     */
    private void pickDoor(LineStatisticsActivity screen) {
        screen.findViewById(R.id.btn_select_device).performClick();
        Intent select = nextStarted("channel choice");
        Channel channel = new Channel();
        channel.setParentDeviceId(DEVICE);
        channel.setChannelId("0");
        channel.setChannelName("Door");
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("SELECTED_CHANNEL", channel));
    }
}
