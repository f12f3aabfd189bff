/*
 * getValue returns the string that is sent, which is not the constant's name(); for example
 * WOMAN_GENTER gives woman_gentle.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

/**
 * The voice_type values that the text-to-voice request sends.
 */
public enum VoiceTypeValue {
    WOMAN_STANDARD("woman_standard"),
    MAN_STANDARD("man_standard"),
    WOMAN_GENTER("woman_gentle"),
    CHILID("child");

    private final String value;

    VoiceTypeValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
