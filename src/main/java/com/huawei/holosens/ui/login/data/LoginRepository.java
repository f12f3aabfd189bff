/*
 * Gives the login screens one shared entry point for remote login-related calls and a logged-in
 * flag. Each request method just forwards its arguments to Api.Imp and returns that Observable
 * unchanged, so results and errors reach callers through it. The single enum constant holds the
 * data source and an in-memory user. isLoggedIn reads that user, and logout clears it before
 * notifying the data source.
 */
package com.huawei.holosens.ui.login.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.LoggedInUser;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;

import rx.Observable;

/**
 * Class that requests login-related data from the remote API and
 * keeps the login status in memory.
 */
public enum LoginRepository {
    /**
     * The one instance, with its own LoginDataSource; as an enum constant it is created once, when
     * the enum class initializes.
     */
    INSTANCE(new LoginDataSource());

    private static volatile LoginRepository instance;

    private LoginDataSource dataSource;

    // in-memory cache of the loggedInUser object
    private LoggedInUser user = null;

    // private constructor : singleton access
    LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<LoginBean>> login(BaseRequestParam param) {
        return Api.Imp.login(param);
    }

    public Observable<ResponseData<Object>> agreedAgreement(Integer agreedType, Integer version) {
        return Api.Imp.agreedAgreement(agreedType, version);
    }

    public Observable<ResponseData<Bean>> uploadLog(BaseRequestParam param) {
        return Api.Imp.uploadLog(param);
    }

    public Observable<ResponseData<Bean>> register(BaseRequestParam param) {
        return Api.Imp.register(param);
    }

    public Observable<ResponseData<LoginBean>> findPwd(BaseRequestParam param) {
        return Api.Imp.findPwd(param);
    }

    public Observable<ResponseData<Bean>> getVerifyCode(BaseRequestParam param) {
        return Api.Imp.getVerifyCode(param);
    }

    public Observable<ResponseData<CheckVerificationCodeBean>> checkVerifyCode(BaseRequestParam param) {
        return Api.Imp.checkVerifyCode(param);
    }

    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam param, String token) {
        return Api.Imp.getAccountInfo(param, token);
    }

    /**
     * Takes the refresh token rather than the access token, and answers with a LoginBean just as
     * login does.
     */
    public Observable<ResponseData<LoginBean>> renewalToken(BaseRequestParam param, String refreshToken) {
        return Api.Imp.renewalToken(param, refreshToken);
    }

    public Observable<ResponseData<AgreedAgreementVersion>> getAgreedAgreementVersion() {
        return Api.Imp.getAgreedAgreementVersion();
    }

    public Observable<ResponseData<ProtocolBean>> getPrivacyProtocol() {
        return Api.Imp.getPrivacyProtocol();
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /**
     * Clears the cached user first, so isLoggedIn already reports false even if the data source's
     * logout throws.
     */
    public void logout() {
        user = null;
        dataSource.logout();
    }
}
