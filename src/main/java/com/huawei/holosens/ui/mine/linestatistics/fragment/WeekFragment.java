/*
 * Charts the counts for the range between the inherited week start and week end calendars.
 * updateChartData stores the switch type and ids, builds both bounds, and sends one range request.
 * The reply goes to handleResponse with the same type. refreshData replays the last stored values.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;

import java.util.Calendar;

import rx.functions.Action1;

public class WeekFragment extends DateBaseFragment {

    /** The pager restores a page on a recreated screen through this constructor. */
    public WeekFragment() {
        // Dimension 4 is the value the adapter passes, so a restored page formats its axes the
        // same way.
        this(4);
    }

    public WeekFragment(int dateDimension) {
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

    @Override
    public void refreshData() {
        updateChartData(mSwitchType, mDeviceId, mChannelId);
    }

    @Override
    public void updateChartData(int type, String devId, String chId) {
        super.updateChartData(type, devId, chId);
        // The year, month and day come from the week boundary
        // calendars. A start on the second of March gives the year followed by "0302".
        String startDate = mWeekStartCalendar.get(Calendar.YEAR) + getDateStr(mWeekStartCalendar.get(Calendar.MONTH) + 1)
                + getDateStr(mWeekStartCalendar.get(Calendar.DAY_OF_MONTH));
        // The end bound takes its own year, so a week that crosses a year boundary keeps the
        // correct year on each side.
        String endDate = mWeekEndCalendar.get(Calendar.YEAR) + getDateStr(mWeekEndCalendar.get(Calendar.MONTH) + 1)
                + getDateStr(mWeekEndCalendar.get(Calendar.DAY_OF_MONTH));

        // chId must be numeric text, otherwise Integer.parseInt throws before the range request is
        // sent.
        SendCmdInterfaceUtils.getInstanse().getRangData(startDate, endDate, devId, Integer.parseInt(chId))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> responseData) {
                        // type is captured so the reply picks in or out as requested.
                        handleResponse(responseData, type);
                    }
                });
    }
}
