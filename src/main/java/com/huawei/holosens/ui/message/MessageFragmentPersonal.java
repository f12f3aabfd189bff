/*
 * Shows the personal app's message page and switches between a logged-in view (tabs, pager,
 * settings button) and a login-only view. Because the choice is redone on every resume, a login or
 * logout made while the fragment was hidden shows up when it returns. The settings button is
 * looked up and wired in initViews and then used by setupTopBar and onResume.
 */
package com.huawei.holosens.ui.message;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

import timber.log.Timber;

/**
 * Message page of the personal app. Shows the message tabs and the settings button when logged in,
 * otherwise only the login view.
 */
public class MessageFragmentPersonal extends MessageFragmentBase {
    public ImageView settingButton;

    @Override
    public void setupTopBar(View rootView) {
        // Sets the title and shows the settings button; onResume may hide the button again when no
        // user is logged in.
        topBarLayout.setTitle(R.string.message);
        settingButton.setVisibility(View.VISIBLE);
    }

    public ImageView getSettingButton() {
        return settingButton;
    }

    @Override
    public void onResume() {
        // Runs the base resume first, then applies visibility, so these calls win over any
        // visibility the base sets.
        super.onResume();
        if (AppUtils.isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            topBarLayout.setRightVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);

            showFirstTimeTip();

            // Logs the pager's scroll state at error level on every logged-in resume.
            Timber.e("scrollState: %d", viewPager.getScrollState() );
            // a pager still settling is forced to finish its scroll
            if (viewPager.getScrollState() == ViewPager2.SCROLL_STATE_SETTLING) {
                // A zero-distance fake drag takes over the pending settle animation, and ending it
                // lets the pager come to rest on a page; beginFakeDrag returns false if a real
                // drag is in progress.
                viewPager.beginFakeDrag();
                viewPager.fakeDragBy(0.f);
                viewPager.endFakeDrag();
            }

        } else {
            loginLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            topBarLayout.setRightVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(View rootView) {
        // Assigned before super.initViews so the field is already set for any overridden method
        // the base calls from there; this fragment also handles the button's clicks.
        settingButton = rootView.findViewById(R.id.message_topbar_btn_setting_personal);
        settingButton.setOnClickListener(this);
        super.initViews(rootView);
    }
}
