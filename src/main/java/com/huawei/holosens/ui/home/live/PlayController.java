/*
 * Shows short-lived previews after a live-view recording or snapshot: a thumbnail card added into
 * a RelativeLayout for a recording, and a PopupWindow for a snapshot. Each preview is closed by an
 * RxJava timer, four seconds for recordings and two for snapshots. Both timers share the single
 * subscribe field, so showing a new preview cancels whichever timer was pending. Tapping a
 * thumbnail goes through onClick to lookFile, which closes open previews and opens the tagged file
 * path, sending .jpg files to the image viewer and all others to the local video player.
 */
package com.huawei.holosens.ui.home.live;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.mine.file.photo.ImageActivity;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.PopuUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class PlayController implements View.OnClickListener {
    private LiveBroadActivity mActivity;
    private PopupWindow snapCameraPopWindow;
    /**
     * Holds the one pending auto-dismiss timer for either preview kind; it is replaced each time a
     * preview is shown.
     */
    private Subscription subscribe;
    private View mRecordVideoView;
    /**
     * Container the record card was added to, kept so dismiss can remove it; dismiss clears only
     * the card reference, not this one.
     */
    private ViewGroup mParentView;

    public PlayController(LiveBroadActivity activity) {
        this.mActivity = activity;
    }

    /**
     * @param parentView 存放RecordVideo的跟布局
     * @param tail       RecordVideo定位所参照的控件id
     * @param pathLImg   录像缩略图路径
     * @param duration   录像时长（毫秒）
     */
    public void popupRecord(ViewGroup parentView, int tail, String pathLImg, int duration) {
        // Removes any record card still showing, without the saved toast, so at most one card is
        // attached at a time.
        dismiss(false);
        this.mParentView = parentView;
        // Inflated with attachToRoot false so the card can be added below with its own
        // RelativeLayout rules.
        this.mRecordVideoView = LayoutInflater.from(mActivity).inflate(R.layout.record_video_vertical, parentView, false);
        ImageView ivRecordVideoRemote = this.mRecordVideoView.findViewById(R.id.iv_record_video_remote);
        TextView tvDuration = this.mRecordVideoView.findViewById(R.id.tv_record_video_duration);

        ivRecordVideoRemote.setImageBitmap(BitmapFactory.decodeFile(pathLImg));
        // Duration is in milliseconds and integer division truncates it, e.g. 65400 becomes 65
        // seconds.
        tvDuration.setText(DateUtil.getHoursAndSeconds(duration / 1000));
        ivRecordVideoRemote.setOnClickListener(this);
        // The tag carries the thumbnail path, which onClick hands to lookFile.
        ivRecordVideoRemote.setTag(pathLImg);

        if (mActivity.isPortrait()) {
            // 竖屏
            RelativeLayout parent = (RelativeLayout) parentView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, tail);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parent.addView(this.mRecordVideoView, params);
        } else {
            // 横屏
            View viewById = parentView.findViewById(tail);
            int[] location = new int[2];
            // Only location[1], the tail view's Y on screen, is used below.
            viewById.getLocationOnScreen(location);// [ , y]
            RelativeLayout parent = (RelativeLayout) parentView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, R.id.rl_land_ops);
            int height = viewById.getHeight();
            // The card is not measured yet, so its height comes from the inflated layout params.
            int height1 = this.mRecordVideoView.getLayoutParams().height;
            // Centres the card vertically on the tail view, e.g. tail at y 500 with height 60 and
            // card height 100 gives topMargin 500 - 20 = 480.
            params.topMargin = (int) (location[1] - (height1 - height) / 2f);
            parent.addView(this.mRecordVideoView, params);
        }

        stopTimer();
        // After four seconds, on the main thread, removes the card and shows the saved toast.
        subscribe = Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dismiss(true);
                    }
                });
    }

    /**
     * Cancels the timer and clears the card reference on every call, so repeated calls do no harm;
     * the toast appears only when isClick is true and a card was actually removed.
     */
    public void dismiss(boolean isClick) {
        stopTimer();
        if (mParentView != null && mRecordVideoView != null) {
            mParentView.removeView(mRecordVideoView);
            if (isClick) {
                ToastUtils.show(mActivity, R.string.saved_to_mine_file_management);
            }
        }
        mRecordVideoView = null;
    }

    public void popupShot(View rlRoot, String pathLImg) {
        File imgFile = new File(pathLImg);
        // On a missing file only the failure toast is shown; no popup opens and any pending timer
        // keeps running.
        if (!imgFile.exists()) {
            ToastUtils.show(mActivity, R.string.save_picture_fail);
            return;
        }
        if (mActivity.isPortrait()) {
            snapCameraPopWindow = new PopuUtil().initDropRightUpPopu(mActivity, R.layout.snap_camera_vertical, rlRoot);
            ImageView ivSnap = snapCameraPopWindow.getContentView().findViewById(R.id.iv_snapshot_remote);
            ivSnap.setImageBitmap(BitmapFactory.decodeFile(pathLImg));
            ivSnap.setOnClickListener(this);
            ivSnap.setTag(pathLImg);
            // The saved toast fires on any close of the popup, by timer or otherwise; onClick
            // clears this listener first, so opening the file shows no toast.
            snapCameraPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ToastUtils.show(mActivity, R.string.saved_to_mine_file_management);
                }
            });
        } else {
            snapCameraPopWindow = new PopuUtil().initDropDownPopuWithAlpha(mActivity, R.layout.snap_camera_vertical, rlRoot, 1.0f);
            int height = snapCameraPopWindow.getContentView().getMeasuredHeight();
            int width = snapCameraPopWindow.getContentView().getMeasuredWidth();
            // Shifts the popup left of rlRoot by its full width and up by three quarters of its
            // height, e.g. 200 by 160 gives offsets -200 and -120.
            snapCameraPopWindow.update(rlRoot, -width, -height / 4 * 3, width, height);
            ImageView ivSnap = snapCameraPopWindow.getContentView().findViewById(R.id.iv_snapshot_remote);
            ivSnap.setImageBitmap(BitmapFactory.decodeFile(pathLImg));
            ivSnap.setOnClickListener(this);
            ivSnap.setTag(pathLImg);
            snapCameraPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ToastUtils.show(mActivity, R.string.saved_to_mine_file_management);
                }
            });
        }

        // Cancels any pending timer, including one started by popupRecord.
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        subscribe = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The popup may already be closed by a tap, so it is dismissed only while
                        // still showing.
                        if (snapCameraPopWindow != null && snapCameraPopWindow.isShowing()) {
                            snapCameraPopWindow.dismiss();
                        }
                    }
                });
    }


    /**
     * 声光开关切换
     *
     * @param ivSound 声音开关控件
     * @param ivLight 灯光开关控件
     */
    public void switchSoundLight(View ivSound, View ivLight) {
        // Each view flips on its own, so they stay in step only if they start in the same state;
        // the toast follows the sound view's new state.
        ivSound.setSelected(!ivSound.isSelected());
        ivLight.setSelected(!ivLight.isSelected());
        ToastUtils.show(mActivity.getApplicationContext(), ivSound.isSelected() ? R.string.sound_light_alert_activated : R.string.sound_light_alert_deactivated);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_video_remote: {
                if (snapCameraPopWindow != null) {
                    // Clearing the listener keeps the saved toast from showing when lookFile
                    // closes the popup.
                    snapCameraPopWindow.setOnDismissListener(null);
                }
                if (v.getTag() != null) {
                    String localUrl = (String) v.getTag();
                    lookFile(localUrl);
                }
                break;
            }
            case R.id.iv_snapshot_remote: {
                if (snapCameraPopWindow != null) {
                    snapCameraPopWindow.setOnDismissListener(null);
                }
                if (v.getTag() != null) {
                    String localUrl = (String) v.getTag();
                    lookFile(localUrl);
                }
                break;
            }
            default: {
                Timber.d("unknown condition");
                break;
            }
        }
    }

    private void lookFile(String localUrl) {
        // A null or empty path does nothing and leaves any preview open.
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        if (mRecordVideoView != null) {
            // Closes the record card without the saved toast before leaving the screen.
            dismiss(false);
        }
        if (snapCameraPopWindow != null && snapCameraPopWindow.isShowing()) {
            snapCameraPopWindow.dismiss();
        }
        // Any exception from building or starting the target screen is printed and swallowed.
        try {
            // The suffix check is case-sensitive, so a path ending in .JPG goes to the video
            // player.
            if (localUrl.endsWith(".jpg")) {
                ArrayList<String> list = new ArrayList<>();
                list.add(localUrl);
                Intent intent = new Intent(mActivity.getApplicationContext(), ImageActivity.class);
                intent.putStringArrayListExtra("urls", list);
                intent.putExtra("position", 0);
                mActivity.startActivity(intent);
            } else {
                // 播放器播放
                tryPlayVideo(localUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both preview kinds because they share one timer field.
     */
    private void stopTimer() {
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    private void tryPlayVideo(String url) {
        Intent intent = LocalVideoActivity.newIntent(mActivity, url);
        mActivity.startActivity(intent);
    }
}
