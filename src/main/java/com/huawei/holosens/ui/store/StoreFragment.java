/*
 * Supplies its layout to the base fragment and leaves initView empty, so the screen gets no extra
 * setup.
 */
package com.huawei.holosens.ui.store;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;

public class StoreFragment extends BaseFragment {
    @Override
    public int layoutId() {
        return R.layout.fragment_store;
    }

    @Override
    public void initView(View view) {

    }

}
