/*
 * Base for the group management fragments. On attach, it takes the GroupManagementViewModel shared
 * with a GroupManagementActivity host, and keeps the host as Callback when the host implements it.
 * The end of a group refresh is passed to refreshList, which subclasses override.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.add.group.GroupManagementActivity;
import com.huawei.holosens.ui.home.add.group.GroupManagementViewModel;

import timber.log.Timber;

public abstract class GroupManagementFragment extends BaseFragment {
    public GroupManagementViewModel viewModel;
    public Callback callback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Timber.d("[Group] onAttach *** GroupDisplayFragment");
        // The null check keeps an instance already obtained across re-attaches; a host of another
        // type leaves viewModel null.
        if (context instanceof GroupManagementActivity && viewModel == null) {
            viewModel = SimpleViewModelProvider.get((GroupManagementActivity) context, GroupManagementViewModel.class);
        }

        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    public void refreshList(boolean refresh) {
    }

    /**
     * The group request has ended; the list shows the view model's groups again.
     */
    public void onRefreshFinished(boolean success) {
        refreshList(success);
    }

    public interface Callback {
        void setEditMode(boolean editable);
    }
}
