/*
 * Singleton repository that requests three kinds of AP credential through queryApCert, each
 * selected by a type string. Each request is passed through flatMap to a static converter that
 * wraps exactly one result in Observable.just. The certificate and the private key are written to
 * files at fixed paths, and their results carry only a code. The password comes back in the
 * result's data.
 */
package com.huawei.holosens.ui.devices.ap;

import android.text.TextUtils;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.ApCertBean;
import com.huawei.holosens.utils.FileUtil;

import rx.Observable;

/**
 * AP 仓库，用于获取 AP 证书、私钥和私钥密码
 */
public enum ApRepository {
    INSTANCE;

    public Observable<ResponseData<Object>> fetchPrivateKey() {
        return Api.Imp.queryApCert("PRIVATE_KEY").flatMap(ApRepository::savePrivateKey);
    }

    /**
     * A failed upstream response keeps its own code. Missing data, an empty key or a failed file
     * write set 4000, and only a successful write sets 1000. The result's data is never filled.
     */
    public static Observable<ResponseData<Object>> savePrivateKey(ResponseData<ApCertBean> responseData) {
        ResponseData<Object> result = new ResponseData<>();
        if (responseData.isFailed()) {
            result.setCode(responseData.getCode());
        } else {
            // Because of short-circuiting, null data or an empty key returns 4000 before any file
            // write is attempted, so an existing key file is left untouched.
            if (responseData.isDataNull() || TextUtils.isEmpty(responseData.getData().getPrivateKey())) {
                result.setCode(4000);
            } else if (!FileUtil.writeToFile(AppConsts.AP_KEY_PATH, responseData.getData().getPrivateKey())) {
                result.setCode(4000);
            } else {
                result.setCode(1000);
            }
        }

        return Observable.just(result);
    }

    public Observable<ResponseData<String>> fetchPrivateKeyPassword() {
        return Api.Imp.queryApCert("PRIVATE_KEY_PASSWORD").flatMap(ApRepository::extractPassword);
    }

    public static Observable<ResponseData<String>> extractPassword(ResponseData<ApCertBean> responseData) {
        ResponseData<String> result = new ResponseData<>();
        // The upstream code is copied before the null check. A failed response that still has data
        // therefore keeps its failure code and still carries the password. Only null data replaces
        // the code with 4000.
        result.setCode(responseData.getCode());

        if (responseData.isDataNull()) {
            result.setCode(4000);
        } else {
            result.setData(responseData.getData().getPassword());
        }

        return Observable.just(result);
    }

    public Observable<ResponseData<Object>> fetchCertificate() {
        return Api.Imp.queryApCert("PUBLIC_KEY").flatMap(ApRepository::saveCertificate);
    }

    /**
     * Mirrors savePrivateKey, using the certificate field and AP_CERT_PATH.
     */
    public static Observable<ResponseData<Object>> saveCertificate(ResponseData<ApCertBean> responseData) {
        ResponseData<Object> result = new ResponseData<>();
        if (responseData.isFailed()) {
            result.setCode(responseData.getCode());
        } else {
            if (responseData.isDataNull() || TextUtils.isEmpty(responseData.getData().getCertificate())) {
                result.setCode(4000);
            } else if (!FileUtil.writeToFile(AppConsts.AP_CERT_PATH, responseData.getData().getCertificate())) {
                result.setCode(4000);
            } else {
                result.setCode(1000);
            }
        }

        return Observable.just(result);
    }
}
