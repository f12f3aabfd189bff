package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.dao.OperationDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.message.data.model.ConversationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Helpers for reading and writing channels and clusters in the local db.
 *
 */
public class DatabaseUtil {
    /**
     * delete cluster info from local db
     *
     * @param groupId groupId
     */
    public static void DeleteClusterFromLocalDb(String groupId) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        // Removes the cluster's operations, its cluster row and its type-1 chat row.
        appDatabase.getOperationDao().deleteByClusterId(groupId);
        appDatabase.getClusterDao().deleteByClusterId(groupId);
        appDatabase.getChatDao().deleteByItemIdAndType(groupId, 1);
    }

    /**
     * batch update displayAlarmStatus attribute for channels
     *
     * @param idList        device channel id.
     * @param displayStatus whether to display alarm status.
     * @return whether any channel was updated.
     */
    public static boolean batchUpdateDisplayAlarmStatus2LocalDb(List<String> idList, boolean displayStatus) {
        int updateCount = AppDatabase.getInstance().getChannelDao().batchUpdateDisplayAlarmStatus2LocalDb(idList, displayStatus);
        // True when at least one channel row changed.
        return updateCount > 0;
    }

    /**
     * get all channels from local db.
     *
     * @return channel list.
     */
    public static List<Channel> getAllChannelFromLocalDb() {
        return AppDatabase.getInstance().getChannelDao().loadAll();
    }

    /**
     * get channel list by group id.
     *
     * @param groupId the group id to query.
     * @return the channel list with result order.
     */
    public static List<Channel> getChannelsFromLocalDbByGroupId(String groupId) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        String channelListStr = appDatabase.getClusterDao().getChannelListById(groupId);
        // A missing or empty channel string yields an empty, modifiable list rather than null.
        if (TextUtils.isEmpty(channelListStr)) {
            return new ArrayList<>();
        }
        // The cluster row stores its channels as one comma-joined string of device channel ids, as
        // written by insertCluster2LocalDb, e.g. "a,b,c" gives three ids.
        List<String> channelList = Arrays.asList(channelListStr.split(","));

        ArrayList<Channel> orderedChannels = new ArrayList<>();
        List<Channel> channels;
        ChannelDao channelDao = appDatabase.getChannelDao();
        // more than 499 ids are queried in two batches: the first 499, then the rest
        if (channelList.size() > 499) {
            channels = channelDao.loadChannelListByIds(channelList.subList(0, 499));
            List<Channel> restChannels = channelDao.loadChannelListByIds(channelList.subList(499, channelList.size()));
            if (restChannels != null && restChannels.size() > 0) {
                channels.addAll(restChannels);
            }
        } else {
            channels = channelDao.loadChannelListByIds(channelList);
        }

        // The result follows the order of ids in the stored string, not the order the query
        // returns. Ids with no matching row are dropped, and an id listed twice adds its channel
        // twice.
        for (String channelId : channelList) {
            for (Channel channel : channels) {
                if (channelId.equals(channel.getDeviceChannelId())) {
                    orderedChannels.add(channel);
                    break;
                }
            }
        }
        return orderedChannels;
    }

    /**
     * get cluster name from local db by group id.
     *
     * @param channels  the channel ids to query.
     * @return the channel list name.
     */
    public static String getClusterNameFromLocalDbByGroupId(List<String> channels) {
        if (channels == null || channels.isEmpty()) {
            return App.getContext().getString(R.string.group_num);
        }
        AppDatabase appDatabase = AppDatabase.getInstance();

        List<String> list = appDatabase.getChannelDao().loadChannelNamesByIds(channels);
        StringBuilder name = new StringBuilder();
        // Names are comma-joined and the trailing comma is removed, e.g. ["A","B"] gives "A,B,"
        // and then "A,B".
        for (String channelName : list) {
            name.append(channelName);
            name.append(",");
        }
        if (name.length() > 0) {
            name.deleteCharAt(name.length() - 1);
        }
        // Falls back to the default group label when no names were found, just as for empty or
        // null input.
        if (name.toString().isEmpty()) {
            name.append(App.getContext().getString(R.string.group_num));
        }
        return name.toString();
    }

    /**
     * get conversation info from local db.
     *
     * @param id   of conversation.
     * @param type chat conversation type,channel--0,cluster--1.
     * @return ConversationBean.
     */
    public static ConversationBean getConversationBeanFromLocalDb(String id, int type) {
        ConversationBean convItem;
        AppDatabase appDatabase = AppDatabase.getInstance();
        // Type 0 reads a channel. Any other value is treated as a cluster. Null is returned when
        // the row is missing.
        if (type == 0) {
            Channel channel = appDatabase.getChannelDao().loadByDeviceChannelId(id);

            if (channel == null) {
                return null;
            }
            List<Channel> channels = new ArrayList<>();
            channels.add(channel);
            // A channel conversation holds just that one channel, and its own id is passed as the
            // channel list.
            convItem = new ConversationBean(0, channel.getDeviceChannelId(), channel.getThumbnailUrl(), channel.getTitle(),
                    channel.isTop(), channel.isDoNotDisturb(), channel.getDoNotDisturbExpiration(), "",
                    channel.getDeviceChannelId(), channels);
        } else {
            List<Channel> channels = getChannelsFromLocalDbByGroupId(id);
            Cluster cluster = appDatabase.getClusterDao().loadByClusterId(id);
            if (cluster == null) {
                return null;
            }
            convItem = new ConversationBean(1, cluster.getCluster_id(), cluster.getPic_url(), cluster.getCluster_name(),
                    cluster.getIs_top(), true, "", cluster.getReset_time(), cluster.getChannel_list(),
                    channels);
        }
        return convItem;
    }

    /**
     * get shareable channels by groupId
     *
     * @param groupId groupId
     * @return shareable channel list
     */
    public static List<Channel> getShareableChannelsByGroupId(String groupId) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        String channelListStr = appDatabase.getClusterDao().getChannelListById(groupId);
        if (TextUtils.isEmpty(channelListStr)) {
            return new ArrayList<>();
        }
        List<String> channelList = Arrays.asList(channelListStr.split(","));

        List<Channel> channels;
        ChannelDao channelDao = appDatabase.getChannelDao();
        // more than 499 ids are queried in two batches: the first 499, then the rest
        if (channelList.size() > 499) {
            channels = channelDao.loadShareableChannelListByIds(channelList.subList(0, 499));
            List<Channel> restChannels = channelDao.loadShareableChannelListByIds(channelList.subList(499, channelList.size()));
            if (restChannels != null && restChannels.size() > 0) {
                channels.addAll(restChannels);
            }
        } else {
            channels = channelDao.loadShareableChannelListByIds(channelList);
        }
        return channels;
    }

    /**
     * insert cluster to local db.
     *
     * @param clusterId  cluster id
     * @param picUrl     cluster display pic url
     * @param channelAll channel list
     * @return result
     */
    public static boolean insertCluster2LocalDb(String clusterId, String picUrl,
                                                List<Channel> channelAll) {
        // Joins ids with commas and no trailing comma, e.g. ids a, b, c give "a,b,c". An empty
        // list gives "", which later reads back as no channels.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < channelAll.size(); i++) {
            stringBuilder.append(channelAll.get(i).getDeviceChannelId());
            if (i < channelAll.size() - 1) {
                stringBuilder.append(",");
            }
        }
        String date = DateUtil.getCurrentDateAndTimeInRFC3339();
        // The same timestamp is used for both time fields of the new cluster and for the creation
        // operation.
        Cluster cluster = new Cluster(clusterId, "", false,
                stringBuilder.toString(), picUrl, date, date);
        Chat chat = new Chat(clusterId, 1);
        AppDatabase appDatabase = AppDatabase.getInstance();
        String createGroupTip = App.getContext().getString(R.string.you_created_group);
        // Inserts run in the order operation, cluster, chat. A -1 from any insert stops at that
        // point, and rows already inserted stay in place.
        if (appDatabase.getOperationDao()
                .insert(new Operation.Builder(4, "", 1, clusterId, "")
                        .picUrl(picUrl).time(date).title(createGroupTip).build()) == -1) {
            Timber.e("insert into operation failed when insertCluster2LocalDb.");
            return false;
        }

        if (appDatabase.getClusterDao().insert(cluster) == -1) {
            Timber.e("insert into cluster failed when insertCluster2LocalDb.");
            return false;
        }

        if (appDatabase.getChatDao().insert(chat) == -1) {
            Timber.e("insert into chat failed when insertCluster2LocalDb.");
            return false;
        }
        return true;
    }

    /**
     * update cluster channels to local db.
     *
     * @param clusterId cluster id
     * @param channels  channel list
     * @return update result
     */
    public static boolean updateClusterChannels2LocalDb(String clusterId, List<Channel> channels) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < channels.size(); i++) {
            stringBuilder.append(channels.get(i).getDeviceChannelId());
            if (i < channels.size() - 1) {
                stringBuilder.append(",");
            }
        }

        int updateCount = AppDatabase.getInstance().getClusterDao().updateChannelList(clusterId, stringBuilder.toString());
        return updateCount > 0;
    }

    /**
     * update cluster channel list string to local db.
     *
     * @param clusterId       cluster id
     * @param channelJsonList channel list
     * @return update result
     */
    public static boolean updateClusterChannels2LocalDb(String clusterId, String channelJsonList) {
        // The string is stored unchanged. Readers split it on commas, so it must be a comma-joined
        // list of device channel ids.
        int updateCount = AppDatabase.getInstance().getClusterDao().updateChannelList(clusterId, channelJsonList);
        return updateCount > 0;
    }

    /**
     * update cluster name to local db.
     *
     * @param clusterId cluster id
     * @param name      cluster name
     * @return update result
     */
    public static boolean updateClusterName2LocalDb(String clusterId, String name) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        int updateCount = appDatabase.getClusterDao().modifyClusterName(clusterId, name);

        OperationDao operationDao = appDatabase.getOperationDao();
        // A type-5 operation records the rename. The new name is placed into the tip text with
        // Locale.ROOT so formatting does not depend on the device locale.
        long insertOp = operationDao
                .insert(new Operation
                        .Builder(5, "", 1, clusterId, "")
                        .time(DateUtil.getCurrentDateAndTimeInRFC3339())
                        .title(String.format(Locale.ROOT, App.getContext().getString(R.string.modified_group_name_tip), name)).build());

        AlarmSyncUtil.refreshChat(clusterId, 1, AlarmSyncUtil.ChatRefreshType.FULL);

        // A rename replaces the type-4 "you created group" operation added by
        // insertCluster2LocalDb. When that row exists, the call also needs the delete to remove at
        // least one row to return true.
        if (appDatabase.getOperationDao().isOperationExist(clusterId, 1, 4)) {
            int operationCount = appDatabase.getOperationDao().deleteByOriginIdAndType(clusterId, 1, 4);
            return updateCount > 0 && insertOp != -1 && operationCount > 0;
        }
        // Returns true only when the name update changed a row and the operation insert did not
        // return -1.
        return updateCount > 0 && insertOp != -1;
    }

    /**
     * update cluster pic url to local db.
     *
     * @param clusterId cluster id
     * @param picUrl    cluster pic url
     * @return update result
     */
    public static boolean updateClusterPic2LocalDb(String clusterId, String picUrl) {
        int updateCount = AppDatabase.getInstance().getClusterDao().updatePicUrl(clusterId, picUrl);
        return updateCount > 0;
    }

    /**
     * update cluster pic url and channel list to local db.
     *
     * @param clusterId    cluster id
     * @param channelAdded channel list
     * @param picUrl       cluster pic url
     * @return update result
     */
    public static boolean updateClusterPicAndChannelList2LocalDb(String clusterId, String picUrl,
                                                                 List<Channel> channelAdded) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < channelAdded.size(); i++) {
            stringBuilder.append(channelAdded.get(i).getDeviceChannelId());
            if (i < channelAdded.size() - 1) {
                stringBuilder.append(",");
            }
        }
        int updateCount = AppDatabase.getInstance().getClusterDao().updatePicUrlAndChannelList(clusterId, picUrl, stringBuilder.toString());
        return updateCount > 0;
    }

    /**
     * update top status to local db.
     *
     * @param id         chat conversation id.
     * @param type       chat type, channel type is 0; cluster type is 1.
     * @param topChecked top status.
     * @return Update result.
     */
    public static boolean updateMessageTopStatus2LocalDb(String id, int type,
                                                         boolean topChecked) {
        int updateCount;
        AppDatabase appDatabase = AppDatabase.getInstance();
        // Type 0 updates a channel. Any other value updates a cluster.
        if (type == 0) {
            updateCount = appDatabase.getChannelDao().updateMsgTopStatus(id, topChecked);
        } else {
            updateCount = appDatabase.getClusterDao().updateTopStatus(id, topChecked);
        }
        // The chat is refreshed whether or not any row changed.
        AlarmSyncUtil.refreshChat(id, type, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
        return updateCount != 0;
    }

    /**
     * update not disturb status to local db.
     *
     * @param id          channel id
     * @param notDisturb not disturb status.
     * @return Update result.
     */
    public static boolean updateNotDisturbStatus2LocalDb(String id, boolean notDisturb) {
        int updateCount = AppDatabase.getInstance().getChannelDao().updateNotDisturbStatus(id, notDisturb);
        // Only channels carry this status, so the chat refresh always uses type 0.
        AlarmSyncUtil.refreshChat(id, 0, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
        return updateCount != 0;
    }
}
