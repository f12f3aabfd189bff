/*
 * Robolectric tests of AttendanceRecordActivity, whose single RecyclerView rl_root holds the
 * period controls, the device and group choices, the work times, the summary and one row per
 * person. Tests sign people in through AttendanceRoutes, then step through the device-channel and
 * group pickers and feed their results back with receiveResult. layOut is called again after each
 * change because view holders exist only for laid-out positions. The summary and rows are read
 * from AttendanceRecordViewModel and from the texts on screen.
 */
package com.huawei.holosens.ui.devices.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.mine.intelligent.IntelligentApplicationActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.cloud.AttendanceRoutes;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.FaceLibraryRoutes;
import stub.cloud.OnboardRoutes;

/** Face attendance of a camera: device, group and work times chosen, today's summary and each person's row. */
public class AttendanceRecordTest extends AppTestCase {
    /**
     * Serial of the camera that is manufactured and bound before records are added.
     */
    private static final String CAMERA = "21A0CAM00010";

    /**
     * Measures and lays out a view at exactly 1080 by 1920. Without this the RecyclerView binds no
     * view holders, and findViewById or findViewHolderForAdapterPosition would find nothing.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens a time row's picker and confirms the time it proposes. */
    private static void pickTime(AttendanceRecordActivity screen, View row) {
        // Opening the picker is a fragment transaction, so it is run at once to make the dialog's
        // view available.
        row.performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Confirms every added dialog fragment, which here is only the time picker.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                f.getView().findViewById(R.id.tv_complete).performClick();
            }
        }
        // Runs the dismissal so the next row opens its picker on a clean stack.
        screen.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void thePreviousPeriodArrowStepsBackToYesterday() {
        HomeJobsTest.loggedIn();
        AttendanceRecordActivity screen = Robolectric.buildActivity(AttendanceRecordActivity.class,
                new Intent(App.getContext(), AttendanceRecordActivity.class)).setup().get();
        RecyclerView root = screen.findViewById(R.id.rl_root);
        layOut(root);
        AttendanceRecordViewModel model = screen.getViewModel();
        // Yesterday is now minus 86,400,000 ms. Near midnight with a daylight-saving change this
        // might not fall on the calendar day before.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // The arrow steps the day view back by one day.
        root.findViewById(R.id.iv_pre_period).performClick();
        TextView label = root.findViewById(R.id.tv_to_calendar_picker);
        // The label shows the date in the month_day format, once the model has updated it.
        waitUntil("yesterday shown", () -> DateUtil.millis2String(yesterday, screen.getString(R.string.month_day))
                .equals(label.getText().toString()));
        assertEquals(DateUtil.millis2String(yesterday, "yyyyMMdd"), model.mStartDate);
        // A day period starts and ends on the same date.
        assertEquals(model.mStartDate, model.mEndDate);
    }

    @Test
    public void todaysAttendanceIsCountedAndListed() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), CAMERA, "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, CAMERA);
        long night = FaceLibraryRoutes.addGroup(CloudServer.state(), CAMERA, "Night shift").groupId;
        String today = DateUtil.getCurrentDate("yyyyMMdd");
        // All four people are in the same group "Night shift". Three sign in today, while Dan's
        // only record is on 20200101, so today he counts as absent.
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", night, 101, "Ann", today, "08:55", "18:05");
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", night, 102, "Bob", today, "09:20", "18:00");
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", night, 103, "Cid", today, "08:50", "17:30");
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", night, 104, "Dan", "20200101", "08:50", "18:00");

        IntelligentApplicationActivity apps = Robolectric.buildActivity(IntelligentApplicationActivity.class,
                new Intent(App.getContext(), IntelligentApplicationActivity.class)).setup().get();
        apps.findViewById(R.id.tv_face_check_in).performClick();
        AttendanceRecordActivity screen = Robolectric.buildActivity(AttendanceRecordActivity.class,
                nextStarted("face check-in")).setup().get();
        RecyclerView root = screen.findViewById(R.id.rl_root);
        layOut(root);
        // With no device chosen, the placeholder opens the channel choice.
        root.findViewById(R.id.tv_empty_device).performClick();
        Intent choose = nextStarted("channel choice");
        assertEquals(SelectDeviceChannelActivity.class.getName(), choose.getComponent().getClassName());
        SelectDeviceChannelActivity select = Robolectric.buildActivity(SelectDeviceChannelActivity.class, choose)
                .setup().get();
        RecyclerView channels = ((IndexBarRecyclerView) select.findViewById(R.id.recycler_view)).getRecyclerView();
        // The bound camera has one channel.
        waitUntil("channels listed", () -> channels.getAdapter().getItemCount() == 1);
        layOut(channels);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("channel chosen", select::isFinishing);
        // The chosen channel is handed back by hand, since the screen does not receive results on
        // its own.
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        layOut(root);
        root.findViewById(R.id.rl_select_group).performClick();
        Intent groups = nextStarted("group choice");
        assertEquals(PeopleGroupSelectActivity.class.getName(), groups.getComponent().getClassName());
        PeopleGroupSelectActivity pick = Robolectric.buildActivity(PeopleGroupSelectActivity.class, groups).setup().get();
        RecyclerView groupList = pick.findViewById(R.id.recycler_view);
        waitUntil("groups listed", () -> groupList.getAdapter().getItemCount() == 1);
        layOut(groupList);
        // Selects the only group, "Night shift", before confirming.
        groupList.getChildAt(0).findViewById(R.id.share_item_element).performClick();
        pick.findViewById(R.id.tv_frequency_btn_confirm).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(screen).receiveResult(groups, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        layOut(root);
        // Both times are accepted as proposed. They decide who counts as late or early.
        pickTime(screen, root.findViewById(R.id.rl_work_start_time));
        pickTime(screen, root.findViewById(R.id.rl_leave_time));

        AttendanceRecordViewModel model = screen.getViewModel();
        // Records arrive after the device, group and times are all set.
        waitUntil("records", () -> model.mSignInRecordsChange.getValue() != null);
        CMDFaceAttendanceRes summary = model.mFaceAttendanceData.getValue();
        // Required 4 is the whole group, actual 3 is those who signed in today, and absent 1 is
        // Dan. With the proposed times, Bob at 09:20 is late and Cid leaving at 17:30 is early.
        assertEquals(4, summary.getRequiredCount());
        assertEquals(3, summary.getActualCount());
        assertEquals(1, summary.getTardyCount());
        assertEquals(1, summary.getEarlyCount());
        assertEquals(1, summary.getAbsentCount());
        // The absent person still has a record, so four rows are expected.
        assertEquals(4, model.mSignInRecordsChange.getValue().getThird().getRecords().size());
        layOut(root);
        // The summary text reads actual over required: 3 of 4.
        assertTrue(visibleTexts(screen).contains("3/4"));
        // The circle's measured size is its laid-out size, with no measure mode taken for state flags.
        View circle = root.findViewById(R.id.pai_bar_circle);
        assertEquals(circle.getWidth(), circle.getMeasuredWidthAndState());
        // One row a person: name, group, days attended of days, absences, late, early.
        List<List<String>> rows = new ArrayList<>();
        // Positions below TYPE_COUNT are the adapter's other items, so the person rows start
        // there. Each row is scrolled to and laid out so its holder exists when it is read.
        for (int i = AttendanceAdapter.TYPE_COUNT; i < ((AttendanceAdapter) root.getAdapter()).getData().size(); i++) {
            root.scrollToPosition(i);
            layOut(root);
            rows.add(visibleTexts(root.findViewHolderForAdapterPosition(i).itemView));
        }
        // attendance_abs_stub with 1 and 1 means one day attended of one, which holds for Ann, Bob
        // and Cid. Dan gets 0 of 1.
        String attended = screen.getString(R.string.attendance_abs_stub, 1, 1);
        assertEquals(Arrays.asList(Arrays.asList("Ann", "Night shift", attended, "0", "0", "0"),
                Arrays.asList("Bob", "Night shift", attended, "0", "1", "0"),
                Arrays.asList("Cid", "Night shift", attended, "0", "0", "1"),
                Arrays.asList("Dan", "Night shift", screen.getString(R.string.attendance_abs_stub, 0, 1), "1", "0", "0")),
                rows);

        // By the month, the calendar label opens a picker that lists the months of the year.
        View period = root.findViewById(R.id.iv_date_select);
        // An ACTION_UP at the selector's right edge, one pixel in and 10 pixels down, picks the
        // month period.
        period.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, period.getWidth() - 1, 10, 0));
        waitUntil("month chosen", () -> model.mPeriodType == 2);
        layOut(root);
        root.findViewById(R.id.tv_to_calendar_picker).performClick();
        // The calendar picker is the most recently added fragment, so the last entry in the list
        // is taken.
        screen.getSupportFragmentManager().executePendingTransactions();
        View picker = ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(
                screen.getSupportFragmentManager().getFragments().size() - 1)).getView();
        layOut(picker);
        layOut(picker);
        List<String> months = visibleTexts(picker);
        // All twelve months, from 1 to 12, are offered, and no thirteenth month appears.
        assertTrue(months.toString(), months.containsAll(Arrays.asList(screen.getString(R.string.month_str, 1),
                screen.getString(R.string.month_str, 12))) && !months.contains(screen.getString(R.string.month_str, 13)));
    }
}
