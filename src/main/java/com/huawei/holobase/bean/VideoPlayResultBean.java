/*
 * Reply to a batch request over several channels: the number of failed channels and, for each
 * channel, its device id, channel id and a result code with a message. The reply's JSON fills all
 * of it; the nested types have getters only.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class VideoPlayResultBean implements Serializable {
    /**
     * This count comes from the server alongside channels; it is not recomputed from the
     * per-channel results.
     */
    private int failed_num;
    private List<VideoPlayResultBean.ChannelResult> channels;

    public List<VideoPlayResultBean.ChannelResult> getChannels() {
        return channels;
    }

    public void setChannels(List<VideoPlayResultBean.ChannelResult> channels) {
        this.channels = channels;
    }

    public int getFailed_num() {
        return failed_num;
    }

    public void setFailed_num(int failed_num) {
        this.failed_num = failed_num;
    }

    /**
     * Outcome for one channel of a batch request.
     */
    public static class ChannelResult implements Serializable {
        private String device_id;
        private String channel_id;
        private Result result;

        public String getDevice_id() {
            return device_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public Result getResult() {
            return result;
        }
    }

    /**
     * Read-only once deserialized: no setter or constructor sets code or msg.
     */
    public static class Result implements Serializable {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
