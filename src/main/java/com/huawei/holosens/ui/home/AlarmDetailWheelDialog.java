/*
 * A dialog holding a WheelView, anchored to the bottom, full size and not cancelled by outside
 * touches. show records the wheel's position, and cancel restores it before dismissing, so a
 * cancelled choice is undone.
 */
package com.huawei.holosens.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;

public class AlarmDetailWheelDialog extends Dialog {
    private WheelView mWheelView;
    private int mPrevPosition;
    private Context mContext;

    public AlarmDetailWheelDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        mContext = context;
        setContentView(R.layout.dialog_alarm_detail);
        mWheelView = findViewById(R.id.detail_time_wheel);
        getWindow().setGravity(Gravity.BOTTOM);
        // The width and height edits take effect only once the attributes are passed back through
        // setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancel() {
        // Restore the selection that was shown before the dialog opened
        mWheelView.setCurrentItem(mPrevPosition);
        dismiss();
    }

    @Override
    public void show() {
        // Taken before super.show, so it is the position in place when the dialog opened.
        mPrevPosition = mWheelView.getCurrentItem();
        super.show();
    }
}
