/*
 * Lets the user pick a playback speed, either from a bottom sheet in portrait or from a right-side
 * panel in landscape. The arguments carry the current speed code and the orientation, and
 * onCreateView reads them before it picks the layout and the animation. Each speed label maps to a
 * code from -2 to 2, with 0 as normal speed. The dialog dismisses itself and then passes the
 * chosen code to speedCallback, or null for cancel or an outside tap in landscape.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.utils.ScreenUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class PlaybackSpeedSelectDialog extends BaseDialogFragment implements View.OnClickListener {
  /**
   * Current speed code from the arguments, from -2 to 2; it is used only to highlight the matching
   * label.
   */
  public int speed;

  /**
   * Called without a null check on every exit path, so it has to be set before the user can tap
   * anything.
   */
  public Action1<Integer> speedCallback;

  public boolean isLand;

  /**
   * 传入当前倍速
   *
   * @param speed 0:1倍速 1:2倍速 2:4倍速
   * @return 选择倍速弹框
   */
  public static PlaybackSpeedSelectDialog newInstanceWithSpeed(int speed, boolean isLand) {
    Bundle bundle = new Bundle();
    bundle.putInt("current_speed", speed);
    bundle.putBoolean("is_land", isLand);
    return newInstance(bundle);
  }

  public static PlaybackSpeedSelectDialog newInstance(Bundle bundle) {
    PlaybackSpeedSelectDialog fragment = new PlaybackSpeedSelectDialog();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setSpeedCallback(Action1<Integer> speedCallback) {
    this.speedCallback = speedCallback;
  }

  @Override
  public void onClick(View v) {
    // Dismisses first and reports afterwards; only the five speed labels and cancel reach the
    // callback.
    dismiss();
    int id = v.getId();
    if (id == R.id.tv_speed_4) {
      speedCallback.call(2);
    } else if (id == R.id.tv_speed_2) {
      speedCallback.call(1);
    } else if (id == R.id.tv_speed_1) {
      speedCallback.call(0);
    } else if (id == R.id.tv_speed_1_2) {
      speedCallback.call(-1);
    } else if (id == R.id.tv_speed_1_4) {
      speedCallback.call(-2);
    } else if (id == R.id.tv_cancel) {
      speedCallback.call(null);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Has to be read before getThemeRes and getLayoutRes, because both choose by isLand.
    isLand = getArguments().getBoolean("is_land");
    // A missing value falls back to 0, normal speed.
    speed = getArguments().getInt("current_speed", 0);

    int themeRes = getThemeRes();
    int dialogRes = getLayoutRes();
    this.getDialog().getWindow().setWindowAnimations(themeRes);
    View view = inflater.inflate(dialogRes, container);
    bindViews(view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    //获取Dialog
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }

    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(this);

    //获取Dialog布局
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }

    // In landscape the panel sits at the end edge and slides in from the right; in portrait it
    // sits at the bottom.
    window.setGravity(isLand ? Gravity.END : Gravity.BOTTOM);

    // Hides the system bars through the insets controller on API 30 and above, and through the
    // fullscreen flag on older releases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      window.getInsetsController().hide(WindowInsets.Type.statusBars());
      window.getInsetsController().hide(WindowInsets.Type.navigationBars());
    } else {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // A transparent window lets the content behind show outside the panel.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public final TextView bindSpeedView(View view, int resId) {
    TextView speedView = view.findViewById(resId);
    speedView.setOnClickListener(this);
    return speedView;
  }

  public Action1<Integer> getSpeedCallback() {
    return speedCallback;
  }

  public final int getLayoutRes() {
    return isLand ? R.layout.dialog_play_speed_land : R.layout.dialog_play_speed;
  }

  public final int getThemeRes() {
    return isLand ? R.style.DialogRightLeft : R.style.DialogBottomUp;
  }

  public final void bindViews(View view) {
    // Array index is the speed code plus two; for example, speed 1 selects index 3, which is
    // tv_speed_2, and a code outside -2 to 2 highlights nothing.
    TextView[] speedViews = new TextView[5];

    speedViews[4] = bindSpeedView(view, R.id.tv_speed_4);
    speedViews[3] = bindSpeedView(view, R.id.tv_speed_2);
    speedViews[2] = bindSpeedView(view, R.id.tv_speed_1);
    speedViews[1] = bindSpeedView(view, R.id.tv_speed_1_2);
    speedViews[0] = bindSpeedView(view, R.id.tv_speed_1_4);

    for (int i = 0; i < speedViews.length; i++) {
      // +2 是把-2、-1、0、1、2映射到0、1、2、3、4
      speedViews[i].setSelected(speed + 2 == i);
    }

    // 只有竖屏弹窗有该取消视图
    if (!isLand) {
      // Only portrait binds a cancel label, which reports null; it returns early so no
      // outside-touch handler is added.
      bindSpeedView(view, R.id.tv_cancel);
      return;
    }

    // Landscape treats touches left of the 150dp panel as outside taps. For example, if
    // dpToPx(150) is 450 on a 1080-pixel-wide screen, touches at x below 630 count. Such a down is
    // consumed so that the up reaches this listener, and that up dismisses the dialog and reports
    // null.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            if (event.getRawX() < ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(150.0F)) return true;
            break;
          case MotionEvent.ACTION_UP:
            if (event.getRawX() < ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(150.0F)) {
              dismiss();
              speedCallback.call(null);
              return true;
            }
            break;
          default:
            // Other actions, such as moves, are only logged and then return false.
            Timber.d("unknown condition");
        }
        return false;
      }
    });
  }
}
