/*
 * Rewrites a raw response string so a non-empty device_error_code also appears as error_code, once
 * a message for that code is known. Known codes come from ErrorUtil's in-memory table, then the
 * local error database, then a server lookup whose first entry is cached in both. Strings without
 * the key and text that is not JSON pass through as they came.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * 自定义错误码
 * */
public class DeviceErrorTransform<T> implements Func1<String, Observable<String>> {
    @Override
    public Observable<String> call(String s) {
        // The substring test skips JSON parsing for responses that never mention the key.
        if (!TextUtils.isEmpty(s) && s.contains("device_error_code")) {
            try {
                final JSONObject jsonObj = new JSONObject(s);
                final String deviceErrorCode = jsonObj.optString("device_error_code");
                if (!TextUtils.isEmpty(deviceErrorCode)) {
                    if (ErrorUtil.INSTANCE.hasIVMError(deviceErrorCode)) {
                        // putOpt overwrites any error_code the server already sent.
                        jsonObj.putOpt("error_code", deviceErrorCode);
                        return Observable.just(jsonObj.toString());
                    } else {
                        Error error = AppDatabase.getInstance().getErrorDao().queryError(deviceErrorCode);
                        if (error != null) {
                            jsonObj.putOpt("error_code", deviceErrorCode);
                            ErrorUtil.INSTANCE.addIVMError(error.getErrorCode(), error.getErrorMsg());
                            return Observable.just(jsonObj.toString());
                        } else {
                            // Here error_code is added only when the lookup returns at least one
                            // entry; otherwise the JSON is emitted without it, unlike the memory
                            // and database paths.
                            return Api.Imp.queryErrorCode(deviceErrorCode)
                                    .flatMap(new Func1<ResponseData<Errors>, Observable<String>>() {
                                        @Override
                                        public Observable<String> call(ResponseData<Errors> errors) {
                                            if (errors != null && errors.getData() != null &&
                                                    errors.getData().getErrorCodes().size() >= 1) {
                                                Error error = errors.getData().getErrorCodes().get(0);
                                                ErrorUtil.INSTANCE.addIVMError(error.getErrorCode(), error.getErrorMsg());
                                                AppDatabase.getInstance().getErrorDao().insert(error);
                                                try {
                                                    jsonObj.putOpt("error_code", deviceErrorCode);
                                                } catch (JSONException e) {
                                                    Timber.e("JSONException");
                                                }
                                            }
                                            return Observable.just(jsonObj.toString());
                                        }
                                    });
                        }
                    }
                } else {
                    // Key present but empty: the output is re-serialized from the parsed object,
                    // so spacing and key order may differ from the input.
                    return Observable.just(jsonObj.toString());
                }
            } catch (JSONException e) {
                // Parse failures are only logged; control falls through to emit the original
                // string.
                Timber.e("JSON format Exception %s", s);
            }
        }
        return Observable.just(s);
    }
}
