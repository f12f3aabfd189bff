package com.huawei.holosens.ui.mine.share.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ShareContactListAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPoint = null;

    public final ShareContactListAdapter adapter;

    public final ContactItem item;

    static {
        initJoinPoint();
    }

    public ShareContactListAdapter$1(ShareContactListAdapter shareContactListAdapter, ContactItem contactItem) {
        this.adapter = shareContactListAdapter;
        this.item = contactItem;
    }

    public static final void invokeClickListener(ShareContactListAdapter$1 shareContactListAdapter$1, View view, JoinPoint joinPoint) {
        if (ShareContactListAdapter.getOnItemClickListener(shareContactListAdapter$1.adapter) != null) {
            ShareContactListAdapter.getOnItemClickListener(shareContactListAdapter$1.adapter).onItemClick(view, shareContactListAdapter$1.item);
        }
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("ShareContactListAdapter.java", ShareContactListAdapter$1.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.adapter.ShareContactListAdapter$1", "android.view.View", "v", "", "void"), 44);
    }

    public static final void aroundSingleClick(ShareContactListAdapter$1 shareContactListAdapter$1, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        Class<?> declaringClass = null;
        View clickedView = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = (SingleClick) method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick", new Object[0]);
            return;
        }
        try {
            invokeClickListener(shareContactListAdapter$1, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    public static final void aroundTrackClick(ShareContactListAdapter$1 shareContactListAdapter$1, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) : String.valueOf(id);
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            singleClickAdvice(shareContactListAdapter$1, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    public static final void singleClickAdvice(ShareContactListAdapter$1 shareContactListAdapter$1, View view, JoinPoint joinPoint) {
        aroundSingleClick(shareContactListAdapter$1, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        aroundTrackClick(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
