/*
 * Shows a vertical list of privacy policy entries handed in by the launching screen under the
 * "data" intent extra, and opens the tapped entry's URL in a web view titled with that entry's
 * date. The static start method packs the list into the intent. onCreate builds the title bar and
 * the RecyclerView before loadData fills the adapter, so the adapter already exists when data
 * arrives. A missing intent or an empty list shows a parameter-error toast and closes the screen.
 */
package com.huawei.holosens.ui.mine.settings.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.util.ArrayList;

/**
 * 历史隐私协议列表
 *
 */
public class HistoryPrivacyPoliciesActivity extends BaseActivity {
    private PrivacyPolicyAdapter privacyPolicyAdapter;

    /**
     * The extra key "data" must match the key read back in loadData.
     */
    public static void start(@NonNull Context context, ArrayList<PrivacyBean> historyProtocols) {
        Intent intent = new Intent(context, HistoryPrivacyPoliciesActivity.class);
        intent.putParcelableArrayListExtra("data", historyProtocols);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_privacy_policies);
        initTitleBar();
        initRecyclerView();
        // Must run after initRecyclerView, because it writes into privacyPolicyAdapter, which is
        // created there.
        loadData();
    }

    private void initTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.history_privacy_policy, this);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        privacyPolicyAdapter = new PrivacyPolicyAdapter();
        privacyPolicyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(
                    @NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Ignores taps that come too quickly after a previous one, so one entry does not
                // open two web pages.
                if (XClickUtil.isFastClick()) {
                    return;
                }
                // The position indexes the adapter's current data, which is the list set in
                // loadData.
                PrivacyBean privacyBean = privacyPolicyAdapter.getData().get(position);
                WebViewActivity.start(mActivity, privacyBean.getUrl(),
                        getString(R.string.privacy_policy_with_date, privacyBean.getAddDate()));
            }
        });
        recyclerView.setAdapter(privacyPolicyAdapter);
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showShortToast(this, R.string.param_error);
            finish();
            return;
        }
        ArrayList<PrivacyBean> historyProtocols = intent.getParcelableArrayListExtra("data");
        // An empty history list is treated as a parameter error rather than shown as an empty
        // screen.
        if (ArrayUtil.isEmpty(historyProtocols)) {
            ToastUtils.showShortToast(this, R.string.param_error);
            finish();
            return;
        }

        // setNewInstance replaces the adapter's data with this list and shows it.
        privacyPolicyAdapter.setNewInstance(historyProtocols);
    }
}
