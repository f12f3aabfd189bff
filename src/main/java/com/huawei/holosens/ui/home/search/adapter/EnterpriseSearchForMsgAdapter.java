/*
 * Message search adapter that tracks checked leaf nodes by id and keeps tree check states and a
 * select-all callback in step with that set. Leaves are the selectable items, and each affected
 * group's state is recomputed from its children after leaves change. setCheckedKeys seeds the set,
 * and onNodesLoaded reapplies it to freshly loaded nodes through updateSelectAllState. selectAll
 * and toggleNodeChecked change both node states and the set, then redraw the whole list.
 * checkedCallback learns whether every selectable leaf is checked, but only for a selectable
 * search type.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

import timber.log.Timber;

public class EnterpriseSearchForMsgAdapter extends EnterpriseSearchAdapter {
    /**
     * Ids of checked leaves; can be null until setCheckedKeys runs or selectAll or
     * toggleNodeChecked creates it.
     */
    public HashSet<String> checkedKeys;
    /**
     * Receives true when every selectable leaf is checked, and false otherwise.
     */
    public Action1<Boolean> checkedCallback;

    public EnterpriseSearchForMsgAdapter(Context context, int mode, SearchType type) {
        super(context, mode, type);
    }

    public void updateSelectAllState() {
        // An empty tree reports "not all checked".
        if (getAllNodes().isEmpty()) {
            notifyCheckedAll(false);
            return;
        }
        //所有组
        Set<Node> groupSet = new HashSet<>();
        int canSelectItemCount = 0;
        int checkSize = 0;
        String key;
        for (Node node : getAllNodes()) {
            // Only leaves that are not expanded count as selectable here.
            if (node.isExpand() || !node.isLeaf()) {
                continue;
            }
            canSelectItemCount++;
            key = node.getId();
            // Only sets checks; a node whose id is not in the set keeps whatever state it had.
            if (checkedKeys != null && checkedKeys.contains(key)) {
                node.setCheckState(1);
                if (node.getParent() != null) {
                    groupSet.add(node.getParent());
                }
                checkSize++;
            }
        }
        // Each parent is refreshed once after all leaves are marked, and then its ancestors are
        // refreshed.
        for (Node group : groupSet) {
            group.updateCheckState();
            group.updateParentCheckState();
        }
        if (ArrayUtil.isEmpty(checkedKeys)) {
            notifyCheckedAll(false);
        } else {
            // With 5 selectable leaves and all 5 found in the set the result is true; with 4 found
            // it is false.
            notifyCheckedAll(canSelectItemCount == checkSize);
        }
    }

    public final void notifyCheckedAll(boolean checked) {
        if (checkedCallback == null || !searchType.isSelectable()) {
            return;
        }
        checkedCallback.call(checked);
    }


    @NotNull
    public HashSet<String> getCheckedKeys() {
        return checkedKeys;
    }

    public boolean isAllChecked() {
        // Each selectable leaf must be both checked in the tree and present in the set.
        if (getAllNodes().isEmpty() || ArrayUtil.isEmpty(checkedKeys)) {
            return false;
        }
        for (Node node : getAllNodes()) {
            if (node.isExpand() || !node.isLeaf()) {
                continue;
            }
            if (!node.isChecked() || !checkedKeys.contains(node.getId())) {
                return false;
            }
        }
        return true;
    }

    public void selectAll(boolean value, int maxCount) {
        if (checkedKeys == null) {
            checkedKeys = new HashSet<>();
        }
        // Unchecking clears every node, groups included, and removes each id, with no limit.
        if (!value) {
            String key;
            for (Node node : getAllNodes()) {
                node.setCheckState(0);
                key = node.getId();
                checkedKeys.remove(key);
            }
            notifyDataSetChanged();
            return;
        }
        Set<Node> groupSet = new HashSet<>();
        String key;
        for (Node node : getAllNodes()) {
            if (!node.isLeaf()) {
                continue;
            }
            // Stops once the set holds maxCount ids, counting ids already present, and shows the
            // limit toast. With maxCount 100 and 98 checked, two new leaves are added and the rest
            // stay unchecked.
            if (checkedKeys.size() >= maxCount) {
                ToastUtils.showToast(context, R.string.group_checked_limit_tip);
                break;
            }
            key = node.getId();
            checkedKeys.add(key);
            node.setCheckState(1);
            if (node.getParent() != null) {
                groupSet.add(node.getParent());
            }
        }
        for (Node group : groupSet) {
            group.updateCheckState();
            group.updateParentCheckState();
        }
        notifyDataSetChanged();
    }

    public boolean toggleNodeChecked(Node node) {
        if (checkedKeys == null) {
            checkedKeys = new HashSet<>();
        }
        boolean canToggleAll = true;
        if (node.isLeaf()) {
            String key = node.getId();
            if (node.isChecked()) {
                node.setCheckState(0);
                checkedKeys.remove(key);
            } else {
                // Checking a leaf is capped at 100 ids; at the cap the toast shows, nothing
                // changes and false is returned.
                if (checkedKeys.size() >= 100) {
                    ToastUtils.showToast(context, R.string.group_checked_limit_tip);
                    return false;
                }
                node.setCheckState(1);
                checkedKeys.add(key);
            }
            if (node.getParent() != null) {
                // The direct parent is recomputed, then its ancestors.
                node.getParent().setCheckState(node.getParent().calcCheckState(node.getParent().getChildren()));
                node.getParent().updateParentCheckState();
            }
        } else {
            List<Node> channelList = node.getChildren();
            // A group with no children stays unchanged and the call reports success.
            if (ArrayUtil.isEmpty(channelList)) {
                Timber.e("NVR childNodes isEmpty");
                return true;
            }
            // A group that is not checked checks each child not yet in state 1 until the 100-id
            // cap. The group's state is then derived from its children, and false is returned if
            // the cap cut the loop short.
            if (!node.isChecked()) {
                Node channel;
                for (int i = 0; i < channelList.size(); i++) {
                    channel = channelList.get(i);
                    if (channel.getCheckState() != 1) {
                        if (checkedKeys.size() >= 100) {
                            ToastUtils.showToast(context, R.string.group_checked_limit_tip);
                            canToggleAll = false;
                            break;
                        }
                        channel.setCheckState(1);
                        checkedKeys.add(channel.getId());
                    }
                }
                node.setCheckState(node.calcCheckState(node.getChildren()));
            } else {
                // A checked group unchecks all of its children and itself, with no cap involved.
                for (int i = 0; i < channelList.size(); i++) {
                    Node channel = channelList.get(i);
                    channel.setCheckState(0);
                    checkedKeys.remove(channel.getId());
                }
                node.setCheckState(0);
            }
        }
        // Redraws the whole list because the states of the parent, its ancestors or siblings may
        // have changed.
        notifyDataSetChanged();
        return canToggleAll;
    }

    public void setSelectCallback(Action1<Boolean> allCheckCallback) {
        this.checkedCallback = allCheckCallback;
    }

    public void setCheckedKeys(@NonNull ArrayList<String> checkedKeys) {
        // Copies the list into a new set, which drops duplicate ids.
        this.checkedKeys = new HashSet<>(checkedKeys);
    }

    @Override
    public void onNodesLoaded(List<Node> list, boolean fromUser) {
        super.onNodesLoaded(list, fromUser);
        // After the base filter step, saved checks are reapplied to the newly loaded nodes.
        updateSelectAllState();
    }

    /**
     * A checkable search type picks many channels with check boxes; otherwise one is picked.
     */
    public boolean isMultiSelect() {
        // A null search type counts as single select.
        return searchType != null && searchType.isSelectable();
    }

    public boolean isSingleSelect() {
        return !isMultiSelect();
    }

    public interface OnItemClickListener extends EnterpriseSearchAdapter.OnItemClickListener {

    }
}
