/*
 * Holds three separate result streams for heat map screens: the snapshot picture, the space heat
 * map and the time heat map. Each request method subscribes to the matching repository call and
 * posts each result it emits into its own LiveData. Screens observe those results through the
 * getters. The three streams share nothing except the repository.
 */
package com.huawei.holosens.ui.devices.heatmap;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.HeatMapRepository;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

import rx.functions.Action1;

/**
 * 热力图ViewModel.
 */
public class HeatMapViewModel extends BaseViewModel {
    /**
     * Each holder keeps only the latest response, so a new request replaces the earlier value
     * instead of queueing behind it.
     */
    private final MutableLiveData<ResponseData<CmdResult<Object>>> mTimeHeatMap = new MutableLiveData<>();

    private final MutableLiveData<ResponseData<CmdResult<Object>>> mSpaceHeatMap = new MutableLiveData<>();

    private final MutableLiveData<ResponseData<CmdResult<Object>>> mSnapPic = new MutableLiveData<>();

    /**
     * All three requests go through this repository, which is assigned only in the constructor.
     */
    private HeatMapRepository mRepo;

    public HeatMapViewModel(HeatMapRepository repository) {
        mRepo = repository;
    }

    /**
     * The getters return the mutable holders themselves, so every caller shares the instance that
     * the requests post into.
     */
    public MutableLiveData<ResponseData<CmdResult<Object>>> getSnapPic() {
        return mSnapPic;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getSpaceHeatMap() {
        return mSpaceHeatMap;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getTimeHeatMap() {
        return mTimeHeatMap;
    }

    public void requestSnapPic(String deviceId, String orderId) {
        mRepo.requestSnapPic(deviceId, orderId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> result) {
                // postValue can be called off the main thread; if several results arrive before
                // the main thread handles them, observers see only the last one.
                mSnapPic.postValue(result);
            }
        });
    }

    public void requestSpaceHeatMap(BaseRequestParam requestParam, String deviceId, String spaceCode) {
        mRepo.requestSpaceHeatMap(requestParam, deviceId, spaceCode).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> result) {
                mSpaceHeatMap.postValue(result);
            }
        });
    }

    public void requestTimeHeatMap(BaseRequestParam requestParam, String deviceId, String spaceCode) {
        mRepo.requestTimeHeatMap(requestParam, deviceId, spaceCode).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> result) {
                mTimeHeatMap.postValue(result);
            }
        });
    }
}
