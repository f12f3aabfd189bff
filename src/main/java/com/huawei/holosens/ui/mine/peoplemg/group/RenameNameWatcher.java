/*
 * Keeps the rename screen's submit button in step with the name field. After each edit it reads
 * the field, asks the activity whether that text may be submitted against the name the watcher was
 * built with, and then enables or greys out the top bar's right frame. Text-change events pass
 * through an AspectJ join point so that the tracking aspect can stamp the current time before the
 * per-change body runs. The static part of that join point is built once, when the class loads.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.FrameLayout;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackLoadAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 人员组名称变更监听器
 */
class RenameNameWatcher implements TextWatcher {

  /**
   * Static descriptor for the onTextChanged join point, set by the static initializer before any
   * instance can receive events.
   */
  private static JoinPoint.StaticPart textChangedPoint;
  public final RenameTargetGroupActivity activity;
  /**
   * The group's current name; an edit equal to it, or an empty field, keeps the submit frame
   * disabled.
   */
  public final String name;
  /**
   * Top-bar frame whose enabled state decides whether the rename can be submitted.
   */
  public final FrameLayout rightView;

  public RenameNameWatcher(RenameTargetGroupActivity activity, String name, FrameLayout rightView) {
    this.activity = activity;
    this.name = name;
    this.rightView = rightView;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // empty
  }

  private static final void textChangedBody(RenameNameWatcher watcher, CharSequence s, int start, int before, int count, JoinPoint thisJoinPoint) {
  }


  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Boxes the int arguments so the join point carries the same argument list the listener
    // received.
    Object[] arr = new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)};
    JoinPoint joinPoint = Factory.makeJP(textChangedPoint, this, this, arr);
    trackTextChangedAdvice(this, s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Reads the activity's field rather than s; they hold the same text because this watcher is
    // attached to that field. The text is not trimmed here, so a field of only spaces enables the
    // button, while the click handler trims before it validates.
    String targetGroupName = activity.mTargetGroupName.getText().toString();
    // Example: with an old name of "Team A", clearing the field or typing "Team A" again disables
    // the frame, and "Team B" enables it.
    if (activity.canNotSubmit(targetGroupName, this.name)) {
      this.rightView.setEnabled(false);
      activity.getTopBarView().setRightTextColor(R.color.gray_3);
    } else {
      this.rightView.setEnabled(true);
      activity.getTopBarView().setRightTextColor(R.color.blue_minor_btn);
    }
  }

  private static void initJoinPoints() {
    org.aspectj.runtime.reflect.Factory jp = new org.aspectj.runtime.reflect.Factory("RenameTargetGroupActivity.java", RenameNameWatcher.class);
    textChangedPoint = jp.makeSJP("method-execution", jp.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.mine.peoplemg.group.RenameTargetGroupActivity$1", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 82);
  }

  private static final void trackTextChangedAdvice(RenameNameWatcher watcher, CharSequence s, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect trackAspect, ProceedingJoinPoint jp) {
    // Stores the current time in the aspect's currentTime field before the change body runs.
    TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackAspect,
        System.currentTimeMillis());
    try {
      textChangedBody(watcher, s, start, before, count, jp);
    } catch (Throwable th) {
      String stackTraceString = Log.getStackTraceString(th);
      throw new IllegalStateException(stackTraceString);
    }
  }

  static {
    initJoinPoints();
  }
}
