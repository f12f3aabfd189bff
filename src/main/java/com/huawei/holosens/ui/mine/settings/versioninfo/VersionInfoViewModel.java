/*
 * Wraps the repository and exposes the version entry list as LiveData. getVersionInfoList
 * subscribes to the repository's request and posts each response, whatever its code, for observers
 * such as the list screen to filter.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.VersionInfoRepository;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;

import java.util.List;

import rx.functions.Action1;

public class VersionInfoViewModel extends BaseViewModel {

    private final VersionInfoRepository mAboutRepo;

    /**
     * Written only through postValue in the subscription and read through versionInfoResult as
     * read-only LiveData.
     */
    private final MutableLiveData<ResponseData<List<VersionInfoBean>>> versionInfoData = new MutableLiveData<>();

    public VersionInfoViewModel(VersionInfoRepository mAboutRepo) {
        this.mAboutRepo = mAboutRepo;
    }

    public void getVersionInfoList() {
        mAboutRepo.getVersionInfoList()
            .subscribe(new Action1<ResponseData<List<VersionInfoBean>>>() {
                @Override
                public void call(ResponseData<List<VersionInfoBean>> listResponseData) {
                    // postValue hands the value to the main thread, so this works whichever thread
                    // the subscription delivers on. Several quick posts may collapse to the last
                    // one.
                    versionInfoData.postValue(listResponseData);
                }
            });
    }

    public LiveData<ResponseData<List<VersionInfoBean>>> versionInfoResult() {
        return versionInfoData;
    }
}
