/*
 * Around-closure for the fragment's onPause. run unpacks the fragment and join point stored in
 * state, calls onPause_aroundBody0, and returns null because onPause is void.
 */
package com.huawei.holosens.ui.discovery.video;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaVideoFragment$AjcClosure1 extends AroundClosure {

   public MediaVideoFragment$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      MediaVideoFragment.onPause_aroundBody0((MediaVideoFragment) state[0], (JoinPoint) state[1]);
      return null;
   }
}
