/*
 * Charts the counts for the current month, requested as a range whose two bounds come from
 * DateUtil.getMonthStartEnd in yyyyMMdd form. refreshData first rebuilds the x-axis formatter with
 * the month as of that moment, then replays the stored switch type and ids. Replies go to
 * handleResponse with the requested type.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.view.View;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.ui.mine.linestatistics.formatter.ValueFormatterFactory;
import com.huawei.holosens.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import rx.functions.Action1;

public class MonthFragment extends DateBaseFragment {

    /** The pager restores a page on a recreated screen through this constructor. */
    public MonthFragment() {
        // Dimension 2 is the value the adapter passes, so a restored page formats its axes the
        // same way.
        this(2);
    }

    public MonthFragment(int dateDimension) {
        super(dateDimension);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_passenger_flow;
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        // Rebuilds the axis formatter because the one set in initBarChart keeps the month from
        // view creation; 2 is this page's dimension. The chart view must already be bound.
        ValueFormatterFactory factory = new ValueFormatterFactory();
        int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        ValueFormatter xAxisValueFormatter = factory
                .getFormatter(2, currentMonth);
        mBcLineStatistics.getXAxis().S(xAxisValueFormatter);

        updateChartData(mSwitchType, mDeviceId, mChannelId);
    }

    @Override
    public void updateChartData(int type, String devId, String chId) {
        super.updateChartData(type, devId, chId);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        int mYear = mCalendar.get(Calendar.YEAR);
        // Unlike the day and week pages, the month stays zero-based here (March reads 2) when
        // passed to getMonthStartEnd.
        int mMonth = mCalendar.get(Calendar.MONTH);
        String[] monthStartEnd = DateUtil.getMonthStartEnd(format, mYear, mMonth);
        // chId must be numeric text, otherwise Integer.parseInt throws before the range request is
        // sent.
        SendCmdInterfaceUtils.getInstanse().getRangData(monthStartEnd[0], monthStartEnd[1], devId, Integer.parseInt(chId))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> responseData) {
                        // type is captured so the reply picks in or out as requested.
                        handleResponse(responseData, type);
                    }
                });
    }
}
