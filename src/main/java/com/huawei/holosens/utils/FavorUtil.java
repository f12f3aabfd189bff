/*
 * Handles device-channel favourites in two ways: backend calls and a local cached list.
 * checkFavStatus, addFav and deleteFav each build the same three-id request, attach the login
 * token header and send it through AppImpl. On response code 1000 they call back the optional
 * listener, and otherwise may toast an error text. saveList stores a favourite list as JSON in
 * preferences, and the static checkFavro answers from that stored copy without a network call.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.FavStatus;
import com.huawei.holobase.bean.FavorBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseApplication;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class FavorUtil {
    /**
     * Created lazily by getInstance. The class has no other state, so the one instance only groups
     * the request methods.
     */
    private static FavorUtil instance = null;

    private FavorUtil() {
    }

    public static FavorUtil getInstance() {
        // Double-checked creation: the lock is only taken while the instance is still null.
        if (instance == null) {
            synchronized (FavorUtil.class) {
                if (instance == null) {
                    instance = new FavorUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The listener may be null. Results arrive asynchronously on whatever thread the AppImpl
     * observable delivers on.
     */
    public void checkFavStatus(String enterprise_id, String deviceId, String channelId, final FavListener l) {
        BaseRequestParam bParam = new BaseRequestParam();

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("enterprise_id", enterprise_id);
        param.put("device_id", deviceId);
        param.put("channel_id", channelId);

        bParam.putAll(param);
        bParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Context context = BaseApplication.getContext();
        AppImpl.getInstance(context).checkFavorite(bParam).subscribe(new Action1<ResponseData<FavStatus>>() {
            @Override
            public void call(ResponseData<FavStatus> responseData) {
                int code = responseData.getCode();
                // 1000 is the success code in all three requests here. A successful reply with no
                // data counts as not favourited.
                if (code == 1000) {
                    FavStatus favStatus = responseData.getData();
                    if (favStatus != null && favStatus.isFav()) {
                        if (l != null) {
                            l.fav();
                        }
                    } else {
                        if (l != null) {
                            l.unfav();
                        }
                    }
                } else {
                    // Errors are toasted only when ErrorUtil.CheckError returns true for the code;
                    // otherwise they pass without a message.
                    if (ErrorUtil.CheckError(code)) {
                        String errorStr = ErrorUtil.getInstance().getErrorValue(code);
                        ToastUtils.show(BaseApplication.getContext(), errorStr);
                    }
                }
            }
        });
    }

    /**
     * On success the listener is called before the success toast, and both happen only for code
     * 1000.
     */
    public void addFav(String enterprise_id, String deviceId, String channelId, final FavResultListener l) {
        BaseRequestParam bParam = new BaseRequestParam();

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("enterprise_id", enterprise_id);
        param.put("device_id", deviceId);
        param.put("channel_id", channelId);

        bParam.putAll(param);
        bParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Context context = BaseApplication.getContext();
        AppImpl.getInstance(context).addFavorite(bParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                int code = responseData.getCode();
                if (code == 1000) {
                    if (l != null) {
                        l.addFavSuccess();
                    }
                    ToastUtils.show(BaseApplication.getContext(), R.string.collect_success);
                } else {
                    if (ErrorUtil.CheckError(code)) {
                        String errorStr = ErrorUtil.getInstance().getErrorValue(code);
                        ToastUtils.show(BaseApplication.getContext(), errorStr);
                    }
                }
            }
        });
    }

    /**
     * Mirrors addFav with the delete endpoint and calls deleteFavSuccess plus a cancel toast on
     * success.
     */
    public void deleteFav(String enterprise_id, String deviceId, String channelId, final FavResultListener l) {
        BaseRequestParam bParam = new BaseRequestParam();

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("enterprise_id", enterprise_id);
        param.put("device_id", deviceId);
        param.put("channel_id", channelId);

        bParam.putAll(param);
        bParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Context context = BaseApplication.getContext();
        AppImpl.getInstance(context).delFavorite(bParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                int code = responseData.getCode();
                if (code == 1000) {
                    if (l != null) {
                        l.deleteFavSuccess();
                    }
                    ToastUtils.show(BaseApplication.getContext(), R.string.collect_cancel);
                } else {
                    if (ErrorUtil.CheckError(code)) {
                        String errorStr = ErrorUtil.getInstance().getErrorValue(code);
                        ToastUtils.show(BaseApplication.getContext(), errorStr);
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole cached list under FAVOR_LIST. It is written with Gson and read back in
     * checkFavro with fastjson, so both must map FavorBean's fields the same way.
     */
    public static void saveList(List<FavorBean> favorBeans) {
        String json = new Gson().toJson(favorBeans);
        MySharedPreference.putString("FAVOR_LIST", json);
    }

    /**
     * Posts a tag-3 event with {"type":"favor","favor":true|false} as its attachment.
     */
    private void handleFavorEvent(boolean favor) {
        MsgEvent event = new MsgEvent<>();
        event.setMsgTag(3);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "favor");
            jsonObject.put("favor", favor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(event);
    }

    public interface FavResultListener {
        void addFavSuccess();

        void deleteFavSuccess();
    }

    public interface FavListener {

        void fav();

        void unfav();
    }

    /**
     * Answers only from the stored FAVOR_LIST, so the result is as current as the last saveList
     * call. An empty or missing value returns false.
     */
    public static boolean checkFavro(String deviceId , String channelId ){
        String favoStr = MySharedPreference.getString("FAVOR_LIST");
        if (TextUtils.isEmpty(favoStr)){
            return false;
        }else {
            List<FavorBean> favorBeans = JSON.parseArray(favoStr, FavorBean.class);

            for (FavorBean f : favorBeans){
                // GB28181 and NVR entries must match both device and channel. With a stored entry
                // ("D1","2"), checkFavro("D1","2") is true and checkFavro("D1","3") is false.
                if (f.isGB28181Device()){
                    if (f.getDevice_id().equals(deviceId) && f.getChannel_id().equals(channelId)){
                        return true;
                    }
                }else if("NVR".equalsIgnoreCase(f.getDevice_type())){
                    if (f.getDevice_id().equals(deviceId) && f.getChannel_id().equals(channelId)){
                        return true;
                    }
                }else{
                    // Any other device counts as favourited when its stored channel is "0",
                    // whatever channelId is passed. An entry ("D1","0") makes checkFavro("D1","5")
                    // true.
                    if (f.getDevice_id().equals(deviceId) && f.getChannel_id().equals("0")){
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
