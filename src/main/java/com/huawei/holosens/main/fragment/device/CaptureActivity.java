/*
 * Runs a camera QR scanner screen that turns each decoded code into either a device registration
 * or a login confirmation. The preview surface, the camera driver and the decode handler are
 * brought up together by resetCamera and initCamera, either at once when a surface already exists
 * or later through surfaceCreated. They are torn down in onPause and on every decoded result.
 * handleDecode splits the scanned text on spaces: a single token carrying USER_LOGIN and a colon
 * goes to qrCodeLogin, and two tokens go to addHwDevice when an org id was passed in, or to the
 * manual add page otherwise. Network replies either finish the screen with RESULT_OK or show an
 * error and restart scanning, while onActivityResult handles a crop-and-decode image path and
 * passes on success from the add page.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.device.scan.zxing.camera.CameraManager;
import com.huawei.holosens.main.fragment.device.scan.zxing.decoding.CaptureActivityHandler;
import com.huawei.holosens.main.fragment.device.scan.zxing.decoding.InactivityTimer;
import com.huawei.holosens.main.fragment.device.scan.zxing.decoding.RGBLuminanceSource;
import com.huawei.holosens.main.fragment.device.scan.zxing.listener.RequestError;
import com.huawei.holosens.main.fragment.device.scan.zxing.listener.ResponseListener;
import com.huawei.holosens.main.fragment.device.scan.zxing.view.ViewfinderView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CustomDialog;
import com.huawei.holosens.view.DeviceTypeDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import rx.functions.Action1;

/**
 * Acts as its own SurfaceHolder callback, so the preview surface's lifecycle decides when the
 * camera opens, and as the click listener whose onClick handles the back button and the manual add
 * button.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "CaptureActivity";

    private static final int PERMISSION_AP_REQUEST_LOCATION = 2000;

    private static final int PERMISSION_AP_REQUEST_WLAN = 2001;

    private static final int PERMISSION_NET_STATE = 2002;

    private static final int PHOTO_REQUEST_CUT = 3;

    private static final int REQUEST_CODE = 100;

    /**
     * Tracks whether the torch was switched on from the light button; every path that closes or
     * reopens the camera sets it back to false together with the button text and viewfinder
     * colour.
     */
    private boolean isLighOn = false;

    /**
     * Decode handler tied to the open camera; it is null whenever the camera is closed, and
     * initCamera only builds a new one while this is null, so every teardown must clear it.
     */
    private CaptureActivityHandler handler;

    private ViewfinderView viewfinderView;

    /**
     * True between surfaceCreated and surfaceDestroyed; resetCamera uses it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Path of the cropped image saved by setPicToView; the background decode in onActivityResult
     * reads it and returns no result while it is empty.
     */
    private String qrFilePath;

    /**
     * Formats and character set handed to the handler constructor in initCamera; both are reset to
     * null on each onResume.
     */
    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    private InactivityTimer inactivityTimer;

    private SurfaceView surfaceView;

    private TextView openCamLightIV;

    private CustomDialog cameraErrorDialog;

    private CustomDialog resultWarnDialog;

    private static final int PARSE_BARCODE_SUCCESS = 300;

    private static final int PARSE_BARCODE_FAIL = 303;

    private static final long VIBRATE_DURATION = 200L;

    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Last bitmap produced by either scanningImage overload; on the crop path it is written from a
     * worker thread.
     */
    private Bitmap scanBitmap;

    private DeviceTypeDialog mDeviceTypeDialog;

    private TextView textViewAdd;

    private String deviceOrgId = "";
    private String deviceOrgName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        initView();
    }

    // 初始化标题
    private void initTopBar() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.qr_scan, this);
    }

    /**
     * CameraManager is initialised here, before onResume first calls CameraManager.get().
     */
    private void initView() {
        setContentView(R.layout.camera_scan_layout);
        CameraManager.init(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        openCamLightIV = findViewById(R.id.flashbt);
        View tipLayout = findViewById(R.id.layout_tip);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
        // Places the tip below the scan window at 360/375 of the screen width, e.g. a
        // 1080-pixel-wide screen gives 1080 * 360 / 375 = 1036 with integer division.
        int space = mScreenWidth * 360 / 375;
        param.topMargin = space;
        // getStringExtra returns null when the extra is absent, replacing the empty defaults;
        // handleDecode tests the id with TextUtils.isEmpty, which treats null as empty.
        deviceOrgId = getIntent().getStringExtra("scan_adddevice_org_id");
        deviceOrgName = getIntent().getStringExtra("scan_adddevice_org_name");
        // No surface exists yet, so the first resetCamera in onResume registers the surface
        // callback instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        initErrorDialog();
        initResultWarnDialog();
        textViewAdd = findViewById(R.id.add);
        textViewAdd.setVisibility(View.VISIBLE);
        textViewAdd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reopens the camera on every resume, because onPause closed the driver and
        // surfaceDestroyed may have cleared hasSurface in between.
        resetCamera();
        decodeFormats = null;
        characterSet = null;
        // The torch toggle is reattached on each resume; switching on changes the button and
        // background only when openLight reports success, so a failed attempt leaves the off state
        // shown.
        openCamLightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLighOn) {
                    CameraManager.get().closeLight();
                    openCamLightIV.setSelected(false);
                    openCamLightIV.setText(R.string.scan_light);
                    viewfinderView.setBgColor(getResources().getColor(R.color.bg_color));
                    isLighOn = false;
                } else {
                    if (CameraManager.get().openLight()) {
                        openCamLightIV.setSelected(true);
                        openCamLightIV.setText(R.string.scan_light_off);
                        viewfinderView.setBgColor(getResources().getColor(R.color.bg_color_light));
                        isLighOn = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and drops the decode handler before closing the driver, as resetCamera does, so
        // the next initCamera builds a fresh handler.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        // The light button, viewfinder background and flag are put back to the off state to match
        // the closed camera.
        openCamLightIV.setSelected(false);
        openCamLightIV.setText(R.string.scan_light);
        viewfinderView.setBgColor(getResources().getColor(R.color.bg_color));
        isLighOn = false;
    }

    @Override
    protected void onDestroy() {
        // Shuts down the inactivity timer created in initView.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Short 50 ms vibration confirming a decode.
     */
    private void vibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(50);
    }

    /**
     * Called with each decoded frame. It stops the decode handler and closes the camera first, so
     * no further frames are handled while the text is processed, and each branch that rejects the
     * text calls resetCamera to scan again.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        vibrator();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        inactivityTimer.onActivity();
        String scanResult = result.getText();
        // 检查二维码的正确性
        if (TextUtils.isEmpty(scanResult)) {
            Toast.makeText(this, R.string.lost_qr, Toast.LENGTH_SHORT).show();
            resetCamera();
        } else {
            // Spaces separate fields: e.g. "AB12 9876" gives two parts, a device id and a
            // verification code, while text with no space stays one part.
            String[] parts = scanResult.split(" ");
            if (parts.length == 1) {
                // A login code needs a colon with text after it: "USER_LOGIN:abc" splits into
                // ["USER_LOGIN", "abc"] and "abc" is sent as the uuid, while "USER_LOGIN:" splits
                // into one element and falls through to the error toast.
                if (scanResult.contains("USER_LOGIN")) {
                    if (scanResult.contains(":")) {
                        String[] tempSplit = scanResult.split(":");
                        if (tempSplit != null && tempSplit.length > 1) {
                            qrCodeLogin(tempSplit[1]);
                            // Returns without restarting the camera; the login callback restarts
                            // it only on a checked error code.
                            return;
                        }
                    }
                    ToastUtils.show(mActivity, getString(R.string.scan_result_error2));
                    resetCamera();
                } else {
                    ToastUtils.show(mActivity, getString(R.string.scan_result_error2));
                    resetCamera();
                }
            } else if (parts.length == 2) {
                // When the caller chose an org, the device is registered right away; without one,
                // the user completes the details on the manual add page.
                if (!TextUtils.isEmpty(deviceOrgId)) {
                    addHwDevice(parts[0], parts[1]);
                } else {
                    skipToAddDevicePage(parts[0], parts[1]);
                }
            } else {
                // Three or more space-separated parts are rejected.
                Toast.makeText(this, R.string.scan_result_error, Toast.LENGTH_SHORT).show();
                resetCamera();
            }
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * 跳转到添加设备界面
     *
     * @param deviceId
     * @param sn
     */
    private void skipToAddDevicePage(String deviceId, String sn) {
        // Opens the manual add page prefilled with the scanned pair; request code 105 makes
        // onActivityResult finish this screen with RESULT_OK when that page succeeds.
        Intent intent = new Intent(this, ManualAddDevActivity.class);
        intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
        intent.putExtra("device_org_id", deviceOrgId);
        intent.putExtra("device_org_name", deviceOrgName);
        // The scanned device id travels as hwdevice_sn and the second token as hwdevice_password.
        intent.putExtra("hwdevice_sn", deviceId);
        intent.putExtra("hwdevice_password", sn);
        startActivityForResult(intent, 105);
    }

    /**
     * 请求添加设备
     *
     * @param deviceId
     * @param sn
     */
    private void addHwDevice(String deviceId, String sn) {
        // The body carries the current enterprise, the caller's org, the device id and the
        // verification code in insertion order, and the header is built from the stored token.
        BaseRequestParam mRequestData = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        map.put("device_org_id", deviceOrgId);
        map.put("device_id", deviceId);
        map.put("verification_code", sn);
        mRequestData.putAll(map);
        mRequestData.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addHWDevice(mRequestData).subscribe(new Action1<ResponseData<SIPInfoBean>>() {
            @Override
            public void call(ResponseData<SIPInfoBean> data) {
                // Code 1000 is success: the screen reports RESULT_OK to its caller and closes.
                if (data.getCode() == 1000) {
                    ToastUtils.show(CaptureActivity.this, getString(R.string.add_device_success));
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Only codes accepted by ErrorUtil.CheckError show a message and restart
                    // scanning; the camera was closed in handleDecode and stays closed until
                    // resetCamera runs.
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        // Scanning resumes 5000 ms after the error toast; surfaceView is assigned
                        // inside resetCamera, so while it is still null the restart happens
                        // immediately.
                        if (surfaceView != null) {
                            surfaceView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetCamera();
                                }
                            }, 5000);
                        } else {
                            resetCamera();
                        }
                    }
                }
            }
        }); // 请求添加设备

    }

    /**
     * 初始化Camera
     *
     * @param surfaceHolder
     */
    private boolean initCamera(SurfaceHolder surfaceHolder) {
        // Opens the camera on the given surface; an IOException or RuntimeException is logged and
        // reported as false, and both callers then show the camera error dialog.
        try {
            CameraManager.get().openDriver(surfaceHolder);

        } catch (IOException ioe) {
            Log.i(TAG, "initCamera error1 = " + ioe.getMessage());
            return false;
        } catch (RuntimeException e) {
            Log.i(TAG, "initCamera error2 = " + e.getMessage());
            return false;
        }
        // Keeps an existing handler; after a teardown the field is null, and a new handler is
        // built with the current formats and character set.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera twice while the surface
        // already counts as present.
        if (!hasSurface) {
            hasSurface = true;

            boolean initCameraSuc = initCamera(holder);
            if (!initCameraSuc) {
                cameraErrorDialog.show();
            }
        }
        Log.i("surfaceCreated hasSurface", hasSurface + "");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next resetCamera register the callback and wait for a new
        // surface instead of opening the camera at once.
        hasSurface = false;
        Log.i("surfaceDestroyed hasSurface", hasSurface + "");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Receives the outcome of the image-decode path: null is ignored, while any text, including
     * the empty string used when decoding failed, only restarts the camera.
     */
    private void dealResult(String resultString) {
        if (resultString == null) {
            return;
        }
        resetCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restarts scanning from a clean state: the handler and camera driver are released first, then
     * the camera opens on the existing surface, or the holder waits for surfaceCreated.
     */
    private void resetCamera() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();

        // Looked up here, which is also what makes surfaceView non-null for the delayed restart in
        // addHwDevice.
        surfaceView = findViewById(R.id.preview_view);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            boolean initCameraSuc = initCamera(surfaceHolder);
            if (!initCameraSuc) {
                // Returns before the light reset; the dialog's confirm button then closes the
                // screen with RESULT_CANCELED.
                cameraErrorDialog.show();
                return;
            }
        } else {
            // No surface yet: this activity is registered so surfaceCreated opens the camera once
            // the surface appears.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        openCamLightIV.setSelected(false);
        openCamLightIV.setText(R.string.scan_light);
        viewfinderView.setBgColor(getResources().getColor(R.color.bg_color));
        isLighOn = false;
    }

    /**
     * 初始化相机异常框
     */
    private void initErrorDialog() {
        // Camera failure dialog: the confirm button cancels and closes the screen, while the other
        // button only dismisses it.
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        View layout = View.inflate(this, R.layout.dialog_camera_error, null);
        dialogBuilder.setViewStyle(1).setContentView(layout)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cameraErrorDialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).setPositiveButton(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cameraErrorDialog.dismiss();
            }
        });
        cameraErrorDialog = dialogBuilder.create();
        // The dialog cannot be cancelled, and the key listener consumes any key event by closing
        // the screen with RESULT_CANCELED, so back ends the scan instead of just hiding the
        // dialog.
        cameraErrorDialog.setCancelable(false);
        // 捕捉返回键
        cameraErrorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                cameraErrorDialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        });
    }

    /**
     * Warning dialog for scan results: its button restarts scanning and then dismisses, while any
     * key ends the screen with RESULT_CANCELED.
     */
    private void initResultWarnDialog() {
        View layout = View.inflate(this, R.layout.dialog_scan_result, null);
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setViewStyle(1).setTitle(R.string.scan_result_title).setContentView(layout).setPositiveButton(
                R.string.scan_result_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetCamera();
                        resultWarnDialog.dismiss();
                    }
                });
        resultWarnDialog = dialogBuilder.create();
        resultWarnDialog.setCancelable(false);
        // 捕捉返回键
        resultWarnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                resultWarnDialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        });
    }

    /**
     * One-method interface that takes the scanned text.
     */
    public interface CaptureListener {
        void captureResult(String result);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar back button and the manual add button; the latter opens the add page
        // with no scanned values, under the same request code 105 as skipToAddDevicePage.
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.add:
                // 跳转到手动添加设备界面
                Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                intent.putExtra("device_org_id", deviceOrgId);
                intent.putExtra("device_org_name", deviceOrgName);
                startActivityForResult(intent, 105);
                break;
        }
    }

    /**
     * 选择设备类型弹窗
     */
    private void showSelectDeviceTypeDialog() {
        // A current enterprise is required; without one, only a toast is shown.
        if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
            ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
            return;
        }

        // Built once and reused; the NVR choice only dismisses, while the IPC choice opens the
        // manual add page with device_type IPC.
        if (mDeviceTypeDialog == null) {
            mDeviceTypeDialog = new DeviceTypeDialog(mActivity);
            mDeviceTypeDialog.setOnClickBottomListener(new DeviceTypeDialog.OnClickBottomListener() {
                @Override
                public void onNvrClick() {
                    mDeviceTypeDialog.dismiss();
                }

                @Override
                public void onIpcClick() {
                    mDeviceTypeDialog.dismiss();
                    Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                    intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                    intent.putExtra("device_org_id", deviceOrgId);
                    intent.putExtra("device_org_name", deviceOrgName);
                    intent.putExtra("device_type", "IPC");
                    startActivityForResult(intent, 105);
                }
            });
        }
        mDeviceTypeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled pickers, crops or add pages leave the
        // screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 100 returns a picked image, which is sent on to the crop activity.
                case REQUEST_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    // The crop is saved and qrFilePath set on the main thread before the worker
                    // starts, so the worker sees the path; decoding runs off the main thread and
                    // the outcome is posted back with runOnUiThread.
                    if (data != null) {
                        setPicToView(data);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = data.getExtras();
                                Bitmap bitmap = null;
                                if (bundle != null) {
                                    bitmap = bundle.getParcelable("data");
                                }
                                Result result = scanningImage(bitmap, qrFilePath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inactivityTimer.onActivity();
                                        if (result == null) {
                                            dealResult("");
                                        } else {
                                            dealResult(result.getText());
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                    break;
                // The manual add page succeeded, so this screen passes RESULT_OK on and closes.
                case 105:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
            }
        }
    }

    /**
     * 添加设备
     *
     * @param deviceId
     * @param sn
     */
    private void addDevice(String deviceId, String sn) {
        // Like addHwDevice but sends only the device id and verification code, and on a checked
        // error code it restarts scanning at once before showing the message.
        BaseRequestParam mRequestData = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", sn);
        mRequestData.putAll(map);

        mRequestData.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addDevice(mRequestData).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    ToastUtils.show(CaptureActivity.this, getString(R.string.add_device_success));
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        resetCamera();
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        }); // 请求添加设备

    }

    /**
     * 请求登录
     *
     * @param uuid
     */
    private void qrCodeLogin(String uuid) {
        // Sends the uuid from a USER_LOGIN code with the token header; success closes the screen
        // with RESULT_OK, and a checked error code restarts scanning.
        BaseRequestParam mRequestData = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("uuid", uuid);
        mRequestData.putAll(map);
        mRequestData.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).qrCodeLogin(mRequestData).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    ToastUtils.show(CaptureActivity.this, getString(R.string.login_success));
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ErrorUtil.CheckError(data.getCode())) {
                    resetCamera();
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                }
            }
        }); // 请求
    }

    /**
     * Asks for a square 1:1 crop of 300 x 300 pixels returned inline, so the result comes back
     * under PHOTO_REQUEST_CUT with the bitmap in the extras under "data".
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent();
        intent.setClassName("com.android.camera.action", "com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Writes the cropped bitmap to the fixed scanqr.jpg under AppConsts.APP_PATH and records that
     * path for the decoder.
     */
    private void setPicToView(Intent picData) {
        Bundle bundle = picData.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            saveBitmap(photo);
            qrFilePath = AppConsts.APP_PATH + "scanqr" + ".jpg";
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Any earlier file is removed first so each crop replaces it; write errors are only
        // printed.
        File file = new File(AppConsts.APP_PATH + "scanqr" + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a QR code from an image file: a bounds-only pass reads the height, then the file is
     * decoded with a subsample based on a 200-pixel height before the QR reader runs with a UTF8
     * hint; any decode failure returns null.
     */
    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // The height decides the subsample, e.g. 1000 px gives 1000 / 200 = 5, while any height
        // under 200 gives 0, which is raised to 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same decode as the path overload, but it needs both the cropped bitmap and the saved path,
     * and it falls back to scaling the in-memory bitmap when the file yields nothing.
     */
    private Result scanningImage(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Same subsample rule as the path overload, e.g. a 300 px tall crop gives 300 / 200 = 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        // Fallback when the file decode gives null: the bitmap is scaled so its longer side is at
        // most 200, e.g. 300 x 300 gives zoom 200 / 300 ≈ 0.67 and a 200 x 200 copy, 400 x 250
        // gives 0.5 and 200 x 125, and bitmaps within 200 keep zoom 1.
        if (scanBitmap == null) {
            Matrix matrix = new Matrix();
            float zoom = 1;
            if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                zoom = (float) 200 / (bitmap.getHeight() < bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight());
            }
            matrix.postScale(zoom, zoom);
            scanBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Success is ignored, and errors are shown as a toast using the error's errmsg.
     */
    private ResponseListener<JSONObject> scanQRListener = new ResponseListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject successMsg) {

        }

        @Override
        public void onError(RequestError errorMsg) {
            ToastUtils.show(CaptureActivity.this, errorMsg.errmsg);
        }
    };

}
