/*
 * Shared base for perimeter configuration screens. It sets the layout chosen by getLayoutId during
 * creation, reads the device, channel, detection mode and account context, and keeps an overlay
 * frame sized to a 16:9 box as the orientation changes. mFlRegion must be assigned before any
 * orientation change, and initCommonView must run before setCommonListener, since those steps
 * dereference the views. onCreate goes through the same join-point and page-tracking path as the
 * other screens, with the real body in createBody.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StatusBarTool;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 周界检测区域设置父类
 */
public class PerimeterConfigBaseActivity extends BaseActivity {
    public TextView mTvPortraitAdd;
    public TextView mTvPortraitReset;
    public ImageView mIvPortraitDelete;
    public ImageView mIvPortraitFullScreen;
    public int mUserType;
    public String mEnterPriseId;
    public String mDetectMode;
    public String mDeviceId;
    public int mChannelId;
    public FrameLayout mFlRegion;
    public ViewGroup.LayoutParams mRegionLayoutParams;
    /**
     * resetScreenBound sets these to the overlay size divided by 65535; they stay 1 until then.
     */
    public float mScaleW = 1;
    public float mScaleH = 1;
    /**
     * Last orientation seen by onConfigurationChanged, read by onBackPressed; it starts as
     * portrait.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * The layout set on creation: the region screen's, which a line screen replaces with its own.
     */
    public int getLayoutId() {
        return R.layout.activity_region_statistics_config;
    }

    /**
     * 公共控件初始化
     */
    public void initCommonView() {
        mTvPortraitAdd = findViewById(R.id.tv_portrait_add);
        mTvPortraitReset = findViewById(R.id.tv_portrait_reset);
        mIvPortraitDelete = findViewById(R.id.iv_portrait_delete);
        mIvPortraitFullScreen = findViewById(R.id.iv_portrait_full_screen);
    }

    /**
     * Runs after setContentView in createBody. The channel id defaults to 0, and missing string
     * extras stay null.
     */
    private void extractData() {
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        mDetectMode = getIntent().getStringExtra("detect_mode");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
    }

    /**
     * 公共监听器设置
     */
    public void setCommonListener() {
        // initCommonView must have run first, or these views are null. The activity itself is the
        // listener for all four.
        mTvPortraitAdd.setOnClickListener(this);
        mTvPortraitReset.setOnClickListener(this);
        mIvPortraitDelete.setOnClickListener(this);
        mIvPortraitFullScreen.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only requests portrait instead of leaving. The next back press, once
        // onConfigurationChanged has recorded portrait, closes the screen normally.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 改变横竖屏处理覆盖层大小
     */
    public void resetScreenBound(boolean isScreenLong) {
        // sb is the side the box width is taken from, and sl is the side that limits its height.
        int sb;
        int sl;
        if (isScreenLong) {
            // 竖屏
            sb = ScreenUtils.getScreenWidth();
            sl = ScreenUtils.getScreenHeight();
        } else {
            sb = ScreenUtils.sHeightPixels;
            sl = ScreenUtils.sWidthPixels;
        }

        // Fits a 16:9 box into sb by sl. If full width would make the box taller than sl, height
        // is capped at sl and width derived: for example, sb 2340 and sl 1080 give 1920 by 1080.
        // Otherwise width is sb: for example, sb 1080 and sl 2340 give 1080 by 607.
        if (sb * 0.5625F > sl) {
            mScreenWidth = (int) (sl / 0.5625F);
            mScreenHeight = sl;
        } else {
            mScreenWidth = sb;
            mScreenHeight = (int) (sb * 0.5625F);
        }
        // Float division keeps the fraction; for example, a width of 1080 gives about 0.01648.
        mScaleW = mScreenWidth / (float) 65535;
        mScaleH = mScreenHeight / (float) 65535;
        // mFlRegion must already be set. The new width and height are written straight into its
        // existing LayoutParams object.
        mRegionLayoutParams = mFlRegion.getLayoutParams();
        mRegionLayoutParams.width = mScreenWidth;
        mRegionLayoutParams.height = mScreenHeight;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recorded first so onBackPressed sees the new orientation.
        mOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusBarTool.setFitsSystemWindows(this, true);
            // The navigation bar is hidden only when the device has one and it is showing.
            if (NavigationBarTools.hasNavBar(this) && NavigationBarTools.isNavBarVisible(this)) {
                NavigationBarTools.setNavBarVisibility(this, false);
            }
            getTopBarView().setVisibility(View.GONE);
            resetScreenBound(false);
            // The bottom panel is hidden in landscape and shown again in the portrait branch
            // below.
            findViewById(R.id.rl_portrait_bottom).setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            NavigationBarTools.setNavBarVisibility(this, true);
            getTopBarView().setVisibility(View.VISIBLE);
            resetScreenBound(true);
            findViewById(R.id.rl_portrait_bottom).setVisibility(View.VISIBLE);
        }
    }

    static {
        // Creates the onCreate static part at class load, before any instance is created.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PerimeterConfigBaseActivity.java", PerimeterConfigBaseActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigBaseActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 45);
    }

    /**
     * getLayoutId can be overridden, so a subclass picks the content view here. extractData runs
     * after it, and both run only after the superclass onCreate.
     */
    private static final void createBody(PerimeterConfigBaseActivity perimeterConfigBaseActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        perimeterConfigBaseActivity.callSuperOnCreate(savedInstanceState);
        perimeterConfigBaseActivity.setContentView(perimeterConfigBaseActivity.getLayoutId());
        perimeterConfigBaseActivity.extractData();
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static final void trackPageAdvice(PerimeterConfigBaseActivity perimeterConfigBaseActivity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint pjp) {
        try {
            createBody(perimeterConfigBaseActivity, savedInstanceState, pjp);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        String className = AspectUtils.getClassName(pjp.getTarget());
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
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry",
                    "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The join point's target is this instance, so when a subclass is running, tracking
        // receives the subclass object.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        trackPageAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Lets the static woven body reach the superclass onCreate
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
