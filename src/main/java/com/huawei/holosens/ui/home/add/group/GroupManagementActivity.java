/*
 * Lets the user view and then edit a list of groups. It opens on a display fragment, and the right
 * title action pushes an edit fragment onto the back stack; while editing, the same action
 * triggers its save. The groups are held in GroupManagementViewModel, which is filled either by
 * the observed group-list result or by a fetch made just before editing when the view model's
 * empty flag is set. While the view model reports loading, back, edit and save taps are ignored.
 * setEditMode switches the title bar between cancel/save and back/edit.
 */
package com.huawei.holosens.ui.home.add.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.fragment.GroupDisplayFragment;
import com.huawei.holosens.ui.home.add.group.fragment.GroupEditFragment;
import com.huawei.holosens.ui.home.add.group.fragment.GroupManagementFragment;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class GroupManagementActivity extends BaseActivity implements GroupManagementFragment.Callback {
    public GroupManagementViewModel viewModel;

    /**
     * A plain launch with no extras; the screen gets its data through the view model.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, GroupManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        getTitleBar().setTitle(R.string.group_management);
        // The view model is obtained before observing and before the first fragment is shown,
        // because both of those use it.
        viewModel = SimpleViewModelProvider.get(this, GroupManagementViewModel.class);
        observeGroups();
        showDisplayFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the flag is true it stays true, and any RESULT_OK from a launched screen also sets
        // it. The next edit request then refetches the groups first.
        viewModel.setGroupListEmpty(viewModel.isGroupListEmpty() || resultCode == RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            if (!viewModel.isLoading()) {
                onBackPressed();
            }
        } else if (id == R.id.event_track_fl_right) {
            if (viewModel.isLoading()) {
                return;
            }
            // In edit mode the right action saves through the edit fragment, and the cast holds
            // because isEditing has just checked the type. Otherwise the right action tries to
            // enter edit mode.
            if (isEditing()) {
                ((GroupEditFragment) getCurrentFragment()).saveGroup();
            } else {
                loadGroupsOrEdit();
            }
        }
    }

    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    public final boolean isEditing() {
        return getCurrentFragment() instanceof GroupEditFragment;
    }

    public final void showDisplayFragment() {
        // Skips the replace when a display fragment is already there, for example one restored by
        // the fragment manager after recreation, so it is not swapped for a new instance.
        if (getCurrentFragment() instanceof GroupDisplayFragment) {
            return;
        }
        Fragment managementFragment = new GroupDisplayFragment();
        // This transaction is not added to the back stack, so the display fragment stays the base
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, managementFragment)
                .show(managementFragment).commit();
    }

    public final void showEditFragment() {
        Fragment fragment = new GroupEditFragment();
        // Added to the back stack, so back pops to the display fragment instead of finishing the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).addToBackStack(null)
                .show(fragment).commit();
    }

    @Override
    public void setEditMode(boolean isEditable) {
        // Callback from GroupManagementFragment; it only changes the title-bar buttons.
        if (isEditable) {
            getTitleBar().setLeftText(getString(R.string.cancel), false);
            getTitleBar().setRightTextRes(R.string.save);
        } else {
            getTitleBar().setLeftButtonRes(R.drawable.selector_back_icon);
            getTitleBar().setRightTextRes(R.string.edit);
        }
    }

    public final void observeGroups() {
        viewModel.getGroupListResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> groupListBeanResponseData) {
                // Every result first ends the loading indicator. An error, missing data or an
                // empty list all leave an empty group list, so stale groups are not kept after a
                // failed refresh. Errors show a toast through showErrorToastIfNeed, and empty or
                // missing data shows the data-error toast.
                hideLoading();
                if (groupListBeanResponseData.hasError()) {
                    showErrorToastIfNeed(groupListBeanResponseData);
                    updateGroups(Collections.emptyList());
                    return;
                }
                if (!groupListBeanResponseData.isDataNull() && !ArrayUtil.isEmpty(groupListBeanResponseData.getData().getGroups())) {
                    updateGroups(groupListBeanResponseData.getData().getGroups());
                } else {
                    ToastUtils.show(activity, R.string.group_list_data_error);
                    updateGroups(Collections.emptyList());
                }
            }
        });
    }

    public final void updateGroups(@NonNull List<Group> groups) {
        viewModel.setGroups(groups);
        // Only a GroupManagementFragment is told that the refresh finished. The flag it receives
        // is true when at least one group arrived.
        if (getCurrentFragment() instanceof GroupManagementFragment) {
            ((GroupManagementFragment) getCurrentFragment()).onRefreshFinished(!groups.isEmpty());
        }
    }

    public final void loadGroupsOrEdit() {
        // Guard against repeated taps: nothing happens while editing or while a load is running.
        if (isEditing() || viewModel.isLoading()) {
            return;
        }
        // With no cached groups and the refetch flag clear there is nothing to edit, so a toast is
        // shown instead.
        if (ArrayUtil.isEmpty(viewModel.getGroups()) && !viewModel.isGroupListEmpty()) {
            ToastUtils.show(this, R.string.group_list_data_error);
            return;
        }
        if (viewModel.isGroupListEmpty()) {
            showLoading(false, false, 30000);
            // Fetched groups replace the cached ones before the edit fragment opens. On an error
            // or an empty list the screen stays on the display fragment.
            viewModel.fetchGroups().subscribe(new Action1<ResponseData<GroupListBean>>() {
                @Override
                public void call(ResponseData<GroupListBean> listResponseData) {
                    hideLoading();
                    if (listResponseData.hasError()) {
                        showErrorToastIfNeed(listResponseData);
                        return;
                    }
                    if (listResponseData.isDataNull() || ArrayUtil.isEmpty(listResponseData.getData().getGroups())) {
                        ToastUtils.show(activity, R.string.group_list_data_error);
                        return;
                    }
                    viewModel.setGroups(listResponseData.getData().getGroups());
                    showEditFragment();
                }
            });
        } else {
            // No refetch is requested, so the editor opens on the cached groups at once.
            showEditFragment();
        }
    }
}
