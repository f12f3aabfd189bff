/*
 * Merges the certificate, private-key and password fetches into one response. zip emits only after
 * all three sources have emitted. The password response is returned, with its code overwritten by
 * the first failing file-saving step.
 */
package com.huawei.holosens.ui.devices.ap;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;
import rx.functions.Func3;

/**
 * 获取 AP 证书、私钥和私钥密码的 ViewModel
 */
public class ApViewModel extends BaseViewModel {
    public final ApRepository repository;

    public static String cachedState;

    public ApViewModel(ApRepository repository) {
        super();
        this.repository = repository;
    }

    /**
     * The certificate is checked before the key. If both failed, the certificate's code is
     * reported. If neither failed, the password response passes through with its own code and data
     * unchanged.
     */
    public Observable<ResponseData<String>> fetchCombinedStatus() {
        return Observable.zip(repository.fetchCertificate(), repository.fetchPrivateKey(), repository.fetchPrivateKeyPassword(),
                new Func3<ResponseData<Object>, ResponseData<Object>, ResponseData<String>, ResponseData<String>>() {
                    @Override
                    public ResponseData<String> call(ResponseData<Object> certificateResult, ResponseData<Object> privateKeyResult, ResponseData<String> passwordResult) {
                        if (certificateResult.isFailed()) {
                            passwordResult.setCode(certificateResult.getCode());
                            return passwordResult;
                        }

                        if (privateKeyResult.isFailed()) {
                            passwordResult.setCode(privateKeyResult.getCode());
                            return passwordResult;
                        }

                        return passwordResult;
                    }
                });
    }

}
