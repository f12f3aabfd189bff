/*
 * Shows recording thumbnail rows in a RecyclerView, with a header that displays a row's time and a
 * reset control. It keeps two adapters: mPlayBackAdapter holds the full list, and mFilterAdapter
 * holds at most the one row whose time matches a picked time. mInFilterMode decides which adapter
 * the data, check and notify methods work on. setFilterView switches to the single-row list, while
 * resetView, initData and setThumbs go back to the full list. updateChecked maps a playback
 * timestamp to one child record and moves the checked mark to it.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.adapter.PlayBackAdapter;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 云录缩略图列表view
 */
public class ThumbView extends FrameLayout implements View.OnClickListener{

    private View mRootView;

    private View mVHeader;

    private View mVReset;

    private TextView mTvTimeFilter;

    private RecyclerView mRvThumb;

    private LinearLayoutManager mLlManager;

    private Callback mCallback;


    private PlayBackAdapter mPlayBackAdapter;

    private PlayBackAdapter mFilterAdapter;

    /**
     * Set only by setFilterView and cleared by initData, resetView and setThumbs; it selects the
     * adapter used by every list operation.
     */
    private boolean mInFilterMode = false;      //是否在筛选模式中

    /**
     * Compared with each row's getCurrentTime() to find the single row shown while filtering.
     */
    private String mFilterTime;                 //筛选选中的那一行的时间

    public ThumbView(Context context) {
        super(context);
        init(context);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The scroll listener reads filter state from the reset control, which setFilterView shows and
     * resetView hides, rather than from mInFilterMode.
     */
    private boolean inFilterMode() {
        return mVReset.getVisibility() == VISIBLE;
    }

    private void init(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_live_thumb, this);
        mTvTimeFilter = mRootView.findViewById(R.id.tv_time_filter);
        mRvThumb = mRootView.findViewById(R.id.rv_thumb);
        mVReset = mRootView.findViewById(R.id.tv_reset);
        mVHeader = mRootView.findViewById(R.id.rl_header);
        mPlayBackAdapter = new PlayBackAdapter();
        mLlManager = new LinearLayoutManager(getContext());
        mRvThumb.setLayoutManager(mLlManager);
        mRvThumb.setAdapter(mPlayBackAdapter);
        mTvTimeFilter.setOnClickListener(this);
        mVReset.setOnClickListener(this::resetView);
        mRvThumb.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The header follows the top row only once that row's top edge reaches or passes
                // the list top; the position indexes mPlayBackAdapter, so this is skipped while
                // the filter adapter is attached.
                int findFirstVisibleItemPosition = mLlManager.findFirstVisibleItemPosition();
                View firstVisibleChild = mLlManager.findViewByPosition(findFirstVisibleItemPosition);
                if(null == firstVisibleChild) return;
                int top = firstVisibleChild.getTop();
                if (top > 0 || inFilterMode()) return;
                mTvTimeFilter.setText(mPlayBackAdapter.getData().get(findFirstVisibleItemPosition).getCurrentTime());
            }
        });
    }

    /**
     * While filtering, the argument is ignored and the filter list is rebuilt from the full list's
     * row matching mFilterTime; otherwise the full list is replaced by viewRecords.
     */
    public void addData(List<ViewRecord> viewRecords) {
        BaseQuickAdapter adapter;
        if(mInFilterMode) {
            adapter = mFilterAdapter;
            // The backing list is cleared directly, so the previous rows are dropped before the
            // new ones are added.
            if(adapter.getData().size() > 0) adapter.getData().clear();
            for (ViewRecord viewRecord:mPlayBackAdapter.getData()) {
                if(viewRecord.getCurrentTime().equals(mFilterTime)) {
                    List<ViewRecord> tmp = new ArrayList<>();
                    tmp.add(viewRecord);
                    adapter.addData(tmp);
                    break;
                }
            }
        } else {
            adapter = mPlayBackAdapter;
            if(adapter.getData().size() > 0) adapter.getData().clear();
            adapter.addData(viewRecords);
        }
        // On an empty result the header keeps its old text.
        if(adapter.getData().size() > 0) mTvTimeFilter.setText(
                ((ViewRecord)adapter.getData().get(0)).getCurrentTime()
        );
        if(!mInFilterMode) {
            mVReset.setVisibility(GONE);
        }
    }

    /**
     * Takes the text before the first ':' of each full-list row as an hour, so "08:30" gives 8; a
     * non-numeric prefix throws NumberFormatException.
     */
    public int[] getHours() {
        int[] ret = new int[mPlayBackAdapter.getData().size()];
        for (int i=0; i<mPlayBackAdapter.getData().size(); i++) {
            String time = mPlayBackAdapter.getData().get(i).getCurrentTime().split(":")[0];
            int hour = Integer.parseInt(time);
            ret[i] = hour;
        }
        return ret;
    }

    /**
     * Filter state is cleared and the full adapter is reattached before addData, so addData takes
     * the full-list branch; the list then scrolls back to the first row.
     */
    public void initData(List<ViewRecord> viewRecords) {
        mInFilterMode = false;
        mFilterTime = "";
        mRvThumb.setAdapter(mPlayBackAdapter);
        addData(viewRecords);
        mRvThumb.scrollToPosition(0);
    }

    /**
     * Refreshes only the adapter that is currently attached.
     */
    public void notifyChange() {
        if(mInFilterMode) {
            mFilterAdapter.notifyDataSetChanged();
        } else {
            mPlayBackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header time text is wired to this listener; the reset control uses resetView.
        if(v.getId() == R.id.tv_time_filter && mCallback!=null) {
            mCallback.onPickTimeClickListener();
        }
    }

    public void resetChecked() {
        // checked只会有一个，找到并重置后即可结束遍历
        if(mInFilterMode) {
            // Searches the adapter of the current mode.
            List<ViewRecord> list = mFilterAdapter.getData();
            for (ViewRecord viewRecord:list) {
                if(viewRecord.isChecked()) {
                    viewRecord.reset();
                    break;
                }
            }
        } else {
            List<ViewRecord> list = mPlayBackAdapter.getData();
            for (ViewRecord viewRecord:list) {
                if(viewRecord.isChecked()) {
                    viewRecord.reset();
                    break;
                }
            }
        }
    }

    /**
     * Does nothing unless filtering. The header returns to the first full-list row's time, so the
     * full list must not be empty here.
     */
    public void resetView(View view) {
        if(!mInFilterMode) return;
        mInFilterMode = false;
        mTvTimeFilter.setText(mPlayBackAdapter.getData().get(0).getCurrentTime());
        mRvThumb.setAdapter(mPlayBackAdapter);
        mVReset.setVisibility(GONE);
    }

    /**
     * Each call adds another decoration instead of replacing one, and RecyclerView adds up the
     * offsets of all its decorations.
     */
    public void setBottomBlank(int height) {
        BottomOffsetDecoration decoration = new BottomOffsetDecoration(height);
        mRvThumb.addItemDecoration(decoration);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCurrentTime(String time) {
        mTvTimeFilter.setText(time);
    }

    /**
     * A new single-row adapter is built on every call. If no row's time equals time, the filter
     * list stays empty and the header is unchanged, but the reset control is still shown.
     */
    public void setFilterView(String time) {
        mInFilterMode = true;
        mFilterTime = time;
        mVReset.setVisibility(VISIBLE);
        mFilterAdapter = new PlayBackAdapter();
        for (ViewRecord viewRecord:mPlayBackAdapter.getData()) {
            if(!viewRecord.getCurrentTime().equals(time)) continue;
            List<ViewRecord> tmp = new ArrayList<>(1);
            tmp.add(viewRecord);
            mFilterAdapter.addData(tmp);
            setCurrentTime(time);
            break;
        }
        mRvThumb.setAdapter(mFilterAdapter);
    }

    public void setHeaderViewVisible(boolean visible) {
        if(visible) {
            mVHeader.setVisibility(VISIBLE);
        } else {
            mVHeader.setVisibility(GONE);
        }
    }

    /**
     * Scans the active list once. preRecord ends as the last checked row, and curRecord is the
     * first row with a child containing timestamp; later rows skip the child search once
     * adapterPosition is set.
     */
    public void updateChecked(int timestamp) {
        ViewRecord preRecord = null;
        ViewRecord curRecord = null;
        int adapterPosition = -1;
        if(mInFilterMode) {
            for (ViewRecord viewRecord:mFilterAdapter.getData()) {
                if(viewRecord.isChecked()) {
                    preRecord = viewRecord;
                }
                if(adapterPosition != -1) continue;
                List<Record> records = viewRecord.getAdapter().getData();
                // 倒序遍历且不中断，最终取到的是最靠前的匹配项
                for (int i = records.size()-1; i >= 0; i--) {
                    // For example, if children 1 and 2 both contain the timestamp, the descending
                    // loop assigns 2 and then 1, leaving adapterPosition at 1.
                    if(records.get(i).isTimeInRecord(timestamp)) {
                        curRecord = viewRecord;
                        adapterPosition = i;
                    }
                }
            }
        } else {
            for (ViewRecord viewRecord:mPlayBackAdapter.getData()) {
                if(viewRecord.isChecked()) {
                    preRecord = viewRecord;
                }
                if(adapterPosition != -1) continue;
                List<Record> records = viewRecord.getAdapter().getData();
                for (int i = records.size()-1; i >= 0; i--) {
                    if(records.get(i).isTimeInRecord(timestamp)) {
                        curRecord = viewRecord;
                        adapterPosition = i;
                    }
                }
            }
        }
        // With no match, only the old mark is cleared and nothing new is checked.
        if(curRecord == null) {
            // 没找到
            if(preRecord != null) {
                // 有之前选择过的，取消选中前一个
                preRecord.reset();
            }
            // 无 无需操作
        } else {
            // 找到了
            if(curRecord==preRecord && adapterPosition==curRecord.getCheckedChildPosition()) {
                // The same row and child are already checked, so no reset or redraw is needed.
                return;
            }
            // Moving to another row clears the whole previous row; staying in the same row clears
            // only its previously checked child.
            if(curRecord!=preRecord) {
                if(preRecord != null) {
                    preRecord.reset();
                }
            } else {
                curRecord.resetPreChild();
            }
            // The child is marked first, and then its item is redrawn with the "set" payload so
            // that the adapter can apply a partial update.
            curRecord.onItemChecked(adapterPosition);
            curRecord.getAdapter().notifyItemChanged(adapterPosition, "set");
        }
    }

    /**
     * Adds blank space below the last item only, so the final row can scroll clear of whatever
     * covers the bottom of the list.
     */
    public static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The count comes from the layout state, and a view without an adapter position gets
            // no offset unless the last index happens to match.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            //末尾条目
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Fired when the header time text is tapped, so the host can open a time picker.
     */
    public interface Callback {
        void onPickTimeClickListener();
    }

    /**
     * Replaces the rows; null or an empty list clears both the full and the filtered list.
     */
    public void setThumbs(List<ViewRecord> viewRecords) {
        // A non-empty list goes through initData. Otherwise both lists are emptied and redrawn,
        // and the header text and reset control are left as they were.
        if (viewRecords != null && !viewRecords.isEmpty()) {
            initData(viewRecords);
            return;
        }
        mInFilterMode = false;
        mFilterTime = "";
        mRvThumb.setAdapter(mPlayBackAdapter);
        mPlayBackAdapter.getData().clear();
        if (mFilterAdapter != null) mFilterAdapter.getData().clear();
        mPlayBackAdapter.notifyDataSetChanged();
        if (mFilterAdapter != null) mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * A task queued for download: its record's row redraws as downloading (the state is read from
     * DownloadTaskWrap).
     */
    public void addDownloadTask(com.huawei.holosens.ui.home.download.DownloadTask downloadTask) {
        // The task argument is not read here; redrawing the active adapter lets each row pick up
        // its current download state.
        notifyChange();
    }
}
