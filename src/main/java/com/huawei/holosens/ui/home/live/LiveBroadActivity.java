/*
 * LiveData observers on the PlayViewModel rebuild the pager's fragments, set the toolbar's
 * selected states and show loading text, toasts and the day's recordings. Clicks, PTZ touches,
 * gestures and bus events are turned into view-model calls. Native player events arrive on the
 * player's thread, are posted to the handler and then routed by event type to the current page or
 * to the view model. The mShowPlayback flag gates all playback-date and record handling. onCreate
 * attaches the observers before it parses the intent, so the first values the view model posts
 * find the views ready, and onDestroy removes the listener registered in onCreate.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.LiveBroadRepository;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayDataList;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.PlayGestureDispatcher;
import com.huawei.holosens.ui.widget.OptToolBarLiveView;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Live view and playback of one channel, or of four at once in multi-screen mode. Each page of
 * the pager is a PlayPageFragment over one PlayData of the PlayViewModel; player events of the
 * native player arrive under the receiver name "LiveBroadActivity" and are handed to the current
 * page and to the view model.
 */
public class LiveBroadActivity extends BaseActivity implements OnSdkPlayEventListener {
    /**
     * Key for the native player listener; onCreate registers under it and the onDestroy body
     * removes the same key, so the two uses must stay equal.
     */
    private static final String RECEIVER = "LiveBroadActivity";
    /**
     * onActivityResult acts on REQUEST_TOOLBAR_ORDER and REQUEST_PICK_CHANNEL; REQUEST_DETAIL is
     * passed to the detail page and has no branch there.
     */
    private static final int REQUEST_TOOLBAR_ORDER = 1;
    private static final int REQUEST_PICK_CHANNEL = 2;
    private static final int REQUEST_DETAIL = 3;
    /**
     * Magnitude of every PTZ move; the sign of an axis picks its direction and 0 leaves that axis
     * still.
     */
    private static final int PTZ_SPEED = 50;

    /**
     * Built once in the static block and handed to TrackPageAspect by each onDestroy call.
     */
    private static JoinPoint.StaticPart sOnDestroyPart;

    static {
        Factory factory = new Factory("LiveBroadActivity.java", LiveBroadActivity.class);
        sOnDestroyPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy",
                "com.huawei.holosens.ui.home.live.LiveBroadActivity", "", "", "", "void"), 0);
    }

    /**
     * Title with the current channel's name; the channel drop-down also anchors to it.
     */
    public TextView mTvCurView;
    private TextView mTvPlayIndex;
    private TextView mTvLoading;
    private TextView mTvRecordInfo;
    private RelativeLayout mRlRoot;
    private View mPtzPanel;
    private OptToolBarLiveView mToolbar;
    private ViewPager mViewPager;
    private PlayPagerAdapter mPagerAdapter;
    /**
     * The same list object is held by the pager adapter; showPages refills it in place, so
     * currentPage can index it by the pager's current item.
     */
    private final List<PlayPageFragment> mFragments = new ArrayList<>();
    private PlayViewModel mViewModel;
    private PlayController mPlayController;
    /**
     * The report opened by a bean that carries a request id, kept until later stage beans complete
     * it; null while no start is being measured.
     */
    private PlayDelayReportBean mDelayReport;
    /**
     * True while recordings are shown. It gates the playback-date observer and showRecords, and it
     * decides what the playback button does.
     */
    private boolean mShowPlayback;

    /**
     * @param deviceChannelId "device/channel" id of the channel to open
     * @param closePrevious   reuse this screen if it is open, finishing the screens above it
     * @param alarmDetail     opens the alarm's recording instead of live view; may be null
     */
    public static void startAction(Context context, String deviceChannelId, boolean closePrevious,
                                   AlarmDetail alarmDetail) {
        Intent intent = new Intent(context, LiveBroadActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        intent.putExtra("alarm_playback_detail", alarmDetail);
        // With CLEAR_TOP and SINGLE_TOP, an open instance is reused and receives the intent in
        // onNewIntent instead of being created again.
        if (closePrevious) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Starting an activity from a non-Activity context, such as the application, requires
        // NEW_TASK or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broad);
        // Views come first because the observers attached below write into them as soon as
        // LiveData holds a value.
        initViews();
        mPlayController = new PlayController(this);
        // ViewModelProvider keeps one PlayViewModel per activity across configuration changes; the
        // factory only builds it the first time.
        mViewModel = new ViewModelProvider(this, new PlayViewModelFactory()).get(PlayViewModel.class);
        mViewModel.initLiveStatus();
        observeViewModel();
        observeBus();
        // Removed again in onDestroy_aroundBody6 under the same key.
        App.getInstance().addOnSdkPlayEventListener(RECEIVER, this);
        // The picks of an earlier live view go: this one's picker starts from its own channel.
        PickCache.INS.clear();
        // Parsing runs after the observers are attached, so whatever it posts is shown at once.
        mViewModel.parse(getIntent());
        mViewModel.initCurPlayBackDate();
        // An alarm entry opens straight into the alarm's recording.
        if (getIntent().getParcelableExtra("alarm_playback_detail") != null) {
            showPlayback();
        }
    }

    /**
     * startAction with closePrevious hands another channel, or an alarm's recording, to this screen
     * when it is open; it is shown as onCreate shows its own, from live view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step, since onCreate's alarm check and later reads use the current
        // intent.
        setIntent(intent);
        // Resets to live view before parsing; the date posted by initCurPlayBackDate is then
        // ignored by the observer until showPlayback sets the flag again.
        mShowPlayback = false;
        mTvRecordInfo.setVisibility(View.GONE);
        PickCache.INS.clear();
        mViewModel.parse(intent);
        mViewModel.initCurPlayBackDate();
        if (intent.getParcelableExtra("alarm_playback_detail") != null) {
            showPlayback();
        }
    }

    private void initViews() {
        mRlRoot = findViewById(R.id.rl_root);
        mTvCurView = findViewById(R.id.tv_cur_view);
        mTvPlayIndex = findViewById(R.id.tv_play_index);
        mTvLoading = findViewById(R.id.tv_global_loading);
        mTvRecordInfo = findViewById(R.id.tv_record_info);
        mPtzPanel = findViewById(R.id.ll_ptz_panel);
        mToolbar = findViewById(R.id.opt_toolbar_live);
        mToolbar.init();
        mViewPager = findViewById(R.id.vp_play);
        mPagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // Also fires when showPages calls setCurrentItem with a different item, so the view model
        // learns of both swipes and programmatic jumps.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mViewModel.changePage(position);
            }
        });
        int[] clickIds = {R.id.iv_back, R.id.tv_cur_view, R.id.tv_detail, R.id.tv_multi_screen, R.id.tv_audio,
            R.id.tv_definition, R.id.tv_pause, R.id.tv_playback, R.id.tv_record_source, R.id.tv_calendar, R.id.tv_speed,
            R.id.tv_back_ten_seconds,
            R.id.tv_add_channel, R.id.rl_portrait_shot, R.id.rl_portrait_record, R.id.rl_portrait_speak,
            R.id.rl_portrait_cloud, R.id.rl_portrait_download, R.id.rl_portrait_tlvoverlay,
            R.id.rl_portrait_privacy_masking, R.id.rl_portrait_custom_order};
        // Every id here goes to onClick; any id without a branch there falls through to
        // super.onClick.
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        int[] ptzIds = {R.id.tv_ptz_up, R.id.tv_ptz_down, R.id.tv_ptz_left, R.id.tv_ptz_right,
            R.id.tv_ptz_zoom_in, R.id.tv_ptz_zoom_out};
        // PTZ buttons use touch instead of click so the camera keeps moving while the button is
        // held.
        for (int id : ptzIds) {
            findViewById(id).setOnTouchListener(this::onPtzTouch);
        }
    }

    private void observeViewModel() {
        mViewModel.mPlayDataList.observe(this, this::showPages);
        mViewModel.getCurrentPlayData().observe(this, this::showCurrentPlayData);
        mViewModel.mPlayIndexHint.observe(this, hint -> mTvPlayIndex.setText(hint));
        mViewModel.getToastText().observe(this, text -> {
            // Empty text is skipped, so clearing the toast value shows nothing.
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(this, text);
            }
        });
        // Both sources drive the same label: the later value wins, and an empty one hides it.
        mViewModel.getLoadingText().observe(this, this::showGlobalLoading);
        mViewModel.mShowGlobalLoading.observe(this, this::showGlobalLoading);
        mViewModel.mCurPlayBackDate.observe(this, date -> {
            // In live view a new date is ignored; in playback it is applied and the day's
            // recordings are requested.
            if (mShowPlayback && date != null) {
                mViewModel.onPlaybackDateChange(date);
                mViewModel.getRecordsIfNeeded();
            }
        });
        mViewModel.mCurRecordData.observe(this, this::showRecords);
        mViewModel.mIsCloudRequest.observe(this, cloud -> ((TextView) findViewById(R.id.tv_record_source))
            .setText(cloud == null || cloud ? R.string.live_source_cloud : R.string.live_source_device));
        mViewModel.getSwitchMaskResult().observe(this, result -> {
            PlayPageFragment page = currentPage();
            if (page != null && result != null) {
                page.updateMaskUI(result);
            }
        });
    }

    private void observeBus() {
        LiveEventBus.get("play_gesture_event", PlayGestureEvent.class).observe(this, this::onGesture);
        LiveEventBus.get("play_delay_report", PlayDelayReportBean.class).observe(this, this::onDelayReport);
        LiveEventBus.get("privacy_masking", MaskResultBean.class).observe(this,
            result -> mViewModel.switchPrivacyMasking(result.getPageNo()));
        LiveEventBus.get("edit_channel_dialog", String.class).observe(this,
            id -> PickChannelActivity.startAction(this, id, REQUEST_PICK_CHANNEL, true));
    }

    private void showPages(PlayDataList playDataList) {
        if (playDataList == null) {
            return;
        }
        // Fragments are rebuilt for each new list, one per PlayData in order, so a page's position
        // in the list is its pager index.
        mFragments.clear();
        for (PlayData playData : playDataList.getPlayDataList()) {
            mFragments.add(PlayPageFragment.newInstance(playData));
        }
        mPagerAdapter.setFragments(mFragments);
        mPagerAdapter.notifyDataSetChanged();
        PlayData active = playDataList.getActivePlayData();
        if (active != null) {
            // Jumps without animation, treating the active PlayData's page number as the pager
            // index.
            mViewPager.setCurrentItem(active.getPageNo(), false);
        }
    }

    private void showCurrentPlayData(PlayData playData) {
        PlayItem item = playData == null ? null : playData.getCurrentPlayItem();
        // With no current item nothing is updated, so the last shown state stays.
        if (item == null) {
            return;
        }
        mTvCurView.setText(item.getChannel().getChannelName());
        findViewById(R.id.rl_portrait_record).setSelected(item.isRecording());
        findViewById(R.id.rl_portrait_speak).setSelected(item.isCalling());
        // The cloud button's selection follows the PTZ state, and the PTZ panel is shown with it.
        findViewById(R.id.rl_portrait_cloud).setSelected(item.isPtzOpening());
        findViewById(R.id.tv_audio).setSelected(item.isListening());
        findViewById(R.id.tv_pause).setSelected(item.isPause());
        findViewById(R.id.tv_multi_screen).setSelected(playData.isMultiScreenMode());
        mPtzPanel.setVisibility(item.isPtzOpening() ? View.VISIBLE : View.GONE);
        PlayPageFragment page = currentPage();
        // Right after showPages a new fragment may not have its view yet, so the holder is updated
        // only once the view exists.
        if (page != null && page.getView() != null) {
            page.updateViewHolder();
        }
    }

    private void showGlobalLoading(String text) {
        mTvLoading.setText(text);
        mTvLoading.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Lists the day's recordings and starts playing the first one.
     */
    private void showRecords(RecordData recordData) {
        // Records that arrive in live view are ignored.
        if (!mShowPlayback || recordData == null) {
            return;
        }
        List<Record> records = recordData.getCleanRecords();
        // An empty day shows the no-record text and starts nothing.
        if (records == null || records.isEmpty()) {
            mTvRecordInfo.setText(R.string.no_play_back_record);
            return;
        }
        // For example, with three records the label shows the day and 3, and playback starts at
        // the first record's start time.
        mTvRecordInfo.setText(getString(R.string.live_record_count, recordData.getDate().getCurrentDay(), records.size()));
        mViewModel.switchPlayBack(records.get(0).getStartTimeHMS(), true);
    }

    private void showPlayback() {
        mShowPlayback = true;
        mTvRecordInfo.setVisibility(View.VISIBLE);
        // Re-applies the current date because the date observer did nothing while mShowPlayback
        // was false.
        mViewModel.onPlaybackDateChange(mViewModel.mCurPlayBackDate.getValue());
        // A personal camera's own recordings are only marked there as to be loaded; they load here.
        mViewModel.getRecordsIfNeeded();
    }

    private PlayPageFragment currentPage() {
        int index = mViewPager.getCurrentItem();
        // Returns null while the pager's item is outside the rebuilt list, for example before any
        // fragment exists.
        return index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    public boolean isPortrait() {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cur_view) {
            showChannelDropDown();
        } else if (id == R.id.tv_detail) {
            mViewModel.gotoDeviceOrChannelDetail(this, REQUEST_DETAIL);
        } else if (id == R.id.tv_multi_screen) {
            mViewModel.switchMultiScreenMode();
        } else if (id == R.id.tv_audio) {
            mViewModel.switchAudio();
        } else if (id == R.id.tv_definition) {
            mViewModel.switchStream(true);
        } else if (id == R.id.tv_pause) {
            mViewModel.pauseOrResumeVideo();
        } else if (id == R.id.tv_playback) {
            // The button toggles: leaving playback hides the record info and returns to live view.
            if (mShowPlayback) {
                mShowPlayback = false;
                mTvRecordInfo.setVisibility(View.GONE);
                mViewModel.switchToLiveBroad();
            } else {
                showPlayback();
            }
        } else if (id == R.id.tv_record_source) {
            // Switches between the cloud's recordings and the device's own (SD card) recordings.
            mViewModel.mIsCloudRequest.setValue(!mViewModel.isCloudRequest());
            mViewModel.clearPreCalendar();
            if (mShowPlayback) {
                // A switch by hand loads the other source's recordings at once, as a date picked by hand does.
                mViewModel.onPlaybackDateChange(new PlayBackDate(mViewModel.mCurPlayBackDate.getValue().getCalendarDay(), true));
            }
        } else if (id == R.id.tv_back_ten_seconds) {
            mViewModel.skipBackTenSeconds();
        } else if (id == R.id.tv_calendar) {
            mViewModel.showCalendarPickDialog(getSupportFragmentManager());
        } else if (id == R.id.tv_speed) {
            mViewModel.showSpeedDialog(getSupportFragmentManager());
        } else if (id == R.id.tv_add_channel) {
            PickChannelActivity.startAction(this, mViewModel.getBaseDeviceChannelId(), REQUEST_PICK_CHANNEL, false);
        } else if (id == R.id.rl_portrait_shot) {
            // capture returns the saved image's path; an empty path opens no popup.
            String path = mViewModel.capture();
            if (!TextUtils.isEmpty(path)) {
                mPlayController.popupShot(mRlRoot, path);
            }
        } else if (id == R.id.rl_portrait_record) {
            mViewModel.switchRecord(false, true);
        } else if (id == R.id.rl_portrait_speak) {
            mViewModel.switchCall();
        } else if (id == R.id.rl_portrait_cloud) {
            mViewModel.switchPtz();
        } else if (id == R.id.rl_portrait_download) {
            mViewModel.gotoDownloadPage(this);
        } else if (id == R.id.rl_portrait_tlvoverlay) {
            // switchTlvOverlay returns the overlay state now in force.
            v.setSelected(mViewModel.switchTlvOverlay(!v.isSelected()));
        } else if (id == R.id.rl_portrait_privacy_masking) {
            mViewModel.switchCurrentPrivacyMask();
        } else if (id == R.id.rl_portrait_custom_order) {
            LiveToolbarOrderActivity.start(this);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Holding a direction moves the camera; releasing it stops.
     */
    private boolean onPtzTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            // For example, pressing zoom in sends (0, 0, 50), and pressing left sends (0, -50, 0).
            int vertical = id == R.id.tv_ptz_up ? PTZ_SPEED : id == R.id.tv_ptz_down ? -PTZ_SPEED : 0;
            int horizontal = id == R.id.tv_ptz_right ? PTZ_SPEED : id == R.id.tv_ptz_left ? -PTZ_SPEED : 0;
            int zoom = id == R.id.tv_ptz_zoom_in ? PTZ_SPEED : id == R.id.tv_ptz_zoom_out ? -PTZ_SPEED : 0;
            mViewModel.ptzMoveStart(vertical, horizontal, zoom);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // CANCEL also stops, so a touch taken over by a parent view does not leave the camera
            // moving.
            mViewModel.ptzMoveStop();
        }
        // Consuming the DOWN event is what keeps the UP and CANCEL events coming to this view.
        return true;
    }

    /**
     * Lists the pages' channels under the title; picking one turns to its page.
     */
    private void showChannelDropDown() {
        PlayDataList playDataList = mViewModel.mPlayDataList.getValue();
        // With fewer than two pages there is nothing to switch to, so no list opens.
        if (playDataList == null || playDataList.getSize() < 2) {
            return;
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.white);
        // A focusable popup takes focus, so Back or an outside touch closes it.
        PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (PlayData playData : playDataList.getPlayDataList()) {
            PlayItem item = playData.getCurrentPlayItem();
            // A page without a current item gets no row.
            if (item == null) {
                continue;
            }
            TextView row = new TextView(this);
            row.setPadding(32, 24, 32, 24);
            row.setText(item.getChannel().getChannelName());
            row.setOnClickListener(v -> {
                popupWindow.dismiss();
                // Turning the pager also reaches changePage through the page listener.
                mViewPager.setCurrentItem(playData.getPageNo());
            });
            list.addView(row);
        }
        popupWindow.setOnDismissListener(new DropDownDismissListener(this));
        Drawable up = getDrawable(R.mipmap.ic_video_drop_down);
        // setCompoundDrawables draws nothing without bounds, so the icon's own size is set first.
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        mTvCurView.setCompoundDrawables(null, null, null, up);
        // The icon stays below the title while the list is open; DropDownDismissListener receives
        // this activity for when the list closes.
        popupWindow.showAsDropDown(mTvCurView);
    }

    private void onGesture(PlayGestureEvent event) {
        PlayData playData = mViewModel.getCurrentPlayData().getValue();
        if (event == null || playData == null) {
            return;
        }
        switch (event.getGesture()) {
            case PlayGestureDispatcher.GESTURE_TAP:
                // A tap picks the tapped item within the current page's list; an item not found
                // there is ignored.
                int index = playData.getPlayItemList().indexOf(event.getPlayItem());
                if (index >= 0) {
                    mViewModel.changeChannel(index);
                }
                break;
            case 2:
                // Does the same as the multi-screen button.
                mViewModel.switchMultiScreenMode();
                break;
            case PlayGestureDispatcher.GESTURE_SLIDE:
                int direction = event.getDirection();
                // For example, direction 1 sends (50, 0, 0) and direction 3 sends (0, -50, 0); any
                // other direction sends no movement, and zoom is always 0 for a slide.
                int vertical = direction == 1 ? PTZ_SPEED : direction == 2 ? -PTZ_SPEED : 0;
                int horizontal = direction == 4 ? PTZ_SPEED : direction == 3 ? -PTZ_SPEED : 0;
                mViewModel.ptzMoveStart(vertical, horizontal, 0);
                break;
            case PlayGestureDispatcher.GESTURE_SLIDE_END:
                mViewModel.ptzMoveStop();
                break;
            default:
                break;
        }
    }

    /**
     * Merges the stages of one live start and reports the delays once the first frame plays.
     */
    private void onDelayReport(PlayDelayReportBean bean) {
        if (bean == null) {
            return;
        }
        // A bean with a request id opens a new report and drops any unfinished one.
        if (bean.getRequestId() != null) {
            mDelayReport = bean;
            return;
        }
        // Stage beans that arrive when no report is open are dropped.
        if (mDelayReport == null) {
            return;
        }
        mDelayReport.merge(bean);
        if (mDelayReport.isComplete()) {
            PlayDelayReportBean report = mDelayReport;
            // Cleared before the upload, so stage beans that arrive later cannot merge into a
            // report that was already sent.
            mDelayReport = null;
            // The response is ignored; errors are only logged.
            LiveBroadRepository.INSTANCE.reportPlayDelay(report).subscribe(response -> {
            }, Timber::e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOOLBAR_ORDER) {
            // The bar is rebuilt only when reloadToolbarOrder reports a change in the stored
            // order.
            if (OptToolBarLiveView.reloadToolbarOrder()) {
                mToolbar.commit();
            }
        } else if (requestCode == REQUEST_PICK_CHANNEL && resultCode == RESULT_OK && data != null) {
            String ids = data.getStringExtra("CHECKED_CHANNEL_IDS");
            if (!TextUtils.isEmpty(ids)) {
                // For example, "a,b" becomes two ids for updatePlayList; a missing or empty extra
                // leaves the list as it is.
                mViewModel.updatePlayList(ids.split(","));
            }
        }
    }

    /**
     * Called on the player's thread; the event is handled on the main thread in onHandler.
     */
    @Override
    public void onPlayEventReceive(int eventType, int playerId, int eventState, String jsonData) {
        // eventType goes into what, playerId and eventState into arg1 and arg2, and the JSON into
        // obj; onHandler receives them in the same order.
        handler.sendMessage(handler.obtainMessage(eventType, playerId, eventState, jsonData));
    }

    @Override
    public void onHandler(int eventType, int playerId, int eventState, Object obj) {
        String json = (String) obj;
        PlayEvent event = new PlayEvent(playerId, eventType, eventState, json);
        // Every event is logged before it is dispatched, including those passed on to super.
        mViewModel.saveLog(event);
        switch (eventType) {
            case 0:
                PlayPageFragment page = currentPage();
                // Type 0 events go only to the visible page; the other pages never see them.
                if (page != null) {
                    page.handlePlayEvent(event);
                }
                break;
            case 1:
                // A non-zero state passes null instead of parsing dates from the JSON.
                mViewModel.resetRecordDates(getSupportFragmentManager(), playerId, eventState == 0 ? event.toDates() : null);
                break;
            case 2:
                // As with type 1, a non-zero state passes null instead of parsing the JSON.
                mViewModel.setLocalRecords(eventState == 0 ? Record.parse(json) : null, playerId);
                break;
            case 3:
                mViewModel.setPlayBackEvent(event);
                break;
            case 5:
                // 2: the record file was created; 4: it was closed; other states are failures.
                if (eventState == 2) {
                    mViewModel.handleRecordState(true, json);
                } else if (eventState == 4 || eventState == 8) {
                    mViewModel.handleRecordState(false, null);
                } else if (eventState != 1) {
                    mViewModel.handleRecordState(false, json);
                }
                break;
            case 6:
                // States 1 and 2 report the start result; any other state ends the call.
                if (eventState == 1) {
                    mViewModel.handleStartCallResult(true);
                } else if (eventState == 2) {
                    mViewModel.handleStartCallResult(false);
                } else {
                    mViewModel.handleStopCall();
                }
                break;
            default:
                super.onHandler(eventType, playerId, eventState, obj);
                break;
        }
    }

    /**
     * Lets the static body reach BaseActivity.onDestroy, which it cannot call through super.
     */
    public final void superOnDestroy() {
        super.onDestroy();
    }

    /**
     * Body of onDestroy, run by the page aspect through OnDestroyClosure.
     */
    public static final void onDestroy_aroundBody6(LiveBroadActivity activity, JoinPoint joinPoint) {
        // Unregisters under the same key as onCreate before the controller's popup is dismissed
        // and the base onDestroy runs.
        App.getInstance().deleteSdkPlayEventListener(RECEIVER);
        activity.mPlayController.dismiss(false);
        activity.superOnDestroy();
    }

    @Override
    public void onDestroy() {
        // Instead of running the body itself, onDestroy passes this activity and a join point to
        // TrackPageAspect in an OnDestroyClosure; the aspect's side then runs
        // onDestroy_aroundBody6.
        JoinPoint joinPoint = Factory.makeJP(sOnDestroyPart, this, this);
        // Holds the activity and the join point in the order of onDestroy_aroundBody6's
        // parameters.
        Object[] state = {this, joinPoint};
        TrackPageAspect.aspectOf().onDestroyActivityTriggered(new OnDestroyClosure(state).linkClosureAndJoinPoint(69648));
    }
}
