/*
 * Lets the user pick a contact from the alarm detail screen, first asking for READ_CONTACTS when
 * it has not been granted. onClick wraps the clicked view in a join point and hands it to
 * trackClickAdvice, which logs the view and may report it for event tracking. onClickSingleClick
 * then passes it to singleClickAdvice, which either drops a quick repeat or runs onClickImpl. The
 * activity reference belongs to each listener, the join-point description to the class.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

class AlarmDetailActivity$PhoneBookClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Activity used for the permission check, the permission request and the contact picker
     * launch.
     */
    public final AlarmDetailActivity activity;

    static {
        preClinit();
    }

    public AlarmDetailActivity$PhoneBookClickListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$PhoneBookClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.AlarmDetailActivity$PhoneBookClickListener", "android.view.View", "v", "", "void"), 691);
    }

    private static final void onClickImpl(AlarmDetailActivity$PhoneBookClickListener listener, View view, JoinPoint joinPoint) {
        // One array serves the check, the rationale text and the request, so all three name the
        // same permission.
        String[] permissions = {"android.permission.READ_CONTACTS"};
        // When the permission is missing, this click only asks for it; the picker is not opened by
        // the same click.
        if (!EasyPermissions.hasPermissions(listener.activity.getBaseContext(), permissions)) {
            // The rationale text names the permissions through CommonPermissionUtils. The
            // permission callback receives REQUEST_READ_CONTACTS as its request code.
            EasyPermissions.requestPermissions(listener.activity, listener.activity.getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(listener.activity.getBaseContext(), permissions)), AlarmDetailActivity.REQUEST_READ_CONTACTS, permissions);
        } else {
            // ACTION_PICK on the contacts URI asks for a contact to be chosen; the choice returns
            // to the activity's onActivityResult with request code 1.
            listener.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    // Drops the click if it follows the previous one on the same view too quickly
    private static final void singleClickAdvice(AlarmDetailActivity$PhoneBookClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        // A null view from onClick gives no View argument, so neither the permission request nor
        // the picker happens.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Without @SingleClick the interval passed is 1000. A true result from isFastDoubleClick
        // ends the click unless the method carries @IgnoreClick, and isFastDoubleClick is
        // consulted either way.
        if (XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickImpl(listener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Failures from the permission call or the launch come out as IllegalStateException
            // with the trace in the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static final void onClickSingleClick(AlarmDetailActivity$PhoneBookClickListener listener, View view, JoinPoint joinPoint) {
        singleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name marks them for event tracking
    private static final void trackClickAdvice(AlarmDetailActivity$PhoneBookClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument counts; an id-less view is named -1, and a name without
        // event_track is logged but not reported.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Runs after tracking, so clicks dropped as repeats are still logged; a failure inside
            // is wrapped once more before it leaves.
            onClickSingleClick(listener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // This listener is both executing object and target of the join point, and the clicked
        // view is its single argument.
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, view);
        trackClickAdvice(this, view, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
