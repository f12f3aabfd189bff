package com.huawei.holosens.live.play.bean;

import com.huawei.holosens.bean.Channel;

/**
 * One play window: its number (the player handle) and the channel shown in it.
 */
public class Glass {
    private final int no;
    private Channel channel;

    public Glass(int no, Channel channel) {
        this.no = no;
        this.channel = channel;
    }

    public int getNo() {
        return no;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
