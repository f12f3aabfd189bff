/*
 * Opens OrganizationTreeActivity for one organization found by search; the adapter picks this
 * listener when its searchOrg is null or empty. onClick wraps the tap in an AspectJ join point and
 * passes it down a fixed chain. openOrganizationTree_aroundBody2 reports tracked views,
 * openOrganizationTree_aroundBody1$advice drops too-fast repeat taps, and
 * openOrganizationTree_aroundBody0 starts the tree screen.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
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

class OrganizationClickListener implements View.OnClickListener {
    /**
     * Filled once by the static initializer, before the first onClick builds a join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final SubSearchAdapter adapter;
    /**
     * The organization bound in setOrganizationVHItem, sent whole as an extra.
     */
    public final DevOrgBean bean;

    static {
        ajc$preClinit();
    }

    /**
     * Starts the tree directly from the tapped view's Context, in display mode 0 with search_mode
     * true. OrganizationSearchClickListener instead wraps the same bean in a Bundle and returns it
     * as a result.
     */
    private static final void openOrganizationTree_aroundBody0(OrganizationClickListener organizationClickListener, View view, JoinPoint joinPoint) {
        Context context = view.getContext();
        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        intent.putExtra("dev_org_tree_display_mode", 0);
        // DevOrgBean is Serializable, which OrganizationSearchClickListener's putSerializable call
        // requires, so the bean can go straight into the Intent.
        intent.putExtra("dev_org_bean", organizationClickListener.bean);
        intent.putExtra("search_mode", true);
        context.startActivity(intent);
    }

    /**
     * First step on each tap. It logs the tapped view's resource entry name and passes names
     * containing event_track to TrackClickAspect. The double-click step follows either way.
     */
    private static final void openOrganizationTree_aroundBody2(OrganizationClickListener organizationClickListener, View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Views without an id are named -1 and so are only logged.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            openOrganizationTree_aroundBody1$advice(organizationClickListener, view, joinPoint, SingleClickAspect.aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Anything thrown by the later steps resurfaces as an IllegalStateException with the
            // stack trace as its message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", OrganizationClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search" + ".adapter.OrganizationClickListener", "android.view.View", "view", "", "void"), 341);
    }

    private static final void openOrganizationTree_aroundBody1$advice(OrganizationClickListener organizationClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // The interval defaults to 1000 without @SingleClick. This onClick has no annotation,
            // so a flagged repeat is only logged.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    openOrganizationTree_aroundBody0(organizationClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public OrganizationClickListener(SubSearchAdapter searchAdapter, DevOrgBean devOrgBean) {
        this.adapter = searchAdapter;
        this.bean = devOrgBean;
    }

    @Override
    public void onClick(View view) {
        // this is passed as both this and target; view is the single argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        openOrganizationTree_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
