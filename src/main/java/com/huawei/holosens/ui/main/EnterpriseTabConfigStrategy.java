/*
 * Builds custom tab views for the enterprise main screen's TabLayout. Titles come from
 * R.array.tab_enterprise, and each icon is a StateListDrawable built from tabIconResIds through
 * DrawerIcon. While creating the views it records the home icon, the message tab's unread layout
 * and text, and the mine tab's unread layout. The visibility setters and getters rely on these
 * fields, so onConfigureTab must have run for the matching index first, or they are still unset.
 */
package com.huawei.holosens.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.DrawerIcon;

public class EnterpriseTabConfigStrategy extends TabConfigStrategy {
    public String[] tabTitles;

    public Context context;

    public ImageView homeIcon;
    public TextView unreadTextView;

    /**
     * One row per tab index. The home row holds three ids: a standalone drawable, then the
     * selected icon, then the normal icon. Every other row holds two: selected, then normal.
     */
    public int[][] tabIconResIds = new int[][] {
            { R.drawable.ic_enterprise_home_back_top, R.mipmap.ic_tab_smart_selected, R.mipmap.ic_tab_smart_normal },
            { R.mipmap.icon_24px_tabbar_icon_msg_selected, R.mipmap.icon_24px_tabbar_icon_msg_normal },
            { R.mipmap.ic_tab_application_selected, R.mipmap.ic_tab_application_normal },
            { R.mipmap.ic_tab_discover_selected, R.mipmap.ic_tab_discover_normal },
            { R.mipmap.ic_tab_my_selected, R.mipmap.ic_tab_my_normal },
    };

    public EnterpriseTabConfigStrategy(@NonNull Context context) {
        super(context);
        this.context = context;
        tabTitles = context.getResources().getStringArray(R.array.tab_enterprise);
    }

    @Override
    public StateListDrawable createIconDrawable(int index) {
        StateListDrawable listDrawable = new StateListDrawable();
        if (index == 0) {
            // StateListDrawable uses the first entry whose states match, so for the home tab this
            // state_enabled entry takes precedence over the selected and default entries added
            // after it.
            listDrawable.addState(new int[] {
                            android.R.attr.state_enabled },
                    context.getDrawable(tabIconResIds[index][0]));
            listDrawable.addState(new int[] { android.R.attr.state_selected }, DrawerIcon.createIcon(context,
                    tabTitles[index], tabIconResIds[index][1], true));
            // An empty state set matches any state, so it must be added last as the fallback.
            listDrawable.addState(new int[] {}, DrawerIcon.createIcon(context, tabTitles[index],
                    tabIconResIds[index][2], false));
        } else {
            listDrawable.addState(new int[] { android.R.attr.state_selected }, DrawerIcon.createIcon(context,
                    tabTitles[index], tabIconResIds[index][0], true));
            listDrawable.addState(new int[] {}, DrawerIcon.createIcon(context, tabTitles[index],
                    tabIconResIds[index][1], false));
        }
        return listDrawable;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createTabView(int index) {
        // Inflated with no parent; the TabLayout attaches the view through setCustomView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_view_enterprise, null);

        ImageView pic = view.findViewById(R.id.imageview);
        pic.setImageDrawable(createIconDrawable(index));

        if (index == 0) {
            // Kept so getHomeIcon can return the home tab's icon view.
            homeIcon = pic;
        }

        // Indexes 1 and 4 each look up R.id.unread_layout in their own inflated view, so the two
        // fields point to different layouts.
        if (index == 1) {
            messageUnreadLayout = view.findViewById(R.id.unread_layout);
            unreadTextView = view.findViewById(R.id.tv_unread);
        }

        if (index == 4) {
            mineUnreadLayout = view.findViewById(R.id.unread_layout);
        }
        return view;
    }

    @Override
    public void setMessageUnreadVisible(boolean isShow) {
        // Throws a NullPointerException if the tab at index 1 has not yet been created.
        messageUnreadLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setMineUnreadVisible(boolean isShow) {
        mineUnreadLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int index) {
        tab.setCustomView(createTabView(index));
    }

    public ImageView getHomeIcon() {
        return homeIcon;
    }

    @Override
    public FrameLayout getUnreadLayout() {
        // Returns the mine tab's unread layout, not the message tab's.
        return mineUnreadLayout;
    }
}
