/*
 * Turns a list of upgrade statuses into rows, each showing the file name and a handled or
 * unhandled tag. The tag is handled only when the status is exactly "success". setData supplies
 * the rows and refreshes the whole list.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;

import java.util.List;

public class UpgradeDetailAdapter extends RecyclerView.Adapter<UpgradeDetailAdapter.algVH> {
    public List<UpgradeStatus.Status> mDatas;


    @Override
    public int getItemCount() {
        // Before any setData call there is no list, so no rows are shown.
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * The first call keeps the caller's list itself; later calls clear that stored list and copy
     * the new entries into it.
     */
    public void setData(List<UpgradeStatus.Status> list) {
        if (null == mDatas) {
            mDatas = list;
        } else {
            mDatas.clear();
            mDatas.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull algVH holder, int position) {
        holder.setVH(mDatas.get(position));
    }

    @NonNull
    @Override
    public algVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_patch, parent, false);
        return new algVH(view);
    }

    public static class algVH extends RecyclerView.ViewHolder {
        public TextView algNameText;
        public ImageView resultImg;

        public algVH(@NonNull View itemView) {
            super(itemView);
            algNameText = itemView.findViewById(R.id.upgrade_status_text);
            resultImg = itemView.findViewById(R.id.upgrade_status_img);
        }

        public void setVH(UpgradeStatus.Status status) {
            algNameText.setText(status.getFileName());
            // The match is exact and case-sensitive, so a null status or "Success" shows the
            // unhandled tag.
            resultImg.setImageResource("success".equals(status.getStatus()) ? R.drawable.tag_status_handled : R.drawable.tag_status_unhandled);
        }

    }
}
