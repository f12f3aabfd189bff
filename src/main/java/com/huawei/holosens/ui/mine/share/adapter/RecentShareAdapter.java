package com.huawei.holosens.ui.mine.share.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the recent share contacts. mSelectedList holds the contacts whose selected flag is
 * set. mSelectedOutside counts selections made elsewhere, so the share limit covers both.
 */
public class RecentShareAdapter extends RecyclerView.Adapter<SubSearchAdapter.ShareTargetRecentVH> {
    private List<MyContacts> mData;
    List<MyContacts> mSelectedList;
    int mSelectedOutside;
    int mMaxShareCount;
    OnItemSelectedListener listener;

    /**
     * 设置视图对应的数据
     *
     * @param curBean 原始数据
     * @param position 索引
     */
    private void setShareTargetRecentVHItem(SubSearchAdapter.ShareTargetRecentVH vh, MyContacts curBean, int position) {
        // Hidden contacts stay in mData and are only collapsed, so adapter positions still match
        // mData indexes.
        if (curBean.isDisplay()) {// 如果是显示状态
            vh.item.setVisibility(View.VISIBLE);
            vh.itemName.setText(curBean.getNickname());
            vh.itemNumber.setVisibility(View.GONE);
            // Holders are recycled, so the checkbox is always reset from the bean rather than kept
            // from an earlier binding.
            vh.checkBox.setChecked(curBean.isSelected());

            if (!TextUtils.isEmpty(curBean.getProfilePicture())) {
                // The tag records which picture URL this cover currently expects; the load
                // callback compares against it.
                vh.itemCover.setTag(curBean.getProfilePicture());
                ((RequestBuilder) ((RequestBuilder) Glide.with(vh.itemView)
                        .load(curBean.getProfilePicture())
                        .placeholder(R.mipmap.ic_default_account_avatar))
                        .circleCrop())
                        .into(
                                new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(
                                            @NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                                        // The holder may have been rebound to another contact
                                        // before the load finished. A tag that differs
                                        // from this bean's URL means the result is stale and is
                                        // dropped.
                                        if (!curBean.getProfilePicture().equals(vh.itemCover.getTag())) {
                                            return;
                                        }

                                        vh.itemCover.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
            } else {
                vh.itemCover.setTag(null);
                vh.itemCover.setImageResource(R.mipmap.ic_default_account_avatar);
            }
            // A new listener is attached on every bind so it captures this holder and this bean.
            vh.item.setOnClickListener(new RecentShareAdapter$2(this, vh, curBean));
        } else { // 隐藏状态
            vh.item.setVisibility(View.GONE);
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public List<MyContacts> getData() {
        // When no data has been set, a fresh empty list is returned; adding to it does not change
        // the adapter.
        return mData == null ? new ArrayList<>() : mData;
    }

    public List<MyContacts> getSelected() {
        return mSelectedList == null ? new ArrayList<>() : mSelectedList;
    }

    public void setMaxShareCount(int count) {
        mMaxShareCount = count;
    }

    public int getMaxShareCount() {
        return mMaxShareCount;
    }

    public int getSelectedOutside() {
        return mSelectedOutside;
    }

    /**
     * Only counts the selected flags, e.g. 3 contacts with 2 selected gives mSelectedOutside = 2.
     */
    public void setSelectedOutside(List<MyContacts> list) {
        int selectCount = 0;
        for (MyContacts value : list) {
            if (value.isSelected()) {
                selectCount++;
            }
        }
        mSelectedOutside = selectCount;
    }

    /**
     * The items are copied into the adapter's own list. mSelectedList is then rebuilt from each
     * item's selected flag, so the incoming list's selection state wins.
     */
    public void setData(List<MyContacts> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (!mData.isEmpty()) {
            mData.clear();
        }
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        if (!mSelectedList.isEmpty()) {
            mSelectedList.clear();
        }
        mData.addAll(data);
        for (MyContacts value : mData) {
            if (value.isSelected()) {
                mSelectedList.add(value);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SubSearchAdapter.ShareTargetRecentVH holder, int position) {
        setShareTargetRecentVHItem(holder, mData.get(position), position);
    }

    @NonNull
    @Override
    public SubSearchAdapter.ShareTargetRecentVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_account, parent, false);
        return new SubSearchAdapter.ShareTargetRecentVH(view);
    }
}
