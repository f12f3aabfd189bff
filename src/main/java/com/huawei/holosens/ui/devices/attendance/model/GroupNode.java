/*
 * An expandable list node for one face group whose children are PeopleNode entries. Selection is
 * tracked in two ways: selectedTargets holds targets handed in from earlier, and selectedPeople
 * holds the child nodes currently ticked. Each child's own selected flag is updated alongside.
 * syncSelectedTargets ticks the children that match the handed-in targets. getCount and
 * getSelectedTargetsWithNames prefer selectedTargets whenever it is non-empty. childNodes must be
 * set before selectPeople or syncSelectedTargets is called, because selectPeople reads it without
 * a null check.
 */
package com.huawei.holosens.ui.devices.attendance.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.TargetBase;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Group node
 */
public class GroupNode extends BaseExpandNode {
    /**
     * Holds the child nodes themselves, so clearing it must also reset each node's selected flag,
     * as deselectAllPeople does.
     */
    public final List<PeopleNode> selectedPeople = new ArrayList<>();
    public FaceGroup faceGroup;
    public List<BaseNode> childNodes;
    /**
     * When non-empty, this list overrides selectedPeople in the count and in the returned targets.
     */
    public List<TargetBase> selectedTargets;
    public boolean selectAll;

    public GroupNode(@NonNull FaceGroup faceGroup) {
        this.faceGroup = faceGroup;
        // New group nodes start collapsed.
        setExpanded(false);
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return childNodes;
    }

    @NonNull
    public FaceGroup getFaceGroup() {
        return faceGroup;
    }

    public void setChildNodes(List<BaseNode> childNodes) {
        this.childNodes = childNodes;
    }

    public void clearSelectedTargets() {
        if (ArrayUtil.isEmpty(selectedTargets)) {
            return;
        }

        selectedTargets.clear();
    }

    /**
     * Select people node.
     *
     *
     * @param peopleNode people node
     */
    public void selectPeople(PeopleNode peopleNode) {
        // indexOf relies on PeopleNode.equals, which compares target ids, so an argument from
        // another list still finds the matching child. The child, not the argument, is then
        // marked.
        int index = childNodes.indexOf(peopleNode);
        if (index == -1) {
            return;
        }

        BaseNode baseNode = childNodes.get(index);
        if (!(baseNode instanceof PeopleNode)) {
            return;
        }

        ((PeopleNode) baseNode).setSelected(true);
        // This add has no duplicate check, so selecting the same person twice adds two entries and
        // raises getCount.
        selectedPeople.add((PeopleNode) baseNode);
    }

    /**
     * De-select people node.
     *
     *
     * @param peopleNode people node
     */
    public void deselectPeople(PeopleNode peopleNode) {
        int index = selectedPeople.indexOf(peopleNode);
        if (index == -1) {
            return;
        }

        // The first entry with the same target id is removed, and any pending whole-group
        // selection is cancelled.
        PeopleNode node = selectedPeople.remove(index);
        node.setSelected(false);
        selectAll = false;
    }

    /**
     * Sync selected targets
     *
     *
     */
    public void syncSelectedTargets() {
        if (ArrayUtil.isEmpty(selectedTargets) || ArrayUtil.isEmpty(childNodes)) {
            return;
        }

        // For each saved target the inner loop stops at the first child with the same id.
        // selectedPeople is not cleared first.
        for (TargetBase selectedTarget : selectedTargets) {
            for (BaseNode baseNode : childNodes) {
                if (!(baseNode instanceof PeopleNode)) {
                    continue;
                }

                PeopleNode peopleNode = (PeopleNode) baseNode;
                if (!TextUtils.equals(peopleNode.getTarget().getTargetId(),
                        selectedTarget.getTargetId())) {
                    continue;
                }

                peopleNode.setSelected(true);
                selectedPeople.add(peopleNode);
                break;
            }
        }
    }

    public void setSelectedTargets(List<TargetBase> selectedTargets) {
        this.selectedTargets = selectedTargets;
    }

    public int getCount() {
        // For example, 3 saved targets and 5 ticked nodes give a count of 3.
        if (!ArrayUtil.isEmpty(selectedTargets)) {
            return selectedTargets.size();
        }

        return selectedPeople.size();
    }

    public String getCountText() {
        return String.valueOf(getCount());
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Select all nodes, or cancel.
     *
     *
     * @param isSelected select all or cancel
     */
    public void setSelectAll(boolean isSelected) {
        if (isSelected) {
            selectAllPeople();
        } else {
            deselectAllPeople();
        }
        // The flag is set even when childNodes is empty and selectAllPeople ticked nothing.
        selectAll = isSelected;
    }

    /**
     * Get selected target.
     *
     *
     * @return target
     */
    public Pair<List<TargetBase>, String> getSelectedTargetsWithNames() {
        List<TargetBase> targets = new ArrayList<>();
        if (selectAll) {
            // Whole-group selection returns no individual targets and uses the group name as the
            // label.
            return new Pair<>(targets, faceGroup.getName());
        }

        StringBuilder builder = new StringBuilder();
        if (ArrayUtil.isEmpty(selectedTargets)) {
            for (PeopleNode peopleNode : selectedPeople) {
                builder.append(peopleNode.getTarget().getName());
                builder.append("、");
                // Each ticked node's Target is reduced to its TargetBase form for the result.
                targets.add(peopleNode.getTarget().extractBase());
            }
        } else {
            for (TargetBase base : selectedTargets) {
                builder.append(base.getName());
                builder.append("、");
                targets.add(base);
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return new Pair<>(targets, builder.toString());
    }

    public void selectAllPeople() {
        if (ArrayUtil.isEmpty(childNodes)) {
            return;
        }

        // Clearing first keeps a person from being listed twice when all are selected again.
        selectedPeople.clear();
        for (BaseNode baseNode : childNodes) {
            if (!(baseNode instanceof PeopleNode)) {
                continue;
            }

            ((PeopleNode) baseNode).setSelected(true);
            selectedPeople.add((PeopleNode) baseNode);
        }
    }

    public final void deselectAllPeople() {
        for (PeopleNode peopleNode : selectedPeople) {
            peopleNode.setSelected(false);
        }
        selectedPeople.clear();
    }
}
