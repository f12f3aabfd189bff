/*
 * Connects the login-related screens to LoginRepository. Each request method subscribes to a
 * repository call and pushes the emitted ResponseData into its own MutableLiveData, and a matching
 * getter exposes that holder read-only as LiveData. Some methods take a ready BaseRequestParam,
 * while the three-argument getVerifyCode, doLogin and checkVerifyCode build the body themselves
 * from a LinkedHashMap. Some holders are shared: both getVerifyCode overloads write
 * verifyCodeResponse, and both login and doLogin write loginResponse, so an observer cannot tell
 * which call produced a value. Form validation runs locally and synchronously and reports through
 * loginFormState.
 */
package com.huawei.holosens.ui.login;

import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.data.LoginRepository;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.login.utils.EquipmentUtil;
import com.huawei.holosens.utils.AppUtils;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class LoginViewModel extends ViewModel {

    /**
     * Holds the outcome of local field validation; only loginDataChanged writes it.
     */
    private MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    /**
     * There is one holder per server call, each filled by that call's subscription; being private
     * and assigned only at construction, the objects observers receive stay the same for the
     * ViewModel's life.
     */
    private MutableLiveData<ResponseData<ProtocolBean>> privacyProtocolResponse;
    private MutableLiveData<ResponseData<Bean>> verifyCodeResponse;
    private MutableLiveData<ResponseData<Bean>> registerResponse;
    private MutableLiveData<ResponseData<LoginBean>> findPwdResponse;
    private MutableLiveData<ResponseData<LoginBean>> loginResponse;
    private MutableLiveData<ResponseData<Bean>> updateTokenResponse;
    private MutableLiveData<ResponseData<AccountInfoBean>> accountInfoResponse;
    private MutableLiveData<ResponseData<LoginBean>> renewalTokenResponse;
    private MutableLiveData<ResponseData<AgreedAgreementVersion>> agreedAgreementVersionResponse;
    private MutableLiveData<ResponseData<Object>> agreedAgreementResponse;
    /**
     * Unlike the holders above, this one is final and initialised inline, but checkVerifyCode uses
     * it in the same way.
     */
    private final MutableLiveData<ResponseData<CheckVerificationCodeBean>> checkVerifyCodeResult = new MutableLiveData<>();

    /**
     * Every Rx call below starts here; the constructor supplies it and nothing checks it for null.
     */
    private LoginRepository loginRepository;

    {
        // An instance initializer runs before the constructor body, so every holder exists before
        // any request can be issued.
        privacyProtocolResponse = new MutableLiveData<>();
        verifyCodeResponse = new MutableLiveData<>();
        registerResponse = new MutableLiveData<>();
        findPwdResponse = new MutableLiveData<>();
        loginResponse = new MutableLiveData<>();
        updateTokenResponse = new MutableLiveData<>();
        accountInfoResponse = new MutableLiveData<>();
        renewalTokenResponse = new MutableLiveData<>();
        agreedAgreementVersionResponse = new MutableLiveData<>();
        agreedAgreementResponse = new MutableLiveData<>();
    }

    /**
     * This is the only constructor and it needs an argument, so a ViewModelProvider can create
     * this class only through a factory that supplies the repository.
     */
    public LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    public void getPrivacyProtocol() {
        // Only the emitted value is handled, and it replaces whatever the previous request
        // published. LiveData.setValue must run on the main thread, so the repository stream has
        // to deliver there.
        loginRepository.getPrivacyProtocol().subscribe(protocolBean -> privacyProtocolResponse.setValue(protocolBean));
    }

    public LiveData<ResponseData<ProtocolBean>> getPrivacyProtocolResponse() {
        return privacyProtocolResponse;
    }

    /**
     * Passes the caller's body through unchanged and shares verifyCodeResponse with the overload
     * below.
     */
    public void getVerifyCode(BaseRequestParam requestParam) {
        loginRepository.getVerifyCode(requestParam)
            .subscribe(
                new Action1<ResponseData<Bean>>() {
                    @Override
                    public void call(ResponseData<Bean> bean) {
                        verifyCodeResponse.setValue(bean);
                    }
                });
    }

    public LiveData<ResponseData<Bean>> getVerifyCodeResponse() {
        return verifyCodeResponse;
    }

    public void getVerifyCode(String account, int type, String lan) {
        // Builds the body in insertion order (account, app_lan, app_name fixed to holo, msg_type)
        // and then copies it into a BaseRequestParam.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("app_lan", lan);
        map.put("app_name", "holo");
        map.put("msg_type", type);
        BaseRequestParam body = new BaseRequestParam();
        body.putAll(map);
        loginRepository.getVerifyCode(body)
            .subscribe(new Action1<ResponseData<Bean>>() {
                @Override
                public void call(ResponseData<Bean> bean) {
                    verifyCodeResponse.setValue(bean);
                }
            });
    }

    /**
     * Publishes the registration reply to registerResponse for getRegisterResponse observers.
     */
    public void register(BaseRequestParam requestParam) {
        loginRepository.register(requestParam)
            .subscribe(
                new Action1<ResponseData<Bean>>() {
                    @Override
                    public void call(ResponseData<Bean> bean) {
                        registerResponse.setValue(bean);
                    }
                });
    }

    /**
     * 注册的反馈结果
     * @return 注册的反馈结果
     */
    public LiveData<ResponseData<Bean>> getRegisterResponse() {
        return registerResponse;
    }

    /**
     * 忘记密码
     *
     * @return 响应result
     */
    public LiveData<ResponseData<LoginBean>> getFindPwdResponse() {
        return findPwdResponse;
    }

    /**
     * The reply has the same LoginBean type as login and lands in findPwdResponse.
     */
    public void findPwd(BaseRequestParam requestParam) {
        loginRepository.findPwd(requestParam)
            .subscribe(
                new Action1<ResponseData<LoginBean>>() {
                    @Override
                    public void call(ResponseData<LoginBean> bean) {
                        findPwdResponse.setValue(bean);
                    }
                });
    }

    public void login(BaseRequestParam requestParam) {
        loginRepository.login(requestParam)
            .subscribe(
                new Action1<ResponseData<LoginBean>>() {
                    @Override
                    public void call(ResponseData<LoginBean> bean) {
                        loginResponse.setValue(bean);
                    }
                });
    }

    /**
     * Builds a full login body from the arguments plus device data. client_type follows
     * AppUtils.isPersonal, client_id is the device UDID and client_name the system device string,
     * while app_lan is fixed to zh-CN and app_type to 0.
     */
    public void doLogin(String account, String loginCode, String loginType, String appVersion) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("client_type", AppUtils.isPersonal() ? "APP_PERSONAL" : "APP_ENTERPRISE");
        // Any loginType other than exactly PASSWORD, including null, is sent as MESSAGE; because
        // equals is case-sensitive, "password" also becomes MESSAGE.
        if ("PASSWORD".equals(loginType)) {
            map.put("login_type", "PASSWORD");
        } else {
            map.put("login_type", "MESSAGE");
        }
        map.put("login_code", loginCode);
        map.put("client_id", DeviceInfo.getUDID());
        map.put("client_name", EquipmentUtil.getSystemDevice());
        map.put("app_lan", "zh-CN");
        map.put("app_version", appVersion);
        map.put("app_type", 0);
        BaseRequestParam body = new BaseRequestParam();
        body.putAll(map);

        // The result goes to the same loginResponse that login(BaseRequestParam) writes.
        loginRepository.login(body)
                .subscribe(new Action1<ResponseData<LoginBean>>() {
                    @Override
                    public void call(ResponseData<LoginBean> loginBeanResponseData) {
                        loginResponse.setValue(loginBeanResponseData);
                    }
                });
    }

    /**
     * 获取登录信息，结果返回
     *
     * @return 登录反馈结果
     */
    public LiveData<ResponseData<LoginBean>> getLoginResponse() {
        return loginResponse;
    }

    /**
     * The reply is subscribed to, but the callback does nothing with it, so no LiveData reflects
     * the upload.
     */
    public void uploadLog(BaseRequestParam requestParam) {
        loginRepository.uploadLog(requestParam)
            .subscribe(
                    new Action1<ResponseData<Bean>>() {
                        @Override
                        public void call(ResponseData<Bean> bean) {
                        }
                    });
    }

    /**
     * The expired token is handed to the repository separately from the body, and the renewed
     * LoginBean reply goes to renewalTokenResponse.
     */
    public void renewalToken(BaseRequestParam requestParam, String expiredToken) {
        loginRepository.renewalToken(requestParam, expiredToken)
            .subscribe(
                new Action1<ResponseData<LoginBean>>() {
                    @Override
                    public void call(ResponseData<LoginBean> bean) {
                        renewalTokenResponse.setValue(bean);
                    }
                });
    }

    /**
     * 获取续签token的反馈结果
     *
     * @return 响应result
     */
    public LiveData<ResponseData<LoginBean>> getRenewalTokenResponse() {
        return renewalTokenResponse;
    }

    /**
     * Checks the user name first and stops at the first failure, so at most one error string id is
     * set; a valid state is posted only when both checks pass. Every call posts a new
     * LoginFormState, even when nothing changed.
     */
    public void loginDataChanged(String userName, String password) {
        if (!isUserNameValid(userName)) {
            loginFormState.setValue(new LoginFormState(R.string.invalid_username, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.invalid_password));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    // A placeholder username validation check
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return !username.trim().isEmpty();
        }
    }

    // A placeholder password validation check
    private boolean isPasswordValid(String password) {
        // Length is measured after trim, so six or more characters are needed besides edge spaces:
        // "abcdef" passes, while "  abcde  " trims to five and fails.
        return password != null && password.trim().length() > 5;
    }

    public LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    public LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public LiveData<ResponseData<Bean>> getUpdateTokenResponse() {
        return updateTokenResponse;
    }

    public LiveData<ResponseData<AccountInfoBean>> getAccountInfoResponse() {
        return accountInfoResponse;
    }

    /**
     * 请求已同意的协议版本
     */
    public void getAgreedAgreementVersion() {
        // No body is built here; the reply goes to agreedAgreementVersionResponse.
        loginRepository.getAgreedAgreementVersion()
            .subscribe(
                bean -> agreedAgreementVersionResponse.setValue(bean));
    }

    /**
     * 返回已同意的协议版本
     *
     * @return 已同意的协议版本
     */
    public LiveData<ResponseData<AgreedAgreementVersion>> getAgreedAgreementVersionResponse() {
        return agreedAgreementVersionResponse;
    }

    /**
     * Both boxed Integers pass straight through, so a null reaches the repository unchanged; the
     * untyped reply lands in agreedAgreementResponse.
     */
    public void agreedAgreement(Integer version,Integer type) {
        loginRepository.agreedAgreement(version,type)
            .subscribe(
                bean -> agreedAgreementResponse.setValue(bean));
    }

    /**
     * 返回agreedAgreement，结果对应的反馈结果
     */
    public LiveData<ResponseData<Object>> getAgreedAgreementResponse() {
        return agreedAgreementResponse;
    }

    public void getAccountInfo(BaseRequestParam baseRequestParam, String accountName) {
        // accountName travels to the repository beside the body, and the reply lands in
        // accountInfoResponse.
        loginRepository.getAccountInfo(baseRequestParam, accountName)
            .subscribe(
                new Action1<ResponseData<AccountInfoBean>>() {
                    @Override
                    public void call(ResponseData<AccountInfoBean> bean) {
                        accountInfoResponse.setValue(bean);
                    }
                });
    }

    /**
     * Asks the server whether code is the one sent to account for msg_type type.
     */
    public void checkVerifyCode(String account, String code, int type) {
        // The body holds account, verification_code and msg_type in that order, and the reply is
        // published through checkVerifyCodeResult.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("verification_code", code);
        map.put("msg_type", type);
        BaseRequestParam body = new BaseRequestParam();
        body.putAll(map);
        loginRepository.checkVerifyCode(body)
            .subscribe(new Action1<ResponseData<CheckVerificationCodeBean>>() {
                @Override
                public void call(ResponseData<CheckVerificationCodeBean> bean) {
                    checkVerifyCodeResult.setValue(bean);
                }
            });
    }

    public LiveData<ResponseData<CheckVerificationCodeBean>> getCheckVerifyCodeResult() {
        return checkVerifyCodeResult;
    }
}
