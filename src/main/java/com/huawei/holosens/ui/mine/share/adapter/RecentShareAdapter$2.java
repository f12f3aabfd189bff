package com.huawei.holosens.ui.mine.share.adapter;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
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
 * Click handler for one recent contact row. onClick runs click tracking first, then the fast-click
 * guard, then the selection toggle.
 */
class RecentShareAdapter$2 implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final SubSearchAdapter.ShareTargetRecentVH vh;

    public final MyContacts curBean;

    public final RecentShareAdapter adapter;

    public RecentShareAdapter$2(RecentShareAdapter adapter,
                         SubSearchAdapter.ShareTargetRecentVH vh, MyContacts curBean) {
        this.adapter = adapter;
        this.vh = vh;
        this.curBean = curBean;
    }

    /**
     * Runs from the static initializer, so ajc$tjp_0 exists before any onClick builds a join point
     * from it.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("RecentShareAdapter.java", RecentShareAdapter$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.mine.share.adapter.RecentShareAdapter$2",
                        "android.view.View", "view", "", "void"), 132);
    }

    // Toggles the item's selection unless the share limit would be exceeded
    private static final void onClick_aroundBody0(
            RecentShareAdapter$2 recentShareAdapter$2, View view, JoinPoint joinPoint) {
        // Only selecting is limited; deselecting always goes through. For example, with max 5, 3
        // selected here and 2 outside, 3 + 2 >= 5, so the toast is shown and nothing changes.
        if (!recentShareAdapter$2.vh.checkBox.isChecked()
                && (recentShareAdapter$2.adapter.mSelectedList.size() + recentShareAdapter$2.adapter.mSelectedOutside
                >= recentShareAdapter$2.adapter.mMaxShareCount)) {
            if (recentShareAdapter$2.adapter.listener != null) {
                recentShareAdapter$2.adapter.listener.ShowMaxToast();
            }
            return;
        }
        // The checkbox, the bean's flag and mSelectedList are changed together so that
        // getSelected() and a later setData() agree.
        recentShareAdapter$2.vh.checkBox.setChecked(!recentShareAdapter$2.vh.checkBox.isChecked());
        recentShareAdapter$2.curBean.setSelected(recentShareAdapter$2.vh.checkBox.isChecked());
        if (recentShareAdapter$2.vh.checkBox.isChecked()) {
            recentShareAdapter$2.adapter.mSelectedList.add(recentShareAdapter$2.curBean);
        } else {
            recentShareAdapter$2.adapter.mSelectedList.remove(recentShareAdapter$2.curBean);
        }
    }

    /**
     * Fast-click guard. It uses the first View found in args; with no View the click is dropped.
     */
    private static final void onClick_aroundBody1$advice(
            RecentShareAdapter$2 recentShareAdapter$2, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view2 = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                view2 = (View) obj;
                break;
            }
            i++;
        }
        if (view2 == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // The interval comes from @SingleClick when present, otherwise the default 1000 is used.
        long value = method.isAnnotationPresent(SingleClick.class)
                ? method.getAnnotation(SingleClick.class).value()
                : 1000;
        // onClick is annotated @IgnoreClick, so when that annotation is found the body runs even
        // on rapid repeat clicks.
        if (!XClickUtil.isFastDoubleClick(view2, value) || method.isAnnotationPresent(
                IgnoreClick.class)) {
            try {
                onClick_aroundBody0(recentShareAdapter$2, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Any failure in the body is rethrown unchecked, carrying the original stack trace
                // as text.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    private static final void onClick_aroundBody2(
            RecentShareAdapter$2 recentShareAdapter$2, View view, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(recentShareAdapter$2, view, joinPoint,
                SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking step. The view id's resource entry name is used, or "-1" when the view has no id.
     * Only names containing "event_track" are reported, and the click proceeds in every case.
     */
    private static final void onClick_aroundBody3$advice(
            RecentShareAdapter$2 recentShareAdapter$2, View view, JoinPoint joinPoint,
            TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {

        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        String str = "-1";
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1) {
            Object obj = args[0];
            if (obj instanceof View) {
                View view2 = (View) obj;
                int id = view2.getId();
                // -1 is View.NO_ID, which has no resource entry name to look up.
                if (id != -1) {
                    Resources resources = view2.getResources();
                    str = resources.getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, str);
                if (str.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                            trackClickAspect, className, str, view2, method);
                }
            }
        }
        try {
            onClick_aroundBody2(recentShareAdapter$2, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    static {
        ajc$preClinit();
    }


}
