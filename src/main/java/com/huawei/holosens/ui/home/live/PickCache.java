/*
 * Holds one app-wide set of picked device channels plus the pending changes made while editing and
 * while searching. Committed picks sit in mAddedNodes; initEditTempNodes copies them into an edit
 * map, and put/remove record per-node operations (1 add, -1 remove; an opposite operation cancels
 * a pending one) while updating the added count. Search keeps its own map and log:
 * combineNotesAndOpts seeds it, searchPut/searchRemove change it, and combineOpts replays it
 * through put/remove. complete commits the edit log and keeps the ancestor ids used by
 * containsParentId.
 */
package com.huawei.holosens.ui.home.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.ui.home.live.adapter.Node;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public enum  PickCache {
    INS;

    /**
     * Placeholder stored under the base id; travelDepthFirst recognises it by identity and emits
     * the base id instead of walking it.
     */
    private final Node mEmptyNode = new Node();
    /**
     * Committed picks keyed by device-channel id; the LinkedHashMap keeps pick order, which
     * selectedIds follows.
     */
    private final Map<String, Node> mAddedNodes = new LinkedHashMap<>();
    private final Map<String, Node> mSearchTempAddedNodes = new LinkedHashMap<>();

    private final Map<String, Node> mEditTempAddedNodes = new LinkedHashMap<>();

    private final MutableLiveData<Integer> mAddedCount = new MutableLiveData<>(0);
    /**
     * Stays -1 until combineNotesAndOpts sets it, and clear puts it back to -1.
     */
    private final MutableLiveData<Integer> mTempCount = new MutableLiveData<>(-1);

    /**
     * Counts nodes with a net pending search change, not selected nodes.
     */
    private final MutableLiveData<Integer> mOptsSearchCount = new MutableLiveData<>(0);

    /**
     * Ids of ancestors that have picked descendants, filled by complete.
     */
    private final Set<String> mParentIds = new HashSet<>();

    /**
     * Node to net pending edit: 1 add or -1 remove; as map keys, each node has at most one entry.
     */
    private final Map<Node, Integer> mOptsSeqEdit = new LinkedHashMap<>();

    private final Map<Node, Integer> mOptsSeqSearch = new LinkedHashMap<>();

    private String mBaseDeviceChannelId;

    PickCache() {
    }

    public LiveData<Integer> getAddedCount() {
        return mAddedCount;
    }

    public LiveData<Integer> getTempCount() {
        return mTempCount;
    }

    public String getBaseDeviceChannelId() {
        return mBaseDeviceChannelId;
    }

    // 完成 全部提交
    public void complete() {
        // Operations apply in the order each node was first recorded.
        for (Node node : mOptsSeqEdit.keySet()) {
            Integer opt = mOptsSeqEdit.get(node);
            if (opt == null) {
                continue;
            }
            if (opt == 1) {
                mAddedNodes.put(node.getDeviceChannelId(), node);
                addAllParentsIdOf(node);
            } else if (opt == -1) {
                Node rmNode = mAddedNodes.remove(node.getDeviceChannelId());
                // remove gives null when the id was never committed, and
                // removeAllParentsIdIfNeeded then does nothing.
                removeAllParentsIdIfNeeded(rmNode);
            } else {
                Timber.d("unexpected operation");
            }
        }
        // Clears the search log as well, so search changes not yet replayed by combineOpts are
        // dropped.
        clearOptsSeq();
    }

    // 父节点下不再有勾选的子节点时，移除父节点 id
    private void removeAllParentsIdIfNeeded(Node node) {
        if (node == null) {
            return;
        }
        Node parent = node.getParent();
        if (parent == null) {
            return;
        }
        // Climbs the ancestors, dropping each id until one still has a checked descendant; that
        // one and those above it stay.
        while (parent != null && !hasChildChecked(parent)) {
            Timber.d("pick : remove parent id : %s", parent.getId());
            mParentIds.remove(parent.getId());
            parent = parent.getParent();
        }
    }

    public boolean containsParentId(String pid) {
        return mParentIds.contains(pid);
    }

    /**
     * Checks the working map of the edit or search, not the committed picks.
     */
    public boolean containsNode(String deviceChannelId, boolean isEdit) {
        return isEdit ? mEditTempAddedNodes.containsKey(deviceChannelId) : mSearchTempAddedNodes.containsKey(deviceChannelId);
    }

    private void print(Map<String, Node> nodesMap) {
        StringBuilder sBuilder = new StringBuilder();
        for (String id : nodesMap.keySet()) {
            Node node = nodesMap.get(id);
            sBuilder.append(id).append(":").append(node == null ? "null" : node.getName()).append(", ");
        }
        if (sBuilder.length() > 0) {
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        Timber.d("added nodes : %s", sBuilder.toString());
    }

    private void printSeq(Map<Node, Integer> nodesMap) {
        StringBuilder sBuilder = new StringBuilder();
        for (Node node : nodesMap.keySet()) {
            Integer integer = nodesMap.get(node);
            sBuilder.append(node.getName()).append(":").append(integer).append(",");
        }
        if (sBuilder.length() > 0) {
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        Timber.d("added nodes : %s", sBuilder.toString());
    }

    public void setBaseDeviceChannelId(String baseDeviceChannelId) {
        mBaseDeviceChannelId = baseDeviceChannelId;
        // The base channel counts as picked from the start, so the added count is at least 1 after
        // this call.
        mAddedNodes.put(mBaseDeviceChannelId, mEmptyNode);
        mAddedCount.setValue(mAddedNodes.size());
        print(mAddedNodes);
    }

    /**
     * Example: a group whose children are IPC leaves A and B appends "A,B,"; a node that is
     * neither the placeholder nor an IPC leaf and has no children adds nothing.
     */
    private void travelDepthFirst(Node node, StringBuilder sBuilder) {
        if (node == mEmptyNode) {
            sBuilder.append(mBaseDeviceChannelId).append(",");
            return;
        }
        if (!node.isNodeType() && node.isIPC() && node.isLeaf()) {
            sBuilder.append(node.getDeviceChannelId()).append(",");
            return;
        }
        if (node.getChildren() != null && node.getChildren().size() > 0) {
            for (Node child : node.getChildren()) {
                travelDepthFirst(child, sBuilder);
            }
        }
    }

    // 选中的节点ID，以逗号分隔
    public String selectedIds() {
        StringBuilder sBuilder = new StringBuilder();
        for (Map.Entry<String, Node> entry : mAddedNodes.entrySet()) {
            travelDepthFirst(entry.getValue(), sBuilder);
        }
        if (sBuilder.length() > 0) {
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        return sBuilder.toString();
    }

    /**
     * Besides answering, forces the base node's check status to 1 so it always shows checked; a
     * null node gives false.
     */
    public boolean isBaseNode(Node node) {
        boolean isBase = node != null && node.getDeviceChannelId().equals(mBaseDeviceChannelId);
        if (isBase && node.getCheckStatus() != 1) {
            node.setCheckStatus(1);
        }
        return isBase;
    }

    /**
     * Adds the pid of the node itself and of each ancestor; for root > g > leaf it adds g's id,
     * root's id, and root's own pid.
     */
    private void addAllParentsIdOf(Node node) {
        while (node != null) {
            mParentIds.add(node.getPid());
            node = node.getParent();
        }
        printParentIds();
    }

    private void printParentIds() {
        StringBuilder sBuilder = new StringBuilder();
        for (String id : mParentIds) {
            sBuilder.append(id).append(",");
        }
        if (sBuilder.length() > 0) {
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        Timber.d("parent ids : %s", sBuilder.toString());
    }

    /**
     * Group children are checked recursively and other children by status 1. While no checked
     * descendant has been found in this loop, the id of each group child visited is also dropped
     * from the parent ids.
     */
    private boolean hasChildChecked(Node parent) {
        if (parent.getChildren() == null || parent.getChildren().size() == 0) {
            return false;
        }
        boolean result = false;
        for (Node node : parent.getChildren()) {
            if (node.isNodeType()) {
                boolean childResult;
                if (node.getChildren() == null || node.getChildren().size() == 0) {
                    childResult = false;
                } else {
                    childResult = hasChildChecked(node);
                }
                result |= childResult;
                if (!result) {
                    Timber.d("pick : remove parent id : %s", node.getId());
                    mParentIds.remove(node.getId());
                }
            } else {
                result |= node.getCheckStatus() == 1;
            }
        }
        return result;
    }

    /**
     * Resets the committed picks, the edit log, the search state and all three counts.
     */
    public void clear() {
        mBaseDeviceChannelId = null;
        mAddedCount.setValue(0);
        mTempCount.setValue(-1);
        mOptsSearchCount.setValue(0);
        mAddedNodes.clear();
        mParentIds.clear();
        mOptsSeqEdit.clear();
        clearSearchTemps();
    }

    public void clearOptsSeq() {
        mOptsSeqEdit.clear();
        mOptsSeqSearch.clear();
    }

    /**
     * Call when an edit starts so put/remove and the added count begin from the committed picks.
     */
    public void initEditTempNodes() {
        mEditTempAddedNodes.clear();
        mEditTempAddedNodes.putAll(mAddedNodes);
    }

    /**
     * Example: remove(n) then put(n) leaves no entry for n; put(n) twice logs and keeps 1.
     */
    public void put(Node node) {
        if (mOptsSeqEdit.containsKey(node)) {
            Integer integer = mOptsSeqEdit.get(node);
            if (integer == null) {
                Timber.d("出现勾选 %s 对应 null 的情况", node.getName());
            } else {
                if (integer == -1) {
                    mOptsSeqEdit.remove(node);
                } else {
                    Timber.d("出现已经勾选，而且再次 勾选的情况 %s", node.getName());
                }
            }
        } else {
            mOptsSeqEdit.put(node, 1);
        }
        // Marks the committed copy checked at once, before complete runs.
        Node cacheNode = mAddedNodes.get(node.getDeviceChannelId());
        if (cacheNode != null) {
            cacheNode.setCheckStatus(1);
        }
        mEditTempAddedNodes.put(node.getDeviceChannelId(), node);
        mAddedCount.setValue(mEditTempAddedNodes.size());
    }

    public void remove(Node node) {
        if (mOptsSeqEdit.containsKey(node)) {
            Integer integer = mOptsSeqEdit.get(node);
            if (integer == null) {
                Timber.d("出现取消勾选 %s 对应 null 的情况", node.getName());
            } else {
                if (integer == 1) {
                    mOptsSeqEdit.remove(node);
                } else {
                    Timber.d("出现已经取消勾选，而且再次 取消勾选的情况 %s", node.getName());
                }
            }
        } else {
            // The committed copy is unchecked only when a new -1 is recorded, not when a pending
            // add is cancelled.
            mOptsSeqEdit.put(node, -1);
            Node cacheNode = mAddedNodes.get(node.getDeviceChannelId());
            if (cacheNode != null) {
                cacheNode.setCheckStatus(0);
            }
        }
        mEditTempAddedNodes.remove(node.getDeviceChannelId());
        // The added count tracks the edit map, so it already includes uncommitted changes.
        mAddedCount.setValue(mEditTempAddedNodes.size());
        printSeq(mOptsSeqEdit);
    }

    public LiveData<Integer> getOptsSearchCount() {
        return mOptsSearchCount;
    }

    public void clearSearchTemps() {
        mOptsSeqSearch.clear();
        mSearchTempAddedNodes.clear();
        mOptsSearchCount.setValue(0);
    }

    /**
     * Works like put but on the search log and map, and leaves the edit state alone.
     */
    public void searchPut(Node node) {
        if (mOptsSeqSearch.containsKey(node)) {
            Integer integer = mOptsSeqSearch.get(node);
            if (integer == null) {
                Timber.d("出现勾选 %s 对应 null 的情况", node.getName());
            } else {
                if (integer == -1) {
                    mOptsSeqSearch.remove(node);
                } else {
                    Timber.d("出现已经勾选，而且再次 勾选的情况 %s", node.getName());
                }
            }
        } else {
            mOptsSeqSearch.put(node, 1);
        }
        mSearchTempAddedNodes.put(node.getDeviceChannelId(), node);
        Node cacheNode = mAddedNodes.get(node.getDeviceChannelId());
        if (cacheNode != null) {
            cacheNode.setCheckStatus(1);
        }
        // Example: searchPut(A), searchPut(B), searchRemove(A) leaves the log {B:1}, so the count
        // is 1.
        mOptsSearchCount.setValue(mOptsSeqSearch.size());
        // A null value counts as 0; each call adds one whether or not the node was already in the
        // map.
        int temp = mTempCount.getValue() != null ? mTempCount.getValue() : 0;
        mTempCount.setValue(temp + 1);
    }

    public void searchRemove(Node node) {
        if (mOptsSeqSearch.containsKey(node)) {
            Integer integer = mOptsSeqSearch.get(node);
            if (integer == null) {
                Timber.d("出现取消勾选 %s 对应 null 的情况", node.getName());
            } else {
                if (integer == 1) {
                    mOptsSeqSearch.remove(node);
                } else {
                    Timber.d("出现已经取消勾选，而且再次 取消勾选的情况 %s", node.getName());
                }
            }
        } else {
            mOptsSeqSearch.put(node, -1);
        }
        mSearchTempAddedNodes.remove(node.getDeviceChannelId());
        Node cacheNode = mAddedNodes.get(node.getDeviceChannelId());
        if (cacheNode != null) {
            cacheNode.setCheckStatus(0);
        }
        mOptsSearchCount.setValue(mOptsSeqSearch.size());
        // Each call takes one away, with null counting as 0.
        int temp = mTempCount.getValue() != null ? mTempCount.getValue() : 0;
        mTempCount.setValue(temp - 1);
        printSeq(mOptsSeqSearch);
    }

    /**
     * Example: committed {x, A} with edit log {A:-1, B:1} gives the search map {x, B} and a temp
     * count of 2.
     */
    public void combineNotesAndOpts() {
        // 重置临时保存的选择
        mSearchTempAddedNodes.clear();
        mSearchTempAddedNodes.putAll(mAddedNodes);
        // 合并选择
        for (Node node : mOptsSeqEdit.keySet()) {
            Integer integer = mOptsSeqEdit.get(node);
            if (integer == null) {
                continue;
            }
            if (integer == 1) {
                mSearchTempAddedNodes.put(node.getDeviceChannelId(), node);
            } else if (integer == -1) {
                mSearchTempAddedNodes.remove(node.getDeviceChannelId());
            } else {
                Timber.d("unexpected operation");
            }
        }
        mTempCount.setValue(mSearchTempAddedNodes.size());
    }

    // 搜索临时更改合并到编辑操作序列
    public void combineOpts() {
        for (Node node : mOptsSeqSearch.keySet()) {
            Integer integer = mOptsSeqSearch.get(node);
            if (integer == null) {
                continue;
            }
            if (integer == 1) {
                put(node);
            } else {
                // Any value other than 1 is replayed as a removal.
                remove(node);
            }
        }
    }
}
