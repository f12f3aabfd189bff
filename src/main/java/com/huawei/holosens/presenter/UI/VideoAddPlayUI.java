/*
 * View contract for adding a playback time section. Besides callbacks, it hands its caller start
 * and end times, a time check and the selected TimeSection.
 */
package com.huawei.holosens.presenter.UI;

import com.huawei.holobase.bean.ChannelBindRecordPlan;
import com.huawei.holobase.bean.TimeSection;

public interface VideoAddPlayUI extends BaseUI {

    /**
     * 设置视频时间
     */
    void setPlayData(ChannelBindRecordPlan data, int selectIndex);

    void showLoadding();

    void dismiss();

    void closedPage();


    String getStartTime();

    String getEndTime();

    boolean checkTime();

    TimeSection getSeleteBean();
}
