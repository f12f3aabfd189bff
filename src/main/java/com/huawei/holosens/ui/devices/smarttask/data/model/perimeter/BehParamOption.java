/*
 * Maps a paramOption JSON array whose first element carries the alarm types, object size limits
 * and UUID of a behaviour task. The outer class reads and replaces that first element, while the
 * nested ParamOption and ObjOption classes hold the values Gson fills in.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.perimeter;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.Collections;
import java.util.List;

public class BehParamOption {

    @SerializedName("paramOption")
    private List<ParamOption> mParamOptions;

    /**
     * Returns null both when no option exists and when the first option has no alarmType list, so
     * callers cannot tell those two cases apart.
     */
    public List<Integer> getAlarmTypes() {
        ParamOption paramOption = getParamOption();
        if (paramOption == null) {
            return null;
        } else {
            return paramOption.getAlarmTypes();
        }
    }

    /**
     * Yields null instead of the first element when ArrayUtil.isEmpty(mParamOptions) is true. Any
     * elements after index 0 are ignored.
     */
    public ParamOption getParamOption() {
        return ArrayUtil.isEmpty(mParamOptions) ? null : mParamOptions.get(0);
    }

    /**
     * Replaces the whole list with an immutable one-element list and drops any other elements, so
     * adding to or setting into mParamOptions afterwards throws UnsupportedOperationException.
     * Passing null makes getParamOption return null.
     */
    public void setParamOption(ParamOption paramOption) {
        mParamOptions = Collections.singletonList(paramOption);
    }

    public static class ParamOption {

        @SerializedName("alarmType")
        private List<Integer> mAlarmTypes;

        @SerializedName("objOption")
        private ObjOption mObjOption;

        @SerializedName("UUID")
        private String mUUID;

        public List<Integer> getAlarmTypes() {
            return mAlarmTypes;
        }

        public ObjOption getObjOption() {
            return mObjOption;
        }

        public String getUUID() {
            return mUUID;
        }

        public void setAlarmTypes(List<Integer> alarmTypes) {
            mAlarmTypes = alarmTypes;
        }

        public void setObjOption(ObjOption objOption) {
            mObjOption = objOption;
        }

        public void setUUID(String UUID) {
            mUUID = UUID;
        }

        /**
         * The size bounds are two independent ints; nothing here keeps objSizeMin at or below
         * objSizeMax.
         */
        public static class ObjOption {

            @SerializedName("objSizeMax")
            private int mObjSizeMax;

            @SerializedName("objSizeMin")
            private int mObjSizeMin;

            @SerializedName("resolutionType")
            private int mResolutionType;

            public int getObjSizeMax() {
                return mObjSizeMax;
            }

            public int getObjSizeMin() {
                return mObjSizeMin;
            }

            public int getResolutionType() {
                return mResolutionType;
            }

            public void setObjSizeMax(int objSizeMax) {
                mObjSizeMax = objSizeMax;
            }

            public void setObjSizeMin(int objSizeMin) {
                mObjSizeMin = objSizeMin;
            }

            public void setResolutionType(int resolutionType) {
                mResolutionType = resolutionType;
            }

        }
    }
}
