/*
 * Turns a channel and a chosen date into a device statistics query, then maps the reply into a
 * HumanCountRecord wrapped in ResponseData. Each query method formats its dates with the shared
 * yyyyMMdd formatter and calls SendCmdInterfaceUtils for day, range or year data. It then pipes
 * the reply through parseRecord with a fixed table type: queryByDay passes 0, queryByRange 1,
 * queryByWeek 2 and queryByMonth 3. parseRecord alone decides the error, empty and success
 * outcomes, so every query yields the same response shape.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.mine.linestatistics.data.HumanCountRecord;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rx.Observable;

public enum LineStatisticsContentRepository {
    INSTANCE;

    /**
     * The root locale keeps the output as eight ASCII digits, year then month then day, whatever
     * the device language.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);

    public Observable<ResponseData<HumanCountRecord>> queryByDay(Channel channel, Calendar calendar, int enterDirection) {
        // 请求时间
        String dateFormatted = dateFormat.format(calendar.getTime());
        return SendCmdInterfaceUtils.getInstance().getDayData(dateFormatted, channel.getParentDeviceId(),
                StringUtils.parseChannelNo(channel.getChannelId(), 0)).flatMap(statisticBeanResponseData -> parseRecord(statisticBeanResponseData, enterDirection, 0));
    }

    public Observable<ResponseData<HumanCountRecord>> queryByWeek(Channel channel, Calendar calendar, int enterDirection) {
        // DateUtil is asked for a two-element range keyed by the calendar's year and month;
        // element 0 is sent as the start and element 1 as the end.
        String[] monthRange = DateUtil.getMonthRange(dateFormat, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH));
        return SendCmdInterfaceUtils.getInstance().getRangData(monthRange[0], monthRange[1], channel.getParentDeviceId(),
                StringUtils.parseChannelNo(channel.getChannelId(), 0)).flatMap(statisticBeanResponseData -> parseRecord(statisticBeanResponseData, enterDirection, 2));
    }

    public Observable<ResponseData<HumanCountRecord>> queryByRange(Channel channel, Calendar startCalendar, Calendar endCalendar, int enterDirection) {
        // 开始日期
        String startDate = dateFormat.format(startCalendar.getTime());
        // 结束日期
        String endDate = dateFormat.format(endCalendar.getTime());
        return SendCmdInterfaceUtils.getInstance().getRangData(startDate, endDate,
                channel.getParentDeviceId(), StringUtils.parseChannelNo(channel.getChannelId(), 0)).flatMap(statisticBeanResponseData -> parseRecord(statisticBeanResponseData, enterDirection, 1));
    }

    public Observable<ResponseData<HumanCountRecord>> queryByMonth(Channel channel, Calendar calendar, int enterDirection) {
        // Only the year is sent, so any day within the same year produces the same request.
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return SendCmdInterfaceUtils.getInstance().getYearData(year, channel.getParentDeviceId(),
                StringUtils.parseChannelNo(channel.getChannelId(), 0)).flatMap(statisticBeanResponseData -> parseRecord(statisticBeanResponseData, enterDirection, 3));
    }

    public final Observable<? extends ResponseData<HumanCountRecord>> parseRecord(
            ResponseData<CmdResult<StatisticBean>> statisticBeanResponseData, int enterDirection, int tableType) {
        ResponseData<HumanCountRecord> responseData = new ResponseData<>();
        // Two error sources are checked: a failed response, and a command-level error inside an
        // otherwise delivered reply. Both map to code 4000, with the message carried inside the
        // record.
        if (statisticBeanResponseData.hasError() || SmartTaskUtils.hasCmdError(statisticBeanResponseData)) {
            responseData.setCode(4000);
            // The message lookup follows whichever check fired: the response code when hasError is
            // true, otherwise the device error code nested in the command result.
            String msg = statisticBeanResponseData.hasError() ?
                    ErrorUtil.INSTANCE.getErrorMessage(statisticBeanResponseData.getCode()) :
                    DevErrorUtil.INSTANCE.getErrorMessage(statisticBeanResponseData.getData().getError().getErrorCode());
            // An empty lookup falls back to the generic unknown-error string, so an error record
            // never carries an empty message.
            if (TextUtils.isEmpty(msg)) {
                msg = ResUtils.getString(R.string.unknown_error);
            }
            responseData.setData(new HumanCountRecord(msg));
            return Observable.just(responseData);
        }

        // A reply with no data or no result still gets code 1000, but this method attaches no
        // record, so callers must handle a missing record on a success code.
        if (statisticBeanResponseData.isDataNull() || statisticBeanResponseData.getData().isResultNull()) {
            responseData.setCode(1000);
            return Observable.just(responseData);
        }

        StatisticBean result = statisticBeanResponseData.getData().getResult();
        HumanCountRecord countRecord = new HumanCountRecord();
        // Direction and table type are stamped on the record so that a consumer can drop a reply
        // meant for an earlier direction or dimension choice.
        countRecord.setEnterDirection(enterDirection);
        countRecord.setTableType(tableType);
        // Direction 0 reads the in-counts; any other value reads the out-counts.
        if (enterDirection == 0) {
            countRecord.parse2QueryTable(result.getIn());
        } else {
            countRecord.parse2QueryTable(result.getOut());
        }
        responseData.setData(countRecord);
        responseData.setCode(1000);
        return Observable.just(responseData);
    }
}
