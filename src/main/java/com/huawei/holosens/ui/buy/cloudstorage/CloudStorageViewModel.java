/*
 * Backs the cloud-storage buy screens with LiveData fed from two sources. Network calls through
 * ApiForCloudStorage set loadingLiveData to true, then reset it in the subscriber's onNext before
 * publishing the response. Channel data comes from the AppDatabase channel DAO. Some reads run on
 * the calling thread with setValue, and others run on ThreadPoolManager with postValue.
 * channelComparator sorts by storage tier: expired first, then not granted, then granted, with
 * ties broken by add time. loadCloudStorageChannels and searchChannels both use it. isPurchasable
 * is a standalone static rule over a channel's resource packages.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForCloudStorage;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.base.UnImplementException;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CSPackageSummaryBean;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProductList;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import timber.log.Timber;

public class CloudStorageViewModel extends BaseViewModel {
    /**
     * The public fields and their getters hand out the same LiveData objects. Values set with
     * setValue must be set on the main thread; values from pool threads arrive through postValue.
     */
    public MutableLiveData<ResponseData<CloudStorageProductList>> productListLiveData = new MutableLiveData<>();
    public MutableLiveData<CSPackageSummaryBean> packageSummaryLiveData = new MutableLiveData<>();
    public MutableLiveData<ArrayList<Channel>> channelsLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AddDeviceBean>> addDeviceLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Channel>> groupChannelsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Channel>> channelListLiveData = new MutableLiveData<>();

    public MutableLiveData<ResponseData<CloudStorageProductList>> getProductList() {
        return productListLiveData;
    }

    public MutableLiveData<List<Channel>> getGroupChannels() {
        return groupChannelsLiveData;
    }

    public LiveData<ResponseData<AddDeviceBean>> getAddDeviceResult() {
        return addDeviceLiveData;
    }

    public LiveData<CSPackageSummaryBean> getPackageSummary() {
        return packageSummaryLiveData;
    }

    /**
     * Builds a request with real_name set to true and headers from the stored token, then returns
     * the Observable unsubscribed, so the caller decides when the call runs.
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("real_name", true);
        baseRequestParam.putAll(body);
        baseRequestParam.putAllHeader(HeaderUtil.getHeaders(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getAccountInfo(baseRequestParam, LocalStore.INSTANCE.getString("user_id"));
    }

    public LiveData<ArrayList<Channel>> getChannels() {
        return channelsLiveData;
    }

    public void addDeviceToCloudStorage(String deviceId, String channelId) {
        loadingLiveData.setValue(true);
        ApiForCloudStorage.INSTANCE.addDevice(deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<AddDeviceBean>>() {
                    @Override
                    public void onNext(ResponseData<AddDeviceBean> data) {
                        loadingLiveData.setValue(false);
                        // The local channel row is updated only for a successful response that
                        // carries data. addDeviceLiveData still receives every response, including
                        // failed or null ones, so observers must check success themselves.
                        if (null != data && data.isSuccess() && data.getData() != null) {
                            updateChannelResources(deviceId, channelId,data.getData().getResources());
                        }
                        addDeviceLiveData.setValue(data);
                    }
                });
    }

    /**
     * Derives a channel's resource state from its packages by scanning in list order; the first
     * decisive item wins. EXPIRED gives EXPIRED, and OPEN or STOP both give OPEN. If the last item
     * is reached with neither, the result is CLOSE. Example: [OPEN, EXPIRED] gives OPEN, and
     * [CLOSE, STOP] gives OPEN.
     */
    public final void updateChannelResources(String deviceId, String channelId, ArrayList<ResourcesBean> resourcesBeans) {
        ChannelDao channelDao = AppDatabase.getInstance().channelDao();
        Channel channel = channelDao.loadByDeviceAndChannelId(deviceId,channelId);

        // There is nothing to write when the channel has no local row or no state object.
        if (null == channel || null == channel.getCloudStorageState()) {
            return;
        }

        CloudStorageState state = channel.getCloudStorageState();

        if (ArrayUtil.isEmpty(resourcesBeans)){
            state.setResourceState("CLOSE");
            return;
        } else {
            for (int i=0;i < resourcesBeans.size(); i++){
                ResourcesBean resourcesBean = resourcesBeans.get(i);
                if ("EXPIRED".equals(resourcesBean.getResourceState())){
                    state.setResourceState("EXPIRED");
                    break;
                } else if ("OPEN".equals(resourcesBean.getResourceState())
                        || "STOP".equals(resourcesBean.getResourceState()) ){
                    state.setResourceState("OPEN");
                    break;
                } else if (i == resourcesBeans.size() - 1){
                    state.setResourceState("CLOSE");
                }
            }
        }

        // Writes the channel row back so that later DAO reads and observers see the derived state.
        channelDao.update(channel);
    }

    /**
     * Runs the DAO query on the calling thread. It drops shared channels, sorts with
     * channelComparator, and publishes tier counts over all remaining channels, then at most the
     * first 10 channels.
     */
    public void loadCloudStorageChannels(){
        List<Channel> channels = AppDatabase.getInstance().channelDao().loadAll();
        // In both empty cases only an empty channel list is published, and packageSummaryLiveData
        // keeps its previous value.
        if(ArrayUtil.isEmpty(channels)) {
            channelsLiveData.setValue(new ArrayList<>());
            return;
        }

        List<Channel> channelList = new ArrayList<>();
        for (Channel channel : channels){
            if(channel.isSharedChannel()){
                continue;
            }
            channelList.add(channel);
        }
        if(ArrayUtil.isEmpty(channelList)) {
            channelsLiveData.setValue(new ArrayList<>());
            return;
        }

        Collections.sort(channelList, channelComparator);

        int expiredCount = 0;
        int neverOpenedCount = 0;
        int openCount = 0;
        // The three counters are incremented independently, one check per predicate, so a channel
        // matching several predicates counts in each.
        for(Channel channel : channelList){
            if(channel.isCloudStorageExpired()){
                expiredCount ++;
            }

            if(channel.isCloudStorageNotGranted()){
                neverOpenedCount ++;
            }

            if(channel.isCloudStorageGranted()){
                openCount ++;
            }
        }

        packageSummaryLiveData.setValue(CSPackageSummaryBean.of(expiredCount,neverOpenedCount,openCount));

        StringBuilder log = new StringBuilder("");
        for(Channel channel : channelList){
            log.append(channel.getCloudStorageState() == null ? "null" : channel.getCloudStorageState().getResourceState()).append(" > ");
        }
        Timber.d(log.toString());

        // The cap is applied after counting, so the summary still covers every channel. subList
        // returns a view, so it is copied into a new ArrayList before publishing.
        if (channelList.size() > 10){
            channelList = channelList.subList(0, 10);
        }
        channelsLiveData.setValue(new ArrayList<>(channelList));
    }

    /**
     * This method always throws, whatever the activity.
     */
    public void checkOwnedPurchase(Activity activity) {
        throw new UnImplementException("enterprise app not implement checkOwnedPurchase.");
    }

    public LiveData<Boolean> getLoading() {
        return loadingLiveData;
    }

    public void loadProductList(String productType) {
        loadingLiveData.setValue(true);
        ApiForCloudStorage.INSTANCE.getCloudStorageProducts(productType)
                .subscribe(new CatchErrorSubscriber<ResponseData<CloudStorageProductList>>() {
                    @Override
                    public void onNext(ResponseData<CloudStorageProductList> data) {
                        loadingLiveData.setValue(false);
                        // The product list is delivered with postValue, so observers see it on the
                        // main thread in a later frame than the loading flag change.
                        productListLiveData.postValue(data);
                    }
                });
    }

    public void loadGroupChannels(String groupId){
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The group query runs on a pool thread, which is why the result goes out through
                // postValue rather than setValue.
                List<Channel> channels = AppDatabase.getInstance().channelDao().queryGroupChannels(groupId);
                groupChannelsLiveData.postValue(channels);
            }
        });
    }

    /**
     * Rules in order: an empty or missing list is purchasable. Any subscription-type package that
     * is in use or waiting to take effect blocks purchase at once. Otherwise, open and waiting
     * packages are counted, and purchase is allowed only while that count is below 5. Example: 4
     * open gives 4 and true; 4 open plus 1 waiting gives 5 and false.
     */
    public static boolean isPurchasable(ArrayList<ResourcesBean> resourcesBeans) {
        if(ArrayUtil.isEmpty(resourcesBeans)){
            return true;
        }

        int OpeningPackage = 0;
        for(ResourcesBean resourcesBean : resourcesBeans){
            /*
                1.包月包的上一个资源包生效或者正在使用中时，不允许购买
             */
            if(resourcesBean.isSubscriptionTypeProduct() && (resourcesBean.isInUse() || resourcesBean.isWaitEffect())){
                return false;
            }

            /*
                2.一个通道加入包时需要检查当前已购买云存储的资源包信息
                    - 最多可同时兼容5个实例
                    - 在等待生效的包也算进去
             */
            if(resourcesBean.isOpen() || resourcesBean.isWaitEffect()){
                OpeningPackage ++;
            }
        }

        return OpeningPackage < 5;
    }

    /**
     * Null channels sort last, then channels with a null state. The rest are ordered expired, then
     * not granted, then granted, then any other. Example: an expired channel added at a later time
     * still sorts before a granted channel added earlier.
     */
    public final Comparator<Channel> channelComparator = new Comparator<Channel>() {
        @Override
        public int compare(Channel ch1, Channel ch2) {
            if (ch1 == null && ch2 == null) return 0;
            if (ch1 == null) return 1;
            if (ch2 == null) return -1;

            CloudStorageState cso1 = ch1.getCloudStorageState();
            CloudStorageState cso2 = ch2.getCloudStorageState();

            if (cso1 == null && cso2 == null) return 0;
            if (cso1 == null) return 1;
            if (cso2 == null) return -1;

            return compareByExpiredState(cso1, cso2, ch1, ch2);
        }

        public final int compareByExpiredState(CloudStorageState cso1, CloudStorageState cso2, Channel ch1, Channel ch2) {
            // Each tier stage falls back to add time only when both channels share the flag; a
            // mixed pair is decided by the flag alone, which gives the tiers their precedence.
            if (cso1.isCloudStorageExpired() && cso2.isCloudStorageExpired()) {
                return compareByAddTime(ch1, ch2);
            }
            if (cso1.isCloudStorageExpired() && !cso2.isCloudStorageExpired()) return -1;
            if (!cso1.isCloudStorageExpired() && cso2.isCloudStorageExpired()) return 1;

            return compareByNotGrantedState(cso1, cso2, ch1, ch2);
        }

        public final int compareByNotGrantedState(CloudStorageState cso1,CloudStorageState cso2,Channel ch1, Channel ch2) {
            if (cso1.isCloudStorageNotGranted() && cso2.isCloudStorageNotGranted()) {
                return compareByAddTime(ch1, ch2);
            }
            if (cso1.isCloudStorageNotGranted() && !cso2.isCloudStorageNotGranted()) return -1;
            if (!cso1.isCloudStorageNotGranted() && cso2.isCloudStorageNotGranted()) return 1;

            return compareByGrantedState(cso1, cso2, ch1, ch2);
        }

        public final int compareByGrantedState(CloudStorageState cso1,CloudStorageState cso2,Channel ch1, Channel ch2) {
            if (cso1.isCloudStorageGranted() && cso2.isCloudStorageGranted()) {
                return compareByAddTime(ch1, ch2);
            }
            if (cso1.isCloudStorageGranted() && !cso2.isCloudStorageGranted()) return -1;
            if (!cso1.isCloudStorageGranted() && cso2.isCloudStorageGranted()) return 1;

            return compareByAddTime(ch1, ch2);
        }

        public final int compareByAddTime(Channel ch1, Channel ch2) {
            if (ch1 == null && ch2 == null) return 0;
            if (ch1 == null) return 1;
            if (ch2 == null) return -1;

            String time1 = ch1.getChannelAddTime();
            String time2 = ch2.getChannelAddTime();
            // Channels with an empty add time sort after those that have one, and two empty times
            // compare equal.
            if (TextUtils.isEmpty(time1) && TextUtils.isEmpty(time2)) return 0;
            if (TextUtils.isEmpty(time1)) return 1;
            if (TextUtils.isEmpty(time2)) return -1;

            // Add times are compared as strings, so the order is lexical.
            return time1.compareTo(time2);
        }
    };

    public LiveData<List<Channel>> getChannelList() {
        return channelListLiveData;
    }

    /**
     * The account's own channels (shared ones left out) whose name or device name holds keyword,
     * read on the thread pool.
     */
    public void searchChannels(String keyword) {
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<Channel> result = new ArrayList<>();
                List<Channel> channels = AppDatabase.getInstance().channelDao().loadAll();
                // A null channel list leaves the result empty, and an empty list is still posted.
                // Unlike loadCloudStorageChannels, the result is not capped at 10.
                if (channels != null) {
                    for (Channel channel : channels) {
                        if (channel.isSharedChannel()) {
                            continue;
                        }
                        if (contains(channel.getChannelName(), keyword) || contains(channel.getParentDeviceName(), keyword)) {
                            result.add(channel);
                        }
                    }
                }
                Collections.sort(result, channelComparator);
                channelListLiveData.postValue(result);
            }
        });
    }

    /**
     * The match ignores case using Locale.ROOT lowercasing. A null text never matches, and an
     * empty keyword matches any non-null text.
     */
    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(java.util.Locale.ROOT).contains(keyword.toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * The reserved information for the in-app purchase requests when HMS Core is missing: the
     * server's reserved information (a JSON object, or empty) with the Huawei ID access token
     * added, so the purchase service can tell who pays.
     */
    public static String buildReservedInfo(String reservedInformation, String accessToken) {
        try {
            // A null or empty input starts from a new empty JSON object, so the output always
            // carries at least the accessToken key.
            JSONObject json = TextUtils.isEmpty(reservedInformation) ? new JSONObject() : new JSONObject(reservedInformation);
            json.put("accessToken", accessToken);
            return json.toString();
        } catch (JSONException e) {
            // If the input is not valid JSON, the error is logged and the input is returned
            // unchanged, without the token.
            Timber.e(e);
            return reservedInformation;
        }
    }
}
