/*
 * Plays either a local video file or a cloud recording of a device channel in one screen, with the
 * UI driven by LiveData from PlayRecordViewModel. The two static starters put different extras
 * into the Intent, and onCreate hands that Intent to the view model before the views are built.
 * onResume reconnects at the seek bar position unless the view model reports pause, completion or
 * error, while onPause pauses and tears the surface down. Each player state update decides which
 * overlays show and whether a SurfaceView sits in the container, and the surface callbacks report
 * readiness back to the view model. Controls auto-hide three seconds after the last interaction,
 * rotation resizes the video area to the stored aspect ratio, and the more menu either deletes the
 * cloud recording or copies the local file to the album.
 */
package com.huawei.holosens.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.model.record.DelCloudRecordResults;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.dratelor.jvplay.PlayUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

import unnamed.DisplayCutoutCompat;

// 本地和云录像播放界面
public class LocalPlayActivity extends BaseActivity {
    /**
     * Request code for the storage permission; onPermissionsGranted compares against it to resume
     * the save that checkStoragePermissionAndSave had to defer.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE = 2062;
    /**
     * Auto-hide delay for the top bar, audio button and play control bar, restarted by every
     * interaction through showControlsTemporarily.
     */
    private static final long HIDE_CONTROLS_DELAY_MS = 3000;
    private PlayRecordViewModel viewModel;
    private RelativeLayout rootLayout;
    private RelativeLayout topControlLayout;
    private ImageView closeButton;
    private ImageView moreButton;
    private RelativeLayout displayLayout;
    private ImageView seekLoadingImage;
    private ImageView sceneImage;
    /**
     * Width divided by height of the video, read once in onCreate; the video area height is screen
     * width divided by it, so 1080 px at a ratio of 1.777… gives a height of 607.
     */
    private double aspectRatio;
    private SurfaceView surfaceView;
    private RelativeLayout surfaceContainer;
    private ImageView audioButton;
    private LinearLayout connectStateLayout;
    private TextView linkStateText;
    private TextView connectStateExtraText;
    private ImageView loadingImage;
    private LinearLayout noNetLayout;
    private TextView infoText;
    private TextView retryButton;
    private TextView extraText;
    private ImageView pauseLargeImage;
    private View playControlView;
    private SeekBar seekBar;
    private ImageView pausePortraitImage;
    private TextView playTimePortraitText;
    private TextView durationPortraitText;
    private ImageView screenSwitchPortraitImage;
    /**
     * Posted on sceneImage rather than run at once so the still image loads after the view is laid
     * out; the null checks cover a post that arrives after the views are gone.
     */
    private final Runnable updateSceneRunnable = new Runnable() {
        @Override
        public void run() {
            if (displayLayout == null || sceneImage == null) {
                return;
            }
            loadPauseImage(viewModel.getDeviceId(), viewModel.getChannelId(), displayLayout, sceneImage);
            setViewVisibility(sceneImage, View.VISIBLE);
        }
    };
    /**
     * Kept as one instance so handler.removeCallbacks can cancel exactly the pending hide before a
     * new one is scheduled.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * -1 means no surface size is known yet; surfaceChanged uses this to skip the readiness signal
     * on the first size report. These fields are only written in surfaceChanged, so they keep the
     * last size across surfaces created later.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;

    // 启动云录像回放
    public static void startCloudRecordPlayback(Activity activity, String cameraId,
                                                String lensId, Record record) {
        // The extras are read back by viewModel.initFromIntent in handleIntent; is_cloud_record
        // switches the view model to cloud mode.
        Intent intent = new Intent(activity, LocalPlayActivity.class);
        intent.putExtra("device_id", cameraId);
        intent.putExtra("channel_id", lensId);
        intent.putExtra("record_id", record.getRecordId());
        intent.putExtra("start_time", record.getStartTime());
        intent.putExtra("end_time", record.getEndTime());
        intent.putExtra("is_cloud_record", true);
        // Started for a result because a successful delete calls setResult(RESULT_OK) before
        // finishing, which lets the caller refresh its record list.
        activity.startActivityForResult(intent, 2063);
    }

    // 启动本地回放
    public static void startLocalPlayback(Context context, String localFilePath) {
        // Only the file path is passed; without is_cloud_record the view model treats the session
        // as local playback, which enables direct seeking and the save-to-album action.
        Intent intent = new Intent(context, LocalPlayActivity.class);
        intent.putExtra("local_video_path", localFilePath);
        // Plain startActivity with any Context, so no result comes back to the caller.
        context.startActivity(intent);
    }

    /**
     * Decodes the file at path into a bitmap stretched to exactly width by height, without keeping
     * the source aspect ratio.
     */
    private void loadScaledImage(int width, int height, String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image bounds so calculateInSampleSize can pick a power-of-two
        // shrink factor before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory; the still image needs no
        // alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the ImageView showing whatever it had before.
        if (bitmap == null) {
            return;
        }
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        imageView.setImageBitmap(scaleBitmap);
    }

    /**
     * Removing the surface first makes surfaceDestroyed fire, which sends signalNotReady to the
     * view model before the player is stopped.
     */
    private void releasePlayer() {
        removeSurfaceViewIfNeeded();
        viewModel.stopPlayer();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only the storage request continues here, and it saves the local video path as
        // checkStoragePermissionAndSave would have done had the permission already been granted.
        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            saveSnapshotToAlbum(viewModel.getLocalVideoPath());
        }
    }

    public void hideSceneImage() {
        if (sceneImage == null) {
            return;
        }
        // Fades from opaque to transparent over 300 ms; visibility is set to GONE straight away,
        // and the running animation still draws the fade.
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(300L);
        sceneImage.startAnimation(animation);
        setViewVisibility(sceneImage, View.GONE);
    }

    /**
     * Pads single digits to two characters, so 7 becomes "07" and 42 stays "42"; negative values
     * are returned unpadded.
     */
    private String padTime(long time) {
        if (0 <= time && time < 10) {
            return "0" + time;
        }
        return "" + time;
    }

    private void clearSeekLoading() {
        // Dropping the drawable also drops the ProgressBar animation that the loading observer
        // created for this view.
        seekLoadingImage.setImageDrawable(null);
        seekLoadingImage.setVisibility(View.GONE);
    }

    private void toggleControls() {
        // The top bar's visibility stands in for all three control groups, since
        // showControlsTemporarily and hideControls always change them together.
        if (topControlLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControlsTemporarily();
        }
    }

    private void hideControls() {
        // Cancels any pending auto-hide so a later show is not cut short by a stale callback.
        handler.removeCallbacks(hideControlsRunnable);
        setViewVisibility(topControlLayout, View.GONE);
        setViewVisibility(audioButton, View.GONE);
        setViewVisibility(playControlView, View.GONE);
    }

    private void loadAspectRatio() {
        // Must run before initViews, which divides the screen width by this value.
        aspectRatio = viewModel.getAspectRatio();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rl_root);
        topControlLayout = findViewById(R.id.rl_top_control);
        closeButton = findViewById(R.id.iv_close);
        moreButton = findViewById(R.id.iv_more);
        displayLayout = findViewById(R.id.rl_display);
        surfaceContainer = findViewById(R.id.rl_sv_container);
        seekLoadingImage = findView(R.id.iv_seek_loading);
        sceneImage = findView(R.id.iv_scene);

        // Video area is sized for portrait at first: full screen width and a height from
        // aspectRatio; onConfigurationChanged recomputes it on rotation.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayLayout.getLayoutParams();
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels / aspectRatio);
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        audioButton = findViewById(R.id.iv_audio);
        connectStateLayout = findViewById(R.id.layout_connect_state);
        linkStateText = findViewById(R.id.tv_link_state);
        loadingImage = findViewById(R.id.iv_loading);

        // ProgressBar is used here as a drawable that animates inside loadingImage.
        loadingImage.setImageDrawable(new ProgressBar(mActivity, loadingImage));
        connectStateExtraText = findViewById(R.id.connect_state_extra_info);
        noNetLayout = findViewById(R.id.ll_no_net_layout);
        infoText = findViewById(R.id.tv_info);
        retryButton = findViewById(R.id.btn_retry);
        extraText = findViewById(R.id.tv_extra);

        pauseLargeImage = findViewById(R.id.iv_pause_large);
        playControlView = findViewById(R.id.rl_play_control);
        seekBar = findViewById(R.id.seek_bar);
        pausePortraitImage = findViewById(R.id.iv_pause_portrait);
        playTimePortraitText = findViewById(R.id.tv_play_time_portrait);
        durationPortraitText = findViewById(R.id.tv_duration_portrait);
        screenSwitchPortraitImage = findViewById(R.id.iv_screen_switch_portrait);
    }

    private void observeViewModel() {
        // The factory builds the view model; it must exist before handleIntent and loadAspectRatio
        // call into it. Observers are registered before the views are found, which works because
        // LiveData only delivers once the activity is at least started, and onCreate has finished
        // by then.
        viewModel = new ViewModelProvider(this, new PlayRecordViewModelFactory()).get(PlayRecordViewModel.class);

        viewModel.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    seekLoadingImage.setVisibility(View.VISIBLE);
                    // A fresh spinner drawable for each loading phase; clearSeekLoading removes it
                    // when loading ends.
                    ProgressBar progressBar = new ProgressBar(mActivity, seekLoadingImage);
                    seekLoadingImage.setImageDrawable(progressBar);
                } else {
                    clearSeekLoading();
                }
            }
        });

        viewModel.getDeleteResultLiveData().observe(this, new Observer<ResponseData<DelCloudRecordResults>>() {
            @Override
            public void onChanged(ResponseData<DelCloudRecordResults> delCloudRecordResultsResponseData) {
                // On failure an error toast is shown with a generic delete-failed fallback and the
                // screen stays open so the user can try again.
                if (delCloudRecordResultsResponseData.isFailed()) {
                    showErrorToast(delCloudRecordResultsResponseData, ResUtils.getString(R.string.delete_failed));
                    return;
                }
                ToastUtils.show(mActivity, R.string.delete_success);
                // RESULT_OK tells the screen that used startCloudRecordPlayback that the recording
                // is gone.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        viewModel.getPositionLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // Progress is in milliseconds, so it is divided by 1000 before formatting;
                // programmatic updates refresh the time label here, not in onProgressChanged.
                seekBar.setProgress(position);
                playTimePortraitText.setText(formatDuration((position / 1000)));
            }
        });

        viewModel.getPositionMediator().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer positionInput) {
                // Every new position goes to PlayUtil.show with the current surface holder.
                // PlayUtil.seekTo is called only for local files and only while the bar is short of its
                // end.
                PlayUtil.show(positionInput, surfaceView.getHolder());
                boolean isCloudRecord = viewModel.isCloudRecord();
                if (!isCloudRecord && !isProgressAtEnd()) {
                    int progress = seekBar.getProgress();
                    PlayUtil.seekTo(positionInput, progress);
                }
            }
        });

        viewModel.getMuteLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean mute) {
                // The ic_audio icon is shown while muted and ic_audio_open while sound is on;
                // controls are then shown again so the user sees the change.
                if (mute) {
                    audioButton.setImageResource(R.mipmap.ic_audio);
                } else {
                    audioButton.setImageResource(R.mipmap.ic_audio_open);
                }
                showControlsTemporarily();
            }
        });

        viewModel.getDurationLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer duration) {
                // The duration is in milliseconds and becomes the seek bar maximum.
                setMaxProgress(duration);
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                // Each update pairs a numeric state with a text, the text being a message or, for
                // state 53, progress data.
                int connectState = pair.first;
                String stateText = pair.second;
                Timber.d("connectState %s str %s", connectState, stateText);
                switch (connectState) {
                    // States 16 and 32 clear the surface, keep the still image on top and show a
                    // spinner with text; 16 also resets the pause icon.
                    case 16:
                        setViewVisibility(sceneImage, View.VISIBLE);
                        removeSurfaceViewIfNeeded();
                        updatePauseIcon(R.mipmap.ic_playing, View.GONE);
                        noNetLayout.setVisibility(View.GONE);
                        showLoadingState(View.VISIBLE, mActivity.getResources().getString(R.string.prepare), true);
                        break;
                    case 32:
                        setViewVisibility(sceneImage, View.VISIBLE);
                        removeSurfaceViewIfNeeded();
                        noNetLayout.setVisibility(View.GONE);
                        showLoadingState(View.VISIBLE, mActivity.getResources().getString(R.string.connecting), true);
                        break;
                    // States 33 and 34 attach a surface while the spinner and the still image are
                    // still shown, so surfaceCreated can reach the view model before the still
                    // image is removed.
                    case 33:
                        setViewVisibility(sceneImage, View.VISIBLE);
                        addSurfaceView();
                        noNetLayout.setVisibility(View.GONE);
                        showLoadingState(View.VISIBLE, mActivity.getResources().getString(R.string.buffering1), true);
                        break;
                    case 34:
                        setViewVisibility(sceneImage, View.VISIBLE);
                        addSurfaceView();
                        noNetLayout.setVisibility(View.GONE);
                        showLoadingState(View.VISIBLE, mActivity.getResources().getString(R.string.buffering2), true);
                        break;
                    // State 35 fades the still image out over the attached surface and removes
                    // every loading and error overlay.
                    case 35:
                        hideSceneImage();
                        addSurfaceView();
                        noNetLayout.setVisibility(View.GONE);
                        showLoadingState(View.GONE, null, false);
                        updatePauseIcon(R.mipmap.ic_playing, View.GONE);
                        break;
                    // States 36, 37 and 41 drop the surface and show stateText with a retry
                    // button; resetSeek clears the view model's seek state so the retry starts
                    // from the seek bar progress.
                    case 36:
                    case 37:
                    case 41:
                        setViewVisibility(sceneImage, View.GONE);
                        removeSurfaceViewIfNeeded();
                        updatePauseIcon(R.mipmap.ic_pause, View.GONE);
                        showErrorLayout(View.VISIBLE, stateText, mActivity.getResources().getString(R.string.retry), View.GONE, "");
                        showLoadingState(View.GONE, null, false);
                        viewModel.resetSeek();
                        break;
                    case 38:
                        // State 38 keeps the surface and covers it with the stored still image for
                        // this device and channel, plus the large pause icon.
                        sceneImage.post(updateSceneRunnable);
                        noNetLayout.setVisibility(View.GONE);
                        showLoadingState(View.GONE, null, false);
                        updatePauseIcon(R.mipmap.ic_pause, View.VISIBLE);
                        break;
                    // State 39 fills the seek bar and copies the duration text into the time
                    // label; with progress equal to max, isProgressAtEnd is true, so the button
                    // and onResume reconnect from 0.
                    case 39:
                        setViewVisibility(sceneImage, View.GONE);
                        removeSurfaceViewIfNeeded();
                        showErrorLayout(View.VISIBLE, stateText, mActivity.getResources().getString(R.string.play_again), View.GONE, "");
                        showLoadingState(View.GONE, null, false);
                        pausePortraitImage.setImageResource(R.mipmap.ic_pause);
                        seekBar.setProgress(seekBar.getMax());
                        playTimePortraitText.setText(durationPortraitText.getText());
                        pauseLargeImage.setVisibility(View.GONE);
                        break;
                    // State 40 adds an extra line with network tips under the retry message.
                    case 40:
                        setViewVisibility(sceneImage, View.GONE);
                        updatePauseIcon(R.mipmap.ic_pause, View.GONE);
                        removeSurfaceViewIfNeeded();
                        showLoadingState(View.GONE, null, false);
                        showErrorLayout(View.VISIBLE, stateText, mActivity.getResources().getString(R.string.retry), View.VISIBLE, mActivity.getString(R.string.check_network_tips));
                        break;
                    case 48:
                        setViewVisibility(sceneImage, View.GONE);
                        updatePauseIcon(R.mipmap.ic_pause, View.GONE);
                        removeSurfaceViewIfNeeded();
                        showLoadingState(View.GONE, null, false);
                        showErrorLayout(View.VISIBLE, stateText, mActivity.getResources().getString(R.string.retry), View.GONE, "");
                        break;
                    // State 53 carries "percent,rate" in stateText; showCachingProgress shows or
                    // hides the caching message from it.
                    case 53:
                        setViewVisibility(sceneImage, View.GONE);
                        noNetLayout.setVisibility(View.GONE);
                        showCachingProgress(stateText);
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
            }
        });
    }

    private boolean isPortrait() {
        return mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isProgressAtEnd() {
        // With an unset maximum of 0 and progress 0 this is already true, so a reconnect goes to
        // position 0.
        return seekBar.getProgress() == seekBar.getMax();
    }

    private void handleIntent() {
        viewModel.initFromIntent(getIntent());
    }

    private void showCachingProgress(String progress) {
        // Expects exactly two comma-separated parts, such as "42,2500"; any other shape, or a
        // percent of exactly "100", hides the message.
        String[] substr = progress.split(",");
        if (substr.length != 2 || "100".equals(substr[0])) {
            hideCachingMessage();
            return;
        }

        // The second part is divided by 1000 and shown with one decimal, so 2500 becomes "2.5"; a
        // non-numeric value throws NumberFormatException from Long.parseLong.
        String speedString = StringUtils.format("%.1f", (Long.parseLong(substr[1]) * 1.0 / 1000.0));
        String speedText = StringUtils.getString(R.string.playback_caching_bit_rate, speedString);
        String cachingFormat = ResUtils.getString(R.string.playback_caching);
        // The caching resource is a format for the percent; the appended "%%" adds a literal
        // percent sign, so "42" shows the percent followed by "%".
        String connectMsg = StringUtils.format(cachingFormat + "%%", substr[0]);
        showConnectState(View.VISIBLE, connectMsg, speedText, true);
    }

    private void removeSurfaceViewIfNeeded() {
        Timber.d("removeSurfaceViewIfNeeded");
        // Removing every child, not just surfaceView, keeps the container empty; nulling the field
        // lets addSurfaceView build a new surface next time.
        surfaceContainer.removeAllViews();
        surfaceView = null;
    }

    public void hideCachingMessage() {
        // Routed through showLoadingState with GONE, which hides the whole connect-state layout,
        // spinner included.
        showLoadingState(View.GONE, null, false);
    }

    private void checkStoragePermissionAndSave() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isGranted = hasPermissions(perms);
        if (isGranted) {
            saveSnapshotToAlbum(viewModel.getLocalVideoPath());
        } else {
            // On approval, onPermissionsGranted continues with the same save.
            requestPermissions(REQUEST_CODE_WRITE_STORAGE, perms);
        }
    }

    /**
     * Splits seconds into parts and drops empty leading parts: 3725 gives "01:02:05", 125 gives
     * "02:05" and 45 gives "00:45".
     */
    private String formatDuration(long seconds) {
        long totalHour = seconds / 3600L;
        long totalMin = (seconds % 3600L) / 60L;
        long totalSec = (seconds % 3600L) % 60L;

        if (0 < totalHour) {
            return padTime(totalHour) + ":" + padTime(totalMin) + ":" + padTime(totalSec);
        }
        if (0 < totalMin) {
            return padTime(totalMin) + ":" + padTime(totalSec);
        }
        return "00:" + padTime(totalSec);
    }

    private void setMaxProgress(Integer maxProgress) {
        // Repeated duration updates are ignored, so the duration label is rewritten only when the
        // maximum changes.
        if (maxProgress.intValue() == seekBar.getMax()) {
            return;
        }
        Timber.d("set max %s", maxProgress);
        seekBar.setMax(maxProgress);
        durationPortraitText.setText(formatDuration((maxProgress / 1000)));
    }

    private void setListeners() {
        // Every view routes to this activity's onClick, which switches on the view id.
        setClickListener(rootLayout);
        setClickListener(closeButton);
        setClickListener(moreButton);
        setClickListener(surfaceContainer);
        setClickListener(audioButton);
        setClickListener(pauseLargeImage);
        setClickListener(playControlView);
        setClickListener(pausePortraitImage);
        setClickListener(screenSwitchPortraitImage);
        setClickListener(seekBar);
        setClickListener(retryButton);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 非用户拖动时不刷新播放时间
                if (!fromUser) {
                    return;
                }
                playTimePortraitText.setText(formatDuration((seekBar.getProgress() / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Timber.d("onStartTrackingTouch %s", seekBar.getProgress());

                clearSeekLoading();
                // Turning off event splitting on the root keeps a second finger from starting
                // touches on other children while the thumb is dragged.
                rootLayout.setMotionEventSplittingEnabled(false);
                handler.removeCallbacks(hideControlsRunnable);
                // Playback is paused and keep-screen-on is cleared for the drag;
                // onStopTrackingTouch then seeks, and further state updates follow from the view
                // model.
                viewModel.onPause();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rootLayout.setMotionEventSplittingEnabled(true);
                // Auto-hide was cancelled when the drag began, so it is rescheduled here.
                handler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY_MS);

                // Seeks to the dropped position in milliseconds.
                viewModel.seekTo(seekBar.getProgress());
            }
        });
    }

    private void setClickListener(View view) {
        view.setOnClickListener(this);
    }

    /**
     * Sets the small pause or play icon and shows or hides the large centre icon in one call, as
     * the state cases change them together.
     */
    private void updatePauseIcon(@DrawableRes int resource, int large) {
        pausePortraitImage.setImageResource(resource);
        pauseLargeImage.setVisibility(large);
    }

    private void setViewVisibility(View v, int visibility) {
        // Skips views already in the requested state; for iv_scene this also keeps the log from
        // repeating.
        if (v.getVisibility() == visibility) {
            return;
        }
        if (v.getId() == R.id.iv_scene) {
            Timber.d("iv_scene setVisibility %s", visibility);
        }
        v.setVisibility(visibility);
    }

    private void showErrorLayout(int visibility, String text, String btnText, int showExtra, String extra) {
        // Any value other than VISIBLE hides the error layout, and text and buttons are left
        // unchanged.
        if (visibility != View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
            return;
        }
        noNetLayout.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        infoText.setText(text);
        retryButton.setText(btnText);

        // The extra line is shown only when asked for, so a message from an earlier error cannot
        // stay visible.
        if (showExtra != View.VISIBLE) {
            extraText.setVisibility(View.GONE);
        } else {
            extraText.setVisibility(View.VISIBLE);
            extraText.setText(extra);
        }
    }

    public void showDeleteDialog() {
        TipDialog dialog = new TipDialog(mActivity);
        TipDialog tipDialog = dialog.setMessage(ResUtils.getString(R.string.confirm_to_delete_the_cloud_record))
                .setSingle(false)
                .setPositive(getString(R.string.delete))
                .setPositiveColor(R.color.red_1);
        // Delete happens only on the positive button; the result comes back through the delete
        // LiveData observer registered in observeViewModel.
        TipDialog tipDialog1 = tipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                viewModel.deleteRecord();
            }
        });
        tipDialog1.show();
    }

    private void showConnectState(int visibility, String text, String extraText, boolean isProgressVisible) {
        if (visibility != View.VISIBLE) {
            connectStateLayout.setVisibility(View.GONE);
            return;
        }
        connectStateLayout.setVisibility(View.VISIBLE);
        if (isProgressVisible) {
            // A new spinner drawable is created only when the image was hidden, so repeated state
            // updates do not restart an animation already running.
            if (loadingImage.getVisibility() != View.VISIBLE) {
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setImageDrawable(new ProgressBar(mActivity, loadingImage));
            }
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingImage.setImageDrawable(null);
        }
        linkStateText.setVisibility(visibility);
        linkStateText.setText(text);
        // An empty or null extra hides the second line; showLoadingState always passes "" for
        // this.
        if (TextUtils.isEmpty(extraText)) {
            connectStateExtraText.setVisibility(View.GONE);
        } else {
            connectStateExtraText.setVisibility(View.VISIBLE);
            connectStateExtraText.setText(extraText);
        }
    }

    private void showLoadingState(int visibility, String text, boolean isProgressVisible) {
        showConnectState(visibility, text, "", isProgressVisible);
    }

    private void showSaveDialog() {
        Bundle args = new Bundle();
        // The dialog gets the current orientation and playback mode so it can show the matching
        // layout and option.
        args.putBoolean("is_land", !isPortrait());
        args.putBoolean("is_cloud", viewModel.isCloudRecord());
        SaveAlbumDialog dlg = SaveAlbumDialog.newInstance(args);
        dlg.setCallback(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                // Only action type 0 is handled here: for cloud recordings it opens the delete
                // confirmation, and for local files it saves to the album after the permission
                // check.
                if (type.intValue() == 0) {
                    if (viewModel.isCloudRecord()) {
                        // 云录像,删除
                        showDeleteDialog();
                    } else {
                        checkStoragePermissionAndSave();
                    }
                }
            }
        });

        dlg.show(getSupportFragmentManager(), "LocalPlayActivity");
    }

    public void loadPauseImage(String deviceId, String channelId, View view, ImageView imageView) {
        // Locale.ROOT keeps number formatting in the path independent of the device language.
        String path = String.format(Locale.ROOT, AppConsts.PAUSE_IMG_PATH_FORMAT, deviceId, channelId);

        File pauseFile = FileUtil.getFile(path);
        if (pauseFile != null && pauseFile.exists()) {
            // The still image is scaled to the video area's layout width and height.
            loadScaledImage(view.getLayoutParams().width, view.getLayoutParams().height, path, imageView);
        } else {
            // Without a stored still image, a default picture matching the orientation is shown
            // instead.
            if (!isPortrait()) {
                imageView.setImageResource(R.mipmap.ic_default_land);
            } else {
                imageView.setImageResource(R.mipmap.ic_default_portrait);
            }
        }
    }

    private void showControlsTemporarily() {
        // Removing before posting leaves at most one pending hide, so each interaction restarts
        // the full three-second countdown.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY_MS);

        setViewVisibility(topControlLayout, View.VISIBLE);
        setViewVisibility(audioButton, View.VISIBLE);
        setViewVisibility(playControlView, View.VISIBLE);
    }

    private void setFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // From API 28 the window may draw into the short-edge display cutout, so landscape
            // video can use the notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutoutCompat.setLayoutInDisplayCutoutMode(attrs, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.hasNavigationBar(this)) {
                NavigationBarTools.setNavigationBarVisible(this, false);
            }
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Leaving fullscreen clears only the short-edge bits of the cutout mode and keeps
                // the rest of the attribute.
                DisplayCutoutCompat.setLayoutInDisplayCutoutMode(attrs, attrs.layoutInDisplayCutoutMode & (~WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES));
            }
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.hasNavigationBar(this)) {
                NavigationBarTools.setNavigationBarVisible(this, true);
            }
        }
    }

    public int getTitleBarResId() {
        // Returns -1 in place of a title bar layout id.
        return -1;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait; only a portrait back press closes the
        // screen.
        if (isPortrait()) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: the view model is created before the intent is handled, the aspect
        // ratio is read before initViews uses it, and listeners are attached after the views
        // exist.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_local_play);
        observeViewModel();
        handleIntent();
        loadAspectRatio();
        initViews();
        setListeners();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_more:
                showSaveDialog();
                showControlsTemporarily();
                break;
            case R.id.rl_play_control:
            case R.id.rl_sv_container:
            case R.id.rl_root:
                toggleControls();
                break;
            case R.id.iv_audio:
                viewModel.toggleMute();
                showControlsTemporarily();
                break;
            case R.id.btn_retry:
                // A retry from a full seek bar restarts at 0; otherwise playback resumes at the
                // current progress.
                if (isProgressAtEnd()) {
                    viewModel.connectAt(0);
                } else {
                    viewModel.connectAt(seekBar.getProgress());
                }
                showControlsTemporarily();
                break;
            case R.id.iv_pause_large:
            case R.id.iv_pause_portrait:
                viewModel.togglePlayPause();
                showControlsTemporarily();
                break;
            case R.id.iv_screen_switch_portrait:
                // Requests the opposite orientation; onConfigurationChanged then redoes the layout
                // and fullscreen flags.
                if (isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                showControlsTemporarily();
                break;
            case R.id.surface_view:
                toggleControls();
                break;
            default:
                Timber.e("unknown condition");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The display layout params are changed in place; the branch is chosen from mOrientation
        // after super.onConfigurationChanged has run.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayLayout.getLayoutParams();

        if (isPortrait()) {
            layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels / aspectRatio);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;

            RelativeLayout.LayoutParams playControlLayoutParams = (RelativeLayout.LayoutParams) playControlView.getLayoutParams();
            // The bottom-align rule is removed before BELOW is added, so the bar sits under the
            // video in portrait and the two rules are never set together.
            playControlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            playControlLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_display);
            playControlLayoutParams.leftMargin = 0;
            playControlLayoutParams.rightMargin = 0;

            RelativeLayout.LayoutParams topControlLayoutParams = (RelativeLayout.LayoutParams) topControlLayout.getLayoutParams();
            int margin = ResUtils.getDimensionPixelSize(R.dimen.dp_16);
            topControlLayoutParams.leftMargin = margin;
            topControlLayoutParams.rightMargin = margin;
            RelativeLayout.LayoutParams audioLayoutParams = (RelativeLayout.LayoutParams) audioButton.getLayoutParams();
            audioLayoutParams.topMargin = margin;
            audioLayoutParams.leftMargin = margin;
            seekBar.setThumb(ContextCompat.getDrawable(mActivity, R.drawable.shape_circle_white));
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape fits the video to the screen height: at 1080 px and a ratio of 1.777… the
            // width becomes 1919 px after the int cast.
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            layoutParams.width = (int) (getResources().getDisplayMetrics().heightPixels * aspectRatio);

            RelativeLayout.LayoutParams playControlLayoutParams = (RelativeLayout.LayoutParams) playControlView.getLayoutParams();
            // In landscape the control bar overlays the bottom of the video, with wider side
            // margins and a larger thumb.
            playControlLayoutParams.removeRule(RelativeLayout.BELOW);
            playControlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            playControlLayoutParams.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_44);
            playControlLayoutParams.rightMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_44);
            RelativeLayout.LayoutParams topControlLayoutParams = (RelativeLayout.LayoutParams) topControlLayout.getLayoutParams();
            topControlLayoutParams.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_44);
            topControlLayoutParams.rightMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_44);

            RelativeLayout.LayoutParams audioLayoutParams = (RelativeLayout.LayoutParams) audioButton.getLayoutParams();
            audioLayoutParams.topMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_76);
            audioLayoutParams.leftMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_44);
            seekBar.setThumb(ContextCompat.getDrawable(mActivity, R.drawable.shape_circle_white_big));
        }

        // Fullscreen is turned on for any orientation other than portrait.
        setFullScreen(!isPortrait());
        showControlsTemporarily();
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();
        // The first auto-hide is scheduled here; onPause cancels it.
        handler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY_MS);
        // A paused, finished or failed session waits for the user instead of reconnecting by
        // itself.
        if (viewModel.isPlayComplete() || viewModel.isPaused() || viewModel.isError()) {
            Timber.w("isPauseState no need connect");
        } else {
            if (isProgressAtEnd()) {
                viewModel.connectAt(0);
            } else {
                viewModel.connectAt(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        super.onPause();
        // Pausing before releasePlayer lets onResume's check see the paused state and skip the
        // automatic reconnect.
        viewModel.pause();
        releasePlayer();
        handler.removeCallbacks(hideControlsRunnable);
    }

    @Override
    public void onStop() {
        Timber.d("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the files at AppConsts.PAUSE_IMG_PATH when the screen is destroyed.
        FileUtil.deleteDirOrFile(AppConsts.PAUSE_IMG_PATH);
    }

    // 保存录像到相册
    public void saveSnapshotToAlbum(String path) {
        File file = new File(path);
        // The copy keeps the source file's name under the album folder, so "/any/dir/clip.mp4" is
        // saved as "clip.mp4" there; the result only chooses which toast appears.
        boolean success = FileUtil.copyFile(this, path, AppConsts.CAPTURE_ALBUM_PATH + file.getName(), true);
        if (!success) {
            ToastUtils.show(this, R.string.save_error);
        } else {
            ToastUtils.show(this, R.string.file_save_to_album);
        }
    }

    public SurfaceView createSurfaceView() {
        Timber.d("createSurfaceView");
        SurfaceView surfaceView = new SurfaceView(mActivity);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                Timber.d("surfaceChanged");
                // A size change counts only when a previous size is known and differs, so the
                // first report after creation only records the size, while a rotation such as
                // 1080x607 to 2340x1080 signals readiness.
                boolean sizeChanged = (surfaceWidth != -1 && width != surfaceWidth) || (surfaceHeight != -1 && height != surfaceHeight);

                if (sizeChanged) {
                    viewModel.signalReady();
                }

                surfaceWidth = width;
                surfaceHeight = height;
            }

            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                Timber.d("surfaceCreated");
                // Each new surface tells the view model it can render again, which matters after
                // addSurfaceView replaces a removed surface.
                viewModel.signalReadyAgain();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                Timber.d("surfaceDestroyed");
                // Sent when removeSurfaceViewIfNeeded or the lifecycle destroys the surface, so
                // the view model stops using the old holder.
                viewModel.signalNotReady();
            }
        });

        // The surface fills its container, whose size follows the video area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        return surfaceView;
    }

    private void addSurfaceView() {
        // Does nothing while a surface is attached, so the repeated state updates in 33 to 35 do
        // not stack surfaces.
        if (surfaceView == null) {
            surfaceView = createSurfaceView();
            surfaceContainer.addView(surfaceView);
        }
    }
}
