package com.huawei.holosens.ui.devices.organization;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.adapter.OnIndexableItemClickListener;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ToastUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Row click handler for the organization list. It opens device details, the unregistered-device
 * dialog or the organization tree, depending on the entity type.
 */
class OrganizationFragment$4  implements OnIndexableItemClickListener<IndexableEntity> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final OrganizationFragment fragment;

    public OrganizationFragment$4(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view, IndexableEntity indexableEntity) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view, indexableEntity);
        onItemClickTrack(this, view, indexableEntity, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static  void initJoinPoints() {
        Factory factory = new Factory("OrganizationFragment.java", OrganizationFragment$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.organization.OrganizationFragment$4", "android.view.View:com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity", "view:bean", "", "void"), 200);
    }

    private static final void onItemClickBody(OrganizationFragment$4 OrganizationFragment4, View view, IndexableEntity indexableEntity, JoinPoint proceedingJoinPoint) {
        if (indexableEntity instanceof DevBean) {
            DevBean devBean = (DevBean) indexableEntity;
            // mDeviceId must be set before the dialog is shown, because its positive button
            // requests SIP info for that id.
            if (2 == devBean.getDeviceStatus()) {
                //设备未注册
                OrganizationFragment4.fragment.mDeviceId = devBean.getDeviceId();
                OrganizationFragment4.fragment.showUnRegisteredDialog();
            } else {
                //其他状态，进入设备详情
                DeviceDetailActivity.startAction(OrganizationFragment4.fragment.getActivity(), devBean);
            }
        } else if (indexableEntity instanceof DevOrgBean) {
            //组织
            DevOrgBean devOrgBean = (DevOrgBean) indexableEntity;
            // The root name is taken from the header text as currently displayed, so it is empty
            // until the name has loaded.
            Intent intent = new Intent(OrganizationFragment4.fragment.mContext, OrganizationTreeActivity.class);
            intent.putExtra("dev_org_bean", devOrgBean);
            intent.putExtra("root_dev_org_name", OrganizationFragment4.fragment.mEnterpriseName.getText().toString());
            intent.putExtra("dev_org_tree_display_mode", 0);
            OrganizationFragment4.fragment.startActivity(intent);
        } else {
            // Any other entity type only shows a toast. No navigation happens.
            ToastUtils.show(OrganizationFragment4.fragment.mActivity, R.string.invalid_item_type);
        }
    }

    private static  void onItemClickTrack(OrganizationFragment$4 OrganizationFragment4, View view, IndexableEntity indexableEntity, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String str = "-1";
        // Only the clicked view passed as the first argument is checked for a tracking name.
        // Unlike the fragment's onClick, there is no double-click filtering here.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view2 = (View) args[0];
            int id = view2.getId();
            if (id != -1) {
                str = view2.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, str);
            if (str.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        className, str, view2, method);
            }
        }
        // Exceptions from the body are rethrown as IllegalStateException holding the stack trace
        // text, so the original exception type is not kept.
        try {
            onItemClickBody(OrganizationFragment4, view, indexableEntity, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    static {
        // The join point must exist before the first onClick builds on it.
        initJoinPoints();
    }
}
