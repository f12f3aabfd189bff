/*
 * Lets the user pick channels from tabs, one tab per group, and then either binds them to a target
 * group or returns them to the caller with result code 102. The selection lives in a map shared
 * through GroupDeviceFragment's static methods and is keyed by group id. Pre-selected channels
 * from the intent and ids returned by the search screen both replace that map through
 * groupChannelsByGroupId. onCreate builds the tabs only after the group list response arrives, and
 * it drops the target group from that list first. The total count is requested on every resume.
 * When a bind fails with a particular error code, the channels are refreshed and the current tab
 * is reloaded.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.OnGroupTabSelectedListener;
import com.huawei.holosens.ui.home.add.group.GroupManagementViewModel;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.search.SearchVideoAndDeviceActivity;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Lets the user select devices, shown in one tab per group.<br>
 * <ul>
 *  <li>With a group id, the selected devices are transferred into that group.</li>
 *  <li>Without one, the selection is returned to the caller.</li>
 * </ul>
 */
public class SelectTransferDeviceActivity extends BaseActivity {
    /**
     * Key for pre-selected channels passed in, for the selection passed back in the result, and
     * for the ids the search screen returns.
     */
    private static final String SELECTED_CHANNEL = "SELECTED_CHANNEL";
    private static final String GROUP_ID = "group_id";
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static final int REQUEST_CODE_SELECT_CHANNEL = 255;

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TextView selectedNumView;
    public TextView allNumView;
    public ToggleButton allToggleButton;

    /**
     * Null when start was given a list that is not Serializable, or when the page was opened with
     * startWithGroup.
     */
    public List<Channel> selectedChannels;
    public TransferDeviceAdapter adapter;
    /**
     * Created only when groupId is non-empty, so the transfer and refresh paths run only in group
     * mode.
     */
    public GroupManagementViewModel groupManagementViewModel;
    public HomeViewModel homeViewModel;
    public GroupTabConfigStrategy tabConfigStrategy;

    /**
     * When this is null or empty, the page returns the selection to the caller instead of binding
     * it.
     */
    public String groupId;
    /**
     * Groups from the last successful list response, with the target group removed.
     */
    public List<Group> groups;
    /**
     * Stays false until the group list loads, and it gates the search button.
     */
    public boolean searchEnabled;

    /**
     * Start this activity.
     *
     * @param activity the activity which start this page.
     * @param requestCode request code.
     * @param selectedChannels pre-selected channels.
     */
    public static void start(Activity activity, List<Channel> selectedChannels, int requestCode) {
        Intent intent = new Intent(activity, SelectTransferDeviceActivity.class);
        Bundle bundle = new Bundle();
        // The list is stored only if it is Serializable, such as an ArrayList; otherwise the page
        // opens with nothing pre-selected.
        if (selectedChannels instanceof Serializable) {
            bundle.putSerializable(SELECTED_CHANNEL, (Serializable) selectedChannels);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Start this activity to transfer devices into a group.
     *
     * @param context context.
     * @param groupId the target group; its own tab is not shown.
     */
    public static void startWithGroup(Context context, @Nullable String groupId) {
        Intent intent = new Intent(context, SelectTransferDeviceActivity.class);
        // An empty id is left out, so readIntentExtras reads null and the page runs in
        // return-selection mode.
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra(GROUP_ID, groupId);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_transfer_device);

        getTitleBar().init(R.drawable.selector_back_icon, R.mipmap.icon_search, R.string.select_transfer_device, this);
        // bindViews must run before readIntentExtras, which writes selectedNumView. setupViewPager
        // must run before initViewModels, whose group-list observer uses the adapter and
        // tabConfigStrategy.
        bindViews();
        readIntentExtras();
        setupViewPager();
        initViewModels();

        // Tabs appear only once this response arrives.
        homeViewModel.requestGroupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setWhiteStatusBar(this);
        // Running this in onResume refreshes the total each time the page returns to the
        // foreground, for example after the search screen closes.
        homeViewModel.requestChannelCount(AppUtils.getUserId(), groupId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared selection map so that the next opening of this page does not inherit
        // it.
        GroupDeviceFragment.resetGroupChannels(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_CHANNEL && resultCode == Activity.RESULT_OK && data != null) {
            // Search returns channel ids, which are resolved through SqlUtil and replace the whole
            // selection. A null list becomes empty and clears the selection.
            groupChannelsByGroupId(SqlUtil.getChannelsByIds(ArrayUtil.nullToEmpty((List<String>)data.getSerializableExtra(SELECTED_CHANNEL))));
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.event_track_fl_right) {
            if (!searchEnabled) {
                // Search is ignored until the group list has loaded.
                return;
            }

            // The current selection is passed along so the search screen can start from it.
            SearchVideoAndDeviceActivity.startWithGroup(activity, GroupDeviceFragment.getAllChannels(), groupId,
                    getString(R.string.home_add_device), REQUEST_CODE_SELECT_CHANNEL);
        } else {
            Timber.d("unknown condition");
        }
    }

    /**
     * Click event of "selectAll" button.
     */
    public void onSelectAllClicked(View v) {
        // The button's checked state is flipped here and then applied only to the visible tab.
        allToggleButton.setChecked(!allToggleButton.isChecked());
        updateSelection();
    }

    /**
     * Click event of "confirm" button.
     */
    public void onConfirmClicked(View view) {
        // A true result means the click was handled, even when only a toast was shown, so the page
        // stays open. Otherwise the selection is returned to the caller.
        boolean isTransferred = transferSelectedDevices();
        if (isTransferred) {
            return;
        }

        // The caller reads the selection back from SELECTED_CHANNEL under result code 102.
        setResult(102, buildResultIntent());
        GroupDeviceFragment.resetGroupChannels(false);
        finish();
    }

    public final boolean transferSelectedDevices() {
        // A false result signals return-selection mode to onConfirmClicked.
        if (TextUtils.isEmpty(groupId) || groupManagementViewModel == null) {
            return false;
        }

        List<Channel> selectedChannels = GroupDeviceFragment.getAllChannels();
        if (ArrayUtil.isEmpty(selectedChannels)) {
            ToastUtils.show(activity, R.string.select_dev_first);
            // Returns true even though nothing was sent, so onConfirmClicked does not go on to
            // return a result.
            return true;
        }

        // The loading dialog is given a 30000 ms limit.
        showLoadingDialog(false, false, 30000L);
        groupManagementViewModel.requestBindChannels(selectedChannels, AppUtils.getSceneId(), groupId)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> data) {
                        // One specific error code triggers a channel refresh, which takes over the
                        // loading dialog, instead of the normal toast.
                        if (handleDeviceListRefreshError(data)) {
                            return;
                        }

                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDismiss() {
                                // The toast and finish wait until the dialog has dismissed. On
                                // failure the page stays open and the selection is kept.
                                if (data.hasError()) {
                                    showErrorToast(data, getString(R.string.transfer_failed));
                                } else {
                                    ToastUtils.show(activity, R.string.transfer_success);
                                    GroupDeviceFragment.resetGroupChannels(false);
                                    finish();
                                }
                            }
                        });

                    }
                });
        return true;
    }

    /**
     * Select or deselect touches only the current tab's fragment, while the count shown comes from
     * GroupDeviceFragment.getAllChannels().
     */
    public final void updateSelection() {
        GroupDeviceFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }

        if (allToggleButton.isChecked()) {
            fragment.selectAll();
        } else {
            fragment.deselectAll();
        }

        selectedNumView.setText(String.valueOf(GroupDeviceFragment.getAllChannels().size()));
    }

    public final GroupDeviceFragment getCurrentFragment() {
        // Looks the fragment up by ViewPager2's tag, which is "f" plus the item id. This returns
        // null when that page's fragment has not been created yet.
        return (GroupDeviceFragment) getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
    }

    public final Intent buildResultIntent() {
        List<Channel> selectedList = GroupDeviceFragment.getAllChannels();
        Intent intent = new Intent();
        // As in start, a list that is not Serializable gives a result with no extra.
        if (selectedList instanceof Serializable) {
            intent.putExtra(SELECTED_CHANNEL, (Serializable) selectedList);
        }
        return intent;
    }

    public TextView getSelectedNumView() {
        return selectedNumView;
    }

    public ToggleButton getAllToggleButton() {
        return allToggleButton;
    }

    /**
     * Put the selected channels into the shared map, keyed by their group id.
     */
    public final void groupChannelsByGroupId(List<Channel> allSelectedChannels) {
        // The map is cleared first, so the input replaces the earlier selection rather than
        // merging with it.
        Map<String, List<Channel>> groupChannelsMap = GroupDeviceFragment.ensureGroupChannels();
        groupChannelsMap.clear();
        if (ArrayUtil.isEmpty(allSelectedChannels)) {
            return;
        }

        for (Channel channel : allSelectedChannels) {
            // For example, c1 in g1, c2 in g2 and c3 in g1 give {g1: [c1, c3], g2: [c2]}. A second
            // c1 that is equal by equals is skipped.
            List<Channel> channelList = groupChannelsMap.get(channel.getGroupId());
            if (channelList == null) {
                channelList = new ArrayList<>();
                channelList.add(channel);
                groupChannelsMap.put(channel.getGroupId(), channelList);
            } else if (!channelList.contains(channel)) {
                channelList.add(channel);
                groupChannelsMap.put(channel.getGroupId(), channelList);
            }
        }
    }

    public final void readIntentExtras() {
        groupId = getIntent().getStringExtra(GROUP_ID);
        selectedChannels = (List<Channel>)getIntent().getSerializableExtra(SELECTED_CHANNEL);
        // The count is shown straight away, before any tab has loaded its channels.
        if (!AppUtils.isEmpty(selectedChannels)) {
            selectedNumView.setText(String.valueOf(selectedChannels.size()));
            groupChannelsByGroupId(selectedChannels);
        }
    }

    public final void observeViewModels() {
        homeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        homeViewModel.getGroupListResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> data) {
                // On failure the tabs stay empty and search stays disabled.
                if (!data.isSuccess()) {
                    showErrorToastIfNeed(data);
                    return;
                }
                // A null data body gives null groups, which then take the error-toast branch.
                groups = data.isDataNull() ? null : data.getData().getGroups();
                if (data.isDataNull() || ArrayUtil.isEmpty(groups)) {
                    ToastUtils.show(activity, R.string.group_list_data_error);
                    return;
                }
                // This must run before setGroups and updateGroups so that the target group gets no
                // tab. The tab strategy and the adapter receive the same list.
                removeCurrentGroup();
                tabConfigStrategy.setGroups(groups);
                adapter.updateGroups(groups);
                setSearchEnabled(true);
            }
        });

        homeViewModel.getChannelCountResult().observe(this, new Observer<ResponseData<Integer>>() {
            @Override
            public void onChanged(ResponseData<Integer> data) {
                // Loading is dismissed whatever the code is; only code 1000 updates the total.
                dismissLoading();
                if (data.getCode() == 1000) {
                    allNumView.setText(String.valueOf(data.getData()));
                }
            }
        });
    }

    public final void initViewModels() {
        observeViewModels();
        if (!TextUtils.isEmpty(groupId)) {
            groupManagementViewModel = SimpleViewModelProvider.get(this, GroupManagementViewModel.class);
        }
    }

    public final void bindViews() {
        tabLayout = findViewById(R.id.group_tabLayout);
        viewPager = findViewById(R.id.device_pager);
        selectedNumView = findViewById(R.id.device_sel_num);
        allNumView = findViewById(R.id.device_all_num);
        allToggleButton = findViewById(R.id.toggle_btn_device_all);
        // Search starts disabled and is enabled once the group list arrives.
        setSearchEnabled(false);
    }

    /**
     * The target group is not offered as a source tab.
     */
    public final void removeCurrentGroup() {
        if (TextUtils.isEmpty(groupId) || ArrayUtil.isEmpty(groups)) {
            return;
        }
        Iterator<Group> iterator = groups.iterator();
        while (iterator.hasNext()) {
            Group group = iterator.next();
            if (TextUtils.equals(groupId, group.getGroupId())) {
                iterator.remove();
                // Stops at the first match, so only one entry with that id is removed.
                return;
            }
        }
    }

    public final void setupViewPager() {
        adapter = new TransferDeviceAdapter(this);
        viewPager.setAdapter(adapter);
        tabConfigStrategy = new GroupTabConfigStrategy(activity);
        tabLayout.addOnTabSelectedListener(new OnGroupTabSelectedListener());
        // Attaching links the tabs to the pager pages, with tabConfigStrategy setting up each tab
        // from the groups it was given.
        new TabLayoutMediator(tabLayout, viewPager, tabConfigStrategy).attach();
    }

    /**
     * Called after the device list refresh succeeds. It re-requests the total, clears the
     * selection and reloads the visible tab.
     */
    public final void refreshSelection() {
        homeViewModel.requestChannelCount(AppUtils.getUserId(), groupId);
        GroupDeviceFragment.resetGroupChannels(false);
        GroupDeviceFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.requestData();
        }
    }

    public final void setSearchEnabled(boolean enabled) {
        // The icon follows the flag, so a disabled search also looks disabled.
        getTitleBar().setRightButtonRes(enabled ? R.mipmap.icon_search : R.mipmap.icon_search_disable);
        searchEnabled = enabled;
    }

    public final boolean handleDeviceListRefreshError(ResponseData<?> data) {
        // Any other code returns false and leaves the response to the caller's normal handling.
        if (!TextUtils.equals(data.getErrorCode(), "IVM.10022042")) {
            return false;
        }

        ToastUtils.showText(activity, getString(R.string.auto_refresh_device_tip));
        showLoading(30000, null);
        groupManagementViewModel.fetchChannels().subscribe(new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
            @Override
            public void onNext(ResponseData<ChannelListResult> data) {
                // Code 10001 returns without dismissing the loading dialog or refreshing.
                if (data.getCode() == 10001) {
                    return;
                }
                dismissLoading();
                if (data.hasError()) {
                    showErrorToastIfNeed(data);
                } else {
                    refreshSelection();
                }
            }
        });
        // Returning true makes the transfer callback skip its own dismiss and toast.
        return true;
    }
}
