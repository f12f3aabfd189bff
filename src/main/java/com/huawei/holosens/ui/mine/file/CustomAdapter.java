/*
 * Binds a flat list of GridItem entries to a RecyclerView grid. Entries of view type 0 are section
 * headers with a device name and date, and every other type is a thumbnail cell loaded from a
 * local file with Glide. Under a GridLayoutManager, headers span the full row and cells take one
 * column. An edit flag set through updateData shows each cell's checkbox, takes its checked state
 * from the caller's selection map keyed by adapter position, and also picks the side the cell's
 * time label appears on.
 */
package com.huawei.holosens.ui.mine.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GridItem> list;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private Context context;
    /**
     * Edit mode is false until updateData is called. Because it is read during binding, a change
     * only shows after the rebind that updateData triggers.
     */
    private boolean isChange = false;

    /**
     * Selection state keyed by adapter position. The constructor replaces this map with the
     * caller's map reference, and the adapter only reads it, so a caller that changes selections
     * must refresh the adapter.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<>();

    private Map<Integer, Boolean> isSelectedMap = new HashMap<>();
    private boolean mShowVideo;
    /**
     * Resource type code; only 100 and 101 enable the detail-time labels in refreshData.
     */
    private int mItemResourceType;

    public CustomAdapter(Context context, List<GridItem> videoList, Map<Integer, Boolean> selectMap, boolean showVideo, int itemResourceType) {
        this.list = videoList;
        this.context = context;
        this.mSelectMap = selectMap;
        this.mShowVideo = showVideo;
        this.mItemResourceType = itemResourceType;
    }

    /**
     * Header test used by the span lookup. It agrees with getItemViewType and onBindViewHolder,
     * which also treat view type 0 as a header.
     */
    private boolean isHeader(int pos) {
        return list.get(pos).getViewType() == 0;
    }

    /**
     * Returns early for other resource types, leaving the labels as inflated. A null or empty
     * detail time hides both labels. Otherwise both labels get the text and exactly one is shown:
     * the left one in edit mode, the right one otherwise.
     */
    private void refreshData(ViewHolderItem holder, GridItem videoModel, boolean isChange) {
        // only video thumbnail resource types (100, 101) show the detail time
        if (mItemResourceType != 100 &&
                mItemResourceType != 101) {
            return;
        }
        if (videoModel.getDetailTime() == null || videoModel.getDetailTime().isEmpty()) {
            holder.mTextViewLeft.setVisibility(View.GONE);
            holder.mTextViewRight.setVisibility(View.GONE);
            return;
        }
        holder.mTextViewLeft.setText(videoModel.getDetailTime());
        holder.mTextViewRight.setText(videoModel.getDetailTime());
        if (isChange) {
            holder.mTextViewLeft.setVisibility(View.VISIBLE);
            holder.mTextViewRight.setVisibility(View.GONE);
        } else {
            holder.mTextViewLeft.setVisibility(View.GONE);
            holder.mTextViewRight.setVisibility(View.VISIBLE);
        }
    }

    public Map<Integer, Boolean> getIsSelectedMap() {
        return isSelectedMap;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid of 4 spans, a header at position 0 gets 4 so it fills its row, and
                    // each following cell gets 1.
                    return isHeader(position) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Timber.d("Element " + position + " set.");
        GridItem videoModel = list.get(position);
        if (videoModel.getViewType() == 0) {
            ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
            holderTitle.getDeviceName().setText(videoModel.getDevName());
            holderTitle.getTime().setText(videoModel.getDate());
            if (list.get(position).isHideDate()) {
                holderTitle.time.setVisibility(View.GONE);
            } else {
                holderTitle.time.setVisibility(View.VISIBLE);
            }
        } else {
            ViewHolderItem viewHolder;
            viewHolder = (ViewHolderItem) holder;
            // Cells are recycled, so visibility is set in both branches rather than only when
            // showing the checkbox.
            if (isChange) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            refreshData(viewHolder, videoModel, isChange);
            if (getIsSelectedMap().get(position) == null) {
                viewHolder.checkBox.setChecked(false);
            } else {
                viewHolder.checkBox.setChecked(getIsSelectedMap().get(position));
            }
            // The caller's mSelectMap decides the checkbox state shown; a position with no entry
            // counts as unchecked.
            viewHolder.checkBox.setChecked(mSelectMap.get(position) == null ? false : mSelectMap.get(position));
            Timber.d(videoModel.toString());
            // With mShowVideo set, the play overlay is shown and the thumbnail loads without a
            // placeholder. Otherwise the overlay is hidden and a no-picture image stands in while
            // the file loads.
            if (mShowVideo) {
                viewHolder.mIvVideo.setVisibility(View.VISIBLE);
                Glide.with(context).load(new File(videoModel.getPath())).into(viewHolder.mImageView);
            } else {
                viewHolder.mIvVideo.setVisibility(View.GONE);
                viewHolder.mImageView.setVisibility(View.VISIBLE);
                ((RequestBuilder) Glide.with(context).load(new File(videoModel.getPath())).placeholder(R.mipmap.icon_no_pic_or_video))
                        .into(viewHolder.mImageView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout; 1 and any unknown type fall through to the cell
        // layout.
        switch (viewType) {
            case 0:
                View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_header, parent, false);
                return new ViewHolderTitle(viewGroup);
            case 1:
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
                // Listeners are attached only when a cell is created. setOnClickListener and
                // setOnLongClickListener must therefore be called before the first layout, because
                // cells created earlier keep whatever listener was set at that time.
                view.setOnClickListener(onClickListener);
                view.setOnLongClickListener(onLongClickListener);
                return new ViewHolderItem(view);
        }
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Switches edit mode and rebinds every row, which updates checkbox visibility and where the
     * time label appears.
     */
    public void updateData(boolean isEdit) {
        this.isChange = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one thumbnail cell, looked up once at creation so binding does not repeat
     * findViewById.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        private final ImageView mImageView;
        private final TextView mTextViewLeft;
        private final TextView mTextViewRight;
        private final ImageView mIvVideo;
        private final CheckBox checkBox;

        public ViewHolderItem(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.item3);
            mIvVideo = (ImageView) view.findViewById(R.id.iv_video);
            mTextViewLeft = (TextView) view.findViewById(R.id.left_text);
            mTextViewRight = (TextView) view.findViewById(R.id.right_text);
            checkBox = view.findViewById(R.id.loc_check);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public ImageView getIvVideo() {
            return mIvVideo;
        }
    }

    /**
     * Holds the date and device-name views of a header row.
     */
    public static class ViewHolderTitle extends RecyclerView.ViewHolder {
        private final TextView time, deviceName;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.header);
            deviceName = (TextView) itemView.findViewById(R.id.devName);

        }

        public TextView getDeviceName() {
            return deviceName;
        }

        public TextView getTime() {
            return time;
        }
    }
}
