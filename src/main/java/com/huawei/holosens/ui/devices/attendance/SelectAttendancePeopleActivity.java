/*
 * Lets the user choose attendance people for one device from its face groups, then returns that
 * choice to the caller. onCreate reads the device id and any earlier selection from the intent,
 * builds the views and view model, and loads face groups. The group observer binds the visible
 * groups, carrying over each earlier selection by group id, and requests members for the first
 * group. Member responses attach to the row held in selectedPosition, which both that first load
 * and a user's group tap set before requesting. Confirming returns the adapter's selected groups
 * as the activity result.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceGroup;
import com.huawei.holosens.ui.devices.attendance.model.GroupNode;
import com.huawei.holosens.ui.devices.attendance.model.PeopleNode;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class SelectAttendancePeopleActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private TextView confirmButton;
  private RelativeLayout emptyLayout;
  private LoadingView loadingView;
  private SelectAttendancePeopleAdapter adapter;
  private AttendancePeopleViewModel viewModel;
  private String deviceId;
  /**
   * Selection handed in by the caller, filled once by parseIntent and read by findAttendanceGroup
   * to restore checks when groups are bound.
   */
  private final List<AttendanceGroup> attendanceGroups = new ArrayList<>();
  /**
   * Adapter row of the group whose members were last requested; observeMembers attaches the next
   * member response to whatever row this holds.
   */
  private int selectedPosition;
  /**
   * Set true on a user's group tap and not cleared in this class, so the empty-group toast is off
   * only for responses that arrive before any tap.
   */
  private boolean requesting;

  /**
   * Opens the picker for a result; the earlier selection travels as a Serializable ArrayList under
   * the attendance_group key, which parseIntent reads back.
   */
  public static void start(Activity activity, String deviceId,
                           ArrayList<AttendanceGroup> attendanceGroups, int requestCode) {
    Intent intent = new Intent(activity, SelectAttendancePeopleActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("attendance_group", attendanceGroups);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * 绑定人脸库分组数据到列表
   *
   * @param faceGroups 人脸库分组列表
   */
  private void bindGroupNodes(List<FaceGroup> faceGroups) {
    ArrayList<BaseNode> groupNodes = new ArrayList<>();
    for (FaceGroup group : faceGroups) {
      GroupNode groupNode = new GroupNode(group);
      // Groups with no earlier selection keep the GroupNode defaults.
      AttendanceGroup attendanceGroup = findAttendanceGroup(group);
      if (attendanceGroup != null) {
        groupNode.setSelectAll(attendanceGroup.isAllSelected());
        // Stored targets are only held on the node here; observeMembers applies them to member
        // rows once members load, then clears them.
        groupNode.setSelectedTargets(attendanceGroup.getTargets());
      }
      groupNodes.add(groupNode);
    }
    adapter.setNewInstance(groupNodes);
  }

  /**
   * Null or empty input is returned as is; otherwise hidden groups are dropped, e.g. three groups
   * with one hidden give a two-item list.
   */
  private List<FaceGroup> filterHiddenGroups(List<FaceGroup> faceGroups) {
    if (ArrayUtil.isEmpty(faceGroups)) {
      return faceGroups;
    }
    List<FaceGroup> visibleList = new ArrayList<>();
    for (FaceGroup g : faceGroups) {
      if (!g.isHidden()) {
        visibleList.add(g);
      }
    }
    return visibleList;
  }

  /**
   * 根据人脸分组查找分组
   *
   * @param group 人脸分组
   * @return 查找到的分组，为 {@code null} 表示没有找到
   */
  private AttendanceGroup findAttendanceGroup(FaceGroup group) {
    AttendanceGroup foundGroup = null;
    for (AttendanceGroup attendanceGroup : attendanceGroups) {
      // The first caller group with the same id wins; later entries with that id are ignored.
      if (attendanceGroup.getFaceGroup().getGroupId() == group.getGroupId()) {
        foundGroup = attendanceGroup;
        break;
      }
    }
    return foundGroup;
  }

  private void initViewModel() {
    // Both observers need viewModel, so they are registered right after it is created, and
    // onCreate calls loadGroups only after this.
    viewModel = new ViewModelProvider(this, new AttendanceViewModelFactory())
                    .get(AttendancePeopleViewModel.class);
    observeGroups();
    observeMembers();
  }

  private void initRecyclerView() {
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
    adapter = new SelectAttendancePeopleAdapter();

    // 根据是否有选中项启用确认按钮
    adapter.setSelectAllListener(new Action1<Boolean>() {
      @Override
      public void call(Boolean hasSelected) {
        confirmButton.setEnabled(hasSelected);
      }
    });

    adapter.setGroupClickListener(new Action2<Integer, GroupNode>() {
      @Override
      public void call(Integer position, GroupNode groupNode) {
        // Blocking loading dialog with a 30 * 1000 timeout value, dismissed when observeMembers
        // receives the response.
        showLoadingDialog(false, false, 30 * 1000);
        // Stored before requesting so observeMembers binds the response to this row.
        selectedPosition = position;
        requesting = true;
        viewModel.loadTargets(deviceId, groupNode.getFaceGroup().getGroupId());
      }
    });
    recyclerView.setAdapter(adapter);
  }

  private void initViews() {
    getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.attendance_people, this);
    recyclerView = findViewById(R.id.recycler_view);
    confirmButton = findViewById(R.id.tv_btn_sure);
    emptyLayout = findViewById(R.id.rl_empty);
    loadingView = findViewById(R.id.loading_view);

    initRecyclerView();
    // The activity is the click handler; onClick filters on the confirm button id.
    confirmButton.setOnClickListener(this);
  }

  private void showParamErrorAndFinish() {
    ToastUtils.show(this, R.string.param_error);
    finish();
  }

  private void loadGroups() {
    loadingView.showLoading(this, null, -1);
    viewModel.loadFaceGroups(deviceId);
  }

  private void observeGroups() {
    viewModel.getFaceGroupLiveData().observe(this, groupData -> {
      // On failure or missing data the full-page error view offers loadGroups as a retry.
      if (groupData.isFailed() || groupData.isDataNull()) {
        showErrorToast(groupData, getString(R.string.face_group_list_load_failed));
        loadingView.showError(getString(R.string.face_group_list_load_failed), this::loadGroups);
        return;
      }

      List<FaceGroup> groups = filterHiddenGroups(groupData.getData().getGroups());
      if (ArrayUtil.isEmpty(groups)) {
        // loadingView is hidden here only for the empty case; with groups it stays up until the
        // first group's members reach observeMembers.
        loadingView.hide();
        emptyLayout.setVisibility(View.VISIBLE);
      } else {
        emptyLayout.setVisibility(View.GONE);
        bindGroupNodes(groups);
        // The first visible group's members load automatically; on first load requesting is still
        // false, so an empty result shows no toast.
        if (groups.get(0) != null) {
          selectedPosition = 0;
          viewModel.loadTargets(deviceId, groups.get(0).getGroupId());
        }
      }
    });
  }

  /**
   * 请求成功后，将成员绑定到相应的列表项中
   */
  private void observeMembers() {
    viewModel.getTargetsLiveData().observe(this, membersDate -> {
      // Both loading indicators are cleared on every response, success or failure, since either
      // the page load or a group tap may have started the request.
      loadingView.hide();
      dismissLoadingDialog();
      if (membersDate.isFailed() || membersDate.isDataNull()) {
        showErrorToast(membersDate, getString(R.string.people_list_load_failed));
        return;
      }

      List<Target> targets = membersDate.getData().getTargets();
      // A null list is treated as empty so the group still receives a child list.
      if (targets == null) {
        targets = new ArrayList<>();
      }

      // 刻意触发的请求，如果获取不到成员的话需要提示用户的分组中没有成员
      if (requesting && ArrayUtil.isEmpty(targets)) {
        ToastUtils.show(mActivity, R.string.face_group_empty);
      }

      // If the row at selectedPosition is not a GroupNode, the response is dropped.
      BaseNode node = adapter.getItem(selectedPosition);
      if (node instanceof GroupNode) {
        GroupNode groupNode = (GroupNode) node;
        ArrayList<BaseNode> members = new ArrayList<>();
        for (Target target : targets) {
          members.add(new PeopleNode(target, groupNode));
        }

        // 有成员返回的情况下，直接将分组展开
        groupNode.setChildNodes(members);
        if (!ArrayUtil.isEmpty(members)) {
          // Restores the caller's earlier selection: a fully selected group checks every member,
          // otherwise the stored targets are matched; clearing them afterwards makes them apply
          // only once.
          if (groupNode.isSelectAll()) {
            groupNode.selectAllPeople();
          } else {
            groupNode.syncSelectedTargets();
          }
          groupNode.clearSelectedTargets();
          adapter.expand(selectedPosition);
        }

        // Refreshes the group row, then re-evaluates whether the confirm button should be enabled.
        adapter.notifyItemChanged(selectedPosition);
        adapter.notifySelectionChanged();
      }
    });
  }

  private boolean parseIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      showParamErrorAndFinish();
      return false;
    }

    deviceId = intent.getStringExtra("device_id");
    if (TextUtils.isEmpty(deviceId)) {
      showParamErrorAndFinish();
      return false;
    }

    Serializable serializable = intent.getSerializableExtra("attendance_group");
    // Items that are not AttendanceGroup are skipped; a missing or non-list extra leaves no
    // earlier selection.
    if (serializable instanceof ArrayList) {
      for (Object o : (ArrayList) serializable) {
        if (o instanceof AttendanceGroup) {
          attendanceGroups.add((AttendanceGroup) o);
        }
      }
    }
    return true;
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.tv_btn_sure) {
      Intent intent = new Intent();
      // Carries every group with any selection, as built by getSelectedGroups.
      intent.putExtra("selected_attendance_group", adapter.getSelectedGroups());
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // parseIntent has already called finish on failure, so setup stops before any layout is
    // inflated.
    if (!parseIntent()) {
      return;
    }
    setContentView(R.layout.activity_select_attendance_people);
    initViews();
    initViewModel();
    loadGroups();
  }
}
