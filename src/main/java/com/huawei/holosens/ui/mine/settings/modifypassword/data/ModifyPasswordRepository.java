/*
 * Password change for the signed-in account, exposed as an Rx Observable that passes the old and
 * new password to Api.Imp.modifyPassword unchanged.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * 修改账号登录密码 Repository 的实现
 */
public enum ModifyPasswordRepository {
    /**
     * The single instance, with its data source, is built once when the enum class loads.
     */
    INSTANCE(ModifyPasswordDataSource.newInstance());

    private final ModifyPasswordDataSource dataSource;

    ModifyPasswordRepository(final ModifyPasswordDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> modifyPassword(String oldPassword, String newPassword) {
        return Api.Imp.modifyPassword(oldPassword, newPassword);
    }
}
