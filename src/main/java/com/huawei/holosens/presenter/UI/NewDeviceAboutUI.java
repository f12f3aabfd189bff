/*
 * View contract for a device or channel details screen. On top of the BaseUI methods, it adds the
 * loading indicator and dismissal. It also shows device and channel info, update-check results
 * with a new-version flag, an update dialog, SIP info, and view-status updates for a DevBean or
 * ChannelBean.
 */
package com.huawei.holosens.presenter.UI;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.UpdateCheckBean;

public interface NewDeviceAboutUI extends BaseUI {
    void showLoadding(boolean domain);

    void dismiss();

    void showCheckUpdateInfo(UpdateCheckBean.CheckBean checkBean, boolean haveNewVersion);

    void showDeviceInfo(DevInfoBean objData);

    void showUpdateVersionDialog(String src);

    void showChannelInfo(ChannelInfo channelInfo);

    void sipInfoDialog(DevBean devBean, SIPInfoBean sipInfo);

    void setDeviceViewStatus(DevBean mDev);

    void setChannelViewStatus(ChannelBean channel);

    void setVersion(int version);
}
