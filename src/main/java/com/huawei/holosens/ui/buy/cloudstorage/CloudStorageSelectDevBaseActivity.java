/*
 * Base activity for picking a channel to buy cloud storage for. onChannelSelected passes a
 * non-null channel to loadPackages, which fetches the channel's cloud info. On the UI thread, a
 * success response then leads to one of three outcomes: a purchase-limit toast, the package
 * selection screen, or the channel summary with a toast. Any other response goes to
 * showErrorToastIfNeed. onCreate is routed through page-tracking advice to onCreateBody.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class CloudStorageSelectDevBaseActivity extends BaseActivity {
    /**
     * Set once by initJoinPoints in the static initializer and used by onCreate to build each join
     * point.
     */
    public static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    // Records the page entry when onCreate carries @PageTrackPoint
    public static final void onCreateTrackPageAdvice(CloudStorageSelectDevBaseActivity activity,
            Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect aspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        // The body runs first, so page tracking happens only after super.onCreate returns. Any
        // failure is rethrown unchecked with its stack trace as the message.
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Only an onCreate annotated @PageTrackPoint on a trackable class records the entry time
        // and sends an Entry event.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackable(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setStartTime(DateUtil.getCurrentTime());
            if (className.contains("Activity")) {
                AspectUtils.addActivityTrackTime(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.addFragmentTrackTime(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.trackEvent(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("CloudStorageSelectDevBaseActivity.java", CloudStorageSelectDevBaseActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSelectDevBaseActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    public static final void onCreateBody(CloudStorageSelectDevBaseActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A new join point per call routes creation through the page-tracking advice.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateTrackPageAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public void onChannelSelected(Channel channel) {
        // A null channel shows a data error toast and makes no request.
        if (channel == null) {
            ToastUtils.show(this.mActivity, R.string.data_error);
        } else {
            loadPackages(channel);
        }
    }

    public void loadPackages(final Channel channel) {
        showLoading(false);
        // The request is keyed by the channel's parent device id and channel id, and the response
        // is handled in the subscriber.
        Api.Imp.getDeviceCloudInfo(channel.getParentDeviceId(), channel.getChannelId()).subscribe(new Action1<ResponseData<AddDeviceBean>>() {
            @Override
            public void call(final ResponseData<AddDeviceBean> responseRsp) {
                // The callback hands its work to runOnUi, so toasts and activity starts happen on
                // the UI thread.
                CloudStorageSelectDevBaseActivity.this.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only response code 1000 takes the decision path. Any other code falls
                        // through to showErrorToastIfNeed.
                        if (!(responseRsp.getCode() != 1000)) {
                            if (((AddDeviceBean) responseRsp.getData()).isPurchaseLimited()) {
                                ToastUtils.show(CloudStorageSelectDevBaseActivity.this.mActivity, R.string.cloud_storage_package_purchase_limited);
                                return;
                            }
                            ArrayList<ResourcesBean> resources = ((AddDeviceBean) responseRsp.getData()).getResources();
                            // A null or empty resource list opens package selection with no
                            // existing resources.
                            if (ArrayUtil.isEmpty(resources)) {
                                SelectPackageActivity.start(CloudStorageSelectDevBaseActivity.this.mActivity, channel.getDeviceChannelId(), null, false);
                                return;
                            }
                            // The loop stops at the first subscription product that is in use or
                            // waiting to take effect. Until then it counts resources that are open
                            // or waiting, whatever their type.
                            int effectiveCount = 0;
                            Iterator<ResourcesBean> it = resources.iterator();
                            boolean hasSub = false;
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                ResourcesBean bean = it.next();
                                if (bean.isSubscriptionTypeProduct() && (bean.isInUse() || bean.isWaitEffect())) {
                                    hasSub = true;
                                    break;
                                } else if (bean.isOpen() || bean.isWaitEffect()) {
                                    effectiveCount++;
                                }
                            }
                            // An active or pending subscription blocks another purchase, so the
                            // user sees the summary instead.
                            if (hasSub) {
                                ToastUtils.show(CloudStorageSelectDevBaseActivity.this.mActivity, R.string.has_sub_can_not_buy_more);
                                CloudStorageSelectDevBaseActivity.this.openSummary(channel);
                                return;
                            } else if (effectiveCount >= 5) {
                                ToastUtils.show(CloudStorageSelectDevBaseActivity.this.mActivity, R.string.valid_package_count_reach_limit);
                                CloudStorageSelectDevBaseActivity.this.openSummary(channel);
                                return;
                            } else {
                                // Package selection gets the full resource list, including entries
                                // the loop did not count.
                                SelectPackageActivity.start(CloudStorageSelectDevBaseActivity.this.mActivity, channel.getDeviceChannelId(), resources, false);
                                return;
                            }
                        }
                        CloudStorageSelectDevBaseActivity.this.showErrorToastIfNeed(responseRsp);
                    }
                });
            }
        });
    }

    public final void openSummary(Channel channel) {
        // The summary opens for the channel's parent device and channel id, with false as the
        // first flag.
        CloudStorageSummaryActivity.startForChannel(this.mActivity, false, channel.getParentDeviceId(), channel.getChannelId());
    }

    /**
     * Lets the static onCreateBody reach super.onCreate, which it cannot call directly.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
