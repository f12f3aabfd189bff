/*
 * Shows a settings screen with one toggle row for the multi-channel option, and records page-entry
 * tracking when the screen opens. The framework's onCreate call builds a join point from the
 * static part that the class initializer prepares. It then hands control to onCreateTracked, which
 * first runs onCreateBody: super.onCreate, the layout, the toolbar and the view, in that order.
 * Only after that does it write the tracking records. The static accessors and the
 * multiChannelView field are shared with MultiChannelClickListener, which reads the row and the
 * host activity through them after each tap.
 */
package com.huawei.holosens.ui.mine.settings.multichannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class MultiChannelActivity extends BaseActivity {
    public OptionItemView multiChannelView;

    static {
        // This runs before any instance exists, so onCreateJoinPoint is set before the first
        // onCreate. The later field declaration has no initializer, so it does not reset the
        // value.
        initJoinPoints();
    }

    public static JoinPoint.StaticPart onCreateJoinPoint;

    // Runs through the page tracking aspect before the real onCreate work
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point carries this activity as both the caller and the target, and
        // savedInstanceState as its only argument.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateTracked(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MultiChannelActivity.java", MultiChannelActivity.class);
        // The static part describes onCreate(Bundle) returning void. Its method signature is what
        // the tracking step resolves back to a reflected Method.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.settings.multichannel.MultiChannelActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    /**
     * The click listener uses this static accessor to reach the toggle row.
     */
    public static OptionItemView getMultiChannelView(MultiChannelActivity multiChannelActivity) {
        return multiChannelActivity.multiChannelView;
    }

    public static Activity getHostActivity(MultiChannelActivity multiChannelActivity) {
        // mActivity is inherited from BaseActivity. The listener uses it as the context for its
        // toast.
        return multiChannelActivity.mActivity;
    }

    public static final void onCreateBody(MultiChannelActivity multiChannelActivity, Bundle bundle, JoinPoint joinPoint) {
        // A static method cannot call super directly, so the superclass onCreate is reached
        // through the private callSuperOnCreate wrapper.
        multiChannelActivity.callSuperOnCreate(bundle);
        multiChannelActivity.setContentView(R.layout.activity_multi_channel);
        multiChannelActivity.initToolbar();
        // initView must follow setContentView, because findViewById only finds the row once the
        // layout is inflated.
        multiChannelActivity.initView();
    }

    public static final void onCreateTracked(MultiChannelActivity multiChannelActivity, Bundle bundle, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint pageJoinPoint) {
        try {
            onCreateBody(multiChannelActivity, bundle, pageJoinPoint);
        } catch (Throwable th) {
            // Any Throwable from the body, checked or not, is rethrown as an unchecked exception
            // whose message is the full stack trace. onCreate cannot declare checked exceptions,
            // so this keeps them within its signature.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
        Method poonCreace = ((MethodSignature) pageJoinPoint.getSignature()).getMethod();
        String tag = AspectUtils.getTargetClassName(pageJoinPoint.getTarget());
        // Tracking runs only if the resolved method carries PageTrackPoint and tracking is enabled
        // for this class name. Otherwise onCreate does nothing beyond the body.
        if (poonCreace.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackEnabled(tag)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setPageName(tag);
            trackTimeInfo.setStartTime(DateUtil.getCurrentTime());
            // The class name picks the timing list: a name containing "Activity" wins over
            // "Fragment". A name with neither builds the time info but stores it nowhere.
            if (tag.contains("Activity")) {
                AspectUtils.addActivityTimeInfo(trackTimeInfo);
            } else if (tag.contains("Fragment")) {
                AspectUtils.addFragmentTimeInfo(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", tag, poonCreace.getName());
            AspectUtils.recordTrackEvent(tag, "None", poonCreace.getName(), "Entry", "Entry", DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, tag);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MultiChannelActivity.class));
    }

    public final void initToolbar() {
        this.getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.multi_channel, this);
    }

    public final void initView() {
        multiChannelView = findViewById(R.id.oiv_multi_channel);
        multiChannelView.setOnClickListener(new MultiChannelClickListener(this));
        // The initial checked state is read from the stored setting, so the row matches it every
        // time the screen is created.
        multiChannelView.setChecked(AppUtils.isMultiChannelEnabled());
    }

    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
