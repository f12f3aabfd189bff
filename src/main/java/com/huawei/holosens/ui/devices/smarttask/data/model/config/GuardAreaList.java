/*
 * Wraps a list of regions and an area count, each mapped to a JSON key, and reports emptiness
 * through AreaEmptyChecker; getFirstArea relies on isAreaEmpty to guard its index-0 read.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class GuardAreaList implements AreaEmptyChecker {
    public GuardAreaList(List<Area> areas) {
        mAreas = areas;
        // The count is taken from the list only here; later setAreas or setAreaNum calls each
        // change one field and leave the other as it was.
        mAreaNum = ArrayUtil.getSize(mAreas);
    }

    public GuardAreaList() {

    }

    @SerializedName("areaNum")
    private int mAreaNum;

    @SerializedName("area")
    private List<Area> mAreas;

    public int getAreaNum() {
        return mAreaNum;
    }

    public List<Area> getAreas() {
        return mAreas;
    }

    /**
     * 取出第一块区域。
     *
     * @return 第一块区域，区域为空时返回 null
     */
    public Area getFirstArea() {
        // Gives null when the list is empty; otherwise element 0, so a list of three regions
        // yields its first.
        return isAreaEmpty() ? null : mAreas.get(0);
    }

    @Override
    public boolean isAreaEmpty() {
        return ArrayUtil.isEmpty(mAreas);
    }

    public void setAreaNum(int areaNum) {
        mAreaNum = areaNum;
    }

    public void setAreas(List<Area> areas) {
        mAreas = areas;
    }
}
