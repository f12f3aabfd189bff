/*
 * Runs the logout request through MineRepository and hands each response to a LiveData that the UI
 * observes through logoutResult.
 */
package com.huawei.holosens.ui.mine;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.mine.data.MineRepository;

import rx.functions.Action1;

public class MineViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<LoginBean>> logoutData;
    private final MineRepository mMineRepo;

    public MineViewModel(MineRepository mineRepo) {
        logoutData = new MutableLiveData<>();
        mMineRepo = mineRepo;
    }

    /**
     * 退出登录
     */
    public void logout() {
        mMineRepo.logout().subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> responseData) {
                // postValue lets the response be delivered from whatever thread the Observable
                // emits on.
                logoutData.postValue(responseData);
            }
        });
    }

    /**
     * Exposed as read-only LiveData so observers cannot push values themselves.
     */
    public LiveData<ResponseData<LoginBean>> logoutResult() {
        return logoutData;
    }
}
