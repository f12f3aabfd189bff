package com.huawei.holosens;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.huawei.holobase.bean.AlarmUnreadCountBean;
import com.huawei.holobase.bean.AppVersionBean;
import com.huawei.holobase.bean.DownloadPathBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.APKVersionCodeUtils;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.TUtils;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.WebViewActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.device.DeviceFragment;
import com.huawei.holosens.main.fragment.home.HomeFragment;
import com.huawei.holosens.main.fragment.message.MessageFragment;
import com.huawei.holosens.main.fragment.my.MyFragment;
import com.huawei.holosens.service.HwPushService;
import com.huawei.holosens.service.PushService;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.AppFrontBackHelper;
import com.huawei.holosens.utils.DownloadHelper;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.StatusBarTool;
import com.huawei.holosens.view.ProgressDialog;
import com.huawei.holosens.view.UpdateDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.functions.Action1;

/**
 * Main screen with five tabs. Tab index i uses fragmentArray[i], mImageViewArray[i] and
 * tabStrArray[i], and the tab string also serves as the fragment tag for findFragmentByTag, so all
 * three arrays must keep the same order and length.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = MainActivity.class.getSimpleName();

    private FrameLayout mFragmentContent;
    private FragmentTabHost mFragmentTabHost;
    private FrameLayout mTabLayout;

    private Class[] fragmentArray = null;
    private int[] mImageViewArray = null;
    private String[] tabStrArray = null;

    private UpdateDialog mDialog;
    private ProgressDialog mProgress;
    private final String mDownloadTag = "downloadtag";

    private Badge mMessageBadge;

    private Intent pushService;
    private boolean isKillProcess;

    /**
     * When the launch intent carries an alarm, the message screen is opened instead, and the
     * version check and notification prompt are skipped for this launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        if (!getIntentData()) {
            getAppVersion();
            checkPushPermission();
        }
    }

    /**
     * colorId is a color resource id, not an ARGB value, because it goes through
     * getResources().getColor. Below Lollipop nothing changes.
     */
    private void setStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StatusBarTool.setLightMode(this);
            window.setStatusBarColor(getResources().getColor(colorId));
        }
    }

    // Returns true when the intent carried an alarm and the message screen was opened
    private boolean getIntentData() {
        String alarm_type = getIntent().getStringExtra("alarm_type");
        String alarm_id = getIntent().getStringExtra("alarm_id");
        Log.e(TAG, "getIntentData: " + alarm_type + ", " + alarm_id + ", " + ActivityManager.getInstance().getStackSize());
        Intent intent = new Intent();
        AlarmTypeUtil.jumpMessageActivity(intent, mActivity, alarm_id, alarm_type, null, null);
        if (intent.getComponent() != null) {
            startActivity(intent);
            return true;
        }
        return false;
    }

    // Asks once to open the notification settings when notifications are disabled
    private void checkPushPermission() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()
                && !MySharedPreference.getBoolean("push_notifycation_switch")) {
            TipDialog tipDialog = new TipDialog(mActivity);
            tipDialog.setTitle("\u68c0\u6d4b\u5230\u60a8\u6ca1\u6709\u6253\u5f00\u901a\u77e5\u6743\u9650\uff0c\u662f\u5426\u53bb\u6253\u5f00")
                    .setSingle(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            MySharedPreference.putBoolean("push_notifycation_switch", true);
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // API 9 and up open the per-app details screen through the package
                            // Uri. Older releases need the legacy settings class with the package
                            // passed as an extra.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            MySharedPreference.putBoolean("push_notifycation_switch", true);
                            tipDialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("change_message_tab", false)) {
            mFragmentTabHost.setCurrentTab(3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopService();
    }

    /**
     * Tags: 10 hides the tab bar, 11 shows it after 200 ms, 12 updates the unread badge, and 13 to
     * 15 adjust the status bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msgEvent) {
        switch (msgEvent.getMsgTag()) {
            case 13:
                StatusBarTool.setTranslucentForImageViewInFragment(this, null);
                break;
            case 14:
                StatusBarTool.setTranslucentForImageViewInFragment(this, null);
                StatusBarTool.setLightMode(this);
                break;
            // A non-empty attachment is read as JSON, and its "color" is passed on as a color
            // resource id, not a literal color.
            case 15:
                StatusBarTool.hideFakeStatusBarView(this);
                if (TextUtils.isEmpty(msgEvent.getAttachment()))
                    setStatusBarColor(R.color.white);
                else
                    try {
                        JSONObject object = new JSONObject(msgEvent.getAttachment());
                        setStatusBarColor(object.optInt("color"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
            case 11:
                showTab(true);
                break;
            // Events flagged "refresh" or "updateItem" leave the badge alone. Negative totals are
            // clamped to 0, so a -3 shows as no count.
            case 12:
                if (mMessageBadge == null || TextUtils.isEmpty(msgEvent.getAttachment()))
                    break;
                try {
                    JSONObject object = new JSONObject(msgEvent.getAttachment());
                    if (!object.optBoolean("refresh") && !object.optBoolean("updateItem")) {
                        int unreadTotal = object.optInt("unreadTotal");
                        if (unreadTotal < 0)
                            unreadTotal = 0;
                        mMessageBadge.setBadgeNumber(unreadTotal);
                        // The system badge is fed from the view badge, so the launcher icon
                        // mirrors the in-app tab number.
                        setBadgeNum(mMessageBadge.getBadgeNumber());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                hiddenTab();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mFragmentContent = (FrameLayout) $(R.id.fragment_content);
        mFragmentTabHost = (FragmentTabHost) $(R.id.tabhost);
        mTabLayout = (FrameLayout) $(R.id.lyt_tabs);

        tabStrArray = getResources().getStringArray(R.array.tab);

        initViewPager();
        initTabHost();
    }


    /**
     * Pushes the count to a launcher badge content provider. Any exception is swallowed, so on
     * launchers without that provider this does nothing.
     */
    public void setBadgeNum(int badgeNumber) {
        try {
            Bundle extras = new Bundle();
            extras.putString("package", "com.huawei.holosens");
            extras.putString("class", "com.huawei.holosens.SplashActivity");
            extras.putInt("badgenumber", badgeNumber);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extras);
        } catch (Exception ignored) {
        }
    }

    private void initService() {
        // The listed brand strings get HwPushService, and every other brand gets PushService. The
        // lowercase call makes matching ignore case.
        switch (Build.BRAND.toLowerCase()) {
            case "huawei":
            case "honor":
                pushService = new Intent(MainActivity.this, HwPushService.class);
                break;
            default:
                pushService = new Intent(MainActivity.this, PushService.class);
                break;
        }

        startService(pushService);
    }

    /**
     * pushService stays null until initService runs, so stopping before then does nothing.
     */
    public void stopService() {
        if (pushService != null)
            stopService(pushService);
    }

    private void initViewPager() {
        // Slot 2 is a plain Fragment placeholder. Its tab click is overridden in initTabHost to
        // open a web page instead of switching tabs.
        fragmentArray = new Class[]{HomeFragment.class, DeviceFragment.class, Fragment.class, MessageFragment.class, MyFragment.class};

        mImageViewArray = new int[]{R.drawable.selector_tab_home, R.drawable.selector_tab_device, R.mipmap.ic_tab_haowangjiao_normal,
                R.drawable.selector_tab_msg, R.drawable.selector_tab_my};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new DeviceFragment());
        fragments.add(new Fragment());
        fragments.add(new MessageFragment());
        fragments.add(new MyFragment());
    }

    private void initTabHost() {
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_content);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);
        // Assumes tabStrArray has at least fragmentArray.length (5) entries, or indexing fails.
        for (int i = 0, j = fragmentArray.length; i < j; i++) {
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(tabStrArray[i]).setIndicator(getTabItemView(i));
            mFragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // Replacing the tab view's click listener stops the host from selecting tab 2, so the
        // placeholder fragment is never shown by a tap.
        mFragmentTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                // REORDER_TO_FRONT brings an existing WebViewActivity forward rather than stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", R.string.haowangjiao);
                intent.putExtra("url", "https://wx.partner-portal.example/web/fontend/HWaf-wz/index.html");
                startActivity(intent);
            }
        });
        if (getIntent().getBooleanExtra("change_message_tab", false)) {
            mFragmentTabHost.setCurrentTab(3);
        } else {
            mFragmentTabHost.setCurrentTab(0);
        }
    }

    /**
     * Builds one tab indicator. The unread badge is bound only to the message tab's icon (index
     * 3), so mMessageBadge stays null until that view is built.
     */
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(tabStrArray[index]);
        if (index == 3) {
            mMessageBadge = new QBadgeView(this).bindTarget(imageView).setShowShadow(false)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.message_unread))
                    .setBadgeTextSize(9, true)
                    .setBadgeNumber(0);
            mMessageBadge.setBadgeGravity(GravityCompat.END | Gravity.TOP);
            mMessageBadge.setBadgePadding(3, true);
            mMessageBadge.setGravityOffset(2, 4, true);
        }

        return view;
    }

    public void hiddenTab() {
        mTabLayout.setVisibility(View.GONE);
    }


    /**
     * isDelay waits 200 ms before showing the bar, so it appears after whatever triggered event
     * 11.
     */
    public void showTab(boolean isDelay) {
        if (!isDelay)
            mTabLayout.setVisibility(View.VISIBLE);
        else {
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Runs only while the app is in the foreground. 1000 is the only response code treated as
     * success.
     */
    private void getAlarmUnreadCount() {
        if (!AppFrontBackHelper.isAppOnForeground(mActivity))
            return;
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getAlarmUnreadCount(param)
                .subscribe(new Action1<ResponseData<AlarmUnreadCountBean>>() {
                    @Override
                    public void call(ResponseData<AlarmUnreadCountBean> response) {
                        if (response.getCode() == 1000) {
                            if (mMessageBadge != null) {
                                mMessageBadge.setBadgeNumber(response.getData().getUnread_total());
                                setBadgeNum(mMessageBadge.getBadgeNumber());
                            }
                            // FragmentTabHost creates tab fragments lazily, so either lookup can
                            // return null if that tab has not been opened yet.
                            MessageFragment messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag(tabStrArray[3]);
                            if (messageFragment != null)
                                messageFragment.refreshUnreadCount(response.getData());
                            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(tabStrArray[0]);
                            if (homeFragment != null) {
                                homeFragment.refreshUnreadCount(response.getData());
                            }

                        }
                    }
                });
    }

    private void getAppVersion() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_key", "android-enterprise");
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getAppVersion(param)
                .subscribe(new Action1<ResponseData<AppVersionBean>>() {
                    @Override
                    public void call(ResponseData<AppVersionBean> response) {
                        if (response.getCode() == 1000) {
                            checkUpdate(response.getData());
                        }
                    }
                });
    }

    /**
     * The old copy with the same name in the public Downloads folder is deleted before the new
     * download starts, once the server returns code 1000.
     */
    private void getDownLoadPath(String fileName, String checkSum) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("file_name", fileName);
        params.put("expiration_time", 60);
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getDownloadPath(param)
                .subscribe(new Action1<ResponseData<DownloadPathBean>>() {
                    @Override
                    public void call(ResponseData<DownloadPathBean> response) {
                        if (response.getCode() == 1000) {
                            removeOldFile(fileName);
                            if (response.getData() != null) {
                                showProgress();
                                new DownloadHelper(MainActivity.this, checkSum, response.getData().getUrl(), new DownloadHelper.DownloadListener() {
                                    @Override
                                    public void onStart() {
                                        Log.d(mDownloadTag, "onStart");
                                    }

                                    @Override
                                    public void onProgress(long downloadSize, long total) {
                                        float progress = downloadSize * 100 / total;
                                        Log.d(mDownloadTag, "progress >>>>" + progress);
                                        mProgress.updateProgress((int) progress);
                                    }

                                    @Override
                                    public void onFinish(String filePath, long total) {
                                        Log.d(mDownloadTag, "onFinish >>>>" + filePath);
                                        mProgress.dismiss();
                                    }

                                    @Override
                                    public void onFailed() {
                                        mProgress.dismiss();
                                        Log.e(mDownloadTag, "onFailed");
                                    }
                                }).startDownload();
                            }
                        }
                    }
                });
    }

    /**
     * The dialog appears only when the installed version code is strictly lower than the server's
     * version_value. Equal versions show nothing.
     */
    private void checkUpdate(AppVersionBean data) {
        if (data == null)
            return;
        if (APKVersionCodeUtils.getVersionCode(this) < data.getVersion_value()) {
            showDialog(data);
        }
    }

    private void removeOldFile(String fileName) {
        File saveFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = saveFileDir.getPath() +
                File.separator + fileName;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    private void showDialog(AppVersionBean bean) {
        mDialog = new UpdateDialog(mActivity);
        String version = getResources().getString(R.string.update_version) + bean.getVersion_name();
        // file_size is in bytes. For example, 15728640 bytes / 1024 / 1024 shows as "15.00MB".
        String size = getResources().getString(R.string.update_size) + String.format("%.2f", bean.getFile_size() / 1024.0F / 1024.0F) + "MB";
        mDialog.setVersion(version)
                .setSize(size)
                .setMessage(bean.getContent()).setShowContent(true)
                .setSingle(bean.getForce_update() != 0)
                .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        mDialog.dismiss();
                        getDownLoadPath(bean.getFile_name(), bean.getChecksum());
                    }

                    @Override
                    public void onNegtiveClick() {
                        mDialog.dismiss();
                    }
                })
                .show();
        if (bean.getForce_update() == 1) {
            mDialog.setCancelable(false);
        }
    }

    private void showProgress() {
        mProgress = new ProgressDialog(mActivity);
        mProgress.show();
    }

    @Override
    public void onClick(View v) {
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        if (mFragmentTabHost.getCurrentTab() == 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabStrArray[1]);
            if (fragment != null && fragment instanceof DeviceFragment) {
                DeviceFragment deviceFragment = (DeviceFragment) fragment;
                if (deviceFragment != null) {
                    if (!deviceFragment.onBackPressed()) {
                        exitApp();
                    }
                } else {
                    exitApp();
                }
            } else {
                exitApp();
            }

        } else {
            exitApp();
        }
    }

    /**
     * Two presses within 2000 ms go to the home screen. Example: a press at t=0 shows the toast, a
     * press at t=1500 leaves, and a press at t=2500 would instead show the toast again and restart
     * the window.
     */
    private void exitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            isKillProcess = false;
            TUtils.show(getApplicationContext(), R.string.exit);
            exitTime = System.currentTimeMillis();
        } else {
            // Blocks repeated home intents from rapid extra presses until the next toast resets
            // the flag.
            if (isKillProcess) {
                return;
            }
            isKillProcess = true;
            // Sends the task to the background through the launcher intent. The activity and
            // process are not finished here.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

}
