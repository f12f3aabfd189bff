/*
 * Maps stream resolution codes such as "1080P" to localized labels, a sharpness rank and a
 * dark-background icon, all held by one enum instance. Labels and ranks are keyed by upper-case
 * code. Icon lookup instead compares against the localized label text, so callers pass
 * getDefinitionDesc's output (or another app string) to getDefinitionImage rather than the raw
 * code.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum VideoDefinitionDesc {
    INSTANCE;

    private Map<String, String> mDefinitionDescMap;
    private Map<String, Integer> mDefinitionDescLevel;

    /**
     * Runs once, when INSTANCE is first touched. App.getInstance() must already be usable then,
     * and the labels keep the locale that was active at that moment.
     */
    VideoDefinitionDesc() {
        init();
    }

    private void init() {
        mDefinitionDescMap = new HashMap<String, String>();
        mDefinitionDescMap.put("4K", App.getInstance().getResources().getString(R.string.resolution_4k));
        mDefinitionDescMap.put("2K", App.getInstance().getResources().getString(R.string.ultra_clear));
        mDefinitionDescMap.put("1080P", App.getInstance().getResources().getString(R.string.full_hd_1080p));
        mDefinitionDescMap.put("720P", App.getInstance().getResources().getString(R.string.hd_720p));
        mDefinitionDescMap.put("D1", App.getInstance().getResources().getString(R.string.sd_d1));
        mDefinitionDescMap.put("CIF", App.getInstance().getResources().getString(R.string.smooth_cif));
        mDefinitionDescMap.put("QCIF", App.getInstance().getResources().getString(R.string.extremely_smooth_QCIF));

        // A higher number means sharper, from QCIF at 1 up to 4K at 7, so two codes can be
        // compared by rank.
        mDefinitionDescLevel = new HashMap<>();
        mDefinitionDescLevel.put("4K", 7);
        mDefinitionDescLevel.put("2K", 6);
        mDefinitionDescLevel.put("1080P", 5);
        mDefinitionDescLevel.put("720P", 4);
        mDefinitionDescLevel.put("D1", 3);
        mDefinitionDescLevel.put("CIF", 2);
        mDefinitionDescLevel.put("QCIF", 1);
    }

    public String getDefinitionDesc(String definition) {
        // Upper-casing with Locale.ROOT lets "1080p" match "1080P" whatever the device language.
        // An unknown code yields null.
        return mDefinitionDescMap.get(definition.toUpperCase(Locale.ROOT));
    }

    /**
     * Expects a label, not a code. For example, passing the 720P label text returns
     * icon_darkbg_clarity_gq.
     */
    public int getDefinitionImage(String definition) {
        if (TextUtils.isEmpty(definition)) {
            return R.mipmap.icon_darkbg_clarity_zd;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.resolution_4k))) {
            return R.mipmap.icon_darkbg_clarity_jq;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.ultra_clear))) {
            return R.mipmap.icon_darkbg_clarity_cq;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.full_hd_1080p))) {
            return R.mipmap.icon_darkbg_clarity_qgq;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.hd_720p))) {
            return R.mipmap.icon_darkbg_clarity_gq;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.sd_d1))) {
            return R.mipmap.icon_darkbg_clarity_bq;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.extremely_smooth_QCIF))) {
            return R.mipmap.icon_darkbg_clarity_jc;
        }
        if (definition.equals(App.getInstance().getResources().getString(R.string.smooth_cif))) {
            return R.mipmap.icon_darkbg_clarity_lc;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.default_auto))) {
            return R.mipmap.icon_darkbg_clarity_zd;
        }

        if (definition.startsWith(App.getInstance().getResources().getString(R.string.intelligent_mode))) {
        }
        // Empty or unmatched text, and the auto label, all end on the auto icon.
        return R.mipmap.icon_darkbg_clarity_zd;
    }

    public int getDefinitionLevel(String definition) {
        // -1 marks a null or unknown code. For example, "720p" upper-cases to "720P" and returns
        // 4.
        int level = -1;
        if (definition != null && mDefinitionDescLevel.containsKey(definition.toUpperCase(Locale.ROOT))) {
            level = mDefinitionDescLevel.get(definition.toUpperCase(Locale.ROOT));
        }
        return level;
    }
}
