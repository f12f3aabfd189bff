/*
 * Holds the channel selection for the heat-map and line-statistics screens and turns cached or
 * newly picked channels into (channel, status) pairs for the activity. loadCache reads a stored
 * selection, then for each channel fetches its info, collects tips for deleted, unassigned, failed
 * or offline channels, and asks the repository for a status. A shared countdown, channelCount,
 * decides when every request has answered so the results can be published. onChannelsSelected does
 * the same for channels returned from the selection screen, but without the deletion checks.
 * Results are stored by their original index in channelResults and published in index order.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.linestatistics.data.LineStatisticsCacheBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class HeatMapLineStatisticsViewModel extends BaseViewModel {

    public final LineStatisticsRepository repository;

    /**
     * Defaults to 2 until the activity calls setApplicationType; it picks the cache read by
     * loadCache and the crowd type sent with status requests.
     */
    @Application.Type
    public int applicationType = 2;

    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * Number of channel requests still outstanding; each reply decrements it, and results are
     * published only when it reaches zero.
     */
    public int channelCount;
    public final List<CharSequence> tipMessages = new ArrayList<>();
    public final MutableLiveData<List<CharSequence>> tipMessagesLiveData = new MutableLiveData<>();

    public final MutableLiveData<Integer> dateTypeLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Pair<Channel, Integer>>> selectedChannelsLiveData = new MutableLiveData<>();
    /**
     * Keyed by each channel's position in the original list, so replies that arrive out of order
     * are still published in list order.
     */
    public final HashMap<Integer, Pair<Channel, Integer>> channelResults = new HashMap<>();

    public final MutableLiveData<String> toastLiveData = new MutableLiveData<>();

    public HeatMapLineStatisticsViewModel(LineStatisticsRepository repository) {
        this.repository = repository;
    }

    public void setApplicationType(@Application.Type int applicationType) {
        this.applicationType = applicationType;
    }

    public void loadCache() {
        LineStatisticsCacheBean cacheBean;
        if (Application.isHeatMap(applicationType)) {
            cacheBean = readDeviceCache();
        } else {
            cacheBean = readSmartCache();
        }

        // With no cache, the selection is empty and the date type is 1, the tab the pager opens
        // on.
        if (cacheBean == null) {
            selectedChannelsLiveData.postValue(new ArrayList<>());
            dateTypeLiveData.postValue(1);
            return;
        }

        dateTypeLiveData.postValue(cacheBean.getDateType());

        if (ArrayUtil.isEmpty(cacheBean.getChannels())) {
            selectedChannelsLiveData.postValue(new ArrayList<>());
            return;
        }

        loadingLiveData.postValue(true);

        // Clears any earlier load's state. channelCount is set before the loop, so a reply that
        // arrives early can't bring it to zero too soon.
        tipMessages.clear();
        channelResults.clear();
        channelCount = cacheBean.getChannels().size();
        for (int i = 0; i < cacheBean.getChannels().size(); i++) {
            Channel channel = cacheBean.getChannels().get(i);
            loadChannel(channel, i);
        }
    }

    /**
     * Returns null when nothing is stored, when an old-format value does not split into exactly
     * two ids, or when the channel is not in the local database.
     */
    public final LineStatisticsCacheBean readDeviceCache() {
        String lineStatisticsCache;
        if (AppUtils.isEnterprise()) {
            lineStatisticsCache = LocalStore.INSTANCE.getEnterpriseString("heat_map_device");
            if (TextUtils.isEmpty(lineStatisticsCache)) {
                // Fall back to the shared cache once, then clear it
                lineStatisticsCache = LocalStore.INSTANCE.getString("heat_map_device");
                LocalStore.INSTANCE.putString("heat_map_device", "");
            }
        } else {
            lineStatisticsCache = LocalStore.INSTANCE.getString("heat_map_device");
        }

        if (TextUtils.isEmpty(lineStatisticsCache)) {
            return null;
        }

        // A value that contains mDateType is parsed as the JSON bean format.
        if (lineStatisticsCache.contains("mDateType")) {
            return JsonUtil.fromJson(lineStatisticsCache, LineStatisticsCacheBean.class);
        }

        // Older cache format: "<parentDeviceId>/<channelId>"
        String[] ids = lineStatisticsCache.split("/");
        // E.g. 'dev1/ch2' gives two ids and is looked up, while 'dev1' or 'a/b/c' returns null.
        if (ids.length != 2) {
            return null;
        }
        AppDatabase appDatabase = AppDatabase.getInstance();
        Channel channel = appDatabase.channelDao().loadByDeviceAndChannelId(ids[0], ids[1]);
        if (channel == null) {
            return null;
        }

        LineStatisticsCacheBean cacheBean = new LineStatisticsCacheBean();
        cacheBean.setChannels(Collections.singletonList(channel));
        // Old-format values carry no date type, so the default tab 1 is used.
        cacheBean.setDateType(1);
        return cacheBean;
    }

    public final LineStatisticsCacheBean readSmartCache() {
        String lineStatisticsCache;
        if (AppUtils.isEnterprise()) {
            lineStatisticsCache = LocalStore.INSTANCE.getEnterpriseString("smart_cache_line_statistics");
            if (TextUtils.isEmpty(lineStatisticsCache)) {
                // Fall back to the shared cache once, then clear it
                lineStatisticsCache = LocalStore.INSTANCE.getString("smart_cache_line_statistics");
                LocalStore.INSTANCE.putString("smart_cache_line_statistics", "");
            }
        } else {
            lineStatisticsCache = LocalStore.INSTANCE.getString("smart_cache_line_statistics");
        }

        // There is no plain-string format here; a single channel field is moved into the channels
        // list so callers only deal with the list.
        LineStatisticsCacheBean cacheBean = JsonUtil.fromJson(lineStatisticsCache, LineStatisticsCacheBean.class);
        if (cacheBean == null) {
            return null;
        }

        if (cacheBean.getChannel() != null) {
            cacheBean.setChannels(Collections.singletonList(cacheBean.getChannel()));
            cacheBean.setChannel(null);
        }

        return cacheBean;
    }

    public final void loadChannel(Channel channel, int index) {
        // A null cache entry still counts toward channelCount, so it is counted down and
        // completion is re-checked; otherwise the load would never finish.
        if (channel == null) {
            channelCount--;
            onAllChannelsLoaded();
            return;
        }

        // Fetches live channel info, then resolveChannelInfo maps it to a status or to null; a
        // null status leaves no entry for this index but still counts down.
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(ResponseData<HoloChannelInfo> response) {
                        return resolveChannelInfo(response, channel);
                    }
                })
                .subscribe(new CatchErrorSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer status) {
                        if (status != null) {
                            channelResults.put(index, new Pair<>(channel, status));
                        }
                        channelCount--;

                        onAllChannelsLoaded();
                    }
                });
    }

    public final void onAllChannelsLoaded() {
        // Returns until the last request has answered; if no channel produced a result, an
        // all-deleted tip is added.
        if (channelCount > 0) {
            return;
        }

        if (ArrayUtil.isMapEmpty(channelResults)) {
            tipMessages.add(ResUtils.getString(R.string.line_statistics_channel_all_deleted_tip));
        }

        if (tipMessages.size() > 0) {
            tipMessagesLiveData.postValue(tipMessages);
        }

        // The loading flag is cleared only after the results are posted.
        selectedChannelsLiveData.postValue(collectChannelResults());
        loadingLiveData.postValue(false);
    }

    /**
     * Collects indices 0 through 3 in order and skips gaps left by dropped channels, e.g. results
     * at 0 and 2 give a two-item list; entries at index 4 or above are not collected.
     */
    public final List<Pair<Channel, Integer>> collectChannelResults() {
        ArrayList<Pair<Channel, Integer>> results = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Pair<Channel, Integer> channelPair = channelResults.get(i);
            if (channelPair != null) {
                results.add(channelPair);
            }
        }
        return results;
    }

    public final String getCrowdType() {
        return Application.isLineStatistics(applicationType) ? "crowd_line" : "crowd_heatmap";
    }

    /**
     * Deletion checks for the account type add a tip and return null, so the channel is dropped. A
     * null data body adds a query-failed tip but still requests a status for the unchanged
     * channel. Unallocated channels are dropped, and offline channels continue with a tip.
     */
    public final Observable<Integer> resolveChannelInfo(ResponseData<HoloChannelInfo> response, Channel channel) {
        if (AppUtils.isPersonal()) {
            if (ErrorUtil.INSTANCE.isChannelDeletedError(response)
                    || ErrorUtil.INSTANCE.isPersonalDeviceDeletedError(response)) {
                tipMessages.add(ResUtils.getFormatString(R.string.line_statistics_channel_deleted_tip, channel.getChannelName()));
                return Observable.just(null);
            }
        }

        if (AppUtils.isEnterprise()) {
            if (ErrorUtil.INSTANCE.isChannelDeletedError(response)
                    || ErrorUtil.INSTANCE.isEnterpriseDeviceDeletedError(response)) {
                tipMessages.add(ResUtils.getFormatString(R.string.line_statistics_channel_deleted_tip, channel.getChannelName()));
                return Observable.just(null);
            }
            if (response.getCode() == 21037) {
                tipMessages.add(ResUtils.getFormatString(R.string.line_statistics_channel_un_assigned_tip, channel.getChannelName()));
                return Observable.just(null);
            }
        }

        if (response.isDataNull()) {
            tipMessages.add(ResUtils.getFormatString(R.string.line_statistics_channel_info_query_failed, channel.getChannelName()));
            return repository.fetchChannelStatus(channel, getCrowdType());
        }

        HoloChannelInfo holoChannelInfo = response.getData();
        if (holoChannelInfo.isUnAllocated()) {
            tipMessages.add(ResUtils.getFormatString(R.string.line_statistics_channel_deleted_tip, channel.getChannelName()));
            return Observable.just(null);
        }

        if (holoChannelInfo.isOffline()) {
            tipMessages.add(ResUtils.getFormatString(R.string.line_statistics_channel_offline_tip, channel.getChannelName()));
        }

        // Copying the server's name, state and firmware onto the channel means later displays, and
        // the cache saved in onDestroy, use these values.
        channel.setChannelName(holoChannelInfo.getChannelName());
        channel.setChannelState(holoChannelInfo.getChannelStateText());
        channel.setFirmware(holoChannelInfo.getFirmware());

        return repository.fetchChannelStatus(channel, getCrowdType());
    }

    public void onChannelsSelected(Intent data) {
        // Null data leaves everything unchanged, while an empty list clears the selection.
        if (data == null) {
            return;
        }

        List<Channel> channels = (List<Channel>) data.getSerializableExtra("SELECTED_CHANNEL");
        if (ArrayUtil.isEmpty(channels)) {
            selectedChannelsLiveData.postValue(new ArrayList<>());
            return;
        }

        loadingLiveData.postValue(true);

        // Each channel's firmware is refreshed when its info call succeeds with data, then its
        // status is fetched; no deletion or offline checks run on this path.
        channelResults.clear();
        channelCount = channels.size();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            loadChannelFirmware(channel, i);
        }
    }

    public final void loadChannelFirmware(Channel channel, int index) {
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(ResponseData<HoloChannelInfo> response) {
                        if (response.isSuccess() && response.isDataNotNull()) {
                            HoloChannelInfo holoChannelInfo = response.getData();
                            channel.setFirmware(holoChannelInfo.getFirmware());
                        }
                        return repository.fetchChannelStatus(channel, getCrowdType());
                    }
                })
                .subscribe(new CatchErrorSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer status) {
                        // Every reply is stored, even a null status, so each channel keeps its
                        // index slot, up to index 3.
                        channelResults.put(index, new Pair<>(channel, status));
                        channelCount--;

                        if (channelCount > 0) {
                            return;
                        }
                        loadingLiveData.postValue(false);
                        selectedChannelsLiveData.postValue(collectChannelResults());
                    }
                });
    }

    /**
     * Re-queries one channel's status. Only status 3 replaces its entry at index, republishes the
     * list and posts a success toast; any other value just clears the loading flag.
     */
    public void enableChannel(Channel channel, int index) {
        loadingLiveData.postValue(true);
        repository.fetchChannelStatus(channel, getCrowdType())
                .subscribe(new CatchErrorSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer status) {
                        if (status.intValue() == 3) {
                            channelResults.put(index, new Pair<>(channel, status));
                            selectedChannelsLiveData.postValue(collectChannelResults());

                            toastLiveData.postValue(ResUtils.getString(R.string.open_success));
                        }
                        loadingLiveData.postValue(false);
                    }
                });
    }

    public List<Channel> getSelectedChannels() {
        // Reads the published pairs, not the raw selection, so channels dropped during loading are
        // excluded; returns an empty list when nothing has been published yet.
        List<Pair<Channel, Integer>> channelResults = selectedChannelsLiveData.getValue();
        ArrayList<Channel> channels = new ArrayList<>();
        if (ArrayUtil.isEmpty(channelResults)) {
            return channels;
        }

        for (Pair<Channel, Integer> channelPair : channelResults) {
            channels.add(channelPair.first);
        }
        return channels;
    }
}
