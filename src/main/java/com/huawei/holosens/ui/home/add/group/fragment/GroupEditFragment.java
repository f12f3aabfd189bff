/*
 * Lets the user reorder and delete groups in an editable list, and sends each change through the
 * shared GroupManagementViewModel. initView builds the adapter, attaches drag-to-reorder and
 * registers the observers. saveGroup and deleteGroup record a performing-operation key, arm a
 * delayed loading dialog and fire a request. The matching observer cancels that dialog, clears the
 * key and applies the result. When the dialog is already showing, the result is applied only after
 * it is dismissed, so toasts and list changes come after the dialog closes.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.dialog.OptionDialog;
import com.huawei.holosens.ui.home.adapter.GroupEditAdapter;
import com.huawei.holosens.ui.home.add.group.ItemDragListener;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action0;

import timber.log.Timber;

public class GroupEditFragment extends GroupManagementFragment implements GroupEditAdapter.Callback {
    /**
     * Created in initView before the observers are registered; the observers read and change it.
     */
    public GroupEditAdapter adapter;
    // Shows the loading dialog while a save or delete request is pending
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if no response arrived within the 300 ms delay armed by saveGroup or
            // deleteGroup, because each observer removes it first; a fast response therefore never
            // shows the dialog.
            loading(false, false, 30 * 1000L);
        }
    };

    @Override
    public void refreshList(boolean useCache) {
        // Dismisses any loading dialog whatever the outcome. Only useCache true reloads the
        // adapter, so onRefreshFinished(false) leaves the current rows in place.
        dismissLoading();

        if (useCache) {
            adapter.setList(viewModel.getGroups());
        }
    }

    public final GroupEditAdapter createAdapter() {
        return new GroupEditAdapter(this);
    }

    public final void deleteGroup(Group group) {
        Timber.d("try to delete group, id = %s", group.getGroupId());

        // Removing before posting keeps at most one pending timeout, so two quick requests do not
        // queue two dialogs.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 300);

        viewModel.setPerformingOperation("is_deleting");
        // Passes the id of the group to remove and the selected group's id; the outcome arrives
        // through getEditResult.
        viewModel.editGroup(group.getGroupId(), viewModel.getSelectedGroup().getGroupId());
    }

    public final void observeViewModel() {
        viewModel.getSortResult().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> response) {
                // If the response came within 300 ms the dialog was never shown, and isLoading()
                // below is false.
                handler.removeCallbacks(timeoutRunnable);

                Action0 action = new Action0() {
                    @Override
                    public void call() {
                        // Cleared before any early return, so every outcome releases the key set
                        // by saveGroup.
                        viewModel.clearPerformingOperation("is_saving");

                        if (response.hasError()) {
                            showErrorToast(response, getString(R.string.save_error));
                            return;
                        }

                        if (response.isDataNull()) {
                            ToastUtils.showToast(context, R.string.save_error);
                            return;
                        }

                        // Only a response for the current scene counts as success; another scene
                        // id ends the action with no toast, and the screen stays open.
                        if (TextUtils.equals(AppUtils.getCurrentSceneId(), response.getData().getSceneId())) {
                            ToastUtils.showToast(context, R.string.save_success);

                            // The adapter's dragged order becomes the view model's list and is
                            // then stored as the new group order before leaving.
                            viewModel.setGroups(adapter.getData());
                            viewModel.updateGroupOrder(adapter.getData());

                            if (activity != null) {
                                activity.onBackPressed();
                            }
                        }
                    }
                };

                // With no dialog showing, the result is applied at once; otherwise it waits for
                // onDismiss.
                if (!isLoading()) {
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

        viewModel.getEditResult().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> response) {
                handler.removeCallbacks(timeoutRunnable);

                Action0 action = new Action0() {
                    @Override
                    public void call() {
                        viewModel.clearPerformingOperation("is_deleting");

                        if (response.hasError()) {
                            showErrorToast(response, getString(R.string.delete_failed));
                            return;
                        }

                        // A response with no data, or with an empty group id, is treated as a
                        // failed delete.
                        if (response.isDataNull() || TextUtils.isEmpty(response.getData().getGroupId())) {
                            ToastUtils.showToast(context, R.string.delete_failed);
                            return;
                        }

                        ToastUtils.showToast(context, R.string.delete_success);
                        // removeGroup returns null when no adapter row has this id; the database
                        // row is still deleted, but no channel count is merged.
                        Group deletedGroup = adapter.removeGroup(response.getData().getGroupId());
                        AppDatabase.getInstance().groupDao()
                            .deleteGroup(AppUtils.getCurrentSceneId(), response.getData().getGroupId());

                        if (deletedGroup == null) {
                            return;
                        }

                        // Channels of the deleted group move to the selected group
                        Group defaultGroup = viewModel.getSelectedGroup();
                        // For example, a selected group with 5 channels that absorbs a deleted
                        // group with 3 shows 8, and notifyDataSetChanged redraws it.
                        defaultGroup.setChannelAllocatedCount(defaultGroup.getChannelAllocatedCount()
                            + deletedGroup.getChannelAllocatedCount());
                        adapter.notifyDataSetChanged();

                        viewModel.setGroupsEmpty(true);
                    }
                };

                if (!isLoading()) {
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

    public void saveGroup() {
        // Ignored while the view model reports an operation in progress, so a second tap cannot
        // start an overlapping request.
        if (viewModel.isBusy()) {
            return;
        }

        if (ArrayUtil.isEmpty(adapter.getData())) {
            ToastUtils.showToast(context, R.string.data_error);
            return;
        }

        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 300);

        viewModel.setPerformingOperation("is_saving");
        viewModel.sortGroups(adapter.getData());
    }

    @Override
    public void onGroupDelete(final Group group) {
        if (viewModel.isBusy()) {
            return;
        }

        // Guards against a repeated tap on a row that an earlier delete already removed from the
        // adapter.
        if (!adapter.getData().contains(group)) {
            Timber.d("ignore group delete operation because it has been deleted, id = %s", group.getGroupId());
            return;
        }

        // A group with no allocated channels is deleted without confirmation. Otherwise the dialog
        // names this group and the selected group.
        if (group.getChannelAllocatedCount() == 0) {
            deleteGroup(group);
            return;
        }

        OptionDialog dialog = OptionDialog.newInstance(StringUtils.getString(R.string.tips_delete_group,
            group.getGroupName(), viewModel.getSelectedGroup().getGroupName()), ResUtils.getString(R.string.delete));
        dialog.setDoneAction(new Action0() {
            @Override
            public void call() {
                deleteGroup(group);
            }
        }).show(getChildFragmentManager(), "OptionDialog");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callback != null) {
            // callback is null when the host does not implement Callback, and then no edit mode is
            // set.
            callback.setEditMode(true);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_group_edit;
    }

    @Override
    public void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rl_groups);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        adapter.setList(viewModel.getGroups());
        recyclerView.setAdapter(adapter);

        // ItemDragListener holds the adapter, so drags through ItemTouchHelper reorder the rows
        // that saveGroup later sends.
        ItemDragListener itemDragListener = new ItemDragListener();
        itemDragListener.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragListener);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        observeViewModel();
    }
}
