/*
 * Screen that creates a new group: it proposes a free default name, lets the user rename it and
 * pick channels to move, and submits both through GroupManagementViewModel. Existing groups come
 * from the server when online, or from the local database when offline. They drive the default
 * name, the duplicate-name check and whether the transfer button is enabled. After a successful
 * add, the chosen channels are reassigned to the new group in the local database and the activity
 * finishes with RESULT_OK.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.GroupManagementViewModel;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.enterprise.widget.RenameDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;
import org.aspectj.runtime.internal.AroundClosure;

public class AddGroupActivity extends BaseActivity {
    /**
     * Request code for SelectTransferDeviceActivity; its result is accepted only together with
     * result code 102.
     */
    public static final int REQUEST_SELECT_TRANSFER_DEVICE = 100;

    public TextView transferDeviceView;
    public TextView groupNameView;
    public RecyclerView deviceRecyclerView;
    public GroupDeviceAdapter deviceAdapter;
    public LinearLayout emptyView;
    public RenameDialog renameDialog;

    public List<Group> existingGroups = new ArrayList<>();
    public List<Channel> selectedChannels = new ArrayList<>();
    public GroupManagementViewModel viewModel;

    /**
     * Set once the user confirms a name. From then on updateDefaultGroupName returns early, and
     * onResume no longer reloads groups.
     */
    public boolean groupNameChanged;
    /**
     * Set only when a group list response arrives with code 1000.
     */
    public boolean groupListLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        // initViews must run before observeViewModel and initRecyclerView, which use the views;
        // viewModel is assigned in observeViewModel before onResume reads it.
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_add, this);
        initViews();
        observeViewModel();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the static selection flag on GroupDeviceFragment when this screen is
        // destroyed.
        GroupDeviceFragment.setSelectionEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload existing groups unless the name was edited or the list is already loaded
        if (!(groupNameChanged || groupListLoaded && !ArrayUtil.isEmpty(existingGroups))) {
            if (AppUtils.isNetworkConnected()) {
                loading(false);
                viewModel.refreshGroups();
            } else {
                // Offline reads leave groupListLoaded false, so the next resume reads the groups
                // again.
                existingGroups = AppDatabase.getInstance().getGroupDao().getGroupsBySceneId(AppUtils.getCurrentSceneId());
                updateDefaultGroupName();
                updateTransferButton();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_TRANSFER_DEVICE && resultCode == 102) {
            if (data == null) {
                return;
            }

            // Replaces the previous selection with the picker's list; the two are not merged.
            selectedChannels = ArrayUtil.toList((List<Channel>) data.getSerializableExtra("SELECTED_CHANNEL"));
            deviceAdapter.setChannels(selectedChannels);
            updateEmptyView();
        }
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddGroupActivity.class), requestCode);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else {
            Timber.e("un-excepted view clicked");
        }
    }

    @SingleClick
    public void onTransferDeviceClick(View view) {
        SelectTransferDeviceActivity.start(this, selectedChannels, REQUEST_SELECT_TRANSFER_DEVICE);
    }

    public void onGroupNameRlClicked(View view) {
        // Built once and reused, so its limits and confirm callback stay fixed for the activity's
        // life.
        if (renameDialog == null) {
            renameDialog = new RenameDialog(this);
            renameDialog.setTitleText(ResUtils.getString(R.string.modify_group_name))
                .setEmptyWarning(ResUtils.getString(R.string.device_edit_name_empty_info))
                .setHint(ResUtils.getString(R.string.enter_self_defined_name)).setMaxLength(13)
                .setMaxLengthWarning(StringUtils.getString(R.string.scene_name_limit_tip,
                    ResUtils.getString(R.string.add_group_name), 13))
                .setInputPattern("^[\\u4e00-\\u9fa5a-zA-Z0-9-_（）(),.， ]{1,13}$")
                .setPatternWarning(StringUtils.getString(R.string.scene_name_regular_tip,
                    ResUtils.getString(R.string.add_group_name)))
                .setInputBackground(R.drawable.shape_black_0f_radius_4dp)
                .setConfirmCallback(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A duplicate shows a toast and keeps the dialog open; the check is an
                        // exact match against existing group names.
                        if (isGroupNameTaken(s)) {
                            ToastUtils.showToast(context, R.string.repeated_name);
                            return;
                        }

                        groupNameChanged = true;
                        renameDialog.dismiss();
                        groupNameView.setText(s);
                    }
                });
        }

        if (renameDialog.isShowing()) {
            return;
        }

        // Prefills the dialog with the name now shown, whether it is the default or the user's
        // own.
        renameDialog.setInitialText(groupNameView.getText().toString());
        renameDialog.show();
    }

    public void onAddBtnClicked(View view) {
        // Submits the current selection, possibly empty, with the displayed name; the
        // getChannelAddResult observer handles the outcome.
        viewModel.addChannels(selectedChannels, groupNameView.getText().toString());
    }

    public final void initViews() {
        transferDeviceView = findViewById(R.id.tv_transfer_device);
        groupNameView = findViewById(R.id.tv_group_name);
        deviceRecyclerView = findViewById(R.id.rv_device_select);
        emptyView = findViewById(R.id.ll_view_empty);
    }

    public final void initRecyclerView() {
        deviceAdapter = new GroupDeviceAdapter(context, 0);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceRecyclerView.setHasFixedSize(true);

        updateEmptyView();
    }

    public final void observeViewModel() {
        viewModel = SimpleViewModelProvider.get(this, GroupManagementViewModel.class);

        viewModel.getGroupListResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> response) {
                dismissLoading();

                // Any code other than 1000 leaves existingGroups unchanged and groupListLoaded
                // unset.
                if (response.getCode() != 1000) {
                    showErrorToastIfNeed(response);
                    return;
                }

                groupListLoaded = true;
                existingGroups = response.getData().getGroups();
                updateDefaultGroupName();
                updateTransferButton();
            }
        });

        viewModel.getChannelAddResult().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> response) {
                if (response.getCode() != 1000) {
                    showErrorToastIfNeed(response);
                    return;
                }

                // Stores false under this LocalStore key after each successful add.
                LocalStore.INSTANCE.putBoolean("is_group_list_update_after_add", false);
                // Local channel rows are updated before finishing, so the caller sees the new
                // group assignment.
                bindChannelsToGroup(response.getData().getGroupId());

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public final void updateEmptyView() {
        // A non-empty selection hides the empty view and shows the list.
        if (AppUtils.isEmpty(selectedChannels)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
        }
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
     * Channels missing from the local database are skipped, and the rest are still moved.
     */
    public final void bindChannelsToGroup(String groupId) {
        for (Channel channel : selectedChannels) {
            Channel dbChannel =
                AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(channel.getParentDeviceId(), channel.getChannelId());

            if (dbChannel == null) {
                continue;
            }

            // Each stored channel is moved to the current scene as well as to the new group.
            dbChannel.setSceneId(AppUtils.getCurrentSceneId());
            dbChannel.setGroupId(groupId);
            AppDatabase.getInstance().getChannelDao().update(dbChannel);
        }
    }

    public final void updateDefaultGroupName() {
        if (groupNameChanged) {
            return;
        }

        List<String> nameList = getSelectedGroupNames();

        // Pick the first default name not used by an existing group
        for (int i = 0; i <= nameList.size(); i++) {
            String name;

            if (i == 0) {
                name = getResources().getString(R.string.defined_grouping_zero);
            } else {
                name = StringUtils.getString(R.string.defined_grouping, i);
            }

            if (!nameList.contains(name)) {
                groupNameView.setText(name);
                return;
            }
        }
    }

    public final boolean isGroupNameTaken(String input) {
        List<String> nameList = getSelectedGroupNames();

        for (String item : nameList) {
            // TextUtils.equals is an exact, case-sensitive comparison that also treats two nulls
            // as equal.
            if (TextUtils.equals(item, input)) {
                return true;
            }
        }

        return false;
    }

    public final List<String> getSelectedGroupNames() {
        if (ArrayUtil.isEmpty(existingGroups)) {
            // Returns an immutable empty list when existingGroups is null or empty, so callers
            // must not add to it.
            return Collections.emptyList();
        }

        List<String> nameList = new ArrayList<>();

        for (Group group : existingGroups) {
            nameList.add(group.getGroupName());
        }

        return nameList;
    }

    public final void updateTransferButton() {
        if (ArrayUtil.isEmpty(existingGroups)) {
            setTransferEnabled(false);
            return;
        }

        // With groups present, the button follows whether the local channel table holds any
        // channel.
        boolean available = !AppDatabase.getInstance().channelDao().channelIsEmpty();
        setTransferEnabled(available);
    }

    public static class AjcClosure7 extends AroundClosure {
        public AjcClosure7(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            ((AddGroupActivity) this.state[0]).onDestroy();
            return null;
        }
    }
}
