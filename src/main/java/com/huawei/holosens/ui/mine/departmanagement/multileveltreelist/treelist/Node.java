/*
 * Each Node is both a tree link and a holder of display and check state. Its level and root status
 * come from the parent chain, not from mPid. Check state spreads down through syncCheckedState,
 * which gives CHECKED or UNCHECKED to every child that is not assigned. It spreads up through
 * updateParentCheckState, which recounts each ancestor from its children with calcCheckState.
 * Several accessor pairs share one field: getCheckState, getChecked and getCheckStatus all read
 * mCheckState.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

import android.text.TextUtils;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A node of the organization tree: an organization, a device (camera or NVR) or a channel.
 * Nodes are equal when their ids are equal.
 * Check states: 0 unchecked, 1 checked, 2 partly checked (some children), 3 assigned already
 * (fixed, cannot be changed).
 */
public class Node {
    public static final int UNCHECKED = 0;
    public static final int CHECKED = 1;
    public static final int PARTIAL = 2;
    public static final int ASSIGNED = 3;

    /**
     * equals and hashCode use this id. Changing it with setId while the node is in a HashSet or
     * used as a map key breaks lookups.
     */
    private String mId;
    // "-1" marks a root
    private String mPid;
    // 0: not a leaf, otherwise a leaf
    private int mIsLeaf;
    private String mName;
    // true: an organization
    private boolean mNodeType;
    /**
     * Set only through setParent. getLevel, isRoot and the ancestor recount follow it, and they
     * never look at mPid.
     */
    private Node mParent;
    /**
     * This is never null, because setChildren replaces null with an empty list.
     */
    private List<Node> mChildren = new ArrayList<>();
    private boolean mIsExpand;
    /**
     * Defaults to true. The adapter shows an expand icon only for a node that is neither a leaf
     * nor has this set to false.
     */
    private boolean mExpandable = true;
    private boolean mLoaded;
    private boolean mIsIPC;
    private boolean mIsChannel;
    private boolean mIsCamera;
    private boolean mIsNvr;
    private boolean mChannelContainer;
    private boolean mMatched;
    private boolean mChannelMatched;
    private IndexableEntity mData;
    private int mCameraCount;
    private int mCameraOnlineCount;
    private int mCheckState;
    /**
     * Set only from outside this class. isPartiallyCheckable reads it; calcCheckState does not
     * store into it.
     */
    private int mChildrenState;
    /**
     * When this is ASSIGNED, the node counts as assigned whatever mCheckState holds.
     */
    private int mSelectType;
    /**
     * Caches the value getDeviceChannelId builds, so that it is built only once.
     */
    private String mDeviceChannelId;
    private String mChannelId;

    public Node() {
    }

    public Node(String id, int isLeaf, String name, boolean nodeType, String pid) {
        mId = id;
        mIsLeaf = isLeaf;
        mName = name;
        mNodeType = nodeType;
        mPid = pid;
    }

    /**
     * An organization node holding its bean.
     */
    public Node(String id, String pid, IndexableEntity data, String name) {
        mId = id;
        mPid = pid;
        mData = data;
        mName = name;
        mNodeType = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node) {
            // TextUtils.equals treats two null ids as equal, so two nodes without ids are equal.
            return TextUtils.equals(mId, ((Node) obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which stays consistent with equals.
        return Objects.hashCode(mId);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPid() {
        return mPid;
    }

    public String getParentId() {
        return mPid;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Node getParent() {
        return mParent;
    }

    public void setParent(Node parent) {
        mParent = parent;
    }

    public List<Node> getChildren() {
        return mChildren;
    }

    public void setChildren(List<Node> children) {
        // A list that is not null is kept as given, so the caller and this node share it.
        mChildren = children == null ? new ArrayList<>() : children;
    }

    public boolean hasChildren() {
        return !mChildren.isEmpty();
    }

    public int getLevel() {
        // Walks the parent chain recursively: a root is 0 and its child is 1. The cost grows with
        // depth on every call.
        return mParent == null ? 0 : mParent.getLevel() + 1;
    }

    public boolean isRoot() {
        return mParent == null;
    }

    public boolean isRootNode() {
        return mParent == null;
    }

    public boolean isLeaf() {
        // Any non-zero value, not just 1, counts as a leaf.
        return mIsLeaf != 0;
    }

    public void setLeaf(boolean leaf) {
        mIsLeaf = leaf ? 1 : 0;
    }

    public boolean isNodeType() {
        return mNodeType;
    }

    public void setNodeType(boolean nodeType) {
        mNodeType = nodeType;
    }

    public boolean isOrg() {
        return mNodeType;
    }

    /**
     * A node that holds other selectable nodes: an organization or an NVR.
     */
    public boolean isGroup() {
        return mNodeType || mIsNvr || mChannelContainer;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public boolean isExpanded() {
        return mIsExpand;
    }

    /**
     * Collapsing a node collapses everything below it too.
     */
    public void setExpanded(boolean expand) {
        mIsExpand = expand;
        // Only collapsing recurses. Expanding opens this node alone.
        if (!expand) {
            for (Node child : mChildren) {
                child.setExpanded(false);
            }
        }
    }

    public void setExpand(boolean expand) {
        setExpanded(expand);
    }

    public boolean isParentExpand() {
        // Looks only at the direct parent, not at the ancestors above it.
        return mParent != null && mParent.isExpand();
    }

    public boolean isExpandable() {
        return mExpandable;
    }

    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public boolean isIpc() {
        return mIsIPC;
    }

    public boolean isIPC() {
        return mIsIPC;
    }

    public void setIpc(boolean ipc) {
        mIsIPC = ipc;
    }

    public void setIPC(boolean ipc) {
        mIsIPC = ipc;
    }

    public boolean isChannel() {
        return mIsChannel;
    }

    public void setChannel(boolean channel) {
        mIsChannel = channel;
    }

    public void setIsChannel(boolean channel) {
        mIsChannel = channel;
    }

    public boolean isCamera() {
        return mIsCamera;
    }

    public void setCamera(boolean camera) {
        mIsCamera = camera;
    }

    public boolean isNvr() {
        return mIsNvr;
    }

    public void setNvr(boolean nvr) {
        mIsNvr = nvr;
    }

    public void setChannelContainer(boolean channelContainer) {
        mChannelContainer = channelContainer;
    }

    /**
     * The channel count is shown for devices that hold channels.
     */
    public boolean isChannelCountEnabled() {
        return mChannelContainer || mIsNvr;
    }

    public boolean isMatched() {
        return mMatched;
    }

    public void setMatched(boolean matched) {
        mMatched = matched;
    }

    public boolean isChannelMatched() {
        return mChannelMatched;
    }

    public void setChannelMatched(boolean channelMatched) {
        mChannelMatched = channelMatched;
    }

    public IndexableEntity getData() {
        return mData;
    }

    public void setData(IndexableEntity data) {
        mData = data;
    }

    public IndexableEntity getBean() {
        return mData;
    }

    public void setBean(IndexableEntity bean) {
        mData = bean;
    }

    public int getCameraCount() {
        return mCameraCount;
    }

    public void setCameraCount(int cameraCount) {
        mCameraCount = cameraCount;
    }

    public int getCameraOnlineCount() {
        return mCameraOnlineCount;
    }

    public void setCameraOnlineCount(int cameraOnlineCount) {
        mCameraOnlineCount = cameraOnlineCount;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    /**
     * deviceCode/streamId of a channel leaf: its parent's id and its own id when the parent is a
     * device, else its own id and "0". Organizations and devices have none.
     */
    public String getDeviceChannelId() {
        // Once a value is cached or set, it is returned even if the parent changes later.
        if (!TextUtils.isEmpty(mDeviceChannelId)) {
            return mDeviceChannelId;
        }
        // Returns "" for an organization or a non-leaf, and caches nothing in that case.
        if (mNodeType || !isLeaf()) {
            return "";
        }
        if (mParent != null && !mParent.isNodeType()) {
            // The parent's part comes from mPid, not from the parent's id. Under a device, the
            // leaf "ch3" with mPid "dev1" gives "dev1/ch3". A leaf with no parent or an
            // organization parent, such as "cam7", gives "cam7/0".
            mDeviceChannelId = mPid + "/" + mId;
        } else {
            mDeviceChannelId = mId + "/0";
        }
        return mDeviceChannelId;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        mDeviceChannelId = deviceChannelId;
    }

    public int getCheckState() {
        return mCheckState;
    }

    public void setCheckState(int checkState) {
        mCheckState = checkState;
    }

    public int getChecked() {
        return mCheckState;
    }

    public void setChecked(int checkState) {
        mCheckState = checkState;
    }

    public int getCheckStatus() {
        return mCheckState;
    }

    public void setCheckStatus(int checkState) {
        mCheckState = checkState;
    }

    public boolean isChecked() {
        // PARTIAL and ASSIGNED both count as not checked.
        return mCheckState == CHECKED;
    }

    /**
     * Assigned nodes cannot be checked or unchecked.
     */
    public boolean isAssigned() {
        // A node whose mSelectType is ASSIGNED while mCheckState is CHECKED counts as both checked
        // and assigned.
        return mCheckState == ASSIGNED || mSelectType == ASSIGNED;
    }

    public boolean isDisabled() {
        return isAssigned();
    }

    public boolean isEnabled() {
        return !isDisabled();
    }

    /**
     * A leaf that is not assigned can be checked on its own.
     */
    public boolean isCheckable() {
        // A group is never checkable here, even when it is not assigned.
        return !isAssigned() && !isGroup();
    }

    /**
     * A group whose children are partly assigned can still be checked for the rest.
     */
    public boolean isPartiallyCheckable() {
        return isGroup() && mChildrenState != ASSIGNED;
    }

    public int getSelectType() {
        return mSelectType;
    }

    public void setSelectType(int selectType) {
        mSelectType = selectType;
    }

    public int getChildrenState() {
        return mChildrenState;
    }

    public void setChildrenState(int childrenState) {
        mChildrenState = childrenState;
    }

    /**
     * The state the given children give their parent: checked when every child is checked or
     * assigned (and at least one checked), assigned when all are assigned, partly checked when
     * some are, else unchecked.
     */
    public int calcCheckState(List<Node> children) {
        if (children == null || children.isEmpty()) {
            // With no children there is nothing to count, so the node keeps its own state.
            return mCheckState;
        }
        int checked = 0;
        int assigned = 0;
        int partial = 0;
        for (Node child : children) {
            // UNCHECKED children are counted under no heading, and they pull the result away from
            // CHECKED.
            int state = child.getCheckState();
            if (state == CHECKED) {
                checked++;
            } else if (state == ASSIGNED) {
                assigned++;
            } else if (state == PARTIAL) {
                partial++;
            }
        }
        // Some examples: [ASSIGNED, ASSIGNED] gives ASSIGNED, [CHECKED, ASSIGNED] gives CHECKED,
        // [CHECKED, UNCHECKED] gives PARTIAL, and [ASSIGNED, UNCHECKED] gives UNCHECKED, since
        // checked plus partial is 0.
        if (assigned == children.size()) {
            return ASSIGNED;
        }
        if (checked + assigned == children.size()) {
            return CHECKED;
        }
        return checked + partial > 0 ? PARTIAL : UNCHECKED;
    }

    public int getChildrenState(List<Node> children) {
        return calcCheckState(children);
    }

    /**
     * Recounts this node's state from its children.
     */
    public void updateCheckState() {
        // Leaves keep their state, and so do nodes whose mCheckState is ASSIGNED. mSelectType is
        // not tested here.
        if (!mChildren.isEmpty() && mCheckState != ASSIGNED) {
            mCheckState = calcCheckState(mChildren);
        }
    }

    public void refreshCheckState() {
        updateCheckState();
    }

    /**
     * Recounts the state of every ancestor, nearest first.
     */
    public void updateParentCheckState() {
        // Nearest first matters, because each parent's count reads children whose states have just
        // been updated.
        for (Node parent = mParent; parent != null; parent = parent.getParent()) {
            parent.updateCheckState();
        }
    }

    /**
     * Gives this node's checked state to all its children, then recounts the ancestors.
     */
    public void syncCheckedState() {
        // A PARTIAL or ASSIGNED node pushes nothing down but still recounts its ancestors.
        final int state = mCheckState;
        if (state == CHECKED || state == UNCHECKED) {
            for (Node child : mChildren) {
                // Assigned children and everything below them are left untouched. Every other
                // child recurses depth-first.
                if (child.getCheckState() != ASSIGNED) {
                    child.setCheckState(state);
                    child.syncCheckedState();
                }
            }
        }
        // Every recursive call also recounts its own ancestors, so the ancestors are recounted
        // once for each descendant that changed.
        updateParentCheckState();
    }

    @Override
    public String toString() {
        return "Node{" + "id='" + mId + '\'' + ", name='" + mName + '\'' + '}';
    }
}
