/*
 * Room type converter that stores a String[] as one comma-joined string and splits it back on
 * read.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.TypeConverter;

public class StringArrayTypeConverter {

    private final static String STRING_SPLIT = ",";

    /**
     * Null or "" yields an empty array, never null; split also breaks up elements that contained
     * commas and drops trailing empty parts, so {"a,b"} returns as {"a","b"}.
     */
    @TypeConverter
    public static String[] fromString(String value) {
        if (TextUtils.isEmpty(value)) {
            return new String[]{};
        }

        return value.split(STRING_SPLIT);
    }

    /**
     * Null and empty arrays both become "", so a null array reads back as empty; {"x","y"} becomes
     * "x,y".
     */
    @TypeConverter
    public static String fromStringArray(String[] value) {
        if (value == null || value.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            builder.append(value[i]);
            if (i < value.length - 1) {
                builder.append(STRING_SPLIT);
            }
        }

        return builder.toString();
    }
}
