/*
 * Binds the message page's views in initViews, lets the subclass fill in the top bar through
 * setupTopBar, then attaches the alarm pager to the tab strip. A click on the login button opens
 * code login, and any other click routed here opens message settings. refreshUnreadCount reads the
 * red dots drawn on the tab views and mirrors them onto the main screen's badge. showFirstTimeTip
 * keeps a one-shot flag in LocalStore.
 */
package com.huawei.holosens.ui.message;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.adapter.MessageFragmentAdapter;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ToastUtils;

/**
 * The message tab: a top bar, the three alarm lists (event, device, system) in a pager under a
 * tab strip, and a login view shown instead while logged out. The personal and enterprise tabs
 * add their own top-bar buttons in initViews and setupTopBar.
 */
public abstract class MessageFragmentBase extends BaseFragment implements View.OnClickListener {
    /**
     * Filled by initViews before setupTopBar runs, so subclasses can use these views there and
     * afterwards. Before initView they are null.
     */
    public TopBarLayout topBarLayout;
    public View loginLayout;
    public View containerLayout;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ImageView filterIcon;

    /**
     * Called from initViews after the shared views are bound and before the pager is set up. Any
     * top-bar views of the subclass's own must already be looked up by then.
     */
    public abstract void setupTopBar(View rootView);

    @Override
    public int layoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView(View rootView) {
        initViews(rootView);
    }

    public void initViews(View rootView) {
        topBarLayout = rootView.findViewById(R.id.message_topbar);
        loginLayout = rootView.findViewById(R.id.message_login_layout);
        containerLayout = rootView.findViewById(R.id.message_container);
        tabLayout = rootView.findViewById(R.id.message_tab_layout);
        viewPager = rootView.findViewById(R.id.message_view_pager);
        filterIcon = rootView.findViewById(R.id.message_topbar_btn_filter);
        // This class's onClick tells the login button apart by its id.
        rootView.findViewById(R.id.btn_message_login).setOnClickListener(this);
        setupTopBar(rootView);

        // The adapter must be set before the mediator attaches, because TabLayoutMediator.attach
        // fails on a pager with no adapter.
        viewPager.setAdapter(new MessageFragmentAdapter(this));
        new TabLayoutMediator(tabLayout, viewPager, new MessageTabConfigStrategy(mContext)).attach();
        // Added alongside the listener the mediator installs, and handed the pager so it can act
        // on it when a tab is selected.
        tabLayout.addOnTabSelectedListener(new MessageTabOnSelectedListener(viewPager));
    }

    @Override
    public void onClick(View v) {
        // Any view other than the login button counts as the settings button. A subclass that
        // registers this listener on another view will therefore open settings too.
        if (v.getId() == R.id.btn_message_login) {
            VerifyCodeLoginActivity.startAction(mContext);
        } else {
            // the top bar's setting button
            MsgSettingsActivity.launch(mContext);
        }
    }

    /**
     * Shown once, the first time the message lists open for a logged-in user.
     */
    public void showFirstTimeTip() {
        // The flag is written before the toast is shown, so every later call returns here.
        if (LocalStore.INSTANCE.getBoolean("message_first_time_tip_shown", false)) {
            return;
        }
        LocalStore.INSTANCE.putBoolean("message_first_time_tip_shown", true);
        ToastUtils.show(mContext, R.string.message_first_time_tip);
    }

    /**
     * The main screen's message badge shows while any alarm tab still has its red dot.
     */
    public void refreshUnreadCount() {
        // The badge shows when at least one tab's dot is visible. A tab with no custom view or no
        // dot view counts as read. For example, dots visible on the event and system tabs give
        // true.
        boolean showRedDot = false;
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            View unreadDot = tab.getCustomView().findViewById(R.id.message_tab_red_dot);
            if (unreadDot != null && unreadDot.getVisibility() == View.VISIBLE) {
                showRedDot = true;
            }
        }
        // Only MainActivity carries the badge. Under any other activity, or when getActivity
        // returns null because the fragment is detached, the result is dropped.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getMessageBadge().showDot(showRedDot);
        }
    }

    public TopBarLayout getTopBar() {
        return topBarLayout;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    public ImageView getFilterIcon() {
        return filterIcon;
    }
}
