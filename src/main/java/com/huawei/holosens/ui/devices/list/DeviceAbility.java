/*
 * Holds the per-channel abilities that Gson parses. It is a list of entries, and each entry pairs
 * a channel id with a map from ability name to that ability's parameter map.
 */
package com.huawei.holosens.ui.devices.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 设备各通道的能力集
 */
public class DeviceAbility {
    @SerializedName("abilities")
    private List<AbilitiesBean> abilities;

    public List<AbilitiesBean> getAbilities() {
        return abilities;
    }

    /**
     * Returns the same list reference as getAbilities, so a change made through one is seen
     * through the other.
     */
    public List<AbilitiesBean> getAbilityList() {
        return abilities;
    }

    public void setAbilities(List<AbilitiesBean> abilities) {
        this.abilities = abilities;
    }

    public static class AbilitiesBean {
        @SerializedName("channel_id")
        private String channelId;

        /**
         * 能力名到其参数的映射
         */
        @SerializedName("abilities")
        private Map<String, Map<String, Object>> abilities;

        public String getChannelId() {
            return channelId;
        }

        /**
         * The parameter values are typed Object, so Gson fills them by JSON type. JSON numbers
         * come out as Double, even whole ones such as 1.
         */
        public Map<String, Map<String, Object>> getAbilities() {
            return abilities;
        }

        public void setAbilities(Map<String, Map<String, Object>> abilities) {
            this.abilities = abilities;
        }
    }
}
