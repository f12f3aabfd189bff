/*
 * Data source whose logout does nothing; LoginRepository.logout calls it.
 */
package com.huawei.holosens.ui.login.data;

public class LoginDataSource {

    public void logout() {
    }
}
