/*
 * Holds one line-statistics selection: a single channel, a date type and a heat type as ints, and
 * a list of channels. The setters store exactly what they are given (the list reference included),
 * and the getters return it unchanged, with no checks. Nothing here limits which values the two
 * ints take.
 */
package com.huawei.holosens.ui.mine.linestatistics.data;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

public class LineStatisticsCacheBean {
    private Channel mChannel;
    private int mDateType;
    private int mHeatType;
    private List<Channel> channels;

    public Channel getChannel() {
        return this.mChannel;
    }

    public int getDateType() {
        return this.mDateType;
    }

    public int getHeatType() {
        return this.mHeatType;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    public void setDateType(int dateType) {
        this.mDateType = dateType;
    }

    public void setHeatType(int heatType) {
        this.mHeatType = heatType;
    }

    /**
     * The channels of the multi-channel screens (heat map, customer flow), in selection order.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
