/*
 * Supplies the live toolbar's button order to OptToolBarView and maps each button tag to its
 * landscape or portrait view id. The custom order is stored in LocalStore under LIVE_TOOLBAR_ORDER
 * as tags joined by semicolons. It is held in a static cache that every instance shares.
 * reloadToolbarOrder and clearToolbarOrderCache refresh that cache, and loadOrderList re-reads
 * storage whenever the cache is null. getDefaultOrder returns one of two fixed tag lists, chosen
 * by mask-mode support.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import timber.log.Timber;

public class OptToolBarLiveView extends OptToolBarView {
    /**
     * Ids of the landscape and portrait controls for custom ordering, returned by
     * getCustomOrderIds. The set cannot be modified.
     */
    public static final Set<Integer> customOrderViewIds = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            R.id.iv_land_custom_order,
            R.id.rl_portrait_custom_order
    )));

    // for live mode custom view order
    public static String toolbarOrderCache = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");

    public OptToolBarLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new list on each call, so callers may change it. Both variants hold eight tags and
     * differ only in the fifth: MASK_MODE when mask mode is supported, COLLECT otherwise.
     */
    public static List<String> getDefaultOrderList() {
        List<String> defaultOrder = new ArrayList<>();
        if (AppUtils.isMaskModeSupported()) {
            defaultOrder.add("SHOT");
            defaultOrder.add("RECORD");
            defaultOrder.add("TALK");
            defaultOrder.add("PTZ");
            defaultOrder.add("MASK_MODE");
            defaultOrder.add("DOWNLOAD");
            defaultOrder.add("TLV_OVERLAY");
            defaultOrder.add("DETECT_AREA");
        } else {
            defaultOrder.add("SHOT");
            defaultOrder.add("RECORD");
            defaultOrder.add("TALK");
            defaultOrder.add("PTZ");
            defaultOrder.add("COLLECT");
            defaultOrder.add("DOWNLOAD");
            defaultOrder.add("TLV_OVERLAY");
            defaultOrder.add("DETECT_AREA");
        }
        return defaultOrder;
    }

    @Override
    public final List<String> loadOrderList() {
        // A null cache, such as one left by clearToolbarOrderCache, is refilled from storage here.
        if (toolbarOrderCache == null) {
            // 从本地存储读取工具栏顺序
            toolbarOrderCache = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
        }
        Timber.d("loadToolbarOrder = %s", toolbarOrderCache);
        // An empty string means no custom order. It is checked first because "".split(";") yields
        // one empty tag rather than none.
        if ("".equals(toolbarOrderCache)) {
            return Collections.emptyList();
        } else {
            // Example: "SHOT;TALK;PTZ" becomes [SHOT, TALK, PTZ], and the trailing empty piece of
            // "SHOT;" is dropped by split. The result is a fixed-size view of the array, so
            // entries cannot be added or removed.
            return Arrays.asList(toolbarOrderCache.split(";"));
        }
    }

    @Nullable
    @Override
    public Set<Integer> getCustomOrderIds() {
        return customOrderViewIds;
    }

    @NonNull
    @Override
    public final List<String> getDefaultOrder() {
        return getDefaultOrderList();
    }

    @Override
    public final int getViewResId(@NonNull String tag) {
        // The inherited isLandscape picks between the landscape and portrait id for each tag. Any
        // tag not listed here, including one read from a stored order, gives -1.
        switch (tag) {
            case "SHOT":
                return isLandscape ? R.id.iv_land_shot : R.id.rl_portrait_shot;
            case "RECORD":
                return isLandscape ? R.id.iv_land_record : R.id.rl_portrait_record;
            case "TALK":
                return isLandscape ? R.id.iv_land_speak : R.id.rl_portrait_speak;
            case "PTZ":
                return isLandscape ? R.id.iv_land_cloud : R.id.rl_portrait_cloud;
            case "COLLECT":
                return isLandscape ? R.id.iv_land_favorite : R.id.rl_portrait_favorite;
            case "DOWNLOAD":
                return isLandscape ? R.id.rl_land_download : R.id.rl_portrait_download;
            case "TLV_OVERLAY":
                return isLandscape ? R.id.iv_land_tlvoverlay : R.id.rl_portrait_tlvoverlay;
            case "MASK_MODE":
                return isLandscape ? R.id.iv_land_privacy_masking : R.id.rl_portrait_privacy_masking;
            case "DETECT_AREA":
                return isLandscape ? R.id.iv_land_detect_area : R.id.rl_portrait_detect_area;
            default:
                return -1;
        }
    }

    /**
     * Reload toolbar custom order if it changed.
     */
    public static boolean reloadToolbarOrder() {
        String order = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
        // Objects.equals tolerates nulls, so comparing a cleared cache with a stored value reports
        // a change instead of throwing. A true result means the cache now holds the new stored
        // value.
        if (!Objects.equals(toolbarOrderCache, order)) {
            toolbarOrderCache = order;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clear toolbar order cache. Will apply last change after reload order.
     */
    public static void clearToolbarOrderCache() {
        toolbarOrderCache = null;
    }
}
