/*
 * Shows the devices of one share as a collapsible tree. The share_id extra is sent to the
 * share-detail request. Each returned device becomes a SecondNode, and an NVR device with at least
 * one channel gets ThirdNode children for its channels. On each success the same mList is cleared,
 * refilled and handed to NodeTreeAdapter, and the empty layout replaces the list when no devices
 * come back. Tapping a device row expands or collapses it, but only for NVRs.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class ShareDetailActivity extends BaseActivity implements NodeTreeAdapter.NodeTreeOnClickListener {

    /**
     * Reused between loads: it is cleared before rebuilding, so it holds the nodes of the latest
     * successful response only.
     */
    private final List<BaseNode> mList = new ArrayList();
    private RecyclerView mRecyclerView;
    private NodeTreeAdapter adapter;
    private LinearLayout noViewsLayout;
    /**
     * Read from the intent after initView and before getData; it is null if the extra is absent
     * and is sent as is.
     */
    private String mShareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_view);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.detail, this);
        initView();

        mShareId = getIntent().getStringExtra("share_id");
        getData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The two providers render the tree levels and receive this activity, which implements
        // NodeTreeOnClickListener.
        ShareFirstProvider provider0 = new ShareFirstProvider(this);
        ShareSecondProvider provider1 = new ShareSecondProvider(this);

        // init recycler view
        adapter = new NodeTreeAdapter(provider0, provider1);
        mRecyclerView.setAdapter(adapter);

        // The shared layout's add button is hidden because this screen offers no editing.
        findViewById(R.id.btn_add_device).setVisibility(View.GONE);

        noViewsLayout = $(R.id.no_views_layout);
        ImageView emptyImageView = $(R.id.image_empty);
        TextView emptyTv = $(R.id.tv_empty);
        emptyImageView.setImageResource(R.mipmap.ic_my_view_empty);
        // This empty-state image and text appear only when showViews(false) runs.
        emptyTv.setText(R.string.dev_no_devices);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void getData() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("share_id", mShareId);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getShareDetail(baseRequestParam).subscribe(new Action1<ResponseData<List<DevBean>>>() {
            @Override
            public void call(ResponseData<List<DevBean>> data) {
                if (data.getCode() == 1000) {
                    mList.clear();
                    for (int i = 0; i < data.getData().size(); i++) {
                        SecondNode sub = new SecondNode(new ArrayList(), data.getData().get(i));
                        // Devices start collapsed; expansion happens only through onClicked.
                        sub.setExpanded(false);
                        // Only NVR devices with a non-empty channel list get children; other
                        // devices stay leaf nodes with an empty child list.
                        if (data.getData().get(i).isDeviceNVR() && data.getData().get(i).getChannels() != null
                                && data.getData().get(i).getChannels().size() > 0) {

                            List<BaseNode> channels = new ArrayList<>();
                            for (ChannelBean channel : data.getData().get(i).getChannels()) {
                                // Each channel is stamped with its parent's device id, so a
                                // channel node carries the device it belongs to.
                                channel.setDevice_id(data.getData().get(i).getDevice_id());
                                channels.add(new ThirdNode(channel));
                            }
                            sub.setChildNode(channels);
                        }
                        mList.add(sub);
                    }
                    adapter.setNewData(mList);
                    // An empty response shows the empty layout instead of the list; e.g. zero
                    // devices hides the RecyclerView.
                    showViews(!mList.isEmpty());
                } else if (data.getCode() != 21016) {
                    ToastUtils.show(ShareDetailActivity.this, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                }
            }
        });
    }

    private void showViews(boolean show) {
        if (show) {
            mRecyclerView.setVisibility(View.VISIBLE);
            noViewsLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            noViewsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClicked(int pos, BaseNode data, int index) {
        // Taps reported with pos 2 are treated as device rows and cast to SecondNode. Only NVR
        // rows are toggled, since only they can have channel children.
        if (pos == 2) {
            SecondNode firstNode = (SecondNode) data;
            if (firstNode.getmDevBean().isDeviceNVR()) {
                // index is passed to expandOrCollapse as the row to toggle.
                adapter.expandOrCollapse(index, true, true);
            }
        }
    }

    @Override
    public void onLookup(int id, BaseNode baseNode) {

    }

    @Override
    public void onCheck(int type, BaseNode baseNode, boolean isChecked) {

    }

    @Override
    public void onRename(int type, BaseNode baseNode) {

    }

    @Override
    public void onDelete(int type, BaseNode baseNode) {

    }

    @Override
    public void onEdit(int type, BaseNode baseNode) {

    }
}
