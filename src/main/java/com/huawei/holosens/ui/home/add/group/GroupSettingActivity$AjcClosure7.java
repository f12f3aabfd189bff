package com.huawei.holosens.ui.home.add.group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to TrackPageAspect so it can run the destroy body.
 */
public class GroupSettingActivity$AjcClosure7 extends AroundClosure {
   public GroupSettingActivity$AjcClosure7(Object[] closureState) {
      super(closureState);
   }

   @Override
   public Object run(Object[] args) {
      // state[0] is the activity and state[1] the join point, as built in onDestroy.
      Object[] closureState = this.state;
      ((GroupSettingActivity) closureState[0]).onDestroy();
      return null;
   }
}
