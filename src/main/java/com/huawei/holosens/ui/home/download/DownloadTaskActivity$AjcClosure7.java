/*
 * Closure through which the destroy-tracking aspect runs the activity's destroy body: state holds
 * the activity and join point, and run forwards both to onDestroyBody.
 */
package com.huawei.holosens.ui.home.download;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadTaskActivity$AjcClosure7 extends AroundClosure {
	public DownloadTaskActivity$AjcClosure7(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		DownloadTaskActivity.onDestroyBody((DownloadTaskActivity) state[0], (JoinPoint) state[1]);
		return null;
	}
}
