package com.huawei.holosens.ui.devices.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.common.FilePath;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.ExportTask;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceDevice;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceGroup;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.mine.file.attendance.AttendanceFormListActivity;
import com.huawei.holosens.utils.AppUtils;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.cloud.AttendanceRoutes;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The attendance page exports more records than it has loaded: ExportService fetches them all into a sheet. */
public class AttendanceExportTest extends AppTestCase {
    private static final String CAMERA = "21A0CAM00010";

    /** Signs in the given number of people today, opens the day page of the rule and exports it. */
    private static List<String> exported(int people) {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), CAMERA, "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, CAMERA);
        // The rule its host page would hold: the camera's channel 0, group 7, 09:00-18:00.
        Device device = new Device();
        device.setDeviceId(CAMERA);
        Channel channel = new Channel();
        channel.setChannelId("0");
        channel.setParentDeviceId(CAMERA);
        AttendanceDevice attendanceDevice = new AttendanceDevice(device);
        attendanceDevice.setChannels(Collections.singletonList(channel));
        AttendanceRuleBean rule = new AttendanceRuleBean();
        rule.setDevice(attendanceDevice);
        List<AttendanceGroup> groups = new ArrayList<>();
        FaceGroup staff = FaceGroup.newInstance(7, "Staff");
        staff.setId(7);
        groups.add(new AttendanceGroup(staff, new ArrayList<>(), "", true));
        rule.setGroups(groups);

        AttendanceRecordActivity screen = Robolectric.buildActivity(AttendanceRecordActivity.class,
                new Intent(App.getContext(), AttendanceRecordActivity.class)).setup().get();
        // As IntelliAppFragmentAdapter makes its first page (day).
        AttendanceContentFragment page = new AttendanceContentFragment(5);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Today as the page asks for it.
        for (int i = 0; i < people; i++) {
            AttendanceRoutes.signIn(CloudServer.state(), CAMERA, "0", 7, 100 + i, "P" + i, page.startDate, "08:55", "18:05");
        }
        screen.getViewModel().rule.setValue(rule);
        waitUntil("first page", () -> page.getView().findViewById(R.id.tv_export).isClickable());

        page.getView().findViewById(R.id.tv_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The page's own export stores its task off the main thread.
        waitUntil("task stored", () -> !AppDatabase.getInstance().exportTaskDao().getFormFileNames().isEmpty());
        List<String> names = AppDatabase.getInstance().exportTaskDao().getFormFileNames();
        assertEquals(1, names.size());
        return names;
    }

    @Test
    public void unloadedRecordsAreExportedByTheService() throws Exception {
        List<String> names = exported(12);

        // The host runs the enqueued work (task id under "data") off the main thread.
        ExportService service = Robolectric.buildService(ExportService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleWork(new Intent().putExtra("data", names.get(0))));
        worker.start();
        waitUntil("export done", () -> !worker.isAlive());
        ExportTask task = AppDatabase.getInstance().exportTaskDao().getByFormFileName(names.get(0));
        assertEquals(3, task.getState());
        File sheet = new File(FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName()),
                names.get(0) + ".xlsx");
        assertTrue(sheet.exists());
        try (XSSFWorkbook book = new XSSFWorkbook(sheet)) {
            // A title row and a header row, then one row a person.
            assertEquals(2 + 12, book.getSheetAt(0).getPhysicalNumberOfRows());
            // The first person's sign-in time on the sign record sheet (an absence reads "-- --").
            assertEquals("08:55", String.valueOf(book.getSheetAt(1).getRow(3).getCell(2)));
        }
    }

    /** All records loaded: the page writes the sheet itself, where the form list finds it. */
    @Test
    public void loadedRecordsAreExportedOnThePageAmongTheForms() {
        String name = exported(2).get(0);
        waitUntil("sheet written", () -> AppDatabase.getInstance().exportTaskDao().getByFormFileName(name).getState() == 3);
        AttendanceFormListActivity forms = Robolectric.buildActivity(AttendanceFormListActivity.class,
                new Intent(App.getContext(), AttendanceFormListActivity.class)).setup().get();
        waitUntil("form listed", () -> forms.adapter.getData().size() == 1);
        forms.shareForms(forms.adapter.getData());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(forms).getNextStartedActivity().getAction());
    }
}
