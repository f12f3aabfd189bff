/*
 * Holds one ChatDataSource in its single INSTANCE constant and forwards every chat call to it, so
 * callers reach chat data through ChatRepository.INSTANCE.
 */
package com.huawei.holosens.ui.home.data;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.Observable;

/**
 * 聊天消息的仓库层.
 */
public enum ChatRepository {
    INSTANCE(ChatDataSource.newInstance());

    private final ChatDataSource dataSource;

    ChatRepository(ChatDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns LiveData rather than an Observable, so observers receive new values of the unread
     * count as the DAO's LiveData emits them.
     */
    public LiveData<Integer> getObservableUnreadSysMsgCount() {
        return dataSource.getObservableUnreadSysMsgCount();
    }

    public int getUnreadSysMsgCount() {
        return dataSource.getUnreadSysMsgCount();
    }

    public Observable<ResponseData<List<Object>>> refreshDbMessage(String sessionId, int pageSize, String oldestTime, String newestTime) {
        // pageSize is handed to the data source as its number argument; the other arguments keep
        // their order.
        return dataSource.refreshDbMessage(sessionId, pageSize, oldestTime, newestTime);
    }


    public Observable<ResponseData<List<Object>>> requestLastPageMsg(String endTime, String sessionId, int pageSize, String accountId) {
        return dataSource.requestLastPageMsg(endTime, sessionId, pageSize, accountId);
    }

    public Observable<ResponseData<List<Object>>> requestNextPageMsg(String startTime, String sessionId, int pageSize, String accountId) {
        return dataSource.requestNextPageMsg(startTime, sessionId, pageSize, accountId);
    }

    public Observable<ResponseData<List<Message>>> requestSystemMsg() {
        return dataSource.requestSystemMsg();
    }
}
