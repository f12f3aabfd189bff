/*
 * Pauses or resumes every download from the top bar, depending on the activity's mIsPause flag,
 * behind the same tracking and single-click advices as the other download listeners. If the
 * activity holds a download binder, onClickBody calls it directly. If not, onClickBody stores the
 * command in mTaskAfterConnected and binds DownloadService through the activity's
 * mServiceConnection. A failed pause, reported as false by pauseDownload, shows the
 * no_downloading_task toast. The listener reads mDownloadBinder, mIsPause, mActivity and
 * mServiceConnection from the activity and writes only mTaskAfterConnected.
 */
package com.huawei.holosens.ui.home.download;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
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
 * Top-bar button that pauses or resumes all downloads, depending on mIsPause.
 */
class DownloadTaskActivity$PauseAllClickListener implements android.view.View.OnClickListener {
	/**
	 * Filled in once by initJoinPoints at class load; each onClick passes it to makeJP.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint = null;
	public final DownloadTaskActivity activity;

	public DownloadTaskActivity$PauseAllClickListener(DownloadTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The join point holds this listener as this and target and v as its single argument,
		// which the advices read back.
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		DownloadTaskActivity$PauseAllClickListener.onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	static {
		// Class initialization sets onClickJoinPoint before any click can use it.
		DownloadTaskActivity$PauseAllClickListener.initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("DownloadTaskActivity.java", DownloadTaskActivity$PauseAllClickListener.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.download.DownloadTaskActivity$PauseAllClickListener",
						"android.view.View", "v", "", "void"), 85);
	}

	/**
	 * Without a binder, the command is stored and the service is bound. The stored lambda reads
	 * mIsPause when it runs, not at click time.
	 */
	private static void onClickBody(DownloadTaskActivity$PauseAllClickListener listener, View v, JoinPoint joinPoint) {
		if (listener.activity.mDownloadBinder == null) {
			// Each click made before a binder exists replaces the stored command and calls
			// bindAction again, so several taps during binding leave one command waiting.
			listener.activity.mTaskAfterConnected = () -> {
				if (listener.activity.mIsPause) {
					// The stored command calls mDownloadBinder without a null check, so the binder
					// must be set before it runs.
					listener.activity.mDownloadBinder.resumeDownload();
				} else {
					// When pauseDownload returns false, the no_downloading_task toast is shown.
					if (!listener.activity.mDownloadBinder.pauseDownload()) {
						ToastUtils.show(listener.activity.mActivity, ResUtils.getString(R.string.no_downloading_task));
					}
				}
			};
			// Binding is started only after the command is stored. The command must already be in
			// place once a connection reports back.
			DownloadService.bindAction(listener.activity.mActivity, listener.activity.mServiceConnection);
		} else if (listener.activity.mIsPause) {
			listener.activity.mDownloadBinder.resumeDownload();
		} else {
			if (!listener.activity.mDownloadBinder.pauseDownload()) {
				ToastUtils.show(listener.activity.mActivity, ResUtils.getString(R.string.no_downloading_task));
			}
		}
	}

	private static void onClickSingleClickAdvice(DownloadTaskActivity$PauseAllClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
		// Looks for the first View argument. Since v is the only one, a null v makes the method
		// return and neither pause nor resume happens.
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		int length = args.length;
		int i = 0;
		while (i < length) {
			Object object = args[i];
			if (object instanceof View) {
				view = (View) object;
				break;
			}
			++i;
		}
		if (view == null) {
			return;
		}
		MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = methodSignature.getMethod();
		// Without @SingleClick on onClick, XClickUtil gets the default window of 1000.
		long interval = 1000L;
		if (method.isAnnotationPresent(SingleClick.class)) {
			SingleClick singleClick = method.getAnnotation(SingleClick.class);
			interval = singleClick.value();
		}
		// onClick has no @IgnoreClick, so a tap that XClickUtil marks as a fast repeat is logged
		// and skipped. Otherwise the body runs, and any Throwable becomes an IllegalStateException
		// holding its stack trace text.
		if (XClickUtil.isFastDoubleClick(view, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
			Timber.d("isFastDoubleClick");
		} else {
			try {
				DownloadTaskActivity$PauseAllClickListener.onClickBody(listener, v, proceedingJoinPoint);
			} catch (Throwable throwable) {
				throw new IllegalStateException(Log.getStackTraceString(throwable));
			}
		}
	}

	private static void onClickSingleClick(DownloadTaskActivity$PauseAllClickListener listener, View v, JoinPoint joinPoint) {
		DownloadTaskActivity$PauseAllClickListener.onClickSingleClickAdvice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Reports to the tracking filter only for view ids named with "event_track", then always
	 * passes on to the click filter. Failures are rethrown as IllegalStateException.
	 */
	private static void onClickTrackAdvice(DownloadTaskActivity$PauseAllClickListener listener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
		String name = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
		MethodSignature sig = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = sig.getMethod();
		Object[] args = proceedingJoinPoint.getArgs();
		if (args.length >= 1 && args[0] instanceof View) {
			View view = (View) args[0];
			int id = view.getId();
			// A view without an id is named "-1" here, so it is logged under that name and is
			// never sent to aspectFilter.
			String objIdName = id != View.NO_ID ? view.getResources().getResourceEntryName(id) : "-1";
			Timber.d("=====TRACK==Point=====: class: %s, %s", name, objIdName);
			if (objIdName.contains("event_track")) {
				TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, name, objIdName, view, method);
			}
		}
		// The inner advice's IllegalStateException is wrapped again here, giving a message that
		// contains the inner stack trace as text.
		try {
			DownloadTaskActivity$PauseAllClickListener.onClickSingleClick(listener, v, proceedingJoinPoint);
		} catch (Throwable throwable) {
			throw new IllegalStateException(Log.getStackTraceString(throwable));
		}
	}
}
