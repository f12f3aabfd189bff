/*
 * Exercises the older device tab of MainActivity, and the screens it opens, under Robolectric
 * against the stub cloud server. Each test seeds data through CloudServer, OldRoutes or
 * OnboardRoutes. deviceTab then logs in as the manager and opens the tab. Helpers find rows in the
 * tab's DeviceTreeAdapter by device, group or channel name, and drive the listener calls, dialogs
 * and started activities. Results are checked both on screen and in the stub's state. The tab host
 * shadows from OldMainTest are configured so that openTab can click a tab.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.R;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.view.HoloEditTextLayout;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;
import stub.cloud.OldRoutes;
import stub.cloud.OnboardRoutes;

/** The older device tab and the screens it opens on a device of the enterprise. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldDeviceJobsTest extends AppTestCase {
    // Created on first use by enterprise(). Tests that seed devices before calling deviceTab, and
    // deviceTab itself, therefore work on the same enterprise; the field is read directly once it
    // is set.
    private CloudState.Enterprise acme;

    private CloudState.Enterprise enterprise() {
        if (acme == null) {
            acme = CloudServer.state().addEnterprise("Acme");
        }
        return acme;
    }

    /** Logs in as the enterprise's manager, with one camera and one 2-channel NVR, and opens the device tab. */
    private DeviceFragment deviceTab() {
        CloudState s = CloudServer.state();
        enterprise();
        // The enterprise is made through enterprise() first, so a GB28181 device seeded earlier
        // already sits in the enterprise the manager joins.
        s.join(CloudServer.addAccount("13800000001", "Passw0rd!"), acme, 1);
        // The last argument is the channel count. The 2-channel recorder later shows channels
        // named "Hall recorder-1" and "Hall recorder-2" in the tree.
        OldRoutes.addDevice(s, acme, "0", "CAM0001", "Gate camera", "IPC", 1);
        OldRoutes.addDevice(s, acme, "0", "NVR0001", "Hall recorder", "NVR", 2);
        return openTab(OldLoginTest.login(this, "13800000001", "Passw0rd!"));
    }

    /** The older main screen opened with the intent, on its device tab. */
    private static DeviceFragment openTab(Intent intent) {
        // The intent the login started is reused, so MainActivity opens as it would after that
        // login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Clicks the tab view at index 1, the device tab, as a user would.
        main.<TabHost>findViewById(R.id.tabhost).getTabWidget().getChildTabViewAt(1).performClick();
        // A one-element array lets the wait lambda store the fragment it finds, so the method can
        // return it once the wait ends.
        DeviceFragment[] tab = new DeviceFragment[1];
        // Waits both for the fragment to be attached and for its view to exist, because tree() and
        // the other helpers read everything from getView().
        waitUntil("device tab", () -> (tab[0] = (DeviceFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content)) != null && tab[0].getView() != null);
        return tab[0];
    }

    private static DeviceTreeAdapter tree(DeviceFragment tab) {
        return (DeviceTreeAdapter) tab.getView().<RecyclerView>findViewById(R.id.rv_list).getAdapter();
    }

    // Returns the index in the adapter's data list, not the adapter position, skipping group and
    // channel rows. For a missing name it returns -1, which the waits test with >= 0 or < 0.
    private static int rowOf(DeviceTreeAdapter tree, String deviceName) {
        for (int i = 0; i < tree.getData().size(); i++) {
            if (tree.getData().get(i) instanceof DevBean && deviceName.equals(((DevBean) tree.getData().get(i)).getDevice_name())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the tab's tree to list the device, and returns its row. */
    private static int listed(DeviceFragment tab, String deviceName) {
        waitUntil(deviceName + " listed", () -> rowOf(tree(tab), deviceName) >= 0);
        // Looked up again after the wait, since the lambda's result is only a boolean.
        return rowOf(tree(tab), deviceName);
    }

    /** Taps the row's item as the user does, on the laid-out list. */
    private static void tap(DeviceFragment tab, int row) {
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        // Scrolling, then a measure and layout at a fixed 1080x1920 size, makes the list bind view
        // holders, which a test gets no other way.
        list.scrollToPosition(row);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The data index is turned into an adapter position by adding the header count. For
        // example, data row 2 with one header is position 3.
        list.findViewHolderForAdapterPosition(row + tree(tab).getHeaderLayoutCount()).itemView
                .findViewById(R.id.layout_device_item).performClick();
    }

    /** A recorder's channel tapped in the tree plays: its live window connects and shows the first frame. */
    @Test
    public void aTappedChannelOfARecorderOpensLiveViewThatShowsItsFirstFrame() throws InterruptedException {
        DeviceFragment tab = deviceTab();
        tap(tab, listed(tab, "Hall recorder"));
        waitUntil("channels listed", () -> channelRow(tree(tab), "Hall recorder-2") >= 0);
        Thread.sleep(500); // past the tree's double-tap guard
        tap(tab, channelRow(tree(tab), "Hall recorder-2"));
        // Builds the live view from the intent the channel tap started.
        JVMultiPlayActivity live = Robolectric.buildActivity(JVMultiPlayActivity.class, nextStarted("live view")).setup().get();
        android.view.ViewGroup cell = (android.view.ViewGroup) live.<android.view.ViewGroup>findViewById(R.id.play_grid).getChildAt(0);
        android.view.SurfaceView window = (android.view.SurfaceView) cell.getChildAt(0);
        // The fake surface holder never creates a surface by itself. Firing surfaceCreated on
        // every registered callback lets the first cell's window begin playing.
        for (android.view.SurfaceHolder.Callback c : org.robolectric.Shadows.shadowOf(window).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(window.getHolder());
        }
        // The channel's name among the visible texts counts as the sign that the first frame
        // arrived.
        waitUntil("first frame", () -> visibleTexts(live).contains("Hall recorder-2"));
    }

    @Test
    public void theTreeListsTheEnterprisesDevicesUnderItsTopGroup() {
        DeviceFragment tab = deviceTab();
        listed(tab, "Hall recorder");
        // Both seeded devices sit at the top level, so one wait covers the load and the camera is
        // checked directly.
        assertTrue(rowOf(tree(tab), "Gate camera") >= 0);
    }

    @Test
    public void searchFindsADeviceByPartOfItsName() {
        DeviceFragment tab = deviceTab();
        listed(tab, "Gate camera");
        tab.getView().findViewById(R.id.search).performClick();
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                nextStarted("search")).setup().get();
        // The lowercase part "gate" is expected to find "Gate camera", while the recorder must not
        // match.
        search.<android.widget.EditText>findViewById(R.id.name).setText("gate");
        search.findViewById(R.id.search).performClick();
        RecyclerView list = search.findViewById(R.id.search_list);
        waitUntil("found", () -> list.getAdapter().getItemCount() > 0);
        DeviceTreeAdapter found = (DeviceTreeAdapter) list.getAdapter();
        assertTrue(rowOf(found, "Gate camera") >= 0);
        assertEquals(-1, rowOf(found, "Hall recorder"));
    }

    @Test
    public void aNameSearchedAfterARecordersChannelsWereListedFindsThatName() {
        DeviceFragment tab = deviceTab();
        listed(tab, "Gate camera");
        tab.getView().findViewById(R.id.search).performClick();
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                nextStarted("search")).setup().get();
        search.<android.widget.EditText>findViewById(R.id.name).setText("hall");
        search.findViewById(R.id.search).performClick();
        DeviceTreeAdapter found = (DeviceTreeAdapter) search.<RecyclerView>findViewById(R.id.search_list).getAdapter();
        waitUntil("recorder found", () -> rowOf(found, "Hall recorder") >= 0);
        // The listener is called with the data index directly; no laid-out click is needed to
        // expand the recorder.
        found.getListener().onItemClick(rowOf(found, "Hall recorder"));
        waitUntil("channels listed", () -> channelRow(found, "Hall recorder-1") >= 0);
        // The second search runs while the first results still list the recorder's channels, and
        // it must still find the camera.
        search.<android.widget.EditText>findViewById(R.id.name).setText("gate");
        search.findViewById(R.id.search).performClick();
        waitUntil("camera found", () -> rowOf(found, "Gate camera") >= 0);
    }

    @Test
    public void aGroupFoundBySearchOpensWithItsDevices() {
        DeviceFragment tab = deviceTab();
        // The group and its camera are added after the tab loaded. They only become visible
        // through the search's own request.
        String lobby = CloudServer.devices().addOrg(acme, CloudServer.devices().rootOrg(acme).id, "Lobby").id;
        OldRoutes.addDevice(CloudServer.state(), acme, lobby, "CAM0002", "Lobby camera", "IPC", 1);
        listed(tab, "Gate camera");
        tab.getView().findViewById(R.id.search).performClick();
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                nextStarted("search")).setup().get();
        search.<android.widget.EditText>findViewById(R.id.name).setText("lobby");
        search.findViewById(R.id.search).performClick();
        DeviceJobsTest.itemShowing(search.findViewById(R.id.search_list), "Lobby").findViewById(R.id.layout_group_item).performClick();
        // The group's screen, drawn: its devices listed.
        DeviceActivity group = Robolectric.buildActivity(DeviceActivity.class, nextStarted("group")).setup().get();
        DeviceJobsTest.itemShowing(group.findViewById(R.id.rv_list), "Lobby camera");
    }

    @Test
    public void deletingADeviceRemovesItFromTheServer() {
        DeviceFragment tab = deviceTab();
        int row = listed(tab, "Gate camera");
        // onItemDelete opens a confirmation dialog, and its positive button sends the delete.
        tree(tab).getListener().onItemDelete(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("device gone", () -> rowOf(tree(tab), "Gate camera") < 0);
        assertTrue(rowOf(tree(tab), "Hall recorder") >= 0);
        // Checked against the server state: only the recorder's id is left.
        assertEquals(Collections.singleton("NVR0001"), OldRoutes.deviceIds(CloudServer.state(), acme));
    }

    @Test
    public void aMemberAssignedToADeviceGetsThePermissionsSetForThem() {
        CloudState.Account member = CloudServer.addAccount("13800000002", "Passw0rd!");
        DeviceFragment tab = deviceTab();
        // The member joins the enterprise after the tab opened, with role 0, unlike the manager's
        // 1.
        CloudServer.state().join(member, acme, 0);
        moreMenu(tab, "Gate camera", "Assign devices");
        AssignmentListActivity assignment = Robolectric.buildActivity(AssignmentListActivity.class,
                nextStarted("assignment list")).setup().get();
        assignment.findViewById(R.id.tv_add_member).performClick();

        OrganizationTreeActivity members = Robolectric.buildActivity(OrganizationTreeActivity.class,
                nextStarted("members")).setup().get();
        RecyclerView memberRows = members.findViewById(R.id.recycler_view);
        waitUntil("member listed", () -> visibleTexts(memberRows).contains("13800000002"));
        // Members are listed by phone number, so the row is found and tapped by that text.
        clickRow(memberRows, "13800000002");
        // The toast is the sign that the add request answered.
        waitUntil("operator added", () -> ShadowToast.getTextOfLatestToast() != null);

        // Called directly to reload the operator list, since the member was added from another
        // screen.
        assignment.getUserList();
        RecyclerView operators = assignment.findViewById(R.id.member_list);
        waitUntil("operator listed", () -> visibleTexts(operators).contains("13800000002"));
        // The newly added member is the only operator, so the first child row is theirs.
        operators.getChildAt(0).findViewById(R.id.btn_setting).performClick();
        PermissionSettingActivity permissions = Robolectric.buildActivity(PermissionSettingActivity.class,
                nextStarted("permissions")).setup().get();
        permissions.findViewById(R.id.iv_video_playback).performClick();
        // Polls the server's stored role for this member on CAM0001 until the playback tap is
        // reflected there.
        waitUntil("permission stored", () -> "10111".equals(OldRoutes.role(CloudServer.state(), acme, "CAM0001", member.userId)));
    }

    @Test
    public void aDeviceAddedByItsSerialAndCodeIsListedInItsGroup() {
        // Registers a device by serial and code that is not in any enterprise yet.
        // OnboardRoutes.bound returns the enterprise and group once an add binds it.
        OnboardRoutes.manufacture(CloudServer.state(), "CAM0002", "ABC123", "Dev1ce!pw", "IPC", 1);
        DeviceFragment tab = deviceTab();
        listed(tab, "Gate camera");
        tab.getView().findViewById(R.id.tv_add_device).performClick();
        ManualAddDevActivity add = Robolectric.buildActivity(ManualAddDevActivity.class, nextStarted("manual add")).setup().get();
        add.<android.widget.EditText>findViewById(R.id.et_device_sn).setText("CAM0002");
        add.<android.widget.EditText>findViewById(R.id.et_device_code).setText("ABC123");
        add.findViewById(R.id.btn_add).performClick();
        waitUntil("added", add::isFinishing);
        // The add binds the device into the logged-in manager's enterprise.
        assertEquals(acme.enterpriseId, OnboardRoutes.bound("CAM0002").enterpriseId);

        // The group it went into (the enterprise's top one, first in the tree) lists it.
        tree(tab).getListener().onItemClick(0);
        // The new device was given no name, so the tree lists it under its serial.
        listed(tab, "CAM0002");
    }

    /** The scan cell of the tab's add grid; the label is handed in as the decode loop hands it (handleDecode). */
    @Test
    public void aDeviceScannedFromItsLabelIsBoundIntoTheTopGroup() {
        OnboardRoutes.manufacture(CloudServer.state(), "CAM0003", "XYZ789", "Dev1ce!pw", "IPC", 1);
        // The camera permission is granted up front so the tap opens CaptureActivity instead of
        // stopping at a permission request.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        DeviceFragment tab = deviceTab();
        listed(tab, "Gate camera");
        android.widget.GridView grid = tab.getView().findViewById(R.id.gridview);
        // Builds cell 0's view from the grid adapter and clicks it, without laying out the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent scan = nextStarted("scan");
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // Serial and code separated by two spaces are refused: the scan_result_error toast is
        // shown, the screen stays open and nothing is bound.
        capture.handleDecode(new com.google.zxing.Result("CAM0003  XYZ789", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null);
        assertEquals(capture.getString(R.string.scan_result_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!capture.isFinishing() && OnboardRoutes.bound("CAM0003") == null);

        // The same label with a single space is accepted and closes the screen once bound.
        capture.handleDecode(new com.google.zxing.Result("CAM0003 XYZ789", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null);
        waitUntil("bound", capture::isFinishing);
        assertEquals(acme.enterpriseId, OnboardRoutes.bound("CAM0003").enterpriseId);
        // The bound group must be the first row of the tab's tree, the top group.
        assertEquals(((com.huawei.holobase.bean.DevOrgBean) tree(tab).getData().get(0)).getDevice_org_id(), OnboardRoutes.bound("CAM0003").orgId);
    }

    @Test
    public void aDeviceMadeAFavoriteInItsEditScreenShowsOnTheOlderHome() {
        NewDeviceEditActivity edit = editScreen();
        // The edit screen's right button is the favorite button here.
        edit.findViewById(R.id.right_btn).performClick();
        CloudState.Account me = CloudServer.state().account("13800000001");
        // Waits until the server's favorites for this account and enterprise contain the entry
        // "CAM0001/0".
        waitUntil("favorite stored", () -> OldRoutes.favorites(CloudServer.state(), me, acme).contains("CAM0001/0"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(edit, MainActivity.class)).setup().get();
        // The home's label is the my_collect string followed by the count in full-width brackets,
        // so one favorite reads "（1）".
        waitUntil("favorite on the home", () -> visibleTexts(home).contains(home.getString(R.string.my_collect) + "（1）"));
    }

    @Test
    public void aGb28181CamerasEditScreenShowsItsFavoriteButton() {
        // Seeded before deviceTab, through enterprise(), so the same enterprise is the one the
        // manager joins.
        OldRoutes.addGb28181Device(CloudServer.state(), enterprise(), "0", "GB0001", "Dock camera", "IPC", 1);
        DeviceFragment tab = deviceTab();
        moreMenu(tab, "Dock camera", tab.getString(R.string.edit));
        NewDeviceEditActivity edit = Robolectric.buildActivity(NewDeviceEditActivity.class, nextStarted("edit")).setup().get();
        waitUntil("favorite button", () -> edit.getTopBarView().getRightImg().isShown());
    }

    @Test
    public void aGb28181CameraRenamedFromItsMoreMenuKeepsTheNewName() {
        OldRoutes.addGb28181Device(CloudServer.state(), enterprise(), "0", "GB0001", "Dock camera", "IPC", 1);
        DeviceFragment tab = deviceTab();
        moreMenu(tab, "Dock camera", tab.getString(R.string.rename));
        ParameterEditActivity edit = Robolectric.buildActivity(ParameterEditActivity.class, nextStarted("rename")).setup().get();
        edit.<HoloEditTextLayout>findViewById(R.id.device_name).setText("Quay camera");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("renamed", edit::isFinishing);
        // Checked on the server, not on the screen.
        assertEquals("Quay camera", OldRoutes.deviceName(CloudServer.state(), acme, "GB0001"));
    }

    @Test
    public void theRecordStreamChosenInTheVideoSettingsIsStored() {
        DeviceVideoSetActivity video = videoSettings(editScreen());
        video.findViewById(R.id.rl_device_videostream).performClick();
        // The stream choices are dialog rows found by their text. Picking dev_stream_type2 is
        // expected to store "SECONDARY_STREAM_1".
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), video.getString(R.string.dev_stream_type2));
        waitUntil("stream stored", () -> "SECONDARY_STREAM_1".equals(OldRoutes.recordStream(CloudServer.state(), acme, "CAM0001", "0")));
    }

    /** Taps the item of a device's More menu in the device tab. */
    private static void moreMenu(DeviceFragment tab, String device, String item) {
        // onItemEdit on a device row opens its More menu as a dialog, and the item is tapped by
        // its visible text.
        tree(tab).getListener().onItemEdit(listed(tab, device));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** The camera's edit screen, opened from its More menu in the device tab. */
    private NewDeviceEditActivity editScreen() {
        DeviceFragment tab = deviceTab();
        moreMenu(tab, "Gate camera", tab.getString(R.string.edit));
        return Robolectric.buildActivity(NewDeviceEditActivity.class, nextStarted("edit")).setup().get();
    }

    // Returns the video settings screen started from the edit screen's row. A fresh call opens a
    // new screen that reads the values again.
    private static DeviceVideoSetActivity videoSettings(NewDeviceEditActivity edit) {
        edit.findViewById(R.id.rl_device_videoset).performClick();
        return Robolectric.buildActivity(DeviceVideoSetActivity.class, nextStarted("video settings")).setup().get();
    }

    @Test
    public void theCloudKeepTimeSetInTheVideoSettingsIsReadBack() throws InterruptedException {
        NewDeviceEditActivity edit = editScreen();
        videoSettings(edit).findViewById(R.id.rl_device_videotime).performClick();
        DeviceSelectTimeActivity time = Robolectric.buildActivity(DeviceSelectTimeActivity.class, nextStarted("keep time")).setup().get();
        time.<HoloEditTextLayout>findViewById(R.id.dev_group_name).setText("366");
        time.findViewById(R.id.btn_save).performClick();
        // 366 is refused with this toast, since the accepted range is 1 to 365 days. The screen
        // stays open for a second try.
        waitUntil("refused", () -> "Enter a number of days from 1 to 365.".equals(ShadowToast.getTextOfLatestToast()));
        time.<HoloEditTextLayout>findViewById(R.id.dev_group_name).setText("30");
        time.findViewById(R.id.btn_save).performClick();
        waitUntil("keep time saved", time::isFinishing);
        Thread.sleep(500); // past the edit screen's double-tap guard
        // A new settings screen opened after the save shows the value the server returns.
        DeviceVideoSetActivity again = videoSettings(edit);
        waitUntil("keep time read back", () -> "30".contentEquals(again.<android.widget.TextView>findViewById(R.id.textview_time).getText()));
    }

    @Test
    public void anAllDayRecordingPlanChosenInTheVideoSettingsIsReadBack() {
        DeviceVideoSetActivity video = videoSettings(editScreen());
        video.findViewById(R.id.rl_device_videoplayset).performClick();
        DeviceVideoPlayActivity plan = Robolectric.buildActivity(DeviceVideoPlayActivity.class, nextStarted("recording plan")).setup().get();
        plan.findViewById(R.id.btn_add).performClick();
        // Choosing the all-day option is expected to leave exactly one row in the plan.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), plan.getString(R.string.device_video_allplay));
        RecyclerView rows = plan.findViewById(R.id.recycler_view);
        waitUntil("all-day plan read back", () -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aDayDeletedFromTheRecordingPlanKeepsNoneOfItsSections() throws InterruptedException {
        DeviceVideoSetActivity video = videoSettings(editScreen());
        video.findViewById(R.id.rl_device_videoplayset).performClick();
        DeviceVideoPlayActivity plan = Robolectric.buildActivity(DeviceVideoPlayActivity.class, nextStarted("recording plan")).setup().get();
        RecyclerView rows = plan.findViewById(R.id.recycler_view);
        // Adds Monday 8–10, Monday 12–14 and Tuesday 16–18, one row each, for 3 rows. Deleting row
        // 0, a Monday row, must remove both Monday sections and leave only Tuesday, whose
        // day_of_week is 2.
        addSection(plan, R.id.oiv_monday, 8, 1);
        addSection(plan, R.id.oiv_monday, 12, 2);
        addSection(plan, R.id.oiv_tuesday, 16, 3);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The plan list has no headers, so adapter position 0 is data row 0.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        waitUntil("only Tuesday left", () -> rows.getAdapter().getItemCount() == 1
                && ((VideoPlayAdapter) rows.getAdapter()).getItem(0).getDay_of_week() == 2);
    }

    /** Adds a custom two-hour section on one weekday from the plan screen and waits for the plan to list it. */
    private static void addSection(DeviceVideoPlayActivity plan, int day, int fromHour, int rowsAfter) throws InterruptedException {
        Thread.sleep(600); // past the plan screen's double-tap guard
        plan.findViewById(R.id.btn_add).performClick();
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), plan.getString(R.string.device_video_diy));
        Intent addIntent = nextStarted("add section");
        android.os.Parcel parcel = android.os.Parcel.obtain(); // the add page gets its own copy of the plan, as on a device
        addIntent.writeToParcel(parcel, 0);
        // The parcel is rewound before it is read back, or createFromParcel would start at its
        // end.
        parcel.setDataPosition(0);
        DeviceAddPlayActivity add = Robolectric.buildActivity(DeviceAddPlayActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        add.findViewById(day).performClick();
        add.<android.widget.TimePicker>findViewById(R.id.tp_start).setHour(fromHour);
        // The section spans two hours from fromHour; for example 8 gives 8:00 to 10:00.
        add.<android.widget.TimePicker>findViewById(R.id.tp_end).setHour(fromHour + 2);
        add.findViewById(R.id.right_btn).performClick();
        waitUntil("section saved", add::isFinishing);
        // Robolectric does not return the add screen's result to the plan by itself. This hands
        // RESULT_OK back for the started intent, so the plan reloads.
        shadowOf(plan).receiveResult(addIntent, android.app.Activity.RESULT_OK, null);
        RecyclerView rows = plan.findViewById(R.id.recycler_view);
        // rowsAfter is the total row count expected after this section, not how many this call
        // adds.
        waitUntil("section listed", () -> rows.getAdapter().getItemCount() == rowsAfter);
    }

    @Test
    public void aRebootConfirmedOnTheEditScreenClosesItWithSuccess() {
        NewDeviceEditActivity edit = editScreen();
        edit.findViewById(R.id.rl_device_restart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // Both parts are needed: the screen closing alone does not show that the reboot succeeded.
        waitUntil("rebooted", () -> edit.isFinishing()
                && edit.getString(R.string.opration_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean shows(android.widget.ImageView view, int resId) {
        // Compares the resource the drawable was created from. A missing drawable counts as not
        // showing.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    @Test
    public void theOnScreenTextsSwitchedOffOnTheEditScreenStayOff() {
        NewDeviceEditActivity edit = editScreen();
        android.widget.ImageView mark = edit.findViewById(R.id.iv_video_mark);
        // The switch has to show on before it is tapped, so the tap is known to turn it off.
        waitUntil("switch shows on", () -> shows(mark, R.mipmap.ic_switch_on));
        mark.performClick();
        android.widget.TextView turnOff = ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive);
        assertEquals("Turn off", turnOff.getText().toString());
        turnOff.performClick();
        waitUntil("switch shows off", () -> shows(mark, R.mipmap.ic_switch_off));
        // A new edit screen built from the same intent shows what the server returns, not the old
        // screen's state.
        NewDeviceEditActivity again = Robolectric.buildActivity(NewDeviceEditActivity.class, edit.getIntent()).setup().get();
        waitUntil("off read back", () -> shows(again.findViewById(R.id.iv_video_mark), R.mipmap.ic_switch_off));
    }

    @Test
    public void aCameraMovedIntoAGroupAddedWhileMovingIsListedInItAfterTheTabReloads() throws InterruptedException {
        DeviceFragment tab = deviceTab();
        moreMenu(tab, "Gate camera", tab.getString(R.string.move));
        Intent moveIntent = nextStarted("move");
        // The move intent is kept, so its result can be delivered to the tab's activity later.
        DeviceMoveActivity move = Robolectric.buildActivity(DeviceMoveActivity.class, moveIntent).setup().get();
        move.findViewById(R.id.tv_add_group).performClick();
        Intent addIntent = nextStarted("add group");
        GroupAddActivity add = Robolectric.buildActivity(GroupAddActivity.class, addIntent).setup().get();
        add.<HoloEditTextLayout>findViewById(R.id.dev_group_name).setText("Yard");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil("group added", add::isFinishing);
        // Added into the enterprise's top group, which the move screen lists first.
        DeviceTreeAdapter groups = (DeviceTreeAdapter) move.<RecyclerView>findViewById(R.id.recycler_view).getAdapter();
        waitUntil("top group listed", () -> groups.getData().size() > 0);
        // The reload on the result answers before the tap below, so it cannot list the top level again.
        List<?> before = groups.getData();
        // Delivers the add screen's RESULT_OK, which makes the move screen reload its groups.
        shadowOf(move).receiveResult(addIntent, android.app.Activity.RESULT_OK, new Intent());
        // Compares list identity: a new data list object shows that the reload answered.
        waitUntil("top group reloaded", () -> groups.getData() != before);
        // Row 0 is the top group; opening it lists its child groups, among them Yard.
        groups.getListener().onItemClick(0);
        waitUntil("group listed", () -> groupRow(groups, "Yard") >= 0);
        groups.getListener().onItemClick(groupRow(groups, "Yard"));
        waitUntil("group opened", () -> "Yard".contentEquals(move.getTopBarView().getTitle()));
        move.findViewById(R.id.tv_move).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("moved", move::isFinishing);

        // The move's result is handed to the activity hosting the tab, which makes the tab reload.
        // The camera must then be gone from the top level while the recorder stays.
        shadowOf(tab.getActivity()).receiveResult(moveIntent, android.app.Activity.RESULT_OK, null);
        waitUntil("gone from the top", () -> rowOf(tree(tab), "Gate camera") < 0 && rowOf(tree(tab), "Hall recorder") >= 0);
        tree(tab).getListener().onItemClick(0);
        waitUntil("group listed in the tab", () -> groupRow(tree(tab), "Yard") >= 0);
        Thread.sleep(500); // past the tree's double-tap guard
        tree(tab).getListener().onItemClick(groupRow(tree(tab), "Yard"));
        listed(tab, "Gate camera");
    }

    @Test
    public void aGroupRenamedFromTheTreeKeepsTheNewNameOnTheServer() {
        DeviceFragment tab = deviceTab();
        // The stub's group object is kept, so the rename can be checked on the server's own
        // record.
        EnterpriseDevices.Org lobby = CloudServer.devices().addOrg(acme, CloudServer.devices().rootOrg(acme).id, "Lobby");
        listed(tab, "Gate camera");
        tree(tab).getListener().onItemClick(0);
        waitUntil("group listed", () -> groupRow(tree(tab), "Lobby") >= 0);
        // onItemEdit on a group row opens GroupEditActivity directly, not a menu.
        tree(tab).getListener().onItemEdit(groupRow(tree(tab), "Lobby"));
        GroupEditActivity edit = Robolectric.buildActivity(GroupEditActivity.class, nextStarted("rename")).setup().get();
        edit.<HoloEditTextLayout>findViewById(R.id.group_name).setText("Hall");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("renamed", edit::isFinishing);
        assertEquals("Hall", lobby.name);
    }

    // The same search as rowOf, but over group rows, matched by group name.
    private static int groupRow(DeviceTreeAdapter tree, String groupName) {
        for (int i = 0; i < tree.getData().size(); i++) {
            if (tree.getData().get(i) instanceof com.huawei.holobase.bean.DevOrgBean
                    && groupName.equals(((com.huawei.holobase.bean.DevOrgBean) tree.getData().get(i)).getDevice_org_name())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aRecorderWithoutChannelsOpenedInAGroupLeavesTheGroupShown() {
        DeviceFragment tab = deviceTab();
        // A recorder with no channels, placed in the root group.
        OldRoutes.addDevice(CloudServer.state(), acme, CloudServer.devices().rootOrg(acme).id, "NVR0009", "Empty recorder", "NVR", 0);
        listed(tab, "Gate camera");
        tree(tab).getListener().onItemClick(0);
        int row = listed(tab, "Empty recorder");
        // The latest dialog is used as the loading indicator: the tap waits until it has closed.
        waitUntil("loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        tree(tab).getListener().onItemClick(row);
        waitUntil("answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        // After the tap the group must still be shown: the empty recorder is listed and the
        // top-level camera is not.
        assertTrue(rowOf(tree(tab), "Empty recorder") >= 0 && rowOf(tree(tab), "Gate camera") < 0);
    }

    @Test
    public void aChannelLetGoOfInTheRecordersListLeavesItsOtherChannel() {
        DeviceFragment tab = deviceTab();
        tree(tab).getListener().onItemClick(listed(tab, "Hall recorder"));
        waitUntil("channels listed", () -> channelRow(tree(tab), "Hall recorder-2") >= 0);
        // Deleting a channel row needs no confirmation tap, unlike the device deletion above.
        tree(tab).getListener().onItemDelete(channelRow(tree(tab), "Hall recorder-2"));
        waitUntil("channel gone", () -> channelRow(tree(tab), "Hall recorder-2") < 0 && channelRow(tree(tab), "Hall recorder-1") >= 0);
        assertEquals(Collections.singletonList("Hall recorder-1"), OldRoutes.channelNames(CloudServer.state(), acme, "NVR0001"));
    }

    @Test
    public void aGb28181ChannelRenamedFromItsMoreMenuKeepsTheNewName() {
        OldRoutes.addGb28181Device(CloudServer.state(), enterprise(), "0", "GB0002", "Pier recorder", "NVR", 2);
        DeviceFragment tab = deviceTab();
        tree(tab).getListener().onItemClick(listed(tab, "Pier recorder"));
        waitUntil("channels listed", () -> channelRow(tree(tab), "Pier recorder-2") >= 0);
        tree(tab).getListener().onItemEdit(channelRow(tree(tab), "Pier recorder-2"));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.rename));
        ParameterEditActivity edit = Robolectric.buildActivity(ParameterEditActivity.class, nextStarted("rename")).setup().get();
        edit.<HoloEditTextLayout>findViewById(R.id.device_name).setText("East gate");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("renamed", edit::isFinishing);
        // The renamed channel keeps its place, second after the untouched first channel.
        assertEquals(java.util.Arrays.asList("Pier recorder-1", "East gate"),
                OldRoutes.channelNames(CloudServer.state(), acme, "GB0002"));
    }

    /** A HOLO device is renamed through device commands: its info (dev_set_info), then its on-screen name (osd_set_param). */
    @Test
    public void aHoloCameraAndARecordersChannelRenamedFromTheMoreMenuShowTheNewNamesOnTheTree() {
        DeviceFragment tab = deviceTab();
        moreMenu(tab, "Gate camera", tab.getString(R.string.rename));
        // The rename screen is started from the More menu of a device row and saved through
        // rename.
        rename(nextStarted("rename camera"), "Quay camera");
        tree(tab).getListener().onItemClick(listed(tab, "Hall recorder"));
        waitUntil("channels listed", () -> channelRow(tree(tab), "Hall recorder-2") >= 0);
        tree(tab).getListener().onItemEdit(channelRow(tree(tab), "Hall recorder-2"));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.rename));
        rename(nextStarted("rename channel"), "East gate");
        assertEquals(java.util.Arrays.asList("Hall recorder-1", "East gate"), OldRoutes.channelNames(CloudServer.state(), acme, "NVR0001"));

        // A fresh MainActivity loads the tree again, so the new names must come from the server.
        DeviceFragment reopened = openTab(new Intent(com.huawei.holosens.App.getContext(), MainActivity.class));
        listed(reopened, "Quay camera");
        tree(reopened).getListener().onItemClick(listed(reopened, "Hall recorder"));
        waitUntil("renamed channel listed", () -> channelRow(tree(reopened), "East gate") >= 0);
    }

    private static void rename(Intent intent, String name) {
        com.huawei.holosens.main.fragment.NewDeviceEditNameActivity edit = Robolectric.buildActivity(
                com.huawei.holosens.main.fragment.NewDeviceEditNameActivity.class, intent).setup().get();
        edit.<HoloEditTextLayout>findViewById(R.id.dev_name).setText(name);
        // The screen asks the device for its info and on-screen texts as it opens; a save before they
        // came back sends nothing, so the tap is repeated (past the screen's 500 ms guard) until it closes.
        long[] tapped = {0};
        // tapped[0] starts at 0, so the first check taps at once. After that it taps at most every
        // 600 ms until the screen finishes; for example, a tap at t=0 is repeated no sooner than
        // t=601.
        waitUntil(name + " saved", () -> {
            if (!edit.isFinishing() && System.currentTimeMillis() - tapped[0] > 600) {
                tapped[0] = System.currentTimeMillis();
                edit.findViewById(R.id.btn_save).performClick();
            }
            return edit.isFinishing();
        });
    }

    @Test
    public void aBlankNameForAHoloCameraIsRefusedAndNothingIsSent() {
        DeviceFragment tab = deviceTab();
        moreMenu(tab, "Gate camera", tab.getString(R.string.rename));
        com.huawei.holosens.main.fragment.NewDeviceEditNameActivity edit = Robolectric.buildActivity(
                com.huawei.holosens.main.fragment.NewDeviceEditNameActivity.class, nextStarted("rename")).setup().get();
        // Spaces only, which must be refused like an empty name.
        edit.<HoloEditTextLayout>findViewById(R.id.dev_name).setText("   ");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("refused", () -> edit.getString(R.string.input_space_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing());
        // The server still holds the old name, so the refusal sent nothing.
        assertEquals("Gate camera", OldRoutes.deviceName(CloudServer.state(), acme, "CAM0001"));
    }

    /** A recorder the program's requests added to the enterprise is the same device in the older tree. */
    @Test
    public void aChannelOfARecorderAddedThroughTheEnterpriseHomeIsLetGoOfInTheOlderTree() {
        // The recorder is added through the enterprise device list rather than OldRoutes, with
        // enterprise() making sure acme exists.
        CloudServer.devices().addDevice(enterprise(), CloudServer.devices().rootOrg(acme).id, "NVR0002", "Yard recorder", "NVR", true, 2);
        DeviceFragment tab = deviceTab();
        tree(tab).getListener().onItemClick(listed(tab, "Yard recorder"));
        waitUntil("channels listed", () -> channelRow(tree(tab), "Yard recorder-2") >= 0);
        tree(tab).getListener().onItemDelete(channelRow(tree(tab), "Yard recorder-2"));
        waitUntil("channel gone", () -> channelRow(tree(tab), "Yard recorder-2") < 0 && channelRow(tree(tab), "Yard recorder-1") >= 0);
        assertEquals(Collections.singletonList("Yard recorder-1"), OldRoutes.channelNames(CloudServer.state(), acme, "NVR0002"));
    }

    // The same search as rowOf, but over channel rows, matched by channel name.
    private static int channelRow(DeviceTreeAdapter tree, String channelName) {
        for (int i = 0; i < tree.getData().size(); i++) {
            if (tree.getData().get(i) instanceof ChannelBean && channelName.equals(((ChannelBean) tree.getData().get(i)).getChannel_name())) {
                return i;
            }
        }
        return -1;
    }

    /** Opened by the older device edit screen's record-type row, which builds a plain intent. */
    @Test
    public void recordTypesAreListedAndTheBarsBackButtonClosesTheScreen() {
        // Started with no extras.
        RecordTypeActivity types = Robolectric.buildActivity(RecordTypeActivity.class,
                new Intent(com.huawei.holosens.App.getContext(), RecordTypeActivity.class)).setup().get();
        // The list offers three record types.
        assertEquals(3, types.<android.widget.ListView>findViewById(R.id.listview).getAdapter().getCount());
        types.getTopBarView().findViewById(R.id.left_btn).performClick();
        assertTrue(types.isFinishing());
    }

    /** Clicks the view that holds the text (or its nearest clickable parent). */
    private static void clickRow(android.view.View root, String text) {
        android.view.View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
    }

    // Searches depth first in child order and returns the first TextView whose text matches, or
    // null. contentEquals compares the characters, so a styled text still matches.
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
