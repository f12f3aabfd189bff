package com.huawei.holosens.ui.devices.ap;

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
 * 连接其他wifi.
 */
class WifiListActivity$4 implements View.OnClickListener {
            private static JoinPoint.StaticPart ajc$tjp_0 = null;
            public final WifiListActivity activity;

            static {
                ajc$preClinit();
            }

            /**
             * Keeps the activity so manual entry can be started from it and reported back to it.
             */
            public WifiListActivity$4(WifiListActivity activity) {
                this.activity = activity;
            }

            private static void ajc$preClinit() {
                Factory factory = new Factory("WifiListActivity.java", WifiListActivity$4.class);
                ajc$tjp_0 = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.WifiListActivity$4",
                                "android.view.View", "v", "", "void"), 220);
            }

            @Override
            public void onClick(View v) {
                JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
                // Same order as the activity: tracking, then single-click filtering, then the
                // body.
                onClick_aroundBody3$advice(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
            }

            /**
             * The request code must equal WifiListActivity.REQUEST_INPUT_WIFI (0x2023 = 8227). Any
             * other code makes onActivityResult only log the result.
             */
            private static final void onClick_aroundBody0(WifiListActivity$4 listener, View v, JoinPoint point) {
                // 8227: the activity's input-wifi request code
                WifiOtherActivity.startActionForResult(listener.activity.mActivity, 2, 8227);
            }

            // ignores fast repeated clicks on the same view
            private static final void onClick_aroundBody1$advice(WifiListActivity$4 listener, View v, JoinPoint point,
                    SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
                // Finds the first View argument; without one nothing is opened.
                Object[] args = joinPoint.getArgs();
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
                Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
                // Repeat taps within the interval (the @SingleClick value or 1000 ms) are dropped,
                // so manual entry is not started twice.
                if (XClickUtil.isFastDoubleClick(clickedView,
                        method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                        && !method.isAnnotationPresent(IgnoreClick.class)) {
                    Timber.d("isFastDoubleClick");
                } else {
                    try {
                        onClick_aroundBody0(listener, v, joinPoint);
                    } catch (Throwable e) {
                        throw new IllegalStateException(Log.getStackTraceString(e));
                    }
                }
            }

            private static final void onClick_aroundBody2(WifiListActivity$4 listener, View v, JoinPoint point) {
                onClick_aroundBody1$advice(listener, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
            }

            // click tracking before the click is handled
            private static final void onClick_aroundBody3$advice(WifiListActivity$4 listener, View v, JoinPoint point,
                    TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
                String className = AspectUtils.getClassName(joinPoint.getTarget());
                Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
                Object[] args = joinPoint.getArgs();
                // Reporting needs an entry name containing "event_track". A footer without an id
                // is logged as "-1".
                if (args.length >= 1 && args[0] instanceof View) {
                    View clickedView = (View) args[0];
                    int id = clickedView.getId();
                    String resourceEntryName;
                    if (id != -1) {
                        resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                    } else {
                        resourceEntryName = "-1";
                    }
                    Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                    if (resourceEntryName.contains("event_track")) {
                        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                                className, resourceEntryName, clickedView, method);
                    }
                }
                // Failures from the handler are rethrown as IllegalStateException holding the
                // stack trace text.
                try {
                    onClick_aroundBody2(listener, v, joinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
