/*
 * Shows the launch screen: it plays a splash GIF scaled to the screen, starts the native Jni
 * layer, resets several display preferences and then opens the guide, login or main screen. On
 * first launch a non-cancelable tips dialog with clickable agreement and privacy links must be
 * accepted before checkPermission asks for external storage write access; cancelling the dialog or
 * denying the permission ends the process. Once the permission is held, jumpNext picks the next
 * screen from SharedPreferences flags, and when a "tiken" is stored it renews the token over the
 * network before opening MainActivity. The alarm id and type from the launch intent are passed on
 * to whichever screen opens.
 */
package com.huawei.holosens;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.holobase.Consts;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.WebViewActivity;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.GifView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.dratelor.Jni;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    private static final int RC_PERM = 123;

    private GifView gifView;
    /**
     * Filled from the launch intent's "alarm_type" and "alarm_id" extras in getIntentData and
     * copied into every intent this screen starts, so an alarm that opened the app reaches the
     * next screen.
     */
    private String mAlarmType;
    private String mAlarmId;

    /**
     * Assigned in showPermissionDialog before it is shown; the confirm button's listener dismisses
     * it through this field, so the field must be set before any click can arrive.
     */
    AlertDialog permissionDialog;

    static {
        // Both libraries load when the class is first initialized, before onCreate reaches the Jni
        // calls. Where the device SDK has no native libraries (its stand-in), the load fails and
        // the screen starts without them.
        try {
            System.loadLibrary("nplayer");
            System.loadLibrary("play");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被带到前台的启动直接结束（PDCM00 机型除外）
        if (!TextUtils.equals(Build.MODEL, "PDCM00") && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The return skips everything below, so a launch that only brought the task forward
            // shows no dialog, does no Jni init and writes no preferences.
            finish();
            return;
        }
        // Full screen plus no layout limits lets the splash GIF draw under the status and
        // navigation bar areas.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);
        getTopBarView().setVisibility(View.GONE);
        // initView needs the content view set above, because it looks up the GifView by id.
        initView();
        // 设置 进入过引导页
        MySharedPreference.putBoolean("guide_page", true);
        // 初次启动 请求涉及的权限
        // 首次启动应用
        if (MySharedPreference.getBoolean("first_show_permission_dialog", true)) {
            // showPermissionDialog ends by calling checkPermission when the user confirms, so both
            // branches reach the same permission check; only the first launch shows the dialog.
            showPermissionDialog();
        } else {
            checkPermission();
        }

        // The IP comes from getLocalHostIp and is "" when no wlan0 address is found; the result is
        // only logged, and the code below runs whether init succeeded or not.
        boolean result = Jni.init(this.getApplicationContext(), 9200, AppConsts.LOG_CLOUD_PATH, SplashActivity.getLocalHostIp(), 0, "");
        Jni.enableLog(true);
        Log.e(TAG, "onCreate: " + result);
        //设置默认显示
        MySharedPreference.putInt("GROUP_STATUS", 1);
        MySharedPreference.putBoolean("play_without_wifi", false);

        MySharedPreference.putInt("user_type", 1);
        MySharedPreference.putInt("playback_index", 0);

        Jni.getVersion();
        // Runs after checkPermission, yet the alarm fields are still set in time for the next
        // screen, because jumpNext and renewalToken only read them inside runnables posted with a
        // delay of at least the GIF duration or 2000 ms.
        getIntentData(getIntent());

        // The source path is the target with its leading dot dropped, e.g. a target ending in
        // "/.alarmimage" is renamed from the same folder's "alarmimage"; the detail folder follows
        // the same pattern.
        FileUtil.renameFile(AppConsts.ALARM_IMG_PATH.replace(".alarmimage", "alarmimage"), AppConsts.ALARM_IMG_PATH);
        FileUtil.renameFile(AppConsts.ALARM_IMG_PATH_DETAIL.replace(".alarmimage_detail", "alarmimage_detail"), AppConsts.ALARM_IMG_PATH_DETAIL);

    }

    /**
     * If MainActivity is already on the ActivityManager stack, the alarm goes straight to the
     * screen AlarmTypeUtil picks and this splash finishes; otherwise every other tracked activity
     * is popped so the splash starts a fresh stack.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            mAlarmType = intent.getStringExtra("alarm_type");
            mAlarmId = intent.getStringExtra("alarm_id");
            Log.e(TAG, "getIntentData: " + mAlarmType + ", " + mAlarmId + ", " + ActivityManager.getInstance().getStackSize());
            if (ActivityManager.getInstance().getActivityByClass(MainActivity.class) != null) {
                Intent messageIntent = new Intent();
                AlarmTypeUtil.jumpMessageActivity(messageIntent, mActivity, mAlarmId, mAlarmType, null, null);
                // AlarmTypeUtil may leave the intent without a component, e.g. for an alarm type
                // it does not map; then nothing starts and the splash continues its normal flow.
                if (messageIntent.getComponent() != null) {
                    startActivity(messageIntent);
                    finish();
                }
            } else {
                ActivityManager.getInstance().popAllActivityExceptThis();
            }
        } else {
            Log.i(TAG, "intent = null");
        }
    }

    /**
     * Called from jumpNext, so the folder is created only after the storage write permission is
     * held.
     */
    private void createFolder() {
        FileUtil.createDirectory(AppConsts.SCENE_PATH + File.separator);
    }

    /**
     * 获取本机网络的IP地址
     *
     * @return 本机IP
     */
    private static String getLocalHostIp() {
        try {
            // Only the first non-loopback address on an interface named wlan0 (case ignored) is
            // returned, and it may be IPv4 or IPv6 depending on enumeration order; with no such
            // interface, no such address, or a SocketException, the result is "".
            String ipAddress = "";
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stretches the GIF to fill the visible frame on each axis independently, so the aspect ratio
     * is not kept: a 360x640 GIF on a 1080x1920 frame gets scale 3.0 on both axes, while on a
     * 1080x2340 frame the Y scale is about 3.66.
     */
    private void initView() {
        gifView = (GifView) this.findViewById(R.id.gifView);
        gifView.setGifResource(R.drawable.splash);
        int gifWidth = gifView.getGifWidth();
        int gifHeight = gifView.getGifHeight();
        int screenWidth = getScreenSize().width();
        int screenHeight = getScreenSize().height();
        // A zero width or height would divide by zero, so the view keeps its default scale when
        // the GIF size is unknown.
        if (gifWidth > 0 && gifHeight > 0) {
            gifView.setScaleX((float) screenWidth / gifWidth);
            gifView.setScaleY((float) screenHeight / gifHeight);
        }
    }

    // 第一次打开app，提示是否开启相关权限
    public void showPermissionDialog() {
        // The three tip texts go through commonGetClickableSpan so their agreement and privacy
        // phrases become links; LinkMovementMethod is what lets a TextView pass taps to those
        // spans.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View permissionView = LayoutInflater.from(this).inflate(R.layout.dialog_permission_tips, null);
        TextView kindlyTipLinkTv = (TextView) permissionView.findViewById(R.id.kindly_tip_link_tv);
        TextView kindlyTipLinkTitle = (TextView) permissionView.findViewById(R.id.kindly_tip_link_title);
        TextView kindlyTipLinkContent = (TextView) permissionView.findViewById(R.id.kindly_tip_link_content);

        kindlyTipLinkTv.setText(commonGetClickableSpan(R.string.cloudsee_dialog_kindly_tip_5));
        kindlyTipLinkTitle.setText(commonGetClickableSpan(R.string.cloudsee_dialog_kindly_tip_3));
        kindlyTipLinkContent.setText(commonGetClickableSpan(R.string.cloudsee_dialog_kindly_tip_4));

        kindlyTipLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
        kindlyTipLinkTitle.setMovementMethod(LinkMovementMethod.getInstance());
        kindlyTipLinkContent.setMovementMethod(LinkMovementMethod.getInstance());

        Button cancelBtn = permissionView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining the tips ends the whole process, and the
                // "first_show_permission_dialog" flag stays true, so the dialog shows again on the
                // next launch.
                SplashActivity.this.finish();
                System.exit(0);
            }
        });
        Button sureBtn = permissionView.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored as false before checkPermission runs, so later launches skip this dialog
                // and call checkPermission directly from onCreate.
                MySharedPreference.putBoolean("first_show_permission_dialog", false);
                permissionDialog.dismiss();
                checkPermission();
            }
        });
        builder.setView(permissionView);
        permissionDialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be pressed.
        permissionDialog.setCancelable(false);
        Window window = permissionDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        permissionDialog.show();
        // Applied after show() because the dialog window has its own decor view; the listener
        // below puts the immersive flags back whenever the system bars reappear, matching
        // onWindowFocusChanged for the activity window.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * Makes the user-agreement phrase and the privacy phrase inside the given string clickable and
     * colored, each opening WebViewActivity with its title and page. Each phrase must appear in
     * the string: indexOf returns -1 when it is missing, and setSpan rejects a range that starts
     * at -1 with an IndexOutOfBoundsException.
     */
    private SpannableString commonGetClickableSpan(int stringId) {
        SpannableString spanStr = new SpannableString(getResources().getString(stringId));
        String totalString = getResources().getString(stringId);
        String agreeProtocol = getResources().getString(R.string.cloudsee_user_protocol_1);
        ClickableSpan clickProtocolSpan = new NoLineClickSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", R.string.user_agreement);
                intent.putExtra("url", "http://download.app.example/agree.html");
                startActivity(intent);
            }
        };
        // Only the first occurrence of the agreement phrase gets a span.
        int startIndexAgree = totalString.indexOf(agreeProtocol);
        int endIndexAgree = startIndexAgree + agreeProtocol.length();
        spanStr.setSpan(clickProtocolSpan, startIndexAgree, endIndexAgree, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.main));
        spanStr.setSpan(color, startIndexAgree, endIndexAgree, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacyProtocol = getResources().getString(R.string.cloudsee_privacy_protocol_1);
        ClickableSpan clickPrivacySpan = new NoLineClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", R.string.privacy_statement);
                intent.putExtra("url", "http://download.app.example/secret.html");
                startActivity(intent);
            }
        };
        // The privacy link is set on the last occurrence first; the block below also covers the
        // first one. With the phrase at 10 and 40, lastIndexOf gives 40 and indexOf gives 10, so
        // both get spans; with a single occurrence both calls return the same index and the block
        // is skipped. A third, middle occurrence would get no span.
        int startIndexPrivacy = totalString.lastIndexOf(privacyProtocol);
        int endIndexPrivacy = startIndexPrivacy + privacyProtocol.length();
        spanStr.setSpan(clickPrivacySpan, startIndexPrivacy, endIndexPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        color = new ForegroundColorSpan(getResources().getColor(R.color.main));
        spanStr.setSpan(color, startIndexPrivacy, endIndexPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私协议出现两次时，第一次出现处也需要可点击
        if (startIndexPrivacy != totalString.indexOf(privacyProtocol)) {
            startIndexPrivacy = totalString.indexOf(privacyProtocol);
            endIndexPrivacy = startIndexPrivacy + privacyProtocol.length();
            spanStr.setSpan(new NoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("web_name", R.string.privacy_statement);
                    intent.putExtra("url", "http://download.app.example/secret.html");
                    startActivity(intent);
                }
            }, startIndexPrivacy, endIndexPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = new ForegroundColorSpan(getResources().getColor(R.color.main));
            spanStr.setSpan(color, startIndexPrivacy, endIndexPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }

    @AfterPermissionGranted(RC_PERM)
    private void checkPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            jumpNext();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request,
                    CommonPermissionUtils.getInstance().getNameByPermissionArray(this, perms)), RC_PERM, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial of the storage permission finishes the activity and ends the process, so the
        // app does not run without it.
        super.onPermissionsDenied(requestCode, perms);
        finish();
        System.exit(0);
    }

    @Override
    public void onWorksWhenPermissionsDenied(String dialogMessage, List<String> perms) {
        super.onWorksWhenPermissionsDenied(dialogMessage, perms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_PERM) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                jumpNext();
            } else {
                finish();
            }
        }
    }

    /**
     * Without a stored "tiken" the login screen opens after 2 s. Otherwise the tiken is sent to
     * renewalToken; response code 1000 stores the new token, the current time and both expiry
     * values, then opens MainActivity after 3 s. Any other code shows the mapped error, sets
     * "logout" so the next launch goes straight to login in jumpNext, and opens login after 2 s.
     */
    private void renewalToken() {
        if (TextUtils.isEmpty(MySharedPreference.getString("tiken"))) {
            handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        intent.putExtra("alarm_id", mAlarmId);
                                        intent.putExtra("alarm_type", mAlarmType);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000L);
        } else {
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("tiken", MySharedPreference.getString("tiken"));
            requestParam.putAll(map);
            AppImpl.getInstance(this)
                    .renewalToken(requestParam)
                    .subscribe(new Action1<ResponseData<LoginBean>>() {

                        @Override
                        public void call(ResponseData<LoginBean> responseData) {
                            if (responseData.getCode() == 1000) {
                                MySharedPreference.putString("token", responseData.getData().getToken());
                                MySharedPreference.putLong("token_time", System.currentTimeMillis());
                                MySharedPreference.putInt("token_expire_time", responseData.getData().getToken_expires_in());
                                MySharedPreference.putInt("tiken_expire_time", responseData.getData().getTiken_expires_in());
                                handler.postDelayed(new Runnable() {

                                                        public void run() {
                                                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                                            // CLEAR_TOP with NEW_TASK lets MainActivity open as
                                                            // the root of a cleared stack instead of stacking on
                                                            // top of older screens.
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            intent.putExtra("alarm_id", mAlarmId);
                                                            intent.putExtra("alarm_type", mAlarmType);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }, 3000L);

                            } else {
                                ToastUtils.show(SplashActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                                MySharedPreference.putBoolean("logout", true);
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        intent.putExtra("alarm_id", mAlarmId);
                                        intent.putExtra("alarm_type", mAlarmType);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000L);
                            }
                        }
                    });
        }
    }

    /**
     * 实现页面跳转
     */
    private void jumpNext() {
        // Runs on every path, and only after the storage permission is held, since checkPermission
        // and onActivityResult are the only callers.
        createFolder();
        if (!MySharedPreference.getBoolean("guide_page", false)) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    intent.putExtra("alarm_id", mAlarmId);
                    intent.putExtra("alarm_type", mAlarmType);
                    startActivity(intent);
                    finish();
                }
            }, gifView.getDuration());
        } else if (MySharedPreference.getBoolean("logout")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.putExtra("alarm_id", mAlarmId);
                    intent.putExtra("alarm_type", mAlarmType);
                    startActivity(intent);
                    finish();
                }
            }, 2000L);
        } else {
            String server = MySharedPreference.getString("server_path");
            Log.d(TAG, "server :" + server);
            if (!TextUtils.isEmpty(server)) {
                // A stored server path replaces the static Consts.serverPath before renewalToken
                // sends its request; with none stored, the existing value stays.
                Consts.serverPath = server;
            }
            renewalToken();
        }
    }

    /**
     * Returns the part of the window that is not covered by system decorations, as reported by the
     * decor view; initView calls this once for the width and once for the height.
     */
    private Rect getScreenSize() {
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    /**
     * 此类是继承自ClickableSpan，是用来对TextView部分文字片段进行点击响应处理的
     */
    public class NoLineClickSpan extends ClickableSpan {
        // 重写updateDrawState方法
        @Override
        public void updateDrawState(TextPaint ds) {

            // 此处设置字体颜色
            ds.setColor(ds.linkColor);
            // 此处相当于无下划线效果
            ds.setUnderlineText(false);
        }

        /**
         * Left empty on purpose for subclassing: each link in commonGetClickableSpan is an
         * anonymous subclass that overrides this to open its page.
         */
        @Override
        public void onClick(View widget) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // IMMERSIVE_STICKY only exists from KITKAT on; the flags are set again on each focus gain
        // because the system can clear them, e.g. after the permission dialog closes.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
