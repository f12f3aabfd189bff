package com.huawei.holosens.ui.mine.share;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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

/**
 * Click listener for the select-all checkbox. Calls go through tracking advice, then single-click
 * advice, then the toggle in onClick_aroundBody0.
 */
class ShareSelectItemActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final ShareSelectItemActivity this$0;
    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ShareSelectItemActivity.java", ShareSelectItemActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareSelectItemActivity$1", "android.view.View", "view", "", "void"), 106);
    }
    private static final void onClick_aroundBody0(ShareSelectItemActivity$1 listener, View v, JoinPoint joinPoint) {
        // The checkbox is set to the inverse of selectAll before the flag flips, so both agree
        // afterwards. The finish label then uses the adapter's own checked count, not the list
        // size.
        listener.this$0.cbSelectAll.setChecked(!listener.this$0.selectAll);
        ShareSelectItemActivity shareSelectItemActivity = listener.this$0;
        shareSelectItemActivity.selectAll = !shareSelectItemActivity.selectAll;
        listener.this$0.mAdapter.checkedAllItem();
        int selectedItemCount = listener.this$0.mAdapter.getCheckedNumber();
        // Setting mChanged lets the finish button enable on the pages that gate it on changes.
        listener.this$0.mChanged = true;
        listener.this$0.showFinishBtnText(selectedItemCount);
    }

    public ShareSelectItemActivity$1(ShareSelectItemActivity activity) {
        this.this$0 = activity;
    }

    private static final void onClick_aroundBody1$advice(ShareSelectItemActivity$1 listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint2) {
        Object[] args = joinPoint2.getArgs();
        View view = null;
        int length = args.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Object obj = args[i];
                if (obj instanceof View) {
                    view = (View) obj;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // Default debounce window of 1000 ms when @SingleClick is absent.
        long millis = 1000;
        if (view == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) joinPoint2.getSignature();
        Method method = signature.getMethod();
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            millis = singleClick.value();
        }
        // onClick below is annotated @IgnoreClick, so this check never drops its clicks. Every tap
        // toggles, even rapid ones.
        if (!XClickUtil.isFastDoubleClick(view, millis) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody0(listener, v, joinPoint2);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    private static final void onClick_aroundBody2(ShareSelectItemActivity$1 listener, View v, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody3$advice(ShareSelectItemActivity$1 listener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint2) {
        String className = AspectUtils.getClassName(joinPoint2.getTarget());
        MethodSignature signature = (MethodSignature) joinPoint2.getSignature();
        Method method = signature.getMethod();
        Object[] args = joinPoint2.getArgs();
        String resourceEntryName = "-1";
        // Only the first argument is inspected for tracking. A view without an id is logged as
        // "-1" and not reported.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            if (id != -1) {
                resourceEntryName = view.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, view, method);
            }
        }
        try {
            onClick_aroundBody2(listener, v, joinPoint2);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    /**
     * Read by the advice above through reflection on this method. Removing it lets taps within the
     * debounce window be discarded.
     */
    @IgnoreClick
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody3$advice(this, v, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
