/*
 * Supplies the default button order and the tag-to-view-id mapping that OptToolBarView uses for
 * the play_back toolbar views. This toolbar has no stored or custom order: loadOrderList and
 * getCustomOrderIds return null, and getDefaultOrder is the only source of tags.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class OptToolBarPbView extends OptToolBarView {
    public OptToolBarPbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a fresh list of five or six tags, with COLLECT inserted after RECORD only when
     * collecting is supported.
     */
    public static List<String> getDefaultOrderList() {
        List<String> defaultOrder = new ArrayList<>();
        defaultOrder.add("SHOT");
        defaultOrder.add("RECORD");
        if (AppUtils.isCollectSupported()) {
            defaultOrder.add("COLLECT");
        }
        defaultOrder.add("DOWNLOAD");
        defaultOrder.add("TLV_OVERLAY");
        defaultOrder.add("RECORD_DELETION");
        return defaultOrder;
    }

    @Override
    public List<String> loadOrderList() {
        // Returns null rather than an empty list, because no saved order exists for this toolbar.
        return null;
    }

    @Nullable
    @Override
    public Set<Integer> getCustomOrderIds() {
        // No custom-order control ids; null is allowed by the @Nullable contract.
        return null;
    }

    @NonNull
    @NotNull
    @Override
    public List<String> getDefaultOrder() {
        return getDefaultOrderList();
    }

    @Override
    public final int getViewResId(@NonNull String tag) {
        int viewId;
        // Each case picks the landscape or portrait id using the inherited isLandscape. Tags this
        // toolbar lacks, such as TALK or PTZ from the live toolbar, fall to the default and give
        // -1.
        switch (tag) {
            case "SHOT":
                viewId = isLandscape ? R.id.iv_land_play_back_shot : R.id.rl_portrait_play_back_shot;
                break;
            case "RECORD":
                viewId = isLandscape ? R.id.iv_land_play_back_record : R.id.rl_portrait_play_back_record;
                break;
            case "COLLECT":
                viewId = isLandscape ? R.id.iv_land_play_back_favorite : R.id.rl_portrait_play_back_favorite;
                break;
            case "DOWNLOAD":
                viewId = isLandscape ? R.id.rl_land_play_back_download : R.id.rl_portrait_play_back_download;
                break;
            case "TLV_OVERLAY":
                viewId = isLandscape ? R.id.iv_land_play_back_tlvoverlay : R.id.rl_portrait_play_back_tlvoverlay;
                break;
            case "RECORD_DELETION":
                viewId = isLandscape ? R.id.iv_land_play_back_record_deletion : R.id.rl_portrait_play_back_record_deletion;
                break;
            default:
                viewId = -1;
        }
        return viewId;
    }
}
