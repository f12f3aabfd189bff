/*
 * Builds authenticated request bodies for listing and fetching recorded video and hands them to
 * Api.Imp, returning its Observables unchanged. Each method fills a BaseRequestParam from a
 * LinkedHashMap body, so keys go out in insertion order, and then adds headers. The enterprise id
 * and token are read from LocalStore at call time. The single enum constant is the shared instance
 * that the view model factory passes on.
 */
package com.huawei.holosens.ui.home.download;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.GBVideoBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum DownloadRepository {
    INSTANCE;

    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(String deviceId, String channelId, int channelId2,
            String timeBegin, String timeEnd, int pageNum, int pageSize) {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> bodyParam = new LinkedHashMap<>();
        bodyParam.put("method", "record_list_get");
        // The int channel is turned into a string by concatenation, so 3 becomes "3", and fastjson
        // converts the bean into a JSON object that is nested under "param" rather than sent as a
        // string.
        Object body = JSON.toJSON(new GBVideoBean(channelId, "" + channelId2, timeBegin, timeEnd, pageNum, pageSize));
        bodyParam.put("param", body);
        param.putAll(bodyParam);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The string channel id goes both into the bean and into this call, with "playback" as a
        // further argument; the anonymous TypeToken subclass keeps the generic
        // CmdResult<LocalRecordBean> type so Gson can parse the reply.
        return Api.Imp.devSendCmd(
                param,
                enterpriseId,
                deviceId,
                channelId,
                "playback",
                new TypeToken<CmdResult<LocalRecordBean>>() {
                }.getType());
    }

    public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(String deviceId, String channelId, int channelId2, boolean isCloud) {
        // The API takes a list of channels, and this method sends a one-element list.
        List<MtsJvmpRequestBean> mtsJvmpRequestBeans = new ArrayList<>();
        MtsJvmpRequestBean bean = new MtsJvmpRequestBean(deviceId, channelId, channelId2);
        // Only cloud requests name the jvmp protocol, and isCloud is also passed on to Api.Imp.
        if (isCloud) {
            bean.setProtocol("jvmp");
        }
        mtsJvmpRequestBeans.add(bean);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> bodyParam = new LinkedHashMap<>();
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        bodyParam.put("enterprise_id", enterpriseId);
        bodyParam.put("channels", JSON.toJSON(mtsJvmpRequestBeans));
        param.putAll(bodyParam);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getConnectInfo(param, isCloud);
    }

    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(String deviceId, String channelId, String timeBegin, String timeEnd) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> bodyParam = new LinkedHashMap<>();
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        bodyParam.put("enterprise_id", enterpriseId);
        bodyParam.put("channel_id", channelId);
        bodyParam.put("device_id", deviceId);
        bodyParam.put("start_time", timeBegin);
        bodyParam.put("end_time", timeEnd);
        // Unlike getConnectInfo, this method always sets the protocol to jvmp.
        bodyParam.put("protocol", "jvmp");
        param.putAll(bodyParam);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getLocalVideoUrl(param);
    }

    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(String deviceId, String channelId, String indexCode) {
        List<LocalPbMtsRequestBean> requestBeanList = new ArrayList<>();
        requestBeanList.add(new LocalPbMtsRequestBean(deviceId, channelId, indexCode));
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> bodyParam = new LinkedHashMap<>();
        // The personal version sends no enterprise id. The header below also uses
        // tokenAndTypeHeaderWithNoEnterprise instead of createHeader with the stored token, as the
        // other methods do.
        if (!AppUtils.isPersonalVersion()) {
            String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
            bodyParam.put("enterprise_id", enterpriseId);
        }
        bodyParam.put("channels", JSON.toJSON(requestBeanList));
        param.putAll(bodyParam);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeaderWithNoEnterprise());
        return Api.Imp.getP2pConnectPlayback(param);
    }
}
