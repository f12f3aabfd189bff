/*
 * Shows a dialog for receiving or acknowledging a device handover, in one of two modes fixed at
 * construction. Recall mode only informs and closes on confirm; receive mode asks for a group name
 * and validates it before passing it on. Callers set the device name, default group name, tips
 * flag and listener through chained setters, then call show(). The base show() runs onCreate on
 * first display to inflate and bind the views, and then updateViews fills them from the stored
 * fields. Group names already in the local database are read once in the constructor and used for
 * the duplicate check.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 平台转赠接收弹框
 */
public class ProjectTransferDialog extends Dialog implements View.OnClickListener{
    private String deviceName;
    private String groupName;
    /**
     * Snapshot of group names read when the dialog is built, so names added later are not seen by
     * the duplicate check.
     */
    private final List<String> existingGroupNames;
    /**
     * When false, the clickable tip line is hidden, the message switches to the generic handover
     * tip, and the negative button reads cancel instead of refuse.
     */
    private boolean showTips = true;
    private TextView titleView;//title
    private TextView messageView;//提示文本
    private TextView tipsView;//提示文本
    private RelativeLayout groupNameLayout;//房间名称
    private ClearEditText groupNameInput;//房间名称输入框
    private Button negativeButton;//取消键
    private View columnLine;//竖线
    private Button positiveButton;//确定键
    /**
     * Fixed for the dialog's lifetime; chooses between the acknowledge-only layout and the receive
     * form.
     */
    private boolean isRecall;//撤回
    private int blueColor;
    private int blackColor;

    /**
     * 点击监听事件
     */
    public interface OnClickBottomListener{
        void onCancel();
        /**
         * Receives the trimmed name only after it has passed every check in onPositiveClick.
         */
        void onConfirm(String inputName);
        /**
         * Fired from the highlighted part of the tip line.
         */
        void onSystemNotificationClick();
    }

    private OnClickBottomListener listener;

    public ProjectTransferDialog(@NonNull Context context, boolean isRecall) {
        super(context);
        this.isRecall = isRecall;
        // The query runs on whichever thread constructs the dialog.
        existingGroupNames = AppDatabase.getInstance().getGroupDao().getGroupNames();
        blueColor = ResUtils.getColor(R.color.blue_2);
        blackColor = ResUtils.getColor(R.color.black_0F1015);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_transfer);
        initViews();
        setListeners();
    }

    @Override
    public void show(){
        // The base show() runs onCreate on first display, so views are bound before updateViews
        // reads them; setters called after show() only take effect on the next show().
        super.show();
        updateViews();
    }

    /**
     * 设置设备名称
     */
    public ProjectTransferDialog setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * 设置房间名称
     */
    public ProjectTransferDialog setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public ProjectTransferDialog setShowTips(boolean showTips) {
        this.showTips = showTips;
        return this;
    }

    /**
     * 设置取消确定键监听
     */
    public ProjectTransferDialog setListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 控件
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        tipsView = findViewById(R.id.tv_tips);
        groupNameLayout = findViewById(R.id.ll_device_group_name);
        groupNameInput = findViewById(R.id.et_device_group_name);
        negativeButton = findViewById(R.id.negative);
        columnLine = findViewById(R.id.column_line);
        positiveButton = findViewById(R.id.event_track_positive);
    }

    /**
     * 设置按钮点击监听
     */
    private void setListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * 初始化提示文本
     */
    private void setupTipView() {
        if (!showTips) {
            tipsView.setVisibility(View.GONE);
            return;
        }

        String fullText;
        // Only the word inserted into the same template differs between recall and receive modes.
        if (isRecall) {
            fullText = ResUtils.formatString(R.string.goto_sys_msg_view_details, ResUtils.getString(R.string.recall));
        } else {
            fullText = ResUtils.formatString(R.string.goto_sys_msg_view_details, ResUtils.getString(R.string.device));
        }
        String highlightString = ResUtils.getString(R.string.system_notification);
        // The clickable, coloured range covers the first occurrence of the system notification
        // text inside the formatted sentence.
        int highlightStart = fullText.indexOf(highlightString);
        int highlightEnd = highlightStart + highlightString.length();

        SpannableString spannableString = new SpannableString(fullText);
        // 设置点击事件
        NoLineClickSpan clickSpan = new NoLineClickSpan() {
            @SingleClick
            @Override
            public void onClick(View widget) {
                if(listener != null) {
                    listener.onSystemNotificationClick();
                }
            }
        };
        spannableString.setSpan(clickSpan, highlightStart, highlightEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.blue_2));
        spannableString.setSpan(foregroundColorSpan, highlightStart, highlightEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 将SpannableString设置到TextView中
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the click span; the
        // transparent highlight colour hides the background drawn while the span is pressed.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setHighlightColor(getContext().getColor(android.R.color.transparent));
    }

    private void updateViews() {
        // Recall mode keeps only the positive button, relabelled acknowledge, and hides the name
        // input, the negative button and the divider.
        if(isRecall){
            titleView.setText(R.string.device_handover_recall);
            messageView.setText(ResUtils.formatString(R.string.transfer_recall_dialog_content, deviceName));
            groupNameLayout.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            columnLine.setVisibility(View.GONE);
            positiveButton.setText(R.string.acknowledge);
        } else {
            titleView.setText(R.string.device_handover);
            if (showTips) {
                messageView.setText(ResUtils.formatString(R.string.transfer_dialog_content, deviceName));
                negativeButton.setText(R.string.share_refuse);
            } else {
                messageView.setText(ResUtils.formatString(R.string.str_append_point, ResUtils.getString(R.string.device_handover_tips)));
                negativeButton.setText(R.string.cancel);
            }
            groupNameLayout.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
            positiveButton.setText(R.string.receive);
            // Prefills the input with the suggested group name on every show, which overwrites any
            // earlier edits.
            groupNameInput.setText(groupName);
            // Restores the clickability and colours that disableButtons may have changed, so
            // showing the dialog again re-enables both buttons.
            positiveButton.setClickable(true);
            negativeButton.setClickable(true);
            positiveButton.setTextColor(blueColor);
            negativeButton.setTextColor(blackColor);
        }
        // Runs in both modes; it decides on its own whether the tip line is visible.
        setupTipView();
    }

    /**
     * 确认键，如果房间名称为空或名称重复或名称不规范得情况不允许点击
     */
    private void onPositiveClick() {
        // In recall mode the positive button only closes the dialog, and the listener is not
        // called.
        if(isRecall) {
            dismiss();
            return;
        }
        Editable groupNameText = groupNameInput.getText();
        if (groupNameText == null) {
            return;
        }
        // Whitespace at both ends is dropped before validation and before the name is passed on,
        // so "  Lobby " is checked and confirmed as "Lobby".
        String groupName = groupNameText.toString().trim();
        // 房间名称为空
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.show(getContext(), R.string.device_group_name_can_not_empty);
            return;
        }

        // 房间名称超过限制
        if (groupName.length() > 13) {
            String msg = StringUtils.format(R.string.scene_name_limit_tip, ResUtils.getString(R.string.add_group_name), 13);
            ToastUtils.showText(getContext(), msg);
            return;
        }

        // 房间名称不规范
        String specialValue = "^[\\u4e00-\\u9fa5a-zA-Z0-9-_（）(),.， ]{1,13}$";
        if (!Pattern.matches(specialValue, groupName)) {
            String msg = StringUtils.format(R.string.scene_name_regular_tip,ResUtils.getString(R.string.add_group_name));
            ToastUtils.showText(getContext(), msg);
            return;
        }

        // 房间名称重复
        if (existingGroupNames.contains(groupName)) {
            ToastUtils.showText(getContext(), ResUtils.getString(R.string.device_group_exist_tips));
            return;
        }

        // The dialog stays open here; closing it after a successful confirm is left to the
        // listener.
        if (listener != null) {
            listener.onConfirm(groupName);
        }
    }

    /**
     * 点击确认取消监听
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        // Dispatches by view id; neither branch dismisses the dialog itself.
        int id = v.getId();
        if (id == R.id.event_track_positive) {
            onPositiveClick();
        } else if (id == R.id.negative) {
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            Timber.e("unknown view clicked.");
        }
    }

    public void disableButtons() {
        // The buttons are null until onCreate has run, so before the first show() this does
        // nothing.
        if (positiveButton != null && negativeButton != null) {
            int disableColor = ResUtils.getColor(R.color.btn_text_disable);
            positiveButton.setClickable(false);
            positiveButton.setTextColor(disableColor);
            negativeButton.setClickable(false);
            negativeButton.setTextColor(disableColor);
        }
    }
}
