/*
 * Shows five on/off switches for one user's permissions on one device and saves each toggle to the
 * server at once. The permissions arrive as a string of flag characters, one per switch, in the
 * fixed order preview, playback, info push, talk back and pan-tilt. initView turns each '1' into a
 * true field and an on icon. A tap flips one field and its icon, then editDevRole rebuilds the
 * whole five-character string from all five fields and posts it. The string sent is derived only
 * from the fields, so a switch's field and icon must always change together.
 */
package com.huawei.holosens.main.fragment.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

public class PermissionSettingActivity extends BaseActivity {

    /**
     * Sent back unchanged, together with mUserId, in every role update.
     */
    private String mDeviceId;
    private String mUserId;
    /**
     * Flag string read from user_permission. initView reads its first five characters, so it must
     * be at least five characters long.
     */
    private String mPermission;
    //监控预览是否开启
    private boolean isPreviewOpen;
    // 视频回放是否开启
    private boolean isPlaybackOpen;
    // 信息推送是否开启
    private boolean isInfoPushOpen;
    // 视频对讲是否开启
    private boolean isTalkBackOpen;
    // 云台控制是否开启
    private boolean isPanTiltControlOpen;

    /**
     * Switch icons, in the same order as the flag string. Each one shows ic_switch_on or
     * ic_switch_off to match its boolean.
     */
    private ImageView ivVideoPreview;
    private ImageView ivVideoPlayback;
    private ImageView ivInfoPush;
    private ImageView ivVideoTalkBack;
    private ImageView ivPanTiltControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);
        mDeviceId = getIntent().getStringExtra("device_id");
        mUserId = getIntent().getStringExtra("user_id");
        mPermission = getIntent().getStringExtra("user_permission");
        initView();
    }

    private void initView() {
        TopBarLayout mTopBar = findViewById(R.id.topbar);
        // The top bar's left button reports to this activity and arrives in onClick as
        // R.id.left_btn.
        mTopBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.permission_set, this);
        ivVideoPreview = $(R.id.iv_video_preview);
        ivVideoPlayback = $(R.id.iv_video_playback);
        ivInfoPush = $(R.id.iv_info_push);
        ivVideoTalkBack = $(R.id.iv_video_talk_back);
        ivPanTiltControl = $(R.id.iv_pan_tilt_control);

        ivVideoPreview.setOnClickListener(this);
        ivVideoPlayback.setOnClickListener(this);
        ivInfoPush.setOnClickListener(this);
        ivVideoTalkBack.setOnClickListener(this);
        ivPanTiltControl.setOnClickListener(this);

        // Only the character '1' turns a flag on; any other character leaves the field false and
        // the icon untouched. Example: "10110" turns on preview, info push and talk back.
        char[] permissions = mPermission.toCharArray();
        if (String.valueOf(permissions[0]).equals("1")) {
            isPreviewOpen = true;
            ivVideoPreview.setImageResource(R.mipmap.ic_switch_on);
        }
        if (String.valueOf(permissions[1]).equals("1")) {
            isPlaybackOpen = true;
            ivVideoPlayback.setImageResource(R.mipmap.ic_switch_on);
        }
        if (String.valueOf(permissions[2]).equals("1")) {
            isInfoPushOpen = true;
            ivInfoPush.setImageResource(R.mipmap.ic_switch_on);
        }
        if (String.valueOf(permissions[3]).equals("1")) {
            isTalkBackOpen = true;
            ivVideoTalkBack.setImageResource(R.mipmap.ic_switch_on);
        }
        if (String.valueOf(permissions[4]).equals("1")) {
            isPanTiltControlOpen = true;
            ivPanTiltControl.setImageResource(R.mipmap.ic_switch_on);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                //返回
                finish();
                break;
            // Each switch case flips one flag and its icon, then posts the full role string, so
            // every tap sends exactly one request.
            case R.id.iv_video_preview:
                //视频预览
                if (isPreviewOpen) {
                    isPreviewOpen = false;
                    ivVideoPreview.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    isPreviewOpen = true;
                    ivVideoPreview.setImageResource(R.mipmap.ic_switch_on);
                }
                editDevRole();
                break;
            case R.id.iv_video_playback:
                //视频回放
                if (isPlaybackOpen) {
                    isPlaybackOpen = false;
                    ivVideoPlayback.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    isPlaybackOpen = true;
                    ivVideoPlayback.setImageResource(R.mipmap.ic_switch_on);
                }
                editDevRole();
                break;
            case R.id.iv_info_push:
                //信息推送
                if (isInfoPushOpen) {
                    isInfoPushOpen = false;
                    ivInfoPush.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    isInfoPushOpen = true;
                    ivInfoPush.setImageResource(R.mipmap.ic_switch_on);
                }
                editDevRole();
                break;
            case R.id.iv_video_talk_back:
                //视频对讲
                if (isTalkBackOpen) {
                    isTalkBackOpen = false;
                    ivVideoTalkBack.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    isTalkBackOpen = true;
                    ivVideoTalkBack.setImageResource(R.mipmap.ic_switch_on);
                }
                editDevRole();
                break;
            case R.id.iv_pan_tilt_control:
                //云台控制
                if (isPanTiltControlOpen) {
                    isPanTiltControlOpen = false;
                    ivPanTiltControl.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    isPanTiltControlOpen = true;
                    ivPanTiltControl.setImageResource(R.mipmap.ic_switch_on);
                }
                editDevRole();
                break;
        }
    }

    /**
     * Writes the flags in the same order initView reads them. With only preview and talk back on,
     * the string is "10010". The StringBuilder itself is placed in the request map under role.
     */
    private void editDevRole() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(isPreviewOpen ? "1" : "0");
        stringBuilder.append(isPlaybackOpen ? "1" : "0");
        stringBuilder.append(isInfoPushOpen ? "1" : "0");
        stringBuilder.append(isTalkBackOpen ? "1" : "0");
        stringBuilder.append(isPanTiltControlOpen ? "1" : "0");

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();
        // Enterprise id and token are read from shared preferences on each call, so every toggle
        // uses the values stored at that moment.
        requestData.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        requestData.put("device_id", mDeviceId);
        requestData.put("user_id", mUserId);
        requestData.put("role", stringBuilder);

        param.putAll(requestData);
        Map<String, Object> headers = HeaderUtil.createHeader(MySharedPreference.getString("token"));
        param.putAllHeader(headers);

        // There is no loading dialog and no rollback. On a code other than 1000 a toast may
        // appear, but the flipped field and icon keep their new value.
        AppImpl.getInstance(mActivity).editDevRole(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() != 1000) {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });

    }
}
