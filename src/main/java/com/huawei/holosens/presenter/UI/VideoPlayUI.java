/*
 * View contract that receives a ChannelBindRecordPlan, closes its page and clears its play-success
 * flag on request.
 */
package com.huawei.holosens.presenter.UI;

import com.huawei.holobase.bean.ChannelBindRecordPlan;

public interface VideoPlayUI extends BaseUI {

    /**
     * 设置视频时间
     */
    void setPlayData(ChannelBindRecordPlan data);

    void showLoadding();

    void dismiss();

    void closedPage();

    /**
     * 清空播放成功的标志
     */
    void clearPlaySuccess();
}
