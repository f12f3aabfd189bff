/*
 * Hands a chosen organization back to the screen that asked for one; the adapter picks this
 * listener when its searchOrg is non-empty. onClick wraps the tap in an AspectJ join point and
 * passes it through three steps. returnOrganization_aroundBody2 reports tracked views,
 * returnOrganization_aroundBody1$advice drops too-fast repeat taps, and
 * returnOrganization_aroundBody0 sets the activity result and closes the search activity. The
 * state it relies on is the adapter's Context, which must be the SpecificSearchActivity being
 * closed.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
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

class OrganizationSearchClickListener implements View.OnClickListener {
    /**
     * Set by ajc$preClinit in the static initializer; every tap's join point reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * The adapter supplies the Context that is cast and finished; the bean is the organization
     * bound in setOrganizationVHItem.
     */
    public final SubSearchAdapter adapter;
    public final DevOrgBean bean;

    static {
        ajc$preClinit();
    }

    /**
     * No activity is started here; the explicit Intent naming OrganizationTreeActivity only
     * carries the result data. The bean sits in a Bundle under ser_org_bean, and that Bundle is
     * stored under dev_org_bean, so the receiver has to unwrap two levels.
     */
    private static final void returnOrganization_aroundBody0(
            OrganizationSearchClickListener organizationSearchClickListener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(organizationSearchClickListener.adapter.mContext, OrganizationTreeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ser_org_bean", organizationSearchClickListener.bean);
        // setResult must come before finish so the result is delivered when the activity closes.
        // Result code 106 equals the adapter's FINISH_SEARCH_ORGANIZATION, and a Context that is
        // not a SpecificSearchActivity fails both casts.
        intent.putExtra("dev_org_bean", bundle);
        ((SpecificSearchActivity) organizationSearchClickListener.adapter.mContext).setResult(106, intent);
        ((SpecificSearchActivity) organizationSearchClickListener.adapter.mContext).finish();
    }

    /**
     * Runs first on every tap. It logs the tapped view's resource entry name and passes names
     * containing event_track to TrackClickAspect. It then always continues to the double-click
     * step.
     */
    private static final void returnOrganization_aroundBody2(
            OrganizationSearchClickListener organizationSearchClickListener, View view, JoinPoint joinPoint,
            TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // The name -1, given to views without an id, keeps them out of the tracking filter.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                        aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            returnOrganization_aroundBody1$advice(organizationSearchClickListener, view, joinPoint, SingleClickAspect
                    .aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Errors from the later steps are rethrown as IllegalStateException carrying the stack
            // trace text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Signature of this class's onClick(View). The annotations checked in the next step are read
     * from the Method it resolves to.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", OrganizationSearchClickListener.class);
        ajc$tjp_0 =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search"
                        + ".adapter.OrganizationSearchClickListener", "android.view.View", "view", "", "void"), 328);
    }

    private static final void returnOrganization_aroundBody1$advice(
            OrganizationSearchClickListener organizationSearchClickListener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // The interval is the @SingleClick value, or 1000 without it. This onClick has no
            // annotation, so a quick second tap only logs while the first one finishes the
            // activity.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class)
                    ? method.getAnnotation(SingleClick.class).value() : 1000)
                    || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    returnOrganization_aroundBody0(organizationSearchClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public OrganizationSearchClickListener(SubSearchAdapter searchAdapter, DevOrgBean devOrgBean) {
        this.adapter = searchAdapter;
        this.bean = devOrgBean;
    }

    @Override
    public void onClick(View view) {
        // The join point carries this as this and target, and view as the only argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        returnOrganization_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
