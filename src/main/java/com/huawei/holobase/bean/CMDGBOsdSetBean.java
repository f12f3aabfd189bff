/*
 * Bundles the values of one OSD-set command: the target device id, the x and y position, the text
 * and the colour, all as strings.
 */
package com.huawei.holobase.bean;

/**
 * Parameters of the command that sets the OSD text, position and colour of a GB28181 device.
 */
public class CMDGBOsdSetBean {
    private String device_id;
    /**
     * The coordinates are strings, so no range or number check happens here; whatever the caller
     * passes is kept as is.
     */
    private String osd_x;
    private String osd_y;
    private String osd_content;
    private String color;

    /**
     * The constructor is the only place these fields are set, and there are no setters, so each
     * instance keeps its values for life.
     */
    public CMDGBOsdSetBean(String device_id, String osd_x, String osd_y, String osd_content, String color) {
        this.device_id = device_id;
        this.osd_x = osd_x;
        this.osd_y = osd_y;
        this.osd_content = osd_content;
        this.color = color;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getOsd_x() {
        return osd_x;
    }

    public String getOsd_y() {
        return osd_y;
    }

    public String getOsd_content() {
        return osd_content;
    }

    public String getColor() {
        return color;
    }
}
