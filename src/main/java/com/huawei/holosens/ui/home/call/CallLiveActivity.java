/*
 * Reads the calling device and channel from the intent, builds a play item for that channel,
 * connects the live player and shows the connection text the player reports. Hang-up sends the
 * hang-up request for the device. Hang-up and destroy both clear the one-touch-calling flag.
 * readCall has to run before initView and startLive, since they use the fields it sets.
 */
package com.huawei.holosens.ui.home.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dratelor.jvplay.PlayUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.player.LivePlayerHelper;
import com.huawei.holosens.ui.home.live.player.OnConnectStateChangeListener;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * Live view of the device that is calling (one-touch call), opened when the call is answered from
 * the call screen, the in-app call prompt or the call notification. It plays the calling channel,
 * and hang-up tells the server and closes the screen. The call is identified by the push message
 * ("push_msg") or, from the call screen, by "alarm_id" (deviceId_channelId) and
 * "alarm_device_name".
 */
public class CallLiveActivity extends BaseActivity implements OnConnectStateChangeListener {
    private String mDeviceId;
    private String mChannelId;
    private String mDeviceName;

    private TextView mStateText;
    private View mPtzPanel;
    private SurfaceView mSurfaceView;
    private PlayItem mPlayItem;
    private LivePlayerHelper mPlayerHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_live);
        CallUtils.showWhenLock(getWindow());
        getTopBarView().setVisibility(View.GONE);
        // Order matters: initView shows mDeviceName from readCall, and startLive writes to
        // mStateText, which initView looks up.
        readCall();
        initView();
        startLive();
    }

    private void readCall() {
        PushMessageBean bean = (PushMessageBean) getIntent().getSerializableExtra("push_msg");
        if (bean != null) {
            mDeviceId = bean.getDeviceId();
            // The push carries the channel as a number, so it is turned into the string the
            // database lookup takes.
            mChannelId = String.valueOf(bean.getChannelId());
            mDeviceName = bean.getDeviceName();
        } else {
            String alarmId = getIntent().getStringExtra("alarm_id");
            mDeviceName = getIntent().getStringExtra("alarm_device_name");
            // The alarm id has the form <deviceId>_<channelId>.
            if (!TextUtils.isEmpty(alarmId) && alarmId.contains("_")) {
                // Split at the first underscore: "dev01_3" gives device "dev01" and channel "3",
                // and "a_b_c" gives "a" and "b_c". Without an underscore both ids stay null and
                // startLive shows a failed connect.
                mDeviceId = alarmId.substring(0, alarmId.indexOf('_'));
                mChannelId = alarmId.substring(alarmId.indexOf('_') + 1);
            }
        }
        Timber.d("call live: %s/%s", mDeviceId, mChannelId);
    }

    private void initView() {
        TextView nameView = findViewById(R.id.call_live_dev_name);
        nameView.setText(mDeviceName);
        mStateText = findViewById(R.id.call_live_state);
        mPtzPanel = findViewById(R.id.call_live_ptz);
        mSurfaceView = findViewById(R.id.call_live_surface);
        findViewById(R.id.call_live_hang_up).setOnClickListener(this);
    }

    private void startLive() {
        if (TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mChannelId)) {
            mStateText.setText(R.string.connect_failed);
            return;
        }
        // Prefers the stored channel. When the local database has no row for it, a bare channel is
        // built from the call's ids with the id "deviceId/channelId", so the call still plays.
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(mDeviceId, mChannelId);
        if (channel == null) {
            channel = new Channel(mDeviceId + "/" + mChannelId, mDeviceName, mDeviceId, mChannelId);
        }
        mPlayItem = new PlayItem();
        mPlayItem.setChannel(channel);
        mPlayerHelper = new LivePlayerHelper(mPlayItem, findViewById(R.id.call_live_container), this, this);
        mPlayerHelper.setSurfaceView(mSurfaceView);
        mPlayerHelper.connect();
    }

    @Override
    public void onConnectStateChange(int connectState, String eventText) {
        // Posted to the UI thread because the text view and the surface are touched here.
        runOnUiThread(() -> {
            mStateText.setText(TextUtils.isEmpty(eventText) ? "" : eventText);
            mStateText.setVisibility(TextUtils.isEmpty(eventText) ? View.GONE : View.VISIBLE);
            // Once the player has an id above 0, its picture is attached to the surface on each
            // state change.
            if (mPlayItem != null && mPlayItem.getPlayerId() > 0) {
                PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_live_hang_up) {
            // The hang-up request goes out before the screen closes; onDestroy then disconnects
            // the player.
            hangup();
            finish();
        } else {
            super.onClick(v);
        }
    }

    private void hangup() {
        if (!TextUtils.isEmpty(mDeviceId)) {
            // Subscribed with no handlers, so the screen does not wait for the answer.
            Api.Imp.hangupCalling(mDeviceId).subscribe();
        }
        CallUtils.sIsOneTouchCalling = false;
    }

    /**
     * The call's PTZ control lock was granted: the PTZ controls show.
     */
    public void onPtzLocked() {
        mPtzPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The PTZ control could not be had: the controls hide again.
     */
    public void onPtzOpenFailed() {
        mPtzPanel.setVisibility(View.GONE);
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onDestroy() {
        if (mPlayerHelper != null) {
            mPlayerHelper.disconnect();
        }
        // Cleared here as well, so leaving the screen by any way other than hang-up also ends the
        // calling state.
        CallUtils.sIsOneTouchCalling = false;
        super.onDestroy();
    }
}
