/*
 * Extends DevMultiEntity with a device organization's id, name and channel count, and reports
 * itself as item view type 1.
 */
package com.huawei.holobase.bean;

public class UserDevOrg extends DevMultiEntity {

    private int channel_count;
    private String device_org_id;
    private String device_org_name;

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getDevice_org_id() {
        return device_org_id;
    }

    public void setDevice_org_id(String device_org_id) {
        this.device_org_id = device_org_id;
    }

    public String getDevice_org_name() {
        return device_org_name;
    }

    public void setDevice_org_name(String device_org_name) {
        this.device_org_name = device_org_name;
    }

    /**
     * Returns the constant 1 for every instance, overriding DevMultiEntity's version, so any code
     * that branches on this value treats each organization entry alike.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }
}
