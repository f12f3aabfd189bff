/*
 * A collapsible panel of three option rows that the user resizes by dragging a bottom bar between
 * minHeight and maxHeight. Touch events on the bar set the height live through setContentHeight.
 * On release, animateToNearestHeight picks a target and runs a ValueAnimator whose updates go back
 * through setContentHeight. The animating flag is set before each animation starts and cleared
 * when it ends, and it blocks drag input in between. Option clicks reach a single Action1 callback
 * as 1, 2 or 3.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action1;

/**
 * 考勤规则View.
 */
public class AttendanceRuleView extends RelativeLayout implements View.OnClickListener {
  public final Context context;
  /**
   * Pixel bounds for the panel height; minHeight is also the strip kept outside the option
   * container, which always gets height minus minHeight.
   */
  public final int maxHeight;
  public final int minHeight;
  public final float elevation = ScreenUtils.dp2px(6.0f);
  public View contentView;
  /**
   * Screen Y and panel height captured on ACTION_DOWN; every move and the release are measured
   * against these two values.
   */
  public int dragStartY;
  public int dragStartHeight;
  public OptionItemView pointOption;
  public OptionItemView peopleOption;
  public OptionItemView timeOption;
  public LinearLayout optionContainer;
  public View dragBar;
  public Action1<Integer> clickListener;
  /**
   * True from animator start until onAnimationEnd; while set, the drag bar's touch listener
   * rejects all events.
   */
  public boolean animating;

  public AttendanceRuleView(Context context) {
    this(context, null);
  }

  public AttendanceRuleView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AttendanceRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // In the layout editor the dimension lookups are replaced by fixed pixel values.
    if (isInEditMode()) {
      maxHeight = 187;
      minHeight = 22;
    } else {
      maxHeight = ResUtils.getDimensionPixelSize(R.dimen.dp_197);
      minHeight = ResUtils.getDimensionPixelSize(R.dimen.dp_32);
    }

    // initViews must run first, because bindClickListeners uses the option views it looks up.
    initViews();
    bindClickListeners();
  }

  public final void initViews() {
    // With attachToRoot true, inflate returns this view itself, so contentView's layout params are
    // this panel's own params.
    contentView = LayoutInflater.from(context).inflate(R.layout.view_attendance_rule, this, true);
    pointOption = contentView.findViewById(R.id.oiv_attendance_point);
    peopleOption = contentView.findViewById(R.id.oiv_attendance_people);
    timeOption = contentView.findViewById(R.id.oiv_attendance_time);
    optionContainer = contentView.findViewById(R.id.ll_option_container);
    dragBar = contentView.findViewById(R.id.rl_bottom_drag_bar);

    dragBar.setOnTouchListener(new OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (animating) {
          //当正在动画中时，禁止操作
          return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
          // Raw screen coordinates are used because the bar moves as the panel resizes, which
          // would shift any view-local Y during the drag.
          dragStartY = (int) event.getRawY();
          dragStartHeight = getHeight();
          dragBar.setElevation(elevation);
        }
        if (action == MotionEvent.ACTION_MOVE) {
          // Example: a drag starting at height 100 with the finger moved down 50 px gives 150,
          // which is then clamped into minHeight..maxHeight.
          int yOffset = (int) (event.getRawY() - dragStartY);
          int endHeight = dragStartHeight + yOffset;
          //动态限制高度显示范围
          if (endHeight < minHeight) {
            endHeight = minHeight;
          } else if (endHeight > maxHeight) {
            endHeight = maxHeight;
          }
          //实时赋高度
          setContentHeight(endHeight);
        }
        if (action == MotionEvent.ACTION_UP) {
          //当手指抬起时，根据当前高度进行动画的高度定位
          animateToNearestHeight();
        }
        // Returning true consumes the gesture, so the bar keeps receiving the MOVE and UP events
        // after DOWN.
        return true;
      }
    });
  }

  public final void bindClickListeners() {
    pointOption.setOnClickListener(this);
    peopleOption.setOnClickListener(this);
    timeOption.setOnClickListener(this);
  }

  /**
   * A new animator is created for each animation, so these listeners are attached once per
   * animator; the end listener clears animating and sets the shadow from the final height.
   */
  public final void bindAnimator(ValueAnimator animator) {
    animator.addUpdateListener(this::applyAnimatedHeight);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animation) {
      }

      @Override
      public void onAnimationEnd(@NonNull Animator animation) {
        animating = false;
        // The shadow is removed only when the panel rests fully collapsed.
        if (contentView.getLayoutParams().height == minHeight) {
          dragBar.setElevation(0);
        } else {
          dragBar.setElevation(elevation);
        }
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animation) {
      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animation) {
      }
    });
  }

  //变化较小时回弹到拖拽开始的高度，否则按拖拽方向动画到最小或最大高度
  public final void animateToNearestHeight() {
    // The height is read from the layout params, which setContentHeight keeps in step with every
    // drag and animation frame.
    int thisHeight = contentView.getLayoutParams().height;
    int offsetHeight = thisHeight - dragStartHeight;
    ValueAnimator animator;
    // Example: drag started at 100 and released at 110 gives an offset of 10, so it springs back
    // to 100 in 200 ms; released at 60 gives -40, so it animates to minHeight in 500 ms.
    if (Math.abs(offsetHeight) < 20) {
      //相差20以内，回弹到拖拽开始的高度
      animator = ValueAnimator.ofInt(thisHeight, dragStartHeight);
      animator.setDuration(200);
    } else if (offsetHeight < 0) {
      //低于开始拖拽高度
      animator = ValueAnimator.ofInt(thisHeight, minHeight);
      animator.setDuration(500);
    } else {
      //高于开始拖拽高度
      animator = ValueAnimator.ofInt(thisHeight, maxHeight);
      animator.setDuration(500);
    }
    bindAnimator(animator);
    animating = true;
    animator.start();
  }

  public final void setContentHeight(int height) {
    //内容区域赋高度
    ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
    contentViewParams.height = height;
    // Because contentView is this view, this reapplies the modified params to the panel so it
    // relayouts at the new height.
    setLayoutParams(contentViewParams);

    //容器赋高度
    ViewGroup.LayoutParams containerParams = optionContainer.getLayoutParams();
    // At minHeight the option container gets zero height; at maxHeight it gets maxHeight minus
    // minHeight.
    containerParams.height = height - minHeight;
    optionContainer.setLayoutParams(containerParams);
  }

  private void applyAnimatedHeight(ValueAnimator valueAnimator) {
    int height = (int) valueAnimator.getAnimatedValue();
    setContentHeight(height);
  }

  public void setClickListener(Action1<Integer> listener) {
    this.clickListener = listener;
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    // Clicks are ignored until setClickListener has supplied a callback.
    if (clickListener == null) {
      return;
    }
    if (view.getId() == R.id.oiv_attendance_point) {
      clickListener.call(1);
    } else if (view.getId() == R.id.oiv_attendance_people) {
      clickListener.call(2);
    } else if (view.getId() == R.id.oiv_attendance_time) {
      clickListener.call(3);
    }
  }

  public void setRule(@NonNull AttendanceRuleBean bean) {
    // An invalid rule opens the panel fully; expand posts its work, so the three texts below are
    // set before the animation runs.
    if (!bean.isValid()) {
      expand();
    }
    pointOption.setContent(bean.getDeviceName());
    peopleOption.setContent(bean.getGroupsText());
    timeOption.setContent(bean.getWorkTimeText());
  }

  public void expand() {
    // The animation is posted to the view's message queue rather than started inside the caller.
    post(new Runnable() {
      @Override
      public void run() {
        dragBar.setElevation(elevation);
        //执行从当前高度到最大高度的动画
        int thisHeight = contentView.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(thisHeight, maxHeight);
        animator.setDuration(500);
        bindAnimator(animator);
        animating = true;
        animator.start();
      }
    });
  }

  /**
   * Snaps the panel to minHeight without animation when it measures taller, and always clears the
   * bar's shadow; the view field must be assigned before run is called.
   */
  static class CollapseToMinHeightRunnable implements Runnable {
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
}
