/*
 * Binds a list of attendance form export records to rows, showing each record's export state and,
 * in edit mode, a checkbox driven by the record's ignored flag. A long press on a record in state
 * three or four opens a bubble popup whose buttons report an operation code and the pressed record
 * to operationListener. A plain click either toggles selection in edit mode or opens the exported
 * spreadsheet in another app. Lists handed to setNewInstance while edit mode is on or the popup is
 * showing are held in pendingList. They are applied when the popup is dismissed or edit mode is
 * exited, so the rows do not change while the user is selecting or choosing an operation.
 */
package com.huawei.holosens.ui.mine.file.attendance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.FilePath;
import com.huawei.holosens.data.local.db.dao.model.AttendanceFormNameState;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

import timber.log.Timber;

public class AttendanceFormListAdapter extends BaseQuickAdapter<AttendanceFormNameState, BaseViewHolder> {
    public Context context;
    public BubblePopupWindow popupWindow;
    public LinearLayout variableOperationLayout;
    public BubbleLinearLayout bubbleLayout;
    /**
     * Record that was last long-pressed; it is set before the popup shows and is read by the popup
     * buttons.
     */
    public AttendanceFormNameState currentItem;
    /**
     * Receives 0 from share, 1 from download and 2 from delete, together with currentItem; when it
     * is null the buttons only dismiss the popup.
     */
    public Action2<Integer, AttendanceFormNameState> operationListener;
    public boolean editMode;
    /**
     * Non-null only while a list is waiting to be applied; a null argument is stored as an empty
     * list, so clearing the rows can still be deferred.
     */
    public List<AttendanceFormNameState> pendingList;
    /**
     * Receives the number of selected rows after each selection change.
     */
    public Action1<Integer> selectionListener;

    public AttendanceFormListAdapter(Context context) {
        super(R.layout.item_attendance_form);
        this.context = context;

        // The popup must exist before any data arrives, because setNewInstance reads
        // popupWindow.isShowing().
        initPopupWindow();
        initItemLongClickListener();
        initItemClickListener();
        setAnimationEnable(true);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AttendanceFormNameState item) {
        // In edit mode the ignored flag doubles as the checked state; outside edit mode the
        // checkbox is removed from the layout.
        if (editMode) {
            helper.setVisible(R.id.iv_cb, true);
            helper.setImageResource(R.id.iv_cb,
                    item.isIgnored() ? R.mipmap.ic_spot_checkbox_pressed : R.mipmap.ic_spot_checkbox_normal);
        } else {
            helper.setGone(R.id.iv_cb, true);
        }

        // States one and two are greyed with the exporting text, matching the rows that click and
        // long-press refuse; state four shows the failure text in normal colour.
        if (item.isStateThree()) {
            helper.setTextColor(R.id.tv_form_name, ResUtils.getColor(R.color.black));
            helper.setText(R.id.tv_form_name, item.getFormFileName());
        } else if (item.isStateTwo() || item.isStateOne()) {
            helper.setTextColor(R.id.tv_form_name, ResUtils.getColor(R.color.black_40));
            helper.setText(R.id.tv_form_name,
                    AppUtils.formatString(R.string.form_exporting_can_not_operate, item.getFormFileName()));
        } else if (item.isStateFour()) {
            helper.setTextColor(R.id.tv_form_name, ResUtils.getColor(R.color.black));
            helper.setText(R.id.tv_form_name,
                    AppUtils.formatString(R.string.form_export_failed, item.getFormFileName()));
        }
    }

    private boolean showOperationPopup(BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Returning false leaves the long press unconsumed, so no popup is offered in edit mode or
        // for records in state one or two.
        if (editMode) {
            return false;
        }

        AttendanceFormNameState item = getItem(position);
        if (item.isStateOne() || item.isStateTwo()) {
            return false;
        }

        currentItem = item;

        // 导出失败：隐藏可变操作区域
        if (item.isStateFour()) {
            variableOperationLayout.setVisibility(View.GONE);
        }
        // The popup view is reused across presses, so a finished record must turn the area back on
        // after a failed record hid it.
        if (item.isStateThree()) {
            variableOperationLayout.setVisibility(View.VISIBLE);
        }

        int point[] = new int[2];
        view.getLocationOnScreen(point);
        // popupWindow高度
        int bubbleHeight = ResUtils.getDimensionPixelSize(R.dimen.dp_57);
        // The arrow points up, with the bubble below the row, only when the room below the row
        // fits the bubble. For example, with a 2000 px screen, row top at 1700 and row height 150,
        // 150 px remain; a bubble of 171 px then gets a Down arrow.
        BubbleStyle.ArrowDirection direction = ScreenUtils.getScreenHeight() - point[1] - view.getHeight() >= bubbleHeight
                ? BubbleStyle.ArrowDirection.Up
                : BubbleStyle.ArrowDirection.Down;
        popupWindow.showArrowTo(view, direction);

        return true;
    }

    public final void initPopupWindow() {
        View content = LayoutInflater.from(context).inflate(R.layout.bubble_attendance_form_operation, null);
        TextView btShare = content.findViewById(R.id.tv_share);
        TextView btDownload = content.findViewById(R.id.tv_download);
        TextView btDelete = content.findViewById(R.id.tv_delete);
        variableOperationLayout = content.findViewById(R.id.ll_variable_operation);
        bubbleLayout = content.findViewById(R.id.bubble_form_operation_layout);
        bubbleLayout.setMinimumHeight(ScreenUtils.dip2px(50.0F));
        popupWindow = new BubblePopupWindow(content, bubbleLayout);
        popupWindow.setCancelOnTouchOutside(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing pendingList before calling setNewInstance matters. If edit mode is
                // still on, setNewInstance stores the list again, and that stored value must not
                // be wiped afterwards.
                if (pendingList != null) {
                    Timber.e("mPopupWindow : %s", popupWindow.isShowing());
                    List<AttendanceFormNameState> list = pendingList;
                    pendingList = null;
                    setNewInstance(list);
                }
            }
        });

        // 按钮点击经 SingleClickAspect 切面防止重复点击
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its code with currentItem and then dismisses the popup, which
                // in turn applies any deferred list.
                if (operationListener != null) {
                    operationListener.call(0, currentItem);
                }
                popupWindow.dismiss();
            }
        });

        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.call(1, currentItem);
                }
                popupWindow.dismiss();
            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.call(2, currentItem);
                }
                popupWindow.dismiss();
            }
        });
    }

    public final void initItemClickListener() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AttendanceFormNameState item = getItem(position);
                // In edit mode a tap toggles the record's ignored flag, except for records in
                // state one or two. It then rebinds only that row and reports the new count.
                if (editMode) {
                    if (item.isStateOne() || item.isStateTwo()) {
                        return;
                    }

                    item.setIgnored(!item.isIgnored());
                    notifyItemChanged(position);
                    dispatchSelectionChanged();
                } else {
                    openForm(item);
                }
            }
        });
    }

    public final void initItemLongClickListener() {
        setOnItemLongClickListener((adapter, view, position) -> showOperationPopup(adapter, view, position));
    }

    private void dispatchSelectionChanged() {
        if (selectionListener == null) {
            return;
        }
        selectionListener.call(getSelectedCount());
    }

    private void openForm(AttendanceFormNameState formNameState) {
        // The file is looked up as the record's form name plus .xlsx in the attendance_form folder
        // under the current sub directory. If it is absent, a toast names the form and nothing is
        // launched.
        File path = FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName());
        File file = new File(path, formNameState.getFormFileName() + ".xlsx");
        if (!file.exists()) {
            ToastUtils.show(context, context.getString(R.string.attendance_form_file_not_exists,
                    formNameState.getFormFileName()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 声明FLAG_GRANT_READ_URI_PERMISSION，使其它应用具有读取URI权限，若不设置就不能正常打开文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 赋予临时uri权限
        Uri pdfUri;
        // From Android 7.0 a file URI passed to another app raises FileUriExposedException, so a
        // FileProvider content URI is used there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pdfUri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderAuthority(), file);
        } else {
            pdfUri = Uri.fromFile(file);
        }
        intent.setDataAndType(pdfUri, "application/vnd.ms-excel");
        context.startActivity(intent);
    }

    public void exitEditMode() {
        // This must be cleared before the deferred list is applied, or setNewInstance would defer it again.
        editMode = false;

        // A deferred list replaces the rows wholesale, so the count is reported again. Otherwise
        // the existing rows are kept, their flags are cleared and every row is rebound to drop its
        // checkbox.
        if (pendingList != null) {
            setNewInstance(pendingList);
            dispatchSelectionChanged();
            pendingList = null;
        } else {
            selectAll(false);
            notifyDataSetChanged();
        }
    }

    public void selectAll(boolean ignore) {
        // Sets the flag on every row without rebinding; callers that need the checkboxes redrawn
        // must notify the adapter, as exitEditMode does.
        List<AttendanceFormNameState> list = getData();
        for (AttendanceFormNameState item : list) {
            item.setIgnored(ignore);
        }
        dispatchSelectionChanged();
    }

    public void setOperationListener(Action2<Integer, AttendanceFormNameState> operationListener) {
        this.operationListener = operationListener;
    }

    public void setSelectionListener(Action1<Integer> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void enterEditMode() {
        // A full rebind is needed so that every row shows its checkbox.
        editMode = true;
        notifyDataSetChanged();
    }

    public final int getSelectedCount() {
        List<AttendanceFormNameState> list = getData();
        // A null or empty list gives zero.
        if (ArrayUtil.isEmpty(list)) {
            return 0;
        }

        int size = 0;
        for (AttendanceFormNameState item : list) {
            if (item.isIgnored()) {
                size++;
            }
        }
        return size;
    }

    public List<AttendanceFormNameState> getSelectedItems() {
        // Builds a new list of the flagged records in display order; the records in it are the
        // same objects the adapter holds.
        List<AttendanceFormNameState> result = new ArrayList<>();
        List<AttendanceFormNameState> list = getData();
        for (AttendanceFormNameState item : list) {
            if (item.isIgnored()) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void setNewInstance(@Nullable List<AttendanceFormNameState> newData) {
        // A list is applied at once only when neither edit mode nor the popup is active. Otherwise
        // the newest list replaces any earlier pending one.
        if (!editMode && !popupWindow.isShowing()) {
            super.setNewInstance(newData);
            return;
        }

        pendingList = newData == null ? Collections.emptyList() : newData;
    }
}
