/*
 * Searches the enterprise organization tree and opens live view for the device or channel the user
 * taps. A channel-search tap collects a set of channels in selectedChannels and then runs a chain
 * of steps: load the device's channel if needed, query the organization's channels, then query
 * device info. When that chain ends, it stores the devices and channels and opens live view. A
 * device-search tap takes the channels already shown in the result list and caps them at 100
 * around the tapped one. All these steps share the selection fields, and every path ends by
 * resetting them through clearSelection.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.home.AlarmDetailViewModelFactory;
import com.huawei.holosens.ui.home.EnterpriseAlarmDetailViewModel;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.DeviceUnregisteredDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action0;

import timber.log.Timber;

public class EnterpriseSearchActivity extends EnterpriseSearchBaseActivity implements EnterpriseSearchAdapter.OnItemClickListener,
        EnterpriseSearchAdapter.OnUnRegisteredDeviceClickListener, EnterpriseSearchAdapter.OnMultiViewClickListener {
    /**
     * Supplies loadChannel and its channel LiveData, which observeChannelLiveData handles when a
     * device is tapped in channel search.
     */
    private EnterpriseAlarmDetailViewModel alarmDetailViewModel;
    /**
     * Supplies SIP info for unregistered devices, requested from the unregistered-device dialog
     * and shown by observeSipInfo.
     */
    private DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    /**
     * Set only when a device node is tapped in channel search, so the channel observer can attach
     * the loaded channel to it and check its management state.
     */
    private Device selectedDevice;
    /**
     * Holds the request now in flight so that cancelSubscription can unsubscribe it when the
     * loading dialog times out.
     */
    private Subscription subscription;
    /**
     * The channel that live view opens on, passed to jumpToLive as the starting channel id.
     */
    private Channel selectedChannel;
    /**
     * The device whose unregistered dialog is showing; the dialog's callbacks and showSipInfo read
     * its id.
     */
    private Device unregisteredDevice;
    /**
     * Insertion-ordered and free of duplicates, so a channel added twice is kept once. The tapped
     * device's own channels come first, then the tapped channel, then the organization's channels,
     * up to 100 in all.
     */
    private final Set<Channel> selectedChannels = new LinkedHashSet<>();
    private SIPInfoDialog sipInfoDialog;
    private DeviceUnregisteredDialog unregisteredDialog;
    private TipDialog tipDialog;

    /**
     * The organization that owns the tapped device, set by validateOrgNode; its id drives the
     * organization channel query and its device list is updated in handleDeviceInfo.
     */
    private SearchOrgTree selectedOrgTree;

    @Override
    public boolean shouldRestoreSearchText() {
        return true;
    }

    @Override
    public boolean isKeyboardAutoShow() {
        return true;
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, EnterpriseSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Each view model is built through its own factory and scoped to this activity, so it
        // lasts across configuration changes.
        alarmDetailViewModel = new ViewModelProvider(this, new AlarmDetailViewModelFactory()).get(EnterpriseAlarmDetailViewModel.class);
        deviceBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);

        // Observers are registered here, once, after the view models exist, because both observe
        // methods read those fields.
        observeSipInfo();
        observeChannelLiveData();
    }

    @Override
    public void showOrgSearch(boolean isOrg) {
    }

    @Override
    public void showDeviceSearch(boolean isDevice) {
    }

    /**
     * Accepts a node only if it holds a Device whose parent holds a SearchOrgTree with the same
     * organization id as the device. On success it records that tree in selectedOrgTree. On any
     * mismatch it shows a data error toast, resets the whole selection and returns false.
     */
    private boolean validateOrgNode(Node node) {
        if (node == null || !(node.getData() instanceof Device)) {
            ToastUtils.showToast(this, R.string.data_error);
            clearSelection();
            return false;
        }

        Device device = (Device) node.getData();
        Node parent = node.getParent();
        if (parent == null || !(parent.getData() instanceof SearchOrgTree)
                || !TextUtils.equals(((SearchOrgTree) parent.getData()).getDeviceOrgId(), device.getDevOrgId())) {
            ToastUtils.showToast(this, R.string.data_error);
            clearSelection();
            return false;
        }

        selectedOrgTree = (SearchOrgTree) parent.getData();

        return true;
    }

    @Override
    @NonNull
    public EnterpriseSearchAdapter createAdapter() {
        // Opens the adapter in default mode with the search type picked by the inherited
        // searchTypeIndex, and registers this activity for its item clicks.
        EnterpriseSearchAdapter adapter = new EnterpriseSearchAdapter(this, EnterpriseSearchAdapter.MODE_DEFAULT, createSearchType(searchTypeIndex));
        adapter.setOnItemOperationListener(this);
        return adapter;
    }

    private void observeChannelLiveData() {
        alarmDetailViewModel.getChannelLiveData().observe(this, new Observer<ResponseData<Channel>>() {
            @Override
            public void onChanged(ResponseData<Channel> channelResponseData) {
                // A result that arrives after the user has left channel search is dropped, and the
                // pending selection is reset.
                if (!searchAdapter.isChannelSearch()) {
                    clearSelection();
                    return;
                }

                // Empty data shows the no-channel tip text; an error response shows its own error
                // message, with that same tip as the fallback.
                if (channelResponseData.hasError() || channelResponseData.isDataNull()) {
                    dismissLoading();
                    if (channelResponseData.isDataNull()) {
                        ToastUtils.showToastText(mActivity, getString(R.string.no_channel_tip));
                    } else {
                        showErrorToast(channelResponseData, getString(R.string.no_channel_tip));
                    }
                    clearSelection();
                    return;
                }

                selectedChannel = channelResponseData.getData();
                if (selectedDevice != null) {
                    // The device's channel list is replaced by just the loaded channel before the
                    // management check, so the detail page opened from the dialog sees that
                    // channel.
                    selectedDevice.setChannels(Collections.singletonList(selectedChannel));

                    if (!selectedChannel.isManagementOpened()) {
                        dismissLoading();
                        showManagementNotOpenedDialog(selectedDevice);
                        clearSelection();
                        return;
                    }
                }
                // The channel is added to the set only once it has passed the checks, and then the
                // organization query continues the chain.
                selectedChannels.add(selectedChannel);

                requestChannels();
            }
        });
    }

    /**
     * Only Device and Channel entities get the dialog; any other type is ignored. If a dialog is
     * already showing, no second one is built on top of it.
     */
    private void showManagementNotOpenedDialog(IndexableEntity entity) {
        if (!(entity instanceof Device) && !(entity instanceof Channel)) {
            return;
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        boolean isDevice = entity instanceof Device;
        tipDialog = new TipDialog(mActivity);
        tipDialog.setTitle(ResUtils.getString(R.string.management_not_opened_dialog_title))
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setContent(ResUtils.getString(R.string.management_not_opened_dialog_content))
                .setContentTextSize(16)
                .setCancelText(ResUtils.getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        // The field is cleared after dismiss so the next call builds a fresh
                        // dialog for its own entity.
                        tipDialog.dismiss();
                        tipDialog = null;
                    }

                    @Override
                    public void onPositiveClick() {
                        // The confirm button opens the detail page that matches the entity type,
                        // and the confirm text is set to match below.
                        if (entity instanceof Device) {
                            DeviceDetailActivity.startAction(mActivity, BeanTransformUtil.transformToDevBean((Device) entity));
                        } else {
                            ChannelDetailActivity.startAction(mActivity, (Channel) entity);
                        }
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                }).setCanceledOnTouchOutside(false);
        if (isDevice) {
            tipDialog.setConfirmText(ResUtils.getString(R.string.device_detail_title));
        } else {
            tipDialog.setConfirmText(ResUtils.getString(R.string.channel_detail_title));
        }
        tipDialog.show();
    }

    /**
     * Once 100 channels are already selected, the organization query is skipped and the chain goes
     * straight to the device info step. For example, a tapped device that already carries 120
     * channels goes directly to loadDeviceInfo.
     */
    private void requestChannels() {
        if (selectedChannel != null && selectedChannels.size() >= 100) {
            loadDeviceInfo();
            return;
        }

        // The organization query needs both the organization id and the starting channel, so
        // without them it stops with a data error.
        if (selectedOrgTree == null || selectedChannel == null) {
            dismissLoading();
            ToastUtils.showToast(mActivity, R.string.data_error);
            return;
        }

        // If the request is still pending after 30 seconds, the loading dialog runs
        // cancelSubscription, which drops the request and the selection.
        showLoadingWithTimeout(30000, this::cancelSubscription);
        subscription = getSearchViewModel().queryOrgChannels(selectedOrgTree.getDeviceOrgId())
                .subscribe(new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
                    @Override
                    public void onNext(ResponseData<ChannelListResult> channelListResultResponseData) {
                        handleChannelList(channelListResultResponseData);
                    }
                });
    }

    /**
     * A failed or empty organization query is not fatal; the chain still goes on to device info
     * with the channels it already has.
     */
    private void handleChannelList(ResponseData<ChannelListResult> responseData) {
        if (responseData.hasError() || responseData.isDataNull()) {
            loadDeviceInfo();
            return;
        }

        List<Channel> channels = responseData.getData().getChannels();
        if (!ArrayUtil.isEmpty(channels)) {
            // The loop stops as soon as the set holds exactly 100. Channels already in the set do
            // not raise its size. For example, with 3 channels selected and 200 returned, at most
            // 97 new ones are added.
            for (Channel currentChannel : channels) {
                selectedChannels.add(currentChannel);
                if (selectedChannels.size() == 100) {
                    break;
                }
            }
        }
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        if (selectedChannel == null || selectedChannels == null) {
            clearSelection();
            return;
        }

        showLoadingWithTimeout(30000, this::cancelSubscription);
        // The device ids are worked out from the selected channels before the request, and this
        // same set is passed on so the handler filters by exactly the ids that were queried.
        Set<String> set = getSearchViewModel().getDeviceIds(selectedChannels);

        subscription = getSearchViewModel().queryDeviceInfos(set)
                .subscribe(new CatchErrorSubscriber<ResponseData<Map<String, DeviceBean>>>() {
                    @Override
                    public void onNext(ResponseData<Map<String, DeviceBean>> mapResponseData) {
                        // The result is handled only after the loading dialog has finished
                        // dismissing, so live view or error toasts start after the dialog is gone.
                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDismiss() {
                                handleDeviceInfo(mapResponseData, set);
                            }
                        });
                    }
                });
    }

    private void handleDeviceInfo(@NonNull ResponseData<Map<String, DeviceBean>> responseData,
                                  @NonNull Set<String> deviceIds) {
        if (responseData.hasError() || responseData.isDataNull()) {
            showErrorToastIfNeed(responseData);
            clearSelection();
            return;
        }

        // When the organization has no device list, nothing is written locally and live view opens
        // straight from the selected channels.
        List<Device> devices = selectedOrgTree.getDeviceList();
        if (devices == null) {
            JumpLiveBroadUtil.jumpToLive(mActivity, selectedChannel.getDeviceChannelId(), new ArrayList<>(selectedChannels));
            clearSelection();
            return;
        }

        Map<String, DeviceBean> deviceBeans = responseData.getData();
        List<Device> updatedDevices = new ArrayList<>();
        // Only devices whose channels are in the selection are kept. A device with no entry in the
        // response is still stored, just without new audio counts.
        for (Device device : devices) {
            if (!deviceIds.contains(device.getDeviceId())) {
                continue;
            }

            DeviceBean bean = deviceBeans.containsKey(device.getDeviceId()) ? deviceBeans.get(device.getDeviceId()) : null;
            if (bean != null) {
                device.setAudioInputCnt(bean.getAudioInputCnt());
                device.setAudioOutputCnt(bean.getAudioOutputCnt());
            }
            updatedDevices.add(device);
        }
        // Devices are stored before the channels, and both are stored before live view opens.
        AppDatabase.getInstance().deviceDao().insertAll(updatedDevices);
        SqlUtil.saveChannels(new ArrayList<>(selectedChannels));
        // A copy of the set is passed because clearSelection, on the next line, empties the set
        // itself.
        JumpLiveBroadUtil.jumpToLive(mActivity, selectedChannel.getDeviceChannelId(), new ArrayList<>(selectedChannels));
        clearSelection();
    }

    private void observeSipInfo() {
        deviceBasicInfoViewModel.getSIPInfo().observe(this,
                new Observer<ResponseData<SIPInfoBean>>() {
                    @Override
                    public void onChanged(ResponseData<SIPInfoBean> responseData) {
                        // Code 1000 means success and opens the SIP dialog. Other codes show a
                        // known error text if one exists, and are otherwise only logged.
                        if (responseData.getCode() == 1000) {
                            showSipInfo(responseData.getData());
                        } else if (ErrorUtil.INSTANCE.hasErrorMessage(responseData.getCode())) {
                            ToastUtils.showToastText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        } else {
                            Timber.e("may be token overdue.");
                        }
                    }
                });
    }

    @Override
    public void onOrgClick(int position, Node node) {
        super.onOrgClick(position, node);
    }

    @Override
    public void onNvrClick(int position, Node node) {
        super.onNvrClick(position, node);
    }

    @Override
    public void onIpcOrChannelClick(int position, Node node) {
        // Only non-root leaf nodes open live view here; branch nodes are handled by
        // onMultiViewClick.
        if (node.isRoot() || !node.isLeaf()) {
            return;
        }

        // The same tap takes the load-then-query chain in channel search and plays straight from
        // the list in device search.
        if (searchAdapter.isChannelSearch()) {
            handleChannelSearchClick(position, node);
        } else if (searchAdapter.isDeviceSearch()) {
            handleOtherSearchClick(position, node);
        } else {
            Timber.d("unknown search type");
        }
    }

    @Override
    public void onUnRegisteredDeviceClick(int position, Node node) {
        showUnregisteredDialog((Device) node.getData());
    }

    @Override
    public void onMultiViewClick(int position, Node node) {
        // The multi-view action applies only to branch nodes below the root, that is, devices
        // shown with their channels.
        if (node.isRoot() || node.isLeaf()) {
            return;
        }
        playDevice(node);
    }

    /**
     * Opens the multi-view player for a non-leaf device node; any other node is ignored.
     */
    private void playDevice(Node node) {
        if (node == null || !(node.getData() instanceof Device) || node.isLeaf()) {
            return;
        }
        Device device = (Device) node.getData();
        SwitchPlayViewActivity.start(mActivity, device.getDeviceId(), device.isHoLoProtocol());
    }

    private void handleOtherSearchClick(int position, Node node) {
        IndexableEntity entity = node.getData();
        Channel channel;
        // A device stands for its first channel, and that channel's management state decides
        // whether it can play. A device with no channels shows a toast instead.
        if (entity instanceof Channel) {
            channel = (Channel) entity;
        } else if (entity instanceof Device) {
            List<Channel> channels = ((Device) node.getData()).getChannels();
            if (ArrayUtil.isEmpty(channels)) {
                ToastUtils.showToast(mActivity, R.string.device_no_channel);
                return;
            }

            channel = channels.get(0);
        } else {
            channel = null;
            Timber.d("unknown error");
        }

        if (channel == null) {
            return;
        }

        // The dialog gets the tapped entity rather than the channel, so a device tap opens device
        // detail.
        if (!channel.isManagementOpened()) {
            showManagementNotOpenedDialog(entity);
            return;
        }
        playNodeChannel(node);
    }

    private void handleChannelSearchClick(int position, Node node) {
        // Any earlier selection is dropped first so that channels from an earlier tap cannot mix
        // into this one.
        clearSelection();
        if (node.getData() instanceof Channel) {
            Channel channel = (Channel) node.getData();
            if (!channel.isManagementOpened()) {
                showManagementNotOpenedDialog(channel);
                return;
            }

            Node parent = node.getParent();
            // A channel node must sit under a device node that has children; otherwise the tree is
            // not in the shape this flow expects.
            if (parent == null || !(parent.getData() instanceof Device) || parent.isLeaf()) {
                ToastUtils.showToastText(this, getString(R.string.data_error));
                return;
            }

            // The parent device is checked against its organization, which also sets
            // selectedOrgTree for the later organization query.
            if (!validateOrgNode(parent)) {
                return;
            }

            selectedChannel = channel;
            Device device = (Device) parent.getData();
            if (!ArrayUtil.isEmpty(device.getChannels())) {
                // The parent device's channels are added before the tapped channel, so they come
                // first in the ordered set.
                selectedChannels.addAll(device.getChannels());
            }
            selectedChannels.add(selectedChannel);
            requestChannels();
        } else if (node.getData() instanceof Device) {
            if (!validateOrgNode(node)) {
                return;
            }

            selectedDevice = (Device) node.getData();
            // Waits up to 60 seconds for the channel to load, and resets the selection if it times
            // out. The observer in observeChannelLiveData carries on from here.
            showLoadingDialog(false, 60000L, 0L, "", this::clearSelection);
            alarmDetailViewModel.loadChannel(selectedDevice.getDeviceId(), "", false);
        } else {
            ToastUtils.showToastText(this, getString(R.string.data_error));
        }
    }

    /**
     * Walks the visible result nodes and builds the list of channels that live view can switch
     * between. Allocated channel nodes are taken as they are. A leaf device counts as its first
     * channel, unless it is unregistered or has no channels.
     */
    private List<Channel> collectAllChannels() {
        if (searchAdapter == null) {
            return Collections.emptyList();
        }

        // This runs before the walk over the nodes, and it is only reached when an adapter exists.
        getSearchViewModel().prepareChannels();
        List<Channel> allChannels = new ArrayList<>();
        List<Node> nodes = searchAdapter.getNodes();
        for (Node node : nodes) {
            if (node.getData() instanceof Channel && !((Channel) node.getData()).isUnAllocated()) {
                allChannels.add((Channel) node.getData());
            } else if (node.getData() instanceof Device && node.isLeaf()) {
                Device device = (Device) node.getData();
                if (device.isUnregistered() || ArrayUtil.isEmpty(device.getChannels())) {
                    continue;
                }
                allChannels.add(((Device) node.getData()).getChannels().get(0));
            } else {
                Timber.e("error data type");
            }
        }
        Timber.d("ready to send channels, size = %d", allChannels.size());
        return allChannels;
    }

    private void playNodeChannel(Node node) {
        IndexableEntity entity = node.getData();
        String currentDeviceChannelId;
        // A channel plays itself; a registered device plays its first channel. An unregistered
        // device or a device with no channels shows a toast instead.
        if (entity instanceof Channel) {
            currentDeviceChannelId = ((Channel) entity).getDeviceChannelId();
        } else {
            Device device = (Device) entity;
            if (device.isUnregistered()) {
                ToastUtils.showToast(this, R.string.device_unregister);
                return;
            } else {
                List<Channel> channels = device.getChannels();
                if (channels == null || channels.size() == 0) {
                    ToastUtils.showToast(this, R.string.device_no_channel);
                    return;
                }
                currentDeviceChannelId = channels.get(0).getDeviceChannelId();
            }
        }

        jumpToLive(currentDeviceChannelId);
    }

    private void jumpToLive(String deviceChannelId) {
        List<Channel> channels = collectAllChannels();

        List<Channel> liveChannels = new ArrayList<>();
        // At most 100 channels are passed on, taken around the clicked one
        if (channels.size() > 100) {
            // The loop finds the index of the tapped channel. If it is not found, the window falls
            // back to index 0, which means the first 100 channels.
            int i = 0;
            for (; i < channels.size(); ++i) {
                if (deviceChannelId.equals(channels.get(i).getDeviceChannelId())) {
                    break;
                }
            }
            if (i >= channels.size()) {
                i = 0;
            }

            Channel[] targetChannels = new Channel[100];
            // The window holds 100 channels. Near the start it is the first 100; near the end it
            // is the last 100; otherwise it runs from i-49 to i+50. For example, with 150
            // channels, i=70 copies 21 to 120, and i=120 copies 50 to 149.
            if (i < 50) {
                System.arraycopy(channels.toArray(new Channel[0]), 0, targetChannels,
                        0, targetChannels.length);
            } else if (i >= channels.size() - 50) {
                System.arraycopy(channels.toArray(new Channel[0]), channels.size() - targetChannels.length,
                        targetChannels, 0, targetChannels.length);
            } else {
                System.arraycopy(channels.toArray(new Channel[0]), i - 49,
                        targetChannels, 0, targetChannels.length);
            }

            liveChannels.addAll(Arrays.asList(targetChannels));
        } else {
            // With 100 channels or fewer, the whole list is passed on without a copy.
            liveChannels = channels;
        }

        JumpLiveBroadUtil.jumpToLive(mActivity, deviceChannelId, liveChannels);
    }

    /**
     * Resets every field of the channel-search chain, so the next tap starts from an empty set.
     * Every failure path and every finished path calls it.
     */
    private void clearSelection() {
        selectedChannel = null;
        selectedDevice = null;
        selectedChannels.clear();
        selectedOrgTree = null;
    }

    /**
     * Runs as the loading timeout callback. It stops the request in flight, and then drops the
     * selection so that later steps find nothing to act on.
     */
    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        clearSelection();
    }

    /**
     * The dialog is built once and reused; each call sets the current unregistered device's id and
     * the new SIP info.
     */
    private void showSipInfo(SIPInfoBean sipInfoBean) {
        if (sipInfoDialog == null) {
            sipInfoDialog = new SIPInfoDialog(mActivity);
        }
        sipInfoDialog.setDeviceId(unregisteredDevice.getDeviceId()).setSipInfo(sipInfoBean, false).show();
    }

    private void showUnregisteredDialog(Device device) {
        // The dialog and its callbacks are built only once. They read unregisteredDevice when
        // clicked, so they always act on the device whose dialog is showing.
        if (unregisteredDialog == null) {
            unregisteredDialog = new DeviceUnregisteredDialog(mActivity);
            unregisteredDialog.setCallback(new Action0() {
                        @Override
                        public void call() {
                            // Asks for the device's SIP info; observeSipInfo shows the result.
                            deviceBasicInfoViewModel.requestSIPInfo(unregisteredDevice.getDeviceId());
                            unregisteredDialog.dismiss();
                        }
                    })
                    .setTitle(getResources().getString(R.string.device_unregister))
                    .setTitleTypeface(Typeface.DEFAULT_BOLD)
                    .setContent(getString(R.string.device_unregister_tip))
                    .setConfirmText(getString(R.string.device_detail_title))
                    .setCancelText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            unregisteredDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            DeviceDetailActivity.startAction(mActivity, BeanTransformUtil.transformToDevBean(unregisteredDevice));
                            unregisteredDialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        }
        // While the dialog is showing, another tap does not replace the device it refers to.
        if (!unregisteredDialog.isShowing()) {
            unregisteredDevice = device;
            unregisteredDialog.show();
        }
    }
}
