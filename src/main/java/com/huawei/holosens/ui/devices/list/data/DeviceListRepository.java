/*
 * Loads the device list from a local database cache and from the network, and merges both into one
 * ReplaySubject stream. If the device is offline or a cache is requested, a pool thread reads the
 * DeviceDao and emits a summary built by loadDeviceFromDB; if online, it also emits the remote
 * list for a personal or enterprise account. A subscriber can therefore receive up to two
 * emissions in either order, since both sources finish asynchronously. login forwards credentials
 * together with the app version name.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * 设备列表页面的仓库
 */
public enum DeviceListRepository {
    /**
     * The single instance receives its DeviceListDataSource once, when the enum class is
     * initialised.
     */
    INSTANCE(DeviceListDataSource.newInstance());

    /**
     * 顶级设备组织ID
     */
    private static final String TOP_DEV_ORG_ID = "0";
    private final DeviceListDataSource dataSource;

    DeviceListRepository(DeviceListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 登陆
     */
    public Observable<ResponseData<LoginBean>> login(String account, String password) {
        // The installed app version name is sent along with the credentials.
        String version = AppUtils.getVersionName();
        return Api.Imp.login(account, password, version);
    }

    /**
     * 获取设备列表，并通过观察者模式将结果返回
     */
    public Observable<ResponseData<DeviceListBean>> requestEnterpriseDeviceList(Map<String, Object> deviceMap, boolean needCache) {
        // A ReplaySubject buffers every value it receives, so a subscriber that attaches after the
        // database or network result has arrived still gets it.
        ReplaySubject<ResponseData<DeviceListBean>> subject = ReplaySubject.create();
        // Connectivity is checked once, and this one value decides both whether the database task
        // runs and whether the network is called.
        final boolean networkConnected = AppUtils.isNetworkConnected();
        if (!networkConnected || needCache) {
            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DeviceDao deviceDao = AppDatabase.getInstance().getDeviceDao();
                    Timber.i("load device from db - start");
                    // When needCache is true, the database is empty and the network is up, nothing
                    // is emitted here, so only the network result arrives. Offline with an empty
                    // database still emits a list with zero devices. Online with needCache false
                    // never submits this task at all.
                    if (needCache && deviceDao.deviceIsEmpty()) {
                        if (networkConnected) {
                            return;
                        }
                    }
                    ResponseData<DeviceListBean> responseData = loadDeviceFromDB(deviceDao);
                    Timber.i("load device from db - finish, device total: %d", responseData.getData().getDevices().size());
                    subject.onNext(responseData);
                }
            });
        }
        if (networkConnected) {
            Observable<ResponseData<DeviceListBean>> responseDataObservable;
            // user_type 0: personal account
            if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
                responseDataObservable = Api.Imp.requestDeviceList();
            } else {
                String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
                // deviceMap is used only for enterprise accounts, and the query starts at the top
                // organisation id "0".
                responseDataObservable = Api.Imp.requestEnterpriseDeviceList(enterpriseId, TOP_DEV_ORG_ID, deviceMap);
            }
            // Each network result is pushed into the same subject the database task writes to.
            responseDataObservable.subscribe(new Action1<ResponseData<DeviceListBean>>() {
                @Override
                public void call(ResponseData<DeviceListBean> responseData) {
                    subject.onNext(responseData);
                }
            });
        }
        return subject.asObservable();
    }

    /**
     * Builds a response shaped like a network reply from all stored devices, with the code fixed
     * at 1000. Example: stored states "ONLINE", "online" and "OFFLINE" give deviceTotal 3 and
     * onlineTotal 2, because the comparison ignores case.
     */
    private ResponseData<DeviceListBean> loadDeviceFromDB(DeviceDao deviceDao) {
        List<Device> devices = deviceDao.loadAll();
        DeviceListBean deviceListBean = new DeviceListBean();
        deviceListBean.setDevices(devices);
        deviceListBean.setDeviceTotal(devices.size());
        int onlineTotal = 0;
        for (int i = 0; i < devices.size(); i++) {
            if ("ONLINE".equalsIgnoreCase(devices.get(i).getDeviceState())) {
                onlineTotal++;
            }
        }
        deviceListBean.setOnlineTotal(onlineTotal);
        ResponseData<DeviceListBean> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(deviceListBean);
        return responseData;
    }
}
