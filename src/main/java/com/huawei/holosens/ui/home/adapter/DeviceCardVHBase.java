/*
 * Holds the views of one device card, looked up by id in the inflated item layout, and updates the
 * two parts that every card kind shares: the cloud storage badge and the pinned marker. The
 * constructor fills every field before either bind method can run, and both methods only write to
 * those fields. The doubleColumn flag is fixed at construction and decides whether pinning also
 * changes the title width.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ResUtils;

/**
 * 基础设备视图，主要实现云存储、封面的显示等
 *
 */
public class DeviceCardVHBase extends RecyclerView.ViewHolder {
    /**
     * Set once per holder. Only updateTopCard reads it, to decide whether the title width depends
     * on the pinned state.
     */
    public final boolean doubleColumn;
    public TextView titleView;
    public ImageView moreView;
    public ImageView thumbnailView;
    public LinearLayout playCoverLayout;
    public LinearLayout privacyMaskCoverLayout;
    public LinearLayout offlineCoverLayout;
    public LinearLayout sdcardCoverLayout;
    public LinearLayout cloudStorageStateLayout;
    public ImageView cloudStorageStateIcon;
    public TextView cloudStorageStateText;
    public CardView topCard;

    /**
     * findViewById returns null for an id that the inflated layout lacks, so that field stays null
     * and any later call on it fails.
     */
    public DeviceCardVHBase(@NonNull View itemView, boolean doubleColumn) {
        super(itemView);
        this.doubleColumn = doubleColumn;
        titleView = itemView.findViewById(R.id.channel_view_title);
        moreView = itemView.findViewById(R.id.channel_view_more);
        thumbnailView = itemView.findViewById(R.id.channel_view_thumbnail);
        playCoverLayout = itemView.findViewById(R.id.channel_view_play_cover);
        privacyMaskCoverLayout = itemView.findViewById(R.id.ll_privacy_mask_cover);
        offlineCoverLayout = itemView.findViewById(R.id.channel_view_offline_cover);
        sdcardCoverLayout = itemView.findViewById(R.id.channel_view_sdcard_cover);

        CardView overallView = itemView.findViewById(R.id.channel_view_overall);
        // 云存储视图
        cloudStorageStateLayout = itemView.findViewById(R.id.ll_cloud_storage_state);
        cloudStorageStateIcon = itemView.findViewById(R.id.iv_cloud_storage_state);
        cloudStorageStateText = itemView.findViewById(R.id.tv_cloud_storage_state);
        topCard = itemView.findViewById(R.id.cv_top);
    }

    /**
     * 绑定云存储显示（IPC通道才显示）
     *
     * @param channel 通道信息
     */
    public void bindCloudStorageState(Channel channel) {
        // 共享通道不显示
        if (channel == null || channel.isSharedChannel()) {
            // A null channel, for example when the database lookup finds no row, is treated like a
            // shared channel and the badge is hidden.
            cloudStorageStateLayout.setVisibility(View.GONE);
        } else {
            cloudStorageStateLayout.setVisibility(View.VISIBLE);
            // Granted is checked before not granted; a channel that is neither falls through to
            // the third state.
            if (channel.isCloudStorageGranted()) {
                cloudStorageStateText.setText(R.string.opened);
                cloudStorageStateIcon.setImageResource(R.drawable.icon_cloud_storage_open);
            } else if (channel.isCloudStorageNotGranted()) {
                cloudStorageStateText.setText(R.string.closed);
                cloudStorageStateIcon.setImageResource(R.drawable.icon_cloud_storage_close);
            } else {
                // The fallback state covers any status other than granted or not granted, and
                // shows the package-not-open text and icon.
                cloudStorageStateText.setText(R.string.package_not_open);
                cloudStorageStateIcon.setImageResource(R.drawable.icon_cloud_storage_not_granted);
            }
        }
    }

    /**
     * 置顶的卡片显示
     *
     * @param isTop 是否置顶
     */
    public void updateTopCard(boolean isTop) {
        // In single column mode the title width is left as the layout sets it; in double column
        // mode it is dp_97 when pinned and dp_130 otherwise.
        if (doubleColumn) {
            titleView.setMaxWidth(ResUtils.getDimensionPixelSize(isTop ? R.dimen.dp_97 : R.dimen.dp_130));
        }

        topCard.setVisibility(isTop ? View.VISIBLE : View.GONE);
    }
}
