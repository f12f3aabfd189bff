/*
 * Holds the outcome of an update check as a list of CheckBean entries, one per target. Each entry
 * records whether the target is a channel, its id, whether an update is needed, the version, a
 * file type and whether an update is already under way.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class UpdateCheckBean {

    private List<CheckBean> packages;

    public List<CheckBean> getPackages() {
        return packages;
    }

    public void setPackages(List<CheckBean> packages) {
        this.packages = packages;
    }

    public static class CheckBean {

        private boolean ischannel;
        /**
         * Stored as text, whereas UpdateBean.Update and RebootBean hold int ids, so moving an id
         * between these beans needs a parse.
         */
        private String channel_id;
        private boolean need_update;
        private String version;
        /**
         * Kept as a raw int; nothing here maps it to named values.
         */
        private int filetype;
        /**
         * Starts false, as do the other booleans, until a setter or deserializer assigns it.
         */
        private boolean updating;

        public boolean isUpdating() {
            return updating;
        }

        public void setUpdating(boolean updating) {
            this.updating = updating;
        }

        public boolean isIschannel() {
            return ischannel;
        }

        public void setIschannel(boolean ischannel) {
            this.ischannel = ischannel;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public int getFiletype() {
            return filetype;
        }

        public void setFiletype(int filetype) {
            this.filetype = filetype;
        }

        public boolean isNeed_update() {
            return need_update;
        }

        public void setNeed_update(boolean need_update) {
            this.need_update = need_update;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
