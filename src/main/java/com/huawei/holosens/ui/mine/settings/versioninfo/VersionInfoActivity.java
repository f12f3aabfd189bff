/*
 * Shows a list of version entries and opens one entry's text in a detail screen when it is tapped.
 * On creation it builds the view model, observes its result, sets up the list and then asks the
 * view model to load the entries. Each accepted result replaces the list held here and in the
 * adapter. The top bar's back item finishes the screen.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.settings.versioninfo.adapter.VersionInfoAdapter;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

import timber.log.Timber;

public class VersionInfoActivity extends BaseActivity {
    VersionInfoAdapter versionInfoAdapter;
    RecyclerView recyclerView;
    /**
     * Last accepted list from the view model. The same list is given to the adapter, so a tapped
     * row's adapter position indexes into it.
     */
    List<VersionInfoBean> respData;
    private VersionInfoViewModel versionInfoViewModel;

    @Override
    @PageTrackPoint
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        initTopBarView();
        versionInfoViewModel =
            new ViewModelProvider(this, new VersionInfoViewModelFactory()).get(VersionInfoViewModel.class);
        versionInfoViewModel.versionInfoResult().observe(this, new Observer<ResponseData<List<VersionInfoBean>>>() {
            @Override
            public void onChanged(ResponseData<List<VersionInfoBean>> listResponseData) {
                // Only a response whose code is 1000 updates the list; any other code leaves the
                // previous entries on screen.
                if (listResponseData.getCode() == 1000) {
                    respData = listResponseData.getData();
                    versionInfoAdapter.setData(respData);
                }
            }
        });
        initView();
        // Requested only after initView has created the adapter and recycler view that the
        // observer and click listener use.
        versionInfoViewModel.getVersionInfoList();

    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar was given this activity as its click listener, so its back item arrives
            // here.
            case R.id.event_track_fl_left:
                finish();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.version_info, this);
    }

    private void initView() {
        versionInfoAdapter = new VersionInfoAdapter();
        versionInfoAdapter.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The position is looked up from the tapped row view. NO_POSITION comes back when
                // the row is not bound to an adapter item, such as during a layout change, so that
                // tap is ignored.
                int itemPosition = recyclerView.getChildAdapterPosition(v);
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                VersionInfoBean bean = respData.get(itemPosition);
                Intent intent = new Intent(v.getContext(), VersionInfoDetailActivity.class);
                // Only the entry's content text goes to the detail screen, under the key that
                // screen reads back.
                intent.putExtra("content_text", bean.getContent());
                startActivity(intent);
            }
        });
        recyclerView = findViewById(R.id.rv_version_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(versionInfoAdapter);
    }
}
