/*
 * Adapter for a two-level list: each row shows a category title with its record count and holds a
 * nested list of those records. The activity passes index-aligned title and record lists to
 * setData, which replaces the stored contents and redraws every row.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.cloudvoice.util.CloudVoiceErrorCodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceTransferParentAdapter extends RecyclerView.Adapter<VoiceTransferParentAdapter.BaseVH> {
  /**
   * Parallel lists: the title at each index labels the record list at the same index.
   */
  public List<String> titles;
  public List<List<DeliverRecordBean>> beans;

  @NonNull
  @Override
  public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloudvoice_parent, parent, false);
    return new BaseVH(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull BaseVH holder, int position) {
    // The title key maps to a string resource id, and that id is resolved to the shown text.
    int errorCode = CloudVoiceErrorCodeUtil.INSTANCE.chineseErrorName(titles.get(position));
    String title = holder.itemView.getResources().getString(errorCode);
    // Example: a category with 3 records reads "title  (3)"; Locale.ROOT keeps the digits in ASCII
    // form whatever the device locale.
    title = title + "  " + String.format(Locale.ROOT, "(%d)", beans.get(position).size());
    holder.titleView.setText(title);
    holder.rv_init(beans.get(position));
  }

  @Override
  public int getItemCount() {
    // Before the first setData both lists are null, so the list shows no rows.
    return titles == null ? 0 : titles.size();
  }

  /**
   * Copies the given lists into this adapter's own lists, so later changes to the caller's lists
   * do not alter the rows; beans must have at least as many entries as titles.
   */
  public void setData(List<String> titles, List<List<DeliverRecordBean>> beans) {
    if (this.titles == null) {
      this.titles = new ArrayList<>();
    } else {
      this.titles.clear();
    }
    this.titles.addAll(titles);

    if (this.beans == null) {
      this.beans = new ArrayList<>();
    } else {
      this.beans.clear();
    }
    this.beans.addAll(beans);
    notifyDataSetChanged();
  }

  public static class BaseVH extends RecyclerView.ViewHolder {
    public TextView titleView;
    public RecyclerView contentRv;
    public LinearLayout moreView;
    public List<DeliverRecordBean> beans;

    public BaseVH(@NonNull View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.cloud_voice_title);
      contentRv = itemView.findViewById(R.id.cloud_voice_recycler);
      moreView = itemView.findViewById(R.id.msg_search_more_layout);
    }

    /**
     * Each bind builds a new child adapter for that row's records; nested scrolling is off so the
     * inner list moves with the outer one.
     */
    public void rv_init(List<DeliverRecordBean> beans) {
      this.beans = beans;
      // 封装数据
      VoiceTransferChildAdapter childAdapter = new VoiceTransferChildAdapter(beans);
      // 设置recyclerView的适配器
      contentRv.setAdapter(childAdapter);
      // 创建布局管理器
      LinearLayoutManager contentManager = new LinearLayoutManager(itemView.getContext());
      contentRv.setLayoutManager(contentManager);
      contentRv.setNestedScrollingEnabled(false);
      contentRv.setHasFixedSize(true);
    }
  }
}
