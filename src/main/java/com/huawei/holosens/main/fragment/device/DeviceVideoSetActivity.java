/*
 * Settings screen for a channel's recording, with rows for the recording plan, the storage time
 * and the stream type. DeviceVideoPresenter reads the ids from the launching intent, does the
 * server work, and calls back into this activity through DeviceVideoUI (setKeepTimeData,
 * setKeepTimeViewStatus, setStreamType) to fill the two value labels. The storage time can also
 * change in onActivityResult, which takes the "keeptime" string that the time selection page
 * returns. Row clicks are throttled to one every 500 ms.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.TimePolicy;
import com.huawei.holobase.bean.VideoKeepTimeBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.presenter.UI.DeviceVideoUI;
import com.huawei.holosens.presenter.presenter.DeviceVideoPresenter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CommonSelectDialog;
import com.huawei.holosens.view.CommonThreeSelectDialog;
import com.huawei.holosens.view.TopBarLayout;

import java.util.List;

public class DeviceVideoSetActivity extends BaseActivity implements DeviceVideoUI {

    /**
     * Request code that onActivityResult matches against to pick up the returned storage time.
     */
    public static final int REQUEST_CODE_KEEPTIME_PAGE = 1001;
    private TextView textViewTime;
    private TextView textViewStream;
    private CommonSelectDialog selectDialog;
    private CommonThreeSelectDialog threeSelectDialog;
    private TopBarLayout topBarLayout;
    private DeviceVideoPresenter videoPresenter;
    private long lastClickTime = 0;

    public static void launch(Activity activity, String DeviceID, String ChannelID) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceVideoSetActivity.class);
        intent.putExtra("deviceId", DeviceID);
        intent.putExtra("channelId", ChannelID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicevideoset);
        videoPresenter = new DeviceVideoPresenter(this);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; in the shown code the time selection page sets a result
        // intent only after a successful save, and an empty "keeptime" is ignored.
        if (requestCode == REQUEST_CODE_KEEPTIME_PAGE && data != null) {
            String keepTime = data.getStringExtra("keeptime");
            if (!TextUtils.isEmpty(keepTime)) {
                textViewTime.setText(keepTime);
                // The label may have been hidden by setKeepTimeData, so it is made visible again
                // once it holds a value.
                if (textViewTime.getVisibility() != View.VISIBLE) {
                    textViewTime.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setListener() {
        // These rows reach onClick through this activity; the top bar's left button is wired by
        // the setTopBar call in initData.
        findViewById(R.id.rl_device_videoplayset).setOnClickListener(this);
        findViewById(R.id.rl_device_videotime).setOnClickListener(this);
        findViewById(R.id.rl_device_videostream).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Same 500 ms throttle as the recording plan screen: clicks closer than that to the last
        // handled click are dropped.
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastClickTime;
        if (diff > 500) {
            switch (view.getId()) {
                case R.id.rl_device_videoplayset:
                    videoPresenter.skipVideoPlayPage();
                    break;
                case R.id.rl_device_videotime:
                    videoPresenter.skipVideoTimePage();
                    break;
                case R.id.rl_device_videostream:
                    showThreeDeviceDialog();
                    break;
                case R.id.left_btn:
                    finish();
                    break;
            }
            lastClickTime = nowTime;
        }

    }

    private void initData() {
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.device_video_set), this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        videoPresenter.getDataFromIntent(intent);
    }

    private void initView() {
        topBarLayout = getTopBarView();
        textViewTime = findViewById(R.id.textview_time);
        textViewStream = findViewById(R.id.textview_stream);
    }

    private void showThreeDeviceDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // The three-option dialog is created once; its listener is set again each time it is
            // shown.
            if (threeSelectDialog == null) {
                threeSelectDialog =
                        new CommonThreeSelectDialog(mActivity, getString(R.string.dev_stream_type1),
                                getString(R.string.dev_stream_type2), getString(R.string.dev_stream_type3));
            }
            threeSelectDialog.setOnClickBottomListener(new CommonThreeSelectDialog.OnClickBottomListener() {
                @Override
                public void onOper1Click(String content) {
                    // Each option sends its stream constant to the presenter; these are the same
                    // three strings that setStreamType maps back to labels.
                    videoPresenter.setStreamType("PRIMARY_STREAM");
                }

                @Override
                public void onOper2Click(String content) {
                    videoPresenter.setStreamType("SECONDARY_STREAM_1");
                }

                @Override
                public void onOper3Click(String content) {
                    videoPresenter.setStreamType("SECONDARY_STREAM_2");
                }
            });
            threeSelectDialog.show();
        }
    }

    /*选择永久保存或自定义保存时间*/
    private void showSelectDeviceDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (selectDialog == null) {
                selectDialog =
                        new CommonSelectDialog(mActivity, getString(R.string.device_video_forevery),
                                getString(R.string.device_video_diy));
            }
            selectDialog.setOnClickBottomListener(new CommonSelectDialog.OnClickBottomListener() {
                @Override
                public void onOper1Click(String content) {
                    addForeveryToServer();
                }

                @Override
                public void onOper2Click(String content) {
                    videoPresenter.skipVideoTimePage();
                }
            });
            selectDialog.show();
        }
    }

    private void addForeveryToServer() {
        videoPresenter.addKeepTimeToServer();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void setKeepTimeData(VideoKeepTimeBean data) {
        if (data == null) {
            textViewTime.setVisibility(View.GONE);
        } else {
            // Only the first policy in the list is shown: fewer than 0 days hides the label, 0
            // shows it empty, and a positive value such as 30 shows "30".
            List<TimePolicy> list = data.getTime_policies();
            if (list != null && list.size() > 0) {
                TimePolicy timePolicy = list.get(0);
                if (timePolicy != null) {
                    if (timePolicy.getStorage_days() < 0) {
                        textViewTime.setVisibility(View.GONE);
                    } else if (timePolicy.getStorage_days() == 0) {
                        textViewTime.setText("");
                        textViewTime.setVisibility(View.VISIBLE);
                    } else {
                        textViewTime.setText("" + timePolicy.getStorage_days());
                        textViewTime.setVisibility(View.VISIBLE);
                    }
                } else {
                    textViewTime.setVisibility(View.GONE);
                }
            } else {
                textViewTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setKeepTimeViewStatus() {
        // Shows the permanent-storage label in place of a day count and makes sure the label is
        // visible.
        textViewTime.setText(getString(R.string.device_video_forevery));
        if (textViewTime.getVisibility() != View.VISIBLE) {
            textViewTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStreamType(String type) {
        // Null or empty types are ignored, and a string matching none of the three constants
        // leaves the label unchanged.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals("PRIMARY_STREAM")) {
            textViewStream.setText(getString(R.string.dev_stream_type1));
        } else if (type.equals("SECONDARY_STREAM_1")) {
            textViewStream.setText(getString(R.string.dev_stream_type2));
        } else if (type.equals("SECONDARY_STREAM_2")) {
            textViewStream.setText(getString(R.string.dev_stream_type3));
        }
    }

    @Override
    public void showLoadding() {
        loading(false);
    }

    @Override
    public void dismiss() {
        dismissLoading();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
