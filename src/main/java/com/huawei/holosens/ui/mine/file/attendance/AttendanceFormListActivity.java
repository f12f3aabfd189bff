/*
 * Lists exported attendance spreadsheet forms from an observed database query and lets the user
 * share them, save them to public storage or delete them. Each can be done for one row through the
 * adapter's operation listener, or in bulk for the adapter's selected items through the bottom
 * buttons of a selection mode. The top bar enters and leaves that mode, and each finished share,
 * download or delete leaves it again. Download and delete run on the thread pool under the busy
 * flag, then return to the UI thread to clear it, dismiss the loading dialog and report. Download
 * first passes a storage permission check, and pendingForms carries the list across that request.
 */
package com.huawei.holosens.ui.mine.file.attendance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.FilePath;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.model.AttendanceFormNameState;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class AttendanceFormListActivity extends BaseActivity {

    /**
     * Mirrors the adapter's edit mode; both are set and cleared together in enterSelectionMode and
     * exitSelectionMode.
     */
    public boolean editMode;
    /**
     * True while a download or delete task is running, so a second one is ignored until the first
     * has reported back on the UI thread.
     */
    public boolean busy;
    /**
     * Last selection count reported by the adapter, used to detect when the count crosses zero;
     * starts at 0 to match the disabled buttons set in initViews.
     */
    public int selectedCount;
    public RecyclerView recyclerView;
    public RelativeLayout operationLayout;
    public TextView shareText;
    public TextView downloadText;
    public TextView deleteText;
    public CheckBox cbAll;
    public Drawable shareIcon;
    public Drawable shareDisabledIcon;
    public Drawable downloadIcon;
    public Drawable downloadDisabledIcon;
    public Drawable deleteIcon;
    public Drawable deleteDisabledIcon;
    public TipDialog failureDialog;
    public AttendanceFormListAdapter adapter;
    /**
     * Holds the list to download while the storage permission request is pending, so
     * onPermissionsGranted can resume with the same forms.
     */
    public List<AttendanceFormNameState> pendingForms;

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, AttendanceFormListActivity.class));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // 123 is the storage permission request made before downloading
        if (requestCode == 123) {
            downloadToDevice(pendingForms);
        }
    }

    /**
     * Runs each time the observed query delivers a list; the "choose" text is greyed out when
     * there is nothing to select.
     */
    private void updateList(List<AttendanceFormNameState> formList) {
        adapter.setList(formList);
        getTopBar().setRightTextColor(ArrayUtil.isEmpty(formList) ? R.color.search_specific_hint : R.color.black);
    }

    public final void initViews() {
        setupTopBar();
        recyclerView = findViewById(R.id.recycler_view);
        operationLayout = findViewById(R.id.rl_operation);
        shareText = findViewById(R.id.tv_share);
        downloadText = findViewById(R.id.tv_download);
        deleteText = findViewById(R.id.tv_delete);
        loadIcons();
        // The bottom buttons start disabled because nothing is selected yet; the selection
        // listener enables them later.
        shareText.setClickable(false);
        downloadText.setClickable(false);
        deleteText.setClickable(false);
        setupRecyclerView();
    }

    public final void setupTopBar() {
        TopBarLayout topBar = getTopBar();
        topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.attendance_form, this);
        // Starts in the hint color; updateList switches it to black once the list has entries.
        topBar.setRightText(getString(R.string.choose), R.color.search_specific_hint);
        cbAll = topBar.getCbAll();
        cbAll.setText(R.string.choose_all);
        // The drawable needs bounds from loadDrawable because setCompoundDrawables draws with the
        // drawable's own bounds.
        Drawable cbDrawable = loadDrawable(R.drawable.selector_checkbox_round);
        cbAll.setCompoundDrawables(cbDrawable, null, null, null);
        cbAll.setPadding(0, 0, ResUtils.getDimensionPixelSize(R.dimen.dp_16), 0);
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new AttendanceFormListAdapter(activity);
        // Row actions act on one item by wrapping it in a singleton list: 0 shares, 1 downloads
        // (through the permission check) and 2 deletes; any other type is ignored.
        adapter.setOperationListener((type, data) -> {
            if (type == 0) {
                shareForms(Collections.singletonList(data));
            } else if (type == 1) {
                requestDownload(Collections.singletonList(data));
            } else if (type == 2) {
                deleteForms(Collections.singletonList(data));
            }
        });
        // The buttons are only restyled when the count crosses zero, for example 0 to 2 enables
        // them and 1 to 0 disables them, while 2 to 3 changes nothing.
        adapter.setSelectionListener(selected -> {
            if (selectedCount == 0 && selected > 0) {
                setOperationButtonsEnabled(true);
            }
            if (selectedCount > 0 && selected == 0) {
                setOperationButtonsEnabled(false);
            }
            selectedCount = selected;
            // "Select all" stays checked only while every row is selected, so with 3 rows a count
            // of 3 checks it and 2 clears it.
            cbAll.setChecked(selected == adapter.getData().size());
        });
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.svg_empty_view_margin_top_30_percent);
    }

    public final void loadIcons() {
        shareIcon = loadDrawable(R.drawable.svg_icon_share_24dp);
        shareDisabledIcon = loadDrawable(R.drawable.svg_icon_share_24dp_disable);
        downloadIcon = loadDrawable(R.drawable.svg_icon_download_24dp);
        downloadDisabledIcon = loadDrawable(R.drawable.svg_icon_download_24dp_disable);
        deleteIcon = loadDrawable(R.drawable.svg_icon_delete_24dp);
        deleteDisabledIcon = loadDrawable(R.drawable.svg_icon_delete_24dp_disable);
    }

    public final void bindClickListeners() {
        cbAll.setOnClickListener(this);
    }

    public final void observeForms() {
        // Observed with this activity as lifecycle owner, so updates stop once the activity is
        // destroyed.
        AppDatabase.getInstance().exportTaskDao().getFormFileNameStates().observe(this, this::updateList);
    }

    /**
     * setCompoundDrawables draws nothing for a drawable with empty bounds, so each icon here gets
     * its intrinsic size as bounds.
     */
    @NonNull
    public final Drawable loadDrawable(@DrawableRes int resId) {
        Drawable drawable = getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public final void handleBackAction() {
        if (editMode) {
            exitSelectionMode();
        } else {
            finish();
        }
    }

    /**
     * Does nothing on an empty list, so selection mode is never shown without rows to pick.
     */
    public final void enterSelectionMode() {
        if (adapter.getData().size() == 0) {
            return;
        }
        editMode = true;
        TopBarLayout topBar = getTopBar();
        topBar.setLeftButtonRes(R.drawable.ic_icon_24px_common_icon_close);
        topBar.getRightText().setVisibility(View.GONE);
        cbAll.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
        adapter.enterEditMode();
    }

    /**
     * Also unchecks "select all" so that the next selection session starts cleared; called after
     * every finished share, download and delete.
     */
    public final void exitSelectionMode() {
        editMode = false;
        TopBarLayout topBar = getTopBar();
        topBar.setLeftButtonRes(R.drawable.selector_back_icon);
        topBar.getRightText().setVisibility(View.VISIBLE);
        cbAll.setVisibility(View.GONE);
        cbAll.setChecked(false);
        operationLayout.setVisibility(View.GONE);
        adapter.exitEditMode();
    }

    /**
     * By the time onClick runs, the CheckBox has already toggled itself, so isChecked gives the
     * new state to apply to every row.
     */
    public final void toggleSelectAll() {
        adapter.selectAll(cbAll.isChecked());
        adapter.notifyDataSetChanged();
    }

    public final void setOperationButtonsEnabled(boolean enabled) {
        shareText.setClickable(enabled);
        downloadText.setClickable(enabled);
        deleteText.setClickable(enabled);
        shareText.setCompoundDrawables(null, enabled ? shareIcon : shareDisabledIcon, null, null);
        downloadText.setCompoundDrawables(null, enabled ? downloadIcon : downloadDisabledIcon, null, null);
        deleteText.setCompoundDrawables(null, enabled ? deleteIcon : deleteDisabledIcon, null, null);
        int colorRes = enabled ? R.color.black : R.color.search_specific_hint;
        shareText.setTextColor(getColor(colorRes));
        downloadText.setTextColor(getColor(colorRes));
        deleteText.setTextColor(getColor(colorRes));
    }

    /**
     * Each selected form must exist as a .xlsx file; the first missing one shows a toast and
     * cancels the whole share, keeping selection mode open.
     */
    public final void shareForms(List<AttendanceFormNameState> formList) {
        File formBaseDir = FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName());
        List<Uri> fileUris = new ArrayList<>();
        for (AttendanceFormNameState state : formList) {
            File file = new File(formBaseDir, state.getFormFileName() + ".xlsx");
            if (!file.exists()) {
                ToastUtils.showText(activity, getString(R.string.attendance_form_file_not_exists, state.getFormFileName()));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUris.add(FileProvider.getUriForFile(activity, ProviderUtil.getAuthority(), file));
            } else {
                fileUris.add(Uri.fromFile(file));
            }
        }
        exitSelectionMode();
        Intent shareIntent;
        // One file is sent as a single stream extra with ACTION_SEND; more files go as an
        // ArrayList extra with ACTION_SEND_MULTIPLE, which is why the list was created as an
        // ArrayList.
        if (fileUris.size() == 1) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) fileUris);
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/vnd.ms-excel");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_attendance_form)));
    }

    /**
     * Checks that every source file exists before anything is copied; one missing file aborts the
     * whole download with a toast and no loading dialog.
     */
    public final void downloadToDevice(List<AttendanceFormNameState> formList) {
        if (busy) {
            return;
        }
        List<File> sourceFiles = new ArrayList<>();
        for (AttendanceFormNameState state : formList) {
            File formFile = FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName(), state.getXlsxFileName());
            if (!formFile.exists()) {
                ToastUtils.showText(activity, getString(R.string.attendance_form_file_not_exists, state.getFormFileName()));
                return;
            }
            sourceFiles.add(formFile);
        }
        showLoadingDialog(false, 5 * 60 * 1000, 2000, getString(R.string.wait_for_too_many_files), null);
        busy = true;
        //基础任务执行在线程池中
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean saveSuccess = true;
                int successNum = 0;
                // Stops at the first file that fails to save, so any files saved before it stay
                // saved while the result still reports failure.
                for (File file : sourceFiles) {
                    saveSuccess = FileUtil.saveToPublicStorage(file);
                    if (!saveSuccess) {
                        Timber.e("save attendance form failed.");
                        break;
                    }
                    successNum++;
                    // successNum is only used in this log line.
                    Timber.e("save attendance form success, successNum: %d", successNum);
                }
                final boolean result = saveSuccess;
                // The result goes back through handler and then runOnUiThread, so the busy flag
                // and all view changes are updated on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            busy = false;
                            dismissLoading();
                            if (result) {
                                ToastUtils.showText(activity, getString(R.string.attendance_form_download_success));
                            } else {
                                ToastUtils.show(activity, R.string.save_error);
                            }
                            exitSelectionMode();
                        });
                    }
                });
            }
        });
    }

    /**
     * Unlike download, there is no check beforehand; each form is handled on the worker thread and
     * failures are collected by name.
     */
    public final void deleteForms(List<AttendanceFormNameState> formList) {
        if (busy) {
            return;
        }
        showLoadingDialog(false, 5 * 60 * 1000, 2000, getString(R.string.wait_for_too_many_files), null);
        busy = true;
        //基础任务执行在线程池中
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> failed = new ArrayList<>();
                boolean success;
                for (AttendanceFormNameState state : formList) {
                    File formFile = FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName(), state.getXlsxFileName());
                    // A form whose file is already gone is skipped silently: it is not deleted
                    // from the database and not listed as a failure.
                    if (formFile.exists()) {
                        success = formFile.delete();
                        if (success) {
                            // The database row is removed only after its file was deleted; if no
                            // row matched, the delete returns 0 and the form counts as failed.
                            success = AppDatabase.getInstance().exportTaskDao().deleteByFormFileName(state.getFormFileName()) != 0;
                        }
                        if (!success) {
                            failed.add(state.getFormFileName());
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            busy = false;
                            dismissLoading();
                            if (failed.size() == 0) {
                                ToastUtils.show(activity, R.string.delete_success);
                            } else {
                                // All failed names are shown together in one dialog rather than
                                // one toast per form.
                                showDeleteFailures(failed);
                            }
                            exitSelectionMode();
                        });
                    }
                });
            }
        });
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The top bar's left button goes back or leaves selection mode, and its right button
        // enters selection mode.
        if (viewId == R.id.event_track_fl_left) {
            handleBackAction();
        } else if (viewId == R.id.event_track_fl_right) {
            enterSelectionMode();
        } else if (viewId == R.id.cb_all) {
            toggleSelectAll();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_form_list);
        // initViews must come first: bindClickListeners uses cbAll from setupTopBar, and the
        // observer's updateList needs the adapter.
        initViews();
        bindClickListeners();
        observeForms();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then closes the activity on a second press.
        if (adapter.isEditMode()) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is built once and reused; only its message is replaced for each batch of
     * failures.
     */
    public final void showDeleteFailures(ArrayList<String> failedFiles) {
        showDeleteFailureDialog();
        failureDialog.setMessageText(buildFailureMessage(failedFiles)).show();
    }

    /**
     * Returns early when the dialog already exists, so its title, buttons and listener are
     * configured only once.
     */
    public final void showDeleteFailureDialog() {
        if (failureDialog != null) {
            return;
        }
        failureDialog = new TipDialog(activity);
        failureDialog.setTitleText(getString(R.string.delete_failed))
            .setTitleTypeface(Typeface.DEFAULT_BOLD).setSingleButton(true)
            .setMessageTextSize(16).setMessageGravity(Gravity.START)
            .setPositiveText(getString(R.string.sure))
            .setPositiveTextColor(R.color.black)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    failureDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    failureDialog.dismiss();
                }
            });
        // The dialog can only be closed by its button, not by tapping outside.
        failureDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Puts the header on its own line, then one name per line with no newline after the last, so
     * failures "a" and "b" give the header, "a" and "b" on three lines.
     */
    public final String buildFailureMessage(ArrayList<String> failedFiles) {
        StringBuilder content = new StringBuilder();
        content.append(getString(R.string.following_form_delete_failed)).append("\n");
        for (int i = 0; i < failedFiles.size(); i++) {
            content.append(failedFiles.get(i));
            if (i != failedFiles.size() - 1) {
                content.append("\n");
            }
        }
        return content.toString();
    }

    public final void requestDownload(List<AttendanceFormNameState> formList) {
        pendingForms = formList;
        // When the permission is missing, the download resumes from onPermissionsGranted using
        // pendingForms.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(permissions)) {
            requestPermissions(123, permissions);
        } else {
            downloadToDevice(pendingForms);
        }
    }

    /**
     * The bulk actions below take the adapter's currently selected items and use the same paths as
     * the single-row actions.
     */
    public void onDeleteClick(View view) {
        deleteForms(adapter.getSelectedItems());
    }

    public void onDownloadClick(View view) {
        requestDownload(adapter.getSelectedItems());
    }

    public void onShareClick(View view) {
        shareForms(adapter.getSelectedItems());
    }
}
