package com.huawei.holosens.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.huawei.holosens.MainActivity;

/**
 * Base of the older main screen's tab fragments. mActivity is the older MainActivity the tabs
 * live in (each tab sets it in onAttach); mHandler posts to the main thread; loading and
 * dismissLoading show the host screen's loading dialog.
 */
public class BaseFragment extends Fragment {
    protected MainActivity mActivity;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public void loading(boolean cancelAble) {
        Activity activity = getActivity();
        if (activity instanceof com.huawei.holosens.ui.base.BaseActivity) {
            ((com.huawei.holosens.ui.base.BaseActivity) activity).loading(cancelAble);
        }
    }

    public void dismissLoading() {
        Activity activity = getActivity();
        if (activity instanceof com.huawei.holosens.ui.base.BaseActivity) {
            ((com.huawei.holosens.ui.base.BaseActivity) activity).dismissLoading();
        }
    }
}
