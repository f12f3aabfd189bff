/*
 * Error checker for bodies whose code field is a numeric "code". The value is parsed to an int
 * once at construction, with -1 standing for missing or unparseable. Known-ness, database
 * resolution, write-back and message storage all work on that int, and messages go into
 * ErrorUtil's numeric table.
 */
package com.huawei.holosens.data.network.api.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CodeChecker extends ErrorChecker {
    private static final String KEY_NAME = "code";
    private static final String MODULE_NAME = "IVM";

    public final int codeValue;

    public CodeChecker(String errorValue) {
        super(errorValue);
        this.codeValue = parseCode(this.errorValue);
    }

    public static CodeChecker fromCodeObject(@NonNull JSONObject jo) {
        // optInt yields -1 for a missing or non-numeric field, so {"code":"x"} becomes "-1" and
        // codeValue -1.
        String errCode = String.valueOf(jo.optInt(KEY_NAME, -1));
        return new CodeChecker(errCode);
    }

    @Override
    public String getKeyName() {
        return KEY_NAME;
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public boolean isKnownError() {
        // 1000 counts as known even when ErrorUtil does not list it.
        return this.codeValue != -1 && (this.codeValue == 1000 || ErrorUtil.INSTANCE.isKnownCode(this.codeValue));
    }

    @Override
    public boolean resolveFromDatabase() {
        if (this.codeValue == -1) {
            return false;
        }
        return super.resolveFromDatabase();
    }

    @Override
    public void writeErrorTo(JSONObject jo) {
        try {
            // Writes the parsed int, so a numeric code sent as the string "42" is written back
            // unquoted.
            jo.put(getKeyName(), this.codeValue);
        } catch (JSONException e) {
            Timber.e("set error key to json object error, key=%s", this.codeValue);
        }
    }

    @Override
    public boolean applyErrorMessage(Error err) {
        if (!TextUtils.equals(err.getErrorCode(), this.errorValue)) {
            return false;
        }

        ErrorUtil.INSTANCE.putCodeMsg(this.codeValue, err.getErrorMsg());
        return true;
    }

    public final int parseCode(String errCodeStr) {
        return StringUtils.parseInt(errCodeStr, -1);
    }
}
