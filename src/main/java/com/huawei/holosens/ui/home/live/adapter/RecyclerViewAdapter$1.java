package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Toggles a row through the adapter, then reports the node to the check listener.
 */
class CheckBoxClickListener implements View.OnClickListener {
  public CheckBoxClickListener(RecyclerViewAdapter adapter, Node data, int position) {
    this.adapter = adapter;
    this.node = data;
    this.position = position;
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @IgnoreClick
  @Override
  public void onClick(View v) {
    // The listener reads getCheckStatus() only after setChecked has run.
    adapter.setChecked(node, node.getCheckStatus(), 0, true);
    if (adapter.mCheckedChangeListener != null) {
      adapter.mCheckedChangeListener.onCheckChange(node, position, node.getCheckStatus(), true);
    }
  }

  public final RecyclerViewAdapter adapter;

  public final Node node;

  public final int position;
}
