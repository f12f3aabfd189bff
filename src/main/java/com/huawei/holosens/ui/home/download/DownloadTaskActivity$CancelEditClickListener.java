/*
 * Handles the edit-mode cancel click through a chain of advice steps. onClick wraps the call in a
 * join point and hands it to the tracking step, which logs the view and forwards tracked ids to
 * the tracking aspect. The single-click step then drops fast repeat clicks, and only then does
 * onClickBody end edit mode. The static block creates the join point once, before any click, and
 * each step passes it on.
 */
package com.huawei.holosens.ui.home.download;

import android.util.Log;
import android.view.View;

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

import timber.log.Timber;

/**
 * Cancel text in the top bar, shown only in edit mode.
 */
class DownloadTaskActivity$CancelEditClickListener implements android.view.View.OnClickListener {
	/**
	 * One static join point shared by every click; initJoinPoints sets it.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint = null;
	/**
	 * Activity whose edit mode the click ends.
	 */
	public final DownloadTaskActivity activity;

	public DownloadTaskActivity$CancelEditClickListener(DownloadTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		DownloadTaskActivity$CancelEditClickListener.onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	static {
		// Runs at class load, so onClickJoinPoint exists before the first onClick.
		DownloadTaskActivity$CancelEditClickListener.initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("DownloadTaskActivity.java", DownloadTaskActivity$CancelEditClickListener.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.download.DownloadTaskActivity$CancelEditClickListener",
						"android.view.View", "v", "", "void"), 131);
	}

	private static void onClickBody(DownloadTaskActivity$CancelEditClickListener listener, View v, JoinPoint joinPoint) {
		// exitEditMode returns early outside edit mode, so repeated clicks are harmless.
		listener.activity.exitEditMode();
	}

	private static void onClickSingleClickAdvice(DownloadTaskActivity$CancelEditClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
		// The first View among the join point's arguments is taken as the clicked view; if there
		// is none, the click is dropped.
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
		// Repeat clicks within 1000 ms are dropped, unless the method carries @SingleClick with
		// its own interval.
		long interval = 1000L;
		if (method.isAnnotationPresent(SingleClick.class)) {
			SingleClick singleClick = method.getAnnotation(SingleClick.class);
			interval = singleClick.value();
		}
		// @IgnoreClick lets even a fast repeat through; without it a fast repeat is only logged.
		if (XClickUtil.isFastDoubleClick(view, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
			Timber.d("isFastDoubleClick");
		} else {
			try {
				DownloadTaskActivity$CancelEditClickListener.onClickBody(listener, v, proceedingJoinPoint);
			} catch (Throwable throwable) {
				// Rethrown unchecked because this method declares no Throwable; the stack trace
				// text becomes the message.
				throw new IllegalStateException(Log.getStackTraceString(throwable));
			}
		}
	}

	private static void onClickSingleClick(DownloadTaskActivity$CancelEditClickListener listener, View v, JoinPoint joinPoint) {
		DownloadTaskActivity$CancelEditClickListener.onClickSingleClickAdvice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Tracking runs before the click filter, so dropped clicks are still logged. Failures become
	 * IllegalStateException.
	 */
	private static void onClickTrackAdvice(DownloadTaskActivity$CancelEditClickListener listener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
		String name = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
		MethodSignature sig = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = sig.getMethod();
		Object[] args = proceedingJoinPoint.getArgs();
		if (args.length >= 1 && args[0] instanceof View) {
			View view = (View) args[0];
			int id = view.getId();
			// A view without an id is logged under "-1".
			String objIdName = id != View.NO_ID ? view.getResources().getResourceEntryName(id) : "-1";
			Timber.d("=====TRACK==Point=====: class: %s, %s", name, objIdName);
			// Only views whose resource name contains event_track go on to the tracking filter;
			// every click is still logged above.
			if (objIdName.contains("event_track")) {
				TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, name, objIdName, view, method);
			}
		}
		try {
			DownloadTaskActivity$CancelEditClickListener.onClickSingleClick(listener, v, proceedingJoinPoint);
		} catch (Throwable throwable) {
			throw new IllegalStateException(Log.getStackTraceString(throwable));
		}
	}
}
