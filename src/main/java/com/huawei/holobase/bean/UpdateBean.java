/*
 * Groups update packages into one list, where each nested Update names its target by a channel
 * flag and a channel id.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class UpdateBean {

    private List<Update> packages;

    public List<Update> getPackages() {
        return packages;
    }

    public void setPackages(List<Update> packages) {
        this.packages = packages;
    }

    public static class Update {

        private boolean ischannel;
        private int channel_id;

        /**
         * The channel id is an int here, unlike the string id in UpdateCheckBean.CheckBean, so ids
         * taken from a check result must be parsed before building an Update.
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
