/*
 * Holds one cell of the file grid, either a file entry with its path, id, date, device name and
 * modification time, or a row built from another item by the copy constructor. viewType tells the
 * two apart, and section and hideDate keep their defaults until their setters are called.
 */
package com.huawei.holosens.ui.mine.file.data.model;

import java.io.Serializable;

public class GridItem implements Serializable {
    /**
     * Values for viewType; new file items default to VIEW_TYPE_ITEM, and the copy constructor
     * stores whatever type it is given.
     */
    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * Fixed serial version, so changing it stops earlier serialized items from deserializing.
     */
    private static final long serialVersionUID = 4377553904690923877L;
    /**
     * 文件路径
     */
    private String path;

    /**
     * 视图类型
     */
    private int viewType = VIEW_TYPE_ITEM;

    /**
     * 日期
     */
    private String date;

    /**
     * 结点位置
     */
    private int section;

    /**
     * 标题
     */
    private String devName;

    /**
     * 是否隐藏日期
     */
    private boolean hideDate;

    /**
     * id
     */
    private String id;

    /**
     * 最后修改时间
     */
    private long modifyTime;

    /**
     * 该文件日期详情
     */
    private String detailTime;

    /**
     * Builds a file item, with viewType left at VIEW_TYPE_ITEM, section at 0 and hideDate false.
     */
    public GridItem(String path, String date, String devName, String id, long modifyTime, String detailTime) {
        this.path = path;
        this.date = date;
        this.devName = devName;
        this.id = id;
        this.modifyTime = modifyTime;
        // A null detailTime is stored as an empty string here, but setDetailTime stores its
        // argument as given.
        this.detailTime = detailTime == null ? "" : detailTime;
    }

    public String getDate() {
        return date;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public String getDevName() {
        return devName;
    }

    public String getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPath() {
        return path;
    }

    public int getSection() {
        return section;
    }

    public int getViewType() {
        return viewType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    public void setHideDate(boolean hideDate) {
        this.hideDate = hideDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    // 只拷贝标题所需要的内容
    public GridItem(GridItem item, int viewType) {
        // Only date and devName are copied, so path and id stay null, detailTime stays null rather
        // than empty, and modifyTime and section are 0.
        this.date = item.getDate();
        this.devName = item.getDevName();
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // The date field is printed under the label time, and id is not printed.
        return "GridItem{" +
                "path='" + path + '\'' +
                ", viewType=" + viewType +
                ", time='" + date + '\'' +
                ", section=" + section +
                ", devName='" + devName + '\'' +
                ", hideDate=" + hideDate +
                ", modifyTime=" + modifyTime +
                ", detailTime=" + detailTime +
                '}';
    }
}
