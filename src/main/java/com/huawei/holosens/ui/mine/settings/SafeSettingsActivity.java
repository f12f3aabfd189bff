/*
 * Shows a security settings screen with a single toggle whose checked state is saved in LocalStore
 * under the key "safe_setting". Both entry points go through static helpers. onCreate builds a
 * join point and calls trackPageAdvice, which runs the real setup in createPage and then records a
 * page-entry event. onClick calls trackClickAdvice, which may report the clicked view, and then
 * singleClickAdvice, which drops rapid repeat clicks before onClickWrapper handles the click. The
 * two static join-point parts must be filled by the static initializer before any instance method
 * uses them.
 */
package com.huawei.holosens.ui.mine.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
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

public class SafeSettingsActivity extends BaseActivity {
    /***********************************aop-init*********************************/
    static {
        // Runs at class load, so both StaticPart fields are set before onCreate or onClick can
        // pass them to Factory.makeJP.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart onClickStaticPart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The join point carries this activity as both caller and target, with the bundle as its
        // only argument. trackPageAdvice later reads the target's class name and the method
        // signature from it.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // super.onCreate is reached only through this call into createPage, so the activity is set
        // up only if the advice runs.
        trackPageAdvice(this, savedInstanceState, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onClick(View v) {
        // The clicked view becomes args[0] of the join point, and both click helpers look for it
        // there.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        trackClickAdvice(this, v, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SafeSettingsActivity.java", SafeSettingsActivity.class);
        // Each signature describes a void method taking one parameter. getMethod resolves these
        // signatures, and the SingleClick, IgnoreClick and PageTrackPoint checks read the
        // annotations on the resolved methods.
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.settings.SafeSettingsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 27);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.settings.SafeSettingsActivity", "android.view.View", "v", "", "void"), 40);
    }

    // Page tracking woven around onCreate: runs the page setup, then records the page entry.
    private static void trackPageAdvice(SafeSettingsActivity activity, Bundle savedInstanceState,
            TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
        try {
            // Setup runs first. Any Throwable, checked ones included, is rethrown as an
            // IllegalStateException that carries the stack trace text, so tracking below happens
            // only after setup succeeds.
            activity.createPage(savedInstanceState, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        // Nothing is recorded unless the method carries PageTrackPoint and the class name is
        // listed in AspectUtils.trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // "Activity" is tested first, so a name containing both words goes to pageTrackStack.
            // A name containing neither is pushed nowhere but is still reported by
            // collectTrackData and trackInfoAtCreate.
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

    // Click tracking woven around onClick: reports "event_track" views, then applies the single-click filter.
    private static void trackClickAdvice(SafeSettingsActivity activity, View view, TrackClickAspect aspect,
            ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        // Only the first argument is inspected. A view without an id gets the name "-1", which can
        // never contain "event_track", so such clicks are never reported.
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
            // For example, the back control event_track_fl_left matches and is reported, while
            // log_collect does not match.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Filtering comes after tracking, so a click that is dropped as a fast repeat has
            // still been tracked.
            singleClickAdvice(activity, view, SingleClickAspect.aspectOf(), joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    // Ignores fast repeated clicks unless the clicked method is marked with IgnoreClick.
    private static void singleClickAdvice(SafeSettingsActivity activity, View view, SingleClickAspect aspect,
            ProceedingJoinPoint joinPoint) {
        View clickedView = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // If no View argument is found, the click handler is skipped entirely.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // The window is the SingleClick value when that annotation is present, otherwise 1000L.
        // When XClickUtil reports a fast repeat within that window, the click is only logged,
        // unless the method carries IgnoreClick.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                activity.onClickWrapper(view, joinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
    /***********************************aop-end**********************************/

    private OptionItemView mLog;

    /**
     * Runs only from trackPageAdvice, which supplies the join point. The parameter is not
     * otherwise used here.
     */
    private void createPage(@Nullable Bundle savedInstanceState, JoinPoint joinPoint) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_settings);

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.safe_settings, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle, getTheme()));

        mLog = (OptionItemView) $(R.id.log_collect);
        // This read seeds the toggle from the same key that onClickWrapper writes.
        boolean isLogCollectOpen = LocalStore.INSTANCE.getBoolean("safe_setting");
        mLog.setChecked(isLogCollectOpen);
        // The activity is the listener, so toggle clicks pass through onClick and the whole
        // tracking and single-click chain.
        mLog.setOnClickListener(this);
    }

    private void onClickWrapper(View v, JoinPoint joinPoint) {
        int id = v.getId();
        // This id belongs to the top-bar back icon, whose listener was set to this activity by
        // setTopBar in createPage.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.log_collect) {
            // The state is flipped first and the new value is stored, so after each handled click
            // the saved value matches the displayed toggle.
            mLog.setChecked(!mLog.isChecked());
            LocalStore.INSTANCE.putBoolean("safe_setting", mLog.isChecked());
        }
    }
}
