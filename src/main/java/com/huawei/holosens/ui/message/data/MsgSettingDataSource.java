/*
 * Runs local-database operations for message settings and wraps each result in an rx Observable of
 * ResponseData. Every method does its database work synchronously when called, then returns
 * Observable.just, so subscribing only delivers a result that is already finished. Results carry
 * code 1000 on success. requestDeleteChat returns 4000 when it touches no rows, and
 * requestSetNotDisturb returns 4000 when the update reports false.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.DateUtil;

import rx.Observable;

/**
 * 设置相关
 * <p>
 * Classname MsgSettingDataSource
 */
public class MsgSettingDataSource {
    public static MsgSettingDataSource newInstance() {
        return new MsgSettingDataSource();
    }

    public Observable<ResponseData> requestClearMessageRecordFromDb(final String originId, final int type) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        // Type 0 deletes the origin's messages outright; any other type keeps the messages and
        // instead moves the cluster's reset time to now.
        if (type == 0) {
            appDatabase.getMessageDao().deleteByDeviceInfo(originId);
            appDatabase.getOperationDao().deleteByOriginId(originId, type);
        } else {
            // The cluster is read before its reset time is updated, so cluster.getReset_time()
            // below gives the value held when it was loaded.
            Cluster cluster = appDatabase.getClusterDao().loadByClusterId(originId);
            String time = DateUtil.getCurrentDateAndTimeInRFC3339();
            appDatabase.getClusterDao().updateResetTime(time, originId);
            String msgTime = appDatabase.getMessageDao().getClusterFirstMsgTime(cluster.getChannelList(),
                    AlarmTypeSource.INSTANCE.getSystemAlarmTypes(), cluster.getReset_time());
            String dateTime = appDatabase.getClusterDao().getClusterFirstTime(originId);
            // Keeps the earlier of the two times: when msgTime compares below dateTime it replaces
            // it, so the operation row records the earliest time found.
            if (DateUtil.TimeCompare_RFC3339(msgTime, dateTime) < 0) {
                dateTime = msgTime;
            }
            Operation operation = new Operation.Builder(6, " ", type, originId, dateTime)
                    .time(time).title(" ").build();
            // Deleting before inserting leaves a single operation row for this origin and type, as
            // far as these calls go.
            appDatabase.getOperationDao().deleteByOriginId(originId, type);
            appDatabase.getOperationDao().insert(operation);
        }

        ResponseData responseData = new ResponseData<>();
        responseData.setCode(1000);
        return Observable.just(responseData);
    }

    public Observable<ResponseData<ConversationBean>> requestDatabaseConversationBean(String originId, int typeId) {
        ConversationBean conversationData = DatabaseUtil.getConversationBeanFromLocalDb(originId, typeId);
        ResponseData<ConversationBean> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(conversationData);
        return Observable.just(responseData);
    }

    /**
     * 删除会话
     *
     * @param itemId id号，设备或集群
     * @param type 0：设备， 1：集群，2：系统消息
     * @return result
     */
    public Observable<ResponseData<String>> requestDeleteChat(String itemId, int type) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        int result = 0;
        // Cluster chats are not deleted here. Instead the reset time moves to now and the chat is
        // refreshed for messages only, and result is the count that the update returns.
        if (type == 1) {
            result = appDatabase.getClusterDao().setResetTimeById(itemId, DateUtil.getCurrentDate("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            AlarmSyncUtil.refreshChat(itemId, type, AlarmSyncUtil.ChatRefreshType.MESSAGE_ONLY);
        } else {
            if (type == 0) {
                result += appDatabase.getMessageDao().deleteByDeviceInfo(itemId);
            } else if (type == 2) {
                result += appDatabase.getMessageDao().deleteUpgradeMsg(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            }
            // Chat rows are deleted for every non-cluster type, including types other than 0 and
            // 2, which delete no messages first. Example: type 0 with 3 messages and 1 chat row
            // gives result 4 and code 1000.
            result += appDatabase.getChatDao().deleteByItemIdAndType(itemId, type);
            appDatabase.getChatDao().updateClusterUnreadCount();
        }
        ResponseData<String> responseData = new ResponseData<>();
        responseData.setData(itemId);
        responseData.setCode(result != 0 ? 1000 : 4000);
        return Observable.just(responseData);
    }


    /**
     * 消息免打扰状态更新
     *
     * @param originId id
     * @param status   是否免打扰
     * @return result
     */
    public Observable<ResponseData> requestSetNotDisturb(String originId, boolean status) {
        boolean result = DatabaseUtil.updateNotDisturbStatus2LocalDb(originId, status);
        ResponseData responseData = new ResponseData<>();
        responseData.setCode(result ? 1000 : 4000);
        return Observable.just(responseData);
    }
}
