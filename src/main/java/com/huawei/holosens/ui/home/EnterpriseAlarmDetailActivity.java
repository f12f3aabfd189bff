/*
 * Shows the detail screen for one alarm, started either with a serialized Message or with push
 * extras (alarm id, type, title, enterprise id). A passed Message goes straight to the view model,
 * while a push first loads alarm info and builds a Message from it. messageObserver, fed by the
 * view model's message LiveData, fills the device fields and requests channel and organization
 * data, whose observers refresh the camera card. Face alarms also fetch a target picture by device
 * command. Playback locates the alarm time in record lists that arrive as SDK play events, and
 * push launches also run an app version check.
 */
package com.huawei.holosens.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.DownloadFileService;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.add.data.model.AlarmDetailAgeGroup;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.FaceDataBean;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.SingleOrganizationInfo;
import com.huawei.holosens.ui.main.DownloadHelper;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.message.devicemsg.DeviceAlarmRecordActivity;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModel;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModelFactory;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Acts as its own click listener for most buttons and as an SDK play event listener, registered in
 * onResume and removed in onDestroy under the same key. Most state lives in plain fields that the
 * observers in ObserverOwner fill in as responses arrive, so any method may run before a given
 * field is set and has to tolerate null.
 */
public class EnterpriseAlarmDetailActivity extends BaseActivity implements OnSdkPlayEventListener {
    /**
     * Handler message id for SDK play events. When it arrives, obj holds the record list text
     * that is used to locate the alarm time.
     */
    private static final int MSG_CHECK_RECORD_SEARCH_STATUS = 2;

    /**
     * Group row of the face panel; hidden for stranger alarms, which have no library match.
     */
    private RelativeLayout groupLayout;

    private RelativeLayout nameLayout;

    /**
     * Product picture of the camera card, chosen from the channel type in updateCameraInfo.
     */
    private ImageView cameraPicture;

    private TextView cameraNameView;

    private TextView alarmTimeView;

    private TextView cameraStateView;

    private TextView devicePositionView;

    /**
     * Label shown above the snapshot for face and stranger alarms.
     */
    private TextView snapShotView;

    /**
     * Stays hidden unless a mask alarm reports a mask that is not worn to standard.
     */
    private TextView maskNotStandardView;

    private TextView ageTitleView;

    /**
     * Opens the channel or device detail screen; made visible only once channel data has loaded.
     */
    private TextView cameraDetailView;

    private LinearLayout videoButton;

    private LinearLayout playBackButton;

    /**
     * Only shown for offline alarms on channels whose access protocol is "HOLO".
     */
    private RelativeLayout alarmHistoryLayout;

    private RelativeLayout alarmImageLayout;

    private RelativeLayout targetLibraryLayout;

    /**
     * Snapshot of the alarm. Its height is limited, or it is made square, in initAlarmImageSize
     * after the picture loads.
     */
    private ImageView alarmImage;

    /**
     * Picture of the library face matched by a face alarm, filled in by handleFaceImageResponse.
     */
    private ImageView targetAlarmImage;

    private LinearLayout targetAlarmInfoLayout;

    /**
     * Only shown for "lift_electric_alarm" messages.
     */
    private LinearLayout cancelAlarmButton;

    private TextView libraryView;

    private TextView nameView;

    private TextView ageView;

    private TextView genderView;

    private TextView similarityView;

    private EnterpriseAlarmDetailViewModel viewModel;

    private MessageViewModel messageViewModel;

    private AboutViewModel aboutViewModel;

    /**
     * Owns every LiveData observer; it must be built before any observe call in observeViewModels.
     */
    private ObserverOwner observerOwner;

    /**
     * Top bar title without the "detail" suffix. It comes from the intent or the message, or from
     * the alarm type name once alarm info loads.
     */
    private String title;

    private String alarmId;

    private String eventType;

    /**
     * Package-private so the listener and accessor classes can reach it. Set from the intent and
     * replaced on each message emission. The top bar button refuses to act while it is null.
     */
    Message message;

    /**
     * Cached result of the version query, so a later resume shows the update prompt without
     * querying again; its checksum is also used when the download starts.
     */
    private AppVersionBean versionBean;

    // The device information of this alarm.
    private String deviceId;

    /**
     * Set from the message, then overwritten by the channel's own id once channel data loads.
     */
    private String channelId;

    private String deviceName;

    private String channelName;

    /**
     * Alarm time text taken from the message and shown as is under the camera name.
     */
    private String timeOnly;

    /**
     * Device type from the message. It decides whether the screen treats the device as a
     * multiplexer parent, which picks the name shown and which detail screen opens.
     */
    private String deviceType;

    // channel info
    private String channelType;

    /**
     * 1 means online; any other value is shown as offline.
     */
    private int onlineState;

    private String channelModel;

    /**
     * Alarm returned by the alarm info request. It is only stored when its type is non-empty, and
     * it supplies the face data passed to the group selection screen.
     */
    private AlarmBean alarm;

    /**
     * Loaded channel. While it is null, the detail link shows a not-found toast and the online
     * state stays invisible.
     */
    private Channel channel;

    /**
     * Organization path of the device, joined with ">" by updateOrganizationText; null until the
     * path request succeeds.
     */
    private List<SingleOrganizationInfo> organizations;

    // Set shortly after the first message arrives; enables the refresh on resume.
    private boolean initComplete;

    // Many interface responses are required for this page. For failed requests, prompts are required, but
    // continuous popup prompts for multiple failures are not user-friendly and should be combined.
    private boolean infoPending;

    /**
     * True for push launches, and the default whenever no Message extra is present. Those launches
     * must load alarm info before anything else can be shown, and they also get the version check.
     */
    private boolean pushFromApp;

    /**
     * Shows update prompts and reports the chosen version id back through requestDownloadPath.
     */
    private DownloadHelper downloadHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before observers and listeners touch them, and the
        // view models must exist before initFromIntent starts any request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail_enterprise);
        downloadHelper = new DownloadHelper(this);
        // The helper hands back a version id; the download URL is then requested and handled by
        // downloadPathObserver.
        downloadHelper.setListener(path -> EnterpriseAlarmDetailActivity.this.requestDownloadPath(path));
        bindViews();
        initViewModels();
        observeViewModels();
        bindClickListeners();
        initFromIntent();
    }

    @Override
    public void onDestroy() {
        downloadHelper.release();
        // Removes the SDK play event listener that onResume registers under this same key.
        App.getInstance().deleteSdkPlayEventListener("AlarmDetailActivity");
        super.onDestroy();
    }

    private void initViewModels() {
        // Every view model comes from a ViewModelProvider scoped to this activity, so each is kept
        // across configuration changes instead of being rebuilt.
        viewModel =
                new ViewModelProvider(this, new AlarmDetailViewModelFactory()).get(EnterpriseAlarmDetailViewModel.class);
        messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
        aboutViewModel = new ViewModelProvider(this, new AboutViewModelFactory()).get(AboutViewModel.class);
    }

    private void observeViewModels() {
        observerOwner = new ObserverOwner();

        messageViewModel.getCancelAlarmResult().observe(this, observerOwner.cancelAlarmObserver);
        viewModel.getLoadingLiveData().observe(this, observerOwner.loadingObserver);
        viewModel.getAlarmDetailLiveData().observe(this, observerOwner.alarmDetailObserver);
        viewModel.getErrorMessageLiveData().observe(this, observerOwner.toastObserver);
        viewModel.getMessageLiveData().observe(this, observerOwner.messageObserver);
        viewModel.getChannelLiveData().observe(this, observerOwner.channelObserver);
        viewModel.getAlarmInfoLiveData().observe(this, observerOwner.alarmInfoObserver);
        // The organization observer is null when organizations are unsupported, so it is only
        // registered under the same check.
        if (AppUtils.isOrganizationSupported()) {
            viewModel.getOrganizationPathLiveData().observe(this, observerOwner.organizationObserver);
        }
        viewModel.getCmdResultLiveData().observe(this, observerOwner.cmdResultObserver);
        aboutViewModel.appVersionResult().observe(this, observerOwner.appVersionObserver);
        aboutViewModel.downloadPathResult().observe(this, observerOwner.downloadPathObserver);
        // Initialised here, after the version and download path observers are attached, so that
        // results reaching those LiveData are handled.
        initDownloadHelper();
    }

    private void bindViews() {
        cameraPicture = findViewById(R.id.camera_picture);
        cameraNameView = findViewById(R.id.camera_name);
        alarmTimeView = findViewById(R.id.alarm_time);
        cameraStateView = findViewById(R.id.camera_state);
        devicePositionView = findViewById(R.id.device_position);
        cameraDetailView = findViewById(R.id.camera_detail);
        videoButton = findViewById(R.id.event_track_btn_alarm_video);
        playBackButton = findViewById(R.id.event_track_btn_alarm_video_play_back);
        alarmHistoryLayout = findViewById(R.id.alarm_history);
        similarityView = findViewById(R.id.tv_target_similarity);
        alarmImageLayout = findViewById(R.id.rl_alarmImg);
        alarmImage = findViewById(R.id.alarmImg);
        snapShotView = findViewById(R.id.tv_snap_alarm_shot);
        maskNotStandardView = findViewById(R.id.tv_wear_mask_not_standard);
        targetLibraryLayout = findViewById(R.id.rl_target_library);
        targetAlarmImage = findViewById(R.id.iv_target_alarm);
        targetAlarmInfoLayout = findViewById(R.id.ll_target_alarm_info);
        libraryView = findViewById(R.id.tv_library);
        nameView = findViewById(R.id.tv_name);
        ageView = findViewById(R.id.tv_age);
        ageTitleView = findViewById(R.id.tv_age_title);
        genderView = findViewById(R.id.tv_gender);
        groupLayout = findViewById(R.id.rl_alarm_detail_group);
        nameLayout = findViewById(R.id.rl_alarm_detail_name);
        cancelAlarmButton = findViewById(R.id.event_track_btn_cancel_alarm);
    }

    private void bindClickListeners() {
        cancelAlarmButton.setOnClickListener(this);
        findViewById(R.id.event_track_fl_left).setOnClickListener(this);
        cameraDetailView.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        playBackButton.setOnClickListener(this);
        alarmHistoryLayout.setOnClickListener(this);

        // Opens group selection with the alarm's face data, or with an empty face bean when alarm
        // info has not loaded. The JPEG payload is always replaced by the image currently shown.
        findViewById(R.id.event_track_fl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message == null) {
                    ToastUtils.showRes(EnterpriseAlarmDetailActivity.this, R.string.alarm_invalid);
                    return;
                }
                AlarmBean.FaceBean face;
                if (alarm != null && alarm.getFace() != null) {
                    face = alarm.getFace();
                } else {
                    face = new AlarmBean.FaceBean();
                }
                // The drawing cache must be enabled for getDrawingCache to return a bitmap. It is
                // encoded to Base64 before the cache is turned off again.
                alarmImage.setDrawingCacheEnabled(true);
                face.setJpegBase64(BitmapUtil.bitmapToBase64(BitmapUtil.zoomImage(alarmImage.getDrawingCache())));
                alarmImage.setDrawingCacheEnabled(false);
                PeopleGroupSelectActivity.startAction(EnterpriseAlarmDetailActivity.this, true, deviceId, 1, face, deviceType);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;

            case R.id.camera_detail:
                if (channel == null) {
                    ToastUtils.showRes(mActivity, R.string.device_not_found);
                    return;
                }

                // Multiplexer parents open the channel detail screen keyed by parent device and
                // channel id; any other device opens the device detail screen built from the
                // cached channel fields.
                if (isMultiplexerDevice()) {
                    Channel intentChannel = new Channel();
                    intentChannel.setParentDeviceId(deviceId);
                    intentChannel.setChannelId(channelId);
                    intentChannel.setAccessProtocol(channel.getAccessProtocol());
                    intentChannel.setOwnType(channel.getOwnType());
                    ChannelDetailActivity.startAction(this, intentChannel);
                } else {
                    DevBean device = new DevBean(deviceId, deviceName);
                    device.setChannelId(channelId);
                    device.setDeviceType(channelType);
                    device.setDeviceModel(channelModel);
                    device.setOnlineState(onlineState);
                    // GB28181 channels are passed connect type 2 and all others 1.
                    device.setConnectType(channel.isGB28181() ? 2 : 1);
                    device.setOwnType(channel.getOwnType());
                    DeviceDetailActivity.startAction(this, device);
                }
                break;

            case R.id.event_track_btn_alarm_video:
                openLiveVideo();
                break;

            case R.id.event_track_btn_alarm_video_play_back:
                // Uses the same local lookup as live view, so unallocated channels are refused
                // here as well. The located record later reaches alarmDetailObserver.
                if (getCurrentChannel() == null) {
                    ToastUtils.showRes(this, R.string.device_not_found);
                    return;
                }
                viewModel.searchCloudRecords();
                break;

            case R.id.alarm_history:
                // Offline history for a channel is queried with the id "deviceId/channelId", for
                // example "D1/3". Other types use the bare device id.
                if (deviceId != null && eventType != null) {
                    String deviceIdForQuery = deviceId;
                    if (TextUtils.equals("channel_offline", eventType)) {
                        deviceIdForQuery += "/" + channelId;
                    }
                    DeviceAlarmRecordActivity.start(this, deviceIdForQuery, eventType);
                } else {
                    ToastUtils.showRes(mActivity, R.string.device_not_found);
                }
                break;

            case R.id.event_track_btn_cancel_alarm:
                // The toast shown on success uses the stored "cancel_alarm_time" value, default 3.
                messageViewModel.cancelAlarm(deviceId, channelId, String.valueOf(message.getAlarmId()));
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push launches re-check the app version on every resume, reusing the cached versionBean
        // when there is one.
        if (pushFromApp) {
            refreshVersionCheck();
        }
        // initComplete only turns true 500 ms after the first message, so the first resume does
        // not reload what onCreate has just requested. A showing loading dialog also skips the
        // refresh.
        if (initComplete && !isLoadingShowing()) {
            Timber.d("[Alarm Detail] Init complete and on resume");
            if (this.message != null) {
                viewModel.setMessage(this.message);
            } else if (pushFromApp) {
                loading(false, 60000L, 0L, null, () -> failAndFinish());
                setGroupEnabled(videoButton, false);
                setGroupEnabled(playBackButton, false);
                viewModel.loadAlarmInfo(AlarmTypeSource.INSTANCE.getAlarmClassification(eventType, true), alarmId);
            }
        }
        // Re-added on every resume under one key and removed only in onDestroy.
        App.getInstance().addOnSdkPlayEventListener("AlarmDetailActivity", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms the single combined failure toast, so failures seen after returning to the
        // screen are reported once more.
        infoPending = true;
    }

    @Override
    public void onPlayEventReceive(int messageId, int status, int statusCode, String obj) {
        // SDK events can arrive off the main thread, so they are forwarded through the handler;
        // onHandler then runs them on the handler's thread.
        handler.sendMessage(handler.obtainMessage(messageId, status, statusCode, obj));
    }

    @Override
    public void onHandler(int messageId, int status, int statusCode, Object obj) {
        // Without an alarm time there is nothing to locate, so only the loading dialog is closed.
        // Otherwise the record list is parsed and the view model searches it for that time.
        if (messageId == MSG_CHECK_RECORD_SEARCH_STATUS) {
            Timber.d("record list query : %s", obj);
            String time = message.getTime();
            if (TextUtils.isEmpty(time)) {
                dismissLoading();
            } else {
                ArrayList<Record> recordArrayList = Record.parse((String) obj);
                viewModel.locateAlarmInRecords(time, recordArrayList);
            }
        }
    }

    /**
     * Live view and playback are only usable once a Message exists.
     */
    private void updateButtonStates() {
        if (message != null) {
            setGroupEnabled(videoButton, true);
            setGroupEnabled(playBackButton, true);
        } else {
            setGroupEnabled(videoButton, false);
            setGroupEnabled(playBackButton, false);
        }
    }

    private void setGroupEnabled(ViewGroup group, boolean enabled) {
        // Skips the update when the group already has the requested state. Only the group's own
        // flag is checked, not its children's.
        if ((group.isEnabled() && enabled) || (!group.isEnabled() && !enabled)) {
            return;
        }

        group.setEnabled(enabled);
        // Children are switched one by one so that their own enabled styling follows the group.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Returns true when the screen was closed because alarmId or eventType is empty;
     * initFromIntent only continues on false.
     */
    private boolean checkRequiredArgs() {
        if (!TextUtils.isEmpty(alarmId) && !TextUtils.isEmpty(eventType)) {
            return false;
        }
        FileUtil.writeFlag(0);
        failAndFinish();
        return true;
    }

    private void failAndFinish() {
        // Also used as the callback handed to loading() on push launches, so whichever path fails
        // closes the screen with the same toast.
        ToastUtils.showRes(mActivity, R.string.get_alarm_info_failed);
        finish();
    }

    private void refreshVersionCheck() {
        if (!AppUtils.isLogin()) {
            return;
        }

        // Not logged in means no prompt at all. With a cached version the prompt is shown again;
        // otherwise appVersionObserver shows it once the query returns.
        if (versionBean != null) {
            downloadHelper.showUpdate(versionBean, true);
        } else {
            aboutViewModel.getAppVersion();
        }
    }

    private void requestDownloadPath(String versionId) {
        aboutViewModel.getDownloadPath(versionId, 3600);
    }

    /**
     * Returns early when eventType is null, because the face and non-face branches cannot be
     * chosen.
     */
    private void initAlarmImageSize() {
        if (this.eventType == null) {
            return;
        }

        Timber.d("[Alarm Detail] Init alarm image size");
        if (!"face_alarm".equals(this.eventType)) {
            // Other types of alarms, limit the height to less than or equal to 207dp (the width is proportional to
            // the original image)
            alarmImage.post(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = getResources().getDimensionPixelSize(R.dimen.dp_207);
                    int height = alarmImage.getHeight();
                    // If you don't meet the conditions, you don't need to modify it.
                    if (height <= maxHeight) {
                        return;
                    }

                    // Limit the height, change the width proportionally
                    ViewGroup.LayoutParams alarmImageParams = alarmImage.getLayoutParams();
                    // Keeps the aspect ratio. With a 600 px limit and a 1000×1200 image, the width
                    // becomes (int)(1000 × 600 / 1200) = 500 and the height 600.
                    alarmImageParams.width = (int) (alarmImage.getWidth() * (maxHeight * 1.0 / height));
                    alarmImageParams.height = maxHeight;
                    alarmImage.setLayoutParams(alarmImageParams);

                    // Give the parent layout the same width as the image
                    ViewGroup.LayoutParams alarmImgLayoutParams = alarmImageLayout.getLayoutParams();
                    ((LinearLayout.LayoutParams) alarmImgLayoutParams).weight = 0;
                    alarmImgLayoutParams.width = alarmImageParams.width;
                    alarmImageLayout.setLayoutParams(alarmImgLayoutParams);
                }
            });
        } else {
            // If it is a face alarm, make the alarm image square
            alarmImage.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams alarmImageParams = alarmImage.getLayoutParams();
                    // Square: the height is set to the measured width.
                    alarmImageParams.height = alarmImage.getWidth();
                    alarmImage.setLayoutParams(alarmImageParams);
                }
            });

            // Make the target image square as well.
            targetAlarmImage.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams targetImageParams = targetAlarmImage.getLayoutParams();
                    targetImageParams.height = targetAlarmImage.getWidth();
                    targetAlarmImage.setLayoutParams(targetImageParams);
                }
            });
        }
    }

    private void updateTitle() {
        //If the title is empty, then the init title
        if (TextUtils.isEmpty(title)) {
            // A title from the intent, message or alarm info wins; only an empty one falls back to
            // the name derived from eventType.
            title = this.eventType != null ? AlarmTypeSource.INSTANCE.chineseAlarmName(this.eventType) : "";
        }
        getTopBar().setTitle(title + getResources().getString(R.string.detail));
    }

    private void loadAlarmImage() {
        // Offline and disk failure alarms have no snapshot, so a fixed drawable is shown and sized
        // at once. Other types load the message image and size it in the callback.
        if (TextUtils.equals("device_offline", eventType) || TextUtils.equals("channel_offline",
                eventType)) {
            alarmImage.setImageResource(R.drawable.pic_channel_offline_large);
            initAlarmImageSize();
        } else if (TextUtils.equals("disk_failure", eventType)) {
            alarmImage.setImageResource(R.drawable.pic_message_disk_failure);
            initAlarmImageSize();
        } else {
            MessageUtil.loadAlarmImage(alarmImage, message, R.mipmap.icon_home_fave_bg_default, new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // The load can finish after the user has left, so sizing is skipped for an
                    // activity that is finishing.
                    if (!EnterpriseAlarmDetailActivity.this.mActivity.isFinishing()) {
                        initAlarmImageSize();
                    }
                }
            });
        }
    }

    private void handleAlarmType(String eventType) {
        // A Java switch on a null String throws, hence the early return. Types other than the two
        // handled keep the layout from the XML.
        if (eventType == null) {
            return;
        }

        switch (eventType) {
            case "face_alarm":
                showFaceLayout();
                break;
            case "stranger":
                showStrangerLayout();
                break;
        }
    }

    private void showStrangerLayout() {
        snapShotView.setVisibility(View.VISIBLE);
        targetAlarmInfoLayout.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
        nameLayout.setVisibility(View.GONE);
    }

    private void showFaceLayout() {
        snapShotView.setVisibility(View.VISIBLE);
        targetLibraryLayout.setVisibility(View.VISIBLE);
        targetAlarmInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the matched-person panel: similarity as a percentage (87 becomes "87%"), library,
     * name, age group label and gender. It then asks the device for the library face picture,
     * which returns through cmdResultObserver.
     */
    private void showFaceAlarm(AlarmBean alarmBean) {
        if (isFaceMissing(alarmBean)) {
            return;
        }

        similarityView.setVisibility(View.VISIBLE);
        AlarmBean.FaceBean face = alarmBean.getFace();
        similarityView.setText(face.getSimilarity() + "%");
        libraryView.setText(face.getOrganization());
        nameView.setText(face.getName());
        AlarmDetailAgeGroup ageGroup = AlarmDetailAgeGroup.fromValue(face.getAgeGroup());
        ageTitleView.setText(R.string.age_group);
        ageView.setText(ageGroup.getLabel());
        genderView.setText(face.getGenderStr());

        // Get the target picture.
        if (!TextUtils.isEmpty(face.getFace_id())) {
            viewModel.sendCommand(deviceId, channelId + "", face.getFace_id(), face.getGroupId());
        }
    }

    /**
     * Strangers have no library match, so only the estimated age group and gender are shown.
     */
    private void showFaceAttributes(AlarmBean alarmBean) {
        if (isFaceMissing(alarmBean)) {
            return;
        }

        String ageGroup = alarmBean.getFace().getAgeGroup();
        ageTitleView.setText(R.string.age_group);
        AlarmDetailAgeGroup ageGroupString = AlarmDetailAgeGroup.fromValue(ageGroup);
        ageView.setText(ageGroupString.getLabel());
        genderView.setText(alarmBean.getFace().getGenderStr());
    }

    private void showMaskStatus(AlarmBean alarmBean) {
        if (isFaceMissing(alarmBean)) {
            return;
        }

        AlarmBean.FaceBean face = alarmBean.getFace();
        if ("unstandard".equals(face.getMouthMaskStandard())) {
            maskNotStandardView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFaceMissing(AlarmBean alarmBean) {
        return alarmBean == null || alarmBean.getFace() == null;
    }

    private void updateHistoryButton(String eventType) {
        // Only offline alarms get the history entry; the row is labelled as device offline history
        // for both offline types.
        if (!TextUtils.equals("device_offline", eventType) && !TextUtils.equals(
                "channel_offline", eventType)) {
            return;
        }

        alarmHistoryLayout.setVisibility(View.VISIBLE);

        // <Device Offline> History
        ((TextView) findViewById(R.id.alarm_history_type)).setText(
                getString(R.string.alarm_history_by_type, getString(R.string.device_offline_str)));
    }

    private boolean isMultiplexerDevice() {
        return deviceType != null && DeviceType.isParentMultiplexer(deviceType);
    }

    /**
     * The picture follows channelType: no type or model gives the default IPC picture, NVR or DVR
     * the NVR picture, IPC a model-specific one and IVS its own. Any other type leaves the current
     * picture unchanged.
     */
    private void updateCameraInfo() {
        if (channelType == null || channelModel == null) {
            cameraPicture.setImageResource(R.mipmap.product_pic_ipc_default);
        } else if (DeviceType.isNvrOnly(channelType) || DeviceType.isDvr(channelType)) {
            cameraPicture.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(channelType)) {
            cameraPicture.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(channelModel));
        } else if (DeviceType.isIvs(channelType)) {
            cameraPicture.setImageResource(R.mipmap.product_pic_ivs_default);
        }

        // Multiplexer parents show the channel name and other devices the device name.
        String name = isMultiplexerDevice() ? channelName : deviceName;
        if (name != null) {
            // Show line breaks and tabs as spaces.
            name = name.replaceAll("\\n", " ").replaceAll("\\r", " ").replaceAll("\\t", " ");
            setTextWithSize(cameraNameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false, new SpannableString(name));
        }
        if (timeOnly != null) {
            setTextWithSize(alarmTimeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false, new SpannableString(timeOnly));
        }
    }

    private void updateOnlineStatus() {
        if (channel == null) {
            // INVISIBLE rather than GONE, so the card keeps its layout while channel data is
            // missing.
            cameraStateView.setVisibility(View.INVISIBLE);
        } else {
            cameraStateView.setVisibility(View.VISIBLE);

            boolean showOnline = onlineState == 1;
            if (showOnline) {
                cameraStateView.setText(ResUtils.getString(R.string.device_online));
            } else {
                cameraStateView.setText(ResUtils.getString(R.string.device_offline_str));
            }
            // The enabled flag follows the state, so the view's enabled and disabled styling tells
            // online from offline.
            cameraStateView.setEnabled(showOnline);
        }
    }

    private void updateRightText(){
        // "Add to group" is offered only for stranger alarms whose channel is in the local
        // database and not shared.
        if ("stranger".equals(eventType) && isSharedChannelInDb()) {
            getTopBar().setRightText(getString(R.string.add_to_group));
        }
    }

    /**
     * Check whether the channel exists in the local DB and is not a shared channel.
     * */
    private boolean isSharedChannelInDb() {
        Channel dbChannel = AppDatabase.getInstance().channelDao().loadByDeviceAndChannelId(this.deviceId, this.channelId);
        return dbChannel != null && !dbChannel.isSharedChannel();
    }

    private void notifyLoadFailed() {
        // Reports at most one failure between re-arms: infoPending is set in initFromIntent and
        // onPause and cleared here after the toast, so several failed requests produce a single
        // message.
        if (!infoPending) {
            return;
        }

        ToastUtils.showText(this, getString(R.string.get_some_info_failed));
        infoPending = false;
    }

    //*************************************************Below are video play
    // operations*************************************************//
    private void openLiveVideo() {
        // Ignores rapid repeated taps so that the live screen is not opened twice.
        if (XClickUtil.isFastClick()) {
            return;
        }

        Channel intentChannel = this.getCurrentChannel();
        if (intentChannel == null) {
            ToastUtils.showRes(this, R.string.device_not_found);
            return;
        }

        JumpLiveBroadUtil.jumpToLive(mActivity, intentChannel.getDeviceChannelId(), Collections.emptyList());
    }

    private void openPlayback(AlarmDetail detail) {
        // alarmDetailObserver calls this once the loading dialog is gone; a detail marked not
        // found only produces a data error toast.
        if (detail.isNotFound()) {
            ToastUtils.showRes(this, R.string.data_error);
            Timber.e("playback not found!");
            return;
        }

        Channel intentChannel = this.getCurrentChannel();
        if (intentChannel == null) {
            ToastUtils.showRes(this, R.string.device_not_found);
            return;
        }

        // The player is keyed by "deviceId/channelId" and receives the located alarm detail, so it
        // opens at the alarm time.
        JumpLiveBroadUtil util = new JumpLiveBroadUtil(deviceId + "/" + channelId, this, title, 0, detail);
        util.jumpSwitchViewActivity(deviceId, channelId, false);
    }

    private Channel getCurrentChannel() {
        if (deviceId == null || channelId == null) {
            return null;
        }

        // Looked up in the local database each time, so a channel removed since the message
        // arrived is caught. Unallocated channels count as not found.
        Channel result = AppDatabase.getInstance().channelDao().loadByDeviceAndChannelId(deviceId, channelId);
        if (result != null && result.isUnAllocated()) {
            result = null;
        }
        return result;
    }

    private boolean isFaceRelatedAlarmType(String eventType) {
        // These three types need the alarm info request even when a Message was passed in, because
        // face data is only carried by that response.
        return "stranger".equals(eventType) || "face_alarm".equals(eventType) || "mask_alarm".equals(
                eventType);
    }

    ////////////////////////////////////// Download APP //////////////////////////////////////

    private void initDownloadHelper() {
        downloadHelper.init();
    }

    public void refreshCameraInfo() {
        Timber.d("[Alarm Detail] Try to refresh camera info");

        // Buttons, card and online state are refreshed together from the current fields; this is
        // called after channel data loads or any related request fails.
        updateButtonStates();
        updateCameraInfo();
        updateOnlineStatus();
    }

    public void setTextWithSize(@NonNull TextView textView, int width, int height, boolean skipMargins,
                                @NonNull SpannableString spannableString) {
        // Only the organization line clears margins; the camera name and time keep theirs.
        if (skipMargins) {
            // Clear the margins.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
        }

        // Apply the size, drop the background and show the text.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        textView.setLayoutParams(layoutParams);
        // Removes the view's background once real text is set.
        textView.setBackground(null);
        textView.setText(spannableString);
    }

    private void updateOrganizationText() {
        // A missing path is treated as empty, so the line still renders with a failure note.
        if (organizations == null) {
            organizations = Collections.emptyList();
        }

        String prefix = getString(R.string.orgs_of_device);
        StringBuilder text = new StringBuilder(prefix);
        // Builds "prefix + A>B>" and trims the last ">", giving "prefix + A>B". If no organization
        // was appended, the failure text follows the prefix instead.
        for (SingleOrganizationInfo org : organizations) {
            text.append(org.getDeviceOrgName());
            text.append(">");
        }

        if (text.length() > prefix.length()) {
            text.deleteCharAt(text.length() - 1);
        } else {
            text.append(getString(R.string.get_info_failed));
        }
        SpannableString spannableString = new SpannableString(text.toString());
        // Bold black applies only to the prefix; the path keeps the default style.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTextWithSize(devicePositionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true, spannableString);
    }

    private void queryAlarmRecord() {
        // Marks this single alarm as read on the server, using the tag of its alarm type.
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(alarmId);
        messageViewModel.markAlarmsRead(AlarmTypeSource.INSTANCE.getAlarmType(eventType).getTag(), ids, true);
    }

    private void initFromIntent() {
        // Armed before any request starts, so the first failure is reported.
        infoPending = true;

        message = (Message) getIntent().getSerializableExtra("message");
        if (message != null) {
            title = message.getTitle();
            alarmId = message.getMessageId();
            eventType = message.getEventType();
        } else {
            title = getIntent().getStringExtra("title");
            pushFromApp = getIntent().getBooleanExtra("push_from_app", true);
            alarmId = getIntent().getStringExtra("alarm_id");
            eventType = getIntent().getStringExtra("alarm_type");

            // A push for another enterprise than the current one is refused. An empty enterprise
            // id skips the check.
            String enterpriseId = getIntent().getStringExtra("enterprise_id");
            String currentEnterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
            if (!TextUtils.isEmpty(enterpriseId) && !TextUtils.equals(enterpriseId, currentEnterpriseId)) {
                failAndFinish();
                return;
            }
        }

        if (!checkRequiredArgs()) {
            updateTitle();
            handleAlarmType(eventType);

            // Push launches mark the alarm read, show loading with failAndFinish as its callback,
            // disable the playback buttons until a message arrives, then request alarm info, from
            // which alarmInfoObserver builds the Message.
            if (pushFromApp) {
                queryAlarmRecord();
                loading(false, 60000L, 0L, null, () -> failAndFinish());
                setGroupEnabled(videoButton, false);
                setGroupEnabled(playBackButton, false);
                viewModel.loadAlarmInfo(AlarmTypeSource.INSTANCE.getAlarmClassification(eventType, true), alarmId);
            } else {
                if (isFaceRelatedAlarmType(eventType)) {
                    viewModel.loadAlarmInfo(AlarmTypeSource.INSTANCE.getAlarmClassification(eventType, true), alarmId);
                }
                // The passed Message goes straight to the view model. Face data for face-related
                // types is requested alongside it.
                viewModel.setMessage(message);
            }
        }
    }

    private void handleFaceImageResponse(ResponseData<CmdResult<Object>> o) {
        // Any response code other than 1000, or missing data, falls back to the default picture.
        if (o.getCode() != 1000 || o.getData() == null) {
            targetAlarmImage.setImageResource(R.mipmap.icon_home_fave_bg_default);
            return;
        }

        Gson gson = new Gson();
        // The untyped result is serialized back to JSON and parsed as FaceDataBean to get typed
        // access to its faces.
        String oStr = gson.toJson(o.getData().getResult());
        FaceDataBean data = gson.fromJson(oStr, FaceDataBean.class);
        if (data != null && data.getFaces() != null && data.getFaces().size() > 0 && data.getFaces().get(0).getJpg() != null) {
            // Only the first face is used; its Base64 JPEG is decoded and shown.
            byte[] bytes = Base64.decode(data.getFaces().get(0).getJpg(), Base64.DEFAULT);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            targetAlarmImage.setImageBitmap(bitmap);
            // The Base64 string is kept as the view's tag alongside the bitmap.
            targetAlarmImage.setTag(data.getFaces().get(0).getJpg());
            return;
        }

        targetAlarmImage.setImageResource(R.mipmap.icon_home_fave_bg_default);
    }

    /**
     * Accessors for the extracted listener and AspectJ closure classes of this screen.
     */
    static AlarmBean getAlarmBean(EnterpriseAlarmDetailActivity activity) {
        return activity.alarm;
    }

    static ImageView getAlarmImageView(EnterpriseAlarmDetailActivity activity) {
        return activity.alarmImage;
    }

    static String getDeviceId(EnterpriseAlarmDetailActivity activity) {
        return activity.deviceId;
    }

    static String getDeviceType(EnterpriseAlarmDetailActivity activity) {
        return activity.deviceType;
    }

    static void onDestroyInternal(EnterpriseAlarmDetailActivity activity, JoinPoint joinPoint) {
        activity.onDestroy();
    }

    /**
     * Keeps every LiveData observer as a field so observeViewModels can attach them. Each callback
     * writes the activity's fields and calls its update methods.
     */
    private class ObserverOwner {
        private final Observer<ResponseData<CancelAlarmResp>> cancelAlarmObserver = new Observer<ResponseData<CancelAlarmResp>>() {
            @Override
            public void onChanged(ResponseData<CancelAlarmResp> cancelAlarmRespResponseData) {
                if (cancelAlarmRespResponseData.hasError()) {
                    showErrorToast(cancelAlarmRespResponseData, getString(R.string.cancel_alarm_failed));
                } else {
                    // The success text is formatted with the stored "cancel_alarm_time" value, 3
                    // when it is unset.
                    ToastUtils.showText(mActivity, getString(R.string.cancel_alarm_success, LocalStore.INSTANCE.getInt("cancel_alarm_time", 3)));
                }
            }
        };

        private final Observer<Boolean> loadingObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    // Shown with false flags and 60000 ms, as on the other loading calls of this
                    // screen.
                    showLoading(false, false, 60000L);
                } else {
                    dismissLoading();
                }
            }
        };

        private final Observer<AlarmDetail> alarmDetailObserver = new Observer<AlarmDetail>() {
            @Override
            public void onChanged(AlarmDetail detail) {
                // Playback opens only after the dialog has fully closed, so the player screen does
                // not start under a closing dialog.
                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        openPlayback(detail);
                    }
                });
            }
        };

        private final Observer<String> toastObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any error text closes the loading dialog first, so a failed playback search does
                // not leave the spinner up.
                dismissLoading();
                ToastUtils.showText(mActivity, s);
            }
        };

        private final Observer<ResponseData<AlarmInfoBean>> alarmInfoObserver = new Observer<ResponseData<AlarmInfoBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmInfoBean> data) {
                dismissLoading();
                // A push launch has nothing else to show, so a failure closes the screen. With a
                // passed Message, the failure only feeds the combined toast.
                if (data == null || !data.isSuccess() || data.getData() == null || data.getData().getAlarm() == null) {
                    if (pushFromApp) {
                        failAndFinish();
                    } else {
                        notifyLoadFailed();
                    }
                    return;
                }

                Timber.d("[Alarm Detail] Alarm info is ready");
                AlarmBean alarm = data.getData().getAlarm();
                if (pushFromApp) {
                    // Push launches only get their Message from this response, built from the
                    // alarm itself.
                    Message message = new Message.Builder(alarm).build();
                    viewModel.setMessage(message);
                }

                // The server's type name replaces the title whenever one is given.
                if (!TextUtils.isEmpty(alarm.getAlarmTypeName())) {
                    title = alarm.getAlarmTypeName();
                    updateTitle();
                }
                String alarmType = alarm.getAlarm_type();
                if (TextUtils.isEmpty(alarmType)) {
                    return;
                }

                // Stored only when the alarm type is known, so the group button uses an empty face
                // bean otherwise.
                EnterpriseAlarmDetailActivity.this.alarm = alarm;
                if ("face_alarm".equals(alarmType)) {
                    showFaceAlarm(alarm);
                } else if ("stranger".equals(alarmType)) {
                    showFaceAttributes(alarm);
                } else if ("mask_alarm".equals(alarmType)) {
                    showMaskStatus(alarm);
                } else {
                    Timber.d("common alarm type obtained: %s", alarmType);
                }
            }
        };

        private final Observer<Message> messageObserver = new Observer<Message>() {
            @Override
            public void onChanged(Message message) {
                // initComplete is set 500 ms after the first emission, delaying the refresh in
                // onResume.
                if (!initComplete) {
                    // init latency
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initComplete = true;
                        }
                    }, 500);
                }

                if (message == null) {
                    notifyLoadFailed();
                    refreshCameraInfo();
                    return;
                }

                Timber.d("[Alarm Detail] Message is ready");
                EnterpriseAlarmDetailActivity.this.message = message;
                // Message values replace the launch extras, so all later requests use the alarm's
                // own ids.
                alarmId = String.valueOf(EnterpriseAlarmDetailActivity.this.message.getMessageId());
                deviceId = EnterpriseAlarmDetailActivity.this.message.getDeviceId();
                channelId = EnterpriseAlarmDetailActivity.this.message.getChannelIdStr();
                deviceName = EnterpriseAlarmDetailActivity.this.message.getDeviceName();
                channelName = EnterpriseAlarmDetailActivity.this.message.getChannelName();
                timeOnly = EnterpriseAlarmDetailActivity.this.message.getTimeOnly();
                eventType = EnterpriseAlarmDetailActivity.this.message.getEventType();
                deviceType = EnterpriseAlarmDetailActivity.this.message.getDeviceType();
                // The alarm is also marked read through the message API on every emission.
                ApiForMessage.INSTANCE.markRead(EnterpriseAlarmDetailActivity.this.message, false);

                loadAlarmImage();
                updateButtonStates();

                if (EnterpriseAlarmDetailActivity.this.message.getEventType().equals("lift_electric_alarm")) {
                    cancelAlarmButton.setVisibility(View.VISIBLE);
                }

                if (deviceId != null) {
                    updateRightText();
                    // Channel and organization requests need a device id, so a message without one
                    // is treated as a data error.
                    viewModel.loadChannel(deviceId, channelId, true);
                    if (AppUtils.isOrganizationSupported()) {
                        viewModel.loadOrganizationPath(deviceId);
                    }
                } else {
                    // Message data error
                    notifyLoadFailed();
                    refreshCameraInfo();
                }
            }
        };

        private final Observer<ResponseData<Channel>> channelObserver = new Observer<ResponseData<Channel>>() {
            @Override
            public void onChanged(ResponseData<Channel> r) {
                // Fails on an unsuccessful response, an error code or null data. The card is still
                // refreshed so the buttons and state reflect the missing channel.
                if (!r.isSuccess() || r.getErrorCode() != null || r.getData() == null) {
                    notifyLoadFailed();
                    refreshCameraInfo();
                    return;
                }

                Timber.d("[Alarm Detail] Channel info is ready");
                channel = r.getData();
                // Channel values replace the ids and names taken from the message, and the type,
                // model and online state are only known from here.
                channelId = EnterpriseAlarmDetailActivity.this.channel.getChannelId();
                deviceName = EnterpriseAlarmDetailActivity.this.channel.getParentDeviceName();
                channelName = EnterpriseAlarmDetailActivity.this.channel.getChannelName();
                channelType = EnterpriseAlarmDetailActivity.this.channel.getChannelType();
                channelModel = EnterpriseAlarmDetailActivity.this.channel.getChannelModel();
                onlineState = EnterpriseAlarmDetailActivity.this.channel.getChannelStateInt();
                cameraDetailView.setVisibility(View.VISIBLE);
                // The offline history entry is only offered for channels whose access protocol is
                // "HOLO", ignoring case.
                if ("HOLO".equalsIgnoreCase(EnterpriseAlarmDetailActivity.this.channel.getAccessProtocol())) {
                    updateHistoryButton(eventType);
                }
                refreshCameraInfo();
            }
        };

        /**
         * Null when organizations are unsupported; observeViewModels registers it only in the
         * supported case.
         */
        private final Observer<ResponseData<OrganizationPath>> organizationObserver = !AppUtils.isOrganizationSupported() ? null
                : new Observer<ResponseData<OrganizationPath>>() {
                    @Override
                    public void onChanged(ResponseData<OrganizationPath> organizationPathRespData) {
                        // On failure the previous path is kept, and the text is rebuilt either
                        // way, so a first failure shows the failure note.
                        if (organizationPathRespData.isSuccess() && organizationPathRespData.getData() != null) {
                            organizations = organizationPathRespData.getData().getOrganizationInfoList();
                        } else {
                            notifyLoadFailed();
                        }
                        Timber.d("[Alarm Detail] Organization info is ready");
                        updateOrganizationText();
                    }
                };

        private final Observer<ResponseData<CmdResult<Object>>> cmdResultObserver = new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> o) {
                handleFaceImageResponse(o);
            }
        };

        private final Observer<ResponseData<AppVersionBean>> appVersionObserver = new Observer<ResponseData<AppVersionBean>>() {
            @Override
            public void onChanged(ResponseData<AppVersionBean> appVersionRespData) {
                // Only a successful, non-null result is cached; a failed query leaves versionBean
                // null, so the next resume queries again.
                if (appVersionRespData.isSuccess() && appVersionRespData.isDataNotNull()) {
                    versionBean = appVersionRespData.getData();
                    downloadHelper.showUpdate(versionBean, true);
                }
            }
        };

        private final Observer<ResponseData<DownloadPathBean>> downloadPathObserver = new Observer<ResponseData<DownloadPathBean>>() {
            @Override
            public void onChanged(ResponseData<DownloadPathBean> downloadPathBean) {
                // Failed or empty download path responses get an error toast, if one is needed,
                // and start no download.
                if (downloadPathBean.hasError() || downloadPathBean.isDataNull()) {
                    showErrorToastIfNeed(downloadPathBean);
                    return;
                }

                DownloadFileService.startDownload(mActivity, downloadPathBean.getData().getUrl(), versionBean.getChecksum());
            }
        };
    }
}
