/*
 * Around-closure for the seek bar listener's onStopTrackingTouch. run casts the three state slots
 * back to the listener, the touched SeekBar and the join point, then calls
 * onStopTrackingTouch_aroundBody0 with them and returns null, since that callback is void.
 */
package com.huawei.holosens.ui.discovery.video;

import android.widget.SeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaVideoFragment$SeekBarChangeListener$AjcClosure1 extends AroundClosure {

   public MediaVideoFragment$SeekBarChangeListener$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      MediaVideoFragment$SeekBarChangeListener.onStopTrackingTouch_aroundBody0((MediaVideoFragment$SeekBarChangeListener) state[0], (SeekBar) state[1], (JoinPoint) state[2]);
      return null;
   }
}
