/*
 * Shows the videos passed in through the launching intent as a vertically swiped pager and asks
 * the view model for a view-count update each time a page is selected. onCreate, onDestroy and
 * onClick each build an AspectJ join point and pass it to tracking or single-click advice, which
 * then runs the real body; the body reaches the superclass through superOnCreate, superOnDestroy
 * or superOnClick. Creation runs setContentView, initView, initData and initListener in that
 * order. Rotation toggles full screen, the top bar and pager swiping, and back in landscape
 * returns to portrait instead of leaving.
 */
package com.huawei.holosens.ui.discovery.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.R;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.adapter.MediaVideoFragmentAdapter;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 视频列表Activity
 */
public class MediaVideoActivity extends BaseActivity {
    /**
     * Filled once by initJoinPoints in the static initializer; every onCreate, onDestroy and
     * onClick call builds its runtime join point from one of these.
     */
    private static JoinPoint.StaticPart sOnCreatePart = null;
    private static JoinPoint.StaticPart sOnDestroyPart = null;
    private static JoinPoint.StaticPart sOnClickPart = null;

    static {
        // Runs when the class loads, so the three static parts are set before any instance can
        // build a join point.
        initJoinPoints();
    }

    /**
     * Static, so it is shared by every instance: onRestart sets it to true and initData sets it
     * back to false, so it is true only after an activity was restarted and before another one is
     * created.
     */
    public static boolean isActivityBackToForeground = false;
    private ViewPager2 mViewPager2;
    private MediaVideoFragmentAdapter mPagerAdapter;
    /**
     * Index of the shown page, seeded from the "current_position" extra and overwritten on every
     * page selection; the observer in initListener scrolls back to it whenever it reattaches the
     * adapter.
     */
    private int mCurrentPos;
    /**
     * Starts as portrait and changes only in onConfigurationChanged, so isPortrait stays true
     * until the system reports another orientation.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            Timber.d("onPageSelected %s", position);
            // The view model is assigned in initData, after initView registers this callback, but
            // the pager gets no adapter until the observer in initListener runs, so no selection
            // comes in before the view model exists.
            mCurrentPos = position;
            // A position outside the list sends nothing, because the view model checks the size
            // first.
            mMediaVideoViewModel.updateViewCount(position);
        }
    };
    private MediaVideoViewModel mMediaVideoViewModel;
    private InputMethodManager imm;

    // Static join point descriptions used by the woven aspects
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaVideoActivity.java", MediaVideoActivity.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.discovery.video.MediaVideoActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 49);
        sOnDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.discovery.video.MediaVideoActivity", "", "", "",
                "void"), 112);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.discovery.video.MediaVideoActivity",
                "android.view.View", "v", "", "void"), 187);
    }

    private void initData() {
        // If the extra is missing this is null; it is still stored, and the observer then receives
        // null.
        ArrayList<VideoBean> videoBeans = getIntent().getParcelableArrayListExtra("data");
        // Defaults to 0, the first page, when the extra is absent.
        mCurrentPos = getIntent().getIntExtra("current_position", 0);
        getTopBarView().setTitle(getIntent().getStringExtra("title"));
        mMediaVideoViewModel = new ViewModelProvider(this, new MediaVideoViewModelFactory()).get(MediaVideoViewModel.class);
        mMediaVideoViewModel.setVideoBeans(videoBeans);
        // Clears the flag a previous instance may have left set in onRestart.
        isActivityBackToForeground = false;
    }

    private void initListener() {
        // LiveData delivers the list once this activity is started; setVideoBeans already ran in
        // initData, so the pager is filled on that first delivery.
        mMediaVideoViewModel.mVideoBeans.observe(this, new Observer<ArrayList<VideoBean>>() {
            @Override
            public void onChanged(ArrayList<VideoBean> videoBeans) {
                // The adapter is built only on the first emission, from that list; later emissions
                // reattach the same adapter and jump back to mCurrentPos.
                if (mPagerAdapter == null) {
                    mPagerAdapter = new MediaVideoFragmentAdapter(MediaVideoActivity.this, videoBeans);
                }
                mViewPager2.setAdapter(mPagerAdapter);
                // Passing false jumps straight to the page with no smooth-scroll animation.
                mViewPager2.setCurrentItem(mCurrentPos, false);
            }
        });

        LiveEventBus.get("NETWORK_STATE", NSMessage.class).observe(this, new Observer<NSMessage>() {
            @Override
            public void onChanged(NSMessage message) {
                // The Wi-Fi check comes first, so a message reporting both Wi-Fi and mobile shows
                // only the Wi-Fi toast.
                if (message.isWifiConnected()) {
                    ToastUtils.show(MediaVideoActivity.this, R.string.switching_to_wifi_network);
                } else if (message.isMobileConnected()) {
                    ToastUtils.show(MediaVideoActivity.this, R.string.playing_with_cellular_data);
                }
            }
        });

        // Checked once at start: when a network is up but Wi-Fi is not available, the user is told
        // that videos will play over cellular data.
        if (NetWorkUtil.isNetworkEnable() && !NetWorkUtil.isWifiAvailable()) {
            ToastUtils.show(this, R.string.playing_with_cellular_data);
        }
    }

    private void initView() {
        mViewPager2 = findViewById(R.id.vp_video_views);
        mViewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Unregistered in onDestroy_aroundBody2; it also records every later selection in
        // mCurrentPos.
        mViewPager2.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    private boolean isPortrait() {
        return mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static final void onClickBody(MediaVideoActivity activity, View view, JoinPoint joinPoint) {
        activity.superOnClick(view);
    }

    // Drops fast repeated clicks unless the method is marked to ignore the check
    private static final void onClickSingleClickAdvice(MediaVideoActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the arguments for the first View; if there is none, the click body is skipped
        // entirely.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval comes from @SingleClick when present and is 1000 ms otherwise; a click
        // judged a fast repeat is only logged, unless the method carries @IgnoreClick.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the body comes back as an IllegalStateException that holds
                // only the stack trace text, so callers lose the original exception type.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClickProceed(MediaVideoActivity activity, View view, JoinPoint joinPoint) {
        // Second link of the click chain: onClick runs the track advice, which runs this, then the
        // single-click advice, and then onClickBody.
        onClickSingleClickAdvice(activity, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name marks them for event tracking
    private static final void onClickTrackAdvice(MediaVideoActivity activity, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is checked here, unlike the single-click advice, which scans
        // them all.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                // A view without an id gets "-1", which never contains the marker below, so it is
                // logged but not tracked.
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Plain substring match: an id such as event_track_fl_right qualifies, so its clicks
            // go to the aspect's filter.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking has already run at this point, so a click that the single-click check then
            // drops is still reported.
            onClickProceed(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static final void onCreateBody(MediaVideoActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        // The superclass runs first; imm is stored here because onConfigurationChanged uses it;
        // initListener needs both the pager from initView and the view model from initData.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_media_video);
        activity.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.initView();
        activity.initData();
        activity.initListener();
    }

    // Records page entry for tracking after onCreate has run
    private static final void onCreateTrackAdvice(MediaVideoActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The page-entry record is written only after the body returns; if the body throws,
        // nothing is tracked.
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // The entry is recorded only when the executed method carries @PageTrackPoint and the
        // class name is listed in trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // "Activity" is checked before "Fragment"; a class name containing neither is still
            // logged and collected but pushed onto neither stack.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    /**
     * Body of onDestroy, run by the page aspect through AjcClosure3. The null
     * check covers destruction before initView ran.
     */
    public static final void onDestroy_aroundBody2(MediaVideoActivity activity, JoinPoint joinPoint) {
        // The superclass is destroyed before the callback is removed from the pager.
        activity.superOnDestroy();
        ViewPager2 viewPager2 = activity.mViewPager2;
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(activity.mOnPageChangeCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
        // The page aspect wraps the whole body, so entry tracking sees onCreate only after it has
        // finished.
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onDestroy() {
        JoinPoint joinPoint = Factory.makeJP(sOnDestroyPart, this, this);
        // Unlike onCreate, the body is not called directly: the aspect receives an AjcClosure3 and
        // calls onDestroy_aroundBody2 through it.
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        // The order (activity, join point) must match the indexes AjcClosure3
        // reads.
        Object[] state = {this, joinPoint};
        // 69648 are the AspectJ closure flags for this join point
        aspect.onDestroyActivityTriggered(new AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Lets other code tell that this activity came back after being stopped.
        isActivityBackToForeground = true;
    }

    /**
     * true sets the full-screen flag, short-edge cutout layout on Android P and up, the no-limits
     * layout flag and a hidden navigation bar; false reverses each of these steps.
     */
    private void switchToFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (fullScreen) {
            lp.flags = (lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.hasNavBar(this)) {
                NavigationBarTools.setNavBarVisibility(this, false);
            }
        } else {
            lp.flags = (lp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Clears only the short-edge bit, so a mode that was short-edges returns to the
                // default mode.
                lp.layoutInDisplayCutoutMode &= ~WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.hasNavBar(this)) {
                NavigationBarTools.setNavBarVisibility(this, true);
            }
        }
    }

    public void screenSwitch(View view) {
        int id = view.getId();
        final int reqOrientation;
        // Flips the orientation based on mOrientation; the full-screen, top-bar and swipe changes
        // follow later, when onConfigurationChanged reports the new configuration.
        if (id == R.id.iv_screen_switch_portrait) {
            // 切换竖屏/横屏
            if (isPortrait()) {
                reqOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                reqOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            setRequestedOrientation(reqOrientation);
        } else if (id == R.id.event_track_fl_right){
            // 选择码率
            Bundle bundle = new Bundle();
            // The picker is opened with is_land set to false here.
            bundle.putBoolean("is_land", false);
            BitRatePickDialog dialog = BitRatePickDialog.newInstance(bundle);
            dialog.setCallback(new Action1<Integer>() {
                @Override
                public void call(Integer item) {

                }
            });
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait; a second press in portrait then closes the
        // activity.
        if (isPortrait()) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(sOnClickPart, this, this, v);
        // Entry to the click chain: the track advice, then the single-click advice, then
        // superOnClick.
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait or landscape leaves the pager and window unchanged,
        // but the keyboard is still hidden below.
        mOrientation = newConfig.orientation;
        if (isPortrait()) {
            mViewPager2.setUserInputEnabled(true);
            switchToFullScreen(false);
            getTopBarView().setVisibility(View.VISIBLE);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Swiping is turned off in landscape so the full-screen video cannot be paged away by
            // a drag.
            mViewPager2.setUserInputEnabled(false);
            switchToFullScreen(true);
            getTopBarView().setVisibility(View.GONE);
        }
        // imm is set in onCreateBody, so a configuration change before onCreate has run would fail
        // here.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * These bridges let the static advice bodies reach the superclass, because a static method
     * cannot use super.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the activity at index 0 and the join point at index 1; run ignores its argument and
     * passes this captured state to onDestroy_aroundBody2.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            MediaVideoActivity.onDestroy_aroundBody2((MediaVideoActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
