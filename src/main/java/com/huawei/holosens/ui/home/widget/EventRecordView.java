/*
 * Shows a playback event list or, when there are no events, an empty-state view, inside a layout
 * inflated into this FrameLayout. setData chooses which one is visible and installs a fresh
 * adapter. updatePlayProgress passes playback progress to that adapter.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.adapter.EventRecordAdapter;
import com.huawei.holosens.ui.home.data.model.EventRecordBean;

import java.util.List;

/**
 * A custom view of PlayBack event record list and empty view.
 *
 */
public class EventRecordView extends FrameLayout {
    private View mRootView;
    private RecyclerView mRvEventList;
    private PlayBackEmptyView mEmptyView;
    private EventRecordAdapter mAdapter;

    public EventRecordView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EventRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the parent attaches the layout and returns this view, so
        // mRootView is the EventRecordView itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_event_record, this);
        mRvEventList = mRootView.findViewById(R.id.rv_event_list);
        mEmptyView = mRootView.findViewById(R.id.ev_play_back);
        mRvEventList.setLayoutManager(new LinearLayoutManager(this.getContext()));
    }

    public void setData(List<EventRecordBean> data) {
        // Null and empty lists are both treated as having no records.
        if (data != null && data.size() > 0) {
            // Each non-empty call replaces the adapter instead of updating the old one.
            mAdapter = new EventRecordAdapter(data);
            mRvEventList.setAdapter(mAdapter);
            mRvEventList.setVisibility(VISIBLE);
            mEmptyView.setVisibility(GONE);
        } else {
            // The previous adapter stays set on the hidden list and in mAdapter.
            mRvEventList.setVisibility(GONE);
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    public void updatePlayProgress(int progress) {
        // Progress that arrives before any non-empty setData is dropped.
        if (mAdapter == null) {
            return;
        }
        mAdapter.updateProgress(progress);
    }
}
