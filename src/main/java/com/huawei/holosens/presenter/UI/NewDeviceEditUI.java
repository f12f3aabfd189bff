/*
 * View contract for editing a device or channel. It covers loading, closing, the disable dialog
 * and device info, favor and mark state, and status updates driven by DevBean and ChannelBean
 * objects.
 */
package com.huawei.holosens.presenter.UI;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;

public interface NewDeviceEditUI extends BaseUI {
    void loadding(boolean domain);

    void dismiss();

    void disableDevDialog();

    void closedPage();

    void showDeviceInfo(DevInfoBean objData);

    void setHwDeviceEnyStatus(boolean hidden);

    void setDevViewStatus(DevBean objData);

    void setChannelViewStatus(ChannelBean objData);

    void handleFavorEvent(boolean favorType);

    void notifyUserData(int posint);

    void setDeviceMarkView(boolean mark_type);

    void setImageViewMark(int mark_code);
}
