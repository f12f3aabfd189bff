/*
 * View contract for renaming: loading, dismissal and closing the page.
 */
package com.huawei.holosens.presenter.UI;

public interface NewDeviceEditNameUI extends  BaseUI{
    void loadding(boolean domain);

    void dismiss();

    void closedPage();
}
