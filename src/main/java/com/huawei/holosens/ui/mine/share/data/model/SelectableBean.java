package com.huawei.holosens.ui.mine.share.data.model;

/**
 * Base of the items a SelectableAdapter lists: the selection flag is local and never sent to or
 * read from the server.
 */
public class SelectableBean {
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
