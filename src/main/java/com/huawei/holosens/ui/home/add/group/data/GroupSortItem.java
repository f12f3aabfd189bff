/*
 * Turns an ordered list of groups into the id and sequence pairs a reorder request sends, using
 * each group's list position as its sequence.
 */
package com.huawei.holosens.ui.home.add.group.data;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a new group order: its id and its place, counted from 1 in list order.
 */
public class GroupSortItem {
    /**
     * Sent under scene_id because the app's group is the server's scene.
     */
    @SerializedName("scene_id")
    private final String groupId;

    @SerializedName("sequence_id")
    private final int sequenceId;

    public GroupSortItem(String groupId, int sequenceId) {
        this.groupId = groupId;
        this.sequenceId = sequenceId;
    }

    public static List<GroupSortItem> listFrom(List<Group> groups) {
        List<GroupSortItem> items = new ArrayList<>();
        // A null list gives an empty list, not null.
        if (groups == null) {
            return items;
        }
        for (Group group : groups) {
            // The place is the count so far plus one, so three groups get 1, 2 and 3.
            items.add(new GroupSortItem(group.getGroupId(), items.size() + 1));
        }
        return items;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getSequenceId() {
        return sequenceId;
    }
}
