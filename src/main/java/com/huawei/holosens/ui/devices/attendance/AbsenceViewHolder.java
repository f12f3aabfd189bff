/*
 * Binds the sign-in type filter in a row of the attendance record list: tapping the exception area
 * opens a popup under the type label with three choices. Choosing one sets the matching label,
 * closes the popup and passes "all", "abnormal" or "normal" to the view model's onTypeChange. The
 * constructor builds the popup once per holder, and the same instance serves every later click.
 * This class is the click listener for both the row's exception view and the three popup items.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class AbsenceViewHolder implements View.OnClickListener {
    private BaseViewHolder mViewHolder;
    private PopupWindow mSignTypePopup;
    private ComponentActivity mActivity;
    private TextView mTvType;
    private AttendanceRecordViewModel mViewModel;

    public AbsenceViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
        this.mViewModel = viewModel;
        // The item view's context must be a ComponentActivity; any other context makes this cast
        // throw.
        mActivity = (ComponentActivity) viewHolder.itemView.getContext();
        initView();
    }

    private void initPopupView() {
        View contentView = View.inflate(mActivity, R.layout.popup_window_sign_type, null);
        // Width is the dp_100 dimension and height wraps the content. The last argument makes the
        // popup focusable, so it takes touch and key input while shown.
        mSignTypePopup = new PopupWindow(contentView, mActivity.getResources().getDimensionPixelSize(R.dimen.dp_100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSignTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        contentView.findViewById(R.id.tv_all).setOnClickListener(this);
        contentView.findViewById(R.id.tv_abnormal).setOnClickListener(this);
        contentView.findViewById(R.id.tv_normal).setOnClickListener(this);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            // A touch down on the popup content dismisses the popup; touch up counts as a click
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (mSignTypePopup != null && mSignTypePopup.isShowing()) {
                            mSignTypePopup.dismiss();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        view.performClick();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        // Measuring with 0 specs, which means UNSPECIFIED, gives the content its natural size
        // before the popup is first shown.
        contentView.measure(0, 0);
    }

    private void initView() {
        mTvType = mViewHolder.findView(R.id.tv_type);
        View viewException = mViewHolder.itemView.findViewById(R.id.view_exception);
        viewException.setOnClickListener(this);
        initPopupView();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_exception:
                // Places the popup 14 dp left of and 14 dp below the type label's bottom-left
                // corner.
                mSignTypePopup.showAsDropDown(mTvType, 0 - ScreenUtils.dip2px(14), ScreenUtils.dip2px(14));
                break;
            case R.id.tv_all:
                mTvType.setText(R.string.all);
                mSignTypePopup.dismiss();
                mViewModel.onTypeChange("all");
                break;
            case R.id.tv_abnormal:
                mTvType.setText(R.string.abnormal_sign_in);
                mSignTypePopup.dismiss();
                mViewModel.onTypeChange("abnormal");
                break;
            case R.id.tv_normal:
                mTvType.setText(R.string.normal_sign_in);
                mSignTypePopup.dismiss();
                mViewModel.onTypeChange("normal");
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    /**
     * Returns the exception area's top edge in pixels relative to its parent and logs it; before
     * layout this value is 0.
     */
    public int getTop() {
        int top = mViewHolder.findView(R.id.view_exception).getTop();
        Timber.d("%s", top);
        return top;
    }
}
