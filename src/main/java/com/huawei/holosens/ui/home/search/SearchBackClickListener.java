/*
 * Finishes the given search activity whenever the view this listener is attached to is clicked,
 * using the activity reference fixed at construction.
 */
package com.huawei.holosens.ui.home.search;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener
{
    final EnterpriseSearchBaseActivity activity;

    SearchBackClickListener(EnterpriseSearchBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
