/*
 * Shows a tree of up to three node levels, rendering each node through the provider registered for
 * its level. Each constructor overload installs one provider family: device, share, select, live,
 * or live with a select-style third level. getItemType maps a node's class to the item type that
 * links it to a provider. It also keeps two flags, check status and moving, which are only stored
 * and read back here, and declares the callback interface for per-node actions.
 */
package com.huawei.holosens.main.fragment.device.tree;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.FirstProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.SecondProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.ThirdProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveFirstProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveSecondProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveThirdProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.FirstSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.SecondSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;
import com.huawei.holosens.main.fragment.home.share.ShareFirstProvider;
import com.huawei.holosens.main.fragment.home.share.ShareSecondProvider;

import java.util.List;

public class NodeTreeAdapter extends BaseNodeAdapter {

    private boolean isCheckStatus;
    private boolean isMoving;

    public boolean isCheckStatus() {
        return isCheckStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        isCheckStatus = checkStatus;
    }

    public boolean isMoving() {
        return !isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    public NodeTreeAdapter(FirstProvider firstProvider, SecondProvider secondProvider, ThirdProvider thirdProvider) {
        addNodeProvider(firstProvider);
        addNodeProvider(secondProvider);
        addNodeProvider(thirdProvider);
    }

    /**
     * Only the first and second levels get providers here, so data for this variant should hold
     * only FirstNode and SecondNode items.
     */
    public NodeTreeAdapter(ShareFirstProvider firstProvider, ShareSecondProvider secondProvider) {
        addNodeProvider(firstProvider);
        addNodeProvider(secondProvider);
    }

    public NodeTreeAdapter(FirstSelectProvider firstProvider, SecondSelectProvider secondProvider, ThirdSelectProvider thirdProvider) {
        addNodeProvider(firstProvider);
        addNodeProvider(secondProvider);
        addNodeProvider(thirdProvider);
    }
    public NodeTreeAdapter(LiveFirstProvider firstProvider, LiveSecondProvider secondProvider, LiveThirdProvider thirdProvider) {
        addNodeProvider(firstProvider);
        addNodeProvider(secondProvider);
        addNodeProvider(thirdProvider);
    }
    /**
     * Pairs the live-style first and second levels with the select-style third level.
     */
    public NodeTreeAdapter(LiveFirstProvider firstProvider, LiveSecondProvider secondProvider, ThirdSelectProvider thirdProvider) {
        addNodeProvider(firstProvider);
        addNodeProvider(secondProvider);
        addNodeProvider(thirdProvider);
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        // Checks run in order, so a node that is an instance of more than one of these classes
        // takes the first match; any other node returns -1, which none of the three levels map to.
        BaseNode node = data.get(position);
        if (node instanceof FirstNode) {
            return 1;
        } else if (node instanceof SecondNode) {
            return 2;
        } else if (node instanceof ThirdNode) {
            return 3;
        }
        return -1;
    }

    /**
     * Per-node actions reported with the adapter position and the node; onCheck also passes the
     * new checked state, and onClicked passes a device status value.
     */
    public interface NodeTreeOnClickListener {

        void onDelete(int position, BaseNode baseNode);

        void onEdit(int position, BaseNode baseNode);

        void onLookup(int position, BaseNode baseNode);

        void onRename(int position, BaseNode baseNode);

        void onCheck(int position, BaseNode baseNode, boolean isChecked);

        void onClicked(int position, BaseNode baseNode, int devStatus);
    }
}
