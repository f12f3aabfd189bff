/*
 * Shows the go-to-top bar of FaceImageActivity only once the grid has scrolled past its first row.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

class GoTopScrollListener extends RecyclerView.OnScrollListener {
    public final FaceImageActivity activity;

    public GoTopScrollListener(FaceImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a grid layout manager there is no row to compare against, so the bar is left as
        // it is.
        if (layoutManager == null) {
            return;
        }
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        // Positions below the span count lie in the first row; with the 3-column grid set in
        // onCreate, first visible position 2 hides the bar and 3 shows it.
        if (gridLayoutManager.findFirstVisibleItemPosition() < gridLayoutManager.getSpanCount()) {
            activity.findViewById(R.id.layout_go_top).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.layout_go_top).setVisibility(View.VISIBLE);
        }
    }
}
