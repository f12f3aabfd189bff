/*
 * Provides a full-width dialog for editing a device name, with confirm and cancel buttons that
 * forward to a caller-supplied OnClickBottomListener. The name can be set before the dialog is
 * first shown, because onCreate copies the stored string into the EditText on creation; after
 * that, setDeviceName writes to the field directly. A text watcher enables the confirm button only
 * for names that are non-empty and at most 100 characters.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackLoadPoint;

public class ModifyDialog extends Dialog {
    private TextView negtiveBn;
    private TextView positiveBn;
    private EditText mDeviceName;
    private OnClickBottomListener onClickBottomListener;
    /**
     * Name kept until the EditText exists, because Dialog.onCreate only runs on the first show().
     */
    private String deviceNameStr;

    public ModifyDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Makes the window span the screen width, with its height sized to the content.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
        // Taps outside the dialog do not close it; only the buttons act on it.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(v -> {
            // Button clicks are ignored if no listener has been set.
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });

        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
        mDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @TrackLoadPoint(functionDesc = "监测editText的位数", trackOid = "f21dbd30-5021-4208-95ed-4859db12697e")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The confirm button is only enabled for a non-empty name of at most 100 characters
                if (TextUtils.isEmpty(mDeviceName.getText()) || mDeviceName.getText().length() > 100) {
                    positiveBn.setEnabled(false);
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
                } else {
                    positiveBn.setEnabled(true);
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.blue_4));
                }
            }
        });
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public ModifyDialog setDeviceName(String deviceNameStr) {
        this.deviceNameStr = deviceNameStr;
        // Before first show, mDeviceName is null, so only the stored string is updated. After
        // creation, setText also runs the watcher and refreshes the confirm button.
        if (mDeviceName != null) {
            mDeviceName.setText(deviceNameStr);
        }
        return this;
    }

    private void initView() {
        negtiveBn = findViewById(R.id.btn_negative);
        positiveBn = findViewById(R.id.btn_positive);
        mDeviceName = findViewById(R.id.login_device_name);
        // This runs before initEvent adds the watcher, so this initial text does not change the
        // confirm button's state.
        if (!TextUtils.isEmpty(deviceNameStr)) {
            mDeviceName.setText(deviceNameStr);
        }
    }

    public ModifyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    private int getLayoutId() {
        return R.layout.dialog_modify;
    }

    public String getDeviceName() {
        // Requires the dialog to have been shown once; before that mDeviceName is null.
        return mDeviceName.getText().toString();
    }

    public void setDeviceName(EditText deviceName) {
        // Replaces the edit field reference with the one given; getDeviceName then reads from that
        // field.
        mDeviceName = deviceName;
    }
}
