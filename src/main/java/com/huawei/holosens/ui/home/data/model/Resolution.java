/*
 * Describes one video resolution level and its localized label, parsed from JSON with fastjson and
 * passed between components as a Parcelable. The level id and info string come from the "level_id"
 * and "resolution_info" keys, while the label, held as the definition, is never read from JSON but
 * looked up from a fixed level-to-label table. That table is filled once when the class loads,
 * from the App instance's resources, so that instance must already exist. Parsed objects keep a
 * null definition until matchDefinition is called, whereas the two-argument constructor and the
 * Parcel constructor call it themselves.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class Resolution extends StreamAbility implements Parcelable {

    public static final int INTELLIGENT_MODE = -1;

    /**
     * 4K.
     */
    public static final int RESOLUTION_EXTREME_DEFINITION = 1;

    /**
     * 全高清分辨率（1080P）
     */
    public static final int RESOLUTION_FULL_HD = 3;

    /**
     * 高清分辨率（720P）
     */
    public static final int RESOLUTION_HD = 4;

    /**
     * 标清（D1）
     */
    public static final int RESOLUTION_SD = 5;

    /**
     * 流畅（CIF）
     */
    public static final int RESOLUTION_SMOOTHNESS = 6;

    public static final int RESOLUTION_ULTRA_HD = 2;

    public static final int RESOLUTION_EXTREMELY_SMOOTH = 7;

    /**
     * Maps each level constant, including INTELLIGENT_MODE (-1), to a string resource. The map is
     * wrapped as unmodifiable, so it cannot change after class load.
     */
    private static final Map<Integer, String> RESOLUTION_MAP = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
        put(INTELLIGENT_MODE, App.getInstance().getResources().getString(R.string.intelligent_mode)); // 智能模式
        put(RESOLUTION_EXTREME_DEFINITION,
            App.getInstance().getResources().getString(R.string.resolution_4k)); // 4K
        put(RESOLUTION_ULTRA_HD, App.getInstance().getResources().getString(R.string.ultra_clear)); // 超清
        put(RESOLUTION_FULL_HD, App.getInstance().getResources().getString(R.string.full_hd_1080p)); // 全高清
        put(RESOLUTION_HD, App.getInstance().getResources().getString(R.string.hd_720p)); // 高清
        put(RESOLUTION_SD, App.getInstance().getResources().getString(R.string.sd_d1)); // 标清
        put(RESOLUTION_SMOOTHNESS, App.getInstance().getResources().getString(R.string.smooth_cif)); // 流畅
        put(RESOLUTION_EXTREMELY_SMOOTH,
            App.getInstance().getResources().getString(R.string.extremely_smooth_QCIF)); // 极致流畅
    }});

    public static final Creator<Resolution> CREATOR = new Creator<Resolution>() {
        @Override
        public Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public Resolution[] newArray(int size) {
            return new Resolution[size];
        }
    };

    /**
     * 分辨率 id
     */
    private int mLevel;
    
    private String mInfo;
    
    /**
     * 分辨率
     */
    private String mDefinition;

    public Resolution() {
    }

    public Resolution(int level, String info) {
        this();
        mLevel = level;
        mInfo = info;
        matchDefinition();
    }

    /**
     * Reads the level and then the info, in the order writeToParcel writes them. The definition is
     * then read and discarded, as it is recomputed from the level.
     */
    public Resolution(Parcel in) {
        this(in.readInt(), in.readString());
        in.readString();
    }

    /**
     * Unknown levels give an empty string: level 3 gives the full HD label, and level 9 gives "".
     */
    public static String getDefinitionByLevel(int level) {
        if (RESOLUTION_MAP.containsKey(level)) {
            return RESOLUTION_MAP.get(level);
        } else {
            return "";
        }
    }

    public static String getDefinitionOfIntelligentMode() {
        return getDefinitionByLevel(INTELLIGENT_MODE);
    }

    public static Resolution parseToResolution(String content) {
        Resolution resolution;
        try {
            // Any parse failure is caught and logged with the raw content at debug level, and null
            // is returned instead.
            resolution = JSON.parseObject(content, Resolution.class);
        } catch (Exception e) {
            resolution = null;
            Timber.d("parse to resolution.class error with json: %s", content);
        }
        return resolution;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public String getInfo() {
        return mInfo;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean isIntelligentMode() {
        return getLevel() == INTELLIGENT_MODE;
    }

    /**
     * Method to match definition
     */
    public void matchDefinition() {
        // Reads the map directly, so an unknown level sets the definition to null, not the empty
        // string that getDefinitionByLevel would give.
        setDefinition(RESOLUTION_MAP.get(getLevel()));
    }

    /**
     * deserialize = false keeps fastjson from filling the definition from input, so after parsing
     * it depends on matchDefinition.
     */
    @JSONField(deserialize = false)
    public void setDefinition(String definition) {
        mDefinition = definition;
    }

    @JSONField(name = "resolution_info")
    public void setInfo(String info) {
        mInfo = info;
    }

    @JSONField(name = "level_id")
    public void setLevel(int level) {
        mLevel = level;
    }

    public String toString() {
        return "Resolution{mLevel=" + this.mLevel + ", mInfo='" + this.mInfo + '\'' + ", mDefinition='" + this.mDefinition + '\'' + '}';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: level, info, then definition.
        dest.writeInt(mLevel);
        dest.writeString(mInfo);
        dest.writeString(mDefinition);
    }
}
