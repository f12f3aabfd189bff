package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import java.util.Locale;

/**
 * Pinyin for the index bar: the text's pinyin (utils.PinyinUtil) in lower case, so it compares
 * without regard to case.
 */
public class PinyinUtil {
    private PinyinUtil() {
    }

    public static String getPingYin(String text) {
        return com.huawei.holosens.utils.PinyinUtil.getPinyin(text).toLowerCase(Locale.ROOT);
    }
}
