/*
 * Runs a full-screen QR scanner for adding devices or reading verification-code QR codes, from
 * camera frames or from a picked photo. onCreate lays out the screen, builds the scanner view,
 * wires the light sensor and scan callback, and subscribes to the view models' replies; onResume
 * and onPause start and stop scanning and the sensor. Decoded text passes handleDecode, which
 * accepts one result per scan session through mHasResult, and DecodeQRCode then sends it to the
 * verification-code request or to device adding. Their replies arrive in the observers, which open
 * the next screen or the error panel, and the error panel keeps scanning paused until the close
 * button or the next onResume. onCreate, onDestroy and onClick pass through tracking and
 * single-click advice before their bodies run.
 */
package com.huawei.holosens.ui.home.add.capture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.ap.DeviceInitActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.ResetDevicePasswordViewModel;
import com.huawei.holosens.ui.home.add.ResetDevicePasswordViewModelFactory;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.deviceInfo.DeviceInfoActivity;
import com.huawei.holosens.ui.home.add.deviceInfo.ShowVerificationCodeActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class CaptureActivity extends BaseActivity {
    /**
     * Values for the "scan_mode" extra read in initScanMode; SCAN_ALL_BUSINESS is the default when
     * the extra is missing.
     */
    public static final int SCAN_ALL_BUSINESS = 300;
    public static final int ONLY_TO_ADD_DEVICE = 301;

    private static final String VERIFICATION_CODE_QRCODE_PREFIX = "ForgetPWD:";
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    /**
     * Used as the request code for both the storage permission request and the gallery pick, so
     * onPermissionsGranted and onActivityResult both key on it.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 101;
    /**
     * Request codes for child screens and the result codes they return, read in onActivityResult;
     * MODIFY_NAME_FAILED_AND_FINISH is also passed up as this activity's own result.
     */
    private static final int ADD_DEVICE_SCAN = 102;
    private static final int ADD_DEVICE_MANUAL = 103;
    private static final int CONTINUE_ADD_SUCCESS = 104;
    private static final int CONTINUE_ADD_FAILED = 105;
    private static final int ADD_FAILED_FINISH = 106;
    private static final int MODIFY_NAME_FAILED_AND_FINISH = 107;
    private static final int MODIFY_NAME_FAILED_AND_CONTINUE = 108;
    private static final int SHOW_VERIFICATION_CODE = 109;
    /**
     * Negative local codes for scanQRCodeFailed, apart from the positive server codes it also
     * receives; UNKNOWN_ERROR is what transformQRCodeErrorToInt gives for unlisted string codes.
     */
    private static final int SCAN_FAIL_CODE_ENTERPRISE_NOT_SUPPORT_E_SERIES = -3;
    private static final int QRCODE_UNRECOGNIZED = -1;
    private static final int NETWORK_IS_UNAVAILABLE = -2;
    private static final int E_SERIES_DEVICE_DETAIL_QUERY_FAILED = -4;
    private static final int NOT_THE_DEVICE_ADMINISTRATOR = -5;
    private static final int UNKNOWN_ERROR = 20003;
    private static final int DARK_VALUE = 50;// 光线暗的阈值（lux）
    // AspectJ join point descriptors for onCreate, onDestroy and onClick
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    /**
     * Set when a decode is accepted so later callbacks in the same session are ignored. It is
     * cleared by onResume, by the close button and by the delayed retry after the IVM.90000007
     * reply.
     */
    private boolean mHasResult;
    private AddDeviceViewModel mAddDeviceViewModel;
    private OrganizationTreeViewModel mOrganizationTreeVM;
    private DeviceDetailViewModel mDetailViewModel;
    private ResetDevicePasswordViewModel mResetDevicePasswordViewModel;
    private boolean mAllowedToIdentifyDevice;
    private boolean mAllowedToIdentifyVerificationCode;
    /**
     * Null until the organization reply arrives, then the first organization's id, or "0" when the
     * list is empty. In non-personal builds scanning stays paused while it is null.
     */
    private String mOrgId;
    /**
     * True once the third QR token starts with SSID:HW_E. It changes how add-device reply codes
     * are handled, and onPause resets it.
     */
    private boolean mIsESeries;
    /**
     * Server code saved before the device detail query, shown if the device turns out to be
     * online.
     */
    private int mAddESeriesDevErrorCode;
    private TextView manualAddButton;
    private RelativeLayout scanFailedNotShow;
    private RelativeLayout errorTipElement;
    private TextView mFlashTip;
    /**
     * Package-private, like drawableTop and remoteView, so the flash listener can reach it.
     */
    TextView mFlashBtn;
    private ImageView warningIcon;
    private TextView scanFailedTip1;
    private TextView scanFailedTip2;
    private FrameLayout frameLayout;
    private ScanAnimation mScanAnimation;
    Drawable drawableTop;
    private String snNum;
    /**
     * Space-split tokens of the last device QR text. [0] is the serial number and [1] is passed to
     * addDevice as the code; E-series texts also carry the SSID: field in [2] and the PASSWD:
     * field in [3].
     */
    private String[] deviceInfo;
    RemoteView remoteView;
    private SensorManager sensorManager;
    private SensorEventListener lightSensorListener;
    // 播放摄像头扫描声音
    private SoundPool soundPool;
    /**
     * Id of the loaded beep, valid after initData; playSound plays it.
     */
    private int soundID;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static descriptors for onCreate, onDestroy and onClick once per class load. Each
     * call of those methods turns its descriptor into a join point.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("CaptureActivity.java", CaptureActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.add.capture.CaptureActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 141);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.home.add.capture.CaptureActivity", "", "", "",
                "void"), 427);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.CaptureActivity",
                "android.view.View", "view", "", "void"), 585);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate goes through the page-tracking advice, which runs the real body first and
        // records page entry after it.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onCreate_aroundBody0(CaptureActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        // Super is reached through super$onCreate because this body is a static method and cannot
        // use super directly.
        activity.super$onCreate(savedInstanceState);

        Window window = activity.getWindow();
        // Drops translucent bars and lays content out under the status and navigation bars, which
        // are made transparent, so the camera preview covers the whole screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        activity.getTopBarView().setVisibility(View.GONE);

        activity.setContentView(R.layout.camera_scan_layout2);

        // Order matters. initView finds the views, and initScanFrame builds remoteView, which
        // initListener and the lines below use. initData creates the view models that initObserver
        // subscribes to.
        activity.initView();
        activity.initScanFrame();
        activity.initData();
        activity.initListener();
        activity.initObserver();
        activity.initScanMode();
        // remoteView gets its onCreate before it is added to fill the rim frame.
        activity.remoteView.onCreate(savedInstanceState);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.frameLayout.addView(activity.remoteView, params);
        activity.setFlashOperation();
    }

    private static final void onCreate_aroundBody1$advice(CaptureActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The body runs before any tracking. Its failure is rethrown as an IllegalStateException
        // carrying the stack trace text, so no entry is recorded for a failed onCreate.
        try {
            onCreate_aroundBody0(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Entry is recorded only when onCreate carries PageTrackPoint and the class name is in
        // trackSet. The start time goes on the page stack or the fragment stack depending on
        // whether the name contains Activity or Fragment.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        errorTipElement = findViewById(R.id.camera_scan_fail_element);
        manualAddButton = findViewById(R.id.scan_manual_add_btn);
        mScanAnimation = findViewById(R.id.scan_animation);
        scanFailedNotShow = findViewById(R.id.camera_scan_not_show_element);
        mFlashTip = findViewById(R.id.scan_qr_tip);
        mFlashBtn = findViewById(R.id.flash_btn);
        warningIcon = findViewById(R.id.camera_scan_fail_icon);
        scanFailedTip1 = findViewById(R.id.camera_scan_fail_tip1);
        scanFailedTip2 = findViewById(R.id.camera_scan_fail_tip2);
        frameLayout = findViewById(R.id.rim);
        // The light listener is registered on this manager in onResume and removed in onPause.
        sensorManager = LightSensorUtil.getSenosrManager(this);

        // These five views are handled by this activity's own onClick.
        findViewById(R.id.close_camera_scan_page).setOnClickListener(this);
        findViewById(R.id.scan_qr_back).setOnClickListener(this);
        findViewById(R.id.camera_scan_picture_add).setOnClickListener(this);
        findViewById(R.id.camera_scan_manual_add).setOnClickListener(this);
        findViewById(R.id.scan_manual_add_btn).setOnClickListener(this);
    }

    private void setFlashOperation() {
        mFlashBtn.setOnClickListener(new CaptureActivity$FlashClickListener(this));
    }

    private void initData() {
        // 初始化音频
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // SoundPool here allows at most 5 streams at once; the returned id is the one playSound
        // uses.
        soundID = soundPool.load(this, R.raw.scan_di, 1);

        mAddDeviceViewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
        mOrganizationTreeVM = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        mResetDevicePasswordViewModel = new ViewModelProvider(this, new ResetDevicePasswordViewModelFactory()).get(ResetDevicePasswordViewModel.class);
        // Non-personal builds ask for the top-level organizations (parent "0") at once; the reply
        // sets mOrgId and resumes scanning.
        if (!AppUtils.isPersonalVersion()) {
            mOrganizationTreeVM.requestOrgByParentId("0");
        }
    }

    private void initListener() {
        lightSensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                    // Readings below DARK_VALUE (50 lux) show the flash button and hide the tip.
                    // For example, 30 lux shows the button, while 50 lux or more shows the tip.
                    if (event.values[0] < DARK_VALUE) {
                        mFlashTip.setVisibility(View.GONE);
                        mFlashBtn.setVisibility(View.VISIBLE);
                    } else {
                        mFlashTip.setVisibility(View.VISIBLE);
                        mFlashBtn.setVisibility(View.GONE);
                    }
                }
            }
        };

        // A result whose first entry has a non-empty value goes to handleDecode. Null or empty
        // arrays and blank values show the unrecognized error.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // 重复回调由mHasResult拦截
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    handleDecode(result);
                } else {
                    scanQRCodeFailed(QRCODE_UNRECOGNIZED);
                }
            }
        });
    }

    private void initObserver() {
        // Code 1000 opens DeviceInfoActivity for snNum. For E-series scans, 22016 and 22026 open
        // DeviceInitActivity with the SSID: and PASSWD: prefixes stripped from tokens 2 and 3,
        // while 22008 is saved and starts a device detail query. Every other code shows the error
        // panel.
        mAddDeviceViewModel.getPersonalAddDeviceResult().observe(this, event -> {
            if (event.getCode() == 1000) {
                showDeviceInfo();
            } else if (mIsESeries && (event.getCode() == 22016 || event.getCode() == 22026)) {
                DeviceInitActivity.startAction(this, deviceInfo[0], deviceInfo[1], deviceInfo[2].replace("SSID:", ""), deviceInfo[3].replace("PASSWD:", ""), false);
            } else if (mIsESeries && event.getCode() == 22008) {
                mAddESeriesDevErrorCode = 22008;
                queryDeviceState();
            } else {
                scanQRCodeFailed(event.getCode());
            }
        });
        // On success mOrgId becomes the first organization's id, or "0" on an empty list. On error
        // it stays null and a toast shows; in both cases scanning resumes.
        mOrganizationTreeVM.getDevOrgs().observe(this, event -> {
            if (event.getCode() == 1000) {
                DevOrgs devOrgs = event.getData();
                if (devOrgs != null && devOrgs.getOrgList() != null && devOrgs.getOrgList().size() > 0) {
                    DevOrgBean devOrg = devOrgs.getOrgList().get(0);
                    mOrgId = devOrg.getDeviceOrgId();
                } else  {
                    mOrgId = "0";
                }
            } else {
                if (ErrorUtil.INSTANCE.checkError(event.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(event.getCode()));
                } else {
                    ToastUtils.show(mActivity, getString(R.string.unknown_error));
                }
            }
            remoteView.onResume();
        });

        // Only the first code in the reply is used, and it must be exactly 8 characters to open
        // ShowVerificationCodeActivity; a null code or any other length only shows a parse-error
        // toast.
        mResetDevicePasswordViewModel.getVerificationCodeList().observe(this, event -> {
            if (event.getCode() == 1000) {
                String verificationCode = event.getData().getVerificationCodes().get(0).getCode();
                if (verificationCode == null || verificationCode.length() != 8) {
                    Timber.e("the verification code is empty or the length is incorrect!");
                    ToastUtils.show(mActivity, getString(R.string.verification_code_parse_error));
                } else {
                    Timber.d("success to obtain the verification code");
                    showVerificatonCode(verificationCode);
                }
            } else {
                Timber.d("fail to obtain the verification code!");
                // For IVM.90000007 the scanner pauses for 2000 ms, then mHasResult is cleared and
                // scanning resumes, so the user can scan again without pressing close.
                if ("IVM.90000007".equals(event.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(event.getErrorCode()));
                    remoteView.onPause();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHasResult = false;
                            remoteView.onResume();
                        }
                    }, 2000);
                } else {
                    // Other failures use the numeric code when no string code is given. Otherwise
                    // the string goes through transformQRCodeErrorToInt, which cannot take null.
                    if (event.getErrorCode() == null) {
                        scanQRCodeFailed(event.getCode());
                    } else {
                        scanQRCodeFailed(transformQRCodeErrorToInt(event.getErrorCode()));
                    }
                }
            }
        });
    }

    private void initScanFrame() {
        // Create an object of RemoteView and set parameters for this object.
        Rect rect = new Rect();
        // The bounding box spans the whole screen, from (0, 0) to mScreenWidth by mScreenHeight,
        // and the scanner decodes QR codes only.
        rect.left = 0;
        rect.right = mScreenWidth;
        rect.top = 0;
        rect.bottom = mScreenHeight;
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build();
    }

    private void initScanMode() {
        // Unknown scan_mode values match no case and leave both flags false, so every scan then
        // fails as unrecognized.
        int allowedIdentifyContent = getIntent().getIntExtra("scan_mode", SCAN_ALL_BUSINESS);
        switch (allowedIdentifyContent) {
            case ONLY_TO_ADD_DEVICE:
                mAllowedToIdentifyDevice = true;
                mAllowedToIdentifyVerificationCode = false;
                break;
            case SCAN_ALL_BUSINESS:
                mAllowedToIdentifyDevice = true;
                mAllowedToIdentifyVerificationCode = true;
                break;
        }
    }

    private void queryDeviceState() {
        // The detail view model and its observer are created on the first E-series query only, so
        // the observer is registered once.
        if (mDetailViewModel == null) {
            initDevDetailObserver();
        }
        mDetailViewModel.requestDeviceDetail(deviceInfo[0], false);
    }

    private void initDevDetailObserver() {
        mDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        // An offline device opens DeviceInitActivity with the last flag true. An online device
        // shows the saved add error, and a failed or empty query shows
        // E_SERIES_DEVICE_DETAIL_QUERY_FAILED.
        mDetailViewModel.getDevDetail().observe(this, result -> {
            if (result.getCode() == 1000 && result.getData() != null) {
                if (result.getData().isOffline()) {
                    DeviceInitActivity.startAction(this, deviceInfo[0], deviceInfo[1], deviceInfo[2].replace("SSID:", ""), deviceInfo[3].replace("PASSWD:", ""), true);
                } else {
                    scanQRCodeFailed(mAddESeriesDevErrorCode);
                }
            } else {
                scanQRCodeFailed(E_SERIES_DEVICE_DETAIL_QUERY_FAILED);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-personal builds keep the scanner paused until mOrgId is known; personal builds
        // resume it at once.
        if (!AppUtils.isPersonalVersion()) {
            if (mOrgId != null) {
                remoteView.onResume();
            } else {
                remoteView.onPause();
            }
        } else {
            remoteView.onResume();
        }
        LightSensorUtil.registerLightSensor(sensorManager, lightSensorListener);
        // If mOrgId is still null for an enterprise user, the organization request is sent again;
        // its observer then resumes scanning.
        if (mOrgId == null && AppUtils.isEnterpriseUser()) {
            mOrganizationTreeVM.requestOrgByParentId("0");
        }
        // Each return to the screen starts a fresh scan session.
        mHasResult = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
        // E-series state is dropped whenever the screen leaves the foreground.
        mIsESeries = false;
        LightSensorUtil.unregisterLightSensor(sensorManager, lightSensorListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // remoteView follows the activity's start and stop.
        remoteView.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void onDestroy() {
        // onDestroy is handed to the page-tracking aspect as a closure over this activity and the
        // join point; the closure runs onDestroy_aroundBody2 when the aspect proceeds.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, joinPoint};
        aspect.onDestroyActivityTriggered(new CaptureActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    public static final void onDestroy_aroundBody2(CaptureActivity activity, JoinPoint joinPoint) {
        // Super runs first, then the scanner view is destroyed and the sound pool released, so
        // soundPool cannot be played afterwards.
        activity.super$onDestroy();
        activity.remoteView.onDestroy();
        activity.soundPool.release();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void choosePhoto() {
        //打开手机中的相册
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Any image type may be picked. The pick returns through onActivityResult under
        // REQUEST_CODE_SCAN_GALLERY and goes to handleAlbumPic.
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY);
    }

    private void scanQRCodeFailed(int errorCode) {
        // Scanning is paused, and the scan frame and animation are swapped for the error panel;
        // the close button undoes this.
        remoteView.onPause();
        scanFailedNotShow.setVisibility(View.GONE);
        mScanAnimation.setVisibility(View.GONE);
        errorTipElement.setVisibility(View.VISIBLE);
        @SuppressLint("UseCompatLoadingForDrawables") Drawable errorTips = getDrawable(R.mipmap.icon_56px_add_device_icon_errortips);
        @SuppressLint("UseCompatLoadingForDrawables") Drawable tips = getDrawable(R.drawable.ico_56px_errortips2);
        // Only QRCODE_UNRECOGNIZED shows the manual add button. Each case picks one of the two
        // icons, and unlisted codes, such as server codes, take their text from ErrorUtil.
        if (errorCode == QRCODE_UNRECOGNIZED) {
            warningIcon.setImageDrawable(tips);
            manualAddButton.setVisibility(View.VISIBLE);
            scanFailedTip1.setText(getString(R.string.scan_camera_fail_tip1));
            scanFailedTip2.setText(getString(R.string.scan_camera_fail_tip2));
            scanFailedTip2.setVisibility(View.VISIBLE);
        } else if (errorCode == NETWORK_IS_UNAVAILABLE) {
            warningIcon.setImageDrawable(tips);
            manualAddButton.setVisibility(View.GONE);
            scanFailedTip1.setText(getString(R.string.network_error));
            scanFailedTip2.setText(getString(R.string.scan_network_error));
            scanFailedTip2.setVisibility(View.VISIBLE);
        } else if (errorCode == SCAN_FAIL_CODE_ENTERPRISE_NOT_SUPPORT_E_SERIES) {
            warningIcon.setImageDrawable(errorTips);
            manualAddButton.setVisibility(View.GONE);
            scanFailedTip1.setText(getString(R.string.scan_result_enterprise_not_support_e_series));
            scanFailedTip2.setVisibility(View.GONE);
        } else if (errorCode == E_SERIES_DEVICE_DETAIL_QUERY_FAILED) {
            warningIcon.setImageDrawable(errorTips);
            manualAddButton.setVisibility(View.GONE);
            scanFailedTip1.setText(getString(R.string.query_device_state_failed));
            scanFailedTip2.setVisibility(View.VISIBLE);
            scanFailedTip2.setText(getString(R.string.please_try_later));
        }
        else if (errorCode == UNKNOWN_ERROR) {
            warningIcon.setImageDrawable(errorTips);
            manualAddButton.setVisibility(View.GONE);
            scanFailedTip1.setText(getString(R.string.erro_501));
            scanFailedTip2.setVisibility(View.GONE);
        }
        else if(errorCode == NOT_THE_DEVICE_ADMINISTRATOR){
            warningIcon.setImageDrawable(tips);
            manualAddButton.setVisibility(View.GONE);
            scanFailedTip1.setText(getString(R.string.not_the_device_administrator));
            scanFailedTip2.setVisibility(View.GONE);
        }
        else {
            warningIcon.setImageDrawable(errorTips);
            manualAddButton.setVisibility(View.GONE);
            scanFailedTip1.setText(ErrorUtil.INSTANCE.getErrorMsg(errorCode));
            scanFailedTip2.setVisibility(View.GONE);
        }
    }

    private int transformQRCodeErrorToInt(String errorCode) {
        // A string not listed here becomes UNKNOWN_ERROR. A null string would throw on this
        // switch, so callers check for null first.
        switch (errorCode) {
            case "IVM.10020055":
                return NOT_THE_DEVICE_ADMINISTRATOR;
            case "IVM.10020058":
                return QRCODE_UNRECOGNIZED;
            default:
                return UNKNOWN_ERROR;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // When storage permission is granted for the gallery request, the picker opens at once.
        if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
            choosePhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选取
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                handleAlbumPic(data);
            } else if (requestCode == ADD_DEVICE_MANUAL || requestCode == ADD_DEVICE_SCAN || requestCode == SHOW_VERIFICATION_CODE) {
                setResult(RESULT_OK);
                finish();
            } else {
                restartCapture();
            }
        } else if (resultCode == MODIFY_NAME_FAILED_AND_FINISH) {
            setResult(MODIFY_NAME_FAILED_AND_FINISH);
            finish();
        } else if (resultCode == MODIFY_NAME_FAILED_AND_CONTINUE) {
            if (data != null && data.getIntExtra("error_code", 0) == 3208) {
                ToastUtils.show(this, R.string.device_offline_rename_failed);
            } else {
                ToastUtils.show(this, R.string.add_device_rename_failed);
            }
            restartCapture();
        } else if (requestCode == ADD_DEVICE_MANUAL || requestCode == ADD_DEVICE_SCAN || requestCode == SHOW_VERIFICATION_CODE) {
            if (resultCode == CONTINUE_ADD_SUCCESS || resultCode == CONTINUE_ADD_FAILED) {
                restartCapture();
            } else if (resultCode == ADD_FAILED_FINISH) {
                setResult(RESULT_OK);
                finish();
            } else {
                Timber.d("Catch default case.");
            }
        }
    }

    private void restartCapture() {
        Timber.d("Resume CaptureActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void playSound() {
        // Plays once at volume 0.1 on the left and 0.5 on the right, with priority 0, no loop and
        // normal rate.
        soundPool.play(soundID, 0.1f, 0.5f, 0, 0, 1);
    }

    private void vibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // A 50 ms buzz as scan feedback.
        vibrator.vibrate(50);
    }

    private void handleDecode(HmsScan[] hmsScans) {
        // Only the first result after a session reset is handled; later callbacks return here.
        if (mHasResult) {
            return;
        }
        mHasResult = true;
        DecodeQRCode(hmsScans[0].getOriginalValue());
    }

    private void DecodeQRCode(String result) {
        // The beep and vibration come before any check, so even an empty result or an offline
        // phone gives feedback.
        playSound();
        vibrator();
        if (TextUtils.isEmpty(result)) {
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
            return;
        }
        // Network is checked before routing, so both flows fail early with NETWORK_IS_UNAVAILABLE.
        if (!isNetworkConnected(CaptureActivity.this)) {
            scanQRCodeFailed(NETWORK_IS_UNAVAILABLE);
            return;
        }
        if (result.equals("")) {
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
            return;
        }
        // Text starting with "ForgetPWD:" goes to the verification-code flow; anything else is
        // treated as device data.
        if (result.startsWith(VERIFICATION_CODE_QRCODE_PREFIX)) {
            getVerificationCodeByQRCodeResult(result);
        } else {
            addDeviceByQRCodeResult(result);
        }
    }

    private void handleAlbumPic(Intent intent) {
        // Loading stays shown until the decode task ends or the bitmap load fails.
        loading(false);
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
        } catch (IOException e) {
            e.printStackTrace();
            dismissLoading();
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
            return;
        }
        // Posting with a 0 ms delay runs decoding on the handler's next turn, after this method
        // returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 参数初始化和配置
                MLFrame mlFrame = new MLFrame.Creator().setBitmap(bitmap).create();
                // Photo mode tells the analyzer the frame is a still image and not a camera
                // preview.
                HmsScan[] hmsScans = ScanUtil.detectForHmsDector(CaptureActivity.this, mlFrame, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    handleDecode(hmsScans);
                } else {
                    scanQRCodeFailed(QRCODE_UNRECOGNIZED);
                }
                dismissLoading();
            }
        }, 0);
    }

    private void addDeviceByQRCodeResult(String result) {
        if (!mAllowedToIdentifyDevice) {
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
            return;
        }
        // Splits on runs of spaces. "A1 B2" gives 2 tokens and adds directly; 4 or more tokens go
        // to handleESeries; 1 or 3 tokens fail as unrecognized.
        deviceInfo = result.split(" +");
        snNum = deviceInfo[0];
        if (deviceInfo.length == 2) {
            addDevice(snNum, deviceInfo[1]);
        } else if (deviceInfo.length > 3) {
            handleESeries();
        } else {
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
        }
    }

    private void getVerificationCodeByQRCodeResult(String content) {
        if (!mAllowedToIdentifyVerificationCode) {
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
            return;
        }
        // The full QR text, prefix included, is sent as a one-item list, and the answer arrives in
        // the verification code observer.
        QRCodeListBean qrCodeListBean = new QRCodeListBean();
        List<String> qrCodeList = new ArrayList<>();
        qrCodeList.add(content);
        qrCodeListBean.setList(qrCodeList);
        mResetDevicePasswordViewModel.setVerificationCodeList(qrCodeListBean);
    }

    private void handleESeries() {
        // Upper-casing with Locale.ROOT makes the check case-insensitive and independent of the
        // device language, so "ssid:hw_e1" also passes.
        String deviceName = deviceInfo[2].toUpperCase(Locale.ROOT);
        mIsESeries = deviceName.startsWith("SSID:HW_E");
        if (!mIsESeries) {
            scanQRCodeFailed(QRCODE_UNRECOGNIZED);
            return;
        }
        // Only a stored user_type of 0 may add E-series devices; others see the enterprise not
        // supported message.
        boolean isPublicDevice = LocalStore.INSTANCE.getInt("user_type") == 0;
        if (isPublicDevice) {
            addDevice(deviceInfo[0], deviceInfo[1]);
        } else {
            scanQRCodeFailed(SCAN_FAIL_CODE_ENTERPRISE_NOT_SUPPORT_E_SERIES);
        }
    }

    private void addDevice(String sn, String verificationCode) {
        // Personal builds add by serial and code alone; other builds also pass mOrgId.
        if (AppUtils.isPersonalVersion()) {
            mAddDeviceViewModel.personalAddHoloDevice(sn, verificationCode);
        } else {
            mAddDeviceViewModel.enterpriseAddHoloDevice(sn, verificationCode, mOrgId);
        }
    }

    private void showDeviceInfo() {
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        // DeviceInfoActivity's result comes back under ADD_DEVICE_SCAN and is handled in
        // onActivityResult.
        intent.putExtra("add_mode", "add_mode_scan");
        intent.putExtra("device_id", snNum);
        intent.putExtra("choose_license", getString(R.string.holo_license));
        startActivityForResult(intent, ADD_DEVICE_SCAN);
    }

    private void showVerificatonCode(String verificationCode) {
        Intent intent = new Intent(this, ShowVerificationCodeActivity.class);
        intent.putExtra("verification_code", verificationCode);
        // Shows the 8-character code on its own screen.
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // A click passes through the tracking advice, then the single-click advice, then
        // onClick_aroundBody4.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, view);
        onClick_aroundBody7$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody4(CaptureActivity activity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.scan_qr_back) {
            activity.finish();
        } else if (view.getId() == R.id.camera_scan_picture_add) {
            // Picking a photo needs storage read permission; without it EasyPermissions asks, and
            // onPermissionsGranted opens the picker.
            boolean hasPermission = EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!hasPermission) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_request, "文件读写权限"), REQUEST_CODE_SCAN_GALLERY, permissions);
            } else {
                activity.choosePhoto();
            }
        } else if (view.getId() == R.id.camera_scan_manual_add || view.getId() == R.id.scan_manual_add_btn) {
            Intent manualAddIntent = new Intent(activity, ManualAddDeviceActivity.class);
            activity.startActivityForResult(manualAddIntent, ADD_DEVICE_MANUAL);
        } else if (view.getId() == R.id.close_camera_scan_page) {
            // Close hides the error panel, restores the scan frame and animation, resumes scanning
            // and starts a new session.
            activity.scanFailedNotShow.setVisibility(View.VISIBLE);
            activity.mScanAnimation.setVisibility(View.VISIBLE);
            activity.errorTipElement.setVisibility(View.GONE);
            activity.remoteView.onResume();
            activity.mHasResult = false;
        }
    }

    private static final void onClick_aroundBody5$advice(CaptureActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Taps repeated within the SingleClick value, or 1000 ms without the annotation, are
        // dropped unless IgnoreClick is present.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody4(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody6(CaptureActivity activity, View view, JoinPoint joinPoint) {
        onClick_aroundBody5$advice(activity, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody7$advice(CaptureActivity activity, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // A view with no id is logged as "-1", and only entry names containing "event_track" reach
        // the aspect filter.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The body runs after tracking whether or not the click was reported; its failure is
        // rethrown as an IllegalStateException with the stack trace text.
        try {
            onClick_aroundBody6(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Opens the scanner for any business code; the result comes back under requestCode.
     */
    public static void startForResult(android.app.Activity activity, int requestCode) {
        start(activity, SCAN_ALL_BUSINESS, requestCode);
    }

    /**
     * Opens the scanner; scanMode (SCAN_ALL_BUSINESS, ONLY_TO_ADD_DEVICE) limits what a scan may
     * identify. The result comes back under requestCode.
     */
    public static void start(android.app.Activity activity, int scanMode, int requestCode) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("scan_mode", scanMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
