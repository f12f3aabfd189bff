/*
 * Shows the soft keyboard for the given search activity's searchInput whenever the attached view
 * is clicked; searchInput is read at click time, not at construction.
 */
package com.huawei.holosens.ui.home.search;

import android.view.View;

import com.huawei.holosens.ui.base.BaseActivity;

class SearchInputClickListener implements View.OnClickListener
{
    final EnterpriseSearchBaseActivity activity;

    SearchInputClickListener(EnterpriseSearchBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        BaseActivity.showKeyboard(activity, activity.searchInput);
    }
}
