/*
 * Asks for the name of an attendance export file, checks it on every edit, and makes the confirm
 * button clickable only for a valid name, which it passes to the confirm callback. A name given to
 * setFileName before showing is written into the field in onStart, and that write runs the same
 * checks; an empty name starts with confirm disabled. Dismissing clears the field, the tip and the
 * stored name, so each showing starts afresh unless setFileName is called again. Confirming does
 * not dismiss the dialog itself.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.FileUtil;

import rx.functions.Action1;

public class ExportAttendanceDialog extends Dialog implements View.OnClickListener {

    public ClearEditText fileNameEdit;

    public TextView errorTip;

    public TextView negativeButton;

    public TextView positiveButton;

    /**
     * Trimmed text of the last edit, or the preset name; this value is what confirm passes on.
     */
    public String fileName;

    public  Action1<String> confirmCallback;

    public int positiveEnabledColor;

    public int positiveDisabledColor;

    public ExportAttendanceDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_attendance);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        positiveEnabledColor = getContext().getColor(R.color.blue_2);
        positiveDisabledColor = getContext().getColor(R.color.black_25);
        setCanceledOnTouchOutside(false);
        // bindListeners calls setOnClickListener on the confirm button, which makes it clickable,
        // so it has to run before onStart can disable the button.
        bindViews();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // setText fires the text watcher, which decides whether confirm is enabled and whether a
        // tip shows; the cursor is then moved to the end.
        if (!TextUtils.isEmpty(fileName)) {
            fileNameEdit.setText(fileName);
            fileNameEdit.setSelection(fileName.length());
        } else {
            setPositiveDisabled();
        }
    }

    public final void addFileNameWatcher() {
        fileNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips a change that replaces nothing with nothing, such as onDismiss clearing a
                // field that is already empty.
                if (start == 0 && before == 0 && count == 0) {
                    return;
                }
                // Checks run in order, and the first failure wins: empty (no tip), characters
                // FileUtil rejects, over 50 characters after trimming, then a name already
                // recorded for an export task. The database lookup runs inline on every edit.
                fileName = s.toString().trim();
                if (TextUtils.isEmpty(fileName)) {
                    setPositiveDisabled();
                    errorTip.setVisibility(View.GONE);
                } else if (!FileUtil.isValidFileName(fileName)) {
                    setPositiveDisabled();
                    showErrorTip(R.string.file_name_special_char_tip);
                } else if (fileName.length() > 50) {
                    setPositiveDisabled();
                    showErrorTip(R.string.attendance_form_file_name_length_tip);
                } else if (AppDatabase.getInstance().exportTaskDao().existsByFormFileName(fileName)) {
                    setPositiveDisabled();
                    showErrorTip(R.string.file_already_exist);
                } else {
                    setPositiveEnabled();
                    errorTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Takes effect only if called before the dialog starts, because onStart reads it; returns this
     * for chaining.
     */
    public ExportAttendanceDialog setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * 设置确认文件名的点击事件
     *
     * @param action1 点击确认时处理文件名的回调
     * @return 当前对象
     */
    public ExportAttendanceDialog setConfirmCallback(Action1<String> action1) {
        confirmCallback = action1;
        return this;
    }

    /**
     * 按下确认键时 ，如果回调非空，处理文件名
     *
     * @param fileName 文件名
     */
    public final void confirmFileName(String fileName) {
        if (confirmCallback == null) {
            return;
        }
        confirmCallback.call(fileName);
    }

    /**
     * The button is only made unclickable and recoloured; its enabled state is not changed.
     */
    public final void setPositiveDisabled() {
        positiveButton.setTextColor(positiveDisabledColor);
        positiveButton.setClickable(false);
    }

    public final void setPositiveEnabled() {
        positiveButton.setClickable(true);
        positiveButton.setTextColor(positiveEnabledColor);
    }

    public final void showErrorTip(@StringRes int resourceId) {
        errorTip.setText(resourceId);
        errorTip.setVisibility(View.VISIBLE);
    }

    public final void bindViews() {
        fileNameEdit = findViewById(R.id.et_file_name);
        errorTip = findViewById(R.id.tv_error_tip);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
    }

    public final void bindEditorAction() {
        fileNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public final void bindListeners() {
        fileNameEdit.setOnClickListener(this);

        addFileNameWatcher();

        bindEditorAction();

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Each time the dialog is shown, it takes focus and keeps the keyboard visible.
                fileNameEdit.setFocusable(true);
                fileNameEdit.setFocusableInTouchMode(true);
                fileNameEdit.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This setText runs the watcher on a non-empty field, which disables confirm.
                // fileName is reset afterwards, so a later showing without setFileName starts
                // disabled.
                fileNameEdit.setText("");
                errorTip.setVisibility(View.GONE);
                fileName = "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_file_name:
                showKeyboard();
                break;
            case R.id.btn_negative:
                hideKeyboard();
                dismiss();
                break;
            case R.id.btn_positive:
                // Passes the stored trimmed name rather than the raw field text; this click only
                // arrives while the watcher has left confirm clickable.
                confirmFileName(fileName);
                break;
            default:
        }
    }

    /**
     * 显示文件名输入框的键盘
     */
    public final void showKeyboard() {
        fileNameEdit.setFocusable(true);
        fileNameEdit.setFocusableInTouchMode(true);
        fileNameEdit.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fileNameEdit, 0);
    }

    /**
     * 隐藏文件名输入框的键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(fileNameEdit.getApplicationWindowToken(), 0);
        }
    }
}
