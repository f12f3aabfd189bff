/*
 * Wraps a Record as an event clip with playback state. reverseOf builds lists of these beans from
 * records, and toPlayProgressFrom turns a playback time into a percentage of the clip.
 */
package com.huawei.holosens.ui.home.data.model;

import java.util.ArrayList;
import java.util.List;

public class EventRecordBean extends Record {

    /**
     * Play states run init, playing, played; a new bean starts at init with progress 0.
     */
    public static final int PLAY_STATUS_INIT = 0;
    public static final int PLAY_STATUS_PLAYING = 1;
    public static final int PLAY_STATUS_PLAYED = 2;
    private int playProgress = 0;
    private int playStatus = PLAY_STATUS_INIT;

    /**
     * Copies eight Record fields through setters; other state of the source, such as a GB channel
     * id, is not carried over.
     */
    public EventRecordBean(Record record) {
        setRecordId(record.getRecordId());
        setFileName(record.getFileName());
        setRecordType(record.getRecordType());
        setFileSize(record.getFileSize());
        setStartTime(record.getStartTime());
        setEndTime(record.getEndTime());
        setAlarmType(record.getAlarmType());
        setCoverUrl(record.getCoverUrl());
    }

    /**
     * Walks the records from last to first and keeps only those with recordType 1 whose alarmType
     * is not "unknown". For example, [A(type 1), B(type 0), C(type 1)] gives [C, A]. Null or empty
     * input yields an empty list.
     */
    public static List<EventRecordBean> reverseOf(List<Record> records) {
        List<EventRecordBean> list = new ArrayList<>();
        if (records != null && records.size() != 0) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getRecordType() == 1 && !"unknown".equals(records.get(i).getAlarmType())) {
                    list.add(new EventRecordBean(records.get(i)));
                }
            }
        }
        return list;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * Gives the percentage of the clip reached. For example, start 100 s, duration 50 s and time
     * 125 s give 25/50*100 = 50. Float division means a zero duration does not throw, and the int
     * cast truncates toward zero.
     */
    public void toPlayProgressFrom(int timeInSecond) {
        this.playProgress = (int)((timeInSecond - getStartTimeInSeconds()) * 1.0f / getDurationInSecond() * 100);
    }
}
