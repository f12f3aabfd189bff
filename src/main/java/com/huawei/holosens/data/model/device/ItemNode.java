package com.huawei.holosens.data.model.device;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.List;

/**
 * One node of the device tree in the alarm filter: a device organization or group, a device, or a
 * channel, with its check state (0 unchecked, 1 checked, 2 some children checked) and, for a
 * device list loaded in pages, the offset of the next page.
 */
public class ItemNode extends BaseExpandNode {

    private final Object data;
    private final ItemNode parent;
    private List<BaseNode> childNode;
    private int checkStatus;
    private boolean clickable = true;
    private int currOffset;
    private boolean hasMorePage;

    /**
     * @param data   a DevOrgBean, Group, Device or Channel
     * @param parent the node above, or null for a root
     */
    public ItemNode(Object data, ItemNode parent) {
        this.data = data;
        this.parent = parent;
        setExpanded(false);
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public ItemNode getParent() {
        return parent;
    }

    /**
     * Depth in the tree, 0 for a root.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isOrgNode() {
        return data instanceof DevOrgBean || data instanceof Group;
    }

    /**
     * A channel, or a device that is not an NVR.
     */
    public boolean isIpc() {
        return data instanceof Channel
            || (data instanceof Device && !DeviceType.isNvr(((Device) data).getDeviceType()));
    }

    /**
     * A node that cannot hold children: a channel, a device that is not an NVR, or an
     * organization marked as leaf.
     */
    public boolean isLeaf() {
        if (data instanceof DevOrgBean) {
            return ((DevOrgBean) data).getIsLeaf() == 1;
        }
        return !(data instanceof Group) && isIpc();
    }

    public String getName() {
        if (data instanceof DevOrgBean) {
            return ((DevOrgBean) data).getDeviceOrgName();
        } else if (data instanceof Group) {
            return ((Group) data).getGroupName();
        } else if (data instanceof Device) {
            return ((Device) data).getDeviceName();
        } else if (data instanceof Channel) {
            return ((Channel) data).getChannelName();
        }
        return "";
    }

    /**
     * The organization or group id, the device id, or the "device/channel" id of a channel.
     */
    public String getOrgOrDeviceId() {
        if (data instanceof DevOrgBean) {
            return ((DevOrgBean) data).getDeviceOrgId();
        } else if (data instanceof Group) {
            return ((Group) data).getGroupId();
        } else if (data instanceof Device) {
            return ((Device) data).getDeviceId();
        } else if (data instanceof Channel) {
            return ((Channel) data).getDeviceChannelId();
        }
        return "";
    }

    public boolean isOnLine() {
        if (data instanceof Device) {
            return ((Device) data).isOnline();
        } else if (data instanceof Channel) {
            return ((Channel) data).isOnline();
        }
        return false;
    }

    public int getChannelOnlineTotal() {
        return data instanceof Device ? ((Device) data).getChannelOnlineTotal() : 0;
    }

    /**
     * "online/total" channels of a device, for example "3/4".
     */
    public String getChannelNumString() {
        if (!(data instanceof Device)) {
            return "";
        }
        Device device = (Device) data;
        return device.getChannelOnlineTotal() + "/" + device.getChannelTotal();
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * 1 when every child is checked, 0 when no child is checked at all, else 2. A node
     * without children keeps its own status.
     */
    public int getCheckStatusByChildren() {
        if (childNode == null || childNode.isEmpty()) {
            return checkStatus;
        }
        int checked = 0;
        boolean anyChecked = false;
        for (BaseNode child : childNode) {
            int status = child instanceof ItemNode ? ((ItemNode) child).getCheckStatus() : 0;
            if (status == 1) {
                checked++;
            }
            if (status != 0) {
                anyChecked = true;
            }
        }
        if (checked == childNode.size()) {
            return 1;
        }
        return anyChecked ? 2 : 0;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getCurrOffset() {
        return currOffset;
    }

    public void setCurrOffset(int currOffset) {
        this.currOffset = currOffset;
    }

    public boolean hasMorePage() {
        return hasMorePage;
    }

    public void setHasMorePage(boolean hasMorePage) {
        this.hasMorePage = hasMorePage;
    }

    @NonNull
    @Override
    public String toString() {
        return "ItemNode{" + getOrgOrDeviceId() + ", level=" + getLevel() + ", checkStatus=" + checkStatus
            + ", hasMorePage=" + hasMorePage + '}';
    }
}
