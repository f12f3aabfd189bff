/*
 * Opens the home popup menu under the tapped view, but only after click tracking and a debounce
 * check let the tap through. A static join point describing onClick is made once at class load.
 * Each tap builds a join point holding this listener and the tapped view, which both checks read.
 * Any failure while showing the menu is rethrown as IllegalStateException.
 */
package com.huawei.holosens.ui.home;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.widget.PopupWindowCompat;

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

class HomeFragment$PopupMenuClickListener implements View.OnClickListener {

    /**
     * Supplies popWindow, the menu shown on each accepted tap.
     */
    public final HomeFragment homeFragment;

    public HomeFragment$PopupMenuClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Assigned once in the static initializer; each call to makeJP in onClick reuses it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment$PopupMenuClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.HomeFragment$PopupMenuClickListener", "android.view.View", "v", "", "void"), 318);
    }

    @Override
    public void onClick(View view) {
        // The join point takes view as its single argument; the tracking and debounce steps later
        // read the view and the onClick method from it.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // Click tracking advice
        TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Asks the view's resources for the entry name of its id, or uses "-1" when the id is
            // View.NO_ID.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Filters tracking by name: only views whose entry name includes "event_track" are
            // reported, along with the target's class name and this onClick method.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Single-click (debounce) advice
            SingleClickAspect.aspectOf();
            Object[] clickArgs = proceedingJoinPoint.getArgs();
            int length = clickArgs.length;
            View targetView = null;
            // The scan stops at the first View argument. Here that is view itself, unless view is
            // null.
            for (int i = 0; i < length; i++) {
                Object arg = clickArgs[i];
                if (arg instanceof View) {
                    targetView = (View) arg;
                    break;
                }
            }
            if (targetView == null) {
                return;
            }
            Method clickMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // No debounce annotation sits on this onClick, so the interval falls back to 1000L; a
            // tap that isFastDoubleClick accepts opens the menu, and any other is only logged.
            if (!XClickUtil.isFastDoubleClick(targetView, clickMethod.isAnnotationPresent(SingleClick.class) ? clickMethod.getAnnotation(SingleClick.class).value() : 1000L) || clickMethod.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    // Offsets the menu from the anchor's start edge: a 300-pixel-wide view gives x
                    // = 120. A view narrower than 180, or one not yet laid out and so of width 0,
                    // gives a negative offset.
                    int x = view.getWidth() - 180;
                    PopupWindowCompat.showAsDropDown(homeFragment.popWindow, view, x, 0, Gravity.START);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        } catch (Throwable throwable) {
            // An exception from showing the menu reaches this catch already wrapped, so it is
            // wrapped a second time.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

}
