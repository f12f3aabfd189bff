/*
 * Plays one channel's recordings for a chosen day in a single surface, always as player window 0.
 * Once the surface exists, play reuses the live-view connect and, on success, starts precise
 * playback at midnight of mDate. stop undoes both steps only after a successful connect, tracked
 * by mConnected. Picking another channel or day runs stop and then play. Leaving the screen, or
 * the surface going away, runs stop.
 */
package com.huawei.holosens.live.playback.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.PlayBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.play.util.FunctionUtil;
import com.huawei.holosens.live.play.util.PlayBackPreciseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Playback of one channel's recordings on a chosen day. The channel comes as device_id,
 * channel_id and nick_name, or is picked from the device list ("Add"), which hands it back through
 * {@link #addDevice(List)}. The window connects like a live window, then plays the day from
 * midnight; tapping the date picks another day.
 */
public class JVBaseRemoteLinePlayActivity extends BaseActivity implements View.OnClickListener {

    /** Device type of the precise-playback calls: OCT devices. */
    private static final int DEVICE_TYPE_OCT = 3;

    /**
     * Holds at most one channel, because both onCreate and addDevice put in no more than one. Only
     * index 0 is ever played.
     */
    private final List<PlayBean> mPlayList = new ArrayList<>();
    /**
     * Starts at today. Calendar months are 0-based, so getDate adds 1 when formatting.
     */
    private final Calendar mDate = Calendar.getInstance();
    private SurfaceView mSurfaceView;
    private TextView mState;
    private View mListContainer;
    private SingleDevsListFragment mListFragment;
    /**
     * True only after a connect result above 0. stop relies on it so the close calls run only for
     * an opened stream.
     */
    private boolean mConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jv_remote_play);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.home_remote, this);
        mSurfaceView = findViewById(R.id.remote_surface);
        mState = findViewById(R.id.tv_play_state);
        mListContainer = findViewById(R.id.device_list_container);
        findViewById(R.id.btn_add_channel).setOnClickListener(this);
        findViewById(R.id.tv_play_date).setOnClickListener(this);
        String deviceId = getIntent().getStringExtra("device_id");
        if (!TextUtils.isEmpty(deviceId)) {
            String name = getIntent().getStringExtra("nick_name");
            // A missing name becomes an empty string, and a missing channel id becomes 0. Without
            // a device id the screen starts empty until a channel is picked.
            mPlayList.add(new PlayBean(1, deviceId, getIntent().getIntExtra("channel_id", 0),
                    name == null ? "" : name, false));
        }
        showDate();
        // Playback begins from surfaceCreated, so play does not run before the surface exists.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                play();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stop();
            }
        });
    }

    public List<PlayBean> getPlayList() {
        return mPlayList;
    }

    /**
     * Plays the first picked channel in place of the current one.
     */
    public void addDevice(List<PlayBean> list) {
        // The list closes even when nothing was picked, and the current channel then keeps
        // playing.
        hideDeviceList();
        if (list == null || list.isEmpty()) {
            return;
        }
        stop();
        mPlayList.clear();
        mPlayList.add(list.get(0));
        play();
    }

    private void showDate() {
        ((TextView) findViewById(R.id.tv_play_date)).setText(getDate());
    }

    private String getDate() {
        // Unpadded, e.g. 2024-5-1. The same text is sent as the playback day, so its format must
        // stay as the device expects it.
        return mDate.get(Calendar.YEAR) + "-" + (mDate.get(Calendar.MONTH) + 1) + "-" + mDate.get(Calendar.DAY_OF_MONTH);
    }

    private void play() {
        // With nothing picked, or no valid surface yet, nothing happens. surfaceCreated calls play
        // again later.
        if (mPlayList.isEmpty() || !mSurfaceView.getHolder().getSurface().isValid()) {
            return;
        }
        PlayBean bean = mPlayList.get(0);
        ((TextView) findViewById(R.id.tv_play_name)).setText(bean.getNickName());
        mState.setText(R.string.connecting);
        // Window 0 and the OCT device type are fixed here and in stop, so both always address the
        // same player.
        JVMultiPlayActivity.connect(this, 0, bean, mSurfaceView.getHolder().getSurface(), result -> {
            mConnected = result > 0;
            if (mConnected) {
                mState.setText("");
                PlayBackPreciseUtil.precisePlayAtTime(0, bean.getChannelId(), getDate(), "00:00:00", DEVICE_TYPE_OCT);
            } else {
                mState.setText(R.string.main_menu_alarm_connect_fail);
            }
        });
    }

    private void stop() {
        // Precise playback is stopped before the stream of window 0 is closed. Skipping the flag
        // check would close a window that never opened.
        if (mConnected) {
            PlayBackPreciseUtil.preciseStopPlay(0, DEVICE_TYPE_OCT);
            FunctionUtil.disconnect(0);
            mConnected = false;
        }
    }

    private void showDeviceList() {
        if (mListFragment == null) {
            mListFragment = SingleDevsListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.device_list_container, mListFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mListFragment).commitAllowingStateLoss();
        }
        mListContainer.setVisibility(View.VISIBLE);
    }

    private void hideDeviceList() {
        if (mListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mListFragment).commitAllowingStateLoss();
        }
        mListContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_add_channel:
                showDeviceList();
                break;
            case R.id.tv_play_date:
                // The picker gives a 0-based month, which Calendar.set takes as is. The new day is
                // then shown and played from midnight.
                new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                    mDate.set(year, month, dayOfMonth);
                    showDate();
                    stop();
                    play();
                }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open device list closes first. Only a second back press stops playback and leaves.
        if (mListContainer.getVisibility() == View.VISIBLE) {
            hideDeviceList();
            return;
        }
        stop();
        super.onBackPressed();
    }
}
