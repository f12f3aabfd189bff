/*
 * Mutable pair of an open flag and a page number; from is a static shortcut for the constructor,
 * and both fields can be changed later through setters.
 */
package com.huawei.holosens.ui.home.live.bean;

/*
 * 掩码结果实体类
 */
public class MaskResultBean {
    private boolean mIsOpen;
    private int mPageNo;

    public MaskResultBean(boolean isOpen, int pageNo) {
        this.mIsOpen = isOpen;
        this.mPageNo = pageNo;
    }

    public static MaskResultBean from(boolean isOpen, int pageNo) {
        return new MaskResultBean(isOpen, pageNo);
    }

    public int getPageNo() {
        return mPageNo;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setOpen(boolean open) {
        mIsOpen = open;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }
}
