package com.huawei.holosens.ui.devices.organization;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure for onDestroy. Slot 0 of the state is the activity and slot 1 the join
 * point.
 */
public class OrganizationTreeActivity$AjcClosure3 extends AroundClosure {
   public OrganizationTreeActivity$AjcClosure3(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      ((OrganizationTreeActivity) closureState[0]).onDestroy();
      // Returns null because the wrapped method is void.
      return null;
   }
}
