package com.huawei.holosens.data.model.home;

/**
 * Whether the storage card of one channel of a home card is being formatted, with the card it
 * was asked for.
 */
public class ChannelFormatInfo {
    private final int index;
    private final String channelDeviceIds;
    private final String title;
    private final int type;
    private boolean formatting;

    public ChannelFormatInfo(int index, String channelDeviceIds, String title, int type) {
        this.index = index;
        this.channelDeviceIds = channelDeviceIds;
        this.title = title;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public String getChannelDeviceIds() {
        return channelDeviceIds;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isFormatting() {
        return formatting;
    }

    public void setFormatting(boolean formatting) {
        this.formatting = formatting;
    }
}
