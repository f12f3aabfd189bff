/*
 * Binds the attendance summary card of a list row to AttendanceRecordViewModel. Clicks on the
 * arrows and the calendar label are handed to the view model, which changes the period. Each new
 * period text is shown and immediately triggers requestData. Each CMDFaceAttendanceRes that
 * arrives either fills the counts and pie or switches to the no-data view. The row's context must
 * be a ComponentActivity to own the observers, and a FragmentActivity for the calendar picker.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.ui.widget.PaiBarCircle;
import com.huawei.holosens.utils.aop.SingleClick;

public class DataGramViewHolder implements View.OnClickListener {
    private AttendanceRecordViewModel mViewModel;
    private BaseViewHolder mViewHolder;

    private ImageView mIvPrePeriod;
    private TextView mTvCalendar;
    private ImageView mIvNextPeriod;
    private TextView mShouldCount;
    private PaiBarCircle mPaiBarCircle;
    private TextView mTvAbsenceCount;
    private TextView mTvLeaveEarlyCount;
    private TextView mTvLateCount;
    private View mVNoData;
    private View mVHasData;

    private ComponentActivity mActivity;

    public DataGramViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder baseViewHolder) {
        mViewHolder = baseViewHolder;
        // Views are looked up before the observers are registered, because LiveData can deliver
        // its current value as soon as the activity is active, and both callbacks write to those
        // views.
        initView();
        mViewModel = viewModel;
        // The cast throws ClassCastException unless the item view was inflated with an activity
        // context.
        mActivity = (ComponentActivity) baseViewHolder.itemView.getContext();
        mViewModel.mPeriodText.observe(mActivity, this::showPeriodView);
        mViewModel.mFaceAttendanceData.observe(mActivity, this::showContent);
    }

    private void initView() {
        mIvPrePeriod = mViewHolder.findView(R.id.iv_pre_period);
        mIvPrePeriod.setOnClickListener(this);
        mIvPrePeriod.setSelected(true);
        mTvCalendar = mViewHolder.findView(R.id.tv_to_calendar_picker);
        mTvCalendar.setOnClickListener(this);
        mIvNextPeriod = mViewHolder.findView(R.id.iv_next_period);
        mIvNextPeriod.setOnClickListener(this);
        mVNoData = mViewHolder.findView(R.id.rl_no_data);
        mVHasData = mViewHolder.findView(R.id.ll_has_data);
        mPaiBarCircle = mViewHolder.findView(R.id.pai_bar_circle);
        mTvLateCount = mViewHolder.findView(R.id.tv_late_count);
        mTvLeaveEarlyCount = mViewHolder.findView(R.id.tv_leave_early_count);
        mTvAbsenceCount = mViewHolder.findView(R.id.tv_absence_count);
        mShouldCount = mViewHolder.findView(R.id.tv_should_count);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The calendar label opens the picker; the arrows step to the previous or next period.
        if (id == R.id.tv_to_calendar_picker) {
            mViewModel.showCalendarDialog(((FragmentActivity) mActivity).getSupportFragmentManager());
        } else if (id == R.id.iv_pre_period || id == R.id.iv_next_period) {
            // Next steps by +1 period and previous by -1; the view model applies the step.
            mViewModel.movePeriod(id == R.id.iv_next_period ? 1 : -1);
        }
    }

    public int getHeight() {
        return mViewHolder.itemView.getHeight();
    }

    /**
     * 根据数据更新视图展示，若没有数据显示暂无人脸数据图，有数据则更新进度条等的数据
     */
    private void showContent(CMDFaceAttendanceRes data) {
        // A null result hides the statistics panel and shows the no-data layout; the count labels
        // keep their previous text.
        if (data == null) {
            mVHasData.setVisibility(View.GONE);
            mVNoData.setVisibility(View.VISIBLE);
        } else {
            mVHasData.setVisibility(View.VISIBLE);
            mVNoData.setVisibility(View.GONE);
            int requiredCount = data.getRequiredCount();
            mTvAbsenceCount.setText(String.valueOf(data.getAbsentCount()));
            mTvLateCount.setText(String.valueOf(data.getTardyCount()));
            mTvLeaveEarlyCount.setText(String.valueOf(data.getEarlyCount()));
            int workedCount = data.getActualCount();
            // With zero required attendances the pie is emptied; returning here also avoids
            // dividing by zero.
            if (requiredCount == 0) {
                mPaiBarCircle.setSweepAngle(0f);
                mShouldCount.setText(String.format("%s/%s", workedCount, requiredCount));
                return;
            }

            // The sweep is the share of required attendances met, scaled to a full circle: 15 of
            // 20 gives 15 * 360 / 20 = 270 degrees. The 360f literal makes this float arithmetic,
            // so the product cannot overflow int.
            float process = workedCount * 360f / requiredCount;
            mPaiBarCircle.setSweepAngle(process);
            // The label reads worked/required, for example "15/20".
            mShouldCount.setText(String.format("%s/%s", workedCount, requiredCount));
        }
    }

    /**
     * Every change of period text reloads the statistics, so the label and the loaded data
     * describe the same period.
     */
    private void showPeriodView(String s) {
        mTvCalendar.setText(s);
        mViewModel.requestData();
    }
}
