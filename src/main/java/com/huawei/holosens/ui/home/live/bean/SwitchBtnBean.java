package com.huawei.holosens.ui.home.live.bean;

/**
 * Posted on "switch_view_online": whether the page's play window can be paused.
 */
public class SwitchBtnBean {
    private final int pageNo;
    private boolean canPause;

    public SwitchBtnBean(int pageNo, boolean canPause) {
        this.pageNo = pageNo;
        this.canPause = canPause;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean isCanPause() {
        return canPause;
    }

    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
    }
}
