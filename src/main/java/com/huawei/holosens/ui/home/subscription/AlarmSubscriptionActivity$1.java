package com.huawei.holosens.ui.home.subscription;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.IgnoreClick;

class AlarmSubscriptionActivity$1 implements View.OnClickListener {
   public final AlarmSubscriptionActivity activity;

   public AlarmSubscriptionActivity$1(AlarmSubscriptionActivity activity) {
      this.activity = activity;
   }

   @Override
   @IgnoreClick
   public void onClick(View v) {
      // The toggle flips first, so the adapter follows its new state. Finish is then recomputed,
      // since select-all may match the loaded state.
      activity.mSelectAllBtn.setChecked(!activity.mSelectAllBtn.isChecked());
      if (activity.mSelectAllBtn.isChecked()) {
         activity.mAdapter.checkedAll();
      } else {
         activity.mAdapter.uncheckedAll();
      }
      activity.mFinishBtn.setEnabled(activity.mAdapter.checkModified());
      activity.mFinishBtn.setTextColor(activity.getColor(activity.mFinishBtn.isEnabled() ? R.color.white :
            R.color.black_40));
      activity.mFinishBtn.setBackgroundResource(activity.mFinishBtn.isEnabled() ? R.drawable.blue_btn
            : R.drawable.bg_gray_btn);
   }
}
