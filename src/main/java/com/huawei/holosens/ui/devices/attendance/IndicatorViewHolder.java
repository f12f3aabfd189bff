/*
 * Relays period choices from the IndicatorView into AttendanceRecordViewModel, storing the period
 * type and a matching label such as today or this month. DataGramViewHolder reloads statistics
 * whenever that label changes, so choosing a period here refreshes the summary card.
 */
package com.huawei.holosens.ui.devices.attendance;

import androidx.activity.ComponentActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.IndicatorView;
import com.huawei.holosens.utils.AppUtils;

import rx.functions.Action1;

public class IndicatorViewHolder {

    private AttendanceRecordViewModel mViewModel;
    private ComponentActivity mActivity;
    private BaseViewHolder mViewHolder;

    public IndicatorViewHolder(AttendanceRecordViewModel mViewModel, BaseViewHolder baseViewHolder) {
        this.mViewHolder = baseViewHolder;
        initView(baseViewHolder);
        this.mViewModel = mViewModel;
        mActivity = (ComponentActivity) baseViewHolder.itemView.getContext();
    }

    private void initView(BaseViewHolder viewHolder) {
        IndicatorView indicatorView = viewHolder.findView(R.id.iv_date_select);
        indicatorView.setOnPeriodSelected(new Action1<Integer>() {
            @Override
            public void call(Integer data) {
                // The type is stored before the label is set, so the reload triggered by the label
                // change reads the new period type.
                mViewModel.setPeriodType(data);
                String text;
                // period type 5 is a day, 4 is a week, anything else a month
                if (data == 5) {
                    text = AppUtils.getString(R.string.today);
                } else if (data == 4) {
                    text = AppUtils.getString(R.string.this_week);
                } else {
                    text = AppUtils.getString(R.string.this_month);
                }
                mViewModel.setPeriodText(text);
            }
        });
    }

    public int getIndicatorTop() {
        return 0;
    }

    public void setIndicatorTopView() {
    }

    /**
     * Height of the row's item view in pixels; it is zero until the view has been laid out.
     */
    public int getHeight() {
        return mViewHolder.itemView.getHeight();
    }
}
