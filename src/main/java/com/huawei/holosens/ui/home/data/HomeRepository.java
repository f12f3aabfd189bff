package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * 首页数据仓库
 */
public enum HomeRepository {
    /**
     * 仓库单例
     */
    INSTANCE(
            HomeDataSource.newInstance());

    /**
     * Created once, when the INSTANCE constant is initialised. Methods that do not use it call
     * Api.Imp or the database directly.
     */
    private final HomeDataSource dataSource;

    HomeRepository(HomeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 消息库模块数据初始化
     *
     * @return ResponseData
     */
    public Observable<ResponseData> MessageInitialization(String[] body) {
        return dataSource.MessageInitialization(body);
    }

    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String chatCode, String chatId) {
        return dataSource.getHoloChannelInfo(chatCode, chatId);
    }

    /**
     * 获取自己的账户信息
     */
    public Observable<ResponseData<AccountInfoBean>> getOwnUser() {
        return Api.Imp.getOwnUser();
    }

    /**
     * 获取未读的消息计数
     * @return 数量
     */
    public int getUnreadCount() {
        // This query runs synchronously on the calling thread. Unlike the other methods, it
        // returns a plain count rather than an Observable.
        return AppDatabase.getInstance().getChatDao().getAllUnreadCount();
    }

    /**
     * 登录
     */
    public Observable<ResponseData<LoginBean>> login(String userName, String password, String userType) {
        return Api.Imp.login(userName, password, userType);
    }

    public void messageFetch(String beginId, String order, String pageSize) {
        dataSource.messageFetch(beginId, order, pageSize);
    }

    /**
     * 拉取消息列表第一页
     *
     * @param param 请求体
     * @return 返回结果
     */
    public Observable<ResponseData> newRequestFirstPageMsg(String[] param) {
        return dataSource.newRequestFirstPageMsg(param);
    }

    public Observable<ResponseData<GroupListBean>> requestAllGroups() {
        return Api.Imp.requestAllGroups();
    }

    public Observable<ResponseData> requestAllRead() {
        return dataSource.requestAllRead();
    }

    public Observable<ResponseData<List<Chat>>> requestCachedChats(int page, int no) {
        return dataSource.requestCachedChats(page, no);
    }

    public Observable<ResponseData<List<Channel>>> requestChannelView() {
        return dataSource.requestChannelView();
    }

    public Observable<ResponseData<List<Chat>>> requestChats(int page, int no) {
        return dataSource.requestChats(page, no);
    }

    public Observable<ResponseData<WrapChannelGroup>> requestGetTopList() {
        return Api.Imp.getTopList();
    }

    public Observable<ResponseData<List<String>>> requestGroupChannels(String groupId) {
        return Api.Imp.getClusterChannels(groupId);
    }

    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> requestInvitationEnterpriseList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The token is read from LocalStore on every call, so a token stored after login is used
        // by the next request.
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestInvitationEnterpriseList(requestParam);
    }

    public Observable<ResponseData> requestSetMessageUnread(String sessionCode, int sessionStatus, int mounts) {
        return dataSource.requestSetMessageUnread(sessionCode, sessionStatus, mounts);
    }

    /**
     * 首页获取首页视图信息
     */
    @SuppressWarnings("unchecked")
    public Observable<ResponseData<ChannelListResult>> requestViewChannelList(Map<String, Object> requestParams, boolean isShouldFetchEncryptState) {
        // This is a raw type, hence the suppressed unchecked warning. A ReplaySubject re-emits
        // every stored result to subscribers that attach later.
        final ReplaySubject replaySubject = ReplaySubject.create();
        // The subscription happens at once, so the request is sent when this method runs, whether
        // or not anyone subscribes to the returned Observable.
        Api.Imp.globalGetChannelList(requestParams, isShouldFetchEncryptState).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> listResult) {
                replaySubject.onNext(listResult);
            }
        });
        // asObservable hides the subject, so callers cannot push values into it.
        return replaySubject.asObservable();
    }
}
