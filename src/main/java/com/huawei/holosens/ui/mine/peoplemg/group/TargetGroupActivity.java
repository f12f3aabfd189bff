/*
 * Shows a device's face groups in one of two modes. Without move parameters it manages the groups
 * of a remembered device: the user picks a device, views its path and groups, and can rename,
 * delete or add groups or open a group's face images. With move parameters decoded from the "data"
 * extra, tapping a group asks the view model to move the target faces there, and the activity
 * finishes with RESULT_OK once any face is added. Each fetch helper calls a view model and most
 * show loading; the LiveData observers registered in initViewModels receive the results, dismiss
 * loading and update the views. The chosen device is kept in LocalStore under one key, so later
 * openings restore it, and move mode requires that cached device to match the device id in the
 * parameters.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.FaceMoveResult;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBeanWrapper;
import com.huawei.holosens.ui.mine.intelligent.EnterpriseSmartFuncSelectDeviceActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.mine.peoplemg.adapter.PeopleGroupAdapter;
import com.huawei.holosens.ui.mine.peoplemg.data.FaceMoveCache;
import com.huawei.holosens.ui.mine.peoplemg.data.FaceMoveParams;
import com.huawei.holosens.ui.mine.peoplemg.people.FaceImageActivity;
import com.huawei.holosens.ui.widget.DevicePathItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class TargetGroupActivity extends BaseActivity {
    /**
     * Non-null only when the activity was opened with a "data" extra. isMoveMode tests this field,
     * so it decides the toolbar, the adapter's click behaviour, the caching and the branch taken
     * by restoreDevice.
     */
    private FaceMoveParams faceMoveParams;
    private PeopleMgViewModel peopleMgViewModel;
    private DeviceDetailViewModel deviceDetailViewModel;
    /**
     * Device whose groups are listed, or null when none is chosen. Management code replaces it
     * through setCurrentDevice, which also writes it to LocalStore.
     */
    private Device device;
    private PeopleGroupAdapter peopleGroupAdapter;
    private View emptyDeviceView;
    private View deviceDataLayout;
    private View helpTipsView;
    private DevicePathItemView devicePathItemView;
    /**
     * Set by the "add_face_group" bus observer and cleared after each successful group list load.
     * onResume reloads the groups while it is true.
     */
    private boolean needRefresh;
    /**
     * Kept so onDestroy can remove this forever-observer. It is only created outside move mode, so
     * it stays null in move mode.
     */
    private Observer<Boolean> addGroupObserver;
    /**
     * 新建的人员组，刷新列表后再移动到该组
     */
    private FaceGroup pendingFaceGroup;

    /**
     * 以移动模式打开，选择目标人员组
     */
    public static void startForResult(Activity activity, FaceMoveParams faceMoveParams, int requestCode) {
        // The parameters travel as JSON text, and parseIntent turns them back into a
        // FaceMoveParams.
        Intent intent = new Intent(activity, TargetGroupActivity.class);
        intent.putExtra("data", JsonUtil.toJson(faceMoveParams));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        // No "data" extra is set, so parseIntent leaves faceMoveParams null and the screen opens
        // in management mode.
        Intent intent = new Intent(context, TargetGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_target_group);
        // parseIntent must run before initViews because createAdapter and updateToolbar both read
        // isMoveMode.
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }

        // Order matters: updateToolbar reads emptyDeviceView, which initViews binds. The observers
        // must be registered before restoreDevice starts the first fetch, and those fetches use
        // the view models created in initViewModels.
        initViews();
        updateToolbar();
        initViewModels();
        restoreDevice();
    }

    /**
     * Returns false for a null intent, for JSON that does not decode (after a toast), or for
     * parameters with no targets. A missing extra returns true with faceMoveParams still null.
     */
    private boolean parseIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        String json = intent.getStringExtra("data");
        if (json != null) {
            faceMoveParams = JsonUtil.fromJson(json, FaceMoveParams.class);
            if (faceMoveParams == null) {
                ToastUtils.show(this, R.string.data_error);
                return false;
            }
            return !ArrayUtil.isEmpty(faceMoveParams.getTargets());
        }
        return true;
    }

    private void initViews() {
        emptyDeviceView = findViewById(R.id.empty_device_view);
        deviceDataLayout = findViewById(R.id.ll_device_data);
        helpTipsView = findViewById(R.id.help_tips);

        devicePathItemView = findViewById(R.id.device_path_item);
        devicePathItemView.setOnClickListener(this);

        TextView emptyTipTxt = findViewById(R.id.tv_no_device);
        emptyTipTxt.setText(R.string.no_content);
        TextView addDeviceTxt = findViewById(R.id.home_group_add_device);
        addDeviceTxt.setText(R.string.select_dev_first);
        addDeviceTxt.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        peopleGroupAdapter = createAdapter();
        recyclerView.setAdapter(peopleGroupAdapter);
        peopleGroupAdapter.setEmptyView(R.layout.layout_empty_message);
    }

    private void updateToolbar() {
        // While the no-device view is visible, -1 is passed instead of the add icon.
        int endIcon = isEmptyViewShown() ? -1 : R.mipmap.icon_add;
        int naviIcon = isMoveMode() ? R.drawable.ic_icon_24px_common_icon_close : R.drawable.selector_back_icon;
        int title = isMoveMode() ? R.string.choose_target_group : R.string.target_group_management;
        getTopBar().setup(naviIcon, endIcon, title, this);
    }

    private void initViewModels() {
        peopleMgViewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
        deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);

        observeDevice();
        observeDevicePath();
        observeGroups();
        observeCreateResult();
        observeMoveResult();

        if (!isMoveMode()) {
            // 添加人员组，返回后需要刷新列表
            addGroupObserver = added -> TargetGroupActivity.this.needRefresh = true;
            // observeForever keeps this observer attached regardless of lifecycle, so it must be
            // removed by hand in onDestroy.
            LiveEventBus.get("add_face_group", Boolean.class).observeForever(addGroupObserver);
        }
    }

    private void restoreDevice() {
        // The JSON comes from saveDeviceCache. In move mode the cached device must carry the same
        // id as the parameters; otherwise the screen shows a toast and closes. The path row stays
        // hidden and groups are fetched directly. In management mode the device detail is fetched
        // again, and observeDevice decides what to show.
        String json = LocalStore.INSTANCE.getString("smart_cache_target_group_device");
        device = JsonUtil.fromJson(json, Device.class);
        if (isMoveMode()) {
            String deviceId = faceMoveParams.getDeviceId();
            if (device != null && TextUtils.equals(deviceId, device.getDeviceId())) {
                // 归档需要查人员组
                showDeviceContent(false);
                fetchFaceGroups(device.getDeviceId());
            } else {
                ToastUtils.show(this, R.string.data_error);
                finish();
            }
        } else {
            if (device == null) {
                showEmptyState();
            } else {
                fetchDeviceDetail(device.getDeviceId());
            }
        }
    }

    private boolean isMoveMode() {
        return faceMoveParams != null;
    }

    private boolean isEmptyViewShown() {
        return emptyDeviceView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is fetched until a device is known.
        if (device == null) {
            return;
        }

        if (!isMoveMode()) {
            // 返回时刷新设备路径
            fetchDevicePath(device.getDeviceId());

            if (needRefresh) {
                fetchFaceGroups(device.getDeviceId());
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (isMoveMode()) {
            // Stores the move targets in FaceMoveCache under the parameters' own cache key before
            // the state is saved.
            FaceMoveCache.INS.store(faceMoveParams.getCacheKey(), faceMoveParams.getTargets());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (!isMoveMode()) {
            // The cache is only written here in management mode. In move mode the cached device is
            // left as it was.
            saveDeviceCache();
        }

        if (addGroupObserver != null) {
            LiveEventBus.get("add_face_group", Boolean.class).removeObserver(addGroupObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // 259 is the request code onClick passes to both device pickers. A null "select_device"
        // sends switchDevice to the empty state and skips the group fetch.
        if (requestCode == 259) {
            if (data != null) {
                Device device = (Device) data.getSerializableExtra("select_device");
                switchDevice(device);
                if (device != null) {
                    fetchFaceGroups(device.getDeviceId());
                }
            }
        } else if (requestCode == 258) {
            // 刷新人员组列表
            if (device != null) {
                fetchFaceGroups(device.getDeviceId());
            }
        } else if (requestCode == 257) {
            // 创建人员组后需要返回刷新列表，批量归档时需要继续归档
            if (device == null || data == null) {
                return;
            }
            FaceGroup faceGroup = (FaceGroup) data.getSerializableExtra("data");
            if (faceGroup == null) {
                return;
            }
            LiveEventBus.get("add_face_group").post(true);
            if (isMoveMode()) {
                pendingFaceGroup = faceGroup;
                fetchFaceGroups(device.getDeviceId());
            }
        }
    }

    /**
     * 保存设备信息到缓存中
     */
    private void saveDeviceCache() {
        String json = JsonUtil.toJson(device);
        // Empty JSON removes the key instead of storing an empty value, so restoreDevice then
        // finds no device.
        if (TextUtils.isEmpty(json)) {
            LocalStore.INSTANCE.remove("smart_cache_target_group_device");
        } else {
            LocalStore.INSTANCE.putString("smart_cache_target_group_device", json);
        }
    }

    private PeopleGroupAdapter createAdapter() {
        PeopleGroupAdapter adapter = new PeopleGroupAdapter(this);
        adapter.setMoveMode(isMoveMode());

        adapter.setOnFaceItemClickListener((position, item) -> {
            // Taps that come too fast are dropped, which keeps a move request from being sent
            // twice.
            if (XClickUtil.isFastClick()) {
                return;
            }
            if (isMoveMode()) {
                // 归档/保存到人员组
                moveFacesToGroup(item.getGroupId());
            } else {
                openFaceImages(item);
            }
        });

        if (!isMoveMode()) {
            // 归档/保存时没有更多对话框
            adapter.setBubbleCallback((type, item) -> {
                Timber.d("BubbleCallback name %s", item.getName());

                if ("rename".equals(type)) {
                    renameGroup(item);
                } else if ("delete".equals(type)) {
                    confirmDeleteGroup(item);
                }
            });
        }
        return adapter;
    }

    private void showEmptyState() {
        emptyDeviceView.setVisibility(View.VISIBLE);
        deviceDataLayout.setVisibility(View.GONE);
        helpTipsView.setVisibility(View.GONE);
        updateToolbar();
    }

    private void showDeviceContent(boolean isFetchPath) {
        emptyDeviceView.setVisibility(View.GONE);
        deviceDataLayout.setVisibility(View.VISIBLE);
        // Move mode passes false, which keeps the device path row, and the device picker it opens,
        // hidden.
        devicePathItemView.setVisibility(isFetchPath ? View.VISIBLE : View.GONE);
        updateHelpTipsVisibility();
        updateToolbar();
    }

    private void updateHelpTipsVisibility() {
        boolean isIpc = device != null && DeviceType.isIpc(device.getDeviceType());
        // The help tips need all three conditions: an IPC device, management mode and an
        // enterprise account.
        if (isIpc && !isMoveMode() && AppUtils.isEnterprise()) {
            helpTipsView.setVisibility(View.VISIBLE);
        } else {
            helpTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    @SingleClick(isForwardAllowed = true)
    public void onClick(View view) {
        int id = view.getId();
        // Both the empty-state button and the path row open a device picker with the current
        // device preselected ("" when there is none). Both pickers reply with request code 259.
        if (id == R.id.home_group_add_device || id == R.id.device_path_item) {
            String deviceId = device == null ? "" : device.getDeviceId();
            if (AppUtils.isEnterprise()) {
                EnterpriseSmartFuncSelectDeviceActivity.startForResult(mActivity, deviceId, 3, 259);
            } else {
                PersonalSelectDeviceActivity.open(mActivity, deviceId, 259);
            }
        } else if (id == R.id.event_track_fl_right) {
            // 右上角加号点击
            if (isEmptyViewShown()) {
                // 未选择设备时不处理
                return;
            }
            // The id is taken from the current device, or from the move parameters when there is
            // no device. openAddGroup still returns early without a device.
            String deviceId = "";
            if (device != null) {
                deviceId = device.getDeviceId();
            } else if (faceMoveParams != null) {
                deviceId = faceMoveParams.getDeviceId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                ToastUtils.show(this, R.string.data_error);
                return;
            }
            openAddGroup();
        } else {
            super.onClick(view);
        }
    }

    private void openAddGroup() {
        if (device == null) {
            return;
        }

        Intent intent = new Intent(this, PeopleGroupAddActivity.class);
        intent.putExtra("device_id", device.getDeviceId());
        startActivityForResult(intent, 257);
    }

    private void confirmDeleteGroup(FaceGroup item) {
        TipDialog tipDialog = new TipDialog(this);
        // Only the positive button deletes. The result then arrives in onGroupDeleted through
        // observeCreateResult.
        tipDialog.setMessage(getString(R.string.delete_confirm))
                 .setPositiveText(getString(R.string.delete))
                 .setPositiveTextColor(R.color.red_2)
                 .setNegativeText(getString(R.string.cancel))
                 .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                     @Override
                     public void onNegativeClick() {
                         tipDialog.dismiss();
                     }

                     @Override
                     public void onPositiveClick() {
                         tipDialog.dismiss();
                         Timber.d("delete name %s", item.getName());
                         deleteGroup(item.getId());
                     }
                 })
                 .show();
    }

    private void renameGroup(FaceGroup item) {
        if (device == null) {
            return;
        }

        Intent intent = new Intent(mActivity, RenameTargetGroupActivity.class);
        // The rename screen gets the whole group. Its RESULT_OK under code 258 triggers a reload
        // of the list.
        intent.putExtra("bundle_bean", item);
        intent.putExtra("device_id", device.getDeviceId());
        startActivityForResult(intent, 258);
    }

    private void openFaceImages(FaceGroup item) {
        if (device == null) {
            return;
        }

        FaceImageActivity.start(this, item.getName(), device.getDeviceId(),
                device.getDeviceType(), item.getGroupId());
    }

    private void moveFacesToGroup(long groupId) {
        // The loading call gets a larger value than the 30000 used for queries. observeMoveResult
        // dismisses it.
        showLoading(100000, null);
        peopleMgViewModel.moveFaces(faceMoveParams, groupId);
    }

    private void fetchFaceGroups(String deviceId) {
        showLoading(30000, null);
        // observeGroups dismisses this loading, but only for a response that belongs to the
        // current device.
        peopleMgViewModel.queryFaceGroups(deviceId);
    }

    private void fetchDeviceDetail(String deviceId) {
        showLoading(30000, null);
        deviceDetailViewModel.queryDeviceDetail(deviceId, false, true);
    }

    private void fetchDevicePath(String deviceId) {
        deviceDetailViewModel.queryDevicePath(deviceId);
    }

    private void deleteGroup(long groupId) {
        if (device == null) {
            return;
        }
        // No loading is shown here, although onGroupDeleted still calls dismissLoading.
        peopleMgViewModel.deleteFaceGroup(device.getDeviceId(), groupId);
    }

    private void setCurrentDevice(Device device) {
        Device oldDevice = this.device;
        this.device = device;
        devicePathItemView.bindDevice(device);

        // Path and list are cleared when the device becomes null or differs by equals, so groups
        // from the old device are never shown under the new one. The cache is written on every
        // call, including for null.
        if (device == null || !Objects.equals(oldDevice, device)) {
            // 设备变化时清空路径和人员组列表
            devicePathItemView.setPath(Collections.emptyList());
            peopleGroupAdapter.setList(Collections.emptyList());
        }
        saveDeviceCache();
    }

    private void switchDevice(Device device) {
        setCurrentDevice(device);
        if (device != null) {
            showDeviceContent(true);
        } else {
            showEmptyState();
        }
    }

    private boolean isKnownError(ResponseData<?> data) {
        // Covers three cases: the device does not exist, the user lacks permission, or the device
        // is unbound. observeDevice treats these as a reason to forget the device.
        return ErrorUtil.INSTANCE.isDeviceNotExistError(data) || ErrorUtil.INSTANCE.isDeviceNoPermissionError(data)
                || ErrorUtil.INSTANCE.isDeviceUnbindError(data);
    }

    /**
     * 跳过隐藏的人员组，移动模式下也跳过 faceMoveParams 对应的人员组
     */
    private boolean shouldSkipGroup(FaceGroup item) {
        // Example: with parameters whose timestamp is 5, a visible group with groupId 5 is left
        // out of the list, while one with groupId 6 is kept.
        return item.isHidden() || (isMoveMode() && faceMoveParams.getTimestamp() == item.getGroupId());
    }

    private boolean handleMoveResult(ResponseData<FaceMoveResult> data) {
        // getData must be non-null here; both callers only reach this after isDataNull returned
        // false. Zero added faces return false, so the caller falls through to its error handling.
        if (data.getData().getAddSuccessNum() == 0) {
            return false;
        }

        FaceMoveResult result = data.getData();
        if (result.isAllSuccess()) {
            ToastUtils.show(mActivity, R.string.move_success);
        } else {
            // On partial success, e.g. taskNum 10 and addSuccessNum 7, a null deleteSuccessNum
            // selects the text built from 10 and 7. A deleteSuccessNum of 6 selects the text built
            // from 10, 7 and 6.
            String text;
            if (result.getDeleteSuccessNum() == null) {
                text = StringUtils.getString(R.string.task_add_num_and_delete_error, result.getTaskNum(),
                        result.getAddSuccessNum());
            } else {
                text = StringUtils.getString(R.string.task_add_delete_num, result.getTaskNum(),
                        result.getAddSuccessNum(), result.getDeleteSuccessNum());
            }
            ToastUtils.showText(this, text);
        }
        // RESULT_OK and finish follow any success count above zero, partial or full.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    private boolean handleMoveError(ResponseData<FaceMoveResult> data) {
        if (data == null) {
            return false;
        }

        // Only device-side error codes and messages are checked here. Unmatched codes return false
        // so the caller can show its own message.
        String errorCode = data.getDeviceErrorCode();
        String message = data.getDeviceErrorMsg();
        if ("IVS.912323040".equals(errorCode)) {
            ToastUtils.show(this, R.string.credential_id_exist);
            return true;
        } else if (!TextUtils.isEmpty(message) && message.contains("credential number already exists")) {
            if ("IVS.911000031".equals(errorCode)) {
                ToastUtils.show(this, R.string.credential_id_exist);
                return true;
            } else if ("IVS.911000032".equals(errorCode)) {
                ToastUtils.showText(this, StringUtils.format("%s：%s",
                        ResUtils.getString(R.string.batch_ops_interrupt),
                        ResUtils.getString(R.string.credential_id_exist)));
                return true;
            }
        }
        return false;
    }

    private void movePendingGroup() {
        FaceGroup faceGroup = pendingFaceGroup;
        if (faceGroup != null) {
            long groupId = faceGroup.getGroupId();
            // The field is cleared before the move, so a later list reload cannot start the same
            // move again.
            pendingFaceGroup = null;
            moveFacesToGroup(groupId);
        }
    }

    private void observeDevice() {
        deviceDetailViewModel.getDeviceDetail().observe(this, new Observer<ResponseData<DevInfoBeanWrapper>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBeanWrapper> responseData) {
                // All failures dismiss loading and show the empty state. Only the known device
                // errors also clear the device and its cache; other errors keep the device for the
                // next try.
                if (responseData.hasError() || responseData.isDataNull()) {
                    dismissLoading();
                    if (isKnownError(responseData)) {
                        setCurrentDevice(null);
                    }
                    showEmptyState();
                    return;
                }

                Device device = null;
                DevInfoBeanWrapper data = responseData.getData();
                // A shared device yields null, which leads to the empty state. An owned device is
                // converted with the arguments shown.
                if (!data.isShared()) {
                    device = BeanTransformUtil.toDevice(data.getDevInfoBean(), data.getOwnType(), 0, 0);
                }
                switchDevice(device);

                // For an owned device the loading stays up, and the group observer dismisses it.
                // With no device no further fetch follows, so it is dismissed here.
                if (device != null) {
                    fetchDevicePath(device.getDeviceId());
                    fetchFaceGroups(device.getDeviceId());
                } else {
                    dismissLoading();
                }
            }
        });
    }

    private void observeDevicePath() {
        deviceDetailViewModel.getDevicePath().observe(this, new Observer<ResponseData<Pair<String, List<String>>>>() {
            @Override
            public void onChanged(ResponseData<Pair<String, List<String>>> responseData) {
                Pair<String, List<String>> data = responseData.getData();
                // The response is dropped when the device id in the pair differs from the current
                // device, e.g. a path that arrives after the user switched devices. A response
                // with no data is dropped before the error check, so it shows no toast.
                if (data == null || device == null || !TextUtils.equals(data.first, device.getDeviceId())) {
                    return;
                }

                if (responseData.hasError()) {
                    showErrorToastIfNeed(responseData);
                    return;
                }
                devicePathItemView.setPath(data.second);
            }
        });
    }

    private void observeGroups() {
        peopleMgViewModel.getFaceGroupList().observe(this, new Observer<ResponseData<FaceGroupListBean>>() {
            @Override
            public void onChanged(ResponseData<FaceGroupListBean> responseData) {
                FaceGroupListBean bean = responseData.getData();
                // Responses for another device are ignored and leave the loading shown. A null
                // bean, as in a failed response, still passes this check.
                if (device == null || (bean != null && !TextUtils.equals(device.getDeviceId(), bean.getDeviceId()))) {
                    return;
                }

                dismissLoading();
                if (responseData.hasError() || responseData.isDataNull()) {
                    showErrorToastIfNeed(responseData);
                    // The pending move is still attempted after a failed reload, so a newly
                    // created group is not lost.
                    movePendingGroup();
                    return;
                }

                needRefresh = false;
                List<FaceGroup> groupList = new ArrayList<>();
                List<FaceGroup> deviceGroupList = responseData.getData().getGroups();
                for (FaceGroup item : deviceGroupList) {
                    if (shouldSkipGroup(item)) {
                        continue;
                    }
                    // The id is copied from groupId because confirmDeleteGroup passes getId to
                    // deleteGroup.
                    item.setId(item.getGroupId());
                    groupList.add(item);
                }
                peopleGroupAdapter.setList(groupList);
                movePendingGroup();
            }
        });
    }

    private void observeCreateResult() {
        // Despite its name, this method observes the delete results.
        peopleMgViewModel.getDeleteGroupResult().observe(this, new Observer<ResponseData<Long>>() {
            @Override
            public void onChanged(ResponseData<Long> longResponseData) {
                onGroupDeleted(longResponseData);
            }
        });
    }

    private void onGroupDeleted(ResponseData<Long> responseData) {
        dismissLoading();
        if (!responseData.isSuccess()) {
            showErrorToastIfNeed(responseData);
            return;
        }

        Long data = responseData.getData();
        if (data == null) {
            return;
        }

        // The deleted group is located through a FaceGroup that holds only the returned groupId.
        // The bounds check skips both the removal and the success toast when no position is found.
        FaceGroup group = new FaceGroup();
        group.setGroupId(data);
        int index = peopleGroupAdapter.getItemPosition(group);
        // 确认索引有效后再移除
        if (index >= 0 && index < peopleGroupAdapter.getItemCount()) {
            peopleGroupAdapter.removeAt(index);
            ToastUtils.show(mActivity, R.string.delete_success);
        }
    }

    private void observeMoveResult() {
        peopleMgViewModel.getMoveResult().observe(this, new Observer<ResponseData<FaceMoveResult>>() {
            @Override
            public void onChanged(ResponseData<FaceMoveResult> responseData) {
                // Loading is dismissed first, so every outcome below, even an ignored one, clears
                // the spinner.
                dismissLoading();

                Timber.d(responseData.toString());

                if (responseData.isDataNull()) {
                    return;
                }
                // The failure path tries these in order: a partial success counts as success, then
                // the known credential errors, then a specific message for code "IVM.90000010",
                // then a generic toast that falls back to the move-failed text.
                if (!responseData.isSuccess()) {
                    if (handleMoveResult(responseData)) {
                        return;
                    }
                    if (handleMoveError(responseData)) {
                        return;
                    }
                    if (TextUtils.equals(responseData.getErrorCode(), "IVM.90000010")) {
                        ToastUtils.show(mActivity, R.string.target_info_upload_failed);
                    } else {
                        showErrorToast(responseData, ResUtils.getString(R.string.move_fail));
                    }
                    return;
                }

                // A successful response with zero added faces makes handleMoveResult return false,
                // so the screen stays open without a toast.
                handleMoveResult(responseData);
            }
        });
    }
}
