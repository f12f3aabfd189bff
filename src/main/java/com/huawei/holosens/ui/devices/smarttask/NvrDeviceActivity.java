/*
 * Lets the user tick channels from a list passed in under the "channel_bean" extra and hands that
 * list back, with each item's checked flag, as the activity result. onCreate reads the list and
 * initView builds the adapter over it. Row taps, the top bar's right button and the confirm button
 * all change or read that same list. After every change, setCheckedState recounts the ticks to set
 * the confirm button's enabled state and the select-all label.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.search.data.model.ChannelBean;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NvrDeviceActivity extends BaseActivity {

    private TextView mTvConfirm;
    private RecyclerView mDevRv;
    private List<ChannelBean> mData;
    private BaseQuickAdapter<ChannelBean, BaseViewHolder> mAdapterDevice;
    /**
     * True when every channel is checked; the right bar button reads it to decide whether to check
     * or clear all rows.
     */
    private boolean mCheckedAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_choose);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.select_device_all, this);
        // The extra is cast unchecked to a list; a missing extra falls back to an empty list so
        // the loops below need no null checks.
        mData = (List<ChannelBean>) getIntent().getSerializableExtra("channel_bean");
        if (mData == null) {
            mData = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        mTvConfirm = findViewById(R.id.btn_add);
        mTvConfirm.setVisibility(View.VISIBLE);
        mTvConfirm.setOnClickListener(this);

        mDevRv = (RecyclerView) $(R.id.dev_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mDevRv.setLayoutManager(linearLayoutManager);
        mDevRv.scheduleLayoutAnimation();
        mDevRv.setHasFixedSize(true);

        mAdapterDevice = new BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.item_choose_dev) {
            @Override
            public void convert(@NotNull BaseViewHolder helper, ChannelBean item) {
                helper.setText(R.id.name, item.getChannel_name());
                // The checkbox icon is drawn purely from the item's checked flag, so toggling the
                // flag and refreshing the row is enough to update it.
                helper.setImageResource(R.id.btn_choose, item.isChecked() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_normal);
            }
        };

        mAdapterDevice.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ChannelBean channelBean = mAdapterDevice.getItem(position);
                if (channelBean == null) {
                    return;
                }
                // Flip the flag, redraw only this row, then recount so the confirm button and the
                // select-all label follow the new selection.
                channelBean.setChecked(!channelBean.isChecked());
                mAdapterDevice.notifyItemChanged(position);
                setCheckedState();
            }
        });

        mDevRv.setAdapter(mAdapterDevice);
        mAdapterDevice.setNewData(mData);
        // Run once up front so items that arrive already checked enable confirm and set the label
        // correctly.
        setCheckedState();
    }

    private void setCheckedState() {
        int checkedCount = 0;
        for (ChannelBean bean : mData) {
            if (bean.isChecked()) {
                checkedCount++;
            }
        }

        // Example: with 3 channels and 1 checked, confirm is enabled and mCheckedAll is false.
        // With an empty list, 0 equals 0, so mCheckedAll is true while confirm stays disabled.
        mTvConfirm.setEnabled(checkedCount > 0);
        mCheckedAll = checkedCount == mData.size();
        if (mCheckedAll) {
            getTopBarView().setRightText(getString(R.string.check_all_cancel));
        } else {
            getTopBarView().setRightText(getString(R.string.select_all));
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole list is returned, unchecked items included, so the caller must read
                // each item's checked flag.
                bundle.putSerializable("channel_bean", (Serializable) mData);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // Leaving through the back button sets no result, so the caller receives
            // RESULT_CANCELED and no list.
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.event_track_fl_right:
                List<ChannelBean> data = mAdapterDevice.getData();
                for (ChannelBean bean : data) {
                    // Every row gets the opposite of mCheckedAll. If all 3 were checked, all are
                    // cleared; if only 1 of 3 was checked, all 3 become checked.
                    bean.setChecked(!mCheckedAll);
                }
                mAdapterDevice.notifyDataSetChanged();
                setCheckedState();
                break;
            default:
                break;
        }
    }
}
