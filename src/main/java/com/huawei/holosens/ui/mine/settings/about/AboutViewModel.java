/*
 * Holds the about screen's two network results as LiveData. getAppVersion and getDownloadPath each
 * subscribe to an AboutRepository call and post every emitted response, and the activity observes
 * the read-only views. Because the values live in the ViewModel, the latest response stays
 * available to observers that attach again after the activity is recreated.
 */
package com.huawei.holosens.ui.mine.settings.about;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.about.data.AboutRepository;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;

import rx.functions.Action1;

public class AboutViewModel extends BaseViewModel {
    private final AboutRepository mAboutRepo;
    // 定义一个变量，保存数据变更
    private final MutableLiveData<ResponseData<AppVersionBean>> appVersionData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<DownloadPathBean>> downloadPathData = new MutableLiveData<>();

    public AboutViewModel(AboutRepository mAboutRepo) {
        this.mAboutRepo = mAboutRepo;
    }

    public LiveData<ResponseData<AppVersionBean>> appVersionResult() {
        return appVersionData;
    }

    public LiveData<ResponseData<DownloadPathBean>> downloadPathResult() {
        return downloadPathData;
    }

    /**
     * postValue lets the repository emit off the main thread. Several quick posts reach observers
     * as only the latest one.
     */
    public void getAppVersion() {
        mAboutRepo.getAppVersion().subscribe(new Action1<ResponseData<AppVersionBean>>() {
            @Override
            public void call(ResponseData<AppVersionBean> appVersionResponse) {
                appVersionData.postValue(appVersionResponse);
            }
        });
    }

    /**
     * fileName and expireTime are passed straight to the repository; the activity sends 60 as the
     * expire time.
     */
    public void getDownloadPath(String fileName, int expireTime) {
        mAboutRepo.getDownloadPath(fileName, expireTime).subscribe(new Action1<ResponseData<DownloadPathBean>>() {
            @Override
            public void call(ResponseData<DownloadPathBean> downloadPathResponse) {
                downloadPathData.postValue(downloadPathResponse);
            }
        });
    }
}
