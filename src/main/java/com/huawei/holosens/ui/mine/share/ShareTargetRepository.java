/*
 * Turns network calls into the data the share-target screen uses, and is reached through its
 * single enum instance. Recent share receivers are fetched and mapped into a ResponseData of
 * MyContacts that keeps the server code. Channels are turned into a JSON array for the
 * shareable-times query. Account search goes straight to the API.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public enum ShareTargetRepository {
    /**
     * The one enum constant is built once, on first use of the enum, with a data source from
     * ShareTargetDataSource.newInstance().
     */
    INSTANCE(ShareTargetDataSource.newInstance());

    private final ShareTargetDataSource dataSource;

    ShareTargetRepository(ShareTargetDataSource localDataSource) {
        dataSource = localDataSource;
    }

    /**
     * Appends one MyContacts per receiver to the caller's list, in receiver order. Each is marked
     * displayed so it shows until a search filter hides it.
     */
    private void transform(@NonNull ArrayList<MyContacts> list, @NonNull List<ShareReceiver> receivers) {
        for (ShareReceiver receiver : receivers) {
            MyContacts contact = new MyContacts();
            contact.setNickname(receiver.getReceiverNickname());
            contact.setAccount(receiver.getReceiverAccount());
            contact.setUserId(receiver.getReceiverId());
            contact.setProfilePicture(receiver.getProfilePicture());
            contact.setDisplay(true);
            list.add(contact);
        }
    }

    public Observable<ResponseData<List<MyContacts>>> queryRecentShare() {
        return Api.Imp.getShareReceiverList(0, 100, true).flatMap(new Func1<ResponseData<ShareReceiverListBean>, Observable<ResponseData<List<MyContacts>>>>() {
            @Override
            public Observable<ResponseData<List<MyContacts>>> call(ResponseData<ShareReceiverListBean> data) {
                ResponseData<List<MyContacts>> responseData = new ResponseData<>();
                ArrayList<MyContacts> list = new ArrayList<>();
                responseData.setCode(data.getCode());
                responseData.setData(list);
                // On any code other than 1000, or when the body or receiver list is missing, the
                // response still carries the server code and an empty list rather than null.
                // Subscribers can therefore always iterate the data.
                if (data.getCode() != 1000 || data.getData() == null || data.getData().getReceivers() == null) {
                    return Observable.just(responseData);
                }
                List<ShareReceiver> receivers = data.getData().getReceivers();
                transform(list, receivers);
                return Observable.just(responseData);
            }
        });
    }

    public Observable<ResponseData<ShareableTimesBean>> queryShareableTimes(List<Channel> channels) {
        Map<String, String> params = new HashMap<>();

        List<JsonElement> param = new ArrayList<>();
        Gson gson = new Gson();
        for (Channel channel : channels) {
            // The one map is cleared and refilled per channel, and toJsonTree builds a separate
            // tree each time. Two channels give a two-element array of objects with device_id and
            // channel_id, and an empty channel list sends an empty array.
            params.clear();
            params.put("device_id", channel.getParentDeviceId());
            params.put("channel_id", channel.getChannelId());
            param.add(gson.toJsonTree(params));
        }

        return Api.Imp.queryShareableTimes(param);
    }

    public Observable<ResponseData<SearchAccountResultBean>> searchAccount(String keyword) {
        return Api.Imp.searchAccount(keyword);
    }
}
