package com.huawei.holosens.data.mock;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.dao.model.ChatChannel;
import com.huawei.holosens.data.local.db.dao.model.ChatMessage;
import com.huawei.holosens.data.local.db.dao.model.ChatOperation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.adapter.ContactCategory;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.VersionInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Serves chat, message, contact and version data from the local database as Observables. Each
 * result is wrapped in ResponseData, with code 1000 on success and 4000 on the failure paths.
 */
public final class MockService {
    // 刷新聊天时间与置顶状态
    public static void chatTimeUpdate() {
        long nowTime = System.currentTimeMillis();
        AppDatabase db = AppDatabase.getInstance();

        // 告警消息刷新time字段
        db.getChatDao().updateTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        // 更新本地摄像头置顶状态
        db.getChatDao().updateChannelTopStatus();
        // 更新群组置顶状态
        db.getChatDao().updateClusterTopStatus();
        // 更新系统告警最新时间，置顶状态
        db.getChatDao().updateSystemChatTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        // The system chat's top flag comes from the local store key that updateChatInfo also reads
        // for type 2.
        db.getChatDao().updateSystemChatTopStatus(LocalStore.INSTANCE.getBoolean("device_upgrade_message_top", false));
        // 更新群组聊天时间
        List<Chat> chats = db.getChatDao().loadClusterChat();
        for (Chat chat : chats) {
            Cluster cluster = db.getClusterDao().loadByClusterId(chat.getItemId());
            // Chats whose cluster no longer exists are skipped here and keep their old time.
            if (cluster == null) {
                continue;
            }
            List<String> channelList = cluster.getChannelList();
            db.getChatDao().updateClusterTime(channelList, cluster.getReset_time(), cluster.getCluster_id());
        }

        // This logs the elapsed milliseconds of the whole refresh.
        Timber.i("chat time update takes %s", System.currentTimeMillis() - nowTime);
    }

    public static Observable<ResponseData<List<Object>>> refreshDbMessage(String sourceId, int sourceType, String resetTime, String pullDownTime) {
        AppDatabase db = AppDatabase.getInstance();
        List<Message> messageList;
        // This stays empty for non-enterprise users, and then the merge just copies the messages.
        List<Operation> operationList = Collections.emptyList();
        // 0: 通道，其余: 群组
        if (sourceType == 0) {
            messageList = db.getMessageDao().
                    loadAllByTimeRange(sourceId, resetTime, pullDownTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            if (AppUtils.isEnterpriseUser()) {
                operationList = db.getOperationDao().loadAllByIdBetweenTime(sourceType, sourceId, resetTime, pullDownTime);
            }
        } else {
            Cluster cluster = db.getClusterDao().loadByClusterId(sourceId);
            if (cluster == null) {
                ResponseData<List<Object>> empty = new ResponseData<>();
                empty.setData(new ArrayList<>());
                empty.setCode(1000);
                return Observable.just(empty);
            }
            if (!TextUtils.isEmpty(cluster.getChannel_list())) {
                // channel_list holds channel ids separated by commas.
                List<String> sourceIdArray = Arrays.asList(cluster.getChannel_list().split(","));
                messageList = db.getMessageDao().loadAllByIdListAndTime(sourceIdArray, resetTime, pullDownTime, cluster.getReset_time(), AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                for (Message message : messageList) {
                    // Each cluster message is tagged with its channel name, since one cluster view
                    // mixes several channels.
                    message.setOrigin(db.getChannelDao().getNameById(message.getDeviceChannelId()));
                }
            } else {
                // With no channels there are no messages, but enterprise users still get the
                // cluster operations.
                messageList = new ArrayList<>();
            }
            if (AppUtils.isEnterpriseUser()) {
                operationList = db.getOperationDao().loadAllFromClusterByIdBetweenTime(sourceType, sourceId, resetTime, pullDownTime, cluster.getReset_time());
            }
        }

        List<Object> messages = mergeASC(operationList, messageList);
        // The merged list is reversed, so it reaches the caller in the opposite order to mergeASC.
        Collections.reverse(messages);

        ResponseData<List<Object>> data = new ResponseData<>();
        data.setData(messages);
        data.setCode(1000);

        return Observable.just(data);
    }

    public static Observable<ResponseData<List<Message>>> refreshSystemMessage(String resetTime, String pullDownTime) {
        AppDatabase db = AppDatabase.getInstance();
        List<Message> alarmList = db.getMessageDao().loadAllSysMsgByTimeRange(resetTime, pullDownTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        ResponseData<List<Message>> data = new ResponseData<>();
        data.setData(alarmList);
        data.setCode(1000);
        return Observable.just(data);
    }

    public static Observable<ResponseData<List<Chat>>> getDatabaseChats(int pageIndex, int pageSize) {
        // A ReplaySubject keeps the emitted item, so a subscriber that attaches after the worker
        // thread has finished still receives it. Only onNext is called, never onCompleted or
        // onError.
        ReplaySubject<ResponseData<List<Chat>>> subject = ReplaySubject.create();
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestChatBeans(subject, pageIndex, pageSize);
            }
        }, "chatRequestThread").start();
        return subject.asObservable();
    }

    public static Observable<ResponseData<List<Channel>>> getDatabaseChannelView() {
        ReplaySubject<ResponseData<List<Channel>>> subject = ReplaySubject.create();
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestChannelView(subject);
            }
        }, "ChannelViewRequestThread").start();
        return subject.asObservable();
    }

    public static Observable<ResponseData<List<Chat>>> getCachedChats(int pageIndex, int pageSize) {
        ReplaySubject<ResponseData<List<Chat>>> subject = ReplaySubject.create();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getCachedChat(subject, pageIndex, pageSize);
            }
        }, "chatCachedThread").start();
        return subject.asObservable();
    }

    // 获取缓存聊天
    public static void getCachedChat(ReplaySubject<ResponseData<List<Chat>>> subject, int pageIndex, int pageSize) {
        long nowTime = System.currentTimeMillis();
        AppDatabase db = AppDatabase.getInstance();
        List<Chat> chats;
        if (AppUtils.isPersonal()) {
            chats = db.getChatDao().loadPersonalCached(pageIndex, pageSize);
        } else {
            chats = db.getChatDao().loadCached(pageIndex, pageSize);
        }

        ResponseData<List<Chat>> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(chats);

        subject.onNext(responseData);
        Timber.i("chat time update takes %s", System.currentTimeMillis() - nowTime);
    }

    public static Observable<ResponseData> requestMsgCleanUp() {
        // This runs on the shared thread pool, while the other request methods start a new thread
        // on each call.
        ReplaySubject<ResponseData> subject = ReplaySubject.create();
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                doCleanUp(subject);
            }
        });
        return subject.asObservable();
    }

    public static Observable<ResponseData> requestAllread() {
        ReplaySubject<ResponseData> subject = ReplaySubject.create();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseData data = new ResponseData();
                data.setCode(1000);

                AppDatabase db = AppDatabase.getInstance();
                db.getMessageDao().setAllRead();
                db.getChatDao().setAllRead();
                subject.onNext(data);
            }
        }, "ChannelViewRequestThread").start();
        return subject.asObservable();
    }

    /**
     * Order matters here. Messages and operations are deleted first so chatTimeUpdate sees only
     * the remaining rows. Empty and outdated chats are removed after that. Finally the system
     * alarm unread count is recounted without the deleted messages.
     */
    public static void doCleanUp(ReplaySubject<ResponseData> subject) {
        ResponseData data = new ResponseData();
        data.setCode(1000);

        AppDatabase db = AppDatabase.getInstance();
        String time = DateUtil.getCleanDateAndTimeInRFC3339();
        // 消息清理
        db.getMessageDao().cleanUp(time);
        db.getOperationDao().cleanUp(time);
        // 更新聊天时间
        chatTimeUpdate();
        // 删除空聊天
        db.getChatDao().deleteNullChat();
        // 删除过期聊天
        db.getChatDao().deleteOutDatedChat(time);
        // 消息清理后更新告警消息的未读数
        db.getChatDao().updateSystemChatUnreadCount(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());

        subject.onNext(data);
    }

    public static void requestChannelView(ReplaySubject<ResponseData<List<Channel>>> subject) {
        AppDatabase db = AppDatabase.getInstance();
        db.getChatDao().updateUnreadCount();
        List<Channel> channelList = db.getChannelDao().loadAllChannelView();

        ResponseData<List<Channel>> response = new ResponseData<>();
        response.setCode(1000);
        response.setData(channelList);

        subject.onNext(response);
    }

    public static void requestChatBeans(ReplaySubject<ResponseData<List<Chat>>> subject,
                                        int pageIndex, int pageSize) {
        AppDatabase db = AppDatabase.getInstance();

        ArrayList<Chat> chatToUpdate = new ArrayList<>();
        // Chat times and top flags are refreshed before the page is loaded. The page is then
        // re-read through getCachedChat after updateChatInfo, so the emitted rows include these
        // updates.
        chatTimeUpdate();
        List<Chat> chats;
        if (AppUtils.isPersonal()) {
            chats = db.getChatDao().loadPersonalAll(pageIndex, pageSize);
        } else {
            chats = db.getChatDao().load(pageIndex, pageSize);
        }
        updateChatInfo(chats, chatToUpdate);
        getCachedChat(subject, pageIndex, pageSize);
    }

    /**
     * Refreshes each chat row from its channel, its cluster or the system messages. Every chat,
     * changed or reset, goes into chatToUpdate for one batch write. Types other than 0, 1 and 2
     * are added unchanged.
     */
    private static void updateChatInfo(List<Chat> chats, List<Chat> chatToUpdate) {
        long nowTime = System.currentTimeMillis();
        AppDatabase db = AppDatabase.getInstance();
        // The two builders are shared across iterations. Every continue happens before anything is
        // appended, and the normal path clears them at the end, so each chat starts with empty
        // builders.
        StringBuilder titleBuilder = new StringBuilder();
        StringBuilder timeBuilder = new StringBuilder();
        for (Chat chat : chats) {
            // 0: 通道，1: 群组，2: 系统告警
            if (chat.getType() == 0) {
                ChatChannel channel = db.getChannelDao().loadByDeviceChannelIdForChat(chat.getItemId());
                ChatMessage message = db.getMessageDao().loadFirstMessage(chat.getItemId(), AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                // A chat whose channel or latest message is gone is reset but still written back,
                // so the stored row loses its old preview.
                if (channel == null || message == null) {
                    chat.reset();
                    chatToUpdate.add(chat);
                    continue;
                }

                AlarmSyncUtil.setTitle(chat, message, titleBuilder, timeBuilder);
                chat.refreshChannelChat(
                        channel.getThumbnailUrl(),
                        channel.getTitle(),
                        channel.getDeviceTitle(),
                        timeBuilder.toString(),
                        titleBuilder.toString(),
                        channel.isTop(),
                        channel.isDoNotDisturb(),
                        0);
            } else if (chat.getType() == 1) {
                Cluster cluster = db.getClusterDao().loadByClusterId(chat.getItemId());
                if (cluster == null) {
                    chat.reset();
                    chatToUpdate.add(chat);
                    continue;
                }

                ChatOperation operation = db.getOperationDao().loadFirstOperationFromCluster(cluster.getCluster_id(), cluster.getReset_time());
                // For opsType 6 the detail field replaces the operation time before that time is
                // used for the preview.
                if (operation != null && operation.getopsType() == 6) {
                    operation.setTime(operation.getopsDetail());
                }

                // A cluster without channels can only show its last operation, so the preview uses
                // unread count 0 and member count 0.
                if (TextUtils.isEmpty(cluster.getChannel_list())) {
                    if (operation == null) {
                        chat.reset();
                        chatToUpdate.add(chat);
                        continue;
                    }
                    if (TextUtils.isEmpty(cluster.getCluster_name())) {
                        cluster.setCluster_name(App.getContext().getString(R.string.group_num));
                    }

                    timeBuilder.append(operation.getTime());
                    titleBuilder.append(operation.getTitle());
                    chat.refresh(
                            cluster.getPic_url(),
                            cluster.getCluster_name(),
                            timeBuilder.toString(),
                            titleBuilder.toString(),
                            0,
                            cluster.getIs_top(),
                            true,
                            0);
                } else {
                    List<String> channelIdArray = cluster.getChannelList();
                    int unreadCount = db.getMessageDao().getUnreadByList(channelIdArray, cluster.getReset_time());
                    ChatMessage message = db.getMessageDao().loadFirstMessageFromCluster(channelIdArray, cluster.getReset_time(), AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                    if (message == null && operation == null) {
                        chat.reset();
                        chatToUpdate.add(chat);
                        continue;
                    }

                    AlarmSyncUtil.setTitleAndTime(message, operation, titleBuilder, timeBuilder);
                    String clusterName = cluster.getCluster_name();
                    if (TextUtils.isEmpty(clusterName)) {
                        // Without a cluster name, the channel titles are joined with commas and
                        // the trailing comma is dropped. For example, titles A and B give "A,B";
                        // no channels give the group_num string.
                        List<Channel> channels = DatabaseUtil.getChannelsFromLocalDbByGroupId(cluster.getCluster_id());
                        StringBuilder clusterNameBuilder = new StringBuilder();
                        for (int i = 0; i < channels.size(); i++) {
                            clusterNameBuilder.append(channels.get(i).getTitle());
                            clusterNameBuilder.append(",");
                        }
                        if (clusterNameBuilder.length() > 0) {
                            clusterNameBuilder.deleteCharAt(clusterNameBuilder.length() - 1);
                        } else {
                            clusterNameBuilder.append(App.getContext().getString(R.string.group_num));
                        }
                        clusterName = clusterNameBuilder.toString();
                    }
                    chat.refresh(
                            cluster.getPic_url(),
                            clusterName,
                            timeBuilder.toString(),
                            titleBuilder.toString(),
                            unreadCount,
                            cluster.getIs_top(),
                            true,
                            channelIdArray.size());
                }
            } else if (chat.getType() == 2) {
                // The system chat is reset when no system message is left.
                Message message = db.getMessageDao().loadFirstSystemMessage(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                if (message == null) {
                    chat.reset();
                    chatToUpdate.add(chat);
                    continue;
                }

                int unreadCount = db.getMessageDao().getUpgradeMessageUnread(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                // The top and do-not-disturb flags for the system chat come from local store
                // values, with false as the default.
                boolean isTop = LocalStore.INSTANCE.getBoolean("device_upgrade_message_top", false);
                boolean isDoNotDistrub = LocalStore.INSTANCE.getBoolean("device_upgrade_not_disturb", false);
                chat.refresh(null, App.getContext().getString(R.string.system_alarm), message.getTime(), message.getTitle(), unreadCount, isTop, isDoNotDistrub, 0);
            }

            chatToUpdate.add(chat);
            titleBuilder.delete(0, titleBuilder.length());
            timeBuilder.delete(0, timeBuilder.length());
        }

        // All chats are written in one update after the loop, and then unread counts are
        // recomputed over the stored rows.
        db.getChatDao().update(chatToUpdate);
        db.getChatDao().updateUnreadCount();
        Timber.i("chat element update takes %s", System.currentTimeMillis() - nowTime);
    }

    public static Observable<ResponseData<List<Object>>> requestDatabaseMessageWithTime(
            String sourceId, int sourceType,
            String time, final boolean isRequestForward,
            String endTime) {
        AppDatabase db = AppDatabase.getInstance();
        List<Message> messageList;
        List<Operation> operationList = Collections.emptyList();
        ResponseData<List<Object>> data = new ResponseData<>();
        // The same stored fetch time applies to both channel and cluster paging.
        String pullUpTime = AppDatabase.getInstance().getPreferenceDao().getString("msg_fetch_time");
        // msg_fetch_time limits the page only when it is set. A null or empty value selects the
        // queries without it.
        if (sourceType == 0) {
            if (isRequestForward) {
                if (TextUtils.isEmpty(pullUpTime)) {
                    messageList = db.getMessageDao().loadPageByIdBeforeTime(sourceId, time, endTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                } else {
                    messageList = db.getMessageDao().loadPageByIdBeforeMsgFetchTime(sourceId, time, endTime, pullUpTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                }
                if (AppUtils.isEnterpriseUser()) {
                    operationList = db.getOperationDao().loadPageByIdBeforeTime(sourceType, sourceId, time);
                }
            } else {
                if (TextUtils.isEmpty(pullUpTime)) {
                    messageList = db.getMessageDao().loadPageByIdAfterTime(sourceId, time, endTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                } else {
                    messageList = db.getMessageDao().loadPageByIdAfterMsgFetchTime(sourceId, time, endTime, pullUpTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                }
                if (AppUtils.isEnterpriseUser()) {
                    operationList = db.getOperationDao().loadPageByIdAfterTime(sourceType, sourceId, time);
                }
            }
        } else {
            Cluster cluster = db.getClusterDao().loadByClusterId(sourceId);
            if (cluster == null) {
                data.setData(new ArrayList<>());
                data.setCode(1000);
                return Observable.just(data);
            }
            List<String> sourceIdArray = cluster.getChannel_list() == null
                    ? Collections.<String>emptyList() : Arrays.asList(cluster.getChannel_list().split(","));
            String resetTime = cluster.getReset_time();
            if (isRequestForward) {
                if (TextUtils.isEmpty(pullUpTime)) {
                    messageList = db.getMessageDao().loadPageByIdListBeforeTime(sourceIdArray, time, resetTime, endTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                } else {
                    messageList = db.getMessageDao().loadPageByIdListBeforeMsgFetchTime(sourceIdArray, time, resetTime, endTime, pullUpTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                }
                if (AppUtils.isEnterpriseUser()) {
                    operationList = db.getOperationDao().loadPageByIdBeforeTime(sourceType, sourceId, time, resetTime);
                }
            } else {
                if (TextUtils.isEmpty(pullUpTime)) {
                    messageList = db.getMessageDao().loadPageByIdListAfterTime(sourceIdArray, time, resetTime, endTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                } else {
                    messageList = db.getMessageDao().loadPageByIdListAfterMsgFetchTime(sourceIdArray, time, resetTime, endTime, pullUpTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                }
                if (AppUtils.isEnterpriseUser()) {
                    operationList = db.getOperationDao().loadPageByIdAfterTime(sourceType, sourceId, time, resetTime);
                }
            }

            // Channel names are set only on the cluster path; channel pages leave the origin as
            // loaded.
            for (Message message : messageList) {
                message.setOrigin(db.getChannelDao().getNameById(message.getDeviceChannelId()));
            }
        }

        List<Object> messages;
        // Forward requests merge with mergeASC and are reversed after the cut, while backward
        // requests use mergeDESC without reversing. The cut always keeps the first 19 rows of the
        // merged order.
        if (isRequestForward) {
            messages = mergeASC(operationList, messageList);
        } else {
            messages = mergeDESC(operationList, messageList);
        }

        // 每页最多19条
        List<Object> pagedMessages = messages.subList(0, Math.min(messages.size(), 19));
        if (isRequestForward) {
            Collections.reverse(pagedMessages);
        }

        data.setData(pagedMessages);
        data.setCode(1000);

        return Observable.just(data);
    }


    private static List<Object> mergeASC(List<Operation> operationList, List<Message> messageList) {
        List<Object> messages = new ArrayList<>();
        int operationIndex = 0;
        int messageIndex = 0;

        while (operationIndex < operationList.size() && messageIndex < messageList.size()) {
            // Both lists must already be sorted the way this merge emits them, because each step
            // only compares the two current heads. A result of 1 emits the message, -1 emits the
            // operation, and a tie emits the message before the operation. Example: o1 against m1
            // gives -1, so o1 goes first; o2 against m1 then gives 0, so m1 and then o2 follow.
            int cmp = DateUtil.TimeCompare_RFC3339(operationList.get(operationIndex).getTime(), messageList.get(messageIndex).getTime());
            switch (cmp) {
                case 1:
                    messages.add(messageList.get(messageIndex++));
                    break;
                case 0:
                    messages.add(messageList.get(messageIndex++));
                    messages.add(operationList.get(operationIndex++));
                    break;
                case -1:
                    messages.add(operationList.get(operationIndex++));
                    break;
                // Any value other than -1, 0 or 1 only logs and moves neither index, so the loop
                // repeats with the same heads. The comparator must return exactly these three
                // values.
                default:
                    Timber.d("unknown condition");
            }
        }

        // At most one of these two tail loops adds anything, since the first loop ends only once
        // one list is used up.
        while (operationIndex < operationList.size()) {
            messages.add(operationList.get(operationIndex++));
        }

        while (messageIndex < messageList.size()) {
            messages.add(messageList.get(messageIndex++));
        }

        return messages;
    }

    private static List<Object> mergeDESC(List<Operation> operationList, List<Message> messageList) {
        List<Object> messages = new ArrayList<>();
        int operationIndex = 0;
        int messageIndex = 0;

        while (operationIndex < operationList.size() && messageIndex < messageList.size()) {
            // This is the same merge with the roles of 1 and -1 swapped. Ties still put the
            // message before the operation.
            int cmp = DateUtil.TimeCompare_RFC3339(operationList.get(operationIndex).getTime(), messageList.get(messageIndex).getTime());
            switch (cmp) {
                case 1:
                    messages.add(operationList.get(operationIndex++));
                    break;
                case 0:
                    messages.add(messageList.get(messageIndex++));
                    messages.add(operationList.get(operationIndex++));
                    break;
                case -1:
                    messages.add(messageList.get(messageIndex++));
                    break;
                default:
                    Timber.d("unknown condition");
            }
        }

        while (operationIndex < operationList.size()) {
            messages.add(operationList.get(operationIndex++));
        }

        while (messageIndex < messageList.size()) {
            messages.add(messageList.get(messageIndex++));
        }

        return messages;
    }

    public static Observable<ResponseData<List<ShareChannelListBean>>> requestShareSendList() {
        List<ShareChannelListBean> data = new ArrayList<>();
        // This builds ten default beans, each placed at index i.
        for (int i = 0; i < 10; i++) {
            ShareChannelListBean destItem = new ShareChannelListBean();
            data.add(i, destItem);
        }
        ResponseData<List<ShareChannelListBean>> responseData = new ResponseData<>();
        responseData.setData(data);
        responseData.setCode(1000);
        return Observable.just(responseData);
    }

    public static Observable<ResponseData> mockInsertContact(Contact contact) {
        ResponseData data = new ResponseData();

        AppDatabase db = AppDatabase.getInstance();

        // The category count is read before the existence check. An existing contact is always
        // updated, whatever the count. A new contact is inserted only while its category holds
        // fewer than 2, and the first one in a category becomes selected. A full category returns
        // 4000.
        int count = db.getContactDao().getCategoryCount(contact.getCategory());
        if (db.getContactDao().load(contact.getContactId()) != null) {
            updateContact(contact);
            data.setCode(1000);
        } else if (count < 2) {
            contact.setSelected(count == 0);
            db.getContactDao().insert(contact);
            data.setCode(1000);
        } else {
            data.setCode(4000);
        }

        return Observable.just(data);
    }

    public static int updateContact(Contact contact) {
        return AppDatabase.getInstance()
                .getContactDao()
                .update(
                        contact.getContatctName(),
                        contact.getTelNumber(),
                        contact.getThumbUrl(),
                        contact.getRemark(),
                        contact.isSelected(),
                        contact.getContactId()
                );
    }

    public static Observable<ResponseData> mockInsertAllContact(List<Contact> contacts) {
        ResponseData data = new ResponseData();
        AppDatabase.getInstance().getContactDao().insertAll(contacts);

        data.setCode(1000);
        return Observable.just(data);
    }

    public static Observable<ResponseData> mockDeleteContact(Contact contact) {
        ResponseData data = new ResponseData();
        AppDatabase db = AppDatabase.getInstance();
        // delete returns the number of removed rows, and 0 gives 4000. If exactly one contact is
        // left in the category, it becomes selected.
        if (db.getContactDao().delete(contact.getContactId()) == 0) {
            data.setCode(4000);
        } else {
            List<Contact> contacts = db.getContactDao().loadWithCategory(contact.getCategory());
            if (contacts.size() == 1) {
                contacts.get(0).setSelected(true);
                db.getContactDao().update(contacts.get(0));
            }

            data.setCode(1000);
        }

        return Observable.just(data);
    }

    public static Observable<ResponseData<List<VersionInfoBean>>> mockVersionInfoList() {
        ResponseData<List<VersionInfoBean>> responseData = new ResponseData<>();
        responseData.setCode(1000);
        List<VersionInfoBean> versionInfoBeans = VersionInfoUtil.getVersionInfoBeans();
        responseData.setData(versionInfoBeans);
        return Observable.just(responseData);
    }


    public static Observable<ResponseData<Map<String, List<Contact>>>> mockgetContact(boolean isForceLoad) {
        AppDatabase db = AppDatabase.getInstance();

        Map<String, List<Contact>> contacts = new HashMap<>();

        // Every category gets an entry, keyed by its localized description.
        for (ContactCategory category : ContactCategory.values()) {
            String categoryName = category.getDescription(App.getContext());
            contacts.put(categoryName, db.getContactDao().loadWithCategory(categoryName));
        }

        ResponseData<Map<String, List<Contact>>> data = new ResponseData<>();
        data.setCode(1000);
        data.setData(contacts);

        return Observable.just(data);
    }

    public static Observable<ResponseData<List<Message>>> requestSystemMessageWithTime(String time, boolean isForward) {
        AppDatabase db = AppDatabase.getInstance();
        List<Message> messageList;
        ResponseData<List<Message>> data = new ResponseData<>();
        String pullUpTime = AppDatabase.getInstance().getPreferenceDao().getString("msg_fetch_time");

        if (isForward) {
            if (TextUtils.isEmpty(pullUpTime)) {
                messageList = db.getMessageDao().loadSystemMsgPageBeforeTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes(), time);
            } else {
                messageList = db.getMessageDao().loadSystemMsgPageBeforeMsgFetchTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes(), time, pullUpTime);
            }
        } else {
            if (TextUtils.isEmpty(pullUpTime)) {
                messageList = db.getMessageDao().loadSystemMsgPageAfterTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes(), time);
            } else {
                messageList = db.getMessageDao().loadSystemMsgPageAfterMsgFetchTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes(), time, pullUpTime);
            }
        }

        data.setCode(1000);
        data.setData(messageList);

        return Observable.just(data);
    }

    public static Observable<ResponseData<List<Message>>> requestSystemMsg() {
        AppDatabase db = AppDatabase.getInstance();
        ResponseData<List<Message>> data = new ResponseData<>();

        data.setData(db.getMessageDao().requestSystemMsg(AlarmTypeSource.INSTANCE.getSystemAlarmTypes()));
        data.setCode(1000);

        return Observable.just(data);
    }

    public static Observable<ResponseData> mockSetMessageUnread(String sourceId, int sourceType, int unrealed) {
        AppDatabase db = AppDatabase.getInstance();
        int rows = 0;
        if (sourceType == 0) {
            // unrealed 1 marks messages unread; any other value marks them read.
            if (unrealed == 1) {
                rows = db.getMessageDao().setUnreadByChannel(sourceId);
            } else {
                rows = db.getMessageDao().setReadByChannel(sourceId);
            }
        } else {
            Cluster cluster = db.getClusterDao().loadByClusterId(sourceId);
            List<String> sourceIdArray = Arrays.asList(cluster.getChannel_list().split(","));
            String resetTime = cluster.getReset_time();
            int msgNum = db.getMessageDao().clusterMsgCount(sourceIdArray, resetTime);
            // A cluster with no messages changes no row and so reports 4000. The unread count
            // below is refreshed in every case.
            if (msgNum != 0) {
                if (unrealed == 1) {
                    rows = db.getMessageDao().setUnreadByChannelList(sourceIdArray, resetTime);
                } else {
                    rows = db.getMessageDao().setReadByChannelList(sourceIdArray, resetTime);
                }
            }
        }

        AlarmSyncUtil.refreshUnreadCount(sourceId, sourceType);

        ResponseData data = new ResponseData();
        // The result is 4000 whenever no row changed and 1000 otherwise.
        data.setCode(rows == 0 ? 4000 : 1000);
        return Observable.just(data);
    }

}
