/*
 * Wraps a region type string with at most one non-null payload, either a CommonAlarmPara or a
 * PerimeterStatisticsBean. The from overload that is called picks the payload, and the other
 * getter then returns null. The type stays changeable through setType, while both payloads are
 * final.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;

import java.io.Serializable;

public class PerimeterRegionBean implements Serializable {
    /**
     * A fixed serial version ID; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2587247841011774894L;

    private String mType;

    private final CommonAlarmPara mCommonAlarmPara;

    private final PerimeterStatisticsBean mPerimeterBean;

    private PerimeterRegionBean(String type, CommonAlarmPara commonAlarmPara) {
        mType = type;
        mCommonAlarmPara = commonAlarmPara;
        mPerimeterBean = null;
    }

    private PerimeterRegionBean(String type, PerimeterStatisticsBean perimeterBean) {
        mType = type;
        mCommonAlarmPara = null;
        mPerimeterBean = perimeterBean;
    }

    /**
     * A bare null argument to from is ambiguous at compile time between the two overloads, so it
     * needs a cast.
     */
    public static PerimeterRegionBean from(String type, CommonAlarmPara commonAlarmPara) {
        return new PerimeterRegionBean(type, commonAlarmPara);
    }

    public static PerimeterRegionBean from(String type, PerimeterStatisticsBean perimeterBean) {
        return new PerimeterRegionBean(type, perimeterBean);
    }

    public CommonAlarmPara getCommonAlarmPara() {
        return mCommonAlarmPara;
    }

    public PerimeterStatisticsBean getPerimeterBean() {
        return mPerimeterBean;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
