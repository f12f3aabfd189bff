/*
 * Loads device lists through DeviceListRepository.requestEnterpriseDeviceList and publishes each
 * response, whole, into LiveData for the UI. requestDeviceList and requestFilteredDeviceList both
 * post into mDeviceList, so an observer of getDeviceList cannot tell which call produced a value.
 * requestSpecifiedDeviceList posts into its own specifiedDeviceList and always passes false for
 * shouldRefresh. Values are posted with postValue, which may run on any thread; when several
 * values are posted before the main thread runs, observers see only the last.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.DeviceListRepository;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class DeviceListViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<DeviceListBean>> mDeviceList;

    private final MutableLiveData<ResponseData<DeviceListBean>> specifiedDeviceList;

    private final DeviceListRepository mRepo;

    public DeviceListViewModel(DeviceListRepository repo) {
        mDeviceList = new MutableLiveData<>();
        specifiedDeviceList = new MutableLiveData<>();

        mRepo = repo;
    }

    /**
     * Exposed read-only as LiveData, whereas getSpecifiedDeviceList hands out the mutable holder
     * itself.
     */
    public LiveData<ResponseData<DeviceListBean>> getDeviceList() {
        return mDeviceList;
    }

    public MutableLiveData<ResponseData<DeviceListBean>> getSpecifiedDeviceList() {
        return specifiedDeviceList;
    }

    public void requestDeviceList(Map<String, Object> args, boolean shouldRefresh) {
        mRepo
                .requestEnterpriseDeviceList(args, shouldRefresh)
                .subscribe(
                        new Action1<ResponseData<DeviceListBean>>() {
                            @Override
                            public void call(ResponseData<DeviceListBean> inRet) {
                                mDeviceList.postValue(inRet);
                            }
                        });
    }

    public void requestFilteredDeviceList(Map<String, Object> args, boolean shouldRefresh) {
        mRepo
                .requestEnterpriseDeviceList(args, shouldRefresh)
                .flatMap(new Func1<ResponseData<DeviceListBean>, Observable<ResponseData<DeviceListBean>>>() {
                    @Override
                    public Observable<ResponseData<DeviceListBean>> call(ResponseData<DeviceListBean> deviceListBeanRsp) {
                        // The filter runs only when the response, its data and its device list are
                        // all non-null; otherwise the response passes through unchanged, null
                        // included.
                        if (deviceListBeanRsp != null && deviceListBeanRsp.isDataNotNull()
                                && deviceListBeanRsp.getData().getDevices() != null) {
                            List<Device> mDevices = new ArrayList<>();
                            for (Device device : deviceListBeanRsp.getData().getDevices()) {
                                // Only devices whose ownType equals 1 are kept; for example, owner
                                // types 1, 2, 1 leave two devices.
                                if (device.getOwnType() == 1) {
                                    mDevices.add(device);
                                }
                            }
                            // The filtered list replaces the device list inside the same response
                            // object, not in a copy.
                            deviceListBeanRsp.getData().setDevices(mDevices);
                        }
                        return Observable.just(deviceListBeanRsp);
                    }
                })
                .subscribe(
                        new Action1<ResponseData<DeviceListBean>>() {
                            @Override
                            public void call(ResponseData<DeviceListBean> inRet) {
                                // The value is posted before the null checks, so a null or empty
                                // response still reaches observers; the loop after that only logs
                                // each kept device's name and owner type at error level.
                                mDeviceList.postValue(inRet);
                                if (inRet == null || !inRet.isDataNotNull() || inRet.getData().getDevices() == null) {
                                    return;
                                }
                                for (Device device : inRet.getData().getDevices()) {
                                    Timber.e(" name is " + device.getDeviceName() + "   " + device.getOwnType());
                                }
                            }
                        });
    }

    public void requestSpecifiedDeviceList(Map<String, Object> args) {
        mRepo
                .requestEnterpriseDeviceList(args, false)
                .subscribe(
                        new Action1<ResponseData<DeviceListBean>>() {
                            @Override
                            public void call(ResponseData<DeviceListBean> inRet) {
                                specifiedDeviceList.postValue(inRet);
                            }
                        });
    }
}
