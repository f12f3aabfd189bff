/*
 * Holds one alarm action as a Gson-mapped name and optional parameter, stored inside AlarmParam;
 * identity rests on the name alone.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One linked action of an alarm (such as "audios" or "twinkle"); equal when the names are equal.
 */
public class ActionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    private String mName;
    @SerializedName("param")
    private ParamBean mParam;

    public ActionBean(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public ParamBean getParam() {
        return mParam;
    }

    public void setParam(ParamBean param) {
        this.mParam = param;
    }

    @Override
    public boolean equals(Object o) {
        // mParam is ignored, so two actions with one name but different params are equal, and list
        // or set lookups treat them as duplicates; a null name equals only another null name.
        return o instanceof ActionBean && Objects.equals(mName, ((ActionBean) o).mName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mName);
    }
}
