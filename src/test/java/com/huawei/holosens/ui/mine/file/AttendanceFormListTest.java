/*
 * Sets up a finished attendance export as the list expects it, a database row moved to state 3 and
 * an empty sheet file in the attendance folder, then opens the list and works its row. opened()
 * waits until the adapter holds one item, row() lays the list out and takes its first child, and
 * rowOperation() long-presses that row and clicks a button in the adapter's popup. The tests cover
 * listing by name, deleting in selection mode, downloading, sharing through a chooser, and
 * refusing a form whose file was deleted. They read the screen's adapter, popupWindow and
 * selectedCount fields directly.
 */
package com.huawei.holosens.ui.mine.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.common.FilePath;
import com.huawei.holosens.data.local.db.dao.ExportTask;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.file.attendance.AttendanceFormListActivity;
import com.huawei.holosens.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The exported attendance forms: listed, deleted, shared; a form whose file is gone is refused. */
public class AttendanceFormListTest extends AppTestCase {
    /**
     * NAME is both the row's name and the sheet's base name. The share and missing-file tests
     * depend on that match.
     */
    private static final String NAME = "Attendance 2026-12-16";

    /** A finished export as ExportService leaves it: its row (state 3) and its sheet. */
    private static File exported() throws IOException {
        // The task is inserted first; updateState then finds it by NAME and sets state 3.
        AppDatabase.getInstance().exportTaskDao().insert(new ExportTask(null, "", "20261216", "20261216", NAME, 5));
        AppDatabase.getInstance().exportTaskDao().updateState(NAME, 3);
        File sheet = new File(FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName()), NAME + ".xlsx");
        // mkdirs runs only when the folder is missing, and the test fails if the folder cannot be
        // made.
        assertTrue(sheet.getParentFile().isDirectory() || sheet.getParentFile().mkdirs());
        // createNewFile returns false if the sheet already exists, which fails the test, so each
        // test needs a fresh sheet.
        assertTrue(sheet.createNewFile());
        return sheet;
    }

    /** The screen as its start(Context) opens it, with its one row listed. */
    private static AttendanceFormListActivity opened() {
        AttendanceFormListActivity screen = Robolectric.buildActivity(AttendanceFormListActivity.class,
                new Intent(App.getContext(), AttendanceFormListActivity.class)).setup().get();
        // The rows load asynchronously, so this waits for exactly one item.
        waitUntil("listed", () -> screen.adapter.getData().size() == 1);
        return screen;
    }

    /** The form's row, laid out as drawn. */
    private static View row(AttendanceFormListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only one form is listed, so its row is the first child.
        return list.getChildAt(0);
    }

    /** Long-clicks the row and clicks one button of its bubble. */
    private static void rowOperation(AttendanceFormListActivity screen, int button) {
        row(screen).performLongClick();
        // The long press must show the popup before its buttons can be reached.
        assertTrue(screen.adapter.popupWindow.isShowing());
        screen.adapter.popupWindow.getContentView().findViewById(button).performClick();
    }

    @Test
    public void anExportedFormIsListedByName() throws IOException {
        exported();
        AttendanceFormListActivity screen = opened();
        assertTrue(visibleTexts(row(screen)).contains(NAME));
    }

    @Test
    public void deletingInSelectionModeRemovesFileAndRow() throws IOException {
        File sheet = exported();
        AttendanceFormListActivity screen = opened();
        screen.findViewById(R.id.event_track_fl_right).performClick();
        row(screen).performClick();
        // One tap in selection mode selects exactly that one row.
        assertEquals(1, screen.selectedCount);
        screen.findViewById(R.id.tv_delete).performClick();
        // The loading dialog is captured right after the tap, so the test can later check that it
        // closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("emptied", () -> screen.adapter.getData().isEmpty());
        assertFalse(sheet.exists());
        // No form file names remain in the export table, so the row was removed from the database
        // too.
        assertTrue(AppDatabase.getInstance().exportTaskDao().getFormFileNames().isEmpty());
        waitUntil("toast", () -> App.getContext().getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("loading closed", () -> !loading.isShowing());
    }

    @Test
    public void downloadingAFormFreesTheScreenOnceSaved() throws IOException {
        exported();
        // The permission is granted up front so the download starts without a permission request.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AttendanceFormListActivity screen = opened();
        rowOperation(screen, R.id.tv_download);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        String saved = App.getContext().getString(R.string.attendance_form_download_success);
        waitUntil("saved", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("loading closed", () -> !loading.isShowing());
    }

    @Test
    public void sharingSendsTheFormsSheet() throws IOException {
        exported();
        AttendanceFormListActivity screen = opened();
        rowOperation(screen, R.id.tv_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.ms-excel", send.getType());
        Uri sheet = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must point at the sheet file made by exported().
        assertTrue(sheet.toString(), sheet.getPath().endsWith("/" + NAME + ".xlsx"));
    }

    @Test
    public void aFormWhoseFileIsMissingIsNotShared() throws IOException {
        // The sheet is deleted but the database row stays, so the form is listed yet has no file.
        assertTrue(exported().delete());
        AttendanceFormListActivity screen = opened();
        rowOperation(screen, R.id.tv_share);
        // The refusal text is formatted with the form's name.
        String refusal = App.getContext().getString(R.string.attendance_form_file_not_exists, NAME);
        waitUntil("refused", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // Null means that no activity was started, so nothing was shared.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
