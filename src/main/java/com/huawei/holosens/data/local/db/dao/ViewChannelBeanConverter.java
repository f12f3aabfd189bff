/*
 * Room type converter that stores a List<ViewChannelBean> as a JSON string through Gson and parses
 * it back into a list.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

public class ViewChannelBeanConverter {

    @TypeConverter
    public String objectToString(List<ViewChannelBean> channelBeans) {
        return new Gson().toJson(channelBeans);
    }

    /**
     * The anonymous TypeToken keeps the element type that erasure would drop, so Gson builds
     * ViewChannelBean objects rather than generic maps.
     */
    @TypeConverter
    public List<ViewChannelBean> stringToObject(String channelListString) {
        return new Gson().fromJson(channelListString,
                new TypeToken<List<ViewChannelBean>>() {
                }.getType());
    }
}
