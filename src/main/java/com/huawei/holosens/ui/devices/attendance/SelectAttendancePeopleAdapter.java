/*
 * Shows face groups and their members as a two-level node list, tracks per-group and per-person
 * selection, and reports it to the hosting screen. Tapping a group collapses it, expands it, or,
 * when its members were never loaded (child list null), hands the row to groupClickListener so the
 * host can fetch them. Tapping a person or a group's select-all box changes selection and ends in
 * notifySelectionChanged, which tells selectAllListener whether anything is selected.
 * getSelectedGroups turns that state into AttendanceGroup results.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.TargetBase;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceGroup;
import com.huawei.holosens.ui.devices.attendance.model.GroupNode;
import com.huawei.holosens.ui.devices.attendance.model.PeopleNode;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import rx.functions.Action1;
import rx.functions.Action2;

public class SelectAttendancePeopleAdapter extends BaseNodeAdapter {

  /**
   * Receives true while at least one group or person is selected; the activity uses it to enable
   * confirm.
   */
  private Action1<Boolean> selectAllListener;
  /**
   * Called with row position and group only when that group's members have not been loaded.
   */
  private Action2<Integer, GroupNode> groupClickListener;

  public SelectAttendancePeopleAdapter() {
    addNodeProvider(new GroupNodeProvider());
    addNodeProvider(new PeopleNodeProvider());

    initListeners();
  }

  @Override
  public int getItemType(@NonNull List<? extends BaseNode> list, int position) {
    // Group rows get type 0; every other row, such as a PeopleNode, gets type 1.
    return list.get(position) instanceof GroupNode ? 0 : 1;
  }

  private void initListeners() {
    // Only the select-all checkbox is registered, so the child click listener sees just that id.
    addChildClickViewIds(R.id.cb_select_all);
    setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
          case R.id.cb_select_all:
            BaseNode node = getItem(position);
            if (!(node instanceof GroupNode)) {
              return;
            }
            GroupNode groupNode = (GroupNode) node;
            // Stored targets are cleared before flipping select-all, so the activity's member load
            // will not apply them afterwards.
            groupNode.clearSelectedTargets();
            groupNode.setSelectAll(!groupNode.isSelectAll());
            // Refreshes the group row plus one row per loaded child, e.g. a group with 4 members
            // refreshes 5 rows starting at its position.
            int refreshCount = 1;
            if (!ArrayUtil.isEmpty(groupNode.getChildNode())) {
              refreshCount += groupNode.getChildNode().size();
            }
            notifyItemRangeChanged(position, refreshCount);
            notifySelectionChanged();
            break;
          default:
            break;
        }
      }
    });

    setOnItemClickListener(new OnItemClickListener() {
      @SingleClick
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        BaseNode node = getItem(position);
        if (node instanceof GroupNode) {
          onGroupClick(position, (GroupNode) node);
        } else if (node instanceof PeopleNode) {
          onPeopleClick(position, (PeopleNode) node);
        }
      }
    });
  }

  /**
   * 点击分组，进行人员的展示
   *
   * @param position 位置
   * @param groupNode 点击的分组
   */
  private void onGroupClick(int position, GroupNode groupNode) {
    // 已展开的情况，直接收起
    if (groupNode.isExpanded()) {
      collapse(position);
      return;
    }

    // 已加载成员但未展开，有成员时进行展开
    if (groupNode.getChildNode() != null) {
      if (!ArrayUtil.isEmpty(groupNode.getChildNode())) {
        expand(position);
      }
      return;
    }
    if (groupClickListener != null) {
      groupClickListener.call(position, groupNode);
    }
  }

  private void onPeopleClick(int position, PeopleNode peopleNode) {
    GroupNode groupNode = peopleNode.getGroup();
    if (peopleNode.isSelected()) {
      groupNode.deselectPeople(peopleNode);
    } else {
      groupNode.selectPeople(peopleNode);
    }

    notifyItemChanged(position);
    // The parent row is refreshed so its checkbox and count follow; if findParentNode returns -1
    // the whole list is redrawn.
    int pos = findParentNode(groupNode);
    if (pos != -1) {
      notifyItemChanged(pos);
    } else {
      notifyDataSetChanged();
    }
    notifySelectionChanged();
  }

  /**
   * A group counts as selected when select-all is on or getCount is above zero; only a selected
   * person breaks the loop early, and either case returns true.
   */
  private boolean hasAnySelection() {
    boolean isSelected = false;
    for (BaseNode node : getData()) {
      if (node instanceof GroupNode) {
        GroupNode groupNode = (GroupNode) node;
        if (groupNode.isSelectAll() || groupNode.getCount() > 0) {
          isSelected = true;
        }
      }
      if (node instanceof PeopleNode) {
        PeopleNode peopleNode = (PeopleNode) node;
        if (peopleNode.isSelected()) {
          isSelected = true;
          break;
        }
      }
    }
    return isSelected;
  }

  /**
   * 通知是否存在选中的分组或人员
   */
  public void notifySelectionChanged() {
    if (selectAllListener == null) {
      return;
    }
    selectAllListener.call(hasAnySelection());
  }

  public void setGroupClickListener(Action2<Integer, GroupNode> listener) {
    groupClickListener = listener;
  }

  public void setSelectAllListener(Action1<Boolean> listener) {
    selectAllListener = listener;
  }

  /**
   * 返回所有被选中的分组，包括被全选的分组和选择人的分组
   *
   * @return 被选中的分组
   */
  public ArrayList<AttendanceGroup> getSelectedGroups() {
    ArrayList<AttendanceGroup> attendanceGroups = new ArrayList<>();
    for (BaseNode node : getData()) {
      if (!(node instanceof GroupNode)) {
        continue;
      }

      GroupNode groupNode = (GroupNode) node;
      // Groups with neither select-all nor a positive count are left out, so an empty result means
      // nothing is selected.
      if (!groupNode.isSelectAll() && groupNode.getCount() <= 0) {
        continue;
      }

      // First holds the selected targets and second a name string; both go into the
      // AttendanceGroup along with the select-all flag.
      Pair<List<TargetBase>, String> pair = groupNode.getSelectedTargetsWithNames();
      AttendanceGroup attendanceGroup =
              new AttendanceGroup(groupNode.getFaceGroup(), pair.getFirst(), pair.getSecond(), groupNode.isSelectAll());
      attendanceGroups.add(attendanceGroup);
    }
    return attendanceGroups;
  }

  @Override
  public void setNewInstance(@Nullable List<BaseNode> list) {
    super.setNewInstance(list);
    // Each new list re-evaluates selection, so the confirm button reflects restored selections
    // right after binding.
    notifySelectionChanged();
  }
}
