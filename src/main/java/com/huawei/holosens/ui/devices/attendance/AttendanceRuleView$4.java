package com.huawei.holosens.ui.devices.attendance;

class AttendanceRuleView$4 implements Runnable {
  public AttendanceRuleView view;

  @Override
  public void run() {
    //高于最小高度时收起到最小高度，并去掉阴影
    if (view.getMeasuredHeight() > view.minHeight) {
      view.setContentHeight(view.minHeight);
    }
    view.dragBar.setElevation(0);
  }
}
