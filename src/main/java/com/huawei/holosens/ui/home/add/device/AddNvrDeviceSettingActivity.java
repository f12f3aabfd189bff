/*
 * Drives the settings screen for a newly added NVR device. It fetches the device detail, then the
 * device's channel list, and puts each channel into the current scene's default group. If no local
 * record exists for the device, it stores one in the local database. From this screen the user can
 * rename the device, open a channel's settings, or batch-move checked channels into a group
 * through a bottom dialog. Device detail must arrive before the channel list is requested, and an
 * edit-mode flag in VideoChannelViewModel decides which bottom bar is shown. The fields devInfo,
 * isMovingAll, allChannelsSelected and clickedPosition carry state between the callbacks.
 */
package com.huawei.holosens.ui.home.add.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.adapter.DeviceInfoAdapter;
import com.huawei.holosens.ui.home.add.data.model.GridViewGroup;
import com.huawei.holosens.ui.home.add.device.adapter.DeviceChannelSettingAdapter;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;
import com.huawei.holosens.ui.mine.share.BottomDialog;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.ui.widget.SpacesItemDecoration;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * NVR设备信息，默认通道设置、通道分组界面.
 *
 */
public class AddNvrDeviceSettingActivity extends BaseActivity {
    /**
     * Request code for DeviceChannelSettingActivity. On RESULT_OK, onActivityResult redraws the
     * row saved in clickedPosition.
     */
    private static final int MODIFY_CHANNEL_INFO_REQUEST = 100;

    /**
     * Request code for AddGroupActivity. On RESULT_OK the group list is fetched again so the new
     * group appears in the move dialog.
     */
    private static final int ADD_HOLO_GROUP_REQUEST = 200;

    private RecyclerView videoSpotsList;

    private TextView ownVideoSpotNum;

    private TextView addDevNameText;

    private LinearLayout devInfoButtons;

    private TextView selectedText;

    private TextView moveDevButton;

    private RelativeLayout moveDeviceElement;

    private CheckBox selectAllCheckBox;

    private TextView batchAssignGroupText;

    private DepartmentMemberDialog modifyNameDialog;

    private DeviceChannelSettingAdapter groupListAdapter;

    private BottomDialog moveGroupDialog;

    private VideoChannelViewModel videoChannelViewModel;

    private DeviceInfoViewModel deviceInfoViewModel;

    private DeviceInfoAdapter deviceInfoAdapter;

    private String deviceType;

    private String deviceId;

    /**
     * Flipped only by the grid adapter's method-3 callback and passed to requestGroupList. It is
     * separate from selectAllCheckBox, which selects channels rather than groups.
     */
    private boolean allChannelsSelected;

    /**
     * Row index waiting to be refreshed after channel settings return, or -1 when none is waiting.
     * Android delivers onActivityResult before onResume, so the refresh reads the index before
     * onResume resets it.
     */
    private int clickedPosition;

    /**
     * Stays null until the device detail succeeds. handleChannelList only saves to the database,
     * and checkDeviceName only allows a rename, once it is set.
     */
    private DevInfoBean devInfo;

    /**
     * Set when a group-list request starts from the move dialog or after adding a group.
     * refreshChannelList then uses it once to pick the default group and clears it.
     */
    private boolean isMovingAll;

    /**
     * The "device_id" extra is read back in initViewModels and used for every request this screen
     * makes.
     */
    public static void startForResult(Activity activity, String deviceId, boolean isChooseDevice, int requestCode) {
        Intent intent = new Intent(activity, AddNvrDeviceSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("type", isChooseDevice);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of these calls matters. initViewModels reads deviceId before observeViewModels
        // requests detail with it, and initViews finds selectAllCheckBox before its listener is
        // attached. The adapter is created last, which works because LiveData only delivers to
        // observers once the activity is started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dev_info_confirm);
        initViewModels();
        initViews();
        initSelectAllListener();
        observeViewModels();
        initChannelList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending row index each time the screen comes back to the front.
        clickedPosition = -1;
    }

    private void initChannelList() {
        videoSpotsList.setLayoutManager(new LinearLayoutManager(this));
        deviceInfoAdapter = new DeviceInfoAdapter();
        videoSpotsList.setAdapter(deviceInfoAdapter);
        deviceInfoAdapter.setOnItemClickListener(new DeviceInfoAdapter.OnItemClickListener<ViewChannelBean>() {
            @Override
            public void onItemClick(int position) {
                // Saved so that onActivityResult can redraw only this row when the settings screen
                // returns RESULT_OK.
                clickedPosition = position;
                Channel channel = deviceInfoAdapter.getDataList().get(clickedPosition);
                if (channel == null) {
                    return;
                }
                String devId = channel.getParentDeviceId();
                String channelId = channel.getChannelId();
                DeviceChannelSettingActivity.launchForResult(mActivity, devId, channelId, false,
                        MODIFY_CHANNEL_INFO_REQUEST);
            }

            @Override
            public void onCheckedChanged(int count) {
                updateSelectedCount(count);
                // Keeps the header checkbox in step with the rows. For example, 4 of 4 checked
                // ticks it, and 3 of 4 unticks it.
                selectAllCheckBox.setChecked(count == deviceInfoAdapter.getDataList().size());
            }
        });
    }

    private void initSelectAllListener() {
        selectAllCheckBox.setOnClickListener(new OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state.
                if (selectAllCheckBox.isChecked()) {
                    deviceInfoAdapter.selectAll();
                } else {
                    deviceInfoAdapter.unselectAll();
                }
                updateSelectedCount(deviceInfoAdapter.getSelectedCount());
            }
        });
    }

    private void initViewModels() {
        videoChannelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);
        deviceInfoViewModel = new ViewModelProvider(this, new DeviceInfoViewModelFactory()).get(DeviceInfoViewModel.class);
        // Toggles edit mode once at startup. The resulting state reaches handleSwitchState through
        // getEditModeResult, which sets up the bottom bars.
        videoChannelViewModel.switchEditMode();
        deviceId = getIntent().getStringExtra("device_id");
    }

    private void initViews() {
        videoSpotsList = findViewById(R.id.video_spots_list);
        ownVideoSpotNum = findViewById(R.id.own_video_spot_num);
        addDevNameText = findViewById(R.id.add_dev_name);
        devInfoButtons = findViewById(R.id.dev_info_buttons);
        selectedText = findViewById(R.id.tv_selected);
        moveDeviceElement = findViewById(R.id.ll_move_device_element);
        moveDevButton = findViewById(R.id.tv_move_dev);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        batchAssignGroupText = findViewById(R.id.tv_batch_assign_group);

        getTopBar().initTopBar(R.drawable.selector_back_icon, -1, R.string.device_settings, this);

        findViewById(R.id.rl_add_holo_group_element).setVisibility(View.GONE);
        // All of these clicks are routed to this activity's onClick.
        findViewById(R.id.tv_batch_assign_group).setOnClickListener(this);
        findViewById(R.id.rl_change_dev_name).setOnClickListener(this);
        findViewById(R.id.dev_confirm_finish).setOnClickListener(this);
        findViewById(R.id.continue_add_dev).setOnClickListener(this);
        findViewById(R.id.tv_move_dev).setOnClickListener(this);
    }

    private void observeViewModels() {
        // 更新DeviceInfo
        DeviceDetailViewModel deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        // Starts the load chain. When the detail succeeds, handleDeviceInfo requests the channel
        // list, so a failure here means the channel list is never fetched.
        deviceDetailViewModel.requestDeviceDetail(deviceId, false);
        deviceDetailViewModel.getDevDetail().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> devInfoBeanResponseData) {
                handleDeviceInfo(devInfoBeanResponseData);
            }
        });

        // 获取通道列表
        videoChannelViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
                handleChannelList(channelListResultResponseData);
            }
        });

        // 添加分组列表切换开关
        videoChannelViewModel.getEditModeResult().observe(this, new Observer<ResponseData<Boolean>>() {
            @Override
            public void onChanged(ResponseData<Boolean> booleanResponseData) {
                handleSwitchState(booleanResponseData);
            }
        });

        // 修改设备分组列表
        deviceInfoViewModel.getGroupListResult().observe(this, (list) -> refreshChannelList(list));

        // 移动通道
        deviceInfoViewModel.getMoveChannelResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                handleMoveResult(responseData);
            }
        });
    }

    private void handleDeviceInfo(ResponseData<DevInfoBean> devInfoBeanResponseData) {
        // On failure, return before devInfo is set, which also blocks saving to the database and
        // renaming.
        if (devInfoBeanResponseData.isFailed()) {
            showErrorToastIfNeed(devInfoBeanResponseData);
            return;
        }

        // Stored before the channel request is sent, so handleChannelList can save the device when
        // the channels arrive.
        this.devInfo = devInfoBeanResponseData.getData();

        DevInfoBean devInfoBean = devInfoBeanResponseData.getData();
        deviceType = devInfoBean.getDeviceType();
        addDevNameText.setText(devInfoBean.getDeviceName());

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        // The only request parameter is the device id, so the list covers this device's channels
        // only.
        videoChannelViewModel.requestViewChannelList(true, params, false, false);
    }

    private void handleChannelList(ResponseData<ChannelListResult> channelListResultResponseData) {
        dismissLoading();
        if (channelListResultResponseData.isFailed()) {
            showErrorToastIfNeed(channelListResultResponseData);
            // With no channel list, batch assignment is hidden so edit mode cannot be entered on
            // an empty list.
            batchAssignGroupText.setVisibility(View.GONE);
            return;
        }

        batchAssignGroupText.setVisibility(View.VISIBLE);
        int channelNum = channelListResultResponseData.getData().getChannels().size();
        // Resets the counter to 0 of N. ownVideoSpotNum keeps N as plain text, and
        // updateSelectedCount parses it back later.
        selectedText.setText(StringUtils.getString(R.string.selected_already, 0, channelNum));
        ownVideoSpotNum.setText(String.valueOf(channelNum));
        // Changes each channel in place to hold the current scene and default group before the
        // adapter shows it.
        List<Channel> channelList = assignChannelGroup(channelListResultResponseData.getData().getChannels());
        deviceInfoAdapter.setData(channelList, deviceType);
        // Without device detail the list is still shown, but nothing is written to the database.
        if (devInfo == null) {
            return;
        }

        channelNum = channelListResultResponseData.getData().getChannels().size();
        int onlineNum = countOnlineChannels(channelListResultResponseData.getData().getChannels());
        List<ViewChannelBean> channelInfos = BeanTransformUtil.toViewChannelBeans(channelList);
        // 在数据库中新增设备
        saveDeviceToDatabase(devInfo, onlineNum, channelNum, channelInfos);
    }

    private void saveDeviceToDatabase(DevInfoBean devInfo, int onlineNum, int channelNum,
                                      List<ViewChannelBean> channelInfos) {
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        Device newDevice =
                BeanTransformUtil.transformToDevice(devInfo, onlineNum, channelNum);
        newDevice.setSingleChannelInfos(channelInfos);
        // Inserts only when no row with this id exists. An existing record is left unchanged,
        // including its channel counts.
        Device dbDevice = deviceDao.load(devInfo.getDeviceId());
        if (dbDevice == null) {
            deviceDao.insert(newDevice);
        }
    }

    /**
     * Counts channels whose state equals the exact string "ONLINE" and skips null entries. For
     * example, ONLINE, OFFLINE, null, ONLINE gives 2.
     */
    private int countOnlineChannels(List<Channel> channels) {
        int onlineNum = 0;
        for (int index = 0; index < channels.size(); index++) {
            Channel channel = channels.get(index);
            if (channel == null) {
                continue;
            }

            if ("ONLINE".equals(channel.getChannelState())) {
                onlineNum++;
            }
        }

        return onlineNum;
    }

    private void handleSwitchState(ResponseData<Boolean> booleanResponseData) {
        boolean isEditing = booleanResponseData.getData();
        deviceInfoAdapter.setEditMode(isEditing);
        // In edit mode the finish/continue buttons give way to the move bar, and batch assign is
        // disabled until edit mode ends.
        devInfoButtons.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        moveDeviceElement.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        batchAssignGroupText.setEnabled(!isEditing);
    }

    /**
     * Outside a move-dialog load, the adapter keeps the view model's current selection. After
     * showMoveDialog or an added group, it selects the position the view model returns for an
     * empty group id, then clears the flag. A null list becomes empty only in that second case.
     */
    private void refreshChannelList(List<GridViewGroup> groupList) {
        if (!isMovingAll) {
            groupListAdapter.setData(groupList, deviceInfoViewModel.getSelectedPosition());
            return;
        }

        List<GridViewGroup> groups = groupList == null ? new ArrayList<>() : groupList;
        int defaultSelectedIndex = deviceInfoViewModel.getGroupPosition("");
        groupListAdapter.setData(groups, defaultSelectedIndex);
        isMovingAll = false;
    }

    private void showRenameDialog() {
        // The dialog is built lazily on first use and reused afterwards. The isShowing check stops
        // a second tap from opening it again.
        if (modifyNameDialog == null) {
            initRenameDialog();
        }

        if (modifyNameDialog.isShowing()) {
            return;
        }

        // Pre-fills the input with the name currently shown, which reflects any earlier rename on
        // this screen.
        modifyNameDialog.setInitialText(addDevNameText.getText().toString());
        modifyNameDialog.show();
    }

    private void showMoveDialog() {
        if (moveGroupDialog == null) {
            initMoveDialog();
        }

        if (moveGroupDialog.isShowing()) {
            return;
        }

        // The flag is set together with the request, so when the list is delivered
        // refreshChannelList applies the default group selection.
        deviceInfoViewModel.requestGroupList(allChannelsSelected, false);
        isMovingAll = true;
        moveGroupDialog.show();
    }

    private void openAddGroup() {
        AddGroupActivity.start(mActivity, ADD_HOLO_GROUP_REQUEST);
    }

    @Override
    public void onBackPressed() {
        // While in edit mode, back only leaves edit mode. A second back then closes the screen.
        if (videoChannelViewModel.isEditMode()) {
            videoChannelViewModel.switchEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
        if (view.getId() == R.id.rl_change_dev_name) {
            showRenameDialog();
        } else if (view.getId() == R.id.tv_batch_assign_group) {
            videoChannelViewModel.switchEditMode();
        } else if (view.getId() == R.id.dev_confirm_finish) {
            // RESULT_OK tells the caller the user finished. The continue button returns 104
            // instead, so the caller can tell the two apart.
            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == R.id.continue_add_dev) {
            setResult(104);
            finish();
        } else if (view.getId() == R.id.tv_move_dev) {
            showMoveDialog();
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    private void initRenameDialog() {
        if (modifyNameDialog != null) {
            return;
        }

        modifyNameDialog = new DepartmentMemberDialog(this);
        modifyNameDialog.setDialogTitle(getString(R.string.modify_device_name))
                .setHintText(getString(R.string.enter_self_defined_name))
                .setPositiveText(getString(R.string.confirm));

        modifyNameDialog.setCallback(new Action1<String>() {
            @Override
            public void call(String position) {
                // The dialog reports "positive" for confirm. Any other value clears the input and
                // closes the dialog without renaming.
                if ("positive".equals(position)) {
                    checkDeviceName();
                } else {
                    modifyNameDialog.setInitialText("");
                    modifyNameDialog.dismiss();
                }
            }
        });
    }

    private void checkDeviceName() {
        // The name is checked in this order: blank, then display length over 26, then the
        // device-name pattern, then whether device detail is loaded. Each failure shows its own
        // toast and stops.
        String groupName = modifyNameDialog.getInputText().trim();
        if (StringUtils.isBlank(groupName)) {
            ToastUtils.show(this, R.string.device_name_cant_be_empty);
            return;
        } else if (AppUtils.computeDisplayLength(groupName) > 26) {
            ToastUtils.showText(mActivity, getString(R.string.device_name_tip));
            return;
        } else if (!RegularUtil.isValidDeviceName(groupName)) {
            ToastUtils.showText(mActivity, getString(R.string.device_name_tip2));
            return;
        } else if (devInfo == null) {
            ToastUtils.showText(mActivity, getString(R.string.data_error));
            return;
        }

        // Every later step in the rename chain calls dismissLoading, on both success and failure.
        showLoading(false);
        submitDeviceName(groupName);
    }

    private void initMoveDialog() {
        if (moveGroupDialog != null) {
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_move_group, null, false);
        // The dialog wraps the inflated view. All its controls are looked up from dialogView, not
        // from the activity.
        moveGroupDialog = new BottomDialog(this, dialogView, false, false);

        ImageView closeDialog = dialogView.findViewById(R.id.iv_close_select_group);
        TextView confirmMove = dialogView.findViewById(R.id.iv_finish_select_group);
        TextView addGroup = dialogView.findViewById(R.id.tv_add_group);
        initGroupList(dialogView.findViewById(R.id.rv_group));

        closeDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveGroupDialog.dismiss();
            }
        });
        confirmMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmMoveChannels();
            }
        });
        addGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks opening AddGroupActivity when the view model reports the group limit has
                // been reached.
                if (deviceInfoViewModel.isGroupNumReachedLimit()) {
                    ToastUtils.show(mActivity, R.string.group_num_reached_limit);
                    return;
                }

                openAddGroup();
            }
        });
    }

    private void initGroupList(RecyclerView groupListMove) {
        if (groupListAdapter != null) {
            return;
        }

        groupListAdapter = new DeviceChannelSettingAdapter();
        groupListMove.setAdapter(groupListAdapter);
        int itemSize = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_100);
        int space = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32);
        // Splits the leftover width across three columns and then halves it for each side. For
        // example, width 1080, item 300 and space 96 give (1080 - 900 - 96) / 3 / 2 = 14 px, using
        // integer division.
        int settingSpace = (ScreenUtils.getScreenWidth() - itemSize * 3 - space) / 3 / 2;
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(settingSpace);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        groupListMove.addItemDecoration(itemDecoration);
        groupListMove.setLayoutManager(gridLayoutManager);
        groupListAdapter.setOnClickBottomListener((method, position) -> {
            // The adapter reports an action code. Code 2 opens group creation, code 3 toggles the
            // all-selected flag in both the view model and the adapter, and any other code selects
            // the group at that position.
            if (method == 2) {
                openAddGroup();
            } else if (method == 3) {
                allChannelsSelected = !allChannelsSelected;
                deviceInfoViewModel.setAllSelected(allChannelsSelected);
                groupListAdapter.setAllSelected(allChannelsSelected);
            } else {
                groupListAdapter.setSelectedPosition(position);
                deviceInfoViewModel.setSelectedPosition(position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns are handled. Cancelled or other results leave the list and
        // groups as they are.
        if (requestCode == MODIFY_CHANNEL_INFO_REQUEST && resultCode == RESULT_OK) {
            if (clickedPosition == -1) {
                return;
            }

            deviceInfoAdapter.refreshItem(clickedPosition);
        } else if (requestCode == ADD_HOLO_GROUP_REQUEST && resultCode == RESULT_OK) {
            // The true flag differs from the move-dialog request. isMovingAll is set again so the
            // refreshed list falls back to the default selection.
            deviceInfoViewModel.requestGroupList(allChannelsSelected, true);
            isMovingAll = true;
        }
    }

    // 重命名设备
    private void submitDeviceName(String deviceName) {
        // Second guard against missing device detail. It also closes the loading indicator opened
        // by checkDeviceName.
        if (devInfo == null) {
            dismissLoading();
            return;
        }

        requestHwDeviceInfo(deviceName);
    }

    private void requestHwDeviceInfo(final String deviceName) {
        // Reads the device's current info so that only the name changes when it is written back.
        // The id "-1" is passed both here and in setDeviceInfo.
        SendCmdInterfaceUtils.getInstance().getDeviceInfo(deviceId, "-1")
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                if (responseData.isFailed()) {
                    showErrorToastIfNeed(responseData);
                    dismissLoading();
                    return;
                }

                CmdResult<Object> cmdResult = responseData.getData();
                if (cmdResult != null) {
                    // Serializing and then parsing with Gson turns the untyped result object into
                    // an HwDeviceInfo bean.
                    Gson gson = new Gson();
                    String json = gson.toJson(cmdResult.getResult());
                    HwDeviceInfo hwDeviceInfo = gson.fromJson(json, HwDeviceInfo.class);
                    modifyDeviceName(hwDeviceInfo, deviceName);
                } else {
                    ToastUtils.show(AddNvrDeviceSettingActivity.this, R.string.opration_fail);
                    dismissLoading();
                }
            }
        });
    }

    private void modifyDeviceName(HwDeviceInfo hwDeviceInfo, String deviceName) {
        if (hwDeviceInfo == null) {
            ToastUtils.showText(this, getString(R.string.error_20001));
            dismissLoading();
            return;
        }

        hwDeviceInfo.setName(deviceName);
        // Sends the whole info object back with only the name replaced.
        SendCmdInterfaceUtils.getInstance().setDeviceInfo(deviceId, "-1", hwDeviceInfo)
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                // Only code 1000 counts as success. Any other code shows the error and closes the
                // loading indicator.
                if (responseData.getCode() == 1000) {
                    onModifyNameSuccess(deviceName);
                } else {
                    showErrorToastIfNeed(responseData);
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Only the on-screen label changes. devInfo and the stored database record keep the old name.
     */
    private void onModifyNameSuccess(String deviceName) {
        ToastUtils.showText(mActivity, getString(R.string.modify_success));
        addDevNameText.setText(deviceName);
        modifyNameDialog.dismiss();
        dismissLoading();
    }

    private List<Channel> assignChannelGroup(List<Channel> channels) {
        // Empty input gives a new empty list. If the scene id or its default group id is missing,
        // the original list is returned unchanged. Otherwise each channel is updated in place and
        // collected into a new list.
        if (ArrayUtil.isEmpty(channels)) {
            return new ArrayList<>();
        }
        List<Channel> assignedChannels = new ArrayList<>();
        String zoneId = AppUtils.getSceneId();
        String groupId = AppDatabase.getInstance().groupDao().getDefaultGroupId(zoneId);
        if (TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(groupId)) {
            return channels;
        }
        for (Channel channel : channels) {
            channel.setSceneId(zoneId);
            channel.setGroupId(groupId);
            assignedChannels.add(channel);
        }

        return assignedChannels;
    }

    /**
     * The move button needs at least one checked channel. The total comes from ownVideoSpotNum, so
     * before the list loads only the button state changes. For example, 2 checked of 8 shows 2 of
     * 8.
     */
    private void updateSelectedCount(int checkedCount) {
        moveDevButton.setEnabled(checkedCount > 0);
        if (TextUtils.isEmpty(ownVideoSpotNum.getText().toString())) {
            return;
        }
        selectedText.setText(StringUtils.getString(R.string.selected_already, checkedCount,
                Integer.parseInt(ownVideoSpotNum.getText().toString())));
    }

    // 移动通道
    private void confirmMoveChannels() {
        // The scene, target group and checked channels must all be present. If every checked
        // channel is already in the target group, selection is reset without sending a request.
        String zoneId = AppUtils.getSceneId();
        String targetGroupId = deviceInfoViewModel.getSelectedGroupId();
        List<Channel> selectedChannels = deviceInfoAdapter.getSelectedChannels();
        if (TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(targetGroupId) || ArrayUtil.isEmpty(selectedChannels)) {
            ToastUtils.show(this, R.string.data_error);
            return;
        } else if (isAllInGroup(selectedChannels, targetGroupId)) {
            resetSelectionState();
            return;
        }

        deviceInfoViewModel.moveChannels(targetGroupId, zoneId, selectedChannels);
    }

    /**
     * Compares each channel's group id with the target. For example, groups [g1, g1] against g1
     * gives true, and [g1, g2] gives false.
     */
    private boolean isAllInGroup(List<Channel> selectedChannels, String currentGroupId) {
        for (Channel channel : selectedChannels) {
            if (!currentGroupId.equals(channel.getGroupId())) {
                return false;
            }
        }

        return true;
    }

    private void handleMoveResult(ResponseData<Object> objectResponseData) {
        if (objectResponseData.isFailed()) {
            showErrorToastIfNeed(objectResponseData);
            return;
        }

        // The checked ids are read again when the result arrives, so the selection must still
        // match the one that was sent.
        List<String> moveChannelsId = deviceInfoAdapter.getSelectedChannelIds();
        String zoneId = AppUtils.getSceneId();
        String targetGroupId = deviceInfoViewModel.getSelectedGroupId();
        if (ArrayUtil.isEmpty(moveChannelsId) || TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(targetGroupId)) {
            ToastUtils.show(this, R.string.data_error);
            return;
        }

        // Updates the visible rows first, then writes the new scene and group ids to the channel
        // table.
        deviceInfoAdapter.updateChannelGroup(moveChannelsId, zoneId, targetGroupId);
        AppDatabase.getInstance().channelDao().updateSceneId(moveChannelsId, zoneId);
        AppDatabase.getInstance().channelDao().updateGroupId(moveChannelsId, targetGroupId);
        resetSelectionState();
    }

    /**
     * Only reached from the move dialog flow, so moveGroupDialog and groupListAdapter already
     * exist. It clears channel and group selection back to position 0, leaves edit mode by
     * toggling it, and redraws the whole list.
     */
    private void resetSelectionState() {
        moveGroupDialog.dismiss();
        deviceInfoAdapter.unselectAll();
        updateSelectedCount(0);
        deviceInfoViewModel.setSelectedPosition(0);
        groupListAdapter.setSelectedPosition(0);
        selectAllCheckBox.setChecked(false);
        videoChannelViewModel.switchEditMode();
        deviceInfoAdapter.notifyDataSetChanged();
    }
}
