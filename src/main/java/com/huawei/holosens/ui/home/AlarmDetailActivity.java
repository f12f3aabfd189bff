/*
 * Shows the detail of one alarm message and lets the user act on it: open live video, jump to
 * recorded playback near the alarm time, set the alarm repeat interval, move a task between three
 * states, and call contacts, the police number or a phone-book entry. The Message comes either as
 * a serialized intent extra or, when only an alarm id and type are passed, from a fetch through
 * AlarmDetailViewModel, whose LiveData streams drive most UI updates. onCreate binds views before
 * it creates the view model and before it runs dataInit, because the observers and dataInit read
 * both. onResume starts the per-message queries and registers the activity as an SDK play-event
 * listener, and onPause removes it. Play events are re-posted to the handler and handled in
 * onHandler.
 */
package com.huawei.holosens.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailAdapter;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.adapter.ContactCategory;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.FaceDataBean;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.TimeBean;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.callmanagement.AddContactActivity;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AlarmDetailActivity extends BaseActivity implements OnSdkPlayEventListener {
    /**
     * Request code for the CALL_PHONE permission; onPermissionsGranted matches it and dials the
     * number kept in mTel.
     */
    public static final int REQUEST_CALL_PERMISSION = 0x277F;

    /**
     * The one number that startDialApp opens in the dialer with ACTION_DIAL instead of calling it
     * at once with ACTION_CALL.
     */
    public static final String POLICE_NUMBER = "110";

    /**
     * Request code for READ_CONTACTS; once it is granted, the contact picker opens with request
     * code 1.
     */
    public static final int REQUEST_READ_CONTACTS = 0x2af8;

    /**
     * Created on the first task-cancel prompt and reused for later prompts.
     */
    private ClearMessageDialog mClearMessageDialog;

    /**
     * Shows the label of the chosen repeat interval from the disturb_time array; it is bound in
     * mvvmInit, not initView, before any frequency result can write to it.
     */
    private TextView mTimeText;

    /**
     * Dialog that holds mTimeWheel and its cancel and finish buttons.
     */
    AlarmDetailWheelDialog mDialog;

    /**
     * Wheel whose item position is read as an AlarmInterval index and turned into minutes by
     * getWheelItem.
     */
    private WheelView mTimeWheel;

    /**
     * Task slider; task state s is stored as progress s * 50, so states 0, 1 and 2 sit at 0, 50
     * and 100.
     */
    private IndicatorSeekBar mSeekBar;

    private RelativeLayout mTaskLayout;

    private LinearLayout mFrequencyLayout;

    /**
     * Unhandled, handling and handled labels in that order, so a label's list position equals the
     * task state it stands for.
     */
    private List<TextView> mTaskTexts;

    private TextView mUnhandledText;

    private TextView mHandlingText;

    private TextView mHandledText;

    private RelativeLayout mTargetGroupElement;

    private RelativeLayout mTargetNameElement;

    private RecyclerView mVisitHistory;

    /**
     * Visit-history adapter; it is created only in initStrangerAlarm.
     */
    private FrequencyDetailAdapter mAdapter;

    private LinearLayout mLlLoadMoreHistory;

    private String mTitle;

    /**
     * Number kept while the CALL_PHONE request is pending, dialed from onPermissionsGranted.
     */
    private String mTel;

    /**
     * Device of the shown alarm; initStrangerAlarm copies it from the message, and the
     * alarm-detail observer fills it from the alarm only while it is still empty.
     */
    private String mDeviceId;

    private int mChannelId;

    /**
     * Message id as text; getAlarmInfo(String) sends nothing while it is empty.
     */
    private String mAlarmId;

    /**
     * From the switch_type extra (default 0) and passed to JumpLiveBroadUtil for live view.
     */
    private int mSwitchType;

    AlarmDetailViewModel mAlarmDetailViewModel;

    /**
     * Comma-separated device-channel ids; getIndex finds the current message's position in it.
     */
    private String mChannelIdList;

    LinearLayout mManagementBtn;

    ImageView mManagementImg;

    LinearLayout mSecurityBtn;

    ImageView mSecurityImg;

    private TextView mSecurityText;

    LinearLayout mRelativesBtn;

    ImageView mRelativesImg;

    private TextView mRelativesText;

    LinearLayout mCallPanel;

    ImageView mAlarmImg;

    private TextView mTvSnapAlarmShotTip;

    private TextView mTvTargetSimilarity;

    private TextView mTvTargetAlarmShotTip;

    private ImageView mIvTargetAlarm;

    private TextView mTvName;

    private TextView mTvAge;

    private TextView mTvGender;

    /**
     * Full visit list from the last history result; the screen shows at most three rows and the
     * load-more button passes this whole list on as JSON.
     */
    List<FrequencyDetailItemBean> detailItemBeans;

    private TextView mTvSnapAlarmShotText;

    private TextView mTvTargetAlarmShotText;

    private TextView mTvLibrary;

    private LinearLayout mLlTargetAlarmInfo;

    private LinearLayout mLlTargetHistory;

    /**
     * Stays null when the message came as an extra; it is set from the push_from_app extra,
     * default true, only when just an alarm id was passed. onBackPressed and the alarm-fetch
     * observer branch on it.
     */
    private Boolean mPushFromApp;

    /**
     * Alarm detail from the stranger alarm-detail query; the favorites button and loadHistoryData
     * read its face data.
     */
    AlarmBean mInfoBean;

    /**
     * The alarm message being shown; most handlers dereference it, so they run only after it is
     * set from the extra or from a successful fetch.
     */
    Message mCurBean;

    /**
     * Views are bound first because callPanelInit writes to them, the wheel exists before a
     * frequency result can move it, and the view model exists before dataInit may query through
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm__detail_);

        initView();
        callPanelInit();
        wheelViewInit();
        mvvmInit();
        btnInit();
        dataInit();
        observeAlarmDetailData();
        observeHistoryData();
    }

    /**
     * Creates the view model and subscribes to its LiveData streams; each callback is tied to this
     * activity's lifecycle.
     */
    private void mvvmInit() {
        mTimeText = findViewById(R.id.alarm_detail_time_text);
        mAlarmDetailViewModel = new ViewModelProvider(this,
            new AlarmDetailViewModelFactory()).get(AlarmDetailViewModel.class);
        // A true value shows a loader with a 60000 ms timeout; false hides it.
        mAlarmDetailViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if (isShow) {
                    loading(false, false, 60000);
                } else {
                    dismissLoading();
                }
            }
        });

        // Any playback detail posted here, for example by onHandler, hides the loader and opens
        // playback through jumpToBack.
        mAlarmDetailViewModel.getAlarmPlayBackDetail().observe(this, new Observer<AlarmDetail>() {
            @Override
            public void onChanged(AlarmDetail alarmDetail) {
                dismissLoading();
                jumpToBack(alarmDetail);
            }
        });

        mAlarmDetailViewModel.getErrorToast().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                dismissLoading();
                ToastUtilsB.show(errorMsg);
            }
        });

        // Face alarms fill the matched-target panel; any other alarm type only fills age and
        // gender. A null response, data or alarm is ignored.
        mAlarmDetailViewModel.getAlarmInfo().observe(this, new Observer<ResponseData<AlarmInfoBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmInfoBean> alarmInfoBeanResponseData) {
                if (alarmInfoBeanResponseData == null
                    || alarmInfoBeanResponseData.getData() == null
                    || alarmInfoBeanResponseData.getData().getAlarm() == null) {
                    return;
                }
                if (alarmInfoBeanResponseData.getData().getAlarm().getAlarm_type().equals("face_alarm")) {
                    initTargetInfo(alarmInfoBeanResponseData);
                } else {
                    setStrangerDetail(alarmInfoBeanResponseData.getData().getAlarm());
                }
            }
        });

        // Answer to the face-data request started in initTargetInfo; it carries the library face
        // picture.
        mAlarmDetailViewModel.getCmdResult().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                setTargetImage(cmdResultResponseData);
            }
        });

        // Refreshes the alarm picture and the task panel each time the view model's current
        // message changes.
        mAlarmDetailViewModel.getCurMessage().observe(this, new Observer<Message>() {
            @Override
            public void onChanged(Message message) {
                imgInit();
                taskInit();
            }
        });

        // Answer to an alarm fetch by id.
        mAlarmDetailViewModel.getAlarm().observe(this, new Observer<ResponseData<Message>>() {
            @Override
            public void onChanged(ResponseData<Message> messageResponseData) {
                dismissLoading();
                // Code 1000 counts as success: the message is stored and passed to
                // ApiForMessage.handleAlarm, dataInit fills the screen, and onResume runs again to
                // start the per-message queries it skipped while mCurBean was null.
                if (messageResponseData.getCode() == 1000) {
                    mCurBean = messageResponseData.getData();
                    ApiForMessage.INSTANCE.handleAlarm(mCurBean);
                    dataInit();
                    onResume();
                } else {
                    // On failure the screen closes with a toast only when mPushFromApp is true;
                    // otherwise it stays open as it is.
                    if (mPushFromApp) {
                        ToastUtils.show(mActivity, getString(R.string.get_alarm_info_failed));
                        finish();
                    }
                }
            }
        });

        // The stored repeat interval in minutes moves the wheel; any code other than 1000 resets
        // it to index 0.
        mAlarmDetailViewModel.getFrequency().observe(this, new Observer<ResponseData<TimeBean>>() {
            @Override
            public void onChanged(ResponseData<TimeBean> timeBeanResponseData) {
                if (timeBeanResponseData.getCode() == 1000) {
                    setWheelItem(timeBeanResponseData.getData().getTime());
                } else {
                    setWheelItem(0);
                }
            }
        });

        // After a save, the label follows the wheel position the user confirmed.
        mAlarmDetailViewModel.getSetFrequencyResp().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                mTimeText.setText(getResources().getStringArray(R.array.disturb_time)[mTimeWheel.getCurrentItem()]);
            }
        });
        // For each of the three contact categories, a stored contact shows its normal icon and
        // name and puts its phone number in the button tag; a missing one shows the add icon, the
        // category name and an empty tag.
        mAlarmDetailViewModel.getContactMap().observe(this, new Observer<Map<String, Contact>>() {
            @Override
            public void onChanged(Map<String, Contact> map) {
                if (map.containsKey(ContactCategory.MANAGEMENT.getCode())) {
                    mManagementImg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.guardian_ic_manager_normal));
                    mSecurityText.setText(map.get(ContactCategory.MANAGEMENT.getCode()).getContatctName());
                    mManagementBtn.setTag(map.get(ContactCategory.MANAGEMENT.getCode()).getTelNumber());
                } else {
                    mManagementImg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.guardian_ic_manager_add));
                    mSecurityText.setText(ContactCategory.MANAGEMENT.getDescription(getBaseContext()));
                    mManagementBtn.setTag("");
                }
                if (map.containsKey(ContactCategory.SECURITY.getCode())) {
                    mSecurityImg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.guardian_ic_secuarity_normal));
                    mSecurityText.setText(map.get(ContactCategory.SECURITY.getCode()).getContatctName());
                    mSecurityBtn.setTag(map.get(ContactCategory.SECURITY.getCode()).getTelNumber());
                } else {
                    mSecurityImg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.guardian_ic_secuarity_add));
                    mSecurityText.setText(ContactCategory.SECURITY.getDescription(getBaseContext()));
                    mSecurityBtn.setTag("");
                }
                if (map.containsKey(ContactCategory.RELATIVES.getCode())) {
                    mRelativesImg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.guardian_ic_relatives_normal));
                    mRelativesText.setText(map.get(ContactCategory.RELATIVES.getCode()).getContatctName());
                    mRelativesBtn.setTag(map.get(ContactCategory.RELATIVES.getCode()).getTelNumber());
                } else {
                    mRelativesImg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.guardian_ic_relatives_add));
                    mRelativesText.setText(ContactCategory.RELATIVES.getDescription(getBaseContext()));
                    mRelativesBtn.setTag("");
                }
            }
        });
    }

    /**
     * Builds the interval dialog and wires the favorites and load-more buttons; the dialog must
     * exist before its wheel is looked up.
     */
    private void wheelViewInit() {
        mDialog = new AlarmDetailWheelDialog(this);
        mTimeWheel = mDialog.findViewById(R.id.detail_time_wheel);

        List<String> timeList = Arrays.asList(getResources().getStringArray(R.array.disturb_time));

        mTimeWheel.setAdapter(new ArrayWheelAdapter<>(timeList));
        // Starts at index 0 until the stored interval arrives through getFrequency.
        mTimeWheel.setCurrentItem(0);

        mTimeWheel.setCyclic(false);

        mDialog.findViewById(R.id.btn_time_cancel).setOnClickListener(view -> mDialog.cancel());
        mDialog.findViewById(R.id.btn_time_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the wheel choice converted to minutes, e.g. index 2 becomes 30, for this
                // message's device channel and event type.
                mAlarmDetailViewModel.setAlarmInterval(mCurBean.getDeviceChannelId(),
                    mCurBean.getEventType(),
                    getWheelItem());
                mDialog.cancel();
            }
        });

        // Reads mInfoBean, which is set only after the alarm-detail query returned code 1000.
        findViewById(R.id.event_track_fl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AlarmDetailActivity.this, AddToFavoritesActivity.class)
                    .putExtra(AddToFavoritesActivity.EXTRA_DEVICE_ID, mDeviceId)
                    .putExtra(AddToFavoritesActivity.EXTRA_CHANNEL_ID, String.valueOf(mChannelId))
                    .putExtra(AddToFavoritesActivity.EXTRA_FAVORITES_ID, String.valueOf(mInfoBean.getFace().getFrequencyId()))
                    .putExtra(AddToFavoritesActivity.EXTRA_PHOTO_URL, mInfoBean.getFace().getScene_image()));
            }
        });

        findViewById(R.id.ll_frequency_load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(AlarmDetailActivity.this, FrequencyVisitDetailActivity.class);
                // The whole visit list goes as a fastjson string, not only the three rows shown
                // here.
                intent.putExtra("detail_list", JSON.toJSONString(detailItemBeans));
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the answer to the stranger alarm-detail query sent by getAlarmInfo(String).
     */
    private void observeAlarmDetailData() {
        mAlarmDetailViewModel.getAlarmDetailResult().observe(this, new Observer<ResponseData<AlarmInfoBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmInfoBean> alarmDetailBeanResponseData) {
                // On code 1000 the detail fills age and gender, and the alarm's device id is used
                // only when none was known.
                if (alarmDetailBeanResponseData.getCode() == 1000) {
                    mInfoBean = alarmDetailBeanResponseData.getData().getAlarm();
                    setStrangerDetail(mInfoBean);
                    if (TextUtils.isEmpty(mDeviceId)) {
                        mDeviceId = mInfoBean.getDevice_id();
                    }

                    // History is loaded only for a face seen at least twice; an appearCnt of 1
                    // sends no request.
                    if (mInfoBean.getFace().getAppearCnt() >= 2) {
                        loadHistoryData();
                    }
                } else {
                    // Codes known to ErrorUtil are shown as a toast; any other is only logged.
                    if (ErrorUtil.INSTANCE.checkError(alarmDetailBeanResponseData.getCode())) {
                        ToastUtils.show(AlarmDetailActivity.this, ErrorUtil.INSTANCE.getErrorMsg(alarmDetailBeanResponseData.getCode()));
                    } else {
                        Timber.d("Unexpected callback found");
                    }
                }
            }
        });
    }

    /**
     * Fills the visit-history list; the empty view is switched off first so an old empty state
     * does not show while rows are replaced.
     */
    private void observeHistoryData() {
        mAlarmDetailViewModel.getFrequencyDetailResult().observe(this, new Observer<ResponseData<FrequencyDetailBean>>() {
            @Override
            public void onChanged(ResponseData<FrequencyDetailBean> responseData) {
                dismissLoading();
                mAdapter.setUseEmpty(false);
                mAdapter.notifyDataSetChanged();

                if (responseData.getCode() == 1000) {
                    // A null body or a null visit list both end with the empty view shown.
                    if (responseData.getData() == null) {
                        mAdapter.setUseEmpty(true);
                    } else {
                        if (responseData.getData().getVisitDate() != null) {
                            mLlTargetHistory.setVisibility(View.VISIBLE);
                            detailItemBeans = responseData.getData().getVisitDate();
                            // With more than three visits only the first three are shown and the
                            // load-more row appears; e.g. five visits show rows 0 to 2 and keep
                            // all five in detailItemBeans.
                            if (responseData.getData().getVisitDate().size() > 3) {
                                mAdapter.setNewInstance(responseData.getData().getVisitDate().subList(0, 3));
                                mLlLoadMoreHistory.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.setNewInstance(responseData.getData().getVisitDate());
                                mLlLoadMoreHistory.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter.setUseEmpty(true);
                        }
                    }
                } else {
                    // Errors here are looked up by the IVM error code, not by the response code
                    // used in the alarm-detail observer; either way the empty view is shown.
                    if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                        mAdapter.setUseEmpty(true);
                    } else {
                        Timber.d("Unexpected callback found");
                        mAdapter.setUseEmpty(true);
                    }
                }
            }
        });
    }

    /**
     * Builds the visit-date query: the user id goes into the path and the device id and the face's
     * frequency id go into the query string; the body map is empty and only the token header is
     * added.
     */
    private void loadHistoryData() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String uac_host = "/v1/udms/{user_id}/customer/visit-date"
            .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        uac_host += "?device_id=" + mDeviceId + "&customer_id=" + mInfoBean.getFace().getFrequencyId();
        mAlarmDetailViewModel.queryFrequencyDetail(uac_host, requestParam);
    }

    /**
     * Binds views once; the snap and target shot captions are each bound to two fields.
     */
    private void initView() {
        mManagementBtn = findViewById(R.id.management_call_btn);
        mManagementImg = findViewById(R.id.management_call_img);
        mSecurityBtn = findViewById(R.id.security_call_btn);
        mSecurityImg = findViewById(R.id.security_call_img);
        mSecurityText = findViewById(R.id.security_call_text);
        mRelativesBtn = findViewById(R.id.relative_call_btn);
        mRelativesImg = findViewById(R.id.relative_call_img);
        mRelativesText = findViewById(R.id.relative_call_text);
        mUnhandledText = findViewById(R.id.alarm_detail_unhandle_text);
        mHandlingText = findViewById(R.id.alarm_detail_handling_text);
        mHandledText = findViewById(R.id.alarm_detail_handled_text);
        mTvSnapAlarmShotText = findViewById(R.id.tv_snap_alarm_shot);
        mTvTargetAlarmShotText = findViewById(R.id.tv_target_alarm_shot);

        mLlTargetAlarmInfo = findViewById(R.id.ll_target_alarm_info);

        mTvSnapAlarmShotTip = findViewById(R.id.tv_snap_alarm_shot);
        mTvTargetSimilarity = findViewById(R.id.tv_target_similarity);
        mTvTargetAlarmShotTip = findViewById(R.id.tv_target_alarm_shot);
        mIvTargetAlarm = findViewById(R.id.iv_target_alarm);
        mTvLibrary = findViewById(R.id.tv_library);
        mTvName = findViewById(R.id.tv_name);
        mTvAge = findViewById(R.id.tv_age);
        mTvGender = findViewById(R.id.tv_gender);

        mAlarmImg = findViewById(R.id.alarmImg);

        mVisitHistory = findViewById(R.id.rl_frequency_recycler_view);
        mLlLoadMoreHistory = findViewById(R.id.ll_frequency_load_more);
        mLlTargetHistory = findViewById(R.id.ll_target_alarm_visit_history);

        mTargetGroupElement = findViewById(R.id.rl_alarm_detail_group);
        mTargetNameElement = findViewById(R.id.rl_alarm_detail_name);

        mFrequencyLayout = findViewById(R.id.alarm_detail_frequency_layout);
        // List order has to match task states 0, 1 and 2 for setTaskTextStyle.
        mTaskTexts = new ArrayList<>();
        mTaskTexts.add(mUnhandledText);
        mTaskTexts.add(mHandlingText);
        mTaskTexts.add(mHandledText);
    }

    /**
     * Sizes the alarm picture, the target picture and both caption widths from the screen width in
     * pixels.
     */
    private void initAlarmImageTip() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int mAlarmImgWidth;
        int mAlarmImgHeight;
        if (mCurBean.getEventType().equals("face_alarm")) {
            // Face alarms show two pictures side by side, each half of the width minus 27 dp, at a
            // 58:69 ratio; e.g. 1080 px wide with 27 dp as 81 px gives (1080 - 81) / 2 = 499 px
            // wide and 499 * 69 / 58 = 593 px high.
            mAlarmImgWidth = (displayMetrics.widthPixels - ScreenUtils.dip2px(27)) / 2;
            mAlarmImgHeight = mAlarmImgWidth * 69 / 58;
        } else {
            // Other alarms use one full-width 16:9 picture; e.g. 1080 px wide gives 1080 * 9 / 16
            // = 607 px high.
            mAlarmImgWidth = displayMetrics.widthPixels;
            mAlarmImgHeight = mAlarmImgWidth * 9 / 16;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mAlarmImgWidth, mAlarmImgHeight);
        mAlarmImg.setLayoutParams(params);
        ViewGroup.LayoutParams mIvTargetAlarmParams = mIvTargetAlarm.getLayoutParams();
        mIvTargetAlarmParams.width = mAlarmImgWidth;
        mIvTargetAlarmParams.height = mAlarmImgHeight;
        mIvTargetAlarm.setLayoutParams(mIvTargetAlarmParams);
        ViewGroup.LayoutParams snapShootParams = mTvSnapAlarmShotText.getLayoutParams();
        snapShootParams.width = mAlarmImgWidth;
        mTvSnapAlarmShotText.setLayoutParams(snapShootParams);
        ViewGroup.LayoutParams targetShootParams = mTvTargetAlarmShotText.getLayoutParams();
        targetShootParams.width = mAlarmImgWidth;
        mTvTargetAlarmShotText.setLayoutParams(targetShootParams);
    }

    /**
     * Fills the screen from the message extra, or, when none was passed, routes by alarm type:
     * one-touch calls go to CallActivity, some types close the screen, and the rest are fetched by
     * id.
     */
    private void dataInit() {
        // The extra is read only while mCurBean is null; after a fetched alarm sets mCurBean this
        // step is skipped on the second call.
        if (mCurBean == null) {
            mCurBean = (Message) getIntent().getExtras().getSerializable("message");
        }
        if (mCurBean != null) {
            getTopBarView().setTitle(mCurBean.getTitle() + getResources().getString(R.string.alarm_detail));
            mChannelIdList = getIntent().getStringExtra("channel_list");
            mTitle = getIntent().getStringExtra("contact_name");
            mSwitchType = getIntent().getIntExtra("switch_type", 0);
            imgInit();
            initAlarmImageTip();
            taskInit();
        } else {
            getTopBarView().setTitle(getResources().getString(R.string.alarm_detail));
            // Set only on this path, so it stays null for messages opened with a message extra.
            mPushFromApp = getIntent().getBooleanExtra("push_from_app", true);
            String alarmId = getIntent().getStringExtra("alarm_id");
            String alarmType = getIntent().getStringExtra("alarm_type");

            // 弹出一键呼叫来电消息
            if (getString(R.string.alarm_one_touch_call_alarm).equals(alarmType)) {
                // The call screen opens only while a one-touch call is in progress; either way
                // this screen finishes and nothing below runs.
                if (CallUtils.sIsOneTouchCalling) {
                    String alarmDeviceName = getIntent().getStringExtra("device_name");
                    String alarmTime = getIntent().getStringExtra("alarm_time");

                    Intent intent = new Intent(this, CallActivity.class);
                    intent.putExtra("alarm_time", alarmTime);
                    intent.putExtra("alarm_device_name", alarmDeviceName);
                    intent.putExtra("alarm_id", alarmId);
                    intent.putExtra("alarm_type", alarmType);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    finish();
                    return;
                }
            }

            String sysAlarmType = AlarmTypeSource.INSTANCE.getAlarmClassification(alarmType);

            // Types with no classification, upgrade results and system messages have no detail
            // here, so the activity closes.
            if (TextUtils.isEmpty(sysAlarmType) || sysAlarmType.equals("upgrade_failed") || sysAlarmType.equals("upgrade_succeed") || sysAlarmType.equals("SYS_MESSAGE")) {
                finish();
                return;
            }

            // The answer comes back through the getAlarm observer, which sets mCurBean and calls
            // dataInit again.
            mAlarmDetailViewModel.getAlarmInfo(sysAlarmType, alarmId, mPushFromApp);
            loading(false);
        }
    }

    /**
     * Shows the task slider for task messages and hides the task panel for others; moving the
     * thumb only restyles the labels, and the new state is saved in onBackPressed.
     */
    @SuppressLint("RestrictedApi")
    private void taskInit() {
        mTaskLayout = findViewById(R.id.alarm_detail_task_layout);
        mSeekBar = findViewById(R.id.alarm_detail_seekbar);
        if (!mCurBean.isTask()) {
            mTaskLayout.setVisibility(View.GONE);
            return;
        }
        // State s sits at progress s * 50; e.g. state 1 puts the thumb at 50.
        mSeekBar.setProgress(mCurBean.getTaskState() * 50);
        setTaskTextStyle(mCurBean.getTaskState());
        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Integer division turns any progress into a state, e.g. 74 gives 1 and 100 gives
                // 2, so the bold label follows the thumb.
                setTaskTextStyle(seekParams.progress / 50);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        findViewById(R.id.alarm_detail_task_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteTaskDialog();
            }
        });
    }

    /**
     * Bolds the label at the position equal to state and greys the others; a state outside 0 to 2
     * leaves all three grey.
     */
    final void setTaskTextStyle(int state) {
        for (int i = 0; i < mTaskTexts.size(); i++) {
            if (i == state) {
                mTaskTexts.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTaskTexts.get(i).setTextColor(getColor(R.color.black_0F1015));
            } else {
                mTaskTexts.get(i).setTypeface(Typeface.DEFAULT);
                mTaskTexts.get(i).setTextColor(getColor(R.color.gray_99));
            }
        }
    }

    /**
     * Confirming asks the view model to cancel the task; either button dismisses the dialog. The
     * listener is set again on every call.
     */
    final void showDeleteTaskDialog() {
        if (mClearMessageDialog == null) {
            mClearMessageDialog = new ClearMessageDialog((mActivity));
        }
        mClearMessageDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onPositiveClick() {
                mAlarmDetailViewModel.cancelTask();
                mClearMessageDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                mClearMessageDialog.dismiss();
            }
        });
        mClearMessageDialog.show();
        mClearMessageDialog
            .setPositiveBtnText(getResources().getString(R.string.cancel_task));
        mClearMessageDialog.setNegtiveBtnText(getResources().getString(R.string.think_again));
        mClearMessageDialog.setMessage(getResources().getString(R.string.dialog_delete_task));
    }

    /**
     * Wires the action buttons; most of them first send the user to the privacy policy screen when
     * it has not been accepted.
     */
    private void btnInit() {
        findViewById(R.id.btn_choose_time).setOnClickListener(view -> mDialog.show());
        findViewById(R.id.event_track_btn_alarm_video).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                    return;
                }
                jumpToLive();
            }
        });
        findViewById(R.id.event_track_btn_alarm_video_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                    return;
                }
                // The playback path depends on the message's platform type: two platform types
                // query an alarm playback detail, and any other looks up records for the alarm
                // date.
                loading(false);
                // Only AISG_3 messages that have a source id use the alarm-uuid playback query.
                if (Message.PLAT_AISG_3.equalsIgnoreCase(mCurBean.
                    getDataPlatType()) && mCurBean.getSourceId() != null) {
                    RequestJumpPlaybackParams params = new RequestJumpPlaybackParams();
                    params.setAlarm_uuid(mCurBean.getMessageId());
                    params.setAlarm_classification_type("face_alarm");
                    ApiForMessage.INSTANCE.getAlarmPlaybackDetail(params, new Callback<ResponseData<AlarmDetail>>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseData<AlarmDetail>> call,
                                               @NonNull Response<ResponseData<AlarmDetail>> response) {
                            dismissLoading();
                            if (response.body() != null && response.body().getCode() == 1000) {
                                AlarmDetail back = response.body().getData();
                                // The start time is parsed as yy-MM-dd HH:mm:ss and split into a
                                // yyyy-MM-dd date and an HH:mm:ss time; if parsing fails, the
                                // detail goes on unchanged.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yy-MM-dd HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date = sdf.parse(back.getStartTime());
                                    if (date != null) {
                                        back.setDate(new SimpleDateFormat(
                                            "yyyy-MM-dd", Locale.getDefault()).format(date));
                                        back.setStartTime(new SimpleDateFormat(
                                            "HH:mm:ss", Locale.getDefault()).format(date));
                                    }
                                } catch (ParseException e) {
                                    Timber.d("parse time error.");
                                }
                                jumpToBack(back);
                            } else {
                                // A not-found detail makes jumpToBack log and return without
                                // opening playback.
                                jumpToBack(new AlarmDetail(null, null, true));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseData<AlarmDetail>> call,
                                              @NonNull Throwable t) {
                            Timber.d(t);
                            dismissLoading();
                            jumpToBack(new AlarmDetail(null, null, true));
                        }
                    });
                } else if (Message.PLAT_AISG_N29.equalsIgnoreCase(mCurBean.getDataPlatType())) {
                    // N29 messages query the alarm-track classification for this message id and
                    // use the first alarm returned.
                    AlarmRequest alarmRequest = new AlarmRequest(mCurBean.getMessageId());
                    ApiForMessage.INSTANCE.getAlarmInfo(AlarmTypeSource.INSTANCE.
                            getAlarmClassification(AlarmRequest.EVENT_TYPE_ALARM_TRACK), alarmRequest,
                        new Callback<ResponseData<AIAlarmData>>() {
                            @Override
                            public void onResponse(@NonNull Call<ResponseData<AIAlarmData>> call,
                                                   @NonNull Response<ResponseData<AIAlarmData>> response) {
                                dismissLoading();
                                // Needs HTTP 200, a body and isSuccess; any other answer falls
                                // back to the not-found detail.
                                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null
                                    && response.body().isSuccess()) {
                                    AIAlarmData aiAlarmData = response.body().getData();
                                    if (aiAlarmData != null && aiAlarmData.getAlarms() != null &&
                                        aiAlarmData.getAlarms().size() > 0 &&
                                        aiAlarmData.getAlarms().get(0) != null) {
                                        AIAlarmBean bean = aiAlarmData.getAlarms().get(0);

                                        SimpleDateFormat sdf = new SimpleDateFormat(
                                            "yyyyMMddHHmmss");
                                        try {
                                            // The timestamp is cut at its first dot before parsing
                                            // with yyyyMMddHHmmss, so any fraction after the
                                            // seconds is dropped.
                                            Date date = sdf.parse(bean.getTimestamp().split("\\.")[0]);
                                            if (date != null) {
                                                bean.setDate(new SimpleDateFormat("yyyy-MM-dd").
                                                    format(date));
                                                bean.setTime(new SimpleDateFormat("HH:mm:ss").
                                                    format(date));
                                            }
                                        } catch (ParseException e) {
                                            Timber.d("parse time error.");
                                        }
                                        jumpToBack(new AlarmDetail(bean.getDate(),
                                            bean.getTime(), false));
                                    } else {
                                        jumpToBack(new AlarmDetail(null, null,
                                            true));
                                    }
                                } else {
                                    jumpToBack(new AlarmDetail(null, null,
                                        true));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResponseData<AIAlarmData>> call,
                                                  @NonNull Throwable t) {
                                Timber.d(t);
                                dismissLoading();
                                jumpToBack(new AlarmDetail(null, null, true));
                            }
                        });
                } else {
                    // Other platforms split the message time: T becomes a space, anything from the
                    // first plus sign on is dropped, and the rest splits on the space into a date
                    // part and a time part.
                    String time;
                    if (!TextUtils.isEmpty(mCurBean.getTime())) {
                        String timeOrigin = mCurBean.getTime().replace("T", " ");
                        String[] temp = timeOrigin.split("\\+");
                        String[] temp1 = temp[0].split(" ");
                        String date = temp1[0];
                        time = temp1[1];
                        Map<String, String> params = new HashMap<>();
                        params.put("device_id", (TextUtils.isEmpty(mDeviceId
                            )) ? mCurBean.getDeviceId() : mDeviceId);
                        params.put("channel_id", (TextUtils.isEmpty(mChannelId + ""
                            )) ? String.valueOf(mCurBean.getChannelId()) : mChannelId + "");
                        // Record query for that device, channel and date; record_type and
                        // stream_type are fixed values and the token goes in as sign.
                        params.put("record_type", "1");
                        params.put("date_time", date);
                        params.put("stream_type", "2");
                        params.put("sign",
                            LocalStore.INSTANCE.getString("token"));
                        loading(false);
                        // Also starts the app-level record-time query with the same parameters.
                        App.getInstance().getQueryRecordTime(params);

                        mAlarmDetailViewModel.getAlarmPlayBacks(params).observe(AlarmDetailActivity.this, new Observer<ResponseData<List<Record>>>() {
                            @Override
                            public void onChanged(ResponseData<List<Record>> response) {
                                loadFinish();
                                // Any records that day open playback on that date at the alarm's
                                // clock time; no records, a null list or another code all give the
                                // not-found detail, and code 21025 opens the device detail screen
                                // instead.
                                if (response.getCode() == 1000) {
                                    if (response.getData() != null) {
                                        int size = response.getData().size();
                                        if (size != 0) {
                                            jumpToBack(new AlarmDetail(date,
                                                DateUtil.second2Time(mAlarmDetailViewModel.getTimeInSeconds(time)),
                                                false));
                                        } else {
                                            jumpToBack(new AlarmDetail(null, null,
                                                true));
                                        }
                                    } else {
                                        jumpToBack(new AlarmDetail(null, null,
                                            true));
                                    }
                                } else if (response.getCode() == 21025) {
                                    Message.startDeviceDetailActivity(AlarmDetailActivity.this, mCurBean);
                                } else {
                                    jumpToBack(new AlarmDetail(null, null,
                                        true));
                                }
                            }
                        });
                    } else {
                        // With no message time there is nothing to search, so the loader is just
                        // closed.
                        loadFinish();
                    }
                }
            }
        });
        findViewById(R.id.btn_alarm_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
            }
        });
        // Needs the general_alarm switch on; the phone-call service starts directly unless the
        // system is Android 6.0 to 8.1 without overlay permission, where the overlay settings page
        // opens instead.
        findViewById(R.id.event_track_btn_alarm_call).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                    return;
                }
                if (!LocalStore.INSTANCE.getBoolean("general_alarm", false)) {
                    ToastUtilsB.show(R.string.phone_call_open_alarm);
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || Settings.canDrawOverlays(AlarmDetailActivity.this)) {
                    Intent phoneIntent = new Intent(AlarmDetailActivity.this, PhoneCallService.class);
                    phoneIntent.putExtra("funcFrom", PhoneCallService.FROM_ALARM);
                    phoneIntent.putExtra("alarmDeviceIdKey", mCurBean.getDeviceId());
                    phoneIntent.putExtra("alarmType", mCurBean.getEventType());
                    startService(phoneIntent);
                    ToastUtilsB.show(R.string.phone_call_opened);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Goes through call, so the police number opens in the dialer rather than being called at
        // once.
        findViewById(R.id.police_call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                    return;
                }
                call(POLICE_NUMBER);
            }
        });
        // Opens the contact picker with request code 1 once READ_CONTACTS is held; otherwise it
        // requests the permission and onPermissionsGranted opens the picker.
        findViewById(R.id.phone_book_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                    return;
                }
                String[] permissionArray = new String[] {Manifest.permission.READ_CONTACTS};
                boolean isGranted = EasyPermissions.hasPermissions(getBaseContext(), permissionArray);
                if (!isGranted) {
                    EasyPermissions.requestPermissions(AlarmDetailActivity.this,
                        getString(R.string.permission_request, CommonPermissionUtils.getInstance()
                        .getNameByPermissionArray(getBaseContext(), permissionArray)), REQUEST_READ_CONTACTS, permissionArray);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                }
            }
        });
        // Same steps as the alarm-call button, without the privacy-policy check.
        findViewById(R.id.event_track_call_management).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (!LocalStore.INSTANCE.getBoolean("general_alarm", false)) {
                    ToastUtilsB.show(R.string.phone_call_open_alarm);
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || Settings.canDrawOverlays(AlarmDetailActivity.this)) {
                    Intent phoneIntent = new Intent(AlarmDetailActivity.this, PhoneCallService.class);
                    phoneIntent.putExtra("funcFrom", PhoneCallService.FROM_ALARM);
                    phoneIntent.putExtra("alarmDeviceIdKey", mCurBean.getDeviceId());
                    phoneIntent.putExtra("alarmType", mCurBean.getEventType());
                    startService(phoneIntent);
                    ToastUtilsB.show(R.string.phone_call_opened);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                }
            }
        });
        findViewById(R.id.event_track_fl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                    return;
                }
                Intent editIntent = new Intent(AlarmDetailActivity.this, ContactsEditActivity.class);
                mActivity.startActivity(editIntent);
            }
        });
    }

    /**
     * Opens AddContactActivity for the category code passed as contact_type.
     */
    final void addContact(String type) {
        Intent intent = new Intent(AlarmDetailActivity.this, AddContactActivity.class);
        intent.putExtra("contact_type", type);
        mActivity.startActivity(intent);
    }

    /**
     * Without CALL_PHONE the number is kept in mTel and the permission is requested; the
     * empty-number toast only shows when the permission is already held.
     */
    final void call(String tel) {
        String[] permissionArray = new String[] {Manifest.permission.CALL_PHONE};
        boolean isGranted = EasyPermissions.hasPermissions(getBaseContext(), permissionArray);
        if (!isGranted) {
            this.mTel = tel;
            EasyPermissions.requestPermissions(AlarmDetailActivity.this,
                getString(R.string.permission_request, CommonPermissionUtils.getInstance()
                    .getNameByPermissionArray(getBaseContext(), permissionArray)), REQUEST_CALL_PERMISSION, permissionArray);
        } else {
            if (TextUtils.isEmpty(tel)) {
                ToastUtils.show(this, R.string.empty_tel_tip);
                return;
            }
            startDialApp(tel);
        }
    }

    /**
     * The police number opens the dialer with the number filled in; any other number is called at
     * once.
     */
    private void startDialApp(String tel) {
        startActivity(new Intent(isPoliceNumber(tel)
            ? Intent.ACTION_DIAL : Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
    }

    private boolean isPoliceNumber(String tel) {
        return POLICE_NUMBER.equals(tel);
    }

    /**
     * Personal accounts are user_type 0, which is also the default when none is stored.
     */
    public boolean isPersonal() {
        return LocalStore.INSTANCE.getInt("user_type", 0) == 0;
    }

    /**
     * Opens playback for the current channel; the channel list is replaced by this message's own
     * device-channel id before getIndex reads it. The IPC-E flag comes from the locally stored
     * channel model and is false when the channel is not in the database.
     */
    private void jumpToBack(AlarmDetail back) {
        if (back.isNotFound()) {
            Timber.e("playback not found!");
            return;
        }
        mChannelIdList = mCurBean.getDeviceChannelId();
        JumpLiveBroadUtil util = new JumpLiveBroadUtil(
            mChannelIdList,
            mActivity,
            mTitle,
            getIndex(),
            back
        );
        Channel channel = AppDatabase.getInstance().getChannelDao()
            .loadByDeviceAndChannelId(
                mCurBean.getDeviceId(), String.valueOf(mCurBean.getChannelId()));
        util.jumpSwitchViewActivity(mCurBean.getDeviceId(), String.valueOf(mCurBean.getChannelId()),
            channel != null && DeviceType.isIpcE(channel.getChannelModel()));
    }

    /**
     * Tapping the panel only redirects to the privacy policy when it has not been accepted; the
     * default category names are shown here until contacts load.
     */
    private void callPanelInit() {
        mCallPanel = findViewById(R.id.event_track_callPanel);
        mCallPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (POLICY_ACCEPT_FALSE == App.getInstance().hasAcceptPrivacyPolicy()) {
                    startPrivacyPolicyActivity();
                }
            }
        });
        mRelativesText.setText(ContactCategory.RELATIVES.getDescription(mActivity));
        mSecurityText.setText(ContactCategory.SECURITY.getDescription(mActivity));
    }

    /**
     * Offline and disk-failure alarms show fixed pictures; any other type uses the message picture
     * with a default placeholder.
     */
    private void imgInit() {
        if (mCurBean.getEventType().equals("device_offline")
            || mCurBean.getEventType().equals("channel_offline")) {
            mAlarmImg.setImageResource(R.drawable.pic_channel_offline_large);
        } else if (mCurBean.getEventType().equals("disk_failure")) {
            mAlarmImg.setImageResource(R.drawable.pic_message_disk_failure);
        } else {
            MessageUtil.setStaticAlarmImage(mAlarmImg, mCurBean, R.mipmap.icon_home_fave_bg_default);
        }
    }

    /**
     * Removes the listener that onResume registered under the same key.
     */
    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().deleteSdkPlayEventListener("AlarmDetailActivity");
    }

    /**
     * Starts the per-message queries each time the screen returns to the front; while mCurBean is
     * null, as during a fetch started by dataInit, nothing happens here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCurBean != null) {
            mAlarmDetailViewModel.setCurMessage(mCurBean);
            mAlarmDetailViewModel.getContacts();
            mAlarmDetailViewModel.getAlarmFrequency(mCurBean.getDeviceChannelId(), mCurBean.getEventType());
            // Face alarms fetch the matched-target info and show the target pictures; stranger
            // alarms hide them but load the stranger detail and visit history.
            if (mCurBean.getEventType().equals("face_alarm")) {
                String sysAlarmType = AlarmTypeSource.INSTANCE.getAlarmClassification(mCurBean.getEventType());
                mAlarmDetailViewModel.getAlarmInfo(sysAlarmType, mCurBean.getMessageId(), false);
                setTargetView(View.VISIBLE);
            } else if (mCurBean.getEventType().equals("stranger")) {
                setTargetView(View.GONE);
                initStrangerAlarm();
            } else {
                setTargetView(View.GONE);
            }
            App.getInstance().addOnSdkPlayEventListener("AlarmDetailActivity", this);
        }
    }

    /**
     * Sets up the visit-history list with its empty view held back until a result arrives, copies
     * ids from the message, and sends the detail query. The add-to-group text is shown only when
     * the channel is not shared from another account.
     */
    private void initStrangerAlarm() {
        mTargetGroupElement.setVisibility(View.GONE);
        mTargetNameElement.setVisibility(View.GONE);
        mVisitHistory.setHasFixedSize(true);
        mVisitHistory.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FrequencyDetailAdapter();
        mAdapter.setSize(-1);
        mVisitHistory.setAdapter(mAdapter);
        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setUseEmpty(false);
        mAdapter.notifyDataSetChanged();
        mAlarmId = String.valueOf(mCurBean.getMessageId());
        mDeviceId = mCurBean.getDeviceId();
        mChannelId = mCurBean.getChannelId();

        String sysAlarmType = AlarmTypeSource.INSTANCE.getAlarmClassification(mCurBean.getEventType());
        getAlarmInfo(sysAlarmType);
        if (!isSharedChannel()) {
            getTopBarView().setRightText(getString(R.string.add_to_group));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the contact picker; the chosen contact's number is passed to call.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            cursor.moveToFirst();
            String phoneNumber = getContactPhone(cursor);
            call(phoneNumber);
        }
    }

    /**
     * Returns an empty string when the contact has no phone number; otherwise it walks all numbers
     * of that contact and keeps the last row the query returns.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds
                .Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[] {contactId}, null);
            if (phones.moveToFirst()) {
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int type = phones.getInt(phones.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.TYPE));
                    result = phones.getString(index);
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return result;
    }

    /**
     * For task messages opened with a message extra, the slider position is saved as the task
     * state, e.g. progress 50 saves 1. Alarms opened with push_from_app false go to MainActivity
     * before this screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mPushFromApp == null && mCurBean != null
            && mCurBean.isTask()) {
            int taskLevel = mSeekBar.getProgress() / 50;
            mAlarmDetailViewModel.setTaskState(taskLevel);
        } else if (mPushFromApp != null) {
            if (!mPushFromApp) {
                Intent intent = new Intent(AlarmDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Event 2 carries a record list as text: the alarm's clock time is turned into seconds and the
     * view model searches the records for it. A hit posts a playback detail starting at the second
     * in idxList[1], which the observer then opens; a -1 in idxList[0] or an empty list shows a
     * toast.
     */
    @Override
    public void onHandler(int what, int status, int statusCode, Object obj) {
        if (what == 2) {
            Timber.d("record list query : %s", obj);

            dismissLoading();
            String timeOrigin = mCurBean.getTime();

            // Without a message time no date or time can be split out, so the event is dropped
            // after hiding the loader.
            if (TextUtils.isEmpty(timeOrigin)) {
                return;
            }

            timeOrigin = timeOrigin.replace("T", " ");
            String[] temp = timeOrigin.split("\\+");
            String[] temp1 = temp[0].split(" ");
            String date = temp1[0];
            String time = temp1[1];
            //时间转秒
            int timeSecond = mAlarmDetailViewModel.getTimeInSeconds(time);
            ArrayList<Record> recordList = Record.parse((String) obj);
            int[] idxList = mAlarmDetailViewModel.findRecord(recordList, timeSecond);
            if (recordList.size() != 0 && idxList[0] != -1) {
                mAlarmDetailViewModel.getAlarmPlayBackDetail().
                    setValue(new AlarmDetail(date,
                        DateUtil.second2Time(idxList[1]), false));
            } else {
                ToastUtils.show(mActivity, R.string.alarm_playback_not_found);
            }
        }
    }

    @Override
    public void onPlayEventReceive(int what, int status, int statusCode, String obj) {
        // Each event is re-posted as a handler message keeping what, status, code and payload, so
        // onHandler handles it.
        android.os.Message msg = handler.obtainMessage(what, status, statusCode, obj);
        handler.sendMessage(msg);
    }

    /**
     * Uses the channel list from the intent, or this message's own id when none was set, and opens
     * live view at this channel's position in that list.
     */
    public void jumpToLive() {
        if (mChannelIdList == null || mChannelIdList.isEmpty()) {
            mChannelIdList = mCurBean.getDeviceChannelId();
        }

        JumpLiveBroadUtil util = new JumpLiveBroadUtil(
            mChannelIdList,
            mActivity,
            mTitle,
            0,
            mSwitchType,
            getIndex()
        );
        String channelId = String.valueOf(mCurBean.getChannelId());
        Channel channel = AppDatabase.getInstance().getChannelDao()
            .loadByDeviceAndChannelId(mCurBean.getDeviceId(), channelId);
        util.jumpSwitchViewActivity(mCurBean.getDeviceId(), channelId, channel != null && DeviceType.isIpcE(channel.getChannelModel()));
    }

    /**
     * Position of this message's device-channel id in the comma-separated list, or 0 when it is
     * absent; e.g. the list a,b,c with id b gives 1.
     */
    private int getIndex() {
        String[] temp = mChannelIdList.split(",");
        for (int i = 0; i < temp.length; i++) {
            if (mCurBean.getDeviceChannelId().equals(temp[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Resumes the action that needed the permission: dial the kept number or open the contact
     * picker.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CALL_PERMISSION) {
            startDialApp(mTel);
        } else if (requestCode == REQUEST_READ_CONTACTS) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    /**
     * Builds the stranger alarm-detail request: the classification goes into the URL path and the
     * alarm uuid into the body; device, channel and read 0 are added only when a device id is
     * known.
     */
    private void getAlarmInfo(String sysAlarmType) {
        if (TextUtils.isEmpty(mAlarmId)) {
            return;
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("alarm_uuid", mCurBean.getMessageId());
        if (!TextUtils.isEmpty(mDeviceId)) {
            params.put("device_id", mDeviceId);
            params.put("channel_id", mChannelId);
            params.put("read", 0);
        }
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        final String url = "/v1/uac/{alarm_classification}/get_alarm_info".replace("{alarm_classification}", sysAlarmType);
        mAlarmDetailViewModel.queryAlarmDetail(url, requestParam);
    }

    /**
     * True only when the channel is in the local database and marked as shared by another account.
     */
    private boolean isSharedChannel() {
        Channel channel = AppDatabase.getInstance().getChannelDao()
            .loadByDeviceAndChannelId(mDeviceId, String.valueOf(mChannelId));
        return channel != null && channel.isOtherShare();
    }

    /**
     * Age is shown whenever a face exists; gender is written only when present, and any value
     * other than male shows female.
     */
    private void setStrangerDetail(AlarmBean mAlarmInfo) {
        if (mAlarmInfo == null || mAlarmInfo.getFace() == null) {
            return;
        }
        int age = mAlarmInfo.getFace().getAge();
        String gender = mAlarmInfo.getFace().getGender();

        mTvAge.setText(String.valueOf(age));
        if (gender == null) {
            return;
        }
        mTvGender.setText(getString(gender.equals("male") ? R.string.male : R.string.female));

    }

    /**
     * Fills similarity, library, name, age and gender, then asks for the library face picture when
     * a face id exists; that answer comes back through getCmdResult.
     */
    private void initTargetInfo(ResponseData<AlarmInfoBean> alarmInfoBeanResponseData) {
        if (alarmInfoBeanResponseData == null || alarmInfoBeanResponseData.getData() == null
            || alarmInfoBeanResponseData.getData().getAlarm() == null
            || alarmInfoBeanResponseData.getData().getAlarm().getFace() == null) {
            return;
        }

        AlarmBean.FaceBean mAlarmFaceInfo = alarmInfoBeanResponseData.getData().getAlarm().getFace();
        mTvTargetSimilarity.setText(getString(R.string.alarm_similarity, mAlarmFaceInfo.getSimilarity()) + "%");
        mTvLibrary.setText(mAlarmFaceInfo.getOrganization());
        mTvName.setText(mAlarmFaceInfo.getName());
        mTvAge.setText(String.valueOf(mAlarmFaceInfo.getAge()));
        mTvGender.setText(TextUtils.equals(mAlarmFaceInfo.getGender(), "male") ? R.string.gender_male : R.string.gender_female);

        imgInit();
        if (!TextUtils.isEmpty(mAlarmFaceInfo.getFace_id())) {
            mAlarmDetailViewModel.getFaceData(mCurBean.getDeviceId(), "" + mCurBean.getChannelId(), mAlarmFaceInfo.getFace_id());
        }
    }

    /**
     * Stranger alarms keep the info block visible even while the picture views are hidden.
     */
    private void setTargetView(int visibility) {
        if (mCurBean.getEventType().equals("stranger")) {
            mLlTargetAlarmInfo.setVisibility(View.VISIBLE);
        } else {
            mLlTargetAlarmInfo.setVisibility(visibility);
        }
        mTvSnapAlarmShotTip.setVisibility(visibility);
        mTvTargetSimilarity.setVisibility(visibility);
        mTvTargetAlarmShotTip.setVisibility(visibility);
        mIvTargetAlarm.setVisibility(visibility);
    }

    /**
     * The generic result is turned into FaceDataBean by writing it to JSON and reading it back
     * with Gson. The first face's base64 JPEG becomes the target picture and the raw string is
     * kept as the tag; any other outcome shows the default picture.
     */
    private void setTargetImage(ResponseData<CmdResult<Object>> cmdResultResponseData) {
        if (cmdResultResponseData.getCode() == 1000 && cmdResultResponseData.getData() != null) {
            FaceDataBean faceDataBean = new Gson()
                .fromJson(new Gson().toJson(cmdResultResponseData.getData().getResult()), FaceDataBean.class);
            if (faceDataBean != null && faceDataBean.getFaces() != null
                && faceDataBean.getFaces().size() > 0 && faceDataBean.getFaces().get(0).getJpg() != null) {
                byte[] decode = Base64.decode(faceDataBean.getFaces().get(0).getJpg(), Base64.DEFAULT);
                for (int i = 0; i < decode.length; i++) {
                    if (decode[i] < 0) {
                        decode[i] += 256;
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                mIvTargetAlarm.setImageBitmap(bitmap);
                mIvTargetAlarm.setTag(faceDataBean.getFaces().get(0).getJpg());
            } else {
                mIvTargetAlarm.setImageResource(R.mipmap.icon_home_fave_bg_default);
            }
        } else {
            mIvTargetAlarm.setImageResource(R.mipmap.icon_home_fave_bg_default);
        }

    }

    /**
     * Links each repeat interval in minutes to its wheel position; e.g. 30 minutes sits at index
     * 2.
     */
    public enum AlarmInterval {
        ZERO(0, 0),
        TEN_MINUTES(10, 1),
        THIRTY_MINUTES(30, 2),
        SIXTY_MINUTES(60, 3),
        TWENTY_FOUR_HOURS(1440, 4);

        private int mValue;
        private int mIndex;

        AlarmInterval(int value, int index) {
            this.mValue = value;
            this.mIndex = index;
        }

        /**
         * Any index other than 1 to 4 falls back to ZERO, e.g. 7 gives 0 minutes.
         */
        public static AlarmInterval getFromIndex(int index) {
            if (index == 1) {
                return TEN_MINUTES;
            } else if (index == 2) {
                return THIRTY_MINUTES;
            } else if (index == 3) {
                return SIXTY_MINUTES;
            } else if (index == 4) {
                return TWENTY_FOUR_HOURS;
            }
            return ZERO;
        }

        /**
         * Unmatched minute values, such as 15, fall back to ZERO and so to wheel index 0.
         */
        public static AlarmInterval getFromValue(int value) {
            if (value == 10) {
                return TEN_MINUTES;
            } else if (value == 30) {
                return THIRTY_MINUTES;
            } else if (value == 60) {
                return SIXTY_MINUTES;
            } else if (value == 1440) {
                return TWENTY_FOUR_HOURS;
            }
            return ZERO;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Enum constants are single instances, so these setters change the mapping wherever it is
         * read.
         */
        public void setIndex(int index) {
            this.mIndex = index;
        }

        public void setValue(int value) {
            this.mValue = value;
        }
    }

    /**
     * Minutes for the current wheel position, e.g. position 4 gives 1440.
     */
    final int getWheelItem() {
        return AlarmInterval.getFromIndex(mTimeWheel.getCurrentItem()).getValue();
    }

    /**
     * Moves the wheel and label to the stored interval and makes the frequency row visible.
     */
    private void setWheelItem(int time) {
        int wheelItem = AlarmInterval.getFromValue(time).getIndex();
        mTimeWheel.setCurrentItem(wheelItem);
        mTimeText.setText(getResources().getStringArray(R.array.disturb_time)[wheelItem]);
        mFrequencyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail of an alarm message from a message list. An enterprise account sees the
     * enterprise version of the detail.
     */
    public static void start(Fragment fragment, Message message) {
        // The message travels as a Serializable extra named message, which dataInit reads back.
        Class<?> screen = AppUtils.isEnterpriseUser() ? EnterpriseAlarmDetailActivity.class : AlarmDetailActivity.class;
        Intent intent = new Intent(fragment.requireContext(), screen);
        intent.putExtra("message", message);
        fragment.startActivity(intent);
    }
}
