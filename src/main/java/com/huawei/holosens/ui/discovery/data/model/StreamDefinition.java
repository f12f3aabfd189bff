/*
 * Holds an immutable pair of a stream type and its label, set once in the constructor. It has no
 * JSON annotations.
 */
package com.huawei.holosens.ui.discovery.data.model;

/**
 * 码流选择：码流类型（tag 上的档位）与界面上显示的清晰度文字
 */
public class StreamDefinition {
    /**
     * This is the stream level that the picker reports for the chosen entry.
     */
    private final int streamType;
    private final String definition;

    public StreamDefinition(int streamType, String definition) {
        this.streamType = streamType;
        this.definition = definition;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getDefinition() {
        return definition;
    }
}
