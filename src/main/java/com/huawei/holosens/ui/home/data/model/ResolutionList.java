/*
 * Wraps the list of resolution levels that fastjson reads from the "resolution_level" key. Parsing
 * leaves each entry's definition null, so matchDefinition has to fill them in afterwards.
 */
package com.huawei.holosens.ui.home.data.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import timber.log.Timber;

public class ResolutionList {
    /**
     * 分辨率列表.
     */
    public List<Resolution> mList;

    public static void matchDefinition(ResolutionList resolutionList) {
        // A null holder or a null list is skipped without error.
        if (resolutionList == null || resolutionList.getList() == null) {
            return;
        }
        for (Resolution resolution : resolutionList.getList()) {
            resolution.matchDefinition();
        }
    }

    public static ResolutionList parseToResolutionList(String content) {
        ResolutionList list;
        try {
            // Returns null instead of throwing when parsing fails, after logging the content.
            list = JSON.parseObject(content, ResolutionList.class);
        } catch (Exception e) {
            list = null;
            Timber.d("parse to resolutionList.class error with json: %s", content);
        }
        return list;
    }

    public List<Resolution> getList() {
        return mList;
    }

    @JSONField(name = "resolution_level")
    public void setList(List<Resolution> list) {
        mList = list;
    }

    public String toString() {
        return "ResolutionList{mList=" + this.mList + '}';
    }
}
