/*
 * Supplies chat data. Unread system message counts come from the local AppDatabase chat DAO, and
 * message pages and system messages come through MockService as RxJava Observables. No state is
 * kept; ChatRepository holds the single instance it uses.
 */
package com.huawei.holosens.ui.home.data;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.Observable;

/**
 * 聊天消息的数据源.
 */
public class ChatDataSource {
    /**
     * ChatDataSource.:实例获取方法。
     *
     * @return ChatDataSource
     */
    public static ChatDataSource newInstance() {
        return new ChatDataSource();
    }

    public LiveData<Integer> getObservableUnreadSysMsgCount() {
        return AppDatabase.getInstance().getChatDao().getObservableUnreadSysMsgCount();
    }

    /**
     * Unlike the LiveData variant, this returns the count read on the calling thread at the moment
     * of the call, with no later updates.
     */
    public int getUnreadSysMsgCount() {
        return AppDatabase.getInstance().getChatDao().getUnreadSysMsgCount();
    }

    /**
     * 向服务器请求刷新本地消息.
     */
    public Observable<ResponseData<List<Object>>> refreshDbMessage(String sessionId, int number, String oldestTime, String newestTime) {
        return MockService.refreshDbMessage(sessionId, number, oldestTime, newestTime);
    }

    /**
     * 请求上一页消息.
     */
    public Observable<ResponseData<List<Object>>> requestLastPageMsg(String endTime, String sessionId, int pageSize, String accountId) {
        // Both paging methods share MockService.requestDatabaseMessageWithTime. The flag is true
        // here for the earlier page, bounded by endTime, and false in requestNextPageMsg, bounded
        // by startTime.
        return MockService.requestDatabaseMessageWithTime(sessionId, pageSize, endTime, true, accountId);
    }

    /**
     * 请求下一页消息.
     */
    public Observable<ResponseData<List<Object>>> requestNextPageMsg(String startTime, String sessionId, int pageSize, String accountId) {
        return MockService.requestDatabaseMessageWithTime(sessionId, pageSize, startTime, false, accountId);
    }

    /**
     * 第一次获取系统消息(API模式).
     */
    public Observable<ResponseData<List<Message>>> requestSystemMsg() {
        return MockService.requestSystemMsg();
    }
}
