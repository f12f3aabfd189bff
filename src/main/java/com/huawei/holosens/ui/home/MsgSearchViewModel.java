/*
 * Searches the local database for alarm messages, operations and channels that match a keyword,
 * within either one channel (type 0) or a cluster (any other type), and publishes the hits as a
 * category-keyed map through resultMap. Callers set id, type and searchType first; for cluster
 * searches requestChannels must also run so channels holds the cluster's channel ids, which
 * searchMessage and searchSpots read. search and searchWithChannel query on a new thread and post
 * the finished map to the main looper. search first publishes a placeholder map. check later
 * narrows whatever map is published to one category.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.data.ChatRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgSearchViewModel extends BaseViewModel {
    /**
     * Keys are the category names used below; LinkedHashMap keeps them in insertion order for
     * display.
     */
    private MutableLiveData<Map<String, List<Object>>> resultMap = new MutableLiveData<>();
    /**
     * 0 means id is a single device channel id; any other value means id is a cluster id.
     */
    private int type = 0;
    /**
     * Empty means search both messages and operations; otherwise one of the three category keys
     * picks a single search.
     */
    private String searchType = "";
    private String id = "";
    /**
     * Filled by requestChannels and read by the cluster branch of searchMessage and by
     * searchSpots; while empty, searchSpots finds nothing.
     */
    private List<String> channels = new ArrayList<>();
    private ChatRepository mChatRepo;
    private MutableLiveData<List<String>> chatDates = new MutableLiveData<>();
    private Context mcontext;

    public MsgSearchViewModel(ChatRepository repository) {
        mChatRepo = repository;
    }

    /**
     * Always returns a new empty map, so the instance already published through resultMap is
     * never changed by a search that is still running.
     */
    private Map<String, List<Object>> getEmptyMap() {
        return new LinkedHashMap<>();
    }


    /**
     * Published synchronously from search, with null lists under all three keys, so observers see
     * old results cleared while the background query runs.
     */
    private void setEmptyResultMap() {
        Map<String, List<Object>> map = new LinkedHashMap<>();
        map.put("视频点位", null);
        map.put("告警事件", null);
        map.put("快捷指令", null);
        resultMap.setValue(map);
    }

    /**
     * Removes every key except the given one from the published map in place and republishes the
     * same instance; with three keys, check("快捷指令") leaves only that entry. If nothing was
     * published yet, an empty map is published.
     */
    public void check(String type) {
        Map<String, List<Object>> map = resultMap.getValue();
        if (map == null) {
            map = getEmptyMap();
        } else {
            // keep only the entry for the given category
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().equals(type)) {
                    iterator.remove();
                }
            }
        }

        resultMap.setValue(map);
    }

    public List<String> getChannels() {
        return channels;
    }

    public MutableLiveData<List<String>> getChatDates() {
        return chatDates;
    }

    public Context getMcontext() {
        return this.mcontext;
    }

    public MutableLiveData<Map<String, List<Object>>> getResultMap() {
        return resultMap;
    }

    public String getSearchType() {
        return searchType;
    }

    public int getType() {
        return type;
    }

    /**
     * An empty id leaves channels unchanged. For a cluster, the stored comma-separated list, e.g.
     * "a,b", becomes [a, b] as a fixed-size list.
     */
    public void requestChannels(String id, int type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (type == 0) {
            List<String> channels = new ArrayList<>();
            channels.add(id);
            this.channels = channels;
        } else {
            this.channels = Arrays.asList(AppDatabase.getInstance().getClusterDao().getChannelListById(id).split(","));
        }
    }

    /**
     * Runs the query on the caller's thread; postValue lets it be called from a background thread.
     */
    public void requestChatDates(String id, int type) {
        AppDatabase db = AppDatabase.getInstance();
        List<String> dates;
        if (type == 0) {
            dates = db.getMessageDao().getChannelMsgTimeSet(id);
        } else {
            Cluster cluster = db.getClusterDao().loadByClusterId(id);
            // Cluster dates are limited to the cluster's channels and to its reset time.
            dates = db.getMessageDao().getClusterMsgTimeSet(id, Arrays.asList(cluster.getChannel_list().split(",")),
                    cluster.getReset_time());
        }
        chatDates.postValue(dates);
    }

    /**
     * Must be called on the main thread, because setEmptyResultMap uses setValue.
     */
    public void search(String keyword) {
        setEmptyResultMap();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty keyword, the empty map is still published, so old results
                // disappear.
                Map<String, List<Object>> res = getEmptyMap();
                if (!TextUtils.isEmpty(keyword)) {
                    if (TextUtils.isEmpty(searchType)) {
                        searchMessage(keyword, res);
                        searchOperation(keyword, res);
                    } else if (searchType.equals("告警事件")) {
                        searchMessage(keyword, res);
                    } else if (searchType.equals("快捷指令")) {
                        searchOperation(keyword, res);
                    } else if (searchType.equals("视频点位") && type == 1) {
                        searchSpots(keyword, res);
                    }
                }
                // LiveData.setValue must run on the main thread, so the result is handed to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resultMap.setValue(res);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds the 告警事件 entry only when something matched, so an absent key means no hits.
     */
    public void searchMessage(String keyword, Map<String, List<Object>> res) {


        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<Message> messages;
        if (type == 0) {
            messages = AppDatabase.getInstance().getMessageDao().SearchByDeviceChannelId(keyword, id);
        } else {
            Cluster cluster = AppDatabase.getInstance().getClusterDao().loadByClusterId(id);
            List<Channel> channelList = AppDatabase.getInstance().getChannelDao().loadChannelListByIds(channels);
            // Maps each device channel id to its channel name so cluster hits can show which
            // channel they came from.
            Map<String, String> channelNameMap = new HashMap<>();
            for (Channel channel : channelList) {
                channelNameMap.put(channel.getDeviceChannelId(), channel.getChannelName());
            }
            messages = AppDatabase.getInstance().getMessageDao().SearchByList(keyword,
                    channels, cluster.getReset_time());
            for (Message message : messages) {
                if (channelNameMap.containsKey(message.getDeviceChannelId())) {
                    message.setOrigin(channelNameMap.get(message.getDeviceChannelId()));
                }
            }
        }

        if (!messages.isEmpty()) {
            // Copied into a new list because the map holds List<Object>.
            res.put("告警事件", new ArrayList<>(messages));
        }

    }

    /**
     * Like searchMessage, adds the 快捷指令 entry only for a non-empty result; type is passed on to
     * both DAO queries.
     */
    public void searchOperation(String keyword, Map<String, List<Object>> res) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<?> operations;
        if (type == 0) {
            operations = AppDatabase.getInstance().getOperationDao().SearchWithId(keyword, id, type);
        } else {
            operations = AppDatabase.getInstance().getOperationDao().SearchCluster(keyword, id, type);
        }
        if (!operations.isEmpty()) {
            res.put("快捷指令", new ArrayList<>(operations));
        }
    }

    public void searchSpots(String keyword, Map<String, List<Object>> res) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // An empty or null keyword returns before any query runs.
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        AppDatabase db = AppDatabase.getInstance();
        List<Object> spots = new ArrayList<>(db.getChannelDao().SearchChannelWithList(keyword, channels));
        if (!spots.isEmpty()) {
            res.put("视频点位", spots);
        }
    }

    /**
     * Loads every message and operation for one device channel, with no keyword; unlike search,
     * both keys are always put, even with empty lists.
     */
    public void searchWithChannel(String deviceChannelId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new empty map is made before the id check, and an empty id then returns
                // without publishing.
                Map<String, List<Object>> res = getEmptyMap();
                if (TextUtils.isEmpty(deviceChannelId)) {
                    return;
                }
                AppDatabase db = AppDatabase.getInstance();
                List<Message> messages = db.getMessageDao().loadAllByDeviceInfo(deviceChannelId);
                List<?> operations = db.getOperationDao().loadAllById(deviceChannelId);
                res.put("告警事件", new ArrayList<>(messages));
                res.put("快捷指令", new ArrayList<>(operations));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resultMap.setValue(res);
                    }
                });
            }
        }).start();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMcontext(Context ctx) {
        this.mcontext = ctx;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
