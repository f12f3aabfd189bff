package com.huawei.holosens.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holosens.R;
import com.huawei.holosens.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the older version's screens: the program's own BaseActivity (activity stack, top bar,
 * loading dialog, permissions), under the older package name. Its top bar is the older
 * {@link com.huawei.holosens.view.TopBarLayout}, whose left and right areas carry the ids the
 * older screens compare in onClick (left_btn, right_btn). It receives the older client's
 * EventMsg posts; tag 1000 (the session ended) leads the screen on top back to login.
 */
public class BaseActivity extends com.huawei.holosens.ui.base.BaseActivity {

    @Override
    public int getTitleLayout() {
        return R.layout.old_titlebar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.huawei.holosens.view.TopBarLayout topBar = getTopBarView();
        if (topBar != null) {
            topBar.setTopBar(R.drawable.selector_back_icon, -1, getTitle(), this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public com.huawei.holosens.view.TopBarLayout getTopBarView() {
        return (com.huawei.holosens.view.TopBarLayout) super.getTopBarView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventMsg eventMsg) {
        if (eventMsg.getMsgTag() == 1000 && ActivityManager.getInstance().currentActivity() == this) {
            ActivityManager.getInstance().popAllActivityExceptThis();
            Intent intent = new Intent();
            intent.putExtra("logout", true);
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /** Starts cls with the given extras; finish closes this screen after. */
    public void jump(Class<?> cls, boolean finish, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
