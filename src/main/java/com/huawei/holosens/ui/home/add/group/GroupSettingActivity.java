/*
 * Shows one device group's settings screen: its name, the channels bound to it, and actions to
 * rename the group, move a channel to another group, or delete the group after picking a group for
 * its channels. Each action goes through GroupManagementViewModel, and its result comes back
 * through a LiveData observer registered once in observeAll. That observer updates the list, shows
 * a toast and sets resultChanged, so the caller gets RESULT_OK on back. A string key set with
 * setPerformingOperation marks a request in flight, and while it is set hasPerformingOperation
 * blocks new actions and the back button. Actions that need the full group list go through
 * runWithGroups, which fetches the list first when it is missing.
 */
package com.huawei.holosens.ui.home.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.dialog.OptionDialog;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.addgroup.GroupDeviceAdapter;
import com.huawei.holosens.ui.home.addgroup.GroupDeviceFragment;
import com.huawei.holosens.ui.home.addgroup.SelectTransferDeviceActivity;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.enterprise.widget.RenameDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.LoadingProgressView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupSettingActivity extends BaseActivity {
    /**
     * Intent extra keys shared by start and onCreate; the list extra is only written when
     * non-empty, so in that case onCreate reads null.
     */
    private static final String GROUP_DATA_KEY = "data";
    private static final String GROUP_LIST_KEY = "group_list";
    /**
     * Keys for the view model's in-flight operation; each set call must be matched by a clear or
     * check using the same key, e.g. observeTransferResult clears OPERATION_TRANSFER_CHANNEL and
     * the channel fetch in onTransferDeviceClickBody checks OPERATION_PREPARE_FOR_DEL.
     */
    private static final String OPERATION_TRANSFER_CHANNEL = "is_transferring";
    private static final String OPERATION_PREPARE_FOR_DEL = "is_preparing_for_jump";
    private static final String OPERATION_DELETE_GROUP = "is_deleting";
    /**
     * Shared by the delete-group picker and the transfer-channel picker; the channel action menu
     * is built with newListInstance and does not use it.
     */
    public final OptionDialog.DisplayConfig displayConfig = new OptionDialog.DisplayConfig(false, 6);

    /**
     * Set once in onCreate from the intent and never reassigned; the screen finishes before any
     * view is built when it is missing, so the rest of the class treats it as non-null.
     */
    public Group group;
    /**
     * Null or empty when the caller passed no list; replaced as a whole by applyGroupResponse on
     * every successful group fetch.
     */
    public List<Group> groupList;
    public SmartRefreshLayout refreshLayout;
    /**
     * Chooses the code onBackPressed returns: RESULT_OK when true, RESULT_CANCELED otherwise. It
     * is set by a successful rename, transfer or delete, by opening a detail screen or the
     * transfer screen, and when no group list came with the intent.
     */
    public boolean resultChanged;

    public RelativeLayout emptyLayout;
    public RelativeLayout resultLayout;
    public LoadingProgressView loadingProgressView;
    public GroupDeviceAdapter deviceAdapter;
    public GroupManagementViewModel viewModel;
    public TextView groupNameView;
    public TextView transferDeviceView;
    /**
     * Posted with a delay before delete, transfer and the transfer-screen jump, and removed when
     * the matching result arrives, so loading only appears for slow requests. Example: a transfer
     * result after 100 ms cancels the 300 ms post and no loading shows; after 500 ms the loading
     * is up, so the observer waits for dismissLoading before acting.
     */
    public final Runnable reloadTask = GroupSettingActivity.this::loadGroupData;

    /**
     * Static join point descriptors filled by initJoinPoints from the static block below; onClick
     * and onTransferDeviceClick read them on every click.
     */
    public static JoinPoint.StaticPart transferDeviceClickJoinPoint;
    public static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    // 当前分组为空、直接删除时为 true
    public boolean pendingJump;

    // 除当前分组外的分组列表
    public final List<Group> getOtherGroupList() {
        // Copies first so the held list is not changed, then removes the first element equal to
        // group by Group.equals. Callers run inside runWithGroups, so groupList is non-empty here.
        List<Group> groups = new ArrayList<>(groupList);
        groups.remove(group);
        return groups;
    }

    /**
     * Launches for a result. A null or empty list is left out of the intent, which makes onCreate
     * mark the result as changed and onResume fetch the groups.
     */
    public static void start(@NonNull Activity activity, int requestCode, @NonNull Group group,
                             @Nullable List<Group> groupList) {
        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra(GROUP_DATA_KEY, group);
        if (!ArrayUtil.isEmpty(groupList)) {
            intent.putExtra(GROUP_LIST_KEY, (Serializable) groupList);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the add-group layout; initViews hides its select-device row and add button.
        setContentView(R.layout.activity_add_group);
        getTitleBar().setTitle(R.string.group_setting);
        getTitleBar().setRightText(getString(R.string.delete));

        // 需要数据
        group = (Group) getIntent().getSerializableExtra(GROUP_DATA_KEY);
        // Ending here inside onCreate means onStart and onResume do not run, so the viewModel and
        // views that stay null are not used by them.
        if (group == null) {
            ToastUtils.show(this, R.string.data_error);
            finish();
            return;
        }

        groupList = (List<Group>) getIntent().getSerializableExtra(GROUP_LIST_KEY);
        // updateSelectedGroup is given the list even when it is null; later fetches call it again
        // through applyGroupResponse.
        viewModel = SimpleViewModelProvider.get(this, GroupManagementViewModel.class);
        viewModel.updateSelectedGroup(groupList);
        // 分组列表没有, 重新加载可能会修改分组列表
        if (ArrayUtil.isEmpty(groupList)) {
            resultChanged = true;
        }

        // Views are built before observers are registered because the observers write to
        // groupNameView, deviceAdapter and the layouts.
        initViews();
        observeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a detail screen or the transfer screen:
        // a stale in-flight key is cleared, the transfer button is updated and the channels are
        // reloaded with the in-page progress view.
        refreshIfNotBusy();
        updateTransferButton();
        reloadGroupChannels(true);
        // Only when no group list is held: the loading starts and the view model refreshes the
        // groups, whose answer reaches onGroupResponse, which dismisses that loading.
        if (ArrayUtil.isEmpty(groupList)) {
            loadGroupData();
            viewModel.refreshGroups();
        }
    }

    public final void refreshIfNotBusy() {
        // While the base activity's loading shows, its request is still pending and that result's
        // observer clears its own key. Otherwise the key is reset here, e.g.
        // OPERATION_PREPARE_FOR_DEL, which the jump to the transfer screen leaves set, is cleared
        // when the user comes back.
        if (isLoadingShowing()) {
            return;
        }
        viewModel.resetPerformingOperation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets a static flag on GroupDeviceFragment on every destroy, whether or not anything
        // changed.
        GroupDeviceFragment.setNeedRefresh(true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight; the delete observer clears its key before
        // calling onBackPressed, so its own exit goes through.
        if (viewModel.hasPerformingOperation()) {
            return;
        }
        setResult(resultChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    public void initViews() {
        findViewById(R.id.rl_select_device).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        groupNameView = findViewById(R.id.tv_group_name);
        groupNameView.setText(group.getGroupName());
        transferDeviceView = findViewById(R.id.tv_transfer_device);
        // The default group keeps its delete text gray, and showDeleteGroupDialog returns early
        // for it.
        if (group.isDefault()) {
            getTitleBar().setRightTextColor(R.color.gray_text);
        }
        findViewById(R.id.rl_loading_or_show_result).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_empty)).setText(ResUtils.getString(R.string.no_device));
        loadingProgressView = findViewById(R.id.loading_progress_view);
        resultLayout = findViewById(R.id.rl_result);
        emptyLayout = findViewById(R.id.rl_empty);

        RecyclerView resultList = findViewById(R.id.rv_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultList.setHasFixedSize(true);
        deviceAdapter = new GroupDeviceAdapter(activity, 2);
        resultList.setAdapter(deviceAdapter);
        // Selection count changes are ignored; a tap on a channel opens showChannelActionMenu.
        deviceAdapter.setOnItemClickListener(new GroupDeviceAdapter.OnItemClickListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
            }

            @Override
            public void onChannelClick(Channel channel) {
                showChannelActionMenu(channel);
            }
        });

        initRefreshLayout();
    }

    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // Pull-to-refresh reloads the channels without the in-page progress view; observeChannels
        // calls finishRefresh to end the pull.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadGroupChannels(false);
            }
        });
    }

    public final void observeAll() {
        // Each call registers one observer bound to this activity's lifecycle; called once from
        // onCreate, after initViews.
        observeGroupList();
        observeChannels();
        observeRename();
        observeTransferResult();
        observeDeleteResult();
    }

    // 刷新响应
    public final void observeGroupList() {
        // Results of viewModel.refreshGroups from onResume arrive here; runWithGroups reads its
        // own fetchGroups subscription instead.
        viewModel.getGroupListResult().observe(this, this::onGroupResponse);
    }

    public final void observeChannels() {
        viewModel.getChannelListResult().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> result) {
                // A response with code 10001 is dropped before anything else, leaving the pull
                // header and the progress view as they are.
                if (result.getCode() == 10001) {
                    return;
                }
                // 关闭可能正在进行的下拉动作
                refreshLayout.finishRefresh();
                // 接口返回失败
                if (result.hasError()) {
                    showErrorToastIfNeed(result);
                    showEmptyState();
                    return;
                }

                // 返回的不是空, 并且含有设备信息
                List<Channel> res = !result.isDataNull() && !ArrayUtil.isEmpty(result.getData().getChannels()) ?
                        result.getData().getChannels() : Collections.emptyList();
                // A null body or a body without channels becomes an empty list, which
                // onChannelsLoaded turns into the empty state.
                onChannelsLoaded(res);
            }
        });
    }

    // RENAME
    public final void observeRename() {
        viewModel.getRenameResult().observe(this, new Observer<ResponseData<String>>() {
            @Override
            public void onChanged(ResponseData<String> result) {
                // Handling waits for dismissLoading to report the dismissal, since
                // renameGroupFromDialog started that loading through loadGroupData.
                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        if (result.hasError()) {
                            showErrorToastIfNeed(result);
                            return;
                        }

                        // A successful call without a name in its data counts as failed; otherwise
                        // the returned name, not the typed text, is put on screen.
                        if (result.isDataNull() || TextUtils.isEmpty(result.getData())) {
                            ToastUtils.show(activity, R.string.modify_failed);
                            return;
                        }

                        resultChanged = true;
                        ToastUtils.show(activity, R.string.modify_success);
                        groupNameView.setText(result.getData());
                    }
                });
            }
        });
    }

    public final void observeTransferResult() {
        viewModel.getChannelBindResult().observe(this, new Observer<ResponseData<Pair<List<Channel>, String>>>() {
            @Override
            public void onChanged(ResponseData<Pair<List<Channel>, String>> result) {
                Timber.d("receive transfer result");
                // The result is in, so the delayed loading posted by transferChannel must not
                // start now.
                handler.removeCallbacks(reloadTask);
                final Action0 action = new Action0() {
                    @Override
                    public void call() {
                        // Cleared first so that errors and empty results also unblock the screen.
                        viewModel.clearPerformingOperation(OPERATION_TRANSFER_CHANNEL);
                        if (result.hasError()) {
                            showErrorToastIfNeed(result);
                            return;
                        }

                        // data.first holds the moved channels and data.second a group id; an empty
                        // move leaves the screen unchanged and shows no toast.
                        Pair<List<Channel>, String> data = result.getData();
                        // 数据为null或者结果为空
                        if (data == null || ArrayUtil.isEmpty(data.first)) {
                            return;
                        }

                        resultChanged = true;
                        ToastUtils.show(activity, R.string.transfer_success);
                        // When data.second equals this group's id the list is reloaded from the
                        // view model; otherwise the moved channels are removed from the adapter
                        // locally, and the empty state shows once its count reaches zero.
                        if (TextUtils.equals(group.getGroupId(), data.second)) {
                            reloadGroupChannels(true);
                        } else {
                            deviceAdapter.removeChannels(data.first);
                            if (deviceAdapter.getItemCount() == 0) {
                                showEmptyState();
                            }
                        }

                        updateTransferButton();
                    }
                };

                // If the loading never started the action runs at once; otherwise it runs only
                // after dismissLoading completes.
                if (!isLoadingShowing()) {
                    action.call();
                    return;
                }

                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        action.call();
                    }
                });
            }
        });
    }

    public final void observeDeleteResult() {
        viewModel.getEditResult().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> result) {
                handler.removeCallbacks(reloadTask);
                // Read and reset at once, before the action may be deferred, so the toast matches
                // the request that produced this result. Example: an empty group set it true and
                // gets the delete toast; a group whose channels went to a picked group gets the
                // transfer toast.
                final boolean pendingSuc = pendingJump;
                pendingJump = false;

                final Action0 action = new Action0() {
                    @Override
                    public void call() {
                        viewModel.clearPerformingOperation(OPERATION_DELETE_GROUP);

                        if (result.hasError()) {
                            showErrorToastIfNeed(result);
                            return;
                        }

                        SceneOrGroupResp resp = result.getData();
                        // Both a name and an id must be present for the response to count as done.
                        if (resp == null || TextUtils.isEmpty(resp.getName()) || TextUtils.isEmpty(resp.getId())) {
                            ToastUtils.show(activity, R.string.data_error);
                            return;
                        }

                        resultChanged = true;
                        if (pendingSuc) {
                            ToastUtils.show(activity, R.string.delete_success);
                        } else {
                            ToastUtils.show(activity, R.string.transfer_success);
                        }

                        // Leaves with RESULT_OK, since resultChanged was just set and the
                        // in-flight key was cleared above.
                        onBackPressed();
                    }
                };

                if (!isLoadingShowing()) {
                    action.call();
                    return;
                }

                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        action.call();
                    }
                });
            }
        });
    }

    // 分组列表响应
    private void onGroupResponse(ResponseData<GroupListBean> result) {
        // The observer path passes no follow-up action.
        applyGroupResponse(result, null);
    }

    /**
     * Used by the LiveData observer and by runWithGroups. After the dismissal it replaces
     * groupList, hands it to the view model and updates the transfer button; onSuccess runs only
     * when the new list is non-empty, so runWithGroups actions can rely on groupList.
     */
    public final void applyGroupResponse(ResponseData<GroupListBean> result, @Nullable final Action0 onSuccess) {
        dismissLoading(new LoadingDialog.DialogListener() {
            @Override
            public void onDismiss() {
                if (result.hasError()) {
                    showErrorToastIfNeed(result);
                    return;
                }

                if (result.isDataNull() || ArrayUtil.isEmpty(result.getData().getGroups())) {
                    ToastUtils.show(activity, R.string.group_list_data_error);
                    return;
                }

                // 刷新都以groupList为准
                groupList = result.getData().getGroups();
                viewModel.updateSelectedGroup(groupList);
                updateTransferButton();
                if (onSuccess != null) {
                    onSuccess.call();
                }
            }
        });
    }

    // 重命名分组
    public void onGroupNameRlClicked(View view) {
        // Ignored while any request is in flight.
        if (viewModel.hasPerformingOperation()) {
            return;
        }

        // Built on first use and reused. The limit 13 appears in setMaxLength, in the warning text
        // and in the pattern's {1,13} length range, so the three must change together.
        if (renameDialog == null) {
            renameDialog = new RenameDialog(this);
            renameDialog.setTitleText(ResUtils.getString(R.string.modify_group_name))
                    .setEmptyWarning(ResUtils.getString(R.string.device_edit_name_empty_info))
                    .setHint(ResUtils.getString(R.string.enter_self_defined_name))
                    .setMaxLength(13)
                    .setMaxLengthWarning(StringUtils.format(R.string.scene_name_limit_tip,
                            ResUtils.getString(R.string.add_group_name), 13))
                    .setInputPattern("^[\\u4e00-\\u9fa5a-zA-Z0-9-_\uff08\uff09(),.\uff0c ]{1,13}$")
                    .setPatternWarning(StringUtils.format(R.string.scene_name_regular_tip,
                            ResUtils.getString(R.string.add_group_name)))
                    .setInputBackground(R.drawable.shape_black_0f_radius_4dp)
                    .setConfirmCallback(new Action1<String>() {
                        @Override
                        public void call(String v) {
                            renameGroupFromDialog();
                        }
                    });
        }
        // Prevents a second show while the dialog is open.
        if (renameDialog.isShowing()) {
            return;
        }

        // Starts from the name on screen, which a successful rename has already replaced.
        renameDialog.setInitialText(groupNameView.getText().toString());
        renameDialog.show();
    }

    public final void renameGroupFromDialog() {
        // Read before runWithGroups because that call may fetch groups and run the action later.
        final String name = renameDialog.getInputText();
        runWithGroups(new Action0() {
            @Override
            public void call() {
                // Example: with groups A (id 1) and B (id 2) and id 1 open, the name B is refused,
                // but A passes because the open group is skipped by id.
                if (hasDuplicateGroupName(name)) {
                    ToastUtils.show(activity, R.string.repeated_name);
                    return;
                }

                // The dialog closes only for a unique name, so a refused name stays editable;
                // loadGroupData starts the loading that observeRename dismisses.
                renameDialog.dismiss();
                loadGroupData();
                viewModel.renameGroup(group.getGroupId(), name);
            }
        });
    }

    public final boolean hasDuplicateGroupName(String name) {
        // Skips the open group by id, then compares names with TextUtils.equals, which also counts
        // two nulls as equal; only runWithGroups actions call this, so groupList is non-empty.
        for (Group group : groupList) {
            if (TextUtils.equals(group.getGroupId(), this.group.getGroupId())) {
                continue;
            }

            if (TextUtils.equals(group.getGroupName(), name)) {
                return true;
            }
        }

        return false;
    }

    public final void loadGroupData() {
        // Starts the base activity's loading state, the one isLoadingShowing reports and
        // dismissLoading ends, handing it resetPerformingOperation as the callback; it is also the
        // body of reloadTask.
        loading(false, 30000L, 0L, "", viewModel::resetPerformingOperation);
    }

    public final void reloadGroupChannels(boolean showLoading) {
        // loading
        if (showLoading) {
            // Passing false skips the in-page progress, which pull-to-refresh relies on so that
            // only its header shows progress.
            setLoading(true);
        }

        // The answer arrives in observeChannels.
        viewModel.loadChannels(group.getGroupId());
    }

    // 开启关闭等待
    public final void setLoading(boolean loading) {
        // Drives the in-page progress view, which is separate from the base activity's loading
        // dialog. Both branches check isLoading first, so repeated calls do nothing; starting
        // clears the adapter, while stopping only shows resultLayout and leaves emptyLayout to the
        // caller.
        if (loading) {
            // 可能已经是loading状态
            if (!loadingProgressView.isLoading()) {
                resultLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                deviceAdapter.setChannels(Collections.emptyList());
                loadingProgressView.startLoading();
            }
        } else if (loadingProgressView.isLoading()) {
            loadingProgressView.stopLoading();
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created lazily by onGroupNameRlClicked; renameGroupFromDialog reads its text and dismisses
     * it.
     */
    public RenameDialog renameDialog;

    /**
     * An empty or null list goes to showEmptyState; the transfer button is updated in either case.
     */
    public final void onChannelsLoaded(List<Channel> channels) {
        setLoading(false);
        if (ArrayUtil.isEmpty(channels)) {
            showEmptyState();
        } else {
            emptyLayout.setVisibility(View.GONE);
            deviceAdapter.setChannels(channels);
        }
        updateTransferButton();
    }

    public final void showEmptyState() {
        // Reached for empty loads, load errors and the last channel moved out of this group.
        setLoading(false);
        deviceAdapter.setChannels(Collections.emptyList());
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public final void deleteGroup(Group group) {
        // The parameter is the group picked in the dialog, not the one on screen; editGroup
        // receives this screen's group id first and the picked id second. Loading is delayed 300
        // ms as for transfers, and the answer reaches observeDeleteResult.
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 300L);
        viewModel.setPerformingOperation(OPERATION_DELETE_GROUP);
        viewModel.editGroup(this.group.getGroupId(), group.getGroupId());
    }

    public final void showDeleteGroupDialog() {
        if (viewModel.hasPerformingOperation()) {
            return;
        }

        if (group.isDefault()) {
            return;
        }

        runWithGroups(new Action0() {
            @Override
            public void call() {
                // 分组为空时, 可以直接进行删除
                if (deviceAdapter.getItemCount() == 0) {
                    // With no channels the picker is skipped and whatever getSelectedGroup returns
                    // is sent as the target; pendingJump makes the result toast say delete.
                    pendingJump = true;
                    deleteGroup(viewModel.getSelectedGroup());
                    return;
                }

                // Reset so an earlier empty-group attempt does not change the toast for this
                // request.
                pendingJump = false;
                // 需要进行重新分配, 并确认分组
                OptionDialog.newListInstanceWithConfig(getOtherGroupList(), ResUtils.getString(R.string.tip_ask_to_delete_group),
                                displayConfig).setTextFormatter(group -> group.getGroupName())
                        .setSelectListener(group -> deleteGroup(group))
                        .show(getSupportFragmentManager(), "OptionDialog");
            }
        });
    }

    public final void transferChannel(Channel channel, Group group) {
        handler.removeCallbacks(reloadTask);
        // Same 300 ms delayed loading as deleteGroup; observeTransferResult removes the task when
        // the result arrives.
        handler.postDelayed(reloadTask, 300L);

        viewModel.setPerformingOperation(OPERATION_TRANSFER_CHANNEL);
        viewModel.bindChannel(channel, group.getGroupId());
    }

    public final void setTransferEnabled(boolean enabled) {
        transferDeviceView.setEnabled(enabled);
        if (enabled) {
            transferDeviceView.setTextColor(ResUtils.getColor(R.color.customer_blue_1));
        } else {
            transferDeviceView.setTextColor(ResUtils.getColor(R.color.gray_text));
        }
    }

    /**
     * 分组总数量小于等于 1 时，按钮不可用
     */
    public final void updateTransferButton() {
        // Example: with groups A and B held, the button follows SqlUtil.hasGroup(group); with one
        // group or none it is disabled.
        if (!ArrayUtil.isEmpty(groupList) && groupList.size() > 1) {
            setTransferEnabled(SqlUtil.hasGroup(group));
        } else {
            setTransferEnabled(false);
        }
    }

    public final void onChannelAction(Channel channel, Action action) {
        // Transfer offers every group except this one; both detail actions mark the result changed
        // before opening a detail screen.
        if (Action.TRANSFER_GROUP.equals(action)) {
            runWithGroups(new Action0() {
                private void onGroupPicked(Channel channel, Group group) {
                    transferChannel(channel, group);
                }

                @Override
                public void call() {
                    String title = StringUtils.format(R.string.tip_transfer_something_to, channel.getChannelName());
                    OptionDialog.newListInstanceWithConfig(getOtherGroupList(), title, displayConfig)
                            .setTextFormatter(Group::getGroupName)
                            .setSelectListener(group -> onGroupPicked(channel, group))
                            .show(getSupportFragmentManager(), "OptionDialog");
                }
            });
        } else if (Action.DEVICE_DETAIL.equals(action) || Action.CHANNEL_DETAIL.equals(action)) {
            // 返回数据
            resultChanged = true;
            openChannelDetail(channel);
        }
    }

    public final void openChannelDetail(@NonNull Channel channel) {
        // Channels whose parent is a multiplexer open the channel screen; the rest open the device
        // screen with a DevBean built from the parent's fields.
        if (DeviceType.isParentMultiplexer(channel.getParentDeviceType())) {
            ChannelDetailActivity.startAction(this, channel);
        } else {
            DevBean devBean = new DevBean();
            devBean.setDeviceId(channel.getParentDeviceId());
            devBean.setChannelId(channel.getChannelId());
            devBean.setDeviceType(channel.getParentDeviceType());
            devBean.setDeviceModel(channel.getParentDeviceModel());
            // Connect type is 2 for GB28181 channels and 1 for all others.
            devBean.setConnectType(channel.isGB28181() ? 2 : 1);
            devBean.setOwnType(channel.getOwnType());
            DeviceDetailActivity.startAction(GroupSettingActivity.this, devBean);
        }
    }

    public final void showChannelActionMenu(Channel channel) {
        // No menu while a request is in flight.
        if (viewModel.hasPerformingOperation()) {
            return;
        }

        runWithGroups(new Action0() {
            private void dispatch(Channel channel, Action action) {
                onChannelAction(channel, action);
            }

            @Override
            public void call() {
                // 转移分组
                // 多目形时, 设备详情 / 通道详情
                List<Action> actions = new ArrayList<>();
                // 只有一个分组时, 不能转移设备
                if (groupList.size() > 1) {
                    actions.add(Action.TRANSFER_GROUP);
                }
                // Example: with one group and a parent that is not a multiplexer, the menu holds
                // only the device-detail entry; with two groups the transfer entry comes first.
                actions.add(Action.fromDeviceType(channel.getParentDeviceType()));
                OptionDialog.newListInstance(actions, channel.getChannelName()).setTextFormatter(Action::getLabel)
                        .setSelectListener(action -> dispatch(channel, action))
                        .show(getSupportFragmentManager(), "OptionDialog");
            }
        });
    }

    public final void runWithGroups(@NonNull Action0 call) {
        // Runs the action at once when groups are held. Otherwise it starts the loading and
        // fetches the groups, and applyGroupResponse dismisses the loading and runs the action
        // only on success, so after a failure the action is dropped behind a toast.
        if (!ArrayUtil.isEmpty(groupList)) {
            call.call();
            return;
        }

        // 重新获取分组列表
        loadGroupData();
        viewModel.fetchGroups().subscribe(new CatchErrorSubscriber<ResponseData<GroupListBean>>() {
            @Override
            public void onNext(ResponseData<GroupListBean> result) {
                applyGroupResponse(result, call);
            }
        });
    }

    /**
     * Labels are read from resources once, when the enum is first loaded, and keep that text
     * afterwards.
     */
    public enum Action {
        // 转移分组
        TRANSFER_GROUP(ResUtils.getString(R.string.transfer_group)),
        // 设备详情
        DEVICE_DETAIL(ResUtils.getString(R.string.device_detail_title)),
        // 通道详情
        CHANNEL_DETAIL(ResUtils.getString(R.string.channel_detail_title));
        public final String label;

        Action(String label) {
            this.label = label;
        }

        /**
         * Multiplexer parents map to the channel-detail entry, every other type to the
         * device-detail entry.
         */
        public static Action resolveType(@NonNull String type) {
            return DeviceType.isParentMultiplexer(type) ? CHANNEL_DETAIL : DEVICE_DETAIL;
        }

        public static String getLabel(Action action) {
            return action.label;
        }

        public static Action fromDeviceType(String type) {
            return resolveType(type);
        }
    }

    /**
     * Registers with AspectJ's Factory one method-execution descriptor for each intercepted
     * method, onTransferDeviceClick and onClick, each with its View parameter; Factory.makeJP
     * reads them on every click.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("GroupSettingActivity.java", GroupSettingActivity.class);
        transferDeviceClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTransferDeviceClick", "com.huawei.holosens.ui.home.add.group.GroupSettingActivity",
                        "android.view.View", "view", "", "void"), 548);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.group.GroupSettingActivity",
                        "android.view.View", "v", "", "void"), 843);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a join point carrying this activity and the view, then hands control
        // to onClickAdvice, which decides whether onClickBody runs.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 转移设备
    public void onTransferDeviceClick(View view) {
        // Same path as onClick, with onTransferDeviceClickAdvice deciding whether
        // onTransferDeviceClickBody runs.
        JoinPoint joinPoint = Factory.makeJP(transferDeviceClickJoinPoint, this, this, view);
        onTransferDeviceClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

public static final void onClickBody(
        GroupSettingActivity thiz,
        View view,
        JoinPoint joinPoint
) {
    // The left title area acts as back; the right one opens the delete flow.
    if (view.getId() == R.id.event_track_fl_left) {
        thiz.onBackPressed();
    } else if (view.getId() == R.id.event_track_fl_right) {
        thiz.showDeleteGroupDialog();
    }
}

// 防止快速重复点击
public static final void onClickAdvice(
        GroupSettingActivity thiz,
        View view,
        JoinPoint joinPoint,
        SingleClickAspect aspect,
        ProceedingJoinPoint proceedingJoinPoint
) {
    long behavior;
    // The throttle uses the first View argument of the join point; with none, nothing runs.
    Object[] args = proceedingJoinPoint.getArgs();
    View v = null;
    for (Object arg : args) {
        if (arg instanceof View) {
            v = (View) arg;
            break;
        }
    }
    if (v == null) {
        return;
    }

    MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
    Method method = signature.getMethod();
    Class<?> cls = null;
    SingleClick annotation;
    // annotation.value() is handed to isFastDoubleClick, 1000 when the annotation is absent; the
    // declaring class is passed along only when isForwardAllowed is true.
    if (method != null && method.isAnnotationPresent(SingleClick.class)
            && (annotation = method.getAnnotation(SingleClick.class)) != null) {
        behavior = annotation.value();
        if (annotation.isForwardAllowed()) {
            cls = method.getDeclaringClass();
        }
    } else {
        behavior = 1000L;
    }

    // IgnoreClick opts a method out, and a null method also skips the check. Example: with the
    // 1000 default, a tap that isFastDoubleClick flags as a repeat is only logged.
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(v, behavior, cls)) {
        Timber.d("isFastDoubleClick");
    } else {
        try {
            onClickBody(thiz, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any throwable from the body is rethrown as an IllegalStateException carrying its
            // stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

    }
}

public static final void onTransferDeviceClickBody(
        GroupSettingActivity thiz,
        View view,
        JoinPoint joinPoint
) {
    // Ignored while a request is in flight.
    if (thiz.viewModel.hasPerformingOperation()) {
        return;
    }

    thiz.runWithGroups(new Action0() {

        @Override
        public void call() {
            // 至少需要两个分组
            if (thiz.groupList.size() <= 1) {
                // With a single group there is nowhere to move channels, so the jump is refused
                // with a data-error toast.
                ToastUtils.show(thiz, R.string.data_error);
                return;
            }
            thiz.handler.removeCallbacks(thiz.reloadTask);
            // Longer delay than delete and transfer: loading appears only if the channel fetch
            // takes more than 1000 ms.
            thiz.handler.postDelayed(thiz.reloadTask, 1000L);
            // 设置正在准备跳转
            thiz.viewModel.setPerformingOperation(OPERATION_PREPARE_FOR_DEL);
            // 请求设备列表
            thiz.viewModel.fetchChannels().observeOn(AndroidSchedulers.mainThread()).subscribe(new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
                // Delivered on the main thread because of observeOn above.
                @Override
                public void onNext(ResponseData<ChannelListResult> result) {
                    // 不在准备跳转阶段
                    if (!thiz.viewModel.isPerformingOperation(OPERATION_PREPARE_FOR_DEL)) {
                        return;
                    }
                    // If the key was reset meanwhile, e.g. by refreshIfNotBusy on resume, the
                    // result is ignored; a 10001 code is dropped the same way.
                    if (result.getCode() == 10001) {
                        return;
                    }
                    // The fetch finished, so the delayed loading must not start now.
                    thiz.handler.removeCallbacks(thiz.reloadTask);
                    Action0 action0 = new Action0() {

                        @Override
                        public void call() {
                            // jump
                            thiz.resultChanged = true;
                            // The OPERATION_PREPARE_FOR_DEL key is left set; refreshIfNotBusy
                            // clears it when the user returns and no loading shows.
                            SelectTransferDeviceActivity.startWithGroup(thiz, thiz.group.getGroupId());
                        }
                    };
                    if (!thiz.isLoadingShowing()) {
                        action0.call();
                        return;
                    }
                    thiz.dismissLoading(new LoadingDialog.DialogListener() {
                        @Override
                        public void onDismiss() {
                            action0.call();
                        }
                    });
                }
            });
        }
    });
}

// 防止快速重复点击
public static final void onTransferDeviceClickAdvice(
        GroupSettingActivity thiz,
        View view,
        JoinPoint joinPoint,
        SingleClickAspect aspect,
        ProceedingJoinPoint proceedingJoinPoint) {
    long behavior;
    // Same throttle as onClickAdvice, guarding onTransferDeviceClickBody instead.
    Object[] args = proceedingJoinPoint.getArgs();
    View v = null;
    for (Object arg : args) {
        if (arg instanceof View) {
            v = (View) arg;
            break;
        }
    }
    if (v == null) {
        return;
    }

    MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
    Method method = signature.getMethod();
    Class<?> cls = null;
    SingleClick annotation;
    if (method != null && method.isAnnotationPresent(SingleClick.class)
            && (annotation = method.getAnnotation(SingleClick.class)) != null) {
        behavior = annotation.value();
        if (annotation.isForwardAllowed()) {
            cls = method.getDeclaringClass();
        }
    } else {
        behavior = 1000L;
    }

    if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(v, behavior, cls)) {
        Timber.d("isFastDoubleClick");
    } else {
        try {
            // The body gets the method's own view parameter; the View found in the arguments only
            // feeds the throttle.
            onTransferDeviceClickBody(thiz, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

    }
}

    /**
     * An AspectJ AroundClosure whose run calls onDestroy on the activity held first in its state
     * array and returns null.
     */
    public static class AjcClosure7 extends AroundClosure {
       public AjcClosure7(Object[] closureState) {
          super(closureState);
       }

       @Override
       public Object run(Object[] args) {
          Object[] closureState = this.state;
          ((GroupSettingActivity) closureState[0]).onDestroy();
          return null;
       }
    }
}
