/*
 * Base class for the code-field checkers. It holds the code text read from a body and resolves a
 * message for it from ErrorUtil, the local error table or an Error fetched elsewhere. A fetched
 * Error is stored locally and written back into the JSON. Subclasses supply the key name and
 * module name, and getModuleIndex turns the module name into the index sent with server queries.
 */
package com.huawei.holosens.data.network.api.error;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.utils.ErrorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

abstract public class ErrorChecker {
    public static final Map<String, Integer> moduleIndexes;

    static {
        moduleIndexes = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
            put("IVM", 0);
            put("SDC", 1);
            put("NVR", 2);
            put("IVS", 3);
        }});
    }

    public final String errorValue;

    public ErrorChecker(String errorValue) {
        this.errorValue = errorValue;
    }

    abstract public String getKeyName();

    abstract public String getModuleName();

    /**
     * Any module name not in the map, including "", gives -1.
     */
    public final int getModuleIndex() {
        Integer idx = moduleIndexes.get(getModuleName());
        return idx != null ? idx : -1;
    }

    public String getErrorValue() {
        return errorValue;
    }

    public boolean isKnownError() {
        return ErrorUtil.INSTANCE.isKnownErrorCode(this.errorValue);
    }

    /**
     * An empty value never queries the table. A hit needs both a non-empty code and a non-empty
     * message.
     */
    public boolean resolveFromDatabase() {
        if (TextUtils.isEmpty(this.errorValue)) {
            return false;
        }

        Error errInfo = AppDatabase.getInstance().errorDao().queryError(this.errorValue);
        if (errInfo != null && !TextUtils.isEmpty(errInfo.getErrorCode()) && !TextUtils.isEmpty(errInfo.getErrorMsg())) {
            applyErrorMessage(errInfo);
            return true;
        }
        return false;
    }

    public void writeErrorTo(JSONObject jo) {
        try {
            jo.put(getKeyName(), this.errorValue);
        } catch (JSONException e) {
            Timber.e("set error key to json object error, key=%s", this.errorValue);
        }
    }

    /**
     * The fetched Error is stored and written back only if its code equals this checker's value,
     * so a mismatched reply changes nothing.
     */
    public void applyFetchedError(Error err, JSONObject jo) {
        if (applyErrorMessage(err)) {
            AppDatabase.getInstance().errorDao().insert(err);
            writeErrorTo(jo);
        }
    }

    /**
     * The default message store is keyed by the code string, while CodeChecker overrides this with
     * a numeric table.
     */
    public boolean applyErrorMessage(Error err) {
        if (!TextUtils.equals(err.getErrorCode(), this.errorValue)) {
            return false;
        }

        ErrorUtil.INSTANCE.addIVMError(this.errorValue, err.getErrorMsg());
        return true;
    }
}
