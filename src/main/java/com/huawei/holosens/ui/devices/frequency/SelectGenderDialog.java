/*
 * Bottom dialog that reuses the photo-picker layout to ask for a gender. The capture and album
 * buttons are relabelled male and female and report true or false to the listener, while cancel
 * dismisses. Every click runs a fixed chain: onClick builds a join point, and trackClick logs the
 * view and reports ids containing event_track. singleClickAround then passes to guardFastClick,
 * which drops fast repeat clicks, and only then handleClick dispatches on the view id. The static
 * join-point part is built in the class initialiser, before any click can arrive.
 */
package com.huawei.holosens.ui.devices.frequency;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.holosens.R;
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

import rx.functions.Action1;

import timber.log.Timber;

public class SelectGenderDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives true for male and false for female. If it is null, those buttons do nothing; either
     * way the dialog is not dismissed by them.
     */
    private Action1<Boolean> mOnClickBottomListener;

    public SelectGenderDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        // Bottom gravity with full width and height fills the window and anchors the content at
        // the bottom. The changed attributes take effect only after setAttributes writes them
        // back.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Outside touches do not cancel, so the dialog closes through the cancel button, the back
        // key or the caller.
        setCanceledOnTouchOutside(false);

        // Must run after setContentView, because findViewById searches the layout that call
        // inflated.
        initView();
    }

    /**
     * Only the labels change; the ids stay btn_capture and btn_album, which is what handleClick
     * switches on.
     */
    private  void initView() {
        ((TextView) findViewById(R.id.btn_capture)).setText(R.string.gender_male);
        ((TextView) findViewById(R.id.btn_album)).setText(R.string.gender_female);
        findViewById(R.id.btn_capture).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Returns this for chaining, e.g. new
     * SelectGenderDialog(ctx).setOnClickBottomListener(listener).show().
     */
    public SelectGenderDialog setOnClickBottomListener(Action1<Boolean> listener) {
        mOnClickBottomListener = listener;
        return SelectGenderDialog.this;
    }

    /**
     * Static description of the onClick execution, shared by every click and filled once by
     * initJoinPoints.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory klass = new Factory("SelectGenderDialog.java", SelectGenderDialog.class);
        // Describes this class's onClick(View view) returning void, so the tracking and fast-click
        // code can read that method's signature and annotations.
        clickJoinPoint = klass.makeSJP("method-execution", klass.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.frequency.SelectGenderDialog", "android.view.View", "view", "", "void"), 62);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each click gets a fresh join point with this dialog as target and v as its only
        // argument; both trackClick and guardFastClick read the View from those args.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        trackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @SuppressLint("NonConstantResourceId")
    private static final void handleClick(SelectGenderDialog dialog, View v, JoinPoint joinPoint) {
        // Male and female only call the listener, cancel only dismisses, and any other id is
        // logged and ignored.
        switch (v.getId()) {
            case R.id.btn_capture:
                // 男
                if (dialog.mOnClickBottomListener != null) {
                    dialog.mOnClickBottomListener.call(true);
                }
                break;
            case R.id.btn_album:
                // 女
                if (dialog.mOnClickBottomListener != null) {
                    dialog.mOnClickBottomListener.call(false);
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            default:
                Timber.d("Unexpected position clicked");
        }
    }


    private static final void guardFastClick(SelectGenderDialog dialog, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View among the join point args, which for onClick is v. If no arg is a
        // View, the click is dropped without handling.
        Object found = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (!(arg instanceof View)) {
                i++;
            } else {
                found = arg;
                break;
            }
        }
        View view = (View) found;
        if (view == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // The interval comes from @SingleClick on onClick if present, otherwise 1000, and is
        // passed to XClickUtil.isFastDoubleClick. When that reports a fast repeat, the click stops
        // here unless onClick carries @IgnoreClick.
        long singleClickStep = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000;
        if (XClickUtil.isFastDoubleClick(view, singleClickStep) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        // Any failure in handleClick, including one thrown by the listener, is rethrown as
        // IllegalStateException carrying the full stack trace text.
        try {
            handleClick(dialog, v, proceedingJoinPoint);
            return;
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }

    }

    private static final void singleClickAround(SelectGenderDialog dialog, View v, JoinPoint joinPoint) {
        // Supplies the shared SingleClickAspect instance and reuses the same join point, so the
        // fast-click check sees the same args as tracking.
        guardFastClick(dialog, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);

    }

    private static final void trackClick(SelectGenderDialog dialog, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is checked. A view without an id is logged as "-1", so
        // getResourceEntryName is called only for real ids.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            String viewId = clickedView.getId() != View.NO_ID ? clickedView.getResources().getResourceEntryName(clickedView.getId()) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, viewId);
            // Only views whose resource entry name contains event_track are passed to
            // TrackClickAspect's filter; all others are just logged.
            if (viewId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, viewId, clickedView, method);
            }
        }
        // Tracking runs before the fast-click guard, so clicks later dropped as fast repeats are
        // still logged and reported.
        try {
            singleClickAround(dialog, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

    }

}
