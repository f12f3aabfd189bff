/*
 * Abstract base for list items that can be grouped by index. Subclasses supply the text to sort
 * on, and each instance stores its pinyin, primary index and secondary index strings, all null
 * until set.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.room.Ignore;

public abstract class IndexableEntity {
    @Ignore
    private String pinyin;
    @Ignore
    private String index;
    @Ignore
    private String secondaryIndex;

    public String getIndex() {
        return index;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSecondaryIndex() {
        return secondaryIndex;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSecondaryIndex(String secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    /**
     * get sort field
     *
     * @return sort field
     */
    public abstract String getFieldForSort();

}
