package com.huawei.holosens.ui.devices.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;
import com.huawei.holosens.ui.home.HomeJobsTest;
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
import stub.cloud.OnboardRoutes;

/** Face attendance of a camera: device, group and work times chosen, today's summary and records. */
public class AttendanceRecordTest extends AppTestCase {
    private static final String CAMERA = "21A0CAM00010";

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens a time row's picker and confirms the time it proposes. */
    private static void pickTime(AttendanceRecordActivity screen, View row) {
        row.performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                f.getView().findViewById(R.id.tv_complete).performClick();
            }
        }
        screen.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void todaysAttendanceIsCountedAndListed() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), CAMERA, "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, CAMERA);
        String today = DateUtil.getCurrentDate("yyyyMMdd");
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", 7, 101, "Ann", today, "08:55", "18:05");
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", 7, 102, "Bob", today, "09:20", "17:30");
        AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", 7, 103, "Cid", "20200101", "08:50", "18:00");

        AttendanceRecordActivity screen = Robolectric.buildActivity(AttendanceRecordActivity.class,
                new Intent(App.getContext(), AttendanceRecordActivity.class)).setup().get();
        RecyclerView root = screen.findViewById(R.id.rl_root);
        layOut(root);
        root.findViewById(R.id.tv_empty_device).performClick();
        Intent choose = nextStarted("channel choice");
        assertEquals(SelectDeviceChannelActivity.class.getName(), choose.getComponent().getClassName());
        SelectDeviceChannelActivity select = Robolectric.buildActivity(SelectDeviceChannelActivity.class, choose)
                .setup().get();
        RecyclerView channels = ((IndexBarRecyclerView) select.findViewById(R.id.recycler_view)).getRecyclerView();
        waitUntil("channels listed", () -> channels.getAdapter().getItemCount() == 1);
        layOut(channels);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("channel chosen", select::isFinishing);
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        layOut(root);
        root.findViewById(R.id.rl_select_group).performClick();
        Intent groups = nextStarted("group choice");
        assertEquals(PeopleGroupSelectActivity.class.getName(), groups.getComponent().getClassName());
        List<FaceGroup> staff = new ArrayList<>();
        staff.add(new Gson().fromJson("{\"id\":7,\"group_id\":7,\"name\":\"Staff\"}", FaceGroup.class));
        shadowOf(screen).receiveResult(groups, Activity.RESULT_OK,
                new Intent().putExtra("face_group_bean", (java.io.Serializable) staff));

        layOut(root);
        pickTime(screen, root.findViewById(R.id.rl_work_start_time));
        pickTime(screen, root.findViewById(R.id.rl_leave_time));

        AttendanceRecordViewModel model = screen.getViewModel();
        waitUntil("records", () -> model.mSignInRecordsChange.getValue() != null);
        CMDFaceAttendanceRes summary = model.mFaceAttendanceData.getValue();
        assertEquals(3, summary.getRequiredCount());
        assertEquals(2, summary.getActualCount());
        assertEquals(1, summary.getTardyCount());
        assertEquals(1, summary.getEarlyCount());
        assertEquals(1, summary.getAbsentCount());
        assertEquals(3, model.mSignInRecordsChange.getValue().getThird().getRecords().size());
        layOut(root);
        assertTrue(visibleTexts(screen).contains("2/3"));

        // By the month, the calendar label opens a picker that lists the months of the year.
        View period = root.findViewById(R.id.iv_date_select);
        period.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, period.getWidth() - 1, 10, 0));
        waitUntil("month chosen", () -> model.mPeriodType == 2);
        layOut(root);
        root.findViewById(R.id.tv_to_calendar_picker).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        View picker = ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(
                screen.getSupportFragmentManager().getFragments().size() - 1)).getView();
        layOut(picker);
        layOut(picker);
        List<String> months = visibleTexts(picker);
        assertTrue(months.toString(), months.containsAll(Arrays.asList(screen.getString(R.string.month_str, 1),
                screen.getString(R.string.month_str, 12))) && !months.contains(screen.getString(R.string.month_str, 13)));
    }
}
