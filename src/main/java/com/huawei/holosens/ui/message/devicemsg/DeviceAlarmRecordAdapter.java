/*
 * Binds each alarm Message to a row showing its date and its time. The date is replaced by a
 * "today" label when it falls on the current day, and the time is formatted into the offline_time
 * string. The class implements LoadMoreModule so that the activity can page through records with
 * getLoadMoreModule().
 */
package com.huawei.holosens.ui.message.devicemsg;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;

public class DeviceAlarmRecordAdapter extends BaseQuickAdapter<Message, BaseViewHolder> implements LoadMoreModule {

    public DeviceAlarmRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Message alarmMessage) {
        //解析告警时间
        if (DateUtil.isToday(DateUtil.parseDate(alarmMessage.getDateAndTime()[0], "yyyy-MM-dd"))) {
            holder.setText(R.id.tv_date, R.string.today);
        } else {
            holder.setText(R.id.tv_date, alarmMessage.getDateAndTime()[0]);
        }
        holder.setText(R.id.tv_time, String.format(ResUtils.getString(R.string.offline_time), alarmMessage.getDateAndTime()[1]));
    }
}
