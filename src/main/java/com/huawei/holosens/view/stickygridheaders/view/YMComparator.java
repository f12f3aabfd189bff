package com.huawei.holosens.view.stickygridheaders.view;

import java.util.Comparator;

/**
 * Newest first: later day folders first, and within a day the later file first.
 */
public class YMComparator implements Comparator<GridItem> {

    @Override
    public int compare(GridItem o1, GridItem o2) {
        int byDay = String.valueOf(o2.getTime()).compareTo(String.valueOf(o1.getTime()));
        if (byDay != 0) {
            return byDay;
        }
        return Long.compare(o2.getModified(), o1.getModified());
    }
}
