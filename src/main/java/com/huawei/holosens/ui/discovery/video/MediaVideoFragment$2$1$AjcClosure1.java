package com.huawei.holosens.ui.discovery.video;

import android.widget.SeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to TrackSeekingAspect; run calls the onStopTrackingTouch body with the listener
 * and seek bar kept in state.
 */
public class MediaVideoFragment$2$1$AjcClosure1 extends AroundClosure {

   public MediaVideoFragment$2$1$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      MediaVideoFragment$2$1.onStopTrackingTouch_aroundBody0((MediaVideoFragment$2$1) state[0], (SeekBar) state[1], (JoinPoint) state[2]);
      return null;
   }
}
