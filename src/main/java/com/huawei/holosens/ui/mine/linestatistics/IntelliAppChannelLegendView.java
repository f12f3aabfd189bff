/*
 * A frame that holds one vertical list of legend rows. The list and its LegendAdapter are built in
 * the constructor. Callers then push rows and a listener straight through to that adapter. Because
 * initRecyclerView runs during construction, legendAdapter is already set before setLegendData or
 * setOperationListener can be called.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.linestatistics.adapter.LegendAdapter;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

public class IntelliAppChannelLegendView extends FrameLayout {
    public final Context context;
    public LegendAdapter legendAdapter;

    public IntelliAppChannelLegendView(Context context) {
        this(context, null);
    }

    public IntelliAppChannelLegendView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute, so both shorter constructors end in the
        // three-argument one and share its setup.
        this(context, attrs, -1);
    }

    public IntelliAppChannelLegendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRecyclerView();
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(context);
        // The list fills the frame's width but is only as tall as its rows, with 8dp of padding
        // above and below.
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int dp8 = ResUtils.getDimen(R.dimen.dp_8);
        recyclerView.setPadding(0, dp8, 0, dp8);
        recyclerView.setBackgroundColor(ResUtils.getColor(R.color.bg_mine));
        recyclerView.setBackground(ResUtils.getDrawable(R.drawable.shape_rectangle_radius_8dp_gray_f7f9fb));
        addView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        legendAdapter = new LegendAdapter();
        recyclerView.setAdapter(legendAdapter);
    }

    public void setLegendData(List<DataWrapper<?>> dataWrappers, @Application.Type int applicationType) {
        // The rows and the application type go to the adapter in one call; the view keeps no copy
        // of either.
        legendAdapter.setDataWithType(dataWrappers, applicationType);
    }

    public void setOperationListener(LegendAdapter.OperationListener listener) {
        legendAdapter.setOperationListener(listener);
    }
}
