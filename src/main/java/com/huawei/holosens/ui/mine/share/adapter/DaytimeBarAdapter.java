/*
 * Draws a row of equally sized bars, one per entry in a marked-position list. Unmarked bars get a
 * fixed drawable, and marked bars get a solid color taken from a color list at an offset. Callers
 * give the bar size with setBarSize and the lists and offset with setData. setData copies both
 * lists and refreshes every bar, and onBindViewHolder reads these shared fields for each position.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:展示时间轴的适配器
 */
public class DaytimeBarAdapter extends RecyclerView.Adapter<DaytimeBarAdapter.ViewHolder> {
    private Context context;

    /**
     * Read at count plus the adapter position, and only for marked bars, so it must reach at least
     * count + itemCount entries wherever the last marked bar lies.
     */
    private List<Integer> mColors;

    /**
     * One flag per bar, and its size is the item count. True means the bar is filled with a color
     * from mColors.
     */
    private List<Boolean> mMarkedPosition;

    /**
     * Applied as-is to every bar's layout params on bind. It stays zero until setBarSize is
     * called, and a change only shows on the next bind.
     */
    private int width;

    private int height;

    private int count;

    public DaytimeBarAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * count of node
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return mMarkedPosition == null ? 0 : mMarkedPosition.size();
    }

    /**
     * Sets bar size.
     *
     * @param width int
     * @param height int
     */
    public void setBarSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * set data
     *
     * @param colors list<Integer>
     * @param markedPosition list<Boolean>
     * @param startPos  int
     */
    public void setData(List<Integer> colors, List<Boolean> markedPosition, int startPos) {
        // Both lists are copied into lists the adapter owns, so later changes to the caller's
        // lists do not reach the bars until setData runs again.
        if (null == mColors) {
            mColors = new ArrayList<>();
        } else {
            mColors.clear();
        }
        mColors.addAll(colors);
        if (null == mMarkedPosition) {
            mMarkedPosition = new ArrayList<>();
        } else {
            mMarkedPosition.clear();
        }
        // The color index starts at startPos and advances by one for every bar position, marked or
        // unmarked.
        count = startPos;
        mMarkedPosition.addAll(markedPosition);
        notifyDataSetChanged();
    }

    /**
     * Bind view holder.
     *
     * @param holder ViewHolder
     * @param position int
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Size is reapplied on every bind because holders are recycled and setBarSize does not
        // itself refresh the bars.
        ViewGroup.LayoutParams param = holder.bar.getLayoutParams();
        param.width = width;
        param.height = height;
        holder.bar.setLayoutParams(param);
        // Before setData runs, the item count is zero, so binding never reaches the null list.
        if (!mMarkedPosition.get(position)) {
            Drawable drawable = context.getDrawable(R.drawable.bg_share_un_color_time_bar);
            holder.bar.setBackground(drawable);
        } else {
            // Example: with startPos 5, position 2 reads mColors.get(7). Both gradient stops get
            // that same color, so the bar is a flat fill.
            int[] colors = new int[2];
            colors[0] = mColors.get(count + position);
            colors[1] = mColors.get(count + position);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    colors);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            holder.bar.setBackground(drawable);
        }
    }

    /**
     * OnCreate function
     *
     * @param parent ViewGroup
     * @param viewType int
     * @return ViewHolder
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_daytime, parent,
                false);
        return new ViewHolder(itemView);
    }

    /**
     * Description：static view holder
     * <p>
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * bar
         */
        public TextView bar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bar = (TextView) itemView.findViewById(R.id.tv_daytime_bar);
        }
    }
}
