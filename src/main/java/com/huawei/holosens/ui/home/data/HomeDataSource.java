/*
 * Supplies the home message list: chat sessions, channel views, read state and unread counts.
 * Message initialisation, the first page and fetch go through ApiForMessage, and channel info goes
 * through Api.Imp. The session and read-state calls go through MockService, and only the unread
 * count reads AppDatabase directly. No state is kept between calls.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import java.util.List;

import rx.Observable;

/**
 * 首页消息的数据源.
 */
public class HomeDataSource {
    /**
     * HomeDataSource.:实例获取方法。
     *
     * @return HomeDataSource
     */
    public static HomeDataSource newInstance() {
        return new HomeDataSource();
    }

    public Observable<ResponseData> MessageInitialization(String[] strings) {
        return ApiForMessage.INSTANCE.newMessageInitialization(strings);
    }

    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

    /**
     * Returns nothing, so callers cannot see this fetch complete or fail through this method.
     */
    public void messageFetch(String sessionId, String time, String username) {
        ApiForMessage.INSTANCE.newFetch(sessionId, time, username);
    }

    public Observable<ResponseData> newRequestFirstPageMsg(String[] strings) {
        return ApiForMessage.INSTANCE.newRequestFirstPageMsg(strings);
    }

    /**
     * mock一键已读.
     */
    public Observable<ResponseData> requestAllRead() {
        return MockService.requestAllread();
    }

    /**
     * 从数据库中获取会话（消息和通道视图混合）(API模式).
     */
    public Observable<ResponseData<List<Chat>>> requestCachedChats(int pageNum, int pageSize) {
        // Differs from requestChats only in the MockService method it calls, getCachedChats
        // instead of getDatabaseChats; the paging arguments pass through unchanged.
        return MockService.getCachedChats(pageNum, pageSize);
    }

    /**
     * 从数据库获取通道视图(API模式).
     */
    public Observable<ResponseData<List<Channel>>> requestChannelView() {
        return MockService.getDatabaseChannelView();
    }

    /**
     * 从数据库获取会话（消息和通道视图混合）(API模式).
     */
    public Observable<ResponseData<List<Chat>>> requestChats(int pageNum, int pageSize) {
        return MockService.getDatabaseChats(pageNum, pageSize);
    }

    /**
     * 设置消息是否为已读(API模式).
     */
    public Observable<ResponseData> requestSetMessageUnread(String sessionId, int readStatus, int msgCount) {
        return MockService.mockSetMessageUnread(sessionId, readStatus, msgCount);
    }

    /**
     * 获取未读条数(API模式).
     */
    public Observable<ResponseData<Integer>> requestUnReadCount() {
        // The count is read from the message DAO on the caller's thread when this method runs, not
        // when the Observable is subscribed; Observable.just then emits that one value. Code 1000
        // is set beside it, so for example 5 unread messages give data 5 with code 1000.
        Integer count = AppDatabase.getInstance().getMessageDao().getAllUnreadCount();
        ResponseData<Integer> responseData = new ResponseData<>();
        responseData.setData(count);
        responseData.setCode(1000);
        return Observable.just(responseData);
    }
}
