/*
 * Wraps a list of per-channel on-screen display settings. Each OSD holds a channel id, a name text
 * with its on/off flag and position, and a time flag with its format and position. getOSD lets
 * callers pick one channel's entry out of attr by id. Both types are Serializable, and OSD is a
 * non-static inner class, so each OSD keeps a reference to an enclosing OsdBean that is serialized
 * along with it.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.io.Serializable;
import java.util.List;

public class OsdBean implements Serializable {

    private List<OSD> attr;

    /**
     * Scans attr in order and returns the first entry whose channel id equals channelId. It
     * returns null when attr is null or empty, or when nothing matches. With ids [1, 2, 2],
     * getOSD(2) returns the second element and getOSD(5) returns null.
     */
    public OSD getOSD(int channelId) {
        if (attr == null || attr.size() == 0) {
            return null;
        }
        for (int i = 0; i < attr.size(); i++) {
            OSD osd = attr.get(i);
            if (osd.getChannel_id() == channelId) {
                return osd;
            }
        }
        return null;
    }

    public List<OSD> getAttr() {
        return attr;
    }

    public void setAttr(List<OSD> attr) {
        this.attr = attr;
    }

    public class OSD implements Serializable{
        private int channel_id;
        private String name;
        private boolean name_enable;
        private String name_position;
        private boolean time_enable;
        private String time_format;
        private String time_position;

        public int getChannel_id() {
            return channel_id;
        }

        public String getName() {
            return name;
        }

        public String getName_position() {
            return name_position;
        }

        public String getTime_format() {
            return time_format;
        }

        public String getTime_position() {
            return time_position;
        }

        public boolean isName_enable() {
            return name_enable;
        }

        public boolean isTime_enable() {
            return time_enable;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_enable(boolean name_enable) {
            this.name_enable = name_enable;
        }

        public void setName_position(String name_position) {
            this.name_position = name_position;
        }

        public void setTime_enable(boolean time_enable) {
            this.time_enable = time_enable;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }

        public void setTime_position(String time_position) {
            this.time_position = time_position;
        }
    }
}
