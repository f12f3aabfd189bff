package com.huawei.holosens.ui.home.live.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Listener for the retry button; its action depends on the button's current text. The tracking
 * advice runs first, then the single-click filter, then the body.
 */
class PlayChannelViewHolder$2 implements View.OnClickListener {
  private static JoinPoint.StaticPart clickJoinPoint$ = null;
  public final PlayChannelViewHolder this$0;

  static {
    initJoinPoints();
  }

  public PlayChannelViewHolder$2(PlayChannelViewHolder holder) {
    this.this$0 = holder;
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("PlayChannelViewHolder.java", PlayChannelViewHolder$2.class);
    clickJoinPoint$ = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder$2", "android.view.View", "v", "", "void"), 97);
  }

  private static final void onClick_aroundBody0(PlayChannelViewHolder$2 ajc$this, View view, JoinPoint joinPoint) {
    // This assumes the clicked view is a TextView. Text equal to privacy_mask_uncover, which state
    // 49 sets, asks for the mask to be removed. Any other text reconnects.
    String buttonText = ((TextView) view).getText().toString();
    if (ajc$this.this$0.mContext.getResources().getString(R.string.privacy_mask_uncover).equals(buttonText)) {
      // false asks for the mask to close for this item's page. updateMaskUI reconnects when a
      // closed result for that page arrives.
      LiveEventBus.get("privacy_masking").post(MaskResultBean.from(false, ajc$this.this$0.mPlayItem.getPageNo()));
    } else {
      ajc$this.this$0.mPlayerHelper.connect();
    }
  }

  /**
   * The first View among the join point's arguments is used. If there is none, the click is
   * dropped silently.
   */
  private static final void onClick_aroundBody1$advice(PlayChannelViewHolder$2 ajc$this, View view, JoinPoint joinPoint, SingleClickAspect ajc$aspectOfTarget, ProceedingJoinPoint joinPoint2) {
    View arg;
    Object[] args = joinPoint2.getArgs();
    int length = args.length;
    int i = 0;
    while (true) {
      if (i < length) {
        Object candidate = args[i];
        if (candidate instanceof View) {
          arg = (View) candidate;
          break;
        }
        i++;
      } else {
        arg = null;
        break;
      }
    }
    if (arg == null) {
      return;
    }
    Method method = ((MethodSignature) joinPoint2.getSignature()).getMethod();
    // 1000L is passed when onClick has no SingleClick annotation. IgnoreClick lets a fast repeat
    // through anyway.
    boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(arg, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L);
    if (!isFastDoubleClick || method.isAnnotationPresent(IgnoreClick.class)) {
      try {
        onClick_aroundBody0(ajc$this, view, joinPoint2);
        return;
      } catch (Throwable th) {
        throw new IllegalStateException(Log.getStackTraceString(th));
      }
    }
    Timber.d("isFastDoubleClick");
  }

  private static final void onClick_aroundBody2(PlayChannelViewHolder$2 ajc$this, View view, JoinPoint joinPoint) {
    SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
    onClick_aroundBody1$advice(ajc$this, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
  }

  private static final void onClick_aroundBody3$advice(PlayChannelViewHolder$2 ajc$this, View view, JoinPoint joinPoint, TrackClickAspect ajc$aspectOfTarget, ProceedingJoinPoint joinPoint2) {
    String className = AspectUtils.getClassName(joinPoint2.getTarget());
    Method method = ((MethodSignature) joinPoint2.getSignature()).getMethod();
    Object[] args = joinPoint2.getArgs();
    if (args.length >= 1 && (args[0] instanceof View)) {
      View view2 = (View) args[0];
      int id = view2.getId();
      // An id of -1 is logged as "-1" because looking up an entry name for it would throw.
      // btn_retry does not contain "event_track", so the filter is skipped.
      String resourceEntryName = id == -1 ? "-1" : view2.getResources().getResourceEntryName(id);
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
      if (resourceEntryName.contains("event_track")) {
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(ajc$aspectOfTarget,
            className, resourceEntryName, view2, method);
      }
    }
    try {
      onClick_aroundBody2(ajc$this, view, joinPoint2);
    } catch (Throwable th) {
      // Any failure in the body is rethrown as an unchecked exception carrying the stack trace
      // text.
      throw new IllegalStateException(Log.getStackTraceString(th));
    }
  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint$, this, this, view);
    onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
}
