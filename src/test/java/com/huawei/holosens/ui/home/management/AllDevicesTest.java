/*
 * Drives the personal home's all-devices screen and its search against the stub cloud. allDevices
 * binds two manufactured cameras to a fresh login, starts the screen through its own start method,
 * builds it from the started intent and waits until both serials render. Each test goes on from
 * that screen, either to a row tap that starts the live view or to the search screen, and checks
 * the next intent or the rendered text. shown lays the window out before reading its text, so list
 * rows exist to be read.
 */
package com.huawei.holosens.ui.home.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** All devices of the account's home, and their search. */
public class AllDevicesTest extends AppTestCase {

    /**
     * Measures the decor view at exactly 1080 by 4000 px and lays it out at that size before
     * collecting its visible texts. A RecyclerView only creates its row views during layout, so
     * without these steps a freshly loaded list would show no rows. The tall height keeps both
     * rows of these tests on screen.
     */
    private static List<String> shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return visibleTexts(root);
    }

    /** The all-devices screen of the home of an account with two cameras, both listed. */
    private static AllDevicesActivity allDevices() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // The two devices have distinct serials and verification codes and are bound to the same
        // account, so the list and the search each have one row to find and one to leave out.
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1));
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0DOOR0002", "ABC124", "Admin1234", "IPC", 1));
        // Its own start method; the home that opens it (GroupFragment's page) has no host in this build.
        AllDevicesActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), me.userId);
        // Robolectric does not launch the started intent; the test builds the activity from it
        // itself.
        Intent next = nextStarted("all devices");
        assertEquals(AllDevicesActivity.class.getName(), next.getComponent().getClassName());
        AllDevicesActivity all = Robolectric.buildActivity(AllDevicesActivity.class, next).setup().get();
        // Polls until both serials render; shown is called in each check, so every poll lays the
        // window out again.
        waitUntil("devices listed", () -> shown(all).contains("21A0CAM00001") && shown(all).contains("21A0DOOR0002"));
        return all;
    }

    @Test
    public void allDevicesOfTheHomeAreListed() {
        AllDevicesActivity all = allDevices();
        // Besides the bare serial, the row also shows the serial through the device_sn_number
        // format string.
        assertTrue(shown(all).contains(all.getString(R.string.device_sn_number, "21A0CAM00001")));
    }

    @Test
    public void aCamerasRowOpensTheLiveViewOfItsChannel() {
        AllDevicesActivity all = allDevices();
        // Taps the door camera's row in the list held inside the index-bar view.
        DeviceJobsTest.itemShowing(((IndexBarRecyclerView) all.findViewById(R.id.index_rv)).getRecyclerView(),
                "21A0DOOR0002").performClick();
        Intent next = nextStarted("live view");
        assertEquals(LiveBroadActivity.class.getName(), next.getComponent().getClassName());
        // The channel extra is the tapped device's serial followed by "/0".
        assertEquals("21A0DOOR0002/0", next.getStringExtra("device_channel_id"));
    }

    @Test
    public void searchOfAllDevicesFindsOneByPartOfItsName() {
        AllDevicesActivity all = allDevices();
        all.findViewById(R.id.iv_search).performClick();
        Intent next = nextStarted("device search");
        assertEquals(SearchAllDevicesActivity.class.getName(), next.getComponent().getClassName());
        SearchAllDevicesActivity search = Robolectric.buildActivity(SearchAllDevicesActivity.class, next).setup().get();
        ((TextView) search.findViewById(R.id.et_search_words)).setText("door");
        // Only the text is set and no search key is pressed, so typing alone has to start the
        // search.
        waitUntil("device found", () -> shown(search).contains("21A0DOOR0002"));
        // The other camera's serial must be absent from the results.
        assertTrue(!shown(search).contains("21A0CAM00001"));
    }
}
