/*
 * Stacks three children in one frame: the item list filling it, a narrow letter bar on the right
 * edge, and a hidden white list of secondary indexes just left of the bar. setAdapter registers
 * refreshIndexBar with the adapter, so every data change rebuilds the letters. Touching a letter
 * scrolls the list and may open the secondary list, whose entries scroll again and close it. The
 * header adapter's item count shifts every scroll position, and header, items and footer are
 * rejoined into one ConcatAdapter whenever any of them is set.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with an index bar on its right: the letters of the IndexableAdapter's items; touching
 * one scrolls the list to its first item. When a letter holds items of several secondary
 * indexes, these show beside the bar (SecondaryIndexAdapter) to jump further. Optional header and
 * footer adapters go before and after the items.
 */
public class IndexBarRecyclerView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final IndexBar mIndexBar;
    private final RecyclerView mSecondaryIndexView;
    private final SecondaryIndexAdapter mSecondaryIndexAdapter;
    private IndexableAdapter<?, ?> mAdapter;
    private HeaderAdapter<?> mHeaderAdapter;
    private FooterAdapter<?> mFooterAdapter;
    /**
     * The caller's choice only; the bar is also hidden while there are no letters.
     */
    private boolean mIndexBarVisible = true;

    public IndexBarRecyclerView(Context context) {
        this(context, null);
    }

    public IndexBarRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBarRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndexBar = new IndexBar(context);
        // A 24 dp strip on the right edge, as tall as IndexBar.onMeasure asks for its letter
        // count.
        addView(mIndexBar, new LayoutParams(ScreenUtils.dip2px(24), LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        mSecondaryIndexView = new RecyclerView(context);
        mSecondaryIndexView.setLayoutManager(new LinearLayoutManager(context));
        mSecondaryIndexAdapter = new SecondaryIndexAdapter(context);
        mSecondaryIndexAdapter.setOnClickListener(v -> {
            // The entry text is the secondary index itself, which getPositionOfIndex matches
            // against each item's secondary index.
            scrollToIndex(((android.widget.TextView) v).getText().toString());
            mSecondaryIndexView.setVisibility(GONE);
        });
        mSecondaryIndexView.setAdapter(mSecondaryIndexAdapter);
        LayoutParams secondaryParams = new LayoutParams(ScreenUtils.dip2px(56), LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        // The 28 dp margin puts this 56 dp list just left of the 24 dp bar.
        secondaryParams.rightMargin = ScreenUtils.dip2px(28);
        mSecondaryIndexView.setBackgroundColor(Color.WHITE);
        mSecondaryIndexView.setVisibility(GONE);
        addView(mSecondaryIndexView, secondaryParams);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(IndexableAdapter<?, ?> adapter) {
        mAdapter = adapter;
        // Registering calls the observer at once, so the bar shows the current letters before any
        // new data arrives.
        adapter.registerDataSetObserver(this::refreshIndexBar);
        updateAdapters();
    }

    public void setHeaderAdapter(HeaderAdapter<?> headerAdapter) {
        mHeaderAdapter = headerAdapter;
        updateAdapters();
    }

    public void setFooterAdapter(FooterAdapter<?> footerAdapter) {
        mFooterAdapter = footerAdapter;
        updateAdapters();
    }

    private void updateAdapters() {
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        if (mHeaderAdapter != null) {
            adapters.add(mHeaderAdapter);
        }
        if (mAdapter != null) {
            adapters.add(mAdapter);
        }
        if (mFooterAdapter != null) {
            adapters.add(mFooterAdapter);
        }
        // A new ConcatAdapter is built on each call, always in header, items, footer order, so the
        // three setters can run in any order; unset ones are skipped.
        mRecyclerView.setAdapter(new ConcatAdapter(adapters));
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBarVisible = visible;
        refreshIndexBar();
    }

    /**
     * Clears the highlighted letter and closes the secondary indexes.
     */
    public void resetIndexBarSelectionPos() {
        // -1 matches no row, so onDraw greys every letter.
        mIndexBar.selected = -1;
        mIndexBar.invalidate();
        mSecondaryIndexView.setVisibility(GONE);
    }

    private void refreshIndexBar() {
        // Without an adapter the list is empty, which also hides the bar; the bar's touch handler
        // then ignores touches, so onIndexSelected never runs with a null adapter.
        mIndexBar.indexes = mAdapter == null ? new ArrayList<>() : mAdapter.getIndexList();
        mIndexBar.setVisibility(mIndexBarVisible && !mIndexBar.indexes.isEmpty() ? VISIBLE : GONE);
        mIndexBar.requestLayout();
        mIndexBar.invalidate();
        // Hiding the bar closes the secondary list too; showing it again leaves that list closed.
        if (!mIndexBarVisible) {
            mSecondaryIndexView.setVisibility(GONE);
        }
    }

    private void onIndexSelected(String index) {
        scrollToIndex(index);
        List<String> secondary = mAdapter.getSecondaryIndexList(index);
        mSecondaryIndexAdapter.setData(secondary);
        // The list opens only when it offers more than one jump: items "zhang" and "zou" under Z
        // give "Zh" and "Zo", while a lone "Zh" would only repeat the letter's jump.
        mSecondaryIndexView.setVisibility(secondary.size() > 1 ? VISIBLE : GONE);
    }

    private void scrollToIndex(String index) {
        int position = mAdapter == null ? -1 : mAdapter.getPositionOfIndex(index);
        // No adapter or no item with this index: the list stays where it is.
        if (position < 0) {
            return;
        }
        // Header rows come first in the ConcatAdapter, so with 2 header rows item 5 of the adapter
        // is row 7 of the list.
        int offset = mHeaderAdapter == null ? 0 : mHeaderAdapter.getItemCount();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position + offset, 0);
        } else {
            mRecyclerView.scrollToPosition(position + offset);
        }
    }

    /**
     * The letters, one row each; the touched one is highlighted.
     */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int rowHeight = ScreenUtils.dip2px(18);
        private List<String> indexes = new ArrayList<>();
        private int selected = -1;

        IndexBar(Context context) {
            super(context);
            paint.setTextSize(ScreenUtils.sp2px(11));
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // One 18 dp row per letter, so 10 letters make the bar 180 dp tall; the width is
            // whatever the parent gives.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * indexes.size());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < indexes.size(); i++) {
                paint.setColor(i == selected ? Color.parseColor("#256FFF") : Color.GRAY);
                // Adding ascent (negative) and descent gives twice the offset from baseline to the
                // middle of the glyphs, so this centres the text in row i.
                float y = rowHeight * i + rowHeight / 2f - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(indexes.get(i), getWidth() / 2f, y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (indexes.isEmpty()) {
                return false;
            }
            // The row under the finger, clamped so dragging past the top or bottom keeps the first
            // or last letter.
            int row = Math.max(0, Math.min(indexes.size() - 1, (int) (event.getY() / rowHeight)));
            // A drag within one row does not scroll again on every move, but a new press on the
            // same letter does.
            if (row != selected || event.getAction() == MotionEvent.ACTION_DOWN) {
                selected = row;
                invalidate();
                onIndexSelected(indexes.get(row));
            }
            // Consuming the touch keeps the following move events coming to the bar.
            return true;
        }
    }
}
