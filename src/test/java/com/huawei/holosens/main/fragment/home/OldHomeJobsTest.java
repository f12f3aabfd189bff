/*
 * Drives the older home screen's jobs end to end under Robolectric against the stub cloud. Each
 * test seeds accounts, enterprises, alarms or cameras in the CloudServer state and logs in through
 * OldLoginTest. It then clicks views and builds, by hand, each activity whose Intent nextStarted
 * hands back. The snapshot tests put files under AppConsts.CAPTURE_PATH and delete them before
 * they end. The statistics tests start StatisticMainActivity with their own Intent. waitUntil
 * guards every check that depends on data a screen loads after setup.
 */
package com.huawei.holosens.main.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.file.photo.FilePhotoActivity;
import com.huawei.holosens.main.fragment.home.file.photo.ImageActivity;
import com.huawei.holosens.main.fragment.message.AlarmDetailListActivity;
import com.huawei.holosens.main.fragment.message.AlarmListActivity;
import com.huawei.holosens.main.fragment.home.statistic.StatisticAnalysisActivity;
import com.huawei.holosens.main.fragment.home.statistic.StatisticMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;
import stub.cloud.OnboardRoutes;

/** Screens of the older home: its files, its face alarms, its statistics. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldHomeJobsTest extends AppTestCase {

    /** Logs in to the older main screen and taps the home menu's item. */
    private Intent fromHomeMenu(int item) {
        // The account has to exist on the stub before homeMenu logs in with these same
        // credentials.
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        return homeMenu(this, item);
    }

    /** Logs in as 13800000001 to the older main screen and taps the home menu's item (its own item view). */
    public static Intent homeMenu(AppTestCase test, int item) {
        // The older login returns the Intent that starts the main screen; setup() takes the
        // activity through create, start and resume before the menu is searched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OldLoginTest.login(test, "13800000001", "Passw0rd!")).setup().get();
        GridView[] menu = new GridView[1];
        // The one-element array lets the lambda store the view it found, since a lambda may only
        // capture effectively final locals; polling goes on until the grid exists and has its
        // adapter.
        waitUntil("home menu", () -> (menu[0] = main.findViewById(R.id.gridview)) != null && menu[0].getAdapter() != null);
        // getView with a null convertView inflates a fresh view for that position, and the click
        // runs that view's own listener; in these tests item 2 is the one that starts
        // FileManagerActivity.
        menu[0].getAdapter().getView(item, null, menu[0]).performClick();
        return nextStarted("screen from the home menu");
    }

    @Test
    public void filesCountTheSnapshotsTakenAndOpenThem() throws IOException {
        // createNewFile returns false when the file is already there, so the assertion below also
        // accepts a file that a failed earlier run left behind.
        File snapshot = new File(AppConsts.CAPTURE_PATH, "snap-1.jpg");
        snapshot.getParentFile().mkdirs();
        assertTrue(snapshot.createNewFile() || snapshot.exists());
        Intent intent = fromHomeMenu(2);
        assertEquals(FileManagerActivity.class.getName(), intent.getComponent().getClassName());
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        // Snapshots other screens took count too.
        long taken;
        // walk descends into subdirectories as well, so every regular file under the capture
        // folder is counted; try-with-resources closes the directory stream the walk opens.
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(snapshot.getParentFile().toPath())) {
            taken = all.filter(java.nio.file.Files::isRegularFile).count();
        }
        // The count is shown glued to the unit string, so with one file the expected text is "1"
        // followed by file_photo_unit.
        assertTrue(visibleTexts(files).contains(taken + files.getString(R.string.file_photo_unit)));
        files.findViewById(R.id.file_photo).performClick();
        Intent photosIntent = nextStarted("photos");
        assertEquals(FilePhotoActivity.class.getName(), photosIntent.getComponent().getClassName());
        // The photos list the snapshot, and "No photos" is not shown beside it.
        FilePhotoActivity photos = Robolectric.buildActivity(FilePhotoActivity.class, photosIntent).setup().get();
        GridView grid = photos.findViewById(R.id.asset_grid);
        // The grid must hold exactly as many cells as files were counted, so a file the grid skips
        // or adds twice fails here.
        assertTrue(grid.isShown() && grid.getAdapter().getCount() == taken);
        assertFalse(visibleTexts(photos).contains(photos.getString(R.string.file_no_photo)));
        // The snapshot is removed so later tests count the same folder without it; assertTrue
        // fails the test if the deletion fails.
        assertTrue(snapshot.delete());
    }

    @Test
    public void aSnapshotOpenedFromThePhotosIsTitledWithItsName() throws IOException {
        File first = new File(AppConsts.CAPTURE_PATH, "snap-a.jpg");
        File second = new File(AppConsts.CAPTURE_PATH, "snap-b.jpg");
        first.getParentFile().mkdirs();
        // Two files are needed so that position 1 exists in the grid.
        assertTrue((first.createNewFile() || first.exists()) && (second.createNewFile() || second.exists()));
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, fromHomeMenu(2)).setup().get();
        files.findViewById(R.id.file_photo).performClick();
        FilePhotoActivity photos = Robolectric.buildActivity(FilePhotoActivity.class, nextStarted("photos")).setup().get();
        GridView grid = photos.findViewById(R.id.asset_grid);
        // performItemClick goes to the grid's OnItemClickListener with position 1 and id 1, unlike
        // performClick on the cell.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent open = nextStarted("image");
        // The expected title is read from the second entry of the "urls" extra rather than
        // assumed, because the grid decides the order of the photos.
        String tapped = new File(open.getStringArrayListExtra("urls").get(1)).getName();
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        waitUntil("title of the tapped snapshot", () -> visibleTexts(image).contains(tapped));
        assertTrue(first.delete() && second.delete());
    }

    @Test
    public void faceAlarmsOpenFromTheHomeAndListTheEnterprisesFaceAlarms() {
        CloudState s = CloudServer.state();
        // Unlike fromHomeMenu, this test makes the enterprise itself so that alarms can be
        // attached to it before login.
        CloudState.Enterprise acme = s.addEnterprise("Acme");
        s.join(CloudServer.addAccount("13800000001", "Passw0rd!"), acme, 1);
        // One FACE alarm and one INTELLIGENT alarm; only the first should reach the list.
        OldRoutes.alarm(s, acme, "CAM0001", "Gate camera", "FACE", "FACE_DETECT");
        OldRoutes.alarm(s, acme, "CAM0002", "Yard camera", "INTELLIGENT", "INTRUSION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OldLoginTest.login(this, "13800000001", "Passw0rd!")).setup().get();
        View[] entry = new View[1];
        waitUntil("home", () -> (entry[0] = main.findViewById(R.id.face_alarm)) != null);
        entry[0].performClick();
        Intent intent = nextStarted("alarms");
        // The face alarm entry has to ask the list for FACE alarms only.
        assertEquals("FACE", intent.getStringExtra("alarm_type"));
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class, intent).setup().get();
        RecyclerView list = alarms.findViewById(R.id.alarm_list);
        // A size of exactly 1 shows that the INTELLIGENT alarm was filtered out, not merely that
        // the face alarm arrived.
        waitUntil("alarm listed", () -> alarmsOf(list).size() == 1);
        // getData holds the adapter's beans, so the device name comes from the loaded data and not
        // from a bound row.
        assertEquals("Gate camera", ((AlarmBean) alarmsOf(list).get(0)).getDevice_name());
    }

    /** The alarm detail pages as the list orders them: a swipe to the next page shows the alarm below. */
    @Test
    public void aSwipeToTheNextPageOfAnAlarmShowsTheNextAlarm() {
        CloudState s = CloudServer.state();
        CloudState.Enterprise acme = s.addEnterprise("Acme");
        s.join(CloudServer.addAccount("13800000001", "Passw0rd!"), acme, 1);
        OldRoutes.alarm(s, acme, "CAM0001", "Gate camera", "FACE", "FACE_DETECT");
        OldRoutes.alarm(s, acme, "CAM0002", "Yard camera", "FACE", "FACE_DETECT");
        OldRoutes.alarm(s, acme, "CAM0003", "Door camera", "FACE", "FACE_DETECT");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OldLoginTest.login(this, "13800000001", "Passw0rd!")).setup().get();
        View[] entry = new View[1];
        waitUntil("home", () -> (entry[0] = main.findViewById(R.id.face_alarm)) != null);
        entry[0].performClick();
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class, nextStarted("alarms")).setup().get();
        RecyclerView list = alarms.findViewById(R.id.alarm_list);
        waitUntil("alarms listed", () -> alarmsOf(list).size() == 3);
        // Without a measure and layout pass the RecyclerView creates no child views and
        // getChildCount stays 0, so there would be no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that were laid out are searched; the row that shows Yard camera is clicked
        // through its item_layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains("Yard camera")) {
                list.getChildAt(i).findViewById(R.id.item_layout).performClick();
            }
        }
        AlarmDetailListActivity detail = Robolectric.buildActivity(AlarmDetailListActivity.class, nextStarted("detail")).setup().get();
        // The detail has to show the tapped alarm before the swipe, or a pass could not be told
        // from a page that never moved.
        waitUntil("alarm shown", () -> visibleTexts(detail).contains("Yard camera"));
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // The finger moves from the right edge to the left one, and the pager settles on the next page.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        // Eight moves of a tenth of the width, 10 ms apart, carry the finger from 0.9 of the width
        // down to 0.1 of it.
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        // The finger lifts at 90 ms, at the same x as the last move, so the release adds no extra
        // distance.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        assertEquals(2, pager.getCurrentItem());
        waitUntil("settled", () -> {
            // computeScroll is called on each poll to move the pager's settle animation forward.
            pager.computeScroll();
            return pager.getCurrentItem() == 1;
        });
        // The page the pager settles on must show the next alarm, the one below Yard camera.
        waitUntil("next alarm shown", () -> visibleTexts(detail).contains("Gate camera"));
    }

    // The cast assumes the list's adapter is a BaseQuickAdapter; getData gives the beans it was
    // loaded with.
    private static java.util.List<?> alarmsOf(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The statistics screen, which nothing in the program opens, as the host starts it. */
    @Test
    public void statisticsOpenThePeopleCountingAnalysis() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // The screen is started with an explicit Intent to its class, with no extras.
        StatisticMainActivity statistics = Robolectric.buildActivity(StatisticMainActivity.class,
                new Intent(com.huawei.holosens.App.getContext(), StatisticMainActivity.class)).setup().get();
        statistics.findViewById(R.id.layout_people_statistic).performClick();
        Intent intent = nextStarted("analysis");
        assertEquals(StatisticAnalysisActivity.class.getName(), intent.getComponent().getClassName());
        StatisticAnalysisActivity analysis = Robolectric.buildActivity(StatisticAnalysisActivity.class, intent).setup().get();
        // Its device list (the devices whose people it counts) and today's calendar day.
        androidx.fragment.app.Fragment devices = analysis.getSupportFragmentManager().findFragmentById(R.id.device_list_fragment_container);
        // A view that exists and is not hidden means the device list is open as soon as the
        // analysis starts.
        assertTrue(devices.getView() != null && !devices.isHidden());
        // The expected text is today's date, formatted with the same pattern the analysis is
        // checked to display.
        String today = com.huawei.holosens.utils.DateUtil.getCurrentDate("yyyy年MM月dd日");
        assertTrue(visibleTexts(analysis).contains(today));
    }

    /** A camera checked in the statistics' device list, the second of its group, is the one counted. */
    @Test
    public void aCameraCheckedInTheStatisticsListIsTheOneCounted() {
        CloudState s = CloudServer.state();
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        // Two cameras are made and bound to the account's personal devices, and each gets a name
        // that identifies its row.
        OnboardRoutes.manufacture(s, "CAM0001", "ABCDEF", "Dev1234!", "IPC", 1);
        OnboardRoutes.bindPersonal(s, me, "CAM0001").name = "Gate camera";
        OnboardRoutes.manufacture(s, "CAM0002", "ABCDEG", "Dev1234!", "IPC", 1);
        OnboardRoutes.bindPersonal(s, me, "CAM0002").name = "Yard camera";
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        StatisticMainActivity statistics = Robolectric.buildActivity(StatisticMainActivity.class,
                new Intent(com.huawei.holosens.App.getContext(), StatisticMainActivity.class)).setup().get();
        statistics.findViewById(R.id.layout_people_statistic).performClick();
        StatisticAnalysisActivity analysis = Robolectric.buildActivity(StatisticAnalysisActivity.class, nextStarted("analysis")).setup().get();
        androidx.fragment.app.Fragment devices = analysis.getSupportFragmentManager().findFragmentById(R.id.device_list_fragment_container);
        RecyclerView rv = devices.getView().findViewById(R.id.rv_list);
        // At first only one group row is listed.
        waitUntil("group listed", () -> rv.getAdapter().getItemCount() == 1);
        // laidOut runs first because findViewHolderForAdapterPosition returns only holders that
        // have been laid out; tapping the group row expands it.
        laidOut(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        // Three rows means the group plus the two cameras, so position 2 is the camera bound
        // second, Yard camera.
        waitUntil("cameras listed", () -> rv.getAdapter().getItemCount() == 3);
        laidOut(rv).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check).performClick();
        // btn_live_play confirms the checked camera and closes the list, which the next wait
        // checks.
        devices.getView().findViewById(R.id.btn_live_play).performClick();
        waitUntil("list closed", devices::isHidden);
        // The analysis header names the camera that was checked, not the first camera of the
        // group.
        assertEquals("Yard camera", ((android.widget.TextView) analysis.findViewById(R.id.tv_device_name)).getText().toString());
    }

    // An exact measure at 1080 by 1920 followed by a layout makes the RecyclerView create and bind
    // the holders for rows that fit on screen.
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }
}
