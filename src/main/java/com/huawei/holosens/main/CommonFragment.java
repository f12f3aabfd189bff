/*
 * Shows a screen whose top bar carries a fixed title and uses this fragment as its click listener.
 * The root view is inflated once and kept in a field. When the view is created again, the same
 * view is returned and the top bar is set up again.
 */
package com.huawei.holosens.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.view.TopBarLayout;

public class CommonFragment extends BaseFragment implements View.OnClickListener {
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on first creation, so a recreated view hierarchy reuses the
        // same root and any state held in its child views.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_common, null);
        }

        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This runs on every onCreateView, so the top bar title and listener are reapplied each time
     * the view is handed back.
     */
    private void initView() {
        TopBarLayout topBarLayout = mRootView.findViewById(R.id.topbar);
        topBarLayout.setTopBar(-1, -1, "报警消息", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
