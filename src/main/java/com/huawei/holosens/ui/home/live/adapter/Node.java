/*
 * Models one entry in a tree of devices and channels, linked through a parent reference and a
 * child list. It keeps per-node view state: whether it is expanded, its check status, and its
 * total and online camera counts. Two nodes are equal when their ids are equal, and hashCode
 * follows the same rule. The node's depth comes from walking up the parent chain. Collapsing a
 * node also collapses all of its descendants. getDeviceChannelId builds the live-view id from the
 * node's own id, its parent id and its parent's type, then caches the result.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.text.TextUtils;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 节点信息
 *
 */
public class Node {
    // 节点id，用于判断节点是否相同
    private String mId;
    // 父节点id
    private String mPid;
    // 是否为叶子节点 0:否 非0:是
    private int mIsLeaf;
    //名称
    private String mName;
    // 节点类型 true:设备 false:通道
    private boolean mNodeType;
    // 父节点
    private Node mParent;
    // 子节点列表
    private List<Node> mChildren = new ArrayList<>();
    // 是否展开
    private boolean mIsExpand = false;
    // NVR内部IPC/视频通道
    private boolean mIsIPC;
    // 是否为通道
    private boolean mIsChannel;
    // 数据源
    private IndexableEntity mData;
    // 该节点下的摄像机数量
    private int mCameraCount;
    // 该节点下在线的摄像机数量
    private int mCameraOnlineCount;
    // 该节点的勾选状态
    private int mCheckStatus;

    /**
     * Cached live-view id in the form "a/b". It is either set directly or filled in on first call
     * to getDeviceChannelId, and is then reused from that point on.
     */
    private String mDeviceChannelId;

    public Node() {
    }

    /**
     * The parent stays null and the child list stays empty; callers link the tree afterwards with
     * setParent and setChildren.
     */
    public Node(String id, int isLeaf, String name, boolean nodeType, String pid) {
        mId = id;
        mIsLeaf = isLeaf;
        mName = name;
        mNodeType = nodeType;
        mPid = pid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node) {
            // Only the id is compared, so the receiver's id must be set before equals is called
            // because it is dereferenced here.
            return mId.equals(((Node) obj).getId());
        }
        return false;
    }

    public int getCameraCount() {
        return mCameraCount;
    }

    public int getCameraOnlineCount() {
        return mCameraOnlineCount;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    public List<Node> getChildren() {
        return mChildren;
    }

    public IndexableEntity getData() {
        return mData;
    }

    /**
     * 直播指定id
     *
     * @return deviceCode/streamId
     */
    public String getDeviceChannelId() {
        // A value that is set or was computed earlier wins, so later changes to the parent or pid
        // do not change the returned id.
        if (!TextUtils.isEmpty(mDeviceChannelId)) {
            return mDeviceChannelId;
        }

        // A node whose node type is true, or any non-leaf, has no playable id and gets "" without
        // caching it.
        if (mNodeType || !isLeaf()) {
            return "";
        }

        // 父节点为通道时拼接 pid/id，否则为 id/0
        if (mParent != null && !mParent.isNodeType()) {
            // For example, leaf "c7" with pid "d2" under a parent whose isNodeType() is false
            // yields "d2/c7"; with no parent, or a parent whose type is true, it yields "c7/0".
            mDeviceChannelId = mPid + "/" + mId;
        } else {
            mDeviceChannelId = mId + "/0";
        }
        return mDeviceChannelId;
    }

    public String getId() {
        return mId;
    }

    /**
     * 计算当前节点的level
     *
     * @return 节点层级
     */
    public int getLevel() {
        // Recursive: a root is level 0, its child is level 1, and a grandchild is level 2.
        return mParent == null ? 0 : mParent.getLevel() + 1;
    }

    public String getName() {
        return mName;
    }

    public Node getParent() {
        return mParent;
    }

    public String getPid() {
        return mPid;
    }

    @Override
    public int hashCode() {
        // Hashing uses the id only, matching equals.
        return Objects.hash(mId);
    }

    public boolean isChannel() {
        return mIsChannel;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public boolean isIPC() {
        return mIsIPC;
    }

    /**
     * 判断是否是叶子节点
     *
     * @return 是否是叶子节点
     */
    public boolean isLeaf() {
        return mIsLeaf != 0;
    }

    public boolean isNodeType() {
        return mNodeType;
    }

    /**
     * 判断父节点是否被展开
     *
     * @return 父节点是否展开
     */
    public boolean isParentExpand() {
        // A root has no parent, so it reports false rather than true.
        if (mParent == null) {
            return false;
        }
        return mParent.isExpand();
    }

    /**
     * 判断是否是根节点(无父节点)
     *
     * @return 判断是否是根节点
     */
    public boolean isRootNode() {
        return mParent == null;
    }

    public void setCameraCount(int cameraCount) {
        mCameraCount = cameraCount;
    }

    public void setCameraOnlineCount(int cameraOnlineCount) {
        mCameraOnlineCount = cameraOnlineCount;
    }

    public void setCheckStatus(int checkStatus) {
        mCheckStatus = checkStatus;
    }

    public void setChildren(List<Node> children) {
        // Replaces the list reference only; the new children's parent links are not updated here.
        mChildren = children;
    }

    public void setData(IndexableEntity data) {
        mData = data;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        mDeviceChannelId = deviceChannelId;
    }

    public void setExpand(boolean expand) {
        mIsExpand = expand;
        // Expanding touches this node only, so the children keep whatever expand state they
        // already had.
        if (mIsExpand) {
            return;
        }
        // Collapsing recurses through the whole subtree, so reopening this node later shows every
        // descendant collapsed.
        for (Node child : mChildren) {
            child.setExpand(false);
        }
    }

    public void setIPC(boolean IPC) {
        this.mIsIPC = IPC;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIsChannel(boolean isChannel) {
        this.mIsChannel = isChannel;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNodeType(boolean nodeType) {
        mNodeType = nodeType;
    }

    public void setParent(Node parent) {
        mParent = parent;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    @Override
    public String toString() {
        return "Node{" + "id='" + mId + '\'' + ", name='" + mName + '\'' + '}';
    }
}
