/*
 * Shows the share-period page: a top bar with a back icon, a share_period title and red delete
 * text on the right. onCreate and onClick each build an AspectJ join point and pass through advice
 * before their bodies run. A click first goes through click tracking, then through single-click
 * throttling, and only then reaches the body, which handles the back button. onCreate runs its
 * body first and afterwards may record a page-entry tracking event.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class SharePeriodActivity extends BaseActivity {
    /**
     * Static join point descriptions for onCreate and onClick. They are null until the static
     * initializer calls ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private TopBarLayout mTopBarView;

    /**
     * Builds the method-execution signatures that makeJP later uses to create per-call join
     * points.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SharePeriodActivity.java", SharePeriodActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.share.SharePeriodActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 25);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.SharePeriodActivity", "android.view.View", "v", "", "void"), 38);
    }

    /**
     * The activity passes itself as the top bar's click listener, so taps on the top bar reach
     * onClick.
     */
    private void initView() {
        mTopBarView = getTopBarView();
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.share_period, this);
        mTopBarView.setRightTextResAndColor(R.string.delete, getColor(R.color.red_1));
    }

    /**
     * Click body. Only the left top-bar view, event_track_fl_left, is handled, and it performs
     * back navigation; other ids do nothing.
     */
    private static final void onClick_aroundBody2(SharePeriodActivity sharePeriodActivity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.event_track_fl_left) {
            sharePeriodActivity.onBackPressed();
        }
    }

    /**
     * Throttling advice. If no View argument is found, the click is dropped silently.
     */
    private static final void onClick_aroundBody3$advice(SharePeriodActivity sharePeriodActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View targetView;
        Object[] joinPointArgs = proceedingJoinPoint.getArgs();
        int length = joinPointArgs.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                targetView = null;
                break;
            }
            Object arg = joinPointArgs[i];
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
            i++;
        }
        if (targetView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // The interval is the SingleClick value when that annotation is present, and 1000 ms
        // otherwise. A method marked IgnoreClick is never throttled.
        if (XClickUtil.isFastDoubleClick(targetView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody2(sharePeriodActivity, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // Any Throwable from the body is rethrown as an unchecked IllegalStateException that
            // carries the stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    /**
     * Connects tracking advice to throttling advice, using the singleton aspect instance.
     */
    private static final void onClick_aroundBody4(SharePeriodActivity sharePeriodActivity, View view, JoinPoint joinPoint) {
        onClick_aroundBody3$advice(sharePeriodActivity, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking advice. It logs and filters the click, then always continues to throttling and the
     * body.
     */
    private static final void onClick_aroundBody5$advice(SharePeriodActivity sharePeriodActivity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] joinPointArgs = proceedingJoinPoint.getArgs();
        if (joinPointArgs.length >= 1 && (joinPointArgs[0] instanceof View)) {
            View targetView = (View) joinPointArgs[0];
            int id = targetView.getId();
            // A view without an id is reported as "-1"; otherwise its resource entry name is used.
            String contentId = id != View.NO_ID ? targetView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, contentId);
            // Only views whose entry name contains "event_track", such as the back button, are
            // passed to the aspect filter.
            if (contentId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, contentId, targetView, method);
            }
        }
        try {
            onClick_aroundBody4(sharePeriodActivity, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    /**
     * Real onCreate body. The content view must be set before initView looks up the top bar.
     */
    private static final void onCreate_aroundBody0(SharePeriodActivity sharePeriodActivity, Bundle bundle, JoinPoint joinPoint) {
        sharePeriodActivity.superOnCreate(bundle);
        sharePeriodActivity.setContentView(R.layout.activity_share_period);
        sharePeriodActivity.initView();
    }

    /**
     * The body runs before any tracking, so tracking only happens after a successful create.
     */
    private static final void onCreate_aroundBody1$advice(SharePeriodActivity sharePeriodActivity, Bundle bundle, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreate_aroundBody0(sharePeriodActivity, bundle, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Records entry only when onCreate carries PageTrackPoint and AspectUtils.trackSet
        // contains this class. Class names containing "Activity" go on the page stack and those
        // containing "Fragment" go on the fragment stack.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo timeInfo = new TrackTimeInfo();
            timeInfo.setClassName(className);
            timeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(timeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(timeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // A new join point is made for each click and passed to the outermost (tracking) advice.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
        onClick_aroundBody5$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes creation through the page tracking advice instead of running the body directly.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Lets the static body reach BaseActivity.onCreate, which a static method cannot call through
     * super.
     */
    private void superOnCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // Fills the join point descriptions once, when the class loads.
        ajc$preClinit();
    }
}
