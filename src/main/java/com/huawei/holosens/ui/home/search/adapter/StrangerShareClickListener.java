/*
 * Toggles one row's entry in the adapter's strangerCheckBoxMap when that share contact row is
 * tapped. onClick wraps the tap in an AspectJ join point and runs
 * toggleStrangerSelection_aroundBody2 for tracking, then
 * toggleStrangerSelection_aroundBody1$advice as the double-click filter, then
 * toggleStrangerSelection_aroundBody0. That last step changes state shared with SubSearchAdapter:
 * the check map, the MyContacts item's selected flag and the list display.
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

class StrangerShareClickListener implements View.OnClickListener {
    /**
     * Set by ajc$preClinit from the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final SubSearchAdapter adapter;
    /**
     * Row position captured at bind time. It serves as both the resultList index and the
     * strangerCheckBoxMap key.
     */
    public final int position;

    static {
        ajc$preClinit();
    }

    /**
     * mOnItemClickListener decides first, using the checked count from before this tap. Only a
     * true answer flips the map entry, mirrors it into the contact's selected flag, and redraws
     * every row. Example: the entry is true and the listener returns true, so both become false. A
     * false answer leaves everything unchanged. The listener is used without a null check, and the
     * position must have a map entry.
     */
    private static final void toggleStrangerSelection_aroundBody0(StrangerShareClickListener strangerShareClickListener, View view, JoinPoint joinPoint) {
        MyContacts myContacts = (MyContacts) strangerShareClickListener.adapter.resultList.get(strangerShareClickListener.position);
        if (strangerShareClickListener.adapter.mOnItemClickListener.onItemClick(myContacts, strangerShareClickListener.adapter.getCheckedNumber())) {
            strangerShareClickListener.adapter.strangerCheckBoxMap.put(Integer.valueOf(strangerShareClickListener.position), Boolean.valueOf(!strangerShareClickListener.adapter.strangerCheckBoxMap.get(Integer.valueOf(strangerShareClickListener.position)).booleanValue()));
            myContacts.setSelected(strangerShareClickListener.adapter.strangerCheckBoxMap.get(Integer.valueOf(strangerShareClickListener.position)).booleanValue());
            strangerShareClickListener.adapter.notifyDataSetChanged();
        }
    }

    /**
     * First step. It logs the tapped view's resource entry name, forwards names containing
     * event_track to TrackClickAspect, then always goes on to the filter.
     */
    private static final void toggleStrangerSelection_aroundBody2(StrangerShareClickListener strangerShareClickListener, View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Views without an id are named -1 and are never forwarded.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            toggleStrangerSelection_aroundBody1$advice(strangerShareClickListener, view, joinPoint, SingleClickAspect.aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Anything thrown later is rethrown as IllegalStateException with the stack trace
            // text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", StrangerShareClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search" + ".adapter.StrangerShareClickListener", "android.view.View", "view", "", "void"), 452);
    }

    private static final void toggleStrangerSelection_aroundBody1$advice(StrangerShareClickListener strangerShareClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // XClickUtil is consulted first with the default 1000, as there is no @SingleClick,
            // and only then does @IgnoreClick override a flagged repeat.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    toggleStrangerSelection_aroundBody0(strangerShareClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public StrangerShareClickListener(SubSearchAdapter searchAdapter, int position) {
        this.adapter = searchAdapter;
        this.position = position;
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // The join point gets this as this and target, and view as its only argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        toggleStrangerSelection_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
