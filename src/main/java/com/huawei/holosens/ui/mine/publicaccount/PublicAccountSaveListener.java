/*
 * Dialog item listener that saves the QR image chosen in PublicAccountActivity. onClick builds an
 * AspectJ join point holding the dialog and the boxed item index, then passes it through the click
 * tracking wrapper. onClickBody then either calls the activity's saveImg directly or requests the
 * storage permission, so that the activity's onPermissionsGranted saves later.
 */
package com.huawei.holosens.ui.mine.publicaccount;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class PublicAccountSaveListener implements DialogInterface.OnClickListener {

    /**
     * Filled once by ajc$preClinit in the static initializer, before any onClick runs.
     */
    private static JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        ajc$preClinit();
    }

    /**
     * The activity that opened the dialog; its permission helpers and saveImg, which reads its
     * selectedQr, are reached through this reference.
     */
    public final PublicAccountActivity activity;

    public PublicAccountSaveListener(PublicAccountActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PublicAccountActivity.java", PublicAccountSaveListener.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.publicaccount.PublicAccountSaveListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 86);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is boxed with Conversions.intObject because join point arguments are held as
        // Objects.
        JoinPoint joinPointD = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, dialog, Conversions.intObject(which));
        TrackClickAspect aspectOf = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPointD;
        onClickAroundTrackClick(this, dialog, which, joinPointD, aspectOf, proceedingJoinPoint);
    }

    // 点击埋点，之后执行实际的保存处理
    private static final void onClickAroundTrackClick(PublicAccountSaveListener publicAccountSaveListener, DialogInterface dialog, int which, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint pjp) {
        String className = AspectUtils.getClassName(pjp.getTarget());
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        Object[] args = pjp.getArgs();
        // Tracking applies only when the first join point argument is a View whose resource entry
        // name contains event_track.
        if (args.length > 0) {
            if (args[0] instanceof View) {
                View view = (View) args[0];
                int resId = view.getId();
                String entryName = "-1";
                if (resId != -1) {
                    entryName = view.getResources().getResourceEntryName(resId);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                if (entryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, entryName, view, method);
                }
            }
        }
        // Failures while saving or while requesting the permission are rethrown as
        // IllegalStateException with the stack trace text.
        try {
            onClickBody(publicAccountSaveListener, dialog, which, pjp);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    // 有存储权限时直接保存，否则先申请权限
    private static final void onClickBody(PublicAccountSaveListener listener, DialogInterface dialog, int which, JoinPoint joinPoint) {
        // The item index is not read, since the dialog has a single entry. The request code 123
        // equals REQUEST_WRITE_EXTERNAL_STORAGE, which is what makes the activity save once the
        // user grants the permission.
        String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (listener.activity.hasPermissions(perms)) {
            listener.activity.saveImg();
        } else {
            listener.activity.requestPermissions(123, perms);
        }
    }
}
