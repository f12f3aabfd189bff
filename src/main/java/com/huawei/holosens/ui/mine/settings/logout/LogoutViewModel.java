/*
 * Connects the logout screen to LogoutRepository: verifyCode and logout each subscribe to a
 * repository call and post the reply into their own MutableLiveData. The screen reads those
 * replies through logoutResult and verifyCodeResult. The two streams are separate, so a code reply
 * never reaches the logout observer.
 */
package com.huawei.holosens.ui.mine.settings.logout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.logout.data.LogoutRepository;

import rx.functions.Action1;

public class LogoutViewModel extends BaseViewModel {

    private LogoutRepository mLogoutRepository;

    /**
     * Keeps the latest logout reply; a newly registered observer receives it at once.
     */
    private MutableLiveData<ResponseData<Object>> mLogoutData = new MutableLiveData<>();

    private MutableLiveData<ResponseData<Object>> mVerifyCodeData = new MutableLiveData<>();

    public LogoutViewModel(LogoutRepository logoutRepository) {
        this.mLogoutRepository = logoutRepository;
    }

    public void logout(String verifyCode) {
        mLogoutRepository.logout(verifyCode).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                // postValue can be called from any thread, so the reply reaches main-thread
                // observers whichever thread the repository emits on.
                mLogoutData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<Object>> logoutResult() {
        return mLogoutData;
    }

    public void verifyCode(String account, String appLan) {
        // Each call starts a new subscription. Repeated requests each post a reply, and the
        // LiveData keeps only the latest.
        mLogoutRepository.verifyCode(account, appLan).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                mVerifyCodeData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<Object>> verifyCodeResult() {
        return mVerifyCodeData;
    }

}
