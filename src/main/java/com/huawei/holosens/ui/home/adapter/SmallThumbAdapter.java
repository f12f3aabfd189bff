/*
 * Renders recorded video clips as thumbnail cells, in one of two modes chosen per item by its
 * download flag. In download mode a tap either toggles the clip's selection or asks for the clip
 * to be downloaded. In playback mode a tap selects the clip and posts its start time for playback.
 * State is shared through the Record objects' own flags, the DownloadTaskWrap singleton and
 * LiveEventBus channels that other code observes. In playback mode, selection changes go through a
 * partial rebind with a "set" payload. onBindViewHolder applies that payload, or a "reset"
 * payload, without running convert again.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.download.DownloadTask;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.mine.data.model.MyGlideUrl;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class SmallThumbAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {
    /**
     * Told through onItemChecked which position was tapped in playback mode.
     */
    ViewRecord mViewRecord;

    /**
     * The record list becomes the adapter's data, drawn with the item_record layout.
     */
    public SmallThumbAdapter(ViewRecord viewRecord, List<Record> recordList) {
        super(R.layout.item_record, recordList);
        mViewRecord = viewRecord;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, Record item) {
        ImageView imageView = helper.getView(R.id.iv_thumb);

        // Download mode: the cell loses its background and focus, and shows the duration, the
        // start time and the download state.
        if (item.isUseForDownload()) {
            ImageView ivDownloading = helper.getView(R.id.iv_thumb_downloading);
            // The downloading overlay is drawn at about half opacity (127 of 255).
            ivDownloading.setImageAlpha(127);
            helper.itemView.setBackground(null);
            helper.itemView.setFocusable(false);
            helper.itemView.setFocusableInTouchMode(false);
            helper.setText(R.id.tv_duration, item.getDuration(false));
            helper.getView(R.id.tv_duration).setBackgroundResource(R.drawable.shape_bg_round_black_47_10);
            // Only the second space-separated part of each time string is shown, so a value of the
            // form "<date> 10:00:00" displays as "10:00:00".
            helper.setText(R.id.start_time, item.getStartTime().split(" ")[1]);
            helper.setText(R.id.end_time, item.getEndTime().split(" ")[1]);
            // The end time is filled in but stays hidden in this mode.
            helper.setVisible(R.id.end_time, false);
            if (item.isDownloading()) {
                ivDownloading.setVisibility(View.VISIBLE);
            } else {
                ivDownloading.setVisibility(View.GONE);
            }

            // The checkbox shows only in edit mode and only for clips that are neither downloading
            // nor downloaded, which are the same clips the click handler lets the user toggle.
            if (item.isEdit()) {
                if (!item.isDownloading() && !item.isDownloaded()) {
                    helper.setVisible(R.id.iv_selected, true);
                    helper.setImageResource(R.id.iv_selected, item.isChecked() ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
                } else {
                    helper.setVisible(R.id.iv_selected, false);
                }
            } else {
                helper.setVisible(R.id.iv_selected, false);
            }

            if (item.isDownloaded()) {
                helper.getView(R.id.tv_downloaded).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_downloaded).setVisibility(View.GONE);
            }

            // The listener captures this item, holder and thumbnail view, so it is attached again
            // on every bind to follow view recycling.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick(500L)
                public void onClick(View v) {
                    Timber.d("record : is edit %s, is check: %s", item.isEdit(), item.isChecked());
                    if (item.isEdit()) {
                        if (item.isDownloading() || item.isDownloaded()) {
                            return;
                        }

                        // The download task set is updated before the flag flips: a checked item
                        // is removed and an unchecked one is added. The flip then brings the
                        // checkbox image and the posted count into line with the new state.
                        if (item.isChecked()) {
                            DownloadTaskWrap.INSTANCE.remove(DownloadTask.from(item));
                        } else {
                            DownloadTaskWrap.INSTANCE.put(DownloadTask.from(item));
                        }

                        item.setChecked(!item.isChecked());

                        helper.setImageResource(R.id.iv_selected, item.isChecked() ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
                        // Posts +1 when the item became checked and -1 when it became unchecked,
                        // so observers can keep a running total of the selected clips.
                        LiveEventBus.get("play_back_download_count", Integer.class).post(item.isChecked() ? 1 : -1);
                    } else {
                        if (item.isDownloading()) {
                            ToastUtils.show(v.getContext(), R.string.record_downloading);
                            return;
                        }
                        // A downloaded clip with a non-empty local path opens in the local video
                        // player. A downloaded clip with an empty path falls through and is queued
                        // again, like a clip that was never downloaded.
                        if (item.isDownloaded()) {
                            if (!TextUtils.isEmpty(item.getFilePath())) {
                                Intent intent = LocalVideoActivity.newIntent(v.getContext(), item.getFilePath());
                                v.getContext().startActivity(intent);
                                return;
                            }
                        }

                        // The thumbnail ImageView is sent together with the record on the download
                        // queue channel.
                        Pair<ImageView, Record> data = new Pair<>(imageView, item);

                        LiveEventBus.get("add_to_download_queue", Pair.class).post(data);
                    }
                }
            });
        } else {
            // Playback mode: the row's selected background follows the item's checked flag.
            helper.setText(R.id.tv_duration, item.getDuration(false));
            helper.setText(R.id.start_time, item.getStartTime().split(" ")[1]);
            helper.getView(R.id.rl_item_record).setSelected(item.isChecked());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the clip that is already checked does nothing.
                    if (item.isChecked()) {
                        return;
                    } else {
                        // The order is: post a reset event, let the view record mark this position
                        // as checked, partially rebind this cell with "set", then post the start
                        // time on the playback channel.
                        LiveEventBus.get("play_back_thumb_view _reset", Boolean.class).post(true);
                        mViewRecord.onItemChecked(helper.getLayoutPosition());
                        notifyItemChanged(helper.getLayoutPosition(), "set");
                        LiveEventBus.get("play_back_event", String.class).post(item.getStartTime());
                    }
                }
            });
        }

        // An item with no cover URL shows the default small thumbnail. Otherwise Glide loads the
        // URL wrapped by MyGlideUrl, center-cropped, with the same default image as the
        // placeholder.
        if (item.getCoverUrl() == null) {
            imageView.setImageResource(R.mipmap.bg_thumb_small);
        } else {
            GlideUrl glideUrl = MyGlideUrl.glideUrl(item.getCoverUrl());
            Glide.with(helper.itemView)
                    .load(glideUrl)
                    .centerCrop()
                    .placeholder(R.mipmap.bg_thumb_small)
                    .into(imageView);
        }
    }

    /**
     * With no payload the full bind runs. Otherwise only "set" or "reset", in any letter case,
     * changes the checked flag and the selected background, and any other payload changes nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // When payloads were merged only the newest one counts, so ["set", "reset"] leaves the
        // item unchecked.
        Object payload = payloads.get(payloads.size() - 1);
        if (payload instanceof String && ((String) payload).equalsIgnoreCase("reset")) {
            getItem(position).setChecked(false);
            holder.getView(R.id.rl_item_record).setSelected(false);
        } else if (payload instanceof String && ((String) payload).equalsIgnoreCase("set")) {
            getItem(position).setChecked(true);
            holder.getView(R.id.rl_item_record).setSelected(true);
        }
    }
}
