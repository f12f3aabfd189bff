/*
 * Holds one channel as a leaf of the tree: getChildNode always returns null, so the adapter has
 * nothing to expand beneath it. Its four flags (checked, disabled, showCheck and showLookup) start
 * false and are plain state for whoever binds the row.
 */
package com.huawei.holosens.main.fragment.device.tree.entity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;

import java.util.List;

/**
 * Third level of the device tree: a channel of an NVR; a leaf.
 */
public class ThirdNode extends BaseNode {
    private ChannelBean mChannel;
    private boolean checked;
    private boolean disabled;
    private boolean showCheck;
    private boolean showLookup;

    /**
     * The channel is kept as passed, and getmChannel returns that same object.
     */
    public ThirdNode(ChannelBean channel) {
        this.mChannel = channel;
    }

    public ChannelBean getmChannel() {
        return mChannel;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isShowLookup() {
        return showLookup;
    }

    public void setShowLookup(boolean showLookup) {
        this.showLookup = showLookup;
    }
}
