/*
 * Binds face targets to list items. Each item shows a name and a face picture decoded from the
 * target's Base64 JPEG text, or a default image when there is none, plus a check box shown only in
 * edit mode. Edit mode is one flag for the whole list, so toggling it rebinds every item.
 */
package com.huawei.holosens.ui.mine.peoplemg.adapter;

import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.Target;

import org.jetbrains.annotations.NotNull;

public class FaceImageAdapter extends BaseQuickAdapter<Target, BaseViewHolder> implements LoadMoreModule {
    private boolean mIsEdit = false;

    public FaceImageAdapter() {
        super(R.layout.item_face_image);
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    /**
     * Rebinds every item, because the check box visibility of every item depends on this flag.
     */
    public void setEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, Target item) {
        holder.setText(R.id.tv_name, item.getName());
        ImageView imageView = holder.getView(R.id.iv_image);
        // A null or empty JPEG string falls back to the default image and skips Glide.
        if (!TextUtils.isEmpty(item.getJpg())) { // 显示面容
            // The Base64 text is decoded to raw bytes, which Glide loads as a bitmap, with the
            // default image shown until the load finishes.
            byte[] bytes = Base64.decode(item.getJpg(), Base64.DEFAULT);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            ((RequestBuilder) Glide.with(holder.itemView).asBitmap().load(bytes)
                    .placeholder(R.mipmap.ic_face_list_default))
                    .into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.ic_face_list_default);
        }
        // The check box is hidden outside edit mode, but its checked state is still set from the
        // item so it is right when shown again.
        holder.setGone(R.id.iv_check, !mIsEdit); // 勾选框控制
        CheckBox view = holder.getView(R.id.iv_check);
        view.setChecked(item.isChecked());
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }
}
