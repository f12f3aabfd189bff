/*
 * Lays out a horizontal row of tool views with computed left margins, and lets tools be hidden and
 * shown again in a fixed order. init records every child by id together with its layout position,
 * and it must run while all tools are still attached, because hidden views are found again only
 * through those maps. hideView and showView detach or reinsert a child and then call commit, which
 * reapplies the order and recomputes the gap from the screen width and the children's current
 * widths. The order hooks return nothing here, so applyOrder leaves the children as they are
 * unless a subclass overrides them.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 设备optView显示
 */
public class OptToolBarView extends LinearLayout {
    /**
     * Every tool seen by init, attached or not; showView takes the view to re-add from here.
     */
    private final Map<Integer, View> mIdMapView = new HashMap<>();
    /**
     * Position of each tool id in the intended order; applyOrder renumbers these positions 0..n−1.
     */
    private final Map<Integer, Integer> mViewIdIndex = new HashMap<>();
    private int mGap;
    /**
     * True for the landscape bar; getViewResId then names the landscape views.
     */
    public boolean isLandscape;

    public OptToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the left margin to n gaps, where n is 0 or 1 here; the child's layout params must be
     * margin params, as the cast requires.
     */
    private void changeMarginLeft(View v, float n) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.leftMargin = (int) (mGap * n);
        v.setLayoutParams(lp);
    }

    public void init() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            mIdMapView.put(child.getId(), child);
            mViewIdIndex.put(child.getId(), i);
        }
        applyOrder();
    }

    public void commit() {
        applyOrder();
        int childCount = getChildCount();
        int newChildCount = Math.min(childCount, 6);
        //先算总的view的宽度
        int childWidthSum = 0;
        for (int i = 0; i < newChildCount; i++) {
            childWidthSum += getChildAt(i).getWidth();
        }
        // Widths are the laid-out ones, so they are 0 until the children have been laid out. For
        // three children with sWidthPixels 1000, dip2px(22) 50 and widths summing to 300: gap =
        // (1000 − 100 − 300) / 4 = 150, one gap before each child and one left over at the end.
        if (childCount == 3) {
            mGap = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(22) * 2 - childWidthSum) / 4;
            changeMarginLeft(getChildAt(0), 1);
            changeMarginLeft(getChildAt(1), 1);
            changeMarginLeft(getChildAt(2), 1);
        } else if (childCount == 4) {
            mGap = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(22) * 2 - childWidthSum) / 5;
            changeMarginLeft(getChildAt(0), 1);
            changeMarginLeft(getChildAt(1), 1);
            changeMarginLeft(getChildAt(2), 1);
            changeMarginLeft(getChildAt(3), 1);
        } else if (childCount == 5) {
            // With five children the first one sits flush at margin 0, so only four gaps share the
            // free space.
            mGap = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(22) * 2 - childWidthSum) / 4;
            changeMarginLeft(getChildAt(0), 0);
            changeMarginLeft(getChildAt(1), 1);
            changeMarginLeft(getChildAt(2), 1);
            changeMarginLeft(getChildAt(3), 1);
            changeMarginLeft(getChildAt(4), 1);
        } else if (childCount >= 6) {
            // Only half of the sixth child's width counts and only one side margin is taken off,
            // so the first five and a half children plus five gaps fill the screen; children after
            // the sixth also get a gap but are not in the sum.
            int v = childWidthSum - getChildAt(5).getWidth() / 2;
            mGap = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(22) - v) / 5;
            changeMarginLeft(getChildAt(0), 0);
            for (int i = 1; i < childCount; i++) {
                changeMarginLeft(getChildAt(i), 1);
            }
        }
    }

    public void hideView(int viewId) {
        Timber.d("hideView");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getId() == viewId) {
                // The view stays in mIdMapView and mViewIdIndex, so showView can put it back
                // later.
                removeViewInLayout(child);
                break;
            }
        }
        commit();
    }

    public void showView(int viewId) {
        Timber.d("showView");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getId() == viewId) {
                return;
            }
        }

        // Inserts the view before the first attached child whose order position is not lower than
        // its own, which keeps the recorded order; if no such child exists, the view is appended.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            for (Integer vId : mViewIdIndex.keySet()) {
                Timber.d("vid : %s, value : %s, view.getId() = %s, viewId = %s", vId, mViewIdIndex.get(vId), child.getId(), viewId);
            }
            if (mViewIdIndex.get(child.getId()) >= mViewIdIndex.get(viewId)) {
                addView(mIdMapView.get(viewId), i);
                commit();
                return;
            }
        }

        addView(mIdMapView.get(viewId), childCount);
        commit();
    }

    /**
     * The stored order of the tool tags, null or empty for none.
     */
    public List<String> loadOrderList() {
        return null;
    }

    /**
     * Views that are no tool but edit the order; they keep their place after the tools.
     */
    public Set<Integer> getCustomOrderIds() {
        return null;
    }

    /**
     * The order used while none is stored.
     */
    public List<String> getDefaultOrder() {
        return Collections.emptyList();
    }

    /**
     * The view of a tool tag in this bar, -1 for none.
     */
    public int getViewResId(String tag) {
        return -1;
    }

    /**
     * Puts the children in the order of loadOrderList(), or getDefaultOrder() when none is stored.
     * Children without a tag there (the custom order button among them) follow in their layout
     * order. The new positions are also the ones showView() inserts by.
     */
    private void applyOrder() {
        List<String> order = loadOrderList();
        if (order == null || order.isEmpty()) {
            order = getDefaultOrder();
        }
        List<Integer> ids = new ArrayList<>();
        for (String tag : order) {
            int id = getViewResId(tag);
            Set<Integer> customIds = getCustomOrderIds();
            // Tags whose view is unknown, repeated or a custom order button are skipped;
            // getCustomOrderIds is asked again for each tag.
            if (mIdMapView.containsKey(id) && !ids.contains(id) && (customIds == null || !customIds.contains(id))) {
                ids.add(id);
            }
        }
        // With no usable tag the current order is kept, which is what happens with the base hooks.
        if (ids.isEmpty()) {
            return;
        }
        // Views not named in the order, hidden ones included, follow in their previous relative
        // order.
        List<Integer> rest = new ArrayList<>(mViewIdIndex.keySet());
        rest.removeAll(ids);
        Collections.sort(rest, (a, b) -> mViewIdIndex.get(a) - mViewIdIndex.get(b));
        ids.addAll(rest);
        for (int i = 0; i < ids.size(); i++) {
            mViewIdIndex.put(ids.get(i), i);
        }
        List<View> attached = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            attached.add(getChildAt(i));
        }
        Collections.sort(attached, (a, b) -> mViewIdIndex.get(a.getId()) - mViewIdIndex.get(b.getId()));
        // Children are removed and re-added inside layout so that no layout pass is requested per
        // view; the single requestLayout below covers them all.
        removeAllViewsInLayout();
        for (View v : attached) {
            addViewInLayout(v, -1, v.getLayoutParams(), true);
        }
        requestLayout();
    }
}
