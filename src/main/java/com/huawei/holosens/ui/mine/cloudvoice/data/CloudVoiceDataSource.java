/*
 * Wraps the cloud voice endpoints of Api.Imp so callers get RxJava Observables for listing,
 * uploading, fetching, updating, deleting and distributing audio files and for checking
 * distribution results. Most methods pass their arguments through unchanged. The work done here is
 * limited to three things: fixing the state filter on delivery-record queries, reordering the
 * arguments of the file-setting call, and turning channels into distribution targets. No state is
 * kept between calls.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeChannel;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CloudVoiceDataSource {
    /**
     * Returns a new, stateless instance on every call; CloudVoiceRepository keeps the one it
     * creates.
     */
    public static CloudVoiceDataSource newInstance() {
        return new CloudVoiceDataSource();
    }

    public Observable<ResponseData<CloudVoiceListBean>> getVoiceList() {
        return Api.Imp.requestCloudVoiceList();
    }

    /**
     * 上传音频
     */
    public Observable<ResponseData<Object>> addCloudVoice(String fileName, File file, boolean noDeliverParam) {
        return Api.Imp.addCloudVoice(fileName, file, noDeliverParam);
    }

    /**
     * 获取云音频文件
     */
    public Observable<ResponseData<CloudVoiceFileBean>> getCloudVoiceFile(String id) {
        return Api.Imp.getCloudVoiceFile(id);
    }

    /**
     * 批量删除云音频文件
     */
    public Observable<ResponseData<Object>> deleteCloudVoiceFile(String[] id) {
        return Api.Imp.batchDeleteCloudVoice(id);
    }

    /**
     * 分发查询
     */
    public Observable<ResponseData<DeliverRecordListBean>> getDeliverRecord(String requestId) {
        // Asks only for records whose state is FAILED or DELIVERING, so successful deliveries
        // never come back from this query; the trailing 0 and 100 are fixed, so callers cannot
        // change them.
        return Api.Imp.distributeCloudVoiceResult(requestId, "FAILED,DELIVERING", 0, 100);
    }

    /**
     * 批量分发查询
     */
    public Observable<ResponseData> batchGetDeliverRecord(List<CloudVoiceFile> requestIds) {
        // Uses the same FAILED,DELIVERING state filter as getDeliverRecord, but covers several
        // files in one request.
        return Api.Imp.batchGetDeliverRecord(requestIds, "FAILED,DELIVERING");
    }

    /**
     * 设置云音频文件
     */
    public Observable<ResponseData<Object>> setCloudVoiceFile(String id, String param) {
        // Api.Imp takes the parameter first and the id second, the reverse of this method's order;
        // keep the swap if either signature changes.
        return Api.Imp.setCloudVoiceFile(param, id);
    }

    /**
     * 查询支持播放语音的设备列表
     */
    public Observable<ResponseData<CloudVoiceDeviceListBean>> getCloudVoiceDeviceList(
            String voiceUrl) {
        return Api.Imp.requestCloudVoiceDeviceList(voiceUrl);
    }

    /**
     * 下发云音频
     */
    public Observable<ResponseData<DistributeVoiceBatch>> distributeCloudVoice(String fileUrl, List<Channel> channelList) {
        // Each Channel becomes one DistributeChannel carrying only its device channel id, in list
        // order; an empty list yields an empty target list, and a null list throws
        // NullPointerException here.
        List<DistributeChannel> distributeChannels = new ArrayList<>();
        for (Channel channel : channelList) {
            distributeChannels.add(new DistributeChannel(channel.getDeviceChannelId()));
        }
        return Api.Imp.distributeCloudVoice(fileUrl, distributeChannels);
    }

    public Observable<ResponseData<ShopDataBean>> getShopUrls() {
        return null;
    }

}
