/*
 * Supplies the shared base for the app's fragments: it inflates and caches a root view, gives a
 * main-thread Handler, shows a loading dialog and handles runtime permission results. The handler
 * is only created in onActivityCreated, so the loading methods that post to it should run after
 * that callback. The loading methods share mLoading, lastLoadingTime and mLoadingTimeout, and
 * together they keep the dialog up for at least one second. onResume and onPause go through
 * TrackPageAspect so that page visits are tracked, and they reach the Fragment versions through
 * the private super$ accessors.
 */
package com.huawei.holosens.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 基础的Fragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * AspectJ static join-point descriptions for onResume and onPause, built once in
     * ajc$preClinit; each call to those methods wraps one of them in a fresh JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    /**
     * Null until onActivityCreated finds a host activity; delayDismissLoading, dismissLoading and
     * loading all post to it.
     */
    public Handler handler;
    public Context mContext;
    public BaseActivity mActivity;
    public Context context;
    public BaseActivity activity;
    public BaseActivity baseActivity;
    /**
     * Cached across view re-creation so that layoutId is inflated and initView runs only once per
     * fragment instance.
     */
    private View mRootView;
    private LoadingDialog mLoading;
    /**
     * Wall-clock millis of the last show() in loading; dismissLoading measures the one-second
     * minimum display from it.
     */
    private long lastLoadingTime;
    /**
     * Only the latest timeout stays posted; loading removes the previous one before scheduling a
     * new one.
     */
    private Runnable mLoadingTimeout;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Runs from the static initializer so both static parts exist before any onResume or
        // onPause call builds a join point.
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.base.BaseFragment", "", "", "", "void"), 60);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPause", "com.huawei.holosens.ui.base.BaseFragment", "", "", "", "void"), 66);
    }

    /**
     * 初始化布局ID
     *
     * @return 返回布局layout的id
     */
    public abstract int layoutId();

    /**
     * 初始化视图控件
     *
     * @param rootView 绑定的父视图
     */
    public abstract void initView(View rootView);

    public void registerRequestErrorListener() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        if (mActivity != null) {
            // Routes every message on the host's main looper to handleMessage; returning true
            // tells Handler the message is consumed.
            handler = new Handler(mActivity.getMainLooper(), msg -> {
                handleMessage(msg);
                return true;
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.context = context;
        // Set here, before initView runs, so views can be built against the host.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            baseActivity = activity;
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates with no parent, so the layout's root params are not applied, and
        // then lets the subclass bind its views.
        if (null == mRootView) {
            mRootView = inflater.inflate(layoutId(), null);
            initView(mRootView);
        } else {
            // When the cached view comes back for a new view hierarchy it may still be attached to
            // the old container, and adding a view that already has a parent throws, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The reference is nulled only when the dialog was showing; a hidden dialog object stays
        // in mLoading.
        Dialog loading = mLoading;
        if (loading != null && loading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
        super.onDestroy();
    }

    /**
     * 延迟隐藏Loading
     *
     * @param listener 监听器
     * @param time     时长
     */
    public void delayDismissLoading(final LoadingDialog.DialogListener listener, long time) {
        // Clamps the delay to at least one second, so 300 waits 1000 ms and 2500 waits 2500 ms.
        if (time <= 1000L) {
            time = 1000L;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time this runs, another dismiss may already have cleared the dialog, so
                // it returns without calling the listener.
                if (mLoading == null)
                    return;
                if (mLoading.isShowing())
                    mLoading.dismiss();
                mLoading = null;
                if (listener != null)
                    listener.onDismiss();
            }
        }, time);
    }

    /**
     * 隐藏Loading
     */
    public void dismissLoading() {
        dismissLoading(null);
    }

    /**
     * 隐藏Loading
     *
     * @param listener 监听器
     */
    public void dismissLoading(final LoadingDialog.DialogListener listener) {

        // Keeps the dialog visible for at least one second: shown 300 ms ago, the dismiss is
        // posted 700 ms later; shown 1500 ms ago, it dismisses now.
        long time = System.currentTimeMillis() - lastLoadingTime;
        if (time >= 1000) {
            Dialog loading = mLoading;
            if (loading == null)
                return;
            if (loading.isShowing())
                mLoading.dismiss();
            mLoading = null;
            if (listener != null)
                listener.onDismiss();

        } else {
            // The posted runnable checks mLoading again because a timeout or another dismiss may
            // clear it during the wait.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoading == null)
                        return;
                    if (mLoading.isShowing())
                        mLoading.dismiss();
                    mLoading = null;
                    if (listener != null)
                        listener.onDismiss();
                }
            }, 1000 - time);
        }
    }

    /**
     * 显示Loading
     *
     * @param cancelable true点击外部消失，false点击外部不消失
     */
    public void showLoading(boolean cancelable) {
        loading(cancelable);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public boolean isLoading() {
        return mLoading != null && mLoading.isShowing();
    }

    public void loading(boolean cancelable) {
        // Default timeout of 20000 ms, after which dismissLoading runs even if no caller hides the
        // dialog.
        loading(cancelable, false, 20000);

    }

    /**
     * 显示Loading
     *
     * @param cancelable true点击外部消失，false点击外部不消失
     * @param time       超时时间
     */
    public void loading(boolean cancelable, boolean textCancelable, long time) {
        // The dialog is built once and reused, so cancelable and textCancelable take effect only
        // on the first call after mLoading is null.
        if (mLoading == null) {
            mLoading = new LoadingDialog(mActivity, textCancelable);
            mLoading.setCancelable(cancelable);
        }
        // A second call while the dialog is showing neither restarts the timer nor posts another
        // timeout.
        if (mLoading.isShowing()) {
            return;
        }
        Activity activity = mActivity;
        // Showing a dialog for a finishing activity is skipped, and with it the timestamp and
        // timeout.
        if (activity != null && !activity.isFinishing()) {
            lastLoadingTime = System.currentTimeMillis();
            mLoading.show();
            if (mLoadingTimeout != null) {
                handler.removeCallbacks(mLoadingTimeout);
            }
            mLoadingTimeout = new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            };
            // When the timeout fires it goes through dismissLoading, so the one-second minimum
            // still applies.
            handler.postDelayed(mLoadingTimeout, time);
        }

    }

    /**
     * Closure target for onPause: AjcClosure3.run calls it, and it reaches Fragment.onPause
     * through super$onPause.
     */
    public static final void onPause_aroundBody2(BaseFragment fragment, JoinPoint joinPoint) {
        fragment.super$onPause();
    }

    private static final void onResume_aroundBody0(BaseFragment fragment, JoinPoint joinPoint) {
        fragment.super$onResume();
    }

    /**
     * 页面进入埋点：执行onResume后记录页面进入信息
     */
    private static final void onResume_aroundBody1$advice(BaseFragment fragment, JoinPoint joinPoint,
            TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The fragment's own onResume runs first; any Throwable is rethrown as
        // IllegalStateException carrying the stack trace text.
        try {
            onResume_aroundBody0(fragment, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Tracking happens only when the intercepted method carries PageTrackPoint and the
        // target's class name is in AspectUtils.trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // The name alone picks the stack: a name containing "Activity" is pushed on
            // pageTrackStack, otherwise one containing "Fragment" on fragmentTrackStack, and a
            // name with neither is pushed nowhere but is still reported.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    /**
     * 页面进入埋点
     */
    @PageTrackPoint
    @Override
    public void onResume() {
        // Builds the join point with this fragment as both this and target, then goes through the
        // tracking advice, which calls the Fragment onResume.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        onResume_aroundBody1$advice(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 页面离开埋点，由切面执行onPause
     */
    @PageTrackPoint
    @Override
    public void onPause() {
        // Fragment.onPause is reached only when the aspect runs the closure passed here.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        // The order matters: AjcClosure3 reads the fragment from index 0 and the join
        // point from index 1.
        Object[] state = {this, joinPoint};
        aspect.onDestroyFragmentTriggered(new AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static advice bodies cannot use super, so these private instance methods give them access to
     * the Fragment lifecycle methods.
     */
    private void super$onPause() {
        super.onPause();
    }

    private void super$onResume() {
        super.onResume();
    }

    /**
     * A failed response's known error, or defaultMessage when its code is unknown, shown by the
     * host activity.
     */
    public void showErrorToast(ResponseData<?> response, String defaultMessage) {
        if (mActivity != null) {
            mActivity.showErrorToast(response, defaultMessage);
        }
    }

    /**
     * Messages sent to handler arrive here, on the main thread.
     */
    public void handleMessage(@NonNull Message msg) {
    }

    public boolean hasPermissions(String[] perms) {
        // Checked against getContext(), which is null while the fragment is detached.
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), perms);
    }

    public void requestPermission(String[] perms, int requestCode) {
        // Uses the Fragment overload so the result comes back to this fragment's
        // onRequestPermissionsResult, not only to the activity.
        requestPermissions(perms, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        // Pairs names with results up to the shorter array, collecting only PERMISSION_GRANTED
        // entries.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        // Reports only a full grant: asking for two and getting one means no call, and an empty
        // permissions array, as in an interrupted request, also means no call.
        if (permissions.length > 0 && granted.size() == permissions.length) {
            onPermissionResult(requestCode, granted);
        }
    }

    /**
     * Called when every permission asked for with requestPermission was granted.
     */
    public void onPermissionResult(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Carries the fragment and its join point in state; run ignores its args and casts state[0]
     * and state[1], so the array passed to the constructor must keep that order.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            BaseFragment.onPause_aroundBody2((BaseFragment) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
