/*
 * Detailed device record: identity, connection type, firmware, MAC, maker and model, the users the
 * device is assigned to, and its ability strings. containsAbility and isGB28181Device derive
 * answers from device_ability and connect_type. The nested DevInfoUser records are read-only and
 * are filled only by parsing.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevInfoBean implements Serializable {
    private String encoding;
    private String firmware;
    private String mac;
    private String manufacture;
    private String model;
    /**
     * Null when the reply had no user list; getUser_list passes it on as is.
     */
    private List<DevInfoUser> user_list;
    private String firmware_version;
    private String device_type;
    private String device_name;
    private String device_id;
    private String connect_type;

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public List<DevInfoUser> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<DevInfoUser> user_list) {
        this.user_list = user_list;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }
    /**
     * Has no getter or setter; only a parser fills it, and containsAbility is its only reader.
     */
    private List<String> device_ability;

    /**
     * Exact, case-sensitive match through List.contains; a missing list gives false instead of an
     * exception.
     */
    public boolean containsAbility(String ability) {
        return device_ability != null && device_ability.contains(ability);
    }

    /**
     * Case-insensitive compare against the connect_type text; a null connect_type gives false.
     */
    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    /** A user the device is assigned to. */
    public static class DevInfoUser implements Serializable {
        private String user_id;
        private String user_name;
        private String account;
        private String nickname;
        /**
         * Kept as the raw string the server sends; nothing here parses it.
         */
        private String permissions;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPermissions() {
            return permissions;
        }
    }
}
