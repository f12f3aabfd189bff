package com.huawei.holosens.data.model.live;

import com.huawei.holosens.ui.home.data.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a channel's cloud recordings (personal edition). toRecords() turns the entries into
 * the Record items that the playback screens show.
 */
public class CloudPlayRecordsBean {
    private String device_id;
    private String channel_id;
    private int total;
    private List<RecordsBean> records;

    public String getDevice_id() {
        return device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getTotal() {
        return total;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * A missing list gives an empty one.
     */
    public ArrayList<Record> toRecords() {
        ArrayList<Record> result = new ArrayList<>();
        if (records == null) {
            return result;
        }
        for (RecordsBean bean : records) {
            Record record = new Record();
            record.setDeviceId(device_id);
            record.setStartTime(bean.start_time);
            record.setEndTime(bean.end_time);
            record.setRecordType(bean.record_type);
            record.setFileSize(bean.file_size);
            result.add(record);
        }
        return result;
    }

    public static class RecordsBean {
        private String start_time;
        private String end_time;
        private int record_type;
        private long file_size;
    }
}
