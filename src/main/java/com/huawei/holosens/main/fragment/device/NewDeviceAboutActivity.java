/*
 * Hosts the device about screen and serves as the view for NewDeviceAboutPresenter. Both about
 * views come from the layout, and the presenter reads the launching intent. The NewDeviceAboutUI
 * methods choose which view is visible and route data, dialogs and update information to it.
 * setDeviceViewStatus and setChannelViewStatus show gbAboutView when the bean reports GB28181 and
 * show hwAboutView otherwise. A rename result with request code 1001 updates the device name in
 * hwAboutView.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.UpdateCheckBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.presenter.UI.NewDeviceAboutUI;
import com.huawei.holosens.presenter.presenter.NewDeviceAboutPresenter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.device.GB28181DeviceAboutView;
import com.huawei.holosens.view.device.HWDeviceAboutView;

public class NewDeviceAboutActivity extends BaseActivity implements NewDeviceAboutUI {
    private HWDeviceAboutView hwAboutView;
    private GB28181DeviceAboutView gbAboutView;
    private NewDeviceAboutPresenter aboutPresenter;
    /**
     * Time in milliseconds of the last accepted click; onClick ignores clicks that come within 500
     * ms of it.
     */
    private long lastClickTime = 0;//最后点击时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdeviceabout);

        // The presenter must exist before initData hands it to the views.
        aboutPresenter = new NewDeviceAboutPresenter(this);
        // initView must run before initData, which calls methods on both views.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1001 is handled; the new name comes from the
        // "title" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data != null) {
                String newName = data.getStringExtra("title");
                if (hwAboutView != null) {
                    hwAboutView.setDeviceName(newName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setListener() {

    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();//当前系统时间
        boolean isAllowClick;//是否允许点击
        // Example: a click at t=1000 ms after one accepted at t=700 ms gives 300, which is not
        // over 500, so it is ignored and lastClickTime stays at 700.
        if (currentTime - lastClickTime > 500) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        if (isAllowClick) {
            // Only accepted clicks move lastClickTime, so during rapid tapping at most one click
            // passes in any window of 500 ms or less.
            lastClickTime = currentTime;
            switch (v.getId()) {
                case R.id.left_btn:
                    //返回
                    finish();
                    break;
            }
        }

    }

    private void initData() {
        // Both views receive the presenter, whichever of them ends up visible.
        hwAboutView.setAboutPresenter(aboutPresenter);
        gbAboutView.setAboutPresenter(aboutPresenter);

        Intent data = getIntent();
        if (data == null) {
            finish();
        }
        // Intent extras are read by the presenter rather than by this activity.
        aboutPresenter.getDataFromIntent(data);


    }

    private void initView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_about_dev, this);
        hwAboutView = findViewById(R.id.hwdevice);
        gbAboutView = findViewById(R.id.gb28181device);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    /**
     * 设置设备关于界面样式
     *
     * @param devBean DevBean
     */
    @Override
    public void setDeviceViewStatus(DevBean devBean) {
        // GB28181 devices show gbAboutView and every other device shows hwAboutView, so exactly
        // one of the two is visible after this call.
        if (devBean.isGB28181Device()) {
            hwAboutView.setVisibility(View.GONE);
            gbAboutView.setVisibility(View.VISIBLE);
        } else {
            gbAboutView.setVisibility(View.GONE);
            hwAboutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDeviceInfo(DevInfoBean infoBean) {
        // A null bean is ignored and the views keep whatever they already show.
        if (infoBean == null) {
            return;
        }
        // Data goes to the view that matches the bean's own GB28181 flag, whichever view is
        // currently visible.
        if (infoBean.isGB28181Device()) {
            gbAboutView.bindData(infoBean);
        } else {
            hwAboutView.bindData(infoBean);
        }
    }

    @Override
    public void showLoadding(boolean isShow) {
        loading(isShow);
    }

    @Override
    public void dismiss() {
        dismissLoading();
    }

    @Override
    public void sipInfoDialog(DevBean devBean, SIPInfoBean sipInfo) {
        if (gbAboutView != null) {
            gbAboutView.setSipDialogData(devBean, sipInfo);
        }
    }

    @Override
    public void showCheckUpdateInfo(UpdateCheckBean.CheckBean checkBean, boolean isShowUpdate) {
        if (hwAboutView != null) {
            hwAboutView.showCheckUpdateInfo(checkBean, isShowUpdate);
        }
    }

    @Override
    public void setVersion(int type) {
        if (hwAboutView != null) {
            hwAboutView.setVersion(type);
        }
    }

    @Override
    public void setChannelViewStatus(ChannelBean channelBean) {
        // Channels follow the same GB28181 visibility rule as devices.
        if (channelBean.isGB28181Device()) {
            hwAboutView.setVisibility(View.GONE);
            gbAboutView.setVisibility(View.VISIBLE);
        } else {
            gbAboutView.setVisibility(View.GONE);
            hwAboutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showChannelInfo(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return;
        }
        // Channel info is bound to hwAboutView whatever the channel's GB28181 flag.
        hwAboutView.bindData(channelInfo);
    }

    @Override
    public void showUpdateVersionDialog(String version) {
        if (hwAboutView != null) {
            hwAboutView.showUpdateVersionDialog(version);
        }
    }

    @Override
    public Activity getActivity() {
        // The activity itself is handed to the presenter as both its Activity and its Context.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
