/*
 * Search-result adapter for choosing devices for a member, built on EnterpriseSearchBaseAdapter.
 * After each load, onDataChanged reapplies the ids collected in checkedDeviceIds as check state 3.
 * It then re-marks the nodes in selectedNodes and, on a first page of an org search, expands nodes
 * that match the lowercased keyword. User selection goes through updateSelectType, which recurses
 * into children and skips assigned nodes, followed by a parent check-state update and
 * notifyDataSetChanged. The load hooks read searchKeyword and selectedNodes, so those fields must
 * be set before data arrives.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.bean.NodeSelectType;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AssignDeviceSearchAdapter extends EnterpriseSearchBaseAdapter {
  /**
   * Ids are merged in by setCheckedIds and never removed by this class, so they persist across
   * loads.
   */
  public final Set<String> checkedDeviceIds = new HashSet(0);
  public String searchKeyword;
  public Set<Node> selectedNodes;

  public AssignDeviceSearchAdapter(Context context) {
    super(context, 0, new ItemRes(R.id.cb, R.id.cb, R.id.cb, 0), new SearchType("ORG", true, true));
    this.setAllowEmpty(true);
  }

  /**
   * Walks allNodes rather than only the visible rows, giving select type 1 to each enabled node in
   * selectedNodes; a null or empty selection does nothing.
   */
  public final void markSelectedNodes() {
    Set nodes = this.selectedNodes;
    if (nodes != null && !nodes.isEmpty()) {
      Iterator iterator = this.allNodes.iterator();

      while(iterator.hasNext()) {
        Node node = (Node)iterator.next();
        if (!node.isDisabled() && this.selectedNodes.contains(node)) {
          node.setSelectType(1);
          node.refreshCheckState();
        }
      }

    }
  }

  /**
   * Applies only to org searches; every assigned node in getNodes() is forced to check state 3.
   */
  public final void updateNodeStates() {
    if (this.isOrgSearch()) {
      Iterator iterator = this.getNodes().iterator();

      while(iterator.hasNext()) {
        Node node = (Node)iterator.next();
        if (node.isAssigned()) {
          node.setCheckState(3);
        }
      }

      this.notifyDataSetChanged();
    }
  }

  /**
   * Counts enabled Device nodes only; for example, three devices with one disabled give 2. A null
   * allNodes gives 0.
   */
  public int countDevices() {
    if (this.allNodes == null) {
      return 0;
    } else {
      int count = 0;

      for(int i = 0; i < this.allNodes.size(); ++i) {
        Node node = this.allNodes.get(i);
        if (node.getData() instanceof Device && !node.isDisabled()) {
          ++count;
        }
      }

      return count;
    }
  }

  /**
   * Tests isChecked but not isDisabled, so checked disabled devices are included; the result is
   * always a new list.
   */
  public List<Node> getCheckedDeviceNodes() {
    if (this.allNodes == null) {
      return new ArrayList();
    } else {
      ArrayList list = new ArrayList();

      for(int i = 0; i < this.allNodes.size(); ++i) {
        Node node = this.allNodes.get(i);
        if (node.getData() instanceof Device && node.isChecked()) {
          list.add(node);
        }
      }

      return list;
    }
  }

  @Override
  public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(node, holder, position);
    this.highlightOrgName(node, holder, this.searchKeyword);
    // Channel rows skip device-name highlighting; org and SN highlighting apply to every row.
    if (!(holder instanceof ChannelVH)) {
      this.highlightDevName(node, holder, this.searchKeyword);
    }

    this.highlightSnNumber(node, holder, this.searchKeyword);
  }

  @Override
  public void onDataChanged(List<Node> nodes, boolean loadMore) {
    super.onDataChanged(nodes, loadMore);
    // Stored ids are reapplied on each load, including load-more pages, so newly added nodes show
    // them too.
    this.setCheckedIds(this.checkedDeviceIds);
    this.markSelectedNodes();
    // Matching nodes are expanded only on a first page, not when more results are appended.
    if (this.isOrgSearch() && !loadMore) {
      this.expandMatchingNodes(this.searchKeyword);
    }

  }

  public void setCheckedIds(Set<String> ids) {
    // Earlier ids stay marked because new ones are added to them; onDataChanged passes the stored
    // set itself to reapply it.
    this.checkedDeviceIds.addAll(ids);
    this.setCheckStateByIds(this.checkedDeviceIds, 3);
    this.notifyDataSetChanged();
  }

  @Override
  public void setNodeSelected(Node node, boolean checked) {
    // When checked, the current select type goes through NodeSelectType.toChecked; when unchecked,
    // it is passed on unchanged.
    int selectType = node.getSelectType();
    if (checked) {
      selectType = NodeSelectType.toChecked(selectType);
    }

    this.updateSelectType(node, selectType);
    node.refreshCheckState();
    this.notifyDataSetChanged();
  }

  @Override
  public void setNodes(List<Node> nodes) {
    super.setNodes(nodes);
    this.updateNodeStates();
  }

  public void setSearchKeyword(String keyword) {
    // Locale.ROOT keeps lowercasing independent of the device language; null becomes "".
    this.searchKeyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
  }

  public void setSelectedNodes(Set<Node> nodes) {
    if (nodes == null) {
      // Stores an empty set instead of null so markSelectedNodes returns early.
      this.selectedNodes = Collections.emptySet();
    } else {
      this.selectedNodes = nodes;
    }

  }

  public void updateDeviceChannels(int position, List<Node> children) {
    // With an invalid position, the counter step is skipped but addChildNodes still runs.
    if (ArrayUtil.isValidIndex(this.visibleNodes, position)) {
      Node node = this.getVisibleNodes().get(position);
      // An already loaded device returns before addChildNodes, so its channels are added only
      // once.
      if (node.isLoaded()) {
        return;
      }

      // Refresh the device's channel counters from the loaded child nodes
      Device device = (Device)node.getData();
      // For example, four channel children with three online, plus one non-channel node, give a
      // total of "4", 4 allocated and 3 online.
      int channelTotal = 0;
      int onlineTotal = 0;
      if (children != null) {
        Iterator iterator = children.iterator();

        while(iterator.hasNext()) {
          Node child = (Node)iterator.next();
          if (child.getData() instanceof Channel) {
            ++channelTotal;
            if (((Channel)child.getData()).isOnline()) {
              ++onlineTotal;
            }
          }
        }
      }

      device.setChannelTotal(String.valueOf(channelTotal));
      device.setChannelAllocatedTotal(channelTotal);
      device.setChannelOnlineTotal(onlineTotal);
      node.setLoaded(true);
      node.setExpanded(true);
    }

    super.addChildNodes(position, children, true);
  }

  /**
   * Gives every node whose id is in ids the check state (3 marks devices the member already has).
   */
  public void setCheckStateByIds(Set<String> ids, int checkState) {
    for (Node node : this.allNodes) {
      if (ids.contains(node.getId())) {
        node.setCheckState(checkState);
        // Parents are updated after each match so org rows follow their devices' states.
        node.updateParentCheckState();
      }
    }
  }

  /**
   * The select type decides the node's check state; an assigned node keeps its state.
   */
  public void updateSelectType(Node node, int selectType) {
    if (node.isAssigned()) {
      return;
    }
    node.setSelectType(selectType);
    // NONE maps to UNCHECKED and any other select type maps to CHECKED.
    node.setCheckState(selectType == NodeSelectType.NONE ? Node.UNCHECKED : Node.CHECKED);
    // Recursion gives the whole subtree the same select type, but it stops at an assigned node and
    // does not visit that node's descendants.
    for (Node child : node.getChildren()) {
      updateSelectType(child, selectType);
    }
  }

  /**
   * The "select all" box: checks or unchecks every device the member does not have yet.
   */
  public void checkAll() {
    setAllDevicesChecked(true);
  }

  /**
   * Counterpart of checkAll, giving NONE to the same devices.
   */
  public void uncheckAll() {
    setAllDevicesChecked(false);
  }

  /**
   * Only enabled Device nodes are changed, and updateSelectType leaves assigned ones as they are;
   * a single notifyDataSetChanged covers every change.
   */
  private void setAllDevicesChecked(boolean checked) {
    for (Node node : this.allNodes) {
      if (node.getData() instanceof Device && !node.isDisabled()) {
        updateSelectType(node, checked ? NodeSelectType.SELECTED : NodeSelectType.NONE);
        node.updateParentCheckState();
      }
    }
    this.notifyDataSetChanged();
  }

  /**
   * Joins the base adapter's item-click and checkbox-click callbacks into one listener type.
   */
  public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener, EnterpriseSearchBaseAdapter.OnCheckedClickListener {
  }
}
