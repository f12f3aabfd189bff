/*
 * Loads the user's devices, keeps only the kinds that can be picked, and publishes keyword search
 * results as LiveData for the device picker. loadDevices queries the repository and, on code 1000,
 * runs filterDevices and stores the result in allDevices. It then calls searchDevices(""), which
 * goes through excludeSelected and fills filteredDevices. searchDevices refills the one shared
 * filteredList each time and leaves out the device whose id equals selectedId. excludeIvs and
 * selectedId therefore have to be set before loading or searching for them to take effect.
 * fetchTargetsAuth and saveTargetsAuth pass straight through to the repository.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

import timber.log.Timber;

/**
 * 个人-调频:选择设备使用
 *
 */
public class SelectDeviceViewModel extends BaseViewModel {
    public final FrequencyRepository repository;
    public MutableLiveData<List<DeviceBean>> allDevices = new MutableLiveData<>();
    public MutableLiveData<List<DeviceBean>> filteredDevices = new MutableLiveData<>();
    /**
     * A single list instance that is cleared and refilled on every search and posted each time, so
     * observers always receive the same object reference.
     */
    public final List<DeviceBean> filteredList = new ArrayList<>();
    public MutableLiveData<ResponseData<DevOrgQuery>> orgQueryResult = new MutableLiveData<>();
    /**
     * Starts as "" so the equals calls during searching never meet null; any device whose id
     * equals it is left out of the results.
     */
    public String selectedId;
    public boolean excludeIvs = false;

    public SelectDeviceViewModel(FrequencyRepository repository) {
        this.repository = repository;
        selectedId = "";
    }

    public static List<DeviceBean> accessFilterDevices(SelectDeviceViewModel model, ResponseData<AllDeviceBean> result,
            String keyword) {
        return model.filterDevices(result, keyword);
    }

    public static MutableLiveData<List<DeviceBean>> accessAllDevices(SelectDeviceViewModel model) {
        return model.allDevices;
    }

    public static MutableLiveData<ResponseData<DevOrgQuery>> accessOrgQueryResult(SelectDeviceViewModel model) {
        return model.orgQueryResult;
    }

    /**
     * Keeps devices from the response in order, and requires getData() to be non-null. Shared
     * devices, IVS devices while excludeIvs is set, and IPC-E models are skipped. An IPC is kept
     * only when keyword is empty or hasIntelligent(keyword) is true, NVR and DVR devices are
     * always kept, and any other type is dropped. A null or empty device list gives an empty
     * result.
     */
    public final List<DeviceBean> filterDevices(ResponseData<AllDeviceBean> result, String keyword) {
        List<DeviceBean> deviceList = new ArrayList<>();
        if (result.getData().getDeviceList() != null && result.getData().getDeviceList().size() > 0) {
            for (DeviceBean device : result.getData().getDeviceList()) {
                if (device.isSharedDevice()) {
                    continue;
                }

                // 如果不允许包含IVS设备，则直接跳过
                if (excludeIvs && DeviceType.isIvs(device.getDeviceType())) {
                    continue;
                }

                // 跳过IPC-E型号设备
                if (DeviceType.isIpcE(device.getModel())) {
                    continue;
                }

                if (DeviceType.isIpc(device.getDeviceType())) {
                    if (!TextUtils.isEmpty(keyword) && !device.hasIntelligent(keyword)) {
                        continue;
                    }
                    deviceList.add(device);
                } else if (DeviceType.isNvr(device.getDeviceType()) || DeviceType.isDvr(device.getDeviceType())) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    /**
     * Appends every loaded device except the selected one to filteredList without clearing it
     * first. It relies on searchDevices having emptied the list, and it publishes the list even
     * when nothing was loaded.
     */
    public final void excludeSelected() {
        List<DeviceBean> totalDevices = allDevices.getValue();
        if (!ArrayUtil.isEmpty(totalDevices)) {
            for (int i = 0; i < totalDevices.size(); i++) {
                if (!selectedId.equals(totalDevices.get(i).getDeviceId())) {
                    filteredList.add(totalDevices.get(i));
                }
            }
        }
        filteredDevices.setValue(filteredList);
    }

    public MutableLiveData<List<DeviceBean>> getFilteredDevices() {
        return filteredDevices;
    }

    public Observable<ResponseData<GetTargetsAuthVo>> fetchTargetsAuth(String deviceId, String channelId) {
        return repository.getTargetIdentifyProtocol(deviceId, channelId);
    }

    /**
     * Responses with any code other than 1000 leave allDevices and filteredDevices unchanged.
     * Errors are handled by CatchErrorSubscriber.
     */
    public void loadDevices(BaseRequestParam params, final String keyword) {
        repository.queryAllDevice(params).subscribe(new CatchErrorSubscriber<ResponseData<AllDeviceBean>>() {
            @Override
            public void onNext(ResponseData<AllDeviceBean> allDeviceBeanResponseData) {
                if (allDeviceBeanResponseData.getCode() == 1000) {
                    List<DeviceBean> devices = filterDevices(allDeviceBeanResponseData, keyword);
                    allDevices.setValue(devices);
                    // 空关键字显示全部设备
                    searchDevices("");
                }
            }
        });
    }

    /**
     * keyword must not be null, because equals is called on it. Matching is a case-insensitive
     * substring test on the name first and then on the device id. For example, "Cam" becomes "cam"
     * and matches a device named "Lobby CAM01", or a device named "Door" whose id is "cam-9".
     * Device names must be non-null for this comparison.
     */
    public void searchDevices(String keyword) {
        if (!filteredList.isEmpty()) {
            filteredList.clear();
        }

        // Before any load has finished, an empty list is published so observers still get a value.
        if (allDevices == null || allDevices.getValue() == null) {
            filteredDevices.setValue(filteredList);
            return;
        }

        if (keyword.equals("")) {
            excludeSelected();
            return;
        }

        keyword = keyword.toLowerCase(Locale.ROOT);
        for (int i = 0; i < allDevices.getValue().size(); i++) {
            if (selectedId.equals(allDevices.getValue().get(i).getDeviceId())) {
                Timber.d("Selected already, no need to show.");
                continue;
            }

            if (allDevices.getValue().get(i).getDeviceName().toLowerCase(Locale.ROOT).contains(keyword)) {
                filteredList.add(allDevices.getValue().get(i));
            } else if (allDevices.getValue().get(i).getDeviceId().toLowerCase(Locale.ROOT).contains(keyword)) {
                filteredList.add(allDevices.getValue().get(i));
            } else {
                Timber.d("Unexpected search type");
            }
        }
        filteredDevices.setValue(filteredList);
    }

    /**
     * Read only inside filterDevices, so a change takes effect on the next loadDevices call.
     */
    public void setExcludeIvs(boolean excludeIvs) {
        this.excludeIvs = excludeIvs;
    }

    public Observable<ResponseData<SetTargetsAuthRet>> saveTargetsAuth(String deviceId, String state, List<String> channelIds) {
        return repository.setTargetIdentifyProtocol(deviceId, state, channelIds);
    }

    /**
     * 组织查询结果的订阅者，将结果写入 ViewModel
     */
    static class OrgQueryResultSubscriber extends CatchErrorSubscriber<ResponseData<DevOrgQuery>> {
        public SelectDeviceViewModel viewModel;

        @Override
        public void onNext(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
            SelectDeviceViewModel.accessOrgQueryResult(viewModel).setValue(devOrgQueryResponseData);
        }
    }
}
