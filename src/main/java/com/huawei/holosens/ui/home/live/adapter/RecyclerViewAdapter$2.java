package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

/**
 * Forwards row clicks with the position and node captured when the row was bound.
 */
class ItemViewClickListener implements View.OnClickListener {
  public ItemViewClickListener(RecyclerViewAdapter adapter, int position, Node node) {
    this.adapter = adapter;
    this.position = position;
    this.node = node;
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override
  public void onClick(View v) {
    if (adapter.mOnItemClickListener != null) {
      adapter.mOnItemClickListener.onItemClick(position, node);
    }
  }

  public final RecyclerViewAdapter adapter;

  public final int position;

  public final Node node;
}
