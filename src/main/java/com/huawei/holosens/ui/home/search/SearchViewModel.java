/*
 * Runs a keyword search over the local app database and publishes the matches through LiveData as
 * one map from category key to result list. Each search call first puts its category keys with
 * null into the shared insertion-ordered map res. Each searchX helper then overwrites its own key
 * with the matches, or with null when nothing matched, and the map is published. When the device
 * table is empty, device search first refills it from the network, so searchFromDB publishes the
 * map again from that callback. Organization matches come in through searchOrganization.
 */
package com.huawei.holosens.ui.home.search;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.data.SearchRepository;
import com.huawei.holosens.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class SearchViewModel extends BaseViewModel implements Serializable {
    /**
     * When null or empty, the two-argument search runs every category; otherwise it must equal one
     * category key, and only that category is filled.
     */
    private String searchType;
    /**
     * Never null; an empty value turns the device-type check off.
     */
    private String filter = "";
    /**
     * 搜索到的设备，组织
     */
    private MutableLiveData<Map<String, List<Object>>> resultMap = new MutableLiveData<>();
    /**
     * One map instance is reused and published by reference on every search path, so observers see
     * later puts; insertion order fixes the category order, and a put to an existing key keeps its
     * place.
     */
    private Map<String, List<Object>> res = new LinkedHashMap<>();
    private SearchRepository searchRepository;
    /**
     * Holds the raw repository response from queryDeviceAndOrg and is unrelated to res.
     */
    private MutableLiveData<ResponseData<DevOrgQuery>> queryDevAndOrgResult = new MutableLiveData<>();

    public SearchViewModel(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    /**
     * Matches on cluster id rather than object identity, so the same cluster loaded by two
     * different queries counts once.
     */
    private boolean containsCluster(List<Cluster> clusterList, Cluster target) {
        for (Cluster cluster : clusterList) {
            if (cluster.getCluster_id().equals(target.getCluster_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取含有匹配消息的群组，并设置匹配消息数
     */
    private List<Cluster> getGroupContent(List<Cluster> groupList, String sqlLike){
        // Clusters with an empty channel list are skipped; for every other cluster, its
        // comma-separated channel ids and reset time are passed to the message query.
        List<Cluster> newClusterList = new ArrayList<>();
        for (Cluster cluster : groupList) {
            if (TextUtils.isEmpty(cluster.getChannel_list())) {
                continue;
            }
            String[] channelList = cluster.getChannel_list().split(",");
            List<Message> messageList = AppDatabase.getInstance().getMessageDao().SearchByList(sqlLike, channelList, cluster.getReset_time());
            if(messageList != null && messageList.size() > 0){
                // Mutates the given cluster, e.g. three matching messages set count to 3, and that
                // cluster is returned.
                cluster.setCount(messageList.size());
                newClusterList.add(cluster);
            }
        }
        return newClusterList;
    }

    private void searchChannel(String sqlLike

    ) {
        if (!TextUtils.isEmpty(sqlLike)) {
            // With no matches the key is left at whatever search put there, normally null.
            List<?> channelList = AppDatabase.getInstance().getChannelDao().SearchChannel(sqlLike);
            if (!channelList.isEmpty()) {
                List<Object> objectList = new ArrayList<>(channelList);
                res.put("\u89c6\u9891\u70b9\u4f4d", objectList);
            }
        }
    }

    private void searchCluster(String sqlLike) {
        if (!TextUtils.isEmpty(sqlLike)) {
            AppDatabase database = AppDatabase.getInstance();
            // Clusters matched on their own fields come first; then every stored cluster is
            // checked for a matching channel and appended unless already present by id.
            List<Cluster> groupList = database.getClusterDao().SearchCluster(sqlLike);
            List<Cluster> channelClusterList = database.getClusterDao().loadAll();
            for (Cluster cluster : channelClusterList) {
                String[] clusterChannelList = cluster.getChannel_list().split(",");
                boolean checkIsIn = database.getClusterDao().checkClusterContainsChannel(Arrays.asList(clusterChannelList), sqlLike);
                if (checkIsIn && !containsCluster(groupList, cluster)) {
                    groupList.add(cluster);
                }
            }

            if (!groupList.isEmpty()) {
                List<Object> objectList = new ArrayList<>(groupList);
                res.put("\u89c6\u9891\u70b9\u4f4d\u7fa4\u7ec4", objectList);
            }
        }
    }

    private void searchDevice(final String sqlLike) {
        // With an empty device table the search runs only after a network refill; user_type 1
        // takes the enterprise request, and any other value takes the personal one.
        final DeviceDao deviceDao = AppDatabase.getInstance().getDeviceDao();
        //本地存储中无设备
        if (deviceDao.deviceIsEmpty()) {
            //如果是企业版
            if(LocalStore.INSTANCE.getInt("user_type")==1){
                Api.Imp.requestEnterpriseDeviceList(LocalStore.INSTANCE.getString("current_enterprirse"),"0", null).subscribe(new Action1<ResponseData<DeviceListBean>>() {
                    @Override
                    public void call(ResponseData<DeviceListBean> responseData) {
                        // The response body is not read here; the local search simply runs once
                        // the request emits.
                        searchFromDB(sqlLike, deviceDao);

                    }
                });
                //如果是个人版
            }else{
                queryPersonalDeviceList(sqlLike, deviceDao);
            }
        }else{
            searchFromDB(sqlLike, deviceDao);
        }
    }

    /**
     * 从数据库获取相关设备数据
     */
    private void searchFromDB(String sqlLike, DeviceDao deviceDao) {
        List<Device> devices = deviceDao.searchDevice(sqlLike);
        // Null and empty results both store null, matching what search put there.
        if (devices != null && devices.size() != 0) {
            List<Object> objects = new ArrayList<>(devices);
            res.put("\u8bbe\u5907", objects);
        } else {
            res.put("\u8bbe\u5907", null);
        }
        // postValue lets this run both from search and from subscription callbacks; on the
        // callback path it publishes the map a second time.
        resultMap.postValue(res);
    }

    public MutableLiveData<ResponseData<DevOrgQuery>> getQueryDevAndOrgResult() {
        return queryDevAndOrgResult;
    }


    public MutableLiveData<Map<String, List<Object>>> getResultMap() {
        return resultMap;
    }


    public void queryDeviceAndOrg(String query) {
       searchRepository.queryDeviceAndOrg(query).subscribe(new Action1<ResponseData<DevOrgQuery>>() {
           @Override
           public void call(ResponseData<DevOrgQuery> devOrgQuery) {
               // LiveData.setValue requires the main thread, so the repository observable must
               // deliver there.
               queryDevAndOrgResult.setValue(devOrgQuery);
           }
       });
    }


    public void queryPersonalDeviceList(final String sqlLike, final DeviceDao deviceDao){
        // Only a response carrying devices rewrites the table and reruns the search.
        searchRepository.queryDeviceList().subscribe(new Action1<ResponseData<AllDeviceBean>>() {
            @Override
            public void call(ResponseData<AllDeviceBean> allDeviceBeanResponseData) {
                updatePersonalDeviceDatabase(allDeviceBeanResponseData.getData(), sqlLike, deviceDao);
            }
        });
    }

    public void search(final String sqlLike) {
        res.put("\u89c6\u9891\u70b9\u4f4d", null);
        res.put("\u89c6\u9891\u70b9\u4f4d\u7fa4\u7ec4", null);
        res.put("\u8bbe\u5907", null);
        if(LocalStore.INSTANCE.getInt("user_type")==1){
            // This key is filled only by searchOrganization, never by the helpers called below.
            res.put("\u7ec4\u7ec7", null);
        }
        res.put("\u6d88\u606f\u5185\u5bb9", null);

        // An empty query publishes the all-null categories without touching the database.
        if (TextUtils.isEmpty(sqlLike)){
            resultMap.setValue(res);
        } else {
            if (TextUtils.isEmpty(searchType)) {
                searchChannel(sqlLike);
                searchDevice(sqlLike);
                searchMessage(sqlLike);
                // Cluster search is skipped in the personal version.
                if(!AppUtils.isPersonalVersion()) {
                    searchCluster(sqlLike);
                }
            } else {
                // A searchType that matches none of these keys publishes the all-null map.
                if (searchType.equals("\u89c6\u9891\u70b9\u4f4d")) {
                    searchChannel(sqlLike);
                } else if (searchType.equals("\u89c6\u9891\u70b9\u4f4d\u7fa4\u7ec4")) {
                    searchCluster(sqlLike);
                } else if (searchType.equals("\u8bbe\u5907")) {
                    searchDevice(sqlLike);
                } else if(searchType.equals("\u6d88\u606f\u5185\u5bb9")){
                    searchMessage(sqlLike);
                }
            }
            // Published synchronously; device results from a network refill arrive later through
            // searchFromDB.
            resultMap.setValue(res);
        }
    }
    /**
     * 更新数据库
     */
    private void updatePersonalDeviceDatabase(AllDeviceBean allDeviceBean,String sqlLike,DeviceDao deviceDao) {
        // A null response, a missing list or an empty list returns without touching the table or
        // the results.
        if(allDeviceBean == null || allDeviceBean.getDeviceList() == null || allDeviceBean.getDeviceList().size() == 0){
            return;
        }
        List<Device> deviceArrayList = new ArrayList<>();
        for (int i = 0; i < allDeviceBean.getDeviceList().size(); i++) {
            DeviceBean deviceBean = allDeviceBean.getDeviceList().get(i);
            // Null entries are skipped; every other bean is converted to one stored device.
            if(deviceBean != null){
                deviceArrayList.add(BeanTransformUtil.transformToHoloDevice(deviceBean));
            }
        }
        // The table is replaced wholesale before the search reruns, so the results reflect only
        // the freshly inserted rows.
        deviceDao.deleteAll();
        deviceDao.insertAll(deviceArrayList);
        searchFromDB(sqlLike,deviceDao);
    }

    /**
     * 搜索消息内容
     */
    public void searchMessage(String sqlLike) {
        // The result lists channels from getChannels first, then clusters that hold matching
        // messages; an empty query leaves the key untouched.
        List<Object> objects = new ArrayList<>();
        if (!TextUtils.isEmpty(sqlLike)) {
            AppDatabase database = AppDatabase.getInstance();
            List<?> channelList = database.getChannelDao().getChannels(sqlLike);
            List<Cluster> channelClusterList = database.getClusterDao().loadAll();
            if (!channelList.isEmpty()) {
                objects.addAll(new ArrayList<Object>(channelList));
            }
            if (!channelClusterList.isEmpty()) {
                // getGroupContent sets each kept cluster's match count as it filters.
                objects.addAll(new ArrayList<Object>(getGroupContent(channelClusterList, sqlLike)));
            }
            if (objects.size() == 0) {
                res.put("\u6d88\u606f\u5185\u5bb9", null);
            } else {
                res.put("\u6d88\u606f\u5185\u5bb9", objects);
            }
        }
    }

    public void searchOrganization(List<Object> organizationBeen) {
        if (organizationBeen != null
                && organizationBeen.size() != 0) {
            // Stores the list as given, without copying it.
            res.put("\u7ec4\u7ec7", organizationBeen);
        } else {
            res.put("\u7ec4\u7ec7", null);
        }
        // The whole map is posted again, so the other categories go out with the organization
        // result.
        resultMap.postValue(res);
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * Device type the all-devices search keeps, e.g. "IPC"; empty keeps every type.
     */
    public void setFilter(String filter) {
        // Null is stored as empty, so the check in search never sees null.
        this.filter = filter == null ? "" : filter;
    }

    public MutableLiveData<Map<String, List<Object>>> getSearchResult() {
        // Returns the same LiveData instance as getResultMap.
        return resultMap;
    }

    /**
     * All-devices search over the current user's local tables: video spots and, unless only
     * cameras are searched, devices of the filtered type. An empty query publishes the empty
     * categories at once.
     */
    public void search(final String sqlLike, String userId, boolean isCamera) {
        // Cleared first so keys from the other overload do not remain; with isCamera only the
        // channel category key is kept.
        res.clear();
        res.put("\u89c6\u9891\u70b9\u4f4d", null);
        if (!isCamera) {
            res.put("\u8bbe\u5907", null);
        }
        if (!TextUtils.isEmpty(sqlLike)) {
            searchChannel(sqlLike);
            if (!isCamera) {
                // Unlike searchDevice, this reads only the local table and never triggers a
                // network refill.
                List<Device> devices = AppDatabase.getInstance().getDeviceDao().searchDevice(sqlLike);
                List<Object> objects = new ArrayList<>();
                if (devices != null) {
                    for (Device device : devices) {
                        // With an empty filter every device is kept; otherwise the type must match
                        // exactly, e.g. filter "IPC" keeps an IPC device and drops every other
                        // type.
                        if (TextUtils.isEmpty(filter) || filter.equals(device.getDeviceType())) {
                            objects.add(device);
                        }
                    }
                }
                // An empty filtered list becomes null, as in the other categories.
                res.put("\u8bbe\u5907", objects.isEmpty() ? null : objects);
            }
        }
        resultMap.setValue(res);
    }
}
