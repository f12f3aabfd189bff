/*
 * Builds the network requests behind the switch-play repository. Each built query fills an
 * insertion-ordered parameter map, starting with the current enterprise id from LocalStore. It
 * copies that map into a BaseRequestParam together with headers made from the stored token and
 * returns the Api.Imp observable without subscribing. The privacy-mask query skips this and hands
 * its arguments straight to Api.Imp.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

public enum SwitchPlayViewDataSource {
    INSTANCE;

    SwitchPlayViewDataSource() {
    }

    /**
     * 查询云存储录像列表数据
     *
     * @param deviceId  设备id
     * @param channelId 通道id
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param offset    页码
     * @return 录像列表数据
     */
    public Observable<ResponseData<CloudRecordList>> queryCloudRecords(String deviceId, String channelId, String beginTime, String endTime, int offset) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("start_time", beginTime);
        params.put("end_time", endTime);
        params.put("record_type", 2);
        // limit is fixed at 1000, the same count SwitchPlayRepository.fetchRecordPage treats as a
        // full page that triggers the next request; offset carries the caller's page index as
        // given.
        params.put("limit", 1000);
        params.put("offset", offset);

        baseRequestParam.putAll(params);
        // Headers are rebuilt from the stored token on every call, so a token saved to LocalStore
        // takes effect on the next request.
        baseRequestParam.putAllHeader(HeaderUtil.buildHeaders(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.queryRecordList(baseRequestParam);
    }

    /**
     * 查询流地址
     *
     * @param switchPlayItem 播放列表条目
     * @return 流地址
     */
    public Observable<ResponseData<MtsJvmpListBean>> queryPlayStreams(SwitchPlayItem switchPlayItem) {
        // GB28181 channels are the only ones whose request bean gets the jvmp protocol, and the
        // same flag is handed to getConnectInfo.
        boolean isGb28181 = switchPlayItem.getChannel().isGB28181();
        List<MtsJvmpRequestBean> mtsJvmpRequestBeans = new ArrayList<>();
        // The request always carries a one-element list, built from the channel's parent device
        // id, channel id and the item's stream.
        MtsJvmpRequestBean mtsJvmpRequestBean = new MtsJvmpRequestBean(switchPlayItem.getChannel().getParentDeviceId(), switchPlayItem.getChannel().getChannelId(), switchPlayItem.getStream());
        if (isGb28181) {
            mtsJvmpRequestBean.setProtocol("jvmp");
        }
        mtsJvmpRequestBeans.add(mtsJvmpRequestBean);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // fastjson turns the bean list into its JSON array form before it goes into the parameter
        // map.
        params.put("channels", JSON.toJSON(mtsJvmpRequestBeans));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.buildHeaders(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getConnectInfo(baseRequestParam, isGb28181);
    }

    /**
     * 查询隐私遮罩数据
     *
     * @param deviceId   设备id
     * @param channelId  通道id
     * @param parameters 查询参数
     * @return 隐私遮罩信息
     */
    public Observable<ResponseData<PrivacyMaskBean>> queryPrivacyMask(String deviceId, String channelId, String parameters) {
        return Api.Imp.switchPrivacyMask(deviceId, channelId, parameters);
    }
}
