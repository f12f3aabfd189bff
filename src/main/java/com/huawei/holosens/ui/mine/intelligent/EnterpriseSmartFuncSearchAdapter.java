/*
 * Search-result adapter that sets its selection behaviour from the application type. Device types
 * select a single item, with a highlighted row and no checkboxes. Channel types use checkboxes for
 * multi-select, backed by a SelectedChannelCache that the activity reads for the count, the limit
 * and the final list. onNodesLoaded pre-checks the loaded nodes from the cache or the search
 * keyword. setNodeChecked keeps each node's check state and the cache in step.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSmartFuncSearchAdapter extends EnterpriseSearchAdapter {
    @Application.Type
    public final int applicationType;
    public String searchKeyword;
    public SelectedChannelCache selectedCache;

    public EnterpriseSmartFuncSearchAdapter(Context context, @Application.Type int applicationType) {
        super(context, -1, new SearchType("ORG", true, true));
        this.applicationType = applicationType;
        boolean isSingleSelect = Application.isDeviceType(applicationType) || Application.isDeviceListType(applicationType);
        if (isSingleSelect) {
            // Single-select rows cannot be checked; the constructor returns here, so the
            // multi-select setup below is skipped.
            searchType.setCheckable(false);
            return;
        }
        boolean isMultiSelect = Application.isChannelType(applicationType) || Application.isChannelListType(applicationType);
        if (isMultiSelect) {
            // Multi-select rows wire R.id.cb into the item resources.
            itemRes.setAll(0, 0,
                    R.id.cb, R.id.cb);
        }
    }

    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        // Other holder types skip binding entirely, including the base binding.
        if (!(holder instanceof SearchViewHolder)) {
            return;
        }
        super.onBindViewHolder(node, holder, position);
        boolean isSingleSelect = Application.isDeviceType(applicationType) || Application.isDeviceListType(applicationType);
        if (isSingleSelect) {
            if (holder instanceof OrgVH) {
                ((OrgVH) holder).expandIcon.setVisibility(View.VISIBLE);
            } else {
                ((SearchViewHolder) holder).expandIcon.setVisibility(View.GONE);
            }
            // In single-select, a checked non-group row gets a blue background and the selected
            // icon; group rows are never highlighted.
            boolean checked = !node.isGroup() && node.isChecked();
            ((SearchViewHolder) holder).setBackgroundColorRes(checked ? R.color.blue_8 : R.color.white);
            ((SearchViewHolder) holder).selectedIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    public final void clearPendingState() {
    }

    public int getMaxSelectCount() {
        // Without a cache the limit reads as 0.
        return this.selectedCache != null ? this.selectedCache.getMaxCount() : 0;
    }

    @Override
    public void onNodesLoaded(List<Node> nodes, boolean fromUser) {
        if (ArrayUtil.isEmpty(nodes)) {
            return;
        }
        // When neither a keyword nor a cache is set there is nothing to pre-check.
        if (TextUtils.isEmpty(searchKeyword) && selectedCache == null) {
            return;
        }
        for (Node node : nodes) {
            if (node.isGroup()) {
                continue;
            }
            // The cache takes precedence: every non-group node whose id is in the cache is checked
            // and the keyword is ignored.
            if (selectedCache != null) {
                if (selectedCache.containsChannel(node.getId())) {
                    node.setChecked(1);
                }
                continue;
            }
            // The keyword checks only the first node whose id matches, then stops the loop.
            if (TextUtils.equals(searchKeyword, node.getId())) {
                node.setChecked(1);
                break;
            }
        }
    }

    public List<Channel> getSelectedChannels() {
        // With no cache this returns a new empty list; otherwise the channels come through the
        // read-only wrapper.
        if (this.selectedCache == null) {
            return new ArrayList<>();
        }

        SelectedChannelCacheReadOnly selectedCacheReadOnly = SelectedChannelCacheReadOnly.wrap(selectedCache);
        return selectedCacheReadOnly.getChannels();
    }

    public int getSelectedCount() {
        return this.selectedCache != null ? this.selectedCache.size() : 0;
    }

    @Override
    public void setNodes(List<Node> nodes, boolean scrollToTop) {
        super.setNodes(nodes, scrollToTop);
        clearPendingState();
    }

    public void setSelectedCache(SelectedChannelCache selectedCache) {
        this.selectedCache = selectedCache;
    }

    public boolean isSelectionFull() {
        // False without a cache, so no limit applies then.
        return this.selectedCache != null && this.selectedCache.isFull();
    }

    /**
     * 通道校验成功后，更新对应节点的选中状态
     */
    public void onChannelUpdated(Node node, @NonNull Channel channel) {
        // A null node means no tap is pending, so nothing is updated.
        if (node == null) {
            return;
        }
        // For a channel under an IPC, the node id is matched against the parent device id;
        // otherwise it is matched against the device channel id.
        String deviceChannelId = DeviceType.isIpc(channel.getParentDeviceType()) ?
                channel.getParentDeviceId() :
                channel.getDeviceChannelId();
        if (TextUtils.equals(node.getId(), deviceChannelId)) {
            // Node data is replaced only when it already holds a Channel, so Device nodes keep
            // their data.
            if (node.getData() instanceof Channel) {
                node.setData(channel);
            }
            setNodeChecked(node, true);
        }
    }

    /**
     * The cache is updated only when selectedCache is set. Device data is converted to a Channel before it is added
     * or removed. Any other data leaves both the cache and the node unchanged.
     */
    public void setNodeChecked(Node node, boolean checked) {
        Channel channel;

        if (node.getData() instanceof Channel) {
            channel = (Channel) node.getData();
        } else if (node.getData() instanceof Device) {
            // Device data is converted to a Channel in two steps, through the intermediate
            // DevBean.
            channel = BeanTransformUtil.transformDevBeanToChannel(BeanTransformUtil.transformToDevBean((Device) node.getData()));
        } else {
            return;
        }

        if (selectedCache != null && checked) {
            selectedCache.addChannel(channel);
        } else if (selectedCache != null) {
            selectedCache.removeChannel(channel);
        }
        // The check state is stored as 1 or 0, then refreshed, and the whole list is redrawn.
        node.setChecked(checked ? 1 : 0);
        node.refreshCheckState();
        notifyDataSetChanged();
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Combines the four click callbacks so the activity can register itself with a single
     * setOnItemOperationListener call.
     */
    public interface OnItemClickListener extends OnOrgClickListener, OnNvrClickListener, OnIpcOrChannelClickListener,
            OnCheckedClickListener {
    }
}
