/*
 * Toggles one row's entry in the adapter's recentCheckBoxMap when that share contact row is
 * tapped. onClick wraps the tap in an AspectJ join point and runs
 * toggleRecentSelection_aroundBody2 for tracking, then toggleRecentSelection_aroundBody1$advice as
 * the double-click filter, then toggleRecentSelection_aroundBody0. That last step changes state
 * shared with SubSearchAdapter: the check map, the MyContacts item's selected flag and the list
 * display.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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

class RecentShareClickListener implements View.OnClickListener {
    /**
     * Filled by ajc$preClinit when the class initializes.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final SubSearchAdapter adapter;
    /**
     * Row position at bind time. It is used both as the index into resultList and as the key in
     * recentCheckBoxMap.
     */
    public final int position;

    static {
        ajc$preClinit();
    }

    /**
     * Asks the adapter's mOnItemClickListener first, passing the checked count from before this
     * tap. Only when it returns true is the map entry flipped, copied into the contact's selected
     * flag, and the whole list redrawn. Example: the entry is false and the listener returns true,
     * so the entry and the contact both become true. mOnItemClickListener is called without a null
     * check, and the map must hold this position.
     */
    private static final void toggleRecentSelection_aroundBody0(RecentShareClickListener recentShareClickListener, View view, JoinPoint joinPoint) {
        MyContacts myContacts = (MyContacts) recentShareClickListener.adapter.resultList.get(recentShareClickListener.position);
        if (recentShareClickListener.adapter.mOnItemClickListener.onItemClick(myContacts, recentShareClickListener.adapter.getCheckedNumber())) {
            recentShareClickListener.adapter.recentCheckBoxMap.put(Integer.valueOf(recentShareClickListener.position), Boolean.valueOf(!recentShareClickListener.adapter.recentCheckBoxMap.get(Integer.valueOf(recentShareClickListener.position)).booleanValue()));
            myContacts.setSelected(recentShareClickListener.adapter.recentCheckBoxMap.get(Integer.valueOf(recentShareClickListener.position)).booleanValue());
            recentShareClickListener.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs first. It logs the tapped view's resource entry name and hands names containing
     * event_track to TrackClickAspect, then continues to the filter step.
     */
    private static final void toggleRecentSelection_aroundBody2(RecentShareClickListener recentShareClickListener, View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Views without an id are named -1 and skip the tracking filter.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            toggleRecentSelection_aroundBody1$advice(recentShareClickListener, view, joinPoint, SingleClickAspect.aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Errors from the later steps become IllegalStateException with the stack trace text
            // as the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", RecentShareClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search" + ".adapter.RecentShareClickListener", "android.view.View", "view", "", "void"), 485);
    }

    private static final void toggleRecentSelection_aroundBody1$advice(RecentShareClickListener recentShareClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object found;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                found = arg;
                break;
            }
            i++;
        }
        View clickedView = (View) found;
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // XClickUtil is still asked first, with the default 1000 since there is no
            // @SingleClick, before @IgnoreClick decides.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    toggleRecentSelection_aroundBody0(recentShareClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public RecentShareClickListener(SubSearchAdapter searchAdapter, int position) {
        this.adapter = searchAdapter;
        this.position = position;
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // this is both this and target of the join point; view is its single argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        toggleRecentSelection_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
