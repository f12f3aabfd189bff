/*
 * Parameters of an upgrade command: a list of packages, each marking a device or a channel to
 * upgrade.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

/**
 * 升级命令参数：要升级的各个包（设备本身或通道）
 */
public class UpdateBean {
    private List<Update> packages;

    public List<Update> getPackages() {
        return packages;
    }

    public void setPackages(List<Update> packages) {
        this.packages = packages;
    }

    /**
     * One package entry; ischannel tells whether channel_id names a channel or whether the entry
     * is for the device itself.
     */
    public static class Update {
        private boolean ischannel;
        private int channel_id;

        /**
         * There is no no-arg constructor, so each entry must be built with both values.
         */
        public Update(boolean ischannel, int channel_id) {
            this.ischannel = ischannel;
            this.channel_id = channel_id;
        }

        public boolean isIschannel() {
            return ischannel;
        }

        public void setIschannel(boolean ischannel) {
            this.ischannel = ischannel;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }
    }
}
