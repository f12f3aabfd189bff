/*
 * Charts the counts for the year held in the inherited calendar, sent as plain year digits. The
 * reply goes to handleResponse with the requested in or out type. refreshData replays the last
 * stored switch type and ids.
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

public class YearFragment extends DateBaseFragment {

    /** The pager restores a page on a recreated screen through this constructor. */
    public YearFragment() {
        // Dimension 1 is the value the adapter passes, so a restored page formats its axes the
        // same way.
        this(1);
    }

    public YearFragment(int dateDimension) {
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
        // Only the year is sent; the month and day in the calendar play no part.
        String year = String.valueOf(mCalendar.get(Calendar.YEAR));

        // chId must be numeric text, otherwise Integer.parseInt throws before the year request is
        // sent.
        SendCmdInterfaceUtils.getInstanse().getYearData(year, devId, Integer.parseInt(chId))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> responseData) {
                        // type is captured so the reply picks in or out as requested.
                        handleResponse(responseData, type);
                    }
                });
    }
}
