package com.huawei.holosens.ui.discovery.information.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.InformationBean;
import com.huawei.holosens.ui.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表adapter
 */
public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until the first setData or addData; getItemCount treats null as an empty list.
     */
    private List<InformationBean> mDatas;

    /**
     * View type values are compared with InformationBean.getImgType(); any other value gets the
     * three-image layout.
     */
    private int itemType0 = 0;

    private int itemType1 = 1;

    private int itemType2 = 2;

    OnItemClickListener mOnItemClickListener;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the bean's imgType from getItemViewType. Types 1 and 2 both build
        // ViewHolder1 but inflate different layouts, and every value other than 0, 1 or 2 builds
        // ViewHolder3.
        if (viewType == itemType0) {
            return new ViewHolder0(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type0, parent, false));
        } else if (viewType == itemType1) {
            return new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type1, parent, false));
        } else if (viewType == itemType2) {
            return new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type2, parent, false));
        } else {
            return new ViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type3, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String title = mDatas.get(position).getTitle();
        String infoDesc = mDatas.get(position).getInfoDesc();
        int imgType = mDatas.get(position).getImgType();
        List<String> imgUrls = mDatas.get(position).getImgUrls();

        // Type 0 is chosen by imgType, not by holder class. The cast holds only because
        // getItemViewType returns the same imgType for this position.
        if (imgType == itemType0) {
            ViewHolder0 holder0 = (ViewHolder0) holder;
            holder0.title.setText(title);
            holder0.description.setText(infoDesc);
        } else if (holder instanceof ViewHolder1) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            holder1.title.setText(title);
            holder1.description.setText(infoDesc);
            holder1.image.setVisibility(View.VISIBLE);
            // Needs at least one URL, because get(0) throws on an empty list.
            loadImage(holder, imgUrls, 0, holder1.image);
        } else if (holder instanceof ViewHolder3) {
            ViewHolder3 holder3 = (ViewHolder3) holder;
            holder3.title.setText(title);
            holder3.description.setText(infoDesc);
            // Only 1 to 3 URLs are loaded. An empty list or more than three loads nothing, and
            // image slots without a URL are left as they were.
            if (imgUrls.size() == 1) {
                loadImage(holder, imgUrls, 0, holder3.image1);
            } else if (imgUrls.size() == 2) {
                loadImage(holder, imgUrls, 0, holder3.image1);
                loadImage(holder, imgUrls, 1, holder3.image2);
            } else if (imgUrls.size() == 3) {
                loadImage(holder, imgUrls, 0, holder3.image1);
                loadImage(holder, imgUrls, 1, holder3.image2);
                loadImage(holder, imgUrls, 2, holder3.image3);
            }
        }

        // The position is fixed at bind time. setData and addData both call notifyDataSetChanged,
        // so every holder is rebound with its current position.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new InformationAdapter$1(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getImgType();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are replaced by
     * copying the elements, so later changes to the caller's list are not shown.
     */
    public void setData(List<InformationBean> datas) {
        if (datas == null) {
            return;
        }

        if (mDatas != null) {
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>(datas.size());
        }

        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends the items, ignoring null, and then rebinds the whole list rather than only the new
     * range.
     */
    public void addData(List<InformationBean> datas) {
        if (datas == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>(datas.size());
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it skip any notify. When no data is set, the
     * returned list is a new one that the adapter does not hold.
     */
    public List<InformationBean> getDatas() {
        return (mDatas == null) ? new ArrayList<>() : mDatas;
    }

    /**
     * 没有图片的item
     */
    public static class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * 只有一张图的item
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public RoundedImageView image;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_desc);
            image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * 最多三张图的item
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        public TextView title;

        public TextView description;

        public RoundedImageView image1;

        public RoundedImageView image2;

        public RoundedImageView image3;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_desc);
            image1 = itemView.findViewById(R.id.iv_image1);
            image2 = itemView.findViewById(R.id.iv_image2);
            image3 = itemView.findViewById(R.id.iv_image3);
        }
    }

    /**
     * index must be below list.size().
     */
    private void loadImage(@NonNull RecyclerView.ViewHolder holder, List<String> list, int index, RoundedImageView image) {
        Glide.with(holder.itemView)
                .load(list.get(index))
                .centerCrop()
                .placeholder(R.mipmap.ic_recommended_video)
                .into(image);
    }

    public interface OnItemClickListener {
        /**
         * position is the value captured when the item was bound.
         */
        void onItemClick(int position);
    }
}
