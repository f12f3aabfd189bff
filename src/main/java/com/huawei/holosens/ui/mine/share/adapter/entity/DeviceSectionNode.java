/*
 * Models one device row in the share-selection tree, holding its channel nodes, an expanded flag,
 * a checked flag and the drawable for its check button. setChildChecked pushes a check or uncheck
 * down to the channels while spending or refunding a shared quota of channels that may still be
 * picked, then derives the device's own state from them. matchKeyWord decides whether the device
 * group is shown for a search and copies that verdict to each channel's visible flag.
 */
package com.huawei.holosens.ui.mine.share.adapter.entity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Device;

import java.util.List;

public class DeviceSectionNode extends BaseExpandNode {
    public static final int NOT_CHECKED = 0;

    public static final int PARTIAL_CHECKED = 1;

    public static final int ALL_CHECKED = 2;

    private List<BaseNode> childNode;

    private Device bean;

    private boolean isChecked;

    /**
     * Full-check style by default; setChildChecked switches it to the half-selected style when
     * only some channels end up checked.
     */
    private int checkBtnResource = R.drawable.radio_style;

    public DeviceSectionNode(List<BaseNode> childNode, Device bean) {
        this.childNode = childNode;
        this.bean = bean;
        this.setExpanded(false);
    }

    public DeviceSectionNode(List<BaseNode> childNode, Device bean, boolean isExpand) {
        this.childNode = childNode;
        this.bean = bean;
        this.setExpanded(isExpand);
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public Device getBean() {
        return bean;
    }

    public void setBean(Device bean) {
        this.bean = bean;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCheckBtnResource() {
        return checkBtnResource;
    }

    public void setCheckBtnResource(int resource) {
        checkBtnResource = resource;
    }

    /**
     * Sets the checked state of all child channels.
     *
     * @param isChecked target checked state
     * @param totalChecked remaining number of channels that may still be checked
     * @return The result used to judge checked state of parent device.
     */
    public SetChildCheckResult setChildChecked(boolean isChecked, Integer totalChecked) {
        // childNode中全为device channel
        if (childNode == null || childNode.isEmpty()) {
            // With no children the quota comes back unchanged, and neither the checked flag nor
            // the button style is touched.
            return new SetChildCheckResult(DeviceSectionNode.NOT_CHECKED, totalChecked);
        }
        boolean isAllChecked = true;
        int originTotalChecked = totalChecked;
        for (BaseNode node : childNode) {
            if (node instanceof DeviceChannelNode) {
                // 可选数量已用完时不再勾选
                boolean isBreakLimit = isChecked && totalChecked == 0;
                if (!isBreakLimit) {
                    // 手动调用方法，需判断原状态与设置状态是否一致
                    if (((DeviceChannelNode) node).getBean().isChecked() != isChecked) {
                        ((DeviceChannelNode) node).getBean().setChecked(isChecked);
                        if (isChecked) {
                            totalChecked--;
                        } else {
                            totalChecked++;
                        }
                    }
                }
                if (!((DeviceChannelNode) node).getBean().isChecked()) {
                    isAllChecked = false;
                }
            }
        }
        // 仅当设置为选中且本次有通道被选中时，设备才为选中状态
        this.setChecked(isChecked && totalChecked < originTotalChecked);
        if (!isChecked) {
            return new SetChildCheckResult(DeviceSectionNode.NOT_CHECKED, totalChecked);
        }
        // 根据child node为device设置不同ui样式
        checkBtnResource = isAllChecked ? R.drawable.radio_style : R.drawable.selector_radio_half_sel;
        return new SetChildCheckResult(isAllChecked ? DeviceSectionNode.ALL_CHECKED : DeviceSectionNode.PARTIAL_CHECKED,
                totalChecked);
    }

    /**
     * Checks whether the device or any of its channels matches the keyword.
     *
     * @param keyword search keyword
     * @return true if this ui need to show
     */
    public boolean matchKeyWord(String keyword) {
        // Names are lower-cased before the contains test, while the keyword is compared as given.
        boolean isMatched = this.bean.getDeviceName().toLowerCase().contains(keyword);
        // One matching channel name is enough to show the whole device group, including its
        // non-matching channels.
        for (BaseNode node : childNode) {
            if (node instanceof DeviceChannelNode) {
                if (((DeviceChannelNode) node).getBean().getChannelName().toLowerCase().contains(keyword)) {
                    isMatched = true;
                }
            }
        }
        for (BaseNode node : childNode) {
            if (node instanceof DeviceChannelNode) {
                ((DeviceChannelNode) node).getBean().setVisible(isMatched);
            }
        }
        return isMatched;
    }
}
