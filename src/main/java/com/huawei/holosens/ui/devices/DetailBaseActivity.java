/*
 * Base for device detail screens that sorts views into three groups, each paired with a label. A
 * label is hidden while its group has no visible view. All three labels switch together between a
 * single-classification display and a smart-config display, depending on whether any group has two
 * or more visible views. Subclasses must assign the three labels before any grouped view is
 * changed through setViewVisibility, because updateItem reads every label. applyVisibility shows
 * or hides a view based on isUsable. On an unusable device it also increments failCount and calls
 * onUnavailable.
 */
package com.huawei.holosens.ui.devices;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.ClassificationLabel;

import java.util.ArrayList;

/**
 * Activity 的基类，封装设备详情页通用的方法
 */
public abstract class DetailBaseActivity extends BaseActivity {
    public ArrayList<View> primaryViews = new ArrayList<>();
    public ArrayList<View> secondaryViews = new ArrayList<>();
    public ArrayList<View> tertiaryViews = new ArrayList<>();
    public ClassificationLabel primaryLabel;
    public ClassificationLabel secondaryLabel;
    public ClassificationLabel tertiaryLabel;

    public int failCount;

    /**
     * Counts views whose visibility is exactly VISIBLE, so INVISIBLE and GONE views both count as
     * hidden; an empty list gives 0.
     */
    public final int getVisibleCount(ArrayList<View> views) {
        int viewCount = 0;
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                ++viewCount;
            }
        }
        return viewCount;
    }

    /**
     * Runs updateLabelVisibility first, so each label's own visibility is set before its display
     * mode is chosen.
     */
    public void updateItem() {
        if (updateLabelVisibility()) {
            primaryLabel.showSingleClassification();
            secondaryLabel.showSingleClassification();
            tertiaryLabel.showSingleClassification();
        } else {
            primaryLabel.showSmartConfigLabel();
            secondaryLabel.showSmartConfigLabel();
            tertiaryLabel.showSmartConfigLabel();
        }
    }

    /**
     * Only views registered in one of the three groups trigger a label refresh, so changing an
     * ungrouped view costs nothing extra.
     */
    public void setViewVisibility(@NonNull View view, int visibility) {
        view.setVisibility(visibility);
        if (primaryViews.contains(view) || secondaryViews.contains(view) || tertiaryViews.contains(view)) {
            updateItem();
        }
    }

    /**
     * 根据各分组中可见 view 的数量更新对应 label 的可见性
     *
     * @return 各分组可见 view 的数量是否都小于 2
     */
    public final boolean updateLabelVisibility() {
        int primaryCount = getVisibleCount(primaryViews);
        primaryLabel.setVisibility(primaryCount == 0 ? View.GONE : View.VISIBLE);

        int secondaryCount = getVisibleCount(secondaryViews);
        secondaryLabel.setVisibility(secondaryCount == 0 ? View.GONE : View.VISIBLE);

        int tertiaryCount = getVisibleCount(tertiaryViews);
        tertiaryLabel.setVisibility(tertiaryCount == 0 ? View.GONE : View.VISIBLE);

        // Example: primary has 2 visible views, secondary 1 and tertiary 0; primaryCount fails the
        // check, so the method returns false and all labels use the smart-config display, while
        // the tertiary label is GONE.
        return primaryCount < 2 && secondaryCount < 2 && tertiaryCount < 2;
    }

    /**
     * @return 设备是否可用
     */
    public abstract boolean isUsable();

    /**
     * 设备不可用时的操作
     */
    public abstract void onUnavailable();

    public boolean applyVisibility(@NonNull View view, boolean goodStatus) {
        if (isUsable()) {
            if (goodStatus) {
                setViewVisibility(view, View.VISIBLE);
            } else {
                // With goodStatus false, visibility is set directly and the labels are not
                // refreshed, even when the view belongs to a group.
                view.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            if (goodStatus) {
                setViewVisibility(view, View.GONE);
            } else {
                view.setVisibility(View.GONE);
            }

            // failCount is counted before onUnavailable runs, so the callback already sees the new
            // count.
            ++failCount;
            onUnavailable();
            return false;
        }
    }
}
