/*
 * Lets the user pick recorded video from one device channel, one day at a time, and queue it for
 * download, either one clip at a time through a cart animation or as a batch selection. Channel
 * details arrive through the intent extras written by startAction and go into a DownloadViewModel;
 * its LiveData streams (records, date, loading state, selected count) drive the thumbnail list,
 * the date bar and the download button. Query results from the play SDK reach this activity as a
 * registered listener and are forwarded through the activity's handler into onHandler, which
 * passes record lists and record dates back to the view model. DownloadTaskWrap is shared queue
 * state; its task and failure counts feed the cart badge, and RecordFileChecker is reset whenever
 * a record's downloaded state may have changed. Registration with the SDK survives a pause for 20
 * seconds, so a short trip to another screen keeps it.
 */
package com.huawei.holosens.ui.home.download;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.home.widget.PlayBackEmptyView;
import com.huawei.holosens.ui.home.widget.ThumbView;
import com.huawei.holosens.ui.mine.file.video.FileVideoActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AnimatorUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.List;

import rx.functions.Action3;

import timber.log.Timber;

/**
 * Download activity
 */
public class DownloadActivity extends BaseActivity implements OnSdkPlayEventListener, ThumbView.Callback {
    private static final String PLAY_BACK_DATE = "PLAY_BACK_DATE";

    private static final String DEVICE_ID = "device_id";
    private static final String GB_CHANNEL_ID = "GB_CHANNEL_ID";
    private static final String CHANNEL_ID = "channel_id";
    private static final String CHANNEL_NAME = "channel_name";
    private static final String STREAM_TYPE = "STREAM_TYPE";

    /**
     * Timeline of record thumbnails; it reports back through ThumbView.Callback, and this activity
     * implements onPickTimeClickListener from it.
     */
    ThumbView mThumbView;

    /**
     * Batch download button; whether it is VISIBLE is the activity's only flag for batch mode, and
     * setToEditStatusIfNeeded and onBackPressed both test it.
     */
    Button mBtnCountToDownload;

    private ViewGroup mRlRoot;

    private String mDeviceId;
    private int mChannelId;
    private String mChannelName;
    private int mStreamType;
    private String mGBChannelId;
    /**
     * True while this instance is registered with App under the key "DownloadActivity"; set in
     * onResume and cleared by the delayed removal task.
     */
    private boolean mRegisterSdkPlayEventListener;
    /**
     * Delayed removal posted by onPause; onResume cancels it, so the registration stays when the
     * user comes back within the delay.
     */
    private Runnable mDeleteSdkPlayEventListenerTask;

    private ImageView mIvPreDate;
    private ImageView mIvNextDate;
    private TextView mTvCurDate;
    private ImageView mIvCart;
    private TextView mTvTaskCount;
    private ImageView mIvExcept;

    /**
     * Starting date for the record query, set to today in extractData and handed to the view model
     * from initData.
     */
    private PlayBackDate mPlayBackDate;
    private PlayBackEmptyView mEmptyView;
    DownloadViewModel mDownloadViewModel;

    private LoadingView mLoadingView;

    View mVDivider;
    View mVEntryToDLTask;
    View mTvDownloadHint;

    /**
     * Start action
     *
     * @param context the Context
     * @param deviceId the Device id
     * @param channelName the Channel name
     * @param channelId the Channel id
     * @param gbChannelId the Gb channel id
     * @param streamType the Stream type
     */
    public static void startAction(Context context, String deviceId, String channelName, int channelId,
            String gbChannelId, int streamType) {
        // The five values go into one Bundle under the key constants above; extractData reads them
        // back with the same keys.
        Intent intent = new Intent(context, DownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_ID, deviceId);
        bundle.putString(GB_CHANNEL_ID, gbChannelId);
        bundle.putInt(CHANNEL_ID, channelId);
        bundle.putString(CHANNEL_NAME, channelName);
        bundle.putInt(STREAM_TYPE, streamType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void extractData() {
        // Every value here comes from the extras written by startAction, so this must run before
        // initData builds the view model factory from these fields.
        Bundle bundle = getIntent().getExtras();
        mDeviceId = bundle.getString(DEVICE_ID);
        mGBChannelId = bundle.getString(GB_CHANNEL_ID);
        mChannelId = bundle.getInt(CHANNEL_ID);
        mChannelName = bundle.getString(CHANNEL_NAME);
        // startAction stores the stream type under STREAM_TYPE; the lower-case key is still accepted
        mStreamType = bundle.getInt(STREAM_TYPE, bundle.getInt("stream_type"));
        // Each launch starts on today's date; no date is read from the extras.
        mPlayBackDate = new PlayBackDate(CalendarDay.today());
        Timber.d("deviceId : %s, channelId : %s, channelName : %s, isGB : %s, streamType : %s, date : %s", mDeviceId,
                mChannelId, mChannelName, mGBChannelId != null, mStreamType, mPlayBackDate);
    }

    private void initRunnableTask() {
        mDeleteSdkPlayEventListenerTask = new Runnable() {
            @Override
            public void run() {
                // The flag check makes the task a no-op if the listener was already removed, for
                // example by onDestroy.
                if (mRegisterSdkPlayEventListener) {
                    Timber.d("delayed task done : delete SdkPlayEventListener.");
                    App.getInstance().deleteSdkPlayEventListener("DownloadActivity");
                    // Clearing the flag lets the next onResume register again.
                    mRegisterSdkPlayEventListener = false;
                }
            }
        };
    }

    private void initView() {
        mRlRoot = findViewById(R.id.rl_root);
        mThumbView = findViewById(R.id.thumb_view);
        mThumbView.setCallback(this);
        mThumbView.setBottomBlank(24);
        mIvPreDate = findViewById(R.id.iv_pre_date);
        mIvCart = findViewById(R.id.iv_task_cart);
        mVDivider = findViewById(R.id.v_divider);
        // The previous-day arrow is always shown as active, while the next-day arrow follows
        // hasNextDateRecord in initData.
        mIvPreDate.setSelected(true);
        mIvPreDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old thumbnails are cleared before the date moves, so records of the old day are
                // not shown under the new date.
                mThumbView.resetView(null);
                mDownloadViewModel.changePlayBackDate(true);
            }
        });
        mIvNextDate = findViewById(R.id.iv_next_date);
        mIvNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mThumbView.resetView(null);
                mDownloadViewModel.changePlayBackDate(false);
            }
        });
        mTvCurDate = findViewById(R.id.tv_to_calendar_picker);
        mEmptyView = findViewById(R.id.ev_play_back);
        mTvTaskCount = findViewById(R.id.tv_download_task_count);
        mIvExcept = findViewById(R.id.iv_download_exception);

        mTvCurDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadViewModel.showCalendarPickDialog(getSupportFragmentManager());
            }
        });
        mLoadingView = findViewById(R.id.lv_loading);
        mBtnCountToDownload = findViewById(R.id.btn_count_to_download);
        mBtnCountToDownload.setEnabled(false);
        mBtnCountToDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three paths: if the queued tasks are too long and the hint was not switched off,
                // a tip dialog asks first; if any selected record is already downloaded, a replace
                // dialog asks; only when neither holds does the download start at once. Example:
                // too long plus one downloaded record means two dialogs before
                // putAllTaskToQueueAndDownload runs.
                if (DownloadTaskWrap.INSTANCE.isDownloadTaskDurationTooLong() && !LocalStore.INSTANCE.getBoolean(
                        LocalStore.NO_MORE_SHOW_DOWNLOAD_LONG_TIME, false)) {
                    final TipDialog tipDialog = new TipDialog(DownloadActivity.this);
                    tipDialog.setMessage(getString(R.string.tips_download_need_long_time)).setCbMsg(
                                    getString(R.string.str_floating_permission_no_longer_show)).setShowCheckBox(true)
                            .setSingle(false).setNegative(getString(R.string.cancel)).setPositive(getString(R.string.goon))
                            .setOnCheckedListener(new TipDialog.OnCheckedListener() {
                                @Override
                                public void onChecked(boolean check) {
                                    // The "no longer show" choice is saved as soon as the box
                                    // changes, whether the user then presses continue or cancel.
                                    LocalStore.INSTANCE.putBoolean(LocalStore.NO_MORE_SHOW_DOWNLOAD_LONG_TIME, check);
                                }
                            }).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    tipDialog.dismiss();
                                    // Continuing from the long-time hint still goes through the
                                    // already-downloaded check, as the other branches do.
                                    if (mDownloadViewModel.hasDownloadedRecord()) {
                                        showDownloadedDialog(() -> putAllTaskToQueueAndDownload());
                                    } else {
                                        putAllTaskToQueueAndDownload();
                                    }
                                }

                                @Override
                                public void onNegativeClick() {
                                    tipDialog.dismiss();
                                }
                            });
                    tipDialog.show();
                } else if (mDownloadViewModel.hasDownloadedRecord()) {
                    // show the dialog that tip some records has downloaded.
                    showDownloadedDialog(() -> putAllTaskToQueueAndDownload());
                } else {
                    putAllTaskToQueueAndDownload();
                }
            }
        });

        mVEntryToDLTask = findViewById(R.id.rl_goto_download_page);
        mTvDownloadHint = findViewById(R.id.tv_download_hint);
        mVEntryToDLTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTaskActivity.startAction(mActivity);
            }
        });
    }

    private void initTopBarView() {
        // Normal mode: title "click to download", with the file and multi-select icons shown and
        // the cancel text hidden (see the end of this method).
        getTopBarView().setTitle(R.string.click_to_download);
        getTopBarView().setRightTextRes(R.string.cancel);
        getTopBarView().getRightText().setTextColor(getColor(R.color.black));
        getTopBarView().setRightButtonRes(R.mipmap.icon_24px_video_icon_wenjian);
        getTopBarView().setRightExtendButtonRes(R.mipmap.icon_24px_video_icon_duoxuan);
        getTopBarView().getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileVideoActivity.startAction(DownloadActivity.this, null);
            }
        });

        getTopBarView().getRightExtendImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view model reports that nothing could be selected, the screen stays in
                // normal mode.
                if (!mDownloadViewModel.selectAllRecord()) {
                    return;
                }

                // Enters batch mode: the cancel text replaces both icons, and the count button and
                // divider replace the task-page entry and hint.
                getTopBarView().setTitle(R.string.batch_download_record);
                getTopBarView().getRightText().setVisibility(View.VISIBLE);
                getTopBarView().getRightImg().setVisibility(View.GONE);
                getTopBarView().getRightExtendImage().setVisibility(View.GONE);
                mBtnCountToDownload.setVisibility(View.VISIBLE);
                mVDivider.setVisibility(View.VISIBLE);
                mVEntryToDLTask.setVisibility(View.GONE);
                mTvDownloadHint.setVisibility(View.GONE);
                mThumbView.setHeaderViewVisible(false);
            }
        });
        getTopBarView().getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves batch mode by reversing every change made on entry, then empties
                // the to-download list and turns the records' edit state off.
                getTopBarView().setTitle(R.string.click_to_download);
                getTopBarView().getRightText().setVisibility(View.GONE);
                getTopBarView().getRightImg().setVisibility(View.VISIBLE);
                getTopBarView().getRightExtendImage().setVisibility(View.VISIBLE);
                mBtnCountToDownload.setVisibility(View.GONE);
                mVDivider.setVisibility(View.GONE);
                mVEntryToDLTask.setVisibility(View.VISIBLE);
                mTvDownloadHint.setVisibility(View.VISIBLE);
                mThumbView.setHeaderViewVisible(true);
                DownloadTaskWrap.INSTANCE.clearToDownloadList();
                mDownloadViewModel.switchRecordTo(false);
            }
        });
        getTopBarView().getRightText().setVisibility(View.GONE);
    }

    private void initData() {
        // Clears cached file-check results so the records of this screen are checked fresh.
        RecordFileChecker.INSTANCE.reset();
        mDownloadViewModel = new ViewModelProvider(this,
                new DownloadModelFactory(mDeviceId, mChannelId, mStreamType, mChannelName, mGBChannelId)).get(
                DownloadViewModel.class);
        // The emitted String is shown as the toast text as it is.
        mDownloadViewModel.getToastText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorStrId) {
                ToastUtils.show(DownloadActivity.this, errorStrId);
            }
        });

        mDownloadViewModel.getRecordData().observe(this, new Observer<RecordData>() {
            @Override
            public void onChanged(RecordData recordData) {
                // Runs first, so the records are flagged as editable before they are turned into
                // view records while batch mode is on.
                setToEditStatusIfNeeded(recordData);
                List<ViewRecord> viewRecords = Record.toViewRecords(recordData.getCleanRecords(), true);
                // A later result for the same date is appended to the list, a result for a new
                // date replaces it, and an empty result shows the empty view instead of the list.
                if (viewRecords.size() > 0) {
                    if (recordData.isSameDate()) {
                        mThumbView.addData(viewRecords);
                    } else {
                        mThumbView.initData(viewRecords);
                    }
                    mThumbView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mThumbView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        mDownloadViewModel.getPlayBackDate().observe(this, new Observer<PlayBackDate>() {
            @Override
            public void onChanged(PlayBackDate playBackDate) {
                // Each date change clears the list, shows the new date, updates the arrows and
                // asks for that day's records, in that order.
                mThumbView.resetView(null);
                mTvCurDate.setText(playBackDate.toString());
                mDownloadViewModel.updatePreOrNextArrow();
                mDownloadViewModel.getRecords();
            }
        });

        mDownloadViewModel.getShowLoading().observe(this, new Observer<LoadingStatus>() {
            @Override
            public void onChanged(LoadingStatus loadingProgress) {
                // A new request hides both the list and the empty view, so only the loading view
                // shows until the records observer picks one of them again.
                if (loadingProgress.isBeginRequest()) {
                    mThumbView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mLoadingView.beginRequest(mActivity, loadingProgress.getRetryTask(),
                            loadingProgress.getDelayMillis());
                } else if (loadingProgress.isRequestSuccess()) {
                    mLoadingView.requestSuccess();
                } else if (loadingProgress.isFail()) {
                    mLoadingView.requestFail(loadingProgress.getMsg(), loadingProgress.getRetryTask());
                }
            }
        });

        mDownloadViewModel.hasNextDateRecord().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canQueryRecord) {
                // Selected and clickable are set together, so a next-day arrow that looks inactive
                // also ignores taps.
                mIvNextDate.setSelected(canQueryRecord);
                mIvNextDate.setClickable(canQueryRecord);
            }
        });

        mDownloadViewModel.recordsDatesChange().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A request code of 0 with no dates is what this screen passes when the view model
                // signals that the record dates changed.
                mDownloadViewModel.resetRecordDates(getSupportFragmentManager(), 0, null);
            }
        });

        LiveEventBus.get("play_back_download_count", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // A count posted on the event bus updates the view model's selected count, and the
                // thumbnails redraw to match.
                mDownloadViewModel.changeSelectedCount(integer);
                mThumbView.notifyChange();
            }
        });

        LiveEventBus.get("play_back_download_complete", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Timber.d("one task download complete");
                // A finished download changes which records count as downloaded, so cached check
                // results are dropped and the list redraws.
                RecordFileChecker.INSTANCE.reset();
                mThumbView.notifyChange();
            }
        });

        mDownloadViewModel.getSelectedCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The count is formatted into the button text, and a count of 0 disables the
                // button, so an empty batch cannot be started.
                mBtnCountToDownload.setText(String.format(getString(R.string.download_count), integer));

                if (integer == 0) {
                    mBtnCountToDownload.setEnabled(false);
                } else {
                    mBtnCountToDownload.setEnabled(true);
                }
            }
        });

        LiveEventBus.get("add_to_download_queue", Pair.class).observe(this, new Observer<Pair>() {
            @Override
            public void onChanged(Pair from) {
                // The event carries a pair of the tapped thumbnail ImageView and its Record; the
                // casts depend on that order.
                final ImageView view = (ImageView) from.first;
                final Record record = (Record) from.second;
                // reset the record file checker so records are checked again.
                RecordFileChecker.INSTANCE.reset();
                // Already downloaded records are not queued again and get no animation.
                if (record.isDownloaded()) {
                    return;
                }
                AnimatorUtils.INS.doCartAnimator(DownloadActivity.this, view, mIvCart, mRlRoot,
                        new AnimatorUtils.OnAnimatorListener() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the animation ends, the task is queued and the download
                                // service is started.
                                DownloadTaskWrap.INSTANCE.add(DownloadTask.from(record));
                                DownloadService.startAction(DownloadActivity.this);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled animation, such as one stopped by onPause, still
                                // queues the task but does not start the service here.
                                DownloadTaskWrap.INSTANCE.add(DownloadTask.from(record));
                            }
                        });
            }
        });
        // Hands today's date to the view model after 100 ms, once every observer above is
        // attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDownloadViewModel.initCurPlayBackDate(mPlayBackDate);
            }
        }, 100L);
        DownloadTaskWrap.INSTANCE.getAllDownloadTaskAsync().observe(this, new Observer<List<DownloadTask>>() {
            @Override
            public void onChanged(List<DownloadTask> downloadTasks) {
                // The full task list is cached in DownloadTaskWrap and the thumbnails redraw, so
                // their download state can follow the queue.
                DownloadTaskWrap.INSTANCE.cacheAllDownloadTasks(downloadTasks);
                mThumbView.notifyChange();
            }
        });
    }

    /**
     * Marks the records as editable while the batch selection mode is shown.
     */
    private void setToEditStatusIfNeeded(RecordData recordData) {
        // Records are flagged only when there are records and the batch button is visible, that is
        // in batch mode.
        if (recordData.getCleanRecords() == null) {
            return;
        }
        if (mBtnCountToDownload.getVisibility() != View.VISIBLE) {
            return;
        }

        for (Record record : recordData.getCleanRecords()) {
            record.setEdit(true);
        }
    }

    private void observeDownloadCount() {
        DownloadTaskWrap taskWrap = DownloadTaskWrap.INSTANCE;
        taskWrap.getTaskCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The badge text is always updated, even when the badge is hidden.
                mTvTaskCount.setText(String.valueOf(integer));
                // With no tasks left, the all-paused flag is cleared and the badge is hidden;
                // otherwise the badge shows unless the exception icon is already up.
                if (integer == 0) {
                    if (DownloadTaskWrap.INSTANCE.isAllPause()) {
                        DownloadTaskWrap.INSTANCE.setAllPause(false);
                    }
                    mTvTaskCount.setVisibility(View.GONE);
                } else {
                    if (mIvExcept.getVisibility() != View.VISIBLE) {
                        mTvTaskCount.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        taskWrap.getFailTaskCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Failures win over the count badge: with 3 tasks of which 1 failed, the exception
                // icon shows and the count badge is hidden.
                if (integer == 0) {
                    mIvExcept.setVisibility(View.GONE);
                } else {
                    mIvExcept.setVisibility(View.VISIBLE);
                    mTvTaskCount.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_select_page);

        // Order matters: extractData fills the fields the view model factory needs, initView must
        // find the views before initData's observers update them, and initData creates
        // mDownloadViewModel, which the click listeners use. The removal task exists before the
        // first onPause.
        initTopBarView();
        extractData();
        initView();
        initData();
        initRunnableTask();
    }

    @Override
    public void onBackPressed() {
        // In batch mode, back leaves batch mode the same way the cancel text does instead of
        // closing the screen.
        if (mBtnCountToDownload.getVisibility() == View.VISIBLE) {
            getTopBarView().setTitle(R.string.click_to_download);
            getTopBarView().getRightText().setVisibility(View.GONE);
            getTopBarView().getRightImg().setVisibility(View.VISIBLE);
            getTopBarView().getRightExtendImage().setVisibility(View.VISIBLE);
            mBtnCountToDownload.setVisibility(View.GONE);
            mVDivider.setVisibility(View.GONE);
            mVEntryToDLTask.setVisibility(View.VISIBLE);
            mTvDownloadHint.setVisibility(View.VISIBLE);
            mThumbView.setHeaderViewVisible(true);
            DownloadTaskWrap.INSTANCE.clearToDownloadList();
            mDownloadViewModel.switchRecordTo(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves batch mode like the cancel path, but the to-download list is not cleared first: it is
     * put on the download queue, and then the task page opens.
     */
    final void putAllTaskToQueueAndDownload() {
        getTopBarView().setTitle(R.string.click_to_download);
        getTopBarView().getRightText().setVisibility(View.GONE);
        getTopBarView().getRightImg().setVisibility(View.VISIBLE);
        getTopBarView().getRightExtendImage().setVisibility(View.VISIBLE);
        mBtnCountToDownload.setVisibility(View.GONE);
        mVDivider.setVisibility(View.GONE);
        mVEntryToDLTask.setVisibility(View.VISIBLE);
        mTvDownloadHint.setVisibility(View.VISIBLE);
        mThumbView.setHeaderViewVisible(true);
        mDownloadViewModel.switchRecordTo(false);
        DownloadTaskWrap.INSTANCE.putAllToDownloadTaskToQueue();
        DownloadTaskActivity.startAction(mActivity);
    }

    /**
     * The given task runs only when the user picks replace, and before the dialog is dismissed;
     * cancel just closes the dialog.
     */
    final void showDownloadedDialog(final Runnable task) {
        final TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.tips_already_downloaded)).setSingle(false)
                .setNegative(getString(R.string.cancel)).setPositive(getString(R.string.replace))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        task.run();
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }
                });
        tipDialog.show();
    }

    @Override
    public void onPickTimeClickListener() {
        Bundle bundle = new Bundle();
        // The hour choices come from the thumbnail view, while minutes are fixed to a single 0, so
        // only whole hours can be picked, starting at 0:00.
        int[] hours = mThumbView.getHours();
        int[] minutes = new int[] {0};

        bundle.putIntArray("hours", hours);
        bundle.putIntArray("minutes", minutes);
        bundle.putInt("hour", 0);
        bundle.putInt("minute", 0);
        bundle.putBoolean("only_hour_minute", true);

        TimePickDialog commonPickerDialog = TimePickDialog.newInstance(bundle);
        commonPickerDialog.setCallback(new Action3<DialogFragment, Boolean, String>() {
            @Override
            public void call(DialogFragment dialogFragment, @Nullable Boolean isPickComplete, String value) {
                dialogFragment.dismiss();
                // The picked value filters the thumbnails only when the picker reports completion;
                // otherwise the dialog just closes.
                if (isPickComplete) {
                    mThumbView.setFilterView(value);
                }
            }
        });
        commonPickerDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels a removal that onPause may still have pending, so returning within 20 seconds
        // keeps the existing registration.
        handler.removeCallbacks(mDeleteSdkPlayEventListenerTask);
        if (!mRegisterSdkPlayEventListener) {
            Timber.d("onResume and register SdkPlayEventListener.");
            App.getInstance().addOnSdkPlayEventListener("DownloadActivity", this);
            mRegisterSdkPlayEventListener = true;
        }
        // The task and failure count observers are attached 100 ms after each resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                observeDownloadCount();
            }
        }, 100L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Running cart animations are cancelled; their cancel callback still adds the record to
        // the queue.
        if (AnimatorUtils.INS.isAnimating()) {
            AnimatorUtils.INS.cancelAllAnimator();
        }

        if (mRegisterSdkPlayEventListener) {
            Timber.d("onPause and post delayed task to delete SdkPlayEventListener.");
            // The listener is removed only after 20 * 1 * 1000 = 20000 ms, that is 20 seconds
            // after the pause.
            handler.postDelayed(mDeleteSdkPlayEventListenerTask, 20 * 1 * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Selections not yet queued are dropped with the screen.
        DownloadTaskWrap.INSTANCE.clearToDownloadList();
        // All instances register under the same key, so the listener is removed only if no other
        // DownloadActivity is current, or this one is; otherwise the removal would also cut off
        // another instance that is still showing.
        if (mRegisterSdkPlayEventListener && (!(ActivityManager.getInstance()
                .currentActivity() instanceof DownloadActivity)
                || ActivityManager.getInstance().currentActivity() == this)) {
            Timber.d("onDestroy and delete SdkPlayEventListener.");
            App.getInstance().deleteSdkPlayEventListener("DownloadActivity");
        }
    }

    @Override
    public void onPlayEventReceive(int callId, int requestCode, int errorCode, String jsonData) {
        // The SDK values become a handler message, with callId as what, requestCode and errorCode
        // as arg1 and arg2, and the JSON as obj, so views are never updated from this callback
        // itself.
        Message msg = handler.obtainMessage(callId, requestCode, errorCode, jsonData);
        handler.sendMessage(msg);
    }

    @Override
    public void onHandler(int type, int requestCode, int errorCode, Object obj) {
        // 2: record list query result, 1: record date query result
        if (type == 2) {
            Timber.d("record list query : eventState=%d, json=%s", errorCode, obj);
            // A response whose request code is not the view model's current request belongs to an
            // earlier query and is dropped, so a slow reply cannot overwrite a newer date.
            if (!mDownloadViewModel.isCurrentRequestId(requestCode)) {
                Timber.d("receive expired response with record list: %s", obj);
                return;
            }
            if (errorCode != 0) {
                mDownloadViewModel.showRequestRecordsFailed();
                return;
            }
            // The parsed list is stored together with this screen's device and channel values.
            mDownloadViewModel.setRecords(Record.parse((String) obj), mDeviceId, mChannelId, mChannelName);
        } else if (type == 1) {
            Timber.d("record date query : eventState=%d, json=%s", errorCode, obj);

            // The date event is wrapped in a PlayEvent so toDates can parse the JSON into the
            // dates with records.
            PlayEvent playEvent = new PlayEvent(requestCode, type, errorCode, (String) obj);
            if (errorCode != 0) {
                // On failure the view model first checks the failed calendar request, then the
                // dates are reset with null, so the picker shows no record days.
                mDownloadViewModel.checkFailedCalendarRequest(getSupportFragmentManager(), requestCode);
                mDownloadViewModel.resetRecordDates(getSupportFragmentManager(), requestCode, null);
                return;
            }
            mDownloadViewModel.resetRecordDates(getSupportFragmentManager(), requestCode, playEvent.toDates());
        }
    }
}
