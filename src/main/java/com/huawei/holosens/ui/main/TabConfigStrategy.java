/*
 * Builds the custom tab views of the main screen for a TabLayoutMediator. onConfigureTab inflates
 * one view per position and gives it a state-list icon made from that tab's title and icon row. It
 * also stores the badge views of the message tab (index 1) and the mine tab (index 4) in fields.
 * The setters and getters work on those fields, so until a tab has been configured they return
 * null, or do nothing in showDot. The order of the tab_personal titles must match the icon rows.
 */
package com.huawei.holosens.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.DrawerIcon;

/**
 * Tab views of the personal main screen: home, messages, discovery, store and mine, in the order
 * of MainFragmentAdapter. The message tab carries the unread badge (a count, or a red dot above
 * 99) and the mine tab a blank badge; both exist only once their tab views are created.
 */
public class TabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    private final Context mContext;
    private final String[] mTabTitles;

    /**
     * One row per tab: selected icon, normal icon. The store tab has a single icon.
     */
    private final int[][] mTabIconResIds = new int[][] {
            { R.mipmap.ic_tab_smart_selected, R.mipmap.ic_tab_smart_normal },
            { R.mipmap.icon_24px_tabbar_icon_msg_selected, R.mipmap.icon_24px_tabbar_icon_msg_normal },
            { R.mipmap.ic_tab_discover_selected, R.mipmap.ic_tab_discover_normal },
            { R.mipmap.ic_tab_haowangjiao_normal, R.mipmap.ic_tab_haowangjiao_normal },
            { R.mipmap.ic_tab_my_selected, R.mipmap.ic_tab_my_normal },
    };

    protected FrameLayout messageUnreadLayout;
    protected FrameLayout mineUnreadLayout;
    private TextView mMessageBadge;
    private View mMessageUnreadRedDot;
    private TextView mMineBadge;

    public TabConfigStrategy(@NonNull Context context) {
        mContext = context;
        // Read once. Any index passed later must be valid for both this array and the five icon
        // rows, or the lookup throws ArrayIndexOutOfBoundsException.
        mTabTitles = context.getResources().getStringArray(R.array.tab_personal);
    }

    public StateListDrawable createIconDrawable(int index) {
        StateListDrawable listDrawable = new StateListDrawable();
        // The selected state must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and an empty set matches every state. In the other
        // order the selected icon would never show.
        listDrawable.addState(new int[] { android.R.attr.state_selected }, DrawerIcon.createIcon(mContext,
                mTabTitles[index], mTabIconResIds[index][0], true));
        listDrawable.addState(new int[] {}, DrawerIcon.createIcon(mContext, mTabTitles[index],
                mTabIconResIds[index][1], false));
        return listDrawable;
    }

    @SuppressLint("InflateParams")
    public View createTabView(int index) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_view, null);
        ImageView pic = view.findViewById(R.id.imageview);
        pic.setImageDrawable(createIconDrawable(index));
        // Both badge tabs look up the same view ids, each within its own inflated view. If a tab
        // is configured again, these fields point to the newest view.
        if (index == 1) {
            messageUnreadLayout = view.findViewById(R.id.unread_layout);
            mMessageBadge = view.findViewById(R.id.tv_unread);
            mMessageUnreadRedDot = view.findViewById(R.id.iv_unread_dot);
        }
        if (index == 4) {
            mineUnreadLayout = view.findViewById(R.id.unread_layout);
            mMineBadge = view.findViewById(R.id.tv_unread);
        }
        return view;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int index) {
        tab.setCustomView(createTabView(index));
    }

    public void setMessageUnreadVisible(boolean isShow) {
        // Unlike showDot, this has no null check, so it may only be called after the message tab
        // view exists.
        messageUnreadLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the message badge as a plain red dot, without a number, or hides it.
     */
    public void showDot(boolean show) {
        if (messageUnreadLayout == null) {
            return;
        }
        messageUnreadLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // The number is hidden here. To show a count again, the caller must make mMessageBadge
        // visible through its getter.
        if (mMessageBadge != null) {
            mMessageBadge.setVisibility(View.GONE);
        }
        if (mMessageUnreadRedDot != null) {
            mMessageUnreadRedDot.setVisibility(View.VISIBLE);
        }
    }

    public FrameLayout getUnreadLayout() {
        return messageUnreadLayout;
    }

    public FrameLayout getmMessageBadgeLayout() {
        return messageUnreadLayout;
    }

    public TextView getmMessageBadge() {
        return mMessageBadge;
    }

    public View getMessageUnreadRedDot() {
        return mMessageUnreadRedDot;
    }

    public FrameLayout getmMineBadgeLayout() {
        return mineUnreadLayout;
    }

    public TextView getmMineBadge() {
        return mMineBadge;
    }

    /**
     * The main screen's tab bar.
     */
    public View getTabView() {
        // The constructor must be given an Activity, or this cast throws. The result is null when
        // the activity's layout has no tabLayout.
        return ((Activity) mContext).findViewById(R.id.tabLayout);
    }
}
