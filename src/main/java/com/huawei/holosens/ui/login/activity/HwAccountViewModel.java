/*
 * Exposes the repository's account and login requests to the UI through LiveData. Each public
 * method subscribes to a repository Observable with a CatchErrorSubscriber and posts only onNext
 * responses, so a failed request posts nothing. The three login methods all write
 * authLoginLiveData, so an observer sees the latest login response whatever method started it.
 */
package com.huawei.holosens.ui.login.activity;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class HwAccountViewModel extends BaseViewModel {
    /**
     * Filled with LiveData.setValue, which must run on the main thread, so the repository
     * Observables must deliver onNext there.
     */
    public MutableLiveData<ResponseData<AccountInfoBean>> accountInfoLiveData = new MutableLiveData<>();
    public final HwAccountRepository accountRepository = HwAccountRepository.INSTANCE;
    public MutableLiveData<ResponseData<AuthLoginBean>> authLoginLiveData = new MutableLiveData<>();

    /**
     * 拉取账号信息
     */
    public void fetchAccountInfo(String siteId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // queryMap stays empty, so putAll adds no query values and the request carries only the
        // common headers.
        Map<String, Object> queryMap = new LinkedHashMap<>();
        requestParam.putAll(queryMap);

        Map<String, Object> headerMap = HeaderUtil.getCommonHeaders();
        requestParam.putAllHeader(headerMap);

        // siteId is passed as the repository's domainUrl argument.
        accountRepository.getAccountInfo(requestParam, siteId)
                .subscribe(new CatchErrorSubscriber<ResponseData<AccountInfoBean>>() {
                    @Override
                    public void onNext(ResponseData<AccountInfoBean> response) {
                        // Every response that reaches onNext is posted, including unsuccessful
                        // ones, so observers must check the ResponseData themselves.
                        accountInfoLiveData.setValue(response);
                    }
                });
    }

    //免登
    public void loginWithUserId(String userID) {
        accountRepository.loginWithUserId(userID)
                .subscribe(new CatchErrorSubscriber<ResponseData<AuthLoginBean>>() {
                    @Override
                    public void onNext(ResponseData<AuthLoginBean> response) {
                        // Shares authLoginLiveData with the auth-code and ticket logins.
                        authLoginLiveData.setValue(response);
                    }
                });
    }

    public void loginWithAuthCode(String authCode, String state) {
        accountRepository.loginWithAuthCode(authCode, state)
                .subscribe(new CatchErrorSubscriber<ResponseData<AuthLoginBean>>() {
                    @Override
                    public void onNext(ResponseData<AuthLoginBean> response) {
                        authLoginLiveData.setValue(response);
                    }
                });
    }

    //ticket登录
    public void loginWithTicket(String ticket, String firstLoginCode) {
        accountRepository.loginWithTicket(ticket, firstLoginCode)
                .subscribe(new CatchErrorSubscriber<ResponseData<AuthLoginBean>>() {
                    @Override
                    public void onNext(ResponseData<AuthLoginBean> response) {
                        authLoginLiveData.setValue(response);
                    }
                });
    }
}
