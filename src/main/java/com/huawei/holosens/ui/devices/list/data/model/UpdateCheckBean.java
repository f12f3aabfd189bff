/*
 * Describes a firmware update check: the firmware currently running, read from the cur_firmware
 * key, and a list of packages. Each package is a CheckBean giving its channel id, file type,
 * whether it belongs to a channel, vendor and version, and whether it needs or is undergoing an
 * update.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateCheckBean {

    private List<CheckBean> packages;

    public List<CheckBean> getPackages() {
        return packages;
    }

    public void setPackages(List<CheckBean> packages) {
        this.packages = packages;
    }

    /**
     * The class has no setter for curFirmware, so its value arrives when Gson writes the field
     * from JSON.
     */
    @SerializedName("cur_firmware")
    private String curFirmware;

    public String getCurFirmware() {
        return curFirmware;
    }

    /**
     * Static nested, so Gson can build it without an enclosing UpdateCheckBean. Its snake_case
     * fields match JSON keys under Gson's default naming.
     */
    public static class CheckBean {
        private String channel_id;
        private int filetype;
        private boolean ischannel;
        private boolean need_update;
        private String vendor;
        private boolean updating;
        private String version;

        public String getChannel_id() {
            return channel_id;
        }

        public int getFiletype() {
            return filetype;
        }

        public String getVersion() {
            return version;
        }

        public boolean isIschannel() {
            return ischannel;
        }

        public String getVendor() {
            return vendor;
        }

        public boolean isNeed_update() {
            return need_update;
        }

        public boolean isUpdating() {
            return updating;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setFiletype(int filetype) {
            this.filetype = filetype;
        }

        public void setIschannel(boolean ischannel) {
            this.ischannel = ischannel;
        }

        public void setNeed_update(boolean need_update) {
            this.need_update = need_update;
        }

        public void setUpdating(boolean updating) {
            this.updating = updating;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
