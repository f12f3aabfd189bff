/*
 * Shows the settings screen for either a whole device or one of its channels, chosen by the
 * boolean "type" extra. From it the user can rename the device or channel and pick the group the
 * channel belongs to. onCreate wires the views and starts loads on three view models, then
 * observes their LiveData, so each network result arrives in an observer that updates the screen
 * or writes the local database through the DAOs. Renaming runs as a chain of device commands that
 * ends in onRenameResult. Group changes go through updateChannelGroup and the update-group
 * observer, which closes the screen through finishWithResult. The flags isDeviceSettings,
 * isFinishAll and needsGroupReload are shared state that decide which branch each step takes.
 */
package com.huawei.holosens.ui.home.add.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.ap.CloudStorageDeliveryDialog;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.add.data.model.GridViewGroup;
import com.huawei.holosens.ui.home.add.device.adapter.DeviceChannelSettingAdapter;
import com.huawei.holosens.ui.home.add.device.data.SDCRenameBean;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.ui.widget.SpacesItemDecoration;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action2;

import timber.log.Timber;

public class DeviceChannelSettingActivity extends BaseActivity {

    /**
     * State of the select-all toggle from group type 3; it is passed to every loadGroupList call,
     * so a reload keeps the same checked state.
     */
    private boolean isChecked;
    private DeviceInfoViewModel deviceInfoViewModel;
    private VideoChannelViewModel videoChannelViewModel;
    /**
     * True for device settings, false for a single channel; initViews reads it from the "type"
     * extra and must run before initData, which branches on it.
     */
    private boolean isDeviceSettings;
    private DeviceDetailViewModel deviceDetailViewModel;
    /**
     * Loaded from the database only in channel mode; it stays null in device mode.
     */
    private Channel channel;
    private TextView nameTextView;
    private String deviceId;
    private RecyclerView channelRecyclerView;
    private DepartmentMemberDialog renameDialog;
    private DeviceChannelSettingAdapter channelAdapter;
    private String channelId;
    /**
     * Parent device type in channel mode, or the type from the device detail response in device
     * mode; renameDevice uses it to decide whether renameIpcOsd runs. It is null until one of
     * those sources fills it.
     */
    private String deviceType;
    // 为 true 时以 RESULT_OK 结束页面，否则返回设备列表的结果码
    private boolean isFinishAll;
    /**
     * Set by the device detail observer and later read by the channel list observer to build the
     * database row; saveDeviceToDb does nothing while it is null.
     */
    private DevInfoBean devInfoBean;
    // 获取组列表后，是否判断需要默认选中
    private boolean needsGroupReload = false;
    /**
     * Optional extra; when non-empty, the cloud storage dialog opens after the device detail
     * loads. Neither launch helper below puts this extra.
     */
    private String aboutCloudStorage;

    /**
     * Both launch helpers put the same three extras; channelId is read in both modes, because the
     * local channel lookups key on device id and channel id together.
     */
    public static void launch(Activity activity, String deviceId, String channelId, boolean isDeviceSettings) {
        Intent intent = new Intent(activity, DeviceChannelSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("type", isDeviceSettings);
        activity.startActivity(intent);
    }

    /**
     * Same as launch but with a request code, so the caller receives the code set by
     * finishWithResult or onBackPressed: RESULT_OK or 104.
     */
    public static void launchForResult(Activity activity, String deviceId, String channelId, boolean isDeviceSettings,
            int requestCode) {
        Intent intent = new Intent(activity, DeviceChannelSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("type", isDeviceSettings);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. initViews sets isDeviceSettings, which initData reads, and the observers
        // use channelAdapter, which initRecyclerView creates. LiveData only delivers once the
        // activity is started, so the adapter exists by the first group list callback.
        setContentView(R.layout.layout_dev_channel_setting);

        initViews();

        initData();

        observeViewModels();

        initRecyclerView();
    }

    private void initViews() {
        TextView tvNameTitle = findViewById(R.id.tv_name_title);
        nameTextView = findViewById(R.id.tv_name);
        channelRecyclerView = findViewById(R.id.rv_group);
        isDeviceSettings = getIntent().getBooleanExtra("type", false);
        // Device mode hides the finish buttons and shows the device info buttons; channel mode
        // does the reverse, so only one set of actions is visible.
        if (isDeviceSettings) {
            getTitleBar()
                    .setTopBar(R.drawable.selector_back_icon, -1, R.string.device_settings, this);
            tvNameTitle.setText(R.string.dev_name);
            findViewById(R.id.ll_finish_element).setVisibility(View.GONE);
            findViewById(R.id.dev_info_buttons).setVisibility(View.VISIBLE);
        } else {
            getTitleBar()
                    .setTopBar(R.drawable.selector_back_icon, -1, R.string.channel_settings, this);
            tvNameTitle.setText(R.string.spot_name);
            findViewById(R.id.ll_finish_element).setVisibility(View.VISIBLE);
            findViewById(R.id.dev_info_buttons).setVisibility(View.GONE);
        }
        // This activity is the click listener for every button here, so each click routes to
        // onClick.
        findViewById(R.id.rl_change_name_element).setOnClickListener(this);
        findViewById(R.id.tv_add_group).setOnClickListener(this);
        findViewById(R.id.tv_finish_group).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_continue_add).setOnClickListener(this);
    }

    private void initData() {
        deviceInfoViewModel = new ViewModelProvider(this, new DeviceInfoViewModelFactory()).get(
                DeviceInfoViewModel.class);
        videoChannelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(
                VideoChannelViewModel.class);
        deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(
                DeviceDetailViewModel.class);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        aboutCloudStorage = getIntent().getStringExtra("about_cloud_storage");

        // Device mode fetches the details from the network and fills the name later in the detail
        // observer; channel mode reads the stored channel synchronously and fills the name at
        // once.
        if (isDeviceSettings) {
            deviceDetailViewModel.requestDeviceDetail(deviceId, false);
        } else {
            channel = AppDatabase.getInstance().channelDao().loadByDeviceAndChannelId(deviceId, channelId);
            // A missing channel row shows a data error toast and closes the screen; the group list
            // load below is still requested.
            if (channel == null) {
                ToastUtils.show(this, R.string.data_error);
                finish();
            } else {
                fillChannelInfo();
            }
        }
        // Setting needsGroupReload makes updateGroupList preselect the channel's stored group on
        // the first list that arrives.
        deviceInfoViewModel.loadGroupList(isChecked, false);
        needsGroupReload = true;
    }

    private void initRecyclerView() {
        channelAdapter = new DeviceChannelSettingAdapter();
        channelRecyclerView.setAdapter(channelAdapter);

        int itemWidth = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_100);
        int itemSpace = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32);
        // The width left after three columns and one fixed gap is split into six half-margins
        // using integer division. For example, a 1080 px screen with 300 px items and a 96 px gap
        // gives (1080 - 900 - 96) / 3 / 2 = 14 px.
        int distance = (ScreenUtils.getScreenWidth() - itemWidth * 3 - itemSpace) / 3 / 2;

        final SpacesItemDecoration decoration = new SpacesItemDecoration(distance);

        // Three columns, matching the three item widths subtracted above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        channelRecyclerView.addItemDecoration(decoration);
        channelRecyclerView.setLayoutManager(gridLayoutManager);

        channelAdapter.setOnClickBottomListener((groupType, pos) -> {
            if (groupType == 2) {
                // 2: 新建分组
                openAddGroup();
            } else if (groupType == 3) {
                // 3: 切换选中状态
                isChecked = !isChecked;
                // The view model and the adapter get the same flag, so the stored selection and
                // the grid display agree.
                deviceInfoViewModel.setAllChecked(isChecked);
                channelAdapter.setAllChecked(isChecked);
            } else {
                // 其他：选中点击位置的分组
                channelAdapter.setSelected(pos);
                // The adapter and the view model are updated with the same position;
                // getSelectedGroupId later reads the view model's choice.
                deviceInfoViewModel.selectGroup(pos);
            }
        });
    }

    private void fillChannelInfo() {
        nameTextView.setText(channel.getChannelName());
        // Kept for the IPC check in renameDevice.
        deviceType = channel.getParentDeviceType();
    }

    private void observeViewModels() {
        // Each group list emission goes through updateGroupList, which decides the preselected
        // index.
        deviceInfoViewModel.getGroupList().observe(this, this::updateGroupList);

        deviceDetailViewModel.getDevDetail().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> data) {
                // On failure nothing else runs: no dialog, no channel list request and no name
                // update.
                if (data.isFailed()) {
                    showErrorToastIfNeed(data);
                    return;
                }
                // 请求设备详情成功后弹出云存储窗口
                showCloudStorageDialog(aboutCloudStorage);
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("device_id", deviceId);
                // The channel list for this device is requested even when the detail body is
                // empty; its observer saves the device only if devInfoBean is set.
                videoChannelViewModel.requestViewChannelList(true, map, false, false);
                if (data.isDataNull()) {
                    return;
                }
                devInfoBean = data.getData();
                deviceType = devInfoBean.getDeviceType();
                nameTextView.setText(devInfoBean.getDeviceName());
            }
        });

        deviceInfoViewModel.getUpdateGroupResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                if (data.isFailed()) {
                    showErrorToastIfNeed(data);
                    return;
                }
                // 更新通道的 sID 和 gID, 更新设备的情况
                Channel channel = AppDatabase.getInstance()
                        .channelDao()
                        .loadByDeviceAndChannelId(deviceId, channelId);
                // The channel row is rewritten with the current scene id and the group chosen in
                // the view model; a missing row is skipped.
                if (channel != null) {
                    // sID
                    String homeId = AppUtils.getSceneId();
                    channel.setSceneId(homeId);
                    // gID
                    String groupId = deviceInfoViewModel.getSelectedGroupId();
                    channel.setGroupId(groupId);
                    AppDatabase.getInstance()
                            .channelDao()
                            .update(channel);
                }
                // The same scene and group ids are copied into the matching view-channel entry
                // stored inside the device row, so both tables agree; insert then writes the whole
                // device back.
                DeviceDao deviceDao = AppDatabase.getInstance()
                        .deviceDao();
                Device device = deviceDao.load(deviceId);
                if (device != null) {
                    ViewChannelBean viewChannelBean = device.getViewChannelByChannelId(channelId);
                    if (viewChannelBean != null) {
                        // sID
                        String homeId = AppUtils.getSceneId();
                        viewChannelBean.setSceneId(homeId);
                        // gID
                        String groupId = deviceInfoViewModel.getSelectedGroupId();
                        viewChannelBean.setGroupId(groupId);
                        deviceDao.insert(device);
                    }
                }
                // The screen closes after a successful update even if neither local row was found.
                finishWithResult();
            }
        });

        videoChannelViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> data) {
                if (data.isFailed()) {
                    showErrorToastIfNeed(data);
                    return;
                }
                // A null or empty channel list still saves the device, with no channels and an
                // empty add time.
                List<ViewChannelBean> viewChannelBeans = new ArrayList<>();
                String channelAddTime = "";
                if (data.getData() != null && !ArrayUtil.isEmpty(data.getData()
                        .getChannels())) {
                    List<Channel> channelList = data.getData()
                            .getChannels();
                    viewChannelBeans.addAll(BeanTransformUtil.toViewChannelBeans(channelList));
                    channelAddTime = channelList.get(0)
                            .getChannelAddTime();
                }
                // 取第一个通道的添加时间作为设备的添加时间
                saveDeviceToDb(devInfoBean, viewChannelBeans, channelAddTime);
            }
        });

        deviceInfoViewModel.getSdcRenameResult().observe(this, new Observer<ResponseData<SDCRenameBean>>() {
            @Override
            public void onChanged(ResponseData<SDCRenameBean> data) {
                // Each failure path here dismisses the loading that submitRename showed.
                if (data.isFailed()) {
                    showErrorToastIfNeed(data);
                    dismissLoading();
                    return;
                }
                if (data.getData() == null) {
                    ToastUtils.showText(DeviceChannelSettingActivity.this, getString(R.string.error_20001));
                    dismissLoading();
                    return;
                }
                // The new name is read again from the dialog, which is still open, because only a
                // successful rename dismisses it.
                renameDevice(data.getData()
                        .getDeviceInfo(), data.getData()
                        .getOsd(), renameDialog.getInputText().trim());
            }
        });
    }

    private void showCloudStorageDialog(String aboutCloudStorage) {
        if (TextUtils.isEmpty(aboutCloudStorage)) {
            return;
        }
        // Passes deviceId and the literal "0" to the dialog. When the user picks an option, the
        // callback opens the cloud storage summary with the page type and check mark that the
        // dialog reports.
        CloudStorageDeliveryDialog cloudStorageDeliveryDialog = CloudStorageDeliveryDialog.newInstance(aboutCloudStorage,
                deviceId, "0");
        cloudStorageDeliveryDialog.setCallback(new Action2<String, String>() {
            @Override
            public void call(String pageType, String checkMark) {
                CloudStorageSummaryActivity.startForChannel(DeviceChannelSettingActivity.this, false, pageType, checkMark);
            }
        });
        cloudStorageDeliveryDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
        cloudStorageDeliveryDialog.show(getSupportFragmentManager(), "");
    }

    private void saveDeviceToDb(DevInfoBean deviceBean, List<ViewChannelBean> channelList, String channelAddTime) {
        // Only inserts a new device. A null detail, or a device already in the database, leaves
        // the table untouched, so an existing row's channels are not replaced.
        if (deviceBean == null) {
            return;
        }
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        Device deviceById = deviceDao.load(deviceBean.getDeviceId());
        if (deviceById != null) {
            return;
        }
        Device device = BeanTransformUtil.transformToDevice(deviceBean, 1, 1);
        device.setSingleChannelInfos(channelList);
        device.setDeviceAddTime(channelAddTime);
        deviceDao.insert(device);
    }

    // 重命名：先调接口，接口返回后再调用整个类的监听和数据库操作
    private void showRenameDialog() {
        // The dialog is built once and reused; a second tap while it is showing is ignored.
        if (renameDialog == null) {
            initRenameDialog();
        }
        if (renameDialog.isShowing()) {
            return;
        }
        // Prefilled with the name now on screen, which reflects the last successful rename.
        renameDialog.setInitialText(nameTextView.getText()
                .toString());
        renameDialog.show();
    }

    private void initRenameDialog() {
        if (renameDialog != null) {
            return;
        }
        renameDialog = new DepartmentMemberDialog(this);
        renameDialog.setDialogTitle(getString(R.string.modify_device_name))
                .setHintText(getString(R.string.enter_self_defined_name))
                .setPositiveText(getString(R.string.confirm));
        renameDialog.setCallback(new Action1<String>() {
            @Override
            public void call(String action) {
                // Any action other than "positive" clears the input and closes the dialog.
                if ("positive".equals(action)) {
                    submitRename();
                } else {
                    renameDialog.setInitialText("");
                    renameDialog.dismiss();
                }
            }
        });
    }

    private void submitRename() {
        if (renameDialog == null) {
            ToastUtils.show(this, R.string.data_error);
            return;
        }
        // 输入名字
        String text = renameDialog.getInputText()
                .trim();
        // Checks run in order: empty, then display length over 26, then the name pattern; the
        // first check that fails shows its toast and stops.
        if (StringUtils.isEmpty(text)) {
            ToastUtils.show(this, R.string.device_name_cant_be_empty);
            return;
        }
        if (AppUtils.computeDisplayLength(text) > 26) {
            ToastUtils.showText(activity, getString(R.string.device_name_tip));
            return;
        }
        if (!RegularUtil.isValidName(text)) {
            ToastUtils.showText(activity, getString(R.string.device_name_tip2));
            return;
        }
        // 给SDC发送重命名命令
        showLoading(false);
        // Device mode fetches the device info and OSD through the view model, and that chain ends
        // in renameDevice; channel mode reads the channel OSD directly.
        if (isDeviceSettings) {
            deviceInfoViewModel.requestRenameInfo(deviceId);
        } else {
            sendRenameCommand(text);
        }
    }

    // 获取通道的 OSD 信息，成功后调用 renameChannelOsd() 改名
    private void sendRenameCommand(String rename) {
        // The OSD is read for channel "0" when isDeviceSettings is true, otherwise for channelId.
        SendCmdInterfaceUtils.getInstance()
                .getOsd(deviceId, (isDeviceSettings ? "0" : channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        if (data.isFailed()) {
                            showErrorToastIfNeed(data);
                            dismissLoading();
                            return;
                        }
                        // 重命名
                        if (data.isDataNotNull()) {
                            // The command result is untyped, so it is serialized back to JSON and
                            // parsed as an OsdBean.
                            Gson gson = new Gson();
                            OsdBean osd = gson.fromJson(gson.toJson(data.getData()
                                    .getResult()), OsdBean.class);
                            renameChannelOsd(osd, rename);
                        } else {
                            ToastUtils.show(DeviceChannelSettingActivity.this, R.string.opration_fail);
                            dismissLoading();
                        }
                    }
                });
    }

    // 改名成功或失败后，提示用户，并处理后续数据库操作
    private void onRenameResult(ResponseData<CmdResult<Object>> data, String rename) {
        // 隐藏对话框
        dismissLoading();
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            return;
        }
        // 重命名成功，更新ui
        ToastUtils.showText(activity, getString(R.string.modify_success));
        nameTextView.setText(rename);
        renameDialog.dismiss();
        // The database is only changed after the device has confirmed the rename.
        renameLocal(rename);
    }

    // 更新本地数据库中的名字
    private void renameLocal(String rename) {
        if (isDeviceSettings) {// 设备设置
            renameDeviceLocal(rename);
        }
        // Channel的也要改名字
        renameChannelLocal(rename);
    }

    private void renameDeviceLocal(String rename) {
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        // A device missing from the database is skipped silently; the on-screen name has already
        // changed.
        Device device = deviceDao.load(deviceId);
        if (device == null) {
            return;
        }
        device.setDeviceName(rename);
        // insert is used to write the changed row back.
        deviceDao.insert(device);
    }

    private void renameChannelLocal(String rename) {
        ChannelDao dao = AppDatabase.getInstance().channelDao();
        Channel channel = dao.loadByDeviceAndChannelId(deviceId, channelId);
        if (channel == null) {
            return;
        }
        channel.setChannelName(rename);
        // The parent device name is overwritten too, in device mode only.
        if (isDeviceSettings) {
            channel.setParentDeviceName(rename);
        }
        dao.update(channel);
    }

    /**
     * @param rename 重命名文本
     */
    private void renameChannelOsd(OsdBean osd, String rename) {
        // A null OSD and an empty attribute list both stop here, with different toasts.
        if (osd == null) {
            ToastUtils.show(this, R.string.data_error);
            dismissLoading();
            return;
        }
        if (ArrayUtil.isEmpty(osd.getAttr())) {
            ToastUtils.show(this, R.string.opration_fail);
            dismissLoading();
            return;
        }
        // Only the first OSD entry is renamed and sent, inside a fresh OsdBean; if there are three
        // entries, the other two are not part of the request.
        osd.getAttr()
                .get(0)
                .setName(rename);
        List<OsdBean.OSD> osdList = new ArrayList<>();
        osdList.add(osd.getAttr()
                .get(0));
        OsdBean osdBean = new OsdBean();
        osdBean.setAttr(osdList);
        SendCmdInterfaceUtils.getInstance()
                .setChannelOsd(deviceId, channelId, osdBean)
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        onRenameResult(data, rename);
                    }
                });
    }

    /**
     * ipc重命名，接口返回后调用 onRenameResult()
     *
     * @param rename 名字
     */
    private void renameIpcOsd(OsdBean ipcStuff, String rename) {
        if (ipcStuff == null) {
            ToastUtils.show(this, R.string.data_error);
            dismissLoading();
            return;
        }
        // The OSD name is only set for IPC device types; renameDevice calls this only for them.
        if (DeviceType.isIpc(deviceType)) {
            if (ArrayUtil.isEmpty(ipcStuff.getAttr())) {
                ToastUtils.show(this, R.string.opration_fail);
                dismissLoading();
                return;
            }
            ipcStuff.getAttr()
                    .get(0)
                    .setName(rename);
            // Unlike the channel path, the whole OSD object is sent with all its entries, with
            // only the first one renamed.
            SendCmdInterfaceUtils.getInstance()
                    .setOsd(deviceId, isDeviceSettings ? "0" : channelId, ipcStuff)
                    .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                        @Override
                        public void onNext(ResponseData<CmdResult<Object>> data) {
                            onRenameResult(data, rename);
                        }
                    });
        }
    }

    private void renameDevice(HwDeviceInfo deviceInfo, OsdBean ipcStuff, String rename) {
        // Both the device info and the OSD are required, even for non-IPC devices, which only use
        // the device info.
        if (deviceInfo == null || ipcStuff == null) {
            ToastUtils.showText(this, getString(R.string.error_20001));
            dismissLoading();
            return;
        }
        // The name is set on the fetched device info, which is sent back with channel id "-1".
        deviceInfo.setName(rename);
        SendCmdInterfaceUtils.getInstance()
                .setDeviceInfo(deviceId, "-1", deviceInfo)
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        // Success is judged by code 1000 rather than isFailed. A non-IPC device
                        // finishes after this call; an IPC device also needs its OSD renamed
                        // before onRenameResult runs.
                        if (data.getCode() == 1000) {
                            // 重命名成功
                            if (!DeviceType.isIpc(deviceType)) {
                                onRenameResult(data, rename);
                                return;
                            }
                            renameIpcOsd(ipcStuff, rename);
                            return;
                        }
                        showErrorToastIfNeed(data);
                        dismissLoading();
                    }
                });
    }

    private void openAddGroup() {
        // Request code 200 is matched in onActivityResult to reload the groups.
        AddGroupActivity.start(activity, 200);
    }

    private void updateGroupList(List<GridViewGroup> groupList) {
        // Without a pending reload, the view model's current selection is kept, for example after
        // a toggle or a tap on a group.
        if (!needsGroupReload) {
            int groupIndex = deviceInfoViewModel.getSelectedIndex();
            channelAdapter.setData(groupList, groupIndex);
            return;
        }
        String groupId = resolveGroupId();
        // If no group id is found, the list is not shown and the flag stays set, so the next
        // emission tries again.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // The preselection applies once; later emissions use the view model's selected index.
        int groupIndex = deviceInfoViewModel.getGroupIndex(groupId);
        channelAdapter.setData(groupList, groupIndex);
        needsGroupReload = false;
    }

    private String resolveGroupId() {
        Channel channel = AppDatabase.getInstance()
                .channelDao()
                .loadByDeviceAndChannelId(deviceId, channelId);
        if (channel == null) {
            // Without a stored channel, the default group of the current scene is preselected.
            return AppDatabase.getInstance()
                    .groupDao()
                    .getDefaultGroupId(AppUtils.getSceneId());
        } else {
            return channel.getGroupId();
        }
    }

    private void updateChannelGroup() {
        Channel channel = AppDatabase.getInstance()
                .channelDao()
                .loadByDeviceAndChannelId(deviceId, channelId);
        // Each early exit still closes the screen through finishWithResult, using the result code
        // chosen by the button.
        if (channel == null) {
            ToastUtils.show(this, R.string.get_channel_info_failed);
            finishWithResult();
            return;
        }
        // 获取sid，gid
        String sid = AppUtils.getSceneId();
        String gid = deviceInfoViewModel.getSelectedGroupId();
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(gid)) {
            ToastUtils.show(this, R.string.get_group_info_failed);
            finishWithResult();
            return;
        }
        // The scene and group are compared with the stored channel; only a change sends the
        // update.
        if (sid.equals(channel.getSceneId()) && gid.equals(channel.getGroupId())) {
            //组和之前相同，直接关界面
            finishWithResult();
            return;
        }
        List<Channel> channelList = new ArrayList<>();
        channelList.add(channel);
        // The result arrives in the update-group observer, which writes the database and closes
        // the screen.
        deviceInfoViewModel.updateChannelGroup(gid, sid, channelList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-group screen triggers a reload, and the new list
        // is again matched to the channel's stored group.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // 从分组页面返回，重新加载组列表
            deviceInfoViewModel.loadGroupList(isChecked, true);
            needsGroupReload = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back ignores isFinishAll: device mode returns 104 and channel mode returns RESULT_OK.
        if (isDeviceSettings) {
            setResult(104);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void finishWithResult() {
        if (isFinishAll) {
            setResult(RESULT_OK);
        } else {
            setResult(104);
        }
        finish();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // The title bar was given this activity as its listener in initViews, so its left button
        // click arrives here.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_change_name_element) {
            showRenameDialog();
        } else if (v.getId() == R.id.tv_finish_group || v.getId() == R.id.tv_finish) {
            // Both finish buttons end with RESULT_OK and continue-add ends with 104, each after
            // the group update.
            isFinishAll = true;
            updateChannelGroup();
        } else if (v.getId() == R.id.tv_continue_add) {
            isFinishAll = false;
            updateChannelGroup();
        } else if (v.getId() == R.id.tv_add_group) {
            // The group limit is checked only on this button; the adapter's new-group item opens
            // the add-group screen directly.
            if (deviceInfoViewModel.isGroupNumReachedLimit()) {
                ToastUtils.show(this, R.string.group_num_reached_limit);
                return;
            }
            openAddGroup();
        } else {
            Timber.d("Unexpected case reached");
        }
    }
}
