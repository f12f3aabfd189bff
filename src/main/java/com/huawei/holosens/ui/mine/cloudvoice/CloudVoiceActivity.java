/*
 * Lists the user's cloud voice files and works in one of two modes, chosen by the
 * "is_share_alarm_voice" intent extra. In pick mode the user checks voices up to a limit and sends
 * their names to AlarmVoiceShareService. In manage mode a long press opens a bubble to send,
 * rename or delete, and a timer polls delivery records for the visible rows every 5 seconds.
 * onResume asks the view model for the list. Its observer fills the adapter and starts the timer.
 * Each poll, rename or delete answer triggers another list request. onPause stops playback and the
 * timer so that onResume can start them again.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceShareService;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.view.RenameDialog;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.DeleteDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class CloudVoiceActivity extends BaseActivity {
    /**
     * Request code for VoiceTransferListActivity; onActivityResult only acts on results that carry
     * this code.
     */
    private static final Integer sTransferList = 100;
    private RecyclerView mRv;
    private CloudVoiceAdapter mAdapter;
    private BubblePopupWindow mBubblePopupWindow;
    private CloudVoiceViewModel mViewModel;
    private DeleteDialog mDeleteDialog;
    private RenameDialog mRenameDialog;
    /**
     * Row the bubble actions and dialogs act on; cancelling the rename dialog sets it back to
     * null.
     */
    private CloudVoiceFile mCurrentLongClickedItem;
    private LinearLayout mEmptyView;
    private Timer mTimer;
    /**
     * True while mTask is on mTimer; onPause resets it so the next successful list load calls
     * beginTask again.
     */
    private boolean mScheduled = false;
    /**
     * Set when a timer tick posts a refresh and cleared when the batch answer arrives or on pause,
     * so ticks are skipped while a poll is pending; scroll-triggered refreshes do not touch it.
     */
    private AtomicBoolean mRefreshing = new AtomicBoolean(false);
    private TimerTask mTask;
    private Observer<Object> mObserver;
    private String mDeviceId;
    private int mChannelId;
    /**
     * Pick-mode limit from the intent; with the default 0 no row can be checked.
     */
    private int mCanAddNum = 0;
    /**
     * File names checked in pick mode; kept across list reloads and used to restore the checks.
     */
    private ArrayList<String> mSelectedList = new ArrayList<>();
    private RelativeLayout mRlAddVoice;
    private Button mBtnAddVoice;
    /**
     * Overwritten in parseIntent, where a missing extra gives false.
     */
    private boolean mIsFromAlarmVoice = true;
    /**
     * Latest list from the server; the adapter is handed this same list, so item clicks index it
     * by adapter position.
     */
    private List<CloudVoiceFile> mVoices = new ArrayList<>();
    /**
     * Voices already present, passed by the caller; read only in pick mode to mark rows as
     * default-checked.
     */
    private List<AlarmVoiceBean> mExistedAlarmVoiceBeans;
    private Observer<String> mPlayObserver;

    private MediaPlayerUtil mMediaPlayerUtil;

    /**
     * Puts no "is_share_alarm_voice" extra, so parseIntent leaves the screen in manage mode.
     */
    public static void startAction(Context context, boolean isFromMine) {
        Intent intent = new Intent(context, CloudVoiceActivity.class);
        intent.putExtra("isFromMine", isFromMine);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // parseIntent must run before initBtn and initVoiceList, because both read
        // mIsFromAlarmVoice.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_voice);
        initTopBar();
        parseIntent();
        initObserver();
        initBtn();
        initMVVM();
        initVoiceList();
        initBubble();
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        mMediaPlayerUtil = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStatChange(boolean isPlaying, boolean isFinish) {
                // Only a finished stop resets the adapter position to -1; a stop that is not
                // reported as finished leaves it set.
                if (!isPlaying && isFinish) {
                    mAdapter.setPosition(-1);
                }
            }
        });
    }

    private void addVoice() {
        Intent intent = new Intent(CloudVoiceActivity.this, AlarmVoiceAddActivity.class);
        // The extra tells AlarmVoiceAddActivity that it was opened from this list.
        intent.putExtra("enter_from_cloud_voice", true);
        startActivity(intent);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Missing extras give false and 0, and device_id may be null; the "data" list is read only
        // in pick mode.
        mIsFromAlarmVoice = intent.getBooleanExtra("is_share_alarm_voice", false);
        mCanAddNum = intent.getIntExtra("alarm_voice_can_add_num", 0);
        mChannelId = intent.getIntExtra("channel_id", 0);
        mDeviceId = intent.getStringExtra("device_id");
        if (mIsFromAlarmVoice) {
            mExistedAlarmVoiceBeans =
                    intent.getParcelableArrayListExtra("data");
        }
    }

    private void initBtn() {
        mEmptyView = findViewById(R.id.cloud_voice_empty_view);
        mRlAddVoice = findViewById(R.id.rl_add_voice);
        mBtnAddVoice = findViewById(R.id.btn_add_voice);
        if (mIsFromAlarmVoice) {
            // Fills the label with the selected count and the limit, for example 0 and 3 on entry;
            // Locale.ROOT keeps the digits in ASCII form.
            mBtnAddVoice.setText(String.format(Locale.ROOT, getString(R.string.alarm_voice_sure),
                    mSelectedList.size(), mCanAddNum));
        }
        mBtnAddVoice.setOnClickListener(this);
    }

    private void initBubble() {
        BubbleLinearLayout popupView = (BubbleLinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.bubble_cloud_voice, null);
        // All three bubble actions route through onClick; the window closes on an outside touch
        // and takes no focus.
        popupView.setMinimumHeight(ScreenUtils.dip2px(50));

        // 获取单个控件
        popupView.findViewById(R.id.tv_send_voice).setOnClickListener(this);
        popupView.findViewById(R.id.tv_rename).setOnClickListener(this);
        popupView.findViewById(R.id.tv_delete).setOnClickListener(this);
        mBubblePopupWindow = new BubblePopupWindow(popupView, popupView);
        mBubblePopupWindow.setCancelOnTouchOutside(true);
        mBubblePopupWindow.setClippingEnabled(false);
        mBubblePopupWindow.setFocusable(false);
    }

    private void initMVVM() {
        CloudVoiceViewModelFactory factory = new CloudVoiceViewModelFactory();
        mViewModel = new ViewModelProvider(this, factory).get(CloudVoiceViewModel.class);
        mViewModel.cloudVoices().observe(this, new Observer<ResponseData<CloudVoiceListBean>>() {
            @Override
            public void onChanged(ResponseData<CloudVoiceListBean> data) {
                // 1000 is the success code; on success with null data nothing changes.
                if (data.getCode() == 1000) {
                    CloudVoiceListBean cloudVoiceListBean = data.getData();
                    if (cloudVoiceListBean != null) {
                        // The empty view shows for a null or an empty list.
                        mEmptyView.setVisibility(cloudVoiceListBean.getVoices() == null
                                || cloudVoiceListBean.getVoices().isEmpty() ? View.VISIBLE
                                        : View.GONE);
                        // An answer with no voice list has no voices.
                        mVoices = cloudVoiceListBean.getVoices() != null
                                ? cloudVoiceListBean.getVoices() : new ArrayList<>();
                        if (mVoices != null) {
                            if (mIsFromAlarmVoice) {
                                // Marks rows the device already has before the saved checks from
                                // mSelectedList are laid over the new items by file name.
                                setDefaultChecked();
                                // A reload brings fresh items; the voices picked so far stay picked.
                                for (CloudVoiceFile voice : mVoices) {
                                    voice.setChecked(mSelectedList.contains(voice.getFileName()));
                                }
                            }
                            mAdapter.setList(mVoices);
                            // The poll timer starts only after a successful load, only once per
                            // resume, and never in pick mode.
                            if (!mScheduled && !mIsFromAlarmVoice) {
                                beginTask();
                            }
                            if (mIsFromAlarmVoice) {
                                mRlAddVoice.setVisibility(View.VISIBLE);
                            } else {
                                // In manage mode the add button hides at 100 voices or more, for
                                // example 100 gives GONE and 99 gives VISIBLE, or when the stored
                                // user_type is 1 and user_role is 2.
                                if ((mVoices.size() >= 100) || (
                                        LocalStore.INSTANCE.getInt(
                                                "user_type") == 1 &&
                                                LocalStore.INSTANCE.getInt(
                                                        "user_role") == 2)) {
                                    mRlAddVoice.setVisibility(View.GONE);
                                } else {
                                    mRlAddVoice.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    // A null error code shows nothing; "IVM.20000030" gets the permission toast;
                    // any other code is shown only when ErrorUtil accepts the numeric code.
                    if (data.getErrorCode() != null) {
                        if (data.getErrorCode().equals("IVM.20000030")) {
                            ToastUtils.show(mActivity, R.string.user_no_such_power);
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(
                                    data.getErrorCode()));
                        }
                    }
                }
            }
        });
        mViewModel.batchGetRecordResponse().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                // Clears the poll flag whatever the result, then reloads the list so that new
                // delivery states reach the rows through the list observer.
                mRefreshing.set(false);
                mViewModel.getCloudVoices();
            }
        });

        mViewModel.renameResponse().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                // A failed rename shows "IVM.10020052" as a missing-voice toast and any other code
                // as its mapped message; the list is reloaded even after success, so the new name
                // appears.
                if (responseData.getCode() != 1000) {
                    if ("IVM.10020052".equals(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, getString(R.string.voice_not_exist_tip));
                    } else {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(
                                responseData.getErrorCode()));
                    }
                }
                mViewModel.getCloudVoices();
            }
        });
        mViewModel.deleteResponse().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                // Same handling as rename: a failure is toasted, then the list is reloaded in
                // every case.
                if (responseData.getCode() != 1000) {
                    if ("IVM.10020052".equals(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, getString(R.string.voice_not_exist_tip));
                    } else {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(
                                responseData.getErrorCode()));
                    }
                }
                mViewModel.getCloudVoices();
            }
        });
        // Attached in onResume and removed in onPause, so a file that arrives while paused is not
        // played.
        mPlayObserver = new Observer<String>() {
            @Override
            public void onChanged(String path) {
                // An empty path is ignored; otherwise any current playback is stopped before the
                // new file starts.
                if (!TextUtils.isEmpty(path)) {
                    mMediaPlayerUtil.stop();
                    mMediaPlayerUtil.start(path);
                }
            }
        };
    }

    private void initObserver() {
        // Fires when the share started from the add button completes: it hides the loading shown
        // there and closes the screen.
        mObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                dismissLoading();
                finish();
            }
        };
        LiveEventBus.get("alarm_voice_add_from_cloud_finish", Object.class)
                .observe(this, mObserver);
    }

    private void initTopBar() {
        TopBarLayout topBarLayout = (TopBarLayout) findViewById(R.id.topbar);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_voice, this);
    }

    private void initVoiceList() {
        mRv = findViewById(R.id.rv_cloud_voice_list);
        // Playback is indirect: play only asks the view model for the file, and sound starts when
        // receivedFile delivers its path to mPlayObserver.
        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CloudVoiceAdapter(mIsFromAlarmVoice);
        mAdapter.setDelegate(new CloudVoiceAdapter.CloudVoiceCallBack() {
            @Override
            public void play(CloudVoiceFile item) {
                mViewModel.getCloudVoiceFile(item.getFileName());
            }

            @Override
            public void pause(CloudVoiceFile item) {
                mMediaPlayerUtil.stop();
            }

            @Override
            public void transferResult(CloudVoiceFile item) {
                Intent intent = new Intent(mActivity, VoiceTransferListActivity.class);
                intent.putExtra("data", item);
                // The result comes back through onActivityResult under sTransferList.
                startActivityForResult(intent, sTransferList);
            }
        });
        if (mIsFromAlarmVoice) {
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter,
                        @NonNull @NotNull View view, int position) {
                    // Default-checked rows cannot be toggled. A checked row is unchecked, and an
                    // unchecked row is checked only while the count is below the limit. For
                    // example, with a limit of 3 and 3 picked, a fourth tap returns before the row
                    // or label changes.
                    CloudVoiceFile item = mVoices.get(position);
                    // 设置选中状态
                    if (item.isDefaultChecked()) {
                        // 图片一直为选中状态，不用改变
                        return;
                    } else if (item.isChecked()) {
                        item.setChecked(false);
                        mSelectedList.remove(item.getFileName());
                    } else {
                        if (mSelectedList.size() >= mCanAddNum) {
                            // 不能点击
                            return;
                        }
                        item.setChecked(true);
                        mSelectedList.add(item.getFileName());
                    }
                    mAdapter.notifyItemChanged(position);

                    mBtnAddVoice.setText(String.format(Locale.ROOT,
                            getString(R.string.alarm_voice_sure), mSelectedList.size(), mCanAddNum));
                }
            });
        }
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,
                    int position) {
                // Pick mode consumes the long press without showing the bubble.
                if (mIsFromAlarmVoice) {
                    return true;
                }
                mCurrentLongClickedItem = mAdapter.getItem(position);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
                View anchor = layoutManager.findViewByPosition(position);
                int[] locationOnScreen = new int[2];
                anchor.getLocationOnScreen(locationOnScreen);

                int[] listLocationOnScreen = new int[2];
                mRv.getLocationOnScreen(listLocationOnScreen);

                // Distance from the row's top to the list's bottom, in screen pixels. For example,
                // a list at y=200 with height 1000 and a row at y=900 gives 300, which is compared
                // with 110dp to pick the Up or Down arrow.
                int height = listLocationOnScreen[1] + mRv.getHeight() - locationOnScreen[1];
                boolean showAbove = height >= ScreenUtils.dip2px(110);
                mBubblePopupWindow.showArrowTo(view,
                        showAbove ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);

                return true;
            }
        });

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When a scroll stops, the rows now in view are polled at once, without waiting
                // for the next timer tick.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    List<CloudVoiceFile> list = mAdapter.getData();
                    if (list.isEmpty()) {
                        return;
                    }
                    refreshDeliveringCount();
                }
            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.tv_send_voice:
                sendVoice();
                break;
            case R.id.tv_rename:
                renameVoice();
                break;
            case R.id.tv_delete:
                deleteVoice();
                break;
            case R.id.btn_add_voice:
                // In pick mode an empty selection only shows a toast; otherwise loading shows
                // until the finish event handled in initObserver.
                if (mIsFromAlarmVoice) {
                    if (mSelectedList == null || mSelectedList.size() == 0) {
                        Timber.e("selectedList is empty");
                        ToastUtils.show(mActivity, R.string.select_voice_first);
                        return;
                    }
                    loading(false, false, 60000L);
                    AlarmVoiceShareService.startAddAlarmVoice(this, mDeviceId, mChannelId,
                            mSelectedList);
                } else {
                    // In manage mode the same button opens the add screen.
                    addVoice();
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private void deleteVoice() {
        // Each bubble action closes the bubble before it acts.
        mBubblePopupWindow.dismiss();
        showDeleteDialog();
    }

    private void renameVoice() {
        mBubblePopupWindow.dismiss();
        showRenameDialog();
    }

    private void sendVoice() {
        mBubblePopupWindow.dismiss();
        // Null here means no row is targeted, for example after a cancelled rename.
        if (mCurrentLongClickedItem != null) {
            Intent intent = new Intent(mActivity, SendVoiceActivity.class);
            intent.putExtra("data", mCurrentLongClickedItem);
            startActivity(intent);
        }
    }

    private void showDeleteDialog() {
        // Built once and reused. The positive click reads mCurrentLongClickedItem at click time,
        // so it deletes the row long-pressed most recently. Title gravity, texts and colour are
        // applied after show on every call.
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog(this).setTitle(getString(R.string.delete_cloud_voice_tip))
                    .setOnClickBottomListener(new DeleteDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            mDeleteDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            // Sends a one-element array with the file id; the answer arrives
                            // through deleteResponse, which reloads the list.
                            mViewModel.deleteCloudVoice(
                                    new String[]{mCurrentLongClickedItem.getFileId()});
                            mDeleteDialog.dismiss();
                        }
                    });
        }
        mDeleteDialog.show();
        mDeleteDialog.setTitleGravity(Gravity.CENTER);
        mDeleteDialog.setNegativeText(R.string.think_again);
        mDeleteDialog.setPositiveTextColor(R.color.red);
    }

    private void showRenameDialog() {
        if (mRenameDialog == null) {
            // Built once and reused. Names are edited without the ".wav" suffix, and the suffix is
            // added back both when saving and when checking for clashes.
            mRenameDialog = new RenameDialog(this).setRenameDialogDelegate(
                    new RenameDialog.renameDialogDelegate() {
                        @Override
                        public void onNegativeClick() {
                            mRenameDialog.dismiss();
                            mCurrentLongClickedItem = null;
                        }

                        @Override
                        public void onPositiveClick() {
                            mViewModel.renameCloudVoice(
                                    mRenameDialog.getInputText().concat(".wav"),
                                    mCurrentLongClickedItem.getFileId());
                            mRenameDialog.dismiss();
                        }

                        @Override
                        public boolean onTextInput(String newName) {
                            // Returns true when the typed name plus ".wav" equals the name of a
                            // row already loaded, for example "bell" when "bell.wav" is listed.
                            String newFileName = newName.concat(".wav");
                            for (CloudVoiceFile voice : mAdapter.getData()) {
                                if (voice.getFileName().equals(newFileName)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
        }
        // Strips only the last ".wav", so "bell.wav" becomes "bell" and "a.wav.wav" becomes
        // "a.wav"; names without the suffix are shown whole.
        String originText = mCurrentLongClickedItem.getFileName();
        if (!TextUtils.isEmpty(originText) && originText.endsWith(".wav")) {
            originText = originText.substring(0, originText.lastIndexOf(".wav"));
        }
        mRenameDialog.show();
        mRenameDialog.setWarningImg(R.drawable.ico_56px_failed);
        mRenameDialog.setWarningText(R.string.name_exist_tip);
        mRenameDialog.setInputText(originText);
    }

    @Override
    public void onDestroy() {
        // Detaches the share-finished observer and deletes everything under CLOUD_VOICE_PATH when
        // the screen is destroyed.
        LiveEventBus.get("alarm_voice_add_from_cloud_finish")
                .removeObserver(mObserver);
        FileUtil.deleteDirOrFile(AppConsts.CLOUD_VOICE_PATH);
        super.onDestroy();
    }

    public void beginTask() {
        // Timer and task are created lazily and reused until onPause cancels and nulls them; a
        // cancelled java.util.Timer or TimerTask cannot be scheduled again, so new instances are
        // required.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; a tick is skipped while the previous poll is still
                    // pending.
                    if (!mRefreshing.get()) {
                        mRefreshing.set(true);
                        // The rows are read on the main thread, where setList replaces them.
                        runOnUiThread(() -> refreshDeliveringCount());
                    }
                }
            };
        }
        // The first run comes after 1 s and then one every 5 s, until onPause cancels the timer.
        if (!mScheduled) {
            mScheduled = true;
            // 5秒请求一次deliver接口，查看传播状态
            mTimer.schedule(mTask, 1000, 5000);
        }
    }

    private void refreshDeliveringCount() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
        if (layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Adds 1 because subList's end is exclusive; for example, rows 2 to 6 visible gives
            // subList(2, 7).
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1;
            // The first position is -1 when no row is laid out, and the end can exceed the data
            // size right after a list replacement; both cases skip the poll.
            if (firstVisibleItemPosition >= 0 &&
                    lastVisibleItemPosition <= mAdapter.getData().size()) {
                List<CloudVoiceFile> list = mAdapter.getData()
                        .subList(firstVisibleItemPosition, lastVisibleItemPosition);
                List<CloudVoiceFile> deliveringList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Only rows that have a batch id and are not yet updated are polled; the
                    // request is still sent when none qualify.
                    if (!list.get(i).isUpdated() &&
                            !TextUtils.isEmpty(list.get(i).getBatchId())) {
                        deliveringList.add(list.get(i));
                    }
                }
                mViewModel.batchGetDeliverRecord(deliveringList);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops sound, detaches the play observer and drops the timer. The flags are reset so that
        // the next resume's list load calls beginTask again.
        mMediaPlayerUtil.stop();
        mAdapter.setPosition(-1);
        mViewModel.receivedFile().removeObserver(mPlayObserver);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mRefreshing.set(false);
        mScheduled = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The received file is cleared before the observer is attached, so a path left from before
        // the pause is not delivered again and played.
        mViewModel.getCloudVoices();
        mViewModel.cleanReceivedFile();
        mViewModel.receivedFile().observe(this, mPlayObserver);
    }

    private void setDefaultChecked() {
        // With no existing voices the default-checked flags are left untouched. Otherwise each row
        // is reset and then marked if its file name matches any existing voice.
        if (mExistedAlarmVoiceBeans != null && !mExistedAlarmVoiceBeans.isEmpty()) {
            for (int i = 0; i < mVoices.size(); i++) {
                mVoices.get(i).setDefaultChecked(false);
                for (int j = 0; j < mExistedAlarmVoiceBeans.size(); j++) {
                    if (mVoices.get(i)
                            .getFileName()
                            .equals(mExistedAlarmVoiceBeans.get(j).getFileName())) {
                        mVoices.get(i).setDefaultChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the transfer list clears the view model's file map.
        if (requestCode == sTransferList && resultCode == RESULT_OK) {
            mViewModel.clearFileMap();
        }
    }
}
