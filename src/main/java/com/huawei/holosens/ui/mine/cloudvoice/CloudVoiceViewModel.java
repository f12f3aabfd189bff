/*
 * Backs the cloud voice screens by running repository calls for listing, renaming, deleting,
 * uploading, distributing and downloading voice files, and for reading delivery records. Most
 * actions subscribe to a repository Observable and post the result into their own MutableLiveData,
 * which a paired getter exposes as read-only LiveData. A distribution that returns a batch id is
 * saved as a row in the local database. Each later list response with code 1000 and at least one
 * voice is then merged with those rows through the shared fileMap. Fetched file content is decoded
 * into a single fixed path, and that path, or an empty string on failure, is posted to
 * receivedFile.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDevice;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.cloudvoice.data.CloudVoiceRepository;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class CloudVoiceViewModel extends BaseViewModel {
    /**
     * Source of every Observable this class subscribes to; it is injected so the ViewModel itself
     * holds no network code.
     */
    private CloudVoiceRepository mCloudVoiceRepository;
    private MutableLiveData<ResponseData<CloudVoiceListBean>> data = new MutableLiveData<>();
    private MutableLiveData<ResponseData> renameResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData> deleteResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<DistributeVoiceBatch>> distributeResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<List<Channel>>> channels = new MutableLiveData<>();
    /**
     * Holds the decoded file path, an empty string when the fetch or write failed, or null once
     * cleanReceivedFile has run.
     */
    private MutableLiveData<String> receivedFile = new MutableLiveData<>();
    private MutableLiveData<ResponseData> addResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<DeliverRecordListBean>> deliverRecordResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData> batchGetRecordResponse = new MutableLiveData<>();
    /**
     * Maps file id to local row; it is rebuilt from the database inside getCloudVoices and read
     * only there.
     */
    private Map<String, CloudVoiceFile> fileMap = new HashMap<>();


    public CloudVoiceViewModel(CloudVoiceRepository cloudVoiceRepository) {
        this.mCloudVoiceRepository = cloudVoiceRepository;
    }

    // Decodes the data into the fixed cloud voice path, replacing any previous file there.
    private String base64StringToFile(String base64, String name) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        String filePath = AppConsts.CLOUD_VOICE_PATH;
        File file = null;
        try {
            file = new File(filePath);
            // The old file is removed and recreated because the stream below opens in append mode;
            // without this, new bytes would be added after an earlier file's content.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Write errors are logged and an empty string is returned, so callers treat the fetch as
        // failed.
        try (FileOutputStream fos = new FileOutputStream(file, true)) {
            fos.write(bytes);
        } catch (Exception e) {
            Timber.d(e);
            return "";
        }
        // Every call returns the same fixed path, so a newer fetch overwrites the file from an
        // earlier one.
        return filePath;
    }

    /**
     * Fetches the list and, before posting, copies locally recorded transfer data into the fetched
     * voices; responses that fail the checks below are posted unchanged.
     */
    public void getCloudVoices() {
        mCloudVoiceRepository.getCloudVoices()
                .flatMap((Func1<ResponseData<CloudVoiceListBean>, Observable<? extends ResponseData<CloudVoiceListBean>>>) cloudVoiceListBeanResponseData -> {
                    if (cloudVoiceListBeanResponseData.getCode() == 1000) {
                        CloudVoiceListBean mData = cloudVoiceListBeanResponseData.getData();
                        if (mData != null && mData.getVoices() != null && !mData.getVoices().isEmpty()) {
                            // Merge locally stored transfer info into the fetched voices
                            fileMap.clear();
                            List<CloudVoiceFile> cloudVoiceFiles = AppDatabase.getInstance().getCloudVoiceFileDao().loadAll();
                            for (CloudVoiceFile file : cloudVoiceFiles) {
                                fileMap.put(file.getFileId(), file);
                            }
                            // Example: a local row with id "a", transfer count 3 and batch "b1"
                            // gives fetched voice "a" those two values; voices with no local row
                            // keep what the server sent.
                            for (CloudVoiceFile voiceFile : mData.getVoices()) {
                                CloudVoiceFile file = fileMap.get(voiceFile.getFileId());
                                if (file != null) {
                                    voiceFile.setTransferCount(file.getTransferCount());
                                    voiceFile.setBatchId(file.getBatchId());
                                }
                            }
                        }
                    }
                    return Observable.just(cloudVoiceListBeanResponseData);
                })
                .subscribe(data::postValue);
    }

    public LiveData<ResponseData<CloudVoiceListBean>> cloudVoices() {
        return data;
    }

    public void renameCloudVoice(String fileId, String name) {
        mCloudVoiceRepository.setCloudVoiceFile(fileId, name).subscribe(renameResponse::postValue);
    }

    public LiveData<ResponseData> renameResponse() {
        return renameResponse;
    }

    public void deleteCloudVoice(String[] fileIds) {
        mCloudVoiceRepository.deleteCloudVoiceFile(fileIds).subscribe(deleteResponse::postValue);
    }

    public LiveData<ResponseData> deleteResponse() {
        return deleteResponse;
    }

    /**
     * The server call receives the file name, while the local row is keyed by the file id so
     * getCloudVoices can match it later.
     */
    public void distributeCloudVoice(CloudVoiceFile file, List<Channel> channels) {
        mCloudVoiceRepository.distributeCloudVoice(file.getFileName(), channels)
                .flatMap((Func1<ResponseData<DistributeVoiceBatch>, Observable<ResponseData<DistributeVoiceBatch>>>) distributeVoiceBatchResponseData -> {
                    if (distributeVoiceBatchResponseData.getCode() == 1000) {
                        // A row is written only when a batch id is present; the channel count
                        // stored beside it is channels.size(), for example 4 for four selected
                        // channels.
                        if (distributeVoiceBatchResponseData.getData() != null && !TextUtils.isEmpty(distributeVoiceBatchResponseData.getData().getBatchId())) {
                            CloudVoiceFile cloudVoiceFile = new CloudVoiceFile(file.getFileId(), file.getFileName(), distributeVoiceBatchResponseData.getData().getBatchId(), channels.size());
                            AppDatabase.getInstance().getCloudVoiceFileDao().insert(cloudVoiceFile);
                        }
                    }
                    return Observable.just(distributeVoiceBatchResponseData);
                })
                .subscribe(distributeResponse::postValue);
    }

    public LiveData<ResponseData<DistributeVoiceBatch>> distributeResponse() {
        return distributeResponse;
    }

    /**
     * Turns the server's device entries into Channel objects, posting a ResponseData that carries
     * the original code.
     */
    public void getCloudVoiceDeviceList(String fileName) {
        mCloudVoiceRepository.getCloudVoiceDeviceList(fileName)
                .flatMap((Func1<ResponseData<CloudVoiceDeviceListBean>, Observable<ResponseData<List<Channel>>>>) cloudVoiceDeviceListBeanResponseData -> {
                    // Only the code is copied over, so on failure or an empty channel list the
                    // posted response has no data set.
                    ResponseData<List<Channel>> data = new ResponseData<>();
                    data.setCode(cloudVoiceDeviceListBeanResponseData.getCode());
                    if (cloudVoiceDeviceListBeanResponseData.getCode() == 1000 && cloudVoiceDeviceListBeanResponseData.getData() != null &&
                            cloudVoiceDeviceListBeanResponseData.getData().getChannels() != null && cloudVoiceDeviceListBeanResponseData.getData().getChannels().size() != 0) {
                        List<String> list = new ArrayList<>();
                        List<Channel> tmpList = new ArrayList<>();
                        for (CloudVoiceDevice device : cloudVoiceDeviceListBeanResponseData.getData().getChannels()) {
                            // The ids collected here drive the database lookup, while tmpList
                            // keeps a Channel built from the response as a fallback.
                            list.add(device.getDeviceChannelId());
                            Channel channel = new Channel(device.getDeviceChannelId(), device.getChannelName(), device.getDeviceId(), device.getChannelId());
                            tmpList.add(channel);
                        }
                        // Prefer the locally stored channels, fall back to the ones built from the response
                        List<Channel> channels = AppDatabase.getInstance().getChannelDao().loadChannelListByIds(list);
                        if (channels != null && channels.size() != 0) {
                            data.setData(channels);
                        } else {
                            data.setData(tmpList);
                        }
                        return Observable.just(data);
                    } else {
                        data.setCode(cloudVoiceDeviceListBeanResponseData.getCode());
                        return Observable.just(data);
                    }
                })
                .subscribe(channels::postValue);
    }

    public LiveData<ResponseData<List<Channel>>> channels() {
        return channels;
    }

    public void getCloudVoiceFile(String fileId) {
        mCloudVoiceRepository.getCloudVoiceFile(fileId).subscribe(responseData -> {
            if (responseData.getCode() == 1000 && responseData.getData() != null) {
                String filePath = base64StringToFile(responseData.getData().getFile(), responseData.getData().getFileName());
                receivedFile.postValue(filePath);
            } else {
                // A failed response posts the same empty string as a failed write, so observers
                // need only check for an empty path.
                receivedFile.postValue("");
            }
        });
    }

    public LiveData<String> receivedFile() {
        return receivedFile;
    }

    /**
     * setValue must run on the main thread; null marks the result as consumed, which differs from
     * the empty-string failure.
     */
    public void cleanReceivedFile() {
        receivedFile.setValue(null);
    }

    /**
     * Uploads without overwriting; the overwrite variant below posts to the same addResponse, so
     * observers cannot tell which call produced a given response.
     */
    public void addCloudVoice(String fileName, File file) {
        mCloudVoiceRepository.addCloudVoice(fileName, file, false).subscribe(addResponse::postValue);
    }

    public void addCloudVoiceOverwrite(String fileName, File file) {
        mCloudVoiceRepository.addCloudVoice(fileName, file, true).subscribe(addResponse::postValue);
    }

    public LiveData<ResponseData> addResponse() {
        return addResponse;
    }

    public void getDeliverRecord(String batchId) {
        mCloudVoiceRepository.getDeliverRecord(batchId).subscribe(deliverRecordResponse::postValue);
    }

    public LiveData<ResponseData<DeliverRecordListBean>> deliverRecordResponse() {
        return deliverRecordResponse;
    }

    /**
     * Looks up records for several files in one repository call and posts the raw response
     * untyped.
     */
    public void batchGetDeliverRecord(List<CloudVoiceFile> cloudVoiceFiles) {
        mCloudVoiceRepository.batchGetDeliverRecord(cloudVoiceFiles)
                .subscribe(batchGetRecordResponse::postValue);
    }

    public LiveData<ResponseData> batchGetRecordResponse() {
        return batchGetRecordResponse;
    }

    /**
     * getCloudVoices already clears the map before refilling it, so this only drops cached rows
     * between loads.
     */
    public void clearFileMap() {
        fileMap.clear();
    }
}
