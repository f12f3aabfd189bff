/*
 * Runs the avatar and nickname updates through ModifyUserInfoRepository and reports results on two
 * LiveData streams. modifyHeadImage posts every response untouched and leaves success and error
 * handling to its observer. modifyNickName handles the outcome itself: on success it writes the
 * new nickname into the cached "account_info" JSON and only then posts. On failure it shows a
 * toast and posts nothing.
 */
package com.huawei.holosens.ui.mine.accountinfo;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.mine.accountinfo.data.ModifyUserInfoRepository;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

public class ModifyUserInfoViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData> modifyUserNameLiveData;
    private final MutableLiveData<ResponseData> modifyUserHeadImageLiveData;
    private final ModifyUserInfoRepository modifyUsernameRepository;

    public ModifyUserInfoViewModel(ModifyUserInfoRepository repository) {
        modifyUserNameLiveData = new MutableLiveData<>();
        modifyUserHeadImageLiveData = new MutableLiveData<>();
        modifyUsernameRepository = repository;
    }

    public LiveData<ResponseData> getModifyNickNameResult() {
        return modifyUserNameLiveData;
    }

    /**
     * Returned as MutableLiveData, unlike the nickname getter, so callers can also set values.
     */
    public MutableLiveData<ResponseData> getModifyUserHeadImageResult() {
        return modifyUserHeadImageLiveData;
    }

    public void modifyHeadImage(Context context, String pic) {
        modifyUsernameRepository.modifyHeadImage(pic).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData responseData) {
                // Every response is posted unfiltered, failures included; AccountInfoActivity's
                // observer checks the code.
                modifyUserHeadImageLiveData.postValue(responseData);
            }
        });
    }

    public void modifyNickName(Context context, String nickName) {
        modifyUsernameRepository.modifyNickName(nickName).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData responseData) {
                // 1000 marks success, matching the check in HeadImageResultObserver.
                if (responseData.getCode() == 1000) {
                    Gson gson = new Gson();
                    LocalStore store = LocalStore.INSTANCE;
                    AccountInfoBean baseInfo = gson.fromJson(store.getString("account_info"), AccountInfoBean.class);
                    // With no cached account info nothing is posted, so nickname observers get no
                    // callback even though the server accepted the change.
                    if (baseInfo != null) {
                        baseInfo.setNickname(nickName);
                        store.putString("account_info", new Gson().toJson(baseInfo));
                        modifyUserNameLiveData.postValue(responseData);
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // Failures are looked up by getErrorCode through the IVM tables, unlike the
                    // avatar path, which uses getCode.
                    if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(context, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
                    }
                }
            }
        });
    }
}
