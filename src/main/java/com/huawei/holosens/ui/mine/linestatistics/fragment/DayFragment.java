/*
 * Charts one day's counts, for the date held in the inherited calendar, through the base class.
 * updateChartData stores the switch type and ids, builds the date string, and sends the day
 * request. The reply goes to handleResponse with the same type. refreshData replays the last
 * stored values.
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

public class DayFragment extends DateBaseFragment {

    /** The pager restores a page on a recreated screen through this constructor. */
    public DayFragment() {
        // Dimension 5 is the value the adapter passes, so a restored page formats its axes the
        // same way.
        this(5);
    }

    public DayFragment(int dateDimension) {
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

    /**
     * 更新图表数据
     *
     * @param type 统计类型（0：进；其他：出）
     */
    @Override
    public void updateChartData(int type, String devId, String chId) {
        super.updateChartData(type, devId, chId);
        // Builds year + MM + dd: Calendar month index 2 becomes "03" and day 7 becomes "07",
        // appended after the year.
        int year = mCalendar.get(Calendar.YEAR);
        String month = getDateStr(mCalendar.get(Calendar.MONTH) + 1);
        String day = getDateStr(mCalendar.get(Calendar.DAY_OF_MONTH));

        // chId must be numeric text, otherwise Integer.parseInt throws before any request is sent.
        SendCmdInterfaceUtils.getInstanse().getDayData(year + month + day, devId, Integer.parseInt(chId))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> responseData) {
                        // type is captured so the reply picks in or out as requested.
                        handleResponse(responseData, type);
                    }
                });
    }
}
