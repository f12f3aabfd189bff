/*
 * A press-and-hold voice recorder widget. Long-pressing the start button, once microphone
 * permission is held, starts recording through AudioRecordUtil, whose callbacks set mState and
 * call changeState to redraw the sub-layouts and notify the listener. While the finger stays down,
 * moves switch between the recording and can-stop states by hit-testing the pointer against the
 * visible layout. Lifting the finger calls stop, passing true only from the can-stop state. A kept
 * recording is played by tapping start or removed with delete, and release frees the recorder and
 * the vibrator.
 */
package com.huawei.holosens.ui.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.AudioRecordUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ToastUtilsB;

import java.io.File;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class AudioRecordView extends LinearLayout {
    /**
     * The four values mState can hold; after each change changeState must run so the visible
     * layouts match the state.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECORDING_CAN_STOP = 2;
    public static final int STATE_RECORDING_COMPLETE = 3;
    int mState = STATE_IDLE;
    private RelativeLayout mLayoutRecording;
    private LinearLayout mLayoutCanStopTip;
    private RelativeLayout mLayoutRecordingComplete;
    private TextView mTvIdleTip;
    private TextView mTvRecordingTime;
    private ImageView ivRecording;
    private ImageView mAnimView;
    private TextView mTvRecordingCompleteTime;
    private ImageView mBtnStart;
    private ImageView mBtnDelete;
    private Vibrator mVibrator;
    private RecordProgress mRecordProgress;
    /**
     * Last elapsed time from onRecordTimeChange; the views show it divided by 1000 with an "s"
     * suffix, so 4500 displays as "4s" because integer division truncates.
     */
    private long recordTime = 0;
    private OnAudioRecordStateChangeListener mStateChangeListener;
    AudioRecordUtil audioRecord;

    public AudioRecordView(Context context) {
        super(context);
        init(context);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shows or hides each sub-layout for the current mState, then reports the state to the
     * listener. Unknown values fall into the idle branch. The cast needs the iv_recording drawable
     * to be an AnimationDrawable. The can-stop branch leaves the animation and start button
     * untouched, so they keep what the recording branch set.
     */
    final void changeState() {
        AnimationDrawable anim = (AnimationDrawable) ivRecording.getDrawable();
        switch (mState) {
            case STATE_IDLE:
            default:
                anim.stop();
                mTvIdleTip.setVisibility(View.VISIBLE);
                mLayoutRecording.setVisibility(View.GONE);
                mLayoutCanStopTip.setVisibility(View.GONE);
                mLayoutRecordingComplete.setVisibility(View.GONE);
                mRecordProgress.setVisibility(View.GONE);
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnStart.setImageResource(R.mipmap.ic_audio_record_idle);
                mBtnDelete.setVisibility(View.GONE);
                break;
            case STATE_RECORDING:
                anim.start();
                mTvIdleTip.setVisibility(View.GONE);
                mLayoutRecording.setVisibility(View.VISIBLE);
                mLayoutCanStopTip.setVisibility(View.GONE);
                mLayoutRecordingComplete.setVisibility(View.GONE);
                mRecordProgress.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                break;
            case STATE_RECORDING_CAN_STOP:
                mTvIdleTip.setVisibility(View.GONE);
                mLayoutRecording.setVisibility(View.GONE);
                mLayoutCanStopTip.setVisibility(View.VISIBLE);
                mLayoutRecordingComplete.setVisibility(View.GONE);
                mRecordProgress.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                break;
            case STATE_RECORDING_COMPLETE:
                anim.stop();
                mTvIdleTip.setVisibility(View.GONE);
                mLayoutRecording.setVisibility(View.GONE);
                mLayoutCanStopTip.setVisibility(View.GONE);
                mLayoutRecordingComplete.setVisibility(View.VISIBLE);
                mRecordProgress.setVisibility(View.GONE);
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnStart.setImageResource(R.mipmap.ic_audio_record_pause);
                mBtnDelete.setVisibility(View.VISIBLE);
                break;
        }
        if (mStateChangeListener != null) {
            mStateChangeListener.onAudioRecordStateChange(mState);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Inflating with attachToRoot true adds the layout's children to this view, so the lookups
        // below search this widget.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_audio_record, this, true);
        mTvIdleTip = contentView.findViewById(R.id.tv_start_tip);
        mLayoutRecording = contentView.findViewById(R.id.layout_recording);
        mTvRecordingTime = contentView.findViewById(R.id.tv_recording_time);
        ivRecording = contentView.findViewById(R.id.iv_recording);
        mLayoutCanStopTip = contentView.findViewById(R.id.layout_recording_cancel_tip);
        mLayoutRecordingComplete = contentView.findViewById(R.id.layout_recording_complete);
        mAnimView = contentView.findViewById(R.id.anim_view);
        mTvRecordingCompleteTime = contentView.findViewById(R.id.tv_recording_complete_time);
        mBtnStart = contentView.findViewById(R.id.btn_start);
        mBtnDelete = contentView.findViewById(R.id.btn_delete);
        mRecordProgress = contentView.findViewById(R.id.record_progress);

        //创建录音文件
        try {
            FileUtil.createDirectory(AppConsts.ALARM_VOICE_PATH);
            new File(AppConsts.ALARM_VOICE_RECORD_PCM_PATH).createNewFile();
            new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioRecord = new AudioRecordUtil(AppConsts.ALARM_VOICE_RECORD_PCM_PATH, AppConsts.ALARM_VOICE_RECORD_WAV_PATH);

        audioRecord.setAudioRecordCallback(new AudioRecordUtil.AudioRecordCallback() {
            @Override
            public void onStart() {
                Timber.d("onStart");
                mState = STATE_RECORDING;
                changeState();
                // The text and progress updates are posted to the view's queue, so they run on the
                // UI thread.
                mTvRecordingTime.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvRecordingTime.setText("0s");
                        mRecordProgress.setPercent(0);
                    }
                });
            }

            @Override
            public void onRecordTimeChange(long time) {
                Timber.d("onRecordTimeChange: time=%d", time);
                recordTime = time;
                mTvRecordingTime.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvRecordingTime.setText((recordTime / 1000) + "s");
                        // The progress is a fraction of the maximum time; the float cast avoids
                        // integer division, so with time 15000 and maxTime 60000 the bar gets
                        // 0.25.
                        mRecordProgress.setPercent((float) time / AudioRecordUtil.maxTime);
                    }
                });
            }

            @Override
            public void onComplete(boolean timeShort, boolean discard) {
                Timber.d("onComplete: timeShort=%b", timeShort);
                if (discard) {
                    mState = STATE_IDLE;
                    audioRecord.delete();
                } else if (timeShort) {
                    mState = STATE_IDLE;
                    ToastUtilsB.show(R.string.alarm_sound_short);
                    audioRecord.delete();
                } else {
                    mState = STATE_RECORDING_COMPLETE;
                    mTvRecordingCompleteTime.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvRecordingCompleteTime.setText((recordTime / 1000) + "s");
                        }
                    });
                }
                mBtnStart.post(new Runnable() {
                    @Override
                    public void run() {
                        changeState();
                    }
                });

            }

            @Override
            public void onAuditionChange(boolean playing) {
                // Audition playback swaps the start icon and runs or stops the anim_view
                // animation, which must be an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) mAnimView.getDrawable();
                if (playing) {
                    mBtnStart.setImageResource(R.mipmap.ico_yuyin_zanting);
                    anim.start();
                } else {
                    mBtnStart.setImageResource(R.mipmap.ic_audio_record_pause);
                    anim.stop();
                }
            }
        });

        // Returning false leaves the event unconsumed, so the long-click and click listeners below
        // still detect presses. Hit tests compare raw screen coordinates with getLocationOnScreen
        // bounds. While recording, moving onto mLayoutRecording enters can-stop, which hides that
        // layout and shows the cancel tip; leaving the tip goes back to recording. In any other
        // state, moves and lifts do nothing here.
        mBtnStart.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mState == STATE_RECORDING) {
                    //正在录制
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        //移动
                        if (isInTargetView(event.getRawX(), event.getRawY(), mLayoutRecording)) {
                            mState = STATE_RECORDING_CAN_STOP;
                            changeState();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        //松开
                        audioRecord.stop(false);
                    }
                } else if (mState == STATE_RECORDING_CAN_STOP) {
                    //正在录制，允许停止
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        //移动
                        if (!isInTargetView(event.getRawX(), event.getRawY(), mLayoutCanStopTip)) {
                            mState = STATE_RECORDING;
                            changeState();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        //松开
                        audioRecord.stop(true);
                    }
                }
                return false;
            }
        });

        // Acts only when idle. The recorder's onStart callback moves the state to recording, so
        // nothing here changes it. Without permission, a request is made with code 2021; the
        // context must be an Activity, or the cast throws. Returning true consumes the long press,
        // so the click listener does not also fire for it.
        mBtnStart.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mState == STATE_IDLE) {
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        mVibrator.vibrate(1000);
                        audioRecord.start();
                    } else {
                        String name = CommonPermissionUtils.getInstance().getNameByPermissionArray(context, perms);
                        EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.permission_request, name), 2021,
                                perms);
                    }
                }
                return true;
            }
        });

        // A tap plays the finished recording only in the complete state; in other states taps are
        // ignored.
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_RECORDING_COMPLETE) {
                    audioRecord.audition();
                }
            }
        });

        // Delete is honoured only after a kept recording; it removes the file and resets the
        // widget to idle.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_RECORDING_COMPLETE) {
                    audioRecord.delete();
                    mState = STATE_IDLE;
                    changeState();
                }
            }
        });
    }

    /**
     * Reports whether a screen point lies inside a visible view, with every edge inclusive. A view
     * at (100, 200) sized 50 by 40 accepts x from 100 to 150 and y from 200 to 240. A view that is
     * not visible always returns false, so a hidden layout can never trigger a state change.
     */
    private boolean isInTargetView(float x, float y, View targetView) {
        int visibility = targetView.getVisibility();
        if (visibility != View.VISIBLE) {
            return false;
        }

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int right = left + targetView.getWidth();
        int top = location[1];
        int bottom = top + targetView.getHeight();

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Meant to be called by the owner when the widget is done; it frees the recorder and stops any
     * running vibration.
     */
    public void release() {
        audioRecord.release();
        mVibrator.cancel();
    }

    /**
     * Receives the new mState value each time changeState finishes redrawing.
     */
    public interface OnAudioRecordStateChangeListener {
        /**
         * 状态改变
         *
         * @param state 状态
         */
        void onAudioRecordStateChange(int state);
    }

    /**
     * Holds one listener; a new call replaces the previous one, and null stops notifications.
     */
    public void setOnAudioRecordStateChangeListener(OnAudioRecordStateChangeListener listener) {
        mStateChangeListener = listener;
    }
}
