/*
 * Shows a chain of organization names in which the last item is gray with no arrow and every
 * earlier one is blue with an arrow. addData appends one item and rebinds the previous last row so
 * its style changes, while setData replaces the whole list. Each bind attaches an
 * OrganizationHeadAdapterClickListener, which passes the row's bound position to
 * mOnHeadClickListener when clicked.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备树头部adapter
 */
public class OrganizationHeadAdapter extends RecyclerView.Adapter<OrganizationHeadAdapter.VH> {
    private Context context;
    private List<DevOrgBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * Package-private so OrganizationHeadAdapterClickListener can read it at click time; while it
     * is null, clicks are dropped.
     */
    OnHeadClickListener mOnHeadClickListener;

    public OrganizationHeadAdapter(@NonNull Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void addData(DevOrgBean orgBean) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(orgBean);
        notifyItemInserted(mDatas.size() - 1);
        // Rebinds the row that was last before this append so it gains the arrow and blue color.
        // Example: after adding to a list of 2, size is 3 and row 1 is refreshed. A first item
        // has no such row.
        if (mDatas.size() > 1) {
            notifyItemChanged(mDatas.size() - 2);
        }
    }

    /**
     * Returns the live list, not a copy, and it is null until data is first added; changing it
     * directly skips the adapter's notify calls.
     */
    public List<DevOrgBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Reuses the same list object, so a list returned earlier by getDatas sees the new content. A
     * null argument makes addAll throw NullPointerException after the old items are already
     * cleared.
     */
    public void setData(List<DevOrgBean> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public interface OnHeadClickListener {
        void onClick(View v, int pos);
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        mOnHeadClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        DevOrgBean orgBean = mDatas.get(position);
        // Only the last row is styled as the current level; every other row is reset so recycled
        // holders do not keep the wrong style.
        if (position == mDatas.size() - 1) {
            vh.ivArrow.setVisibility(View.GONE);
            vh.tvOrgName.setTextColor(context.getColor(R.color.gray_33));
        } else {
            vh.ivArrow.setVisibility(View.VISIBLE);
            vh.tvOrgName.setTextColor(context.getColor(R.color.blue_2));
        }
        vh.tvOrgName.setText(orgBean.getDeviceOrgName());
        // The position is fixed at bind time; appends rebind only the new and the previous rows,
        // and earlier rows' positions stay correct because appending does not shift them.
        vh.itemView.setOnClickListener(new OrganizationHeadAdapterClickListener(this, position));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_organization_head, parent, false);
        return new VH(view);
    }

    public class VH extends RecyclerView.ViewHolder {
        public TextView tvOrgName;
        public ImageView ivArrow;

        public VH(@NonNull View view) {
            super(view);
            tvOrgName = view.findViewById(R.id.tv_org_name);
            ivArrow = view.findViewById(R.id.iv_arrow);
        }
    }
}
