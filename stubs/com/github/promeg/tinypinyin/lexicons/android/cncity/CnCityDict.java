// Small replacement for TinyPinyin's Chinese city dictionary (not served): the one instance that
// the code hands to Pinyin's configuration. f(context) is its minified getInstance.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

public final class CnCityDict implements PinyinDict {

    private static volatile CnCityDict sInstance;

    private CnCityDict() {
    }

    public static CnCityDict getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CnCityDict.class) {
                if (sInstance == null) {
                    sInstance = new CnCityDict();
                }
            }
        }
        return sInstance;
    }

    public static CnCityDict f(Context context) {
        return getInstance(context);
    }
}
