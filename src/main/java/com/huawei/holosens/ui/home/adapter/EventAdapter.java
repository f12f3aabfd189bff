/*
 * Shows alarm event types as rows of icon, name and check box, and lets the user tick them.
 * setEvents hands in the list and redraws every row, and each bind copies a bean's name, icon and
 * checked flag into its row. A tap anywhere on a row flips the box and reports the row's position
 * and new state through the callback. getCheckedEvents later collects the beans whose own checked
 * flag is set.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action2;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {

  /**
   * Receives the position and new checked state after each row tap; when null, a tap only flips
   * the box on screen.
   */
  Action2<Integer, Boolean> mCallback;
  private ArrayList<AlarmEventViewBean> mEvents;

  public EventAdapter(Action2<Integer, Boolean> callback) {
    mCallback = callback;
  }

  //选中的报警事件类型
  public List<AlarmEventViewBean> getCheckedEvents() {
    // Needs setEvents to have run first, since mEvents starts out null; the result is a new list
    // holding the same bean objects in list order.
    List<AlarmEventViewBean> checkedVoList = new ArrayList<>();
    for (AlarmEventViewBean vo : mEvents) {
      if (vo.isChecked()) {
        checkedVoList.add(vo);
      }
    }
    return checkedVoList;
  }

  //获取所有报警事件类型, 包括未被点击的类型
  public ArrayList<AlarmEventViewBean> getEvents() {
    return mEvents;
  }

  @Override
  public int getItemCount() {
    return mEvents == null ? 0 : mEvents.size();
  }

  public void setEvents(ArrayList<AlarmEventViewBean> events) {
    // The list is kept by reference, so getEvents hands back this same object and changes made
    // through it show in the adapter.
    mEvents = events;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull final Holder holder, final int position) {
    final AlarmEventViewBean vo = mEvents.get(position);
    holder.tv.setText(vo.getName());
    holder.cb.setChecked(vo.isChecked());
    holder.iv.setImageResource(vo.getImgRes());


    //整行都为响应区域
    holder.llEventTypeItem.setOnClickListener(
        new View.OnClickListener() {
          @IgnoreClick
          @Override
          public void onClick(View view) {
            // Only the view is flipped here, not the bean; the next bind resets the box from
            // vo.isChecked(), so a tick lasts only if the callback's receiver records it in the
            // bean.
            holder.cb.setChecked(!holder.cb.isChecked());
            if (mCallback != null) {
              mCallback.call(position, holder.cb.isChecked());
            }
          }
        });
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
    return new Holder(v);
  }

  public static class Holder extends RecyclerView.ViewHolder {

    public TextView tv;

    public CheckBox cb;

    public ImageView iv;

    public LinearLayout llEventTypeItem;

    public Holder(@NonNull View itemView) {
      super(itemView);
      tv = itemView.findViewById(R.id.tv_event_type);
      // With clicks turned off on the box, the row listener is the only way to toggle it, and the
      // box mirrors the row's pressed state.
      cb = itemView.findViewById(R.id.cb);
      //将父布局的点击事件传递给checkbox
      cb.setDuplicateParentStateEnabled(true);
      //设置为禁止点击
      cb.setClickable(false);
      iv = itemView.findViewById(R.id.iv);
      llEventTypeItem = itemView.findViewById(R.id.event_track_ll_event_type_item);
    }
  }
}
