/*
 * Lets Room keep an AttendanceRuleBean in one text column by writing it out as a JSON string with
 * Gson and parsing that string back into a bean when a row is read.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;

import java.lang.reflect.Type;

/**
 * AttendanceRuleBean转换器，实现SQLite跟Java对象的互相转换.
 */
public class AttendanceRuleBeanConverter {
    @TypeConverter
    public String serialize(AttendanceRuleBean bean) {
        return new Gson().toJson(bean);
    }

    @TypeConverter
    public AttendanceRuleBean deserialize(String bean) {
        Type listType = new TypeToken<AttendanceRuleBean>() {
        }.getType();
        // Gson gives back null for a null column value, so a stored rule that was null comes back
        // as null rather than causing an exception.
        return new Gson().fromJson(bean, listType);
    }
}
