/*
 * View callbacks driven by DeviceVideoPresenter: the loading indicator, keep-time data and status,
 * and the stream type.
 */
package com.huawei.holosens.presenter.UI;

import com.huawei.holobase.bean.VideoKeepTimeBean;

public interface DeviceVideoUI extends BaseUI {
    void showLoadding();
    void dismiss();
    void setKeepTimeData(VideoKeepTimeBean objData);
    void setKeepTimeViewStatus();
    void setStreamType(String streamType);
}
