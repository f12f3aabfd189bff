/*
 * Search screen for picking devices or channels for an intelligent application, opened for a
 * result. parseIntent reads the launch extras, initViewModels and setupAdapter configure the
 * search, and each tapped node is passed to applicationCheckDelegate for checking. When a check
 * succeeds, onCheckSuccess either returns one Device and finishes (device types) or marks the
 * channel in the adapter (channel types). In multi-select mode the confirm button returns every
 * selected channel.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.util.ArrayList;

public class EnterpriseSmartFuncSearchActivity extends EnterpriseSearchBaseActivity
        implements ApplicationCheckSuccessHandler, EnterpriseSmartFuncSearchAdapter.OnItemClickListener {
    /**
     * Read from the intent in parseIntent; it is 0 when the launcher did not pass a positive type.
     */
    @Application.Type
    public int applicationType;
    public String deviceChannelId;
    public SelectedChannelCache selectedChannelCache;
    public EnterpriseSmartFuncViewModel viewModel;
    public ApplicationCheckDelegate applicationCheckDelegate;
    public EnterpriseSmartFuncSearchAdapter searchAdapter2;
    /**
     * Node whose entity is being checked; onCheckSuccess uses it to mark the channel, and it is
     * reset on each new tap so a stale node is never updated.
     */
    public Node pendingNode2;

    /**
     * Sends the current selection as JSON under "SELECTED_CHANNEL" so that the new screen can
     * restore and extend it.
     */
    public static void startWithSelectedChannels(Activity activity, SelectedChannelCacheReadOnly selectedCache,
            @Application.Type int applicationType, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseSmartFuncSearchActivity.class);
        String jsonStr = JsonUtil.toJson(selectedCache);
        intent.putExtra("SELECTED_CHANNEL", jsonStr);
        // Non-positive types are not sent, so parseIntent falls back to its default of 0.
        if (applicationType > 0) {
            intent.putExtra("application_type", applicationType);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * searchKey travels as the device channel id; the adapter later pre-checks the node whose id
     * equals it.
     */
    public static void startWithDeviceChannel(Activity activity, String searchKey, @Application.Type int applicationType, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseSmartFuncSearchActivity.class);
        intent.putExtra("device_channel_id", searchKey);
        if (applicationType > 0) {
            intent.putExtra("application_type", applicationType);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        applicationType = intent.getIntExtra("application_type", 0);
        deviceChannelId = intent.getStringExtra("device_channel_id");
        String selectedChannelsJson = intent.getStringExtra("SELECTED_CHANNEL");
        // Only startWithSelectedChannels puts this extra; the other launcher leaves the cache to
        // whatever fromJson builds from a missing string.
        selectedChannelCache = JsonUtil.fromJson(selectedChannelsJson, SelectedChannelCache.class);
    }

    @Override
    public void updateSearchTypeUi() {
        super.updateSearchTypeUi();
        // The confirm button is only revealed for channel types, the same condition used by
        // isMultiSelectMode.
        boolean isMultiSelect = Application.isChannelType(applicationType) || Application.isChannelListType(applicationType);
        if (isMultiSelect) {
            confirmText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDeviceSearch(boolean isDeviceType) {

    }

    @Override
    public void showOrgSearch(boolean isOrgType) {

    }

    @Override
    public void loadInitialData() {
        // Org results are requested only when the view model is not in device mode.
        getSearchViewModel().prepareSearch(true, true, !viewModel.isDeviceMode());
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        applicationCheckDelegate = ApplicationCheckHostActivityDelegate.create(this,
                this, applicationType);

        // Results are limited to the "HOLO" access protocol and to registered entries before the
        // search is prepared; for device types the second flag is false.
        getSearchViewModel().setAccessProtocol("HOLO");
        getSearchViewModel().setExcludeUnregistered(true);
        getSearchViewModel().prepareSearch(true, !Application.isDeviceType(applicationType), true);
        // searchAdapter2 is assigned in createAdapter, so it must exist before these calls.
        searchAdapter2.setSearchKeyword(deviceChannelId);
        searchAdapter2.setSelectedCache(selectedChannelCache);
        updateAddButton();
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        viewModel = SimpleViewModelProvider.get(this, EnterpriseSmartFuncViewModel.class);
        // parseIntent must have run first, or the view model gets the default type 0.
        viewModel.setApplicationType(applicationType);
    }

    @NonNull
    @Override
    public EnterpriseSearchAdapter createAdapter() {
        EnterpriseSmartFuncSearchAdapter adapter = new EnterpriseSmartFuncSearchAdapter(this, applicationType);
        adapter.setOnItemOperationListener(this);
        // Keeps a reference typed as the subclass so that selection methods can be called without
        // casting.
        this.searchAdapter2 = adapter;
        return adapter;
    }

    @Override
    public void onOrgClick(int type, Node node) {
        super.onOrgClick(type, node);
    }

    @Override
    public void onNvrClick(int type, Node node) {
        dismissKeyboard();
        // Outside device mode an NVR tap keeps the base behaviour; in device mode an already
        // selected NVR is ignored.
        if (!viewModel.isDeviceMode()) {
            super.onNvrClick(type, node);
            return;
        }
        if (node.isChecked()) {
            return;
        }

        // Only Device data can be checked; any other payload shows a data-error toast.
        IndexableEntity entity = node.getData() instanceof Device ? (Device) node.getData() : null;
        if (entity == null) {
            ToastUtils.show(this, R.string.data_error);
            return;
        }
        applicationCheckDelegate.onEntitySelected(entity);
    }

    @Override
    public void onIpcOrChannelClick(int type, Node node) {
        onNodeCheckClick(type, node);
    }

    @Override
    public void onCheckedClick(int type, Node node) {
        onNodeCheckClick(type, node);
    }

    /**
     * Shared handler for both channel taps and checkbox taps. Fast repeats, group nodes and
     * disabled nodes are ignored.
     */
    public final void onNodeCheckClick(int viewType, Node pendingNode) {
        if (XClickUtil.isFastClick()) {
            return;
        }
        boolean notSuccess = pendingNode.isGroup();
        if (notSuccess) {
            return;
        }
        if (!pendingNode.isEnabled()) { // 不可用
            return;
        }
        pendingNode2 = null;

        // In multi-select, tapping a checked node unchecks it at once with no check, and a full
        // cache blocks new picks with a limit toast.
        if (isMultiSelectMode()) {
            if (pendingNode.isChecked()) {
                searchAdapter2.setNodeChecked(pendingNode, false);
                updateAddButton();
                return;
            }
            if (searchAdapter2.isSelectionFull()) {
                ToastUtils.showText(this, "选中数量已达到上限");
                return;
            }
        } else if (pendingNode.isChecked()) {
            return;
        }
        IndexableEntity selectableEntity = viewModel.getSelectableEntity(pendingNode);
        if (selectableEntity == null) {
            ToastUtils.show(this, R.string.data_error);
            return;
        }
        pendingNode2 = pendingNode;
        // The result comes back asynchronously through onCheckSuccess, which reads pendingNode2.
        applicationCheckDelegate.onEntitySelected(selectableEntity);
    }

    public final boolean isMultiSelectMode() {
        return Application.isChannelType(applicationType) || Application.isChannelListType(applicationType);
    }

    @Override
    public void onCheckSuccess(@NonNull IndexableEntity entity) {
        if (entity instanceof Device device) {
            // A Device result is accepted only for device types; it goes back under
            // "select_device" and the screen closes.
            boolean isSingleSelect = Application.isDeviceType(applicationType) || Application.isDeviceListType(applicationType);
            if (!isSingleSelect) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("select_device", device);
            setResult(RESULT_OK, intent);
            finish();
        } else if (entity instanceof Channel channel) {
            // A Channel result is accepted only in multi-select, and it updates the remembered
            // node instead of closing the screen.
            boolean isMultiSelect = Application.isChannelType(applicationType) || Application.isChannelListType(applicationType);
            if (!isMultiSelect) {
                return;
            }
            searchAdapter2.onChannelUpdated(pendingNode2, channel);
            updateAddButton();
        }
    }

    @SingleClick
    @Override
    public void onConfirmClick(View view) {
        Intent intent = new Intent();
        // The selected channels are copied into an ArrayList to serve as the result extra, under
        // the same key used by the launcher.
        ArrayList<Channel> channels = new ArrayList<>(searchAdapter2.getSelectedChannels());
        intent.putExtra("SELECTED_CHANNEL", channels);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the count against the limit; for example, 3 selected with a cache maximum of 10
     * formats both numbers into the label. With no cache both values are 0 and the button stays
     * disabled.
     */
    public final void updateAddButton() {
        int selectedCount = searchAdapter2.getSelectedCount();
        confirmText.setText(String.format(ResUtils.getString(R.string.add_count_with_max), selectedCount,
                searchAdapter2.getMaxSelectCount()));
        if (selectedCount > 0) {
            confirmText.setEnabled(true);
        } else {
            confirmText.setEnabled(false);
        }
    }

    @Override
    public String getSearchHint() {
        // The hint follows the adapter's current search mode; any other mode gets an empty hint.
        if (searchAdapter.isOrgSearch()) {
            return getString(R.string.search_dev_org_name);
        }
        if (searchAdapter.isDeviceSearch()) {
            return viewModel.isDeviceMode() ?
                    getString(R.string.search_device_or_device_sn) :
                    getString(R.string.search_device_or_channel_or_sn);
        }
        return "";
    }
}
