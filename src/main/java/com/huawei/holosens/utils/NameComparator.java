/*
 * Orders NameComparatorKey items by how well they match a keyword. Null keys sort last, then keys
 * with empty names. Names that contain the keyword come first, ordered by where the keyword first
 * appears. When neither name contains it, compareSnByKeyword ranks the two getSn strings by the
 * same rules.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import java.util.Comparator;

public class NameComparator implements Comparator<NameComparator.NameComparatorKey> {
    public final String keyword;

    public NameComparator(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int compare(NameComparatorKey key1, NameComparatorKey key2) {
        if (key1 == null && key2 == null) {
            return 0;
        } else if (key1 == null) {
            return 1;
        } else if (key2 == null) {
            return -1;
        }

        String name1 = key1.getName();
        String name2 = key2.getName();
        if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
            return 0;
        } else if (TextUtils.isEmpty(name1)) {
            return 1;
        } else if (TextUtils.isEmpty(name2)) {
            return -1;
        }

        if (name1.contains(keyword) && name2.contains(keyword)) {
            // An earlier match sorts first. For example, with keyword "cam", "camera" (index 0)
            // against "ipcam" (index 2) gives 0 - 2 = -2, so "camera" leads.
            return name1.indexOf(keyword) - name2.indexOf(keyword);
        } else if (name1.contains(keyword) || name2.contains(keyword)) {
            if (!name1.contains(keyword) && name2.contains(keyword)) {
                return 1;
            } else if (name1.contains(keyword) && !name2.contains(keyword)) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // The names tie on keyword relevance here, so the getSn strings decide. Names are
            // never compared alphabetically.
            return compareSnByKeyword(key1.getSn(), key2.getSn());
        }
    }

    /**
     * Empty strings sort last. Strings containing the keyword are ordered by match index, and a
     * contained match beats a non-match. Two non-matching strings return 0, so their relative
     * order is left to the sort algorithm.
     */
    public final int compareSnByKeyword(String sn1, String sn2) {
        if (TextUtils.isEmpty(sn1) && TextUtils.isEmpty(sn2)) {
            return 0;
        } else if (TextUtils.isEmpty(sn1)) {
            return 1;
        } else if (TextUtils.isEmpty(sn2)) {
            return -1;
        }

        if (sn1.contains(keyword) && sn2.contains(keyword)) {
            return sn1.indexOf(keyword) - sn2.indexOf(keyword);
        }

        if (!sn1.contains(keyword) && sn2.contains(keyword)) {
            return 1;
        } else if (sn1.contains(keyword) && !sn2.contains(keyword)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Implemented by items to be ranked. getName is the primary key and getSn is the fallback key.
     */
    public interface NameComparatorKey {
        String getName();

        String getSn();
    }
}
