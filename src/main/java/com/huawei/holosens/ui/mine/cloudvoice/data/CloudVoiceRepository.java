/*
 * Exposes the cloud voice operations to the rest of the app through one shared object that
 * forwards each call to a single CloudVoiceDataSource. The enum constant is built once, when the
 * class is first used, and its data source is fixed from then on, so every caller goes through the
 * same instance. Each method returns the data source's Observable unchanged, adding no caching,
 * threading or error handling.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * As an enum, INSTANCE is the only object that can exist, and the JVM creates it once without
 * explicit locking.
 */
public enum CloudVoiceRepository {
    INSTANCE(CloudVoiceDataSource.newInstance());

    /**
     * Final, so the delegate cannot be replaced at run time; using a different data source means
     * changing the constant's argument.
     */
    private final CloudVoiceDataSource dataSource;

    CloudVoiceRepository(CloudVoiceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Named differently from the data source's getVoiceList, but returns that same list request.
     */
    public Observable<ResponseData<CloudVoiceListBean>> getCloudVoices() {
        return dataSource.getVoiceList();
    }

    /**
     * 上传音频
     */
    public Observable<ResponseData<Object>> addCloudVoice(String fileName, File file, boolean noDeliverParam) {
        return dataSource.addCloudVoice(fileName, file, noDeliverParam);
    }

    /**
     * 获取云音频文件
     */
    public Observable<ResponseData<CloudVoiceFileBean>> getCloudVoiceFile(String id) {
        return dataSource.getCloudVoiceFile(id);
    }

    /**
     * 批量删除云音频文件
     */
    public Observable<ResponseData<Object>> deleteCloudVoiceFile(String[] id) {
        return dataSource.deleteCloudVoiceFile(id);
    }

    /**
     * 分发查询
     */
    public Observable<ResponseData<DeliverRecordListBean>> getDeliverRecord(String requestId) {
        return dataSource.getDeliverRecord(requestId);
    }

    /**
     * 批量分发查询
     */
    public Observable<ResponseData> batchGetDeliverRecord(List<CloudVoiceFile> requestIds) {
        return dataSource.batchGetDeliverRecord(requestIds);
    }

    /**
     * 设置云音频文件
     */
    public Observable<ResponseData<Object>> setCloudVoiceFile(String id, String param) {
        // Arguments pass through in id, param order; the data source is where they are swapped for
        // Api.Imp.
        return dataSource.setCloudVoiceFile(id, param);
    }

    /**
     * 查询支持播放语音的设备列表
     */
    public Observable<ResponseData<CloudVoiceDeviceListBean>> getCloudVoiceDeviceList(
            String voiceUrl) {
        return dataSource.getCloudVoiceDeviceList(voiceUrl);
    }

    /**
     * 下发云音频
     */
    public Observable<ResponseData<DistributeVoiceBatch>> distributeCloudVoice(String fileUrl, List<Channel> channelList) {
       // Channel-to-target conversion happens in the data source, so callers pass the selected
       // Channel objects directly.
       return dataSource.distributeCloudVoice(fileUrl, channelList);
    }
}
