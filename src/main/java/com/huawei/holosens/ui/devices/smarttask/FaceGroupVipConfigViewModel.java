/*
 * Forwards camera face-group requests to the repository and relays each reply to the screen. Each
 * request method subscribes to the repository call for one camera and posts every response it
 * receives into a LiveData kept for that kind of request. The UI observes these streams through
 * the getters and reads results there, since the request methods return nothing.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;

import rx.functions.Action1;

/**
 * Keeps five separate LiveData streams, so a reply to one request never overwrites the result of a
 * different request.
 */
public class FaceGroupVipConfigViewModel extends BaseViewModel {
    private FaceGroupVipConfigRepository mRepo;
    private MutableLiveData<ResponseData<FaceGroupVipConfig>> mConfigResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> mEnableResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> mSetFaceGroupVipResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> mSetFaceGroupBlackResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<FaceGroupListBean>> mGetFaceGroupListResponse = new MutableLiveData<>();

    /**
     * Every request method dereferences this repository, so it must not be null.
     */
    public FaceGroupVipConfigViewModel(FaceGroupVipConfigRepository repo) {
        mRepo = repo;
    }

    /**
     * The fetched configuration arrives later through getFaceGropResponse.
     */
    public void requestFaceGroup(String cameraId) {
        mRepo.getFaceGroup(cameraId).subscribe(new Action1<ResponseData<FaceGroupVipConfig>>() {
            @Override
            public void call(ResponseData<FaceGroupVipConfig> data) {
                // postValue may be called from any thread; if several replies arrive before the
                // main thread runs, observers see only the last.
                mConfigResponse.postValue(data);
            }
        });
    }

    public void enableBlacklist(String cameraId, boolean enable) {
        mRepo.enableBlacklist(cameraId, enable).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                mEnableResponse.postValue(data);
            }
        });
    }

    /**
     * The enabled flag and face group ids go unchanged to the repository; the reply arrives
     * through getSetFaceGroupVipResponse.
     */
    public void setFaceGroupVip(String cameraId, boolean enabled, long[] faceList) {
        mRepo.setFaceGroupVip(cameraId, enabled, faceList).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                mSetFaceGroupVipResponse.postValue(data);
            }
        });
    }

    /**
     * Works like setFaceGroupVip but reports through getSetFaceGroupBlackResponse.
     */
    public void setFaceGroupBlacklist(String cameraId, boolean enabled, long[] faceList) {
        mRepo.setFaceGroupBlacklist(cameraId, enabled, faceList).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                mSetFaceGroupBlackResponse.postValue(data);
            }
        });
    }

    public void getFaceGroupList(String cameraId) {
        mRepo.getFaceGroupList(cameraId).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {
            @Override
            public void call(ResponseData<FaceGroupListBean> data) {
                mGetFaceGroupListResponse.postValue(data);
            }
        });
    }

    /**
     * These three getters return MutableLiveData, so callers could also write to them; the last
     * two expose read-only LiveData.
     */
    public MutableLiveData<ResponseData<FaceGroupListBean>> getGetFaceGroupListResponse() {
        return mGetFaceGroupListResponse;
    }

    public MutableLiveData<ResponseData<Object>> getSetFaceGroupBlackResponse() {
        return mSetFaceGroupBlackResponse;
    }

    public MutableLiveData<ResponseData<Object>> getSetFaceGroupVipResponse() {
        return mSetFaceGroupVipResponse;
    }

    public LiveData<ResponseData<Object>> getEnableResponse() {
        return mEnableResponse;
    }

    public LiveData<ResponseData<FaceGroupVipConfig>> getFaceGropResponse() {
        return mConfigResponse;
    }


}
