/*
 * Sends a password-change request through the repository and publishes each response into one
 * LiveData that the screen observes.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.modifypassword.data.ModifyPasswordRepository;

public class ModifyPasswordViewModel extends BaseViewModel {
    private ModifyPasswordRepository mModifyPasswordRepository;

    private MutableLiveData<ResponseData<Object>> data;

    public ModifyPasswordViewModel(ModifyPasswordRepository modifyPasswordRepository) {
        this.data = new MutableLiveData<>();
        this.mModifyPasswordRepository = modifyPasswordRepository;
    }

    public void modifyPassword(String oldPwd, String newPwd) {
        // Each call starts a new subscription, and every response it emits replaces the current
        // LiveData value.
        mModifyPasswordRepository.modifyPassword(oldPwd, newPwd).subscribe(data -> {
            // postValue may be called from any thread and hands the value to observers on the main
            // thread.
            this.data.postValue(data);
        });
    }

    public LiveData<ResponseData<Object>> modifyPasswordResult() {
        return data;
    }
}
