/*
 * Lists event recordings as rows with a cover picture, length, start time, alarm name and icon,
 * plus a dot and progress bar for playback state. Tapping a cover marks that row as playing and
 * posts its start time on the play_back_event bus; updateProgress then pushes progress into that
 * row through a partial bind. When a row reaches 100, the partial bind marks it done and moves
 * playback to the row before it, or posts end_play after row 0. mUpdatingPosition and mPrePos
 * carry this state between taps, progress updates and binds.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.ui.home.data.model.EventRecordBean;
import com.huawei.holosens.ui.home.widget.BackProgressBar;
import com.huawei.holosens.ui.mine.data.model.MyGlideUrl;
import com.huawei.holosens.utils.ScreenUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class EventRecordAdapter extends BaseQuickAdapter<EventRecordBean, BaseViewHolder> {

  // 即将更新播放进度的条目索引
  int mUpdatingPosition = -1;

  /**
   * One flag per item of the list given to the constructor; a 1 marks a row that the next cover
   * tap sends a reset to.
   */
  int[] mPrePos;

  public EventRecordAdapter(List<EventRecordBean> data) {
    super(R.layout.item_event_record_view, data);
    mPrePos = new int[data.size()];
  }

  private void renderPlayStatus(EventRecordBean item, View vPlayStatus, BackProgressBar progressBar) {
    // Status 0 gives a grey dot and no bar, 1 a grey dot with the bar at the stored progress, and
    // 2 a blue dot with the bar's visibility left as it was.
    switch (item.getPlayStatus()) {
      // 初始情况无状态
      case 0:
        vPlayStatus.setBackgroundResource(R.color.color_C5CCD3);
        progressBar.setVisibility(View.GONE);
        break;
      // 正在播放情况显示进度条和置灰小圆点
      case 1:
        vPlayStatus.setBackgroundResource(R.color.color_C5CCD3);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(item.getPlayProgress());
        break;
      // 播放完成显示蓝色小圆点
      case 2:
        vPlayStatus.setBackgroundResource(R.color.blue_2);
        break;

      default:
        Timber.d("unknown condition");
        break;
    }

  }

  /**
  * 更新当前播放条目的进度
  *
  * @param playProgress 当前播放的进度
  */
  public void updateProgress(int playProgress) {
    // 如果正在播放进度更新条目的索引不为-1执行下面的操作
    if (mUpdatingPosition != -1) {
      // The value is stored through toPlayProgressFrom and read back with getPlayProgress in the
      // partial bind; the Integer payload only steers that bind to its progress branch instead of
      // a full convert.
      EventRecordBean record = getItem(mUpdatingPosition);
      record.toPlayProgressFrom(playProgress);
      record.setPlayStatus(1);
      // 根据这个标志更新进度
      notifyItemChanged(mUpdatingPosition, playProgress);
    }

  }

  @Override
  public void convert(@NotNull BaseViewHolder holder, EventRecordBean item) {

    // Only the first row gets 16dp of top padding; every row gets 16dp on the right.
    if (holder.getLayoutPosition() == 0) {
      holder.itemView.setPadding(0, ScreenUtils.dip2px(16), ScreenUtils.dip2px(16), 0);
    } else {
      holder.itemView.setPadding(0, 0, ScreenUtils.dip2px(16), 0);
    }

    holder.setText(R.id.tv_record_length, item.getDuration(true));

    holder.setText(R.id.tv_record_create, item.getStartTimeHMS());
    holder.setText(R.id.tv_event_desc, AlarmTypeSource.INSTANCE.chineseAlarmName(item.getAlarmType()));
    holder.setImageResource(R.id.iv_event_type_icon, AlarmTypeSource.INSTANCE.alarmImgRes(item.getAlarmType()));

    //缩略图
    ImageView ivCoverPic = holder.getView(R.id.iv_preview);
    if (item.getCoverUrl() == null) {
      ivCoverPic.setImageResource(R.mipmap.channel_default_thumbnail);
    } else {
      GlideUrl myGlideUrl = MyGlideUrl.glideUrl(item.getCoverUrl());

      ((RequestBuilder) ((RequestBuilder) Glide.with(holder.itemView)
          .load(myGlideUrl)
          .centerCrop())
          .placeholder(R.mipmap.channel_default_thumbnail))
          .into(ivCoverPic);
    }

    ivCoverPic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Every row flagged in mPrePos gets a reset payload before this row is marked, and the
        // position is read at tap time rather than bind time.
        for (int i = 0; i < mPrePos.length; i++) {
          if (mPrePos[i] == 1) {
            notifyItemChanged(i, "reset");
          }
        }
        Arrays.fill(mPrePos, 0);
        mUpdatingPosition = holder.getLayoutPosition();
        mPrePos[mUpdatingPosition] = 1;
        LiveEventBus.get("play_back_event", String.class).post(item.getStartTime());
      }
    });

    // 在布局中寻找播放状态组件
    View vPlayStatus = holder.findView(R.id.v_play_status);
    BackProgressBar progressBar = holder.findView(R.id.bpb_progress);

    renderPlayStatus(item, vPlayStatus, progressBar);
  }

  /**
  * 通过payloads携带的标志来更新录像进度
  *
  * @param payloads 进度
  */
  @Override
  public void onBindViewHolder(@NotNull BaseViewHolder holder, int position, @NotNull List<Object> payloads) {
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads);
    } else {
      // Only the first payload is examined; reset restores status 0 without reloading the cover,
      // and anything else is handled as a progress update.
      Object flag = payloads.get(0);
      if (flag instanceof String && ((String) flag).equalsIgnoreCase("reset")) {
        EventRecordBean item = getItem(position);
        item.setPlayStatus(0);
        BackProgressBar progressBar = holder.findView(R.id.bpb_progress);
        View vPlayStatus = holder.findView(R.id.v_play_status);
        vPlayStatus.setBackgroundResource(R.color.color_C5CCD3);
        progressBar.setVisibility(View.GONE);
      } else {
        EventRecordBean item = getItem(position);

        BackProgressBar progressBar = holder.findView(R.id.bpb_progress);
        View vPlayStatus = holder.findView(R.id.v_play_status);
        vPlayStatus.setBackgroundResource(R.color.color_C5CCD3);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setProgress(item.getPlayProgress());

        // Playback runs toward the top of the list. If row 3 reaches 100, it turns blue,
        // mUpdatingPosition drops to 2, row 2 is flagged and its start time is posted. Finishing
        // row 0 leaves -1, posts end_play and turns updateProgress into a no-op.
        if (item.getPlayProgress() >= 100) {
          if (mUpdatingPosition >= 0) {
            item.setPlayStatus(2);
            renderPlayStatus(item, vPlayStatus, progressBar);
            mUpdatingPosition -= 1;
            if (mUpdatingPosition >= 0) {
              item = getItem(mUpdatingPosition);
              mPrePos[mUpdatingPosition] = 1;
              LiveEventBus.get("play_back_event", String.class).post(item.getStartTime());
            } else {
              LiveEventBus.get("play_back_event", String.class).post("end_play");
            }
          }
        }
      }
    }
  }
}
