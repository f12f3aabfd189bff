package com.huawei.holosens.ui.devices.alarmvoice.data.model;

/**
 * One voice choice of the text-to-voice grid: its picture, its title and whether it is checked.
 */
public class VoiceType {
    private int imageId;
    private String title;
    private boolean checked;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
