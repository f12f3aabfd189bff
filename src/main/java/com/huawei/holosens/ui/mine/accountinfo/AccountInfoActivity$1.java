package com.huawei.holosens.ui.mine.accountinfo;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Observer for the head image upload. It reads photoStatus from the activity, so the value cached
 * is the one that was uploaded.
 */
class AccountInfoActivity$1 implements Observer<ResponseData> {
    /** 外部类实例 */
    public final AccountInfoActivity activity;

    /**
     * 构造函数，用于注入Activity实例
     */
    public AccountInfoActivity$1(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResponseData responseData) {
        // Loading is dismissed for every result, whether success or error.
        this.activity.dismissLoading();
        // Only code 1000 updates the cache. The head URL becomes photoStatus outpath, the same
        // string passed to modifyHeadImage.
        if (responseData.getCode() == 1000) {
            Gson gson = new Gson();
            LocalStore localStore = LocalStore.INSTANCE;
            AccountInfoBean accountInfoBean = gson.fromJson(localStore.getString("account_info"), AccountInfoBean.class);
            accountInfoBean.setHeadUrl(this.activity.photoStatus.getOutpath());
            localStore.putString("account_info", new Gson().toJson(accountInfoBean));
            ToastUtils.show(this.activity.mActivity, R.string.upload_img_success);
        }
        else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            // For any other code, a message is shown only when checkError accepts the code.
            if (errorUtil.checkError(responseData.getCode())) {
                ToastUtils.show(this.activity.mActivity, errorUtil.getErrorMsg(responseData.getCode()));
            }
        }
    }
}
