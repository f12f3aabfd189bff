/*
 * A one-row header that shows the group count through a format string and runs an Action0 callback
 * when its container is tapped. setGroupCount stores the count and refreshes row 0, and binding
 * reads the stored count. The tap handler is attached once when the holder is created and looks up
 * the callback at tap time.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.HeaderAdapter;

import rx.functions.Action0;

/**
 * 分组数头部适配器
 */
public class GroupCountHeadAdapter extends HeaderAdapter<GroupCountHeadAdapter.VH> {
    /**
     * Stays 0 until setGroupCount is called, so the header first shows a count of 0.
     */
    private int mGroupCount;
    private Context mContext;
    Action0 mOnClickListener;

    public GroupCountHeadAdapter(@NonNull Context context) {
        mContext = context;
    }

    public int getGroupCount() {
        return mGroupCount;
    }

    public void setGroupCount(int groupCount) {
        mGroupCount = groupCount;
        // The header always has a single row at position 0; without this refresh the old count
        // stays on screen until something else rebinds it.
        notifyItemChanged(0);
    }

    public void setOnClickListener(Action0 listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        // Fills R.string.group_quota_count with the stored count.
        vh.mTvGroupCount.setText(mContext.getString(R.string.group_quota_count, mGroupCount));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.head_group_count, parent, false);
        RelativeLayout tvGroupQuotaTip = view.findViewById(R.id.rl_container);
        // Attached at creation, so each holder gets one handler. Because mOnClickListener is read
        // on every tap, a callback set later still takes effect, and a null callback makes taps do
        // nothing.
        tvGroupQuotaTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.call();
                }
            }
        });
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        // Always one row, whether or not a count has been set.
        return 1;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView mTvGroupCount;
        public VH(@NonNull View itemView) {
            super(itemView);
            mTvGroupCount = (TextView) itemView.findViewById(R.id.tv_group_count);
        }
    }
}
