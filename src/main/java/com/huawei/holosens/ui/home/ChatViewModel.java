/*
 * Backs a chat screen for either a single channel (type 0) or a cluster of channels, mixing direct
 * reads and writes on the local AppDatabase with observables from ChatRepository. Refresh and
 * paging calls subscribe to the repository and push each result into its own LiveData: current
 * messages, previous page, next page and system messages. Deletions remove messages and
 * operations, then run checkEmpty, which may move an emptied cluster's reset time and then asks
 * AlarmSyncUtil to refresh the chat. Cluster queries always pass the cluster's channel list
 * together with its reset time.
 */
package com.huawei.holosens.ui.home;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.ChatRepository;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ChatViewModel extends BaseViewModel {
    /**
     * Source of the observables behind the refresh, paging and system-message calls, and of the
     * unread system-message counts.
     */
    private ChatRepository mChatRepo;
    /**
     * Holds the latest refreshed message list; cleanDbMessage sets it to null, so observers must
     * accept a null value.
     */
    private MutableLiveData<ResponseData<List<Object>>> dbMessages = new MutableLiveData<>();

    private MutableLiveData<ResponseData<List<Object>>> mPrevMessages = new MutableLiveData<>();

    private MutableLiveData<ResponseData<List<Object>>> mNextMessages = new MutableLiveData<>();

    private MutableLiveData<ResponseData<List<Message>>> systemMessages = new MutableLiveData<>();

    private MutableLiveData<ResponseData> deleteMsgResponse = new MutableLiveData<>();


    public ChatViewModel(ChatRepository repo) {
        mChatRepo = repo;
    }

    public MutableLiveData<ResponseData<List<Message>>> systemMessages() {
        return systemMessages;
    }

    /**
     * Type 0 counts tasks for one channel; any other type treats channelId as a cluster id and
     * counts over that cluster's channel list and reset time. The cluster is loaded synchronously
     * on the calling thread before the LiveData query is built.
     */
    public LiveData<Integer> taskCount(String channelId, int type) {
        AppDatabase database = AppDatabase.getInstance();
        if (type == 0) {
            return database.getMessageDao().getChannelLiveTaskCount(channelId);
        }
        Cluster cluster = database.getClusterDao().loadByClusterId(channelId);
        return database.getMessageDao().getClusterLiveTaskCount(cluster.getChannelList(), cluster.getReset_time());
    }


    /**
     * The arguments reach the DAO in the order (channelId, type), the reverse of this method's
     * parameters.
     */
    public LiveData<Integer> unreadCount(int type, String channelId) {
        return AppDatabase.getInstance().getChatDao().loadLiveUnreadCount(channelId, type);
    }

    /**
     * Same channel-or-cluster split as taskCount, but returns a one-off count rather than an
     * observable one.
     */
    public int getStaticUnreadCount(int type, String channelId) {
        AppDatabase database = AppDatabase.getInstance();
        if (type == 0) {
            return database.getMessageDao().getUnreadByDeviceInfo(channelId);
        }
        Cluster cluster = database.getClusterDao().loadByClusterId(channelId);
        List<String> channelIds = cluster.getChannelList();
        return database.getMessageDao().getUnreadByList(channelIds, cluster.getReset_time());
    }


    public MutableLiveData<ResponseData<List<Object>>> dbMessages() {
        return dbMessages;
    }

    public MutableLiveData<ResponseData<List<Object>>> getPrevMessages() {
        return mPrevMessages;
    }

    public MutableLiveData<ResponseData<List<Object>>> getNextMessages() {
        return mNextMessages;
    }

    public LiveData<Integer> getObservableUnreadSysMsgCount() {
        return mChatRepo.getObservableUnreadSysMsgCount();
    }

    public int getUnreadSysMsgCount() {
        return mChatRepo.getUnreadSysMsgCount();
    }

    public LiveData<Integer> unreadSystemChatCount() {
        return AppDatabase.getInstance().getMessageDao().getObservableUnreadUpgradeCount(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
    }

    /**
     * A value of 1 marks the system-alarm chats unread; any other value, including 0, marks them
     * read.
     */
    public void setSystemChatUnRead(int upgradeSucc) {
        AppDatabase database = AppDatabase.getInstance();
        if (upgradeSucc == 1) {
            database.getMessageDao().setSystemChatUnread(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        } else {
            database.getMessageDao().setSystemChatRead(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        }


        // Refreshes the "upgrade" chat with type 2 in full, so the chat list sees the new read
        // state.
        AlarmSyncUtil.refreshChat("upgrade", 2, AlarmSyncUtil.ChatRefreshType.FULL);
    }

    public void setSystemChatRead() {
        AppDatabase database = AppDatabase.getInstance();
        database.getMessageDao().setSystemChatRead(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        AlarmSyncUtil.refreshChat("upgrade", 2, AlarmSyncUtil.ChatRefreshType.FULL);
    }

    /**
     * The result is delivered with setValue, which LiveData allows only on the main thread, so the
     * repository observable has to emit there.
     */
    public void refreshDbMessage(String channelId, int type, String loginName, String msgId) {
        mChatRepo.refreshDbMessage(channelId, type, loginName, msgId).subscribe(new Action1<ResponseData<List<Object>>>() {
            @Override
            public void call(ResponseData<List<Object>> listResponseData) {
                dbMessages.setValue(listResponseData);
            }
        });
    }

    /**
     * Answers go to mPrevMessages, kept apart from dbMessages so a page load does not replace the
     * current list.
     */
    public void requestLastPageMsg(String timestamp, String chatId, int count, String toCreateTime) {
        mChatRepo.requestLastPageMsg(timestamp, chatId, count, toCreateTime).subscribe(new Action1<ResponseData<List<Object>>>() {
            @Override
            public void call(ResponseData<List<Object>> listResponseData) {
                mPrevMessages.setValue(listResponseData);
            }
        });
    }

    /**
     * Same as requestLastPageMsg, but bounded by fromCreateTime and delivered to mNextMessages.
     */
    public void requestNextPageMsg(String timestamp, String chatId, int count, String fromCreateTime) {
        mChatRepo.requestNextPageMsg(timestamp, chatId, count, fromCreateTime).subscribe(new Action1<ResponseData<List<Object>>>() {
            @Override
            public void call(ResponseData<List<Object>> listResponseData) {
                mNextMessages.setValue(listResponseData);
            }
        });
    }

    public void requestSystemMsg() {
        mChatRepo.requestSystemMsg().subscribe(new Action1<ResponseData<List<Message>>>() {
            @Override
            public void call(ResponseData<List<Message>> listResponseData) {
                systemMessages.setValue(listResponseData);
            }
        });
    }

    /**
     * Stores the message as a task with state 0, then reloads dbMessages so the screen shows the
     * change.
     */
    public void addTask(String channelId, int type, Message message, String loginName, String lastMsgTId) {
        AppDatabase database = AppDatabase.getInstance();
        message.setTask(true);
        message.setTaskState(0);
        database.getMessageDao().insert(message);
        refreshDbMessage(channelId, type, loginName, lastMsgTId);
    }

    /**
     * Mirror of addTask: clears the task flag, resets the state to 0, stores the message and
     * reloads dbMessages.
     */
    public void cancelTask(String channelId, int type, Message message, String loginName, String lastMsgTId) {
        AppDatabase database = AppDatabase.getInstance();
        message.setTask(false);
        message.setTaskState(0);
        database.getMessageDao().insert(message);
        refreshDbMessage(channelId, type, loginName, lastMsgTId);
    }

    public void setAllRead(int type, String id) {
        AppDatabase database = AppDatabase.getInstance();
        // The unread-count refresh is requested before the messages are marked read, and it runs
        // even when the cluster lookup below finds nothing.
        AlarmSyncUtil.refreshUnreadCount(id, type);
        if (type == 0) {
            database.getMessageDao().setReadByChannel(id);
        } else {
            Cluster cluster = database.getClusterDao().loadByClusterId(id);
            // A missing cluster leaves every message untouched.
            if (cluster != null) {
                database.getMessageDao().setReadByChannelList(cluster.getChannelList(), cluster.getReset_time());
            }
        }
    }

    public void cleanDbMessage() {
        this.dbMessages.setValue(null);
    }

    /**
     * Only type 1 (cluster) chats are checked; a missing cluster or an empty channel_list string
     * also ends the check early, before any refresh.
     */
    public void checkEmpty(String id, int type) {
        if (type != 1) {
            return;
        }
        AppDatabase database = AppDatabase.getInstance();
        Cluster cluster = database.getClusterDao().loadByClusterId(id);
        if (cluster == null || TextUtils.isEmpty(cluster.getChannel_list())) {
            return;
        }
        List<String> channelIds = cluster.getChannelList();
        boolean allChannelClean = database.getMessageDao().clusterIsEmpty(channelIds, cluster.getReset_time());
        // Both conditions must hold: no messages across the channel list and no operations for the
        // cluster, each counted against the current reset time.
        allChannelClean &= database.getOperationDao().clusterOperationIsEmpty(id, cluster.getReset_time());
        if (allChannelClean) {
            // cluster has no messages or operations left: move its reset time and record a clean operation
            String currentDate = DateUtil.getCurrentDateAndTimeInRFC3339();
            database.getClusterDao().updateResetTime(currentDate, id);
            // The recorded operation carries the same currentDate as the new reset time.
            Operation operation = new Operation.Builder(6, " ",
                    type, id, "").time(currentDate).title(" ").build();
            database.getOperationDao().insert(operation);
        }
        // The message-only refresh runs whether or not the reset happened.
        AlarmSyncUtil.refreshChat(id, type, AlarmSyncUtil.ChatRefreshType.MESSAGE_ONLY);
    }

    /**
     * An empty list returns at once and posts no response, so observers of deleteMsgResponse hear
     * nothing.
     */
    public void deleteByList(List<Object> items, String id, int type) {
        if (items.isEmpty()) {
            return;
        }
        AppDatabase database = AppDatabase.getInstance();
        ResponseData response = new ResponseData();
        List<String> msgIds = new ArrayList<>();
        List<Integer> operIds = new ArrayList<>();
        int result = 0;
        // Items that are neither Message nor Operation are skipped here but still counted in
        // items.size() below.
        for (Object item : items) {
            if (item instanceof Message) {
                msgIds.add(((Message) item).getMessageId());
            } else if (item instanceof Operation) {
                operIds.add(((Operation) item).getId());
            }
        }
        if (!msgIds.isEmpty()) {
            result += database.getMessageDao().deleteByMsgIds(msgIds);
        }
        if (!operIds.isEmpty()) {
            result += database.getOperationDao().deleteByOperationIdList(operIds);
        }
        checkEmpty(id, type);
        // Success needs the deleted-row total to equal the item count. For example, 3 messages
        // plus 1 operation deleted as 3 + 1 = 4 against 4 items gives 1000; if one message was
        // already gone, 3 ≠ 4 gives 4000.
        response.setCode(result == items.size() ? 1000 : 4000);
        // postValue is used, so this may be called off the main thread; checkEmpty has already run
        // by then.
        deleteMsgResponse.postValue(response);
    }

    /**
     * Single-item delete: code 1000 when at least one row was removed, and 4000 when none was,
     * which includes an item of any other type.
     */
    public void deleteMsg(Object item, String id, int type) {
        AppDatabase database = AppDatabase.getInstance();
        ResponseData response = new ResponseData();
        int result = 0;
        if (item instanceof Message) {
            result = database.getMessageDao().deleteByMessageId(((Message) item).getMessageId());

        } else if (item instanceof Operation) {
            result = database.getOperationDao().deleteById(((Operation) item).getId());
        }
        checkEmpty(id, type);
        response.setCode(result == 0 ? 4000 : 1000);
        deleteMsgResponse.postValue(response);
    }

    /**
     * Synchronous lookup keyed by id and type.
     */
    public Chat getChat(int type, String id) {
        return AppDatabase.getInstance().getChatDao().loadByIdAndType(id, type);
    }

    public MutableLiveData<ResponseData> getDeleteMsgResponse() {
        return deleteMsgResponse;
    }


}
