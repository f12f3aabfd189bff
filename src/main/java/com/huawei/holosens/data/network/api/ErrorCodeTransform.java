/*
 * Normalizes response bodies that carry an error code and makes sure a readable message exists for
 * that code before the JSON moves on. call passes bodies with no code field through untouched and
 * sends the rest to checkErrorJson. There a checker from ErrorCheckerFactory resolves the code in
 * a fixed order: first ErrorUtil's known codes, then the local error table, then a server query.
 * The emitted item is the JSON text, possibly rewritten by the checker, or the original body if
 * that is not valid JSON.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.api.error.DeviceErrorCodeChecker;
import com.huawei.holosens.data.network.api.error.ErrorChecker;
import com.huawei.holosens.data.network.api.error.ErrorCheckerFactory;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class ErrorCodeTransform<T> implements Func1<String, Observable<String>> {
    // get error msg, then apply to database and write it back to the json
    public static Observable<String> checkErrorJson(@NonNull String body) {
        JSONObject jo;
        try {
            jo = new JSONObject(body);
            JsonUtil.normalize(jo);
        } catch (JSONException e) {
            Timber.e("JSON format Exception %s", body);
            // Invalid JSON is emitted unchanged rather than failing the stream.
            return Observable.just(body);
        }
        ErrorChecker checker = ErrorCheckerFactory.createChecker(jo);
        if (checker == null) {
            return Observable.just(jo.toString());
        }

        String errorValue = checker.getErrorValue();
        if (checker.isKnownError()) {
            // For known codes, only a device checker rewrites the JSON, so that error_code mirrors
            // device_error_code.
            if (checker instanceof DeviceErrorCodeChecker) {
                // device errors still write their code back to the json
                checker.writeErrorTo(jo);
            }
            return Observable.just(jo.toString());
        }

        if (checker.resolveFromDatabase()) {
            checker.writeErrorTo(jo);
            return Observable.just(jo.toString());
        }

        // Queries the server by code and module index, which is -1 for an unlisted module. Only
        // the first returned entry is applied, and an empty or null reply still emits the
        // unchanged JSON.
        return Api.Imp.queryErrors(errorValue, checker.getModuleIndex())
                .flatMap(new Func1<ResponseData<Errors>, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseData<Errors> errorsResponseData) {
                        if (errorsResponseData != null && errorsResponseData.getData() != null) {
                            int size = ArrayUtil.size(errorsResponseData.getData().getErrorCodes());
                            if (size >= 1) {
                                Error err = errorsResponseData.getData().getErrorCodes().get(0);
                                checker.applyFetchedError(err, jo);
                            }
                        }
                        return Observable.just(jo.toString());
                    }
                });
    }

    // empty, or no error code field in the body
    public static boolean lacksErrorCode(String body) {
        // These are plain substring tests on the raw text, so "code" appearing anywhere, even
        // inside a value, counts as a field. A null or empty body counts as lacking one.
        return TextUtils.isEmpty(body) || (!body.contains("device_error_code")
                && !body.contains("error_code")
                && !body.contains("errorCode")
                && !body.contains("code")
        );
    }

    @Override
    public Observable<String> call(String body) {
        if (lacksErrorCode(body)) {
            return Observable.just(body);
        }

        // body contains an error code field
        return checkErrorJson(body);
    }
}
