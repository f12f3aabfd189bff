/*
 * Handles the nickname-change result from the view model. It reloads the cached account JSON,
 * writes the nickname now in the activity's edit box into it, saves it back, then returns
 * RESULT_OK and closes the activity.
 */
package com.huawei.holosens.ui.mine.accountinfo.username;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;

/**
 * Stores the new nickname locally and closes the page once the modification result arrives.
 */
class ModifyUsernameObserver implements Observer<ResponseData> {
    public final ModifyUsernameActivity activity;

    public ModifyUsernameObserver(ModifyUsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResponseData responseData) {
        // Update local stored accountInfoBean
        Gson gson = new Gson();
        AccountInfoBean accountInfo = gson.fromJson(LocalStore.INSTANCE.getString("account_info"),
                AccountInfoBean.class);
        // Gson yields null when nothing is cached, so the stored record is only rewritten if one
        // exists; the page still closes either way.
        if (accountInfo != null) {
            accountInfo.setNickname(activity.mNickname.getText().toString());
            LocalStore.INSTANCE.putString("account_info", new Gson().toJson(accountInfo));
        }
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
