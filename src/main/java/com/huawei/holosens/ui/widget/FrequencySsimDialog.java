/*
 * Shows a dialog, pinned to the bottom of the window and filling it, where the user picks a whole
 * number from 1 to 100 on a non-cyclic wheel. Tapping the finish button reports the pick to a
 * listener. setSsim can be called before or after the dialog is created: it stores a zero-based
 * index that initView applies during onCreate, and moves the wheel directly if the wheel already
 * exists. Wheel index i always stands for value i + 1, in both directions.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.wheel.StrericWheelAdapter;
import com.huawei.holosens.ui.widget.wheel.WheelView;

public class FrequencySsimDialog extends Dialog implements View.OnClickListener {
  private final int MAX_ITEM_LENGTH = 100;
  private String[] mArrayItem;
  private WheelView mWheelView;
  /**
   * Zero-based wheel index, so 84 shows the value 85 until setSsim changes it.
   */
  private int mCurrentItem = 84;

  private OnSsimChangedListener mChangedListener;

  public FrequencySsimDialog(Context context, OnSsimChangedListener listener) {
    super(context, R.style.UpdateDialog);
    mChangedListener = listener;
  }

  private void initView() {
    mWheelView = findViewById(R.id.wheel_view);
    findViewById(R.id.btn_finish).setOnClickListener(this);
    mArrayItem = new String[MAX_ITEM_LENGTH];
    // Labels run "1" to "100", so the item at index i reads i + 1.
    for (int i = 0; i < MAX_ITEM_LENGTH; i++) {
      mArrayItem[i] = String.valueOf(i + 1);
    }
    mWheelView.setAdapter(new StrericWheelAdapter(mArrayItem));
    mWheelView.setInterpolator(new AnticipateOvershootInterpolator());
    mWheelView.setLabel("");
    mWheelView.setCyclic(false);
    mWheelView.setCurrentItem(mCurrentItem);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_finish) {
      dismiss();
      if (null != mChangedListener) {
        // The dialog is dismissed before the listener runs, and the index is turned back into a
        // value, for example index 84 reports 85.
        mChangedListener.onSsimChange(mWheelView.getCurrentItem() + 1);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_vip_static_type);
    getWindow().setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);
    setCanceledOnTouchOutside(false);
    initView();
  }

  public void setSsim(int ssim) {
    // Values outside 1 to 100 are ignored and the previous selection stays.
    if (ssim < 1 || ssim > 100) {
      return;
    }
    mCurrentItem = ssim - 1;
    // The wheel is null until onCreate runs; in that case initView applies the stored index later.
    if (mWheelView != null) {
      mWheelView.setCurrentItem(mCurrentItem);
    }
  }

  @Override
  public void show() {
    super.show();
  }

  public interface OnSsimChangedListener {
    /**
     * SSIM值变化
     *
     * @param ssim SSIM值
     */
    void onSsimChange(int ssim);
  }
}
