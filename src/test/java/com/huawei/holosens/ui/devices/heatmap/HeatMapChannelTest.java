/*
 * Runs the heat map from picking a channel to drawing both maps. A one-channel IPC named "Hall" is
 * bound to the logged-in account, and the heat map's select button starts
 * SelectDeviceChannelActivity. The test clicks the only listed channel and hands the chooser's
 * result back to the heat map. It then checks the stored choice, the device name and the offer to
 * enable the heat map task. The space page must then hold its image, and the time page's line
 * chart must fill with 24 entries. page looks up the first child fragment of the tab fragment with
 * the given tag.
 */
package com.huawei.holosens.ui.devices.heatmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The heat map of a channel chosen in SelectDeviceChannelActivity, by space and by time. */
public class HeatMapChannelTest extends SmartTaskTestCase {

    @Test
    public void aChosenChannelShowsItsSpaceAndTimeHeatMaps() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // The device is made with one channel and then bound to the account, so the chooser lists
        // exactly one item.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00007", "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, "21A0CAM00007").name = "Hall";
        HeatMapActivity heatMap = open(HeatMapActivity.class, new Intent(App.getContext(), HeatMapActivity.class));
        heatMap.findViewById(R.id.btn_select_device).performClick();
        Intent selectIntent = nextStarted("channel choice");

        SelectDeviceChannelActivity select = open(SelectDeviceChannelActivity.class, selectIntent);
        RecyclerView list = ((IndexBarRecyclerView) select.findViewById(R.id.recycler_view)).getRecyclerView();
        waitUntil("channels listed", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed size before position 0's holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("channel chosen", select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The chooser's result intent is handed to the heat map against the same request intent it
        // started.
        shadowOf(heatMap).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The choice is kept in LocalStore under heat_map_device as the device id and channel
        // number joined by a slash, here channel 0.
        assertEquals("21A0CAM00007/0", LocalStore.INSTANCE.getString("heat_map_device"));
        assertEquals(View.VISIBLE, heatMap.findViewById(R.id.rl_device_info).getVisibility());
        assertEquals("Hall", ((TextView) heatMap.findViewById(R.id.tv_device_name)).getText().toString());
        // The heat map task is off on the device, so the screen offers to switch it on.
        waitUntil("task state", () -> heatMap.findViewById(R.id.ll_enable_heat_map).getVisibility() == View.VISIBLE);

        // By space: the channel's snapshot with the day's heat drawn over it.
        SpaceHeatMapContentFragment space = (SpaceHeatMapContentFragment) page(heatMap, "space");
        // The space fragment's mHasHeatMapImage flag is read directly as the sign the snapshot
        // with its heat has been drawn.
        waitUntil("space heat map", () -> space.mHasHeatMapImage);

        // By time: the day's heat values as a line.
        heatMap.findViewById(R.id.tv_time_heat_map).performClick();
        // After the time tab is clicked, the whole window is measured and laid out at the list's
        // fixed size before the time page is polled for.
        View root = heatMap.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        waitUntil("time page", () -> page(heatMap, "time") != null);
        LineChart chart = page(heatMap, "time").getView().findViewById(R.id.line_chart);
        // The chart counts as filled when it has data with exactly 24 entries.
        waitUntil("time heat map", () -> chart.getData() != null && chart.getData().getEntryCount() == 24);
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    /**
     * Looks up the tab fragment by its tag and returns its first child fragment, or null while it
     * has none; the tagged fragment itself must already exist.
     */
    private static Fragment page(HeatMapActivity heatMap, String tab) {
        List<Fragment> pages = heatMap.getSupportFragmentManager().findFragmentByTag(tab)
                .getChildFragmentManager().getFragments();
        return pages.isEmpty() ? null : pages.get(0);
    }
}
