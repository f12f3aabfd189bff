/*
 * Fetches the privacy protocols from the server. The first released protocol becomes the current
 * privacy policy item, and the rest, sorted newest first, form the history list opened in
 * HistoryPrivacyPoliciesActivity. The loading view appears only if the request takes longer than
 * 200 ms, and once shown it stays for at least 500 ms. startTime is shared by timeoutRunnable,
 * onNext and hideLoading, and a value of -1 means the view is not showing. A failed response, null
 * data or an empty list shows the empty layout instead of the options.
 */
package com.huawei.holosens.ui.mine.settings.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 隐私声明界面
 *
 */
public class PrivacyDeclarationActivity extends BaseActivity {
    private LoadingView loadingView;

    private LinearLayout optionContainer;

    private LinearLayout emptyLayout;

    private OptionItemView privacyPolicyItem;

    private OptionItemView historyPrivacyItem;

    private PrivacyBean policyBean;

    /**
     * Holds -1 while the loading view is hidden, and the time it was shown otherwise.
     */
    private long startTime = -1L;

    /**
     * Posted with a 200 ms delay in loadProtocols, so fast responses never show the loading view.
     * When it runs, it records the show time used by hideLoading.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null) {
                startTime = System.currentTimeMillis();
                loadingView.show(PrivacyDeclarationActivity.this, null, Integer.MAX_VALUE);
            }
        }
    };

    /**
     * 历史隐私协议
     */
    private final ArrayList<PrivacyBean> historyProtocols = new ArrayList<>();

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, PrivacyDeclarationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_declaration);
        initTitleBar();
        initViews();
        loadProtocols();
    }

    private void initTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.privacy_declaration, this);
    }

    private void initViews() {
        optionContainer = findViewById(R.id.ll_option_container);
        emptyLayout = findViewById(R.id.ll_empty);
        loadingView = findViewById(R.id.loading_view);
        privacyPolicyItem = findViewById(R.id.oiv_privacy_policy);
        historyPrivacyItem = findViewById(R.id.oiv_history_privacy_policy);
    }

    private void loadProtocols() {
        handler.postDelayed(timeoutRunnable, 200);
        Api.Imp.getPrivacyProtocol().subscribe(new CatchErrorSubscriber<ResponseData<ProtocolBean>>() {
            @Override
            public void onNext(ResponseData<ProtocolBean> responseData) {
                // If the runnable has not run yet, removing it keeps the loading view from ever
                // appearing. For example, a response at 150 ms cancels it. A response at 300 ms
                // finds the view shown at 200 ms, so hideLoading delays the hide by 400 ms.
                if (startTime == -1){
                    handler.removeCallbacks(timeoutRunnable);
                }else{
                    hideLoading();
                }

                // Each failure branch returns before optionContainer is made visible, so only the
                // empty layout shows.
                if (responseData.isFailed()) {
                    PrivacyDeclarationActivity.this.showErrorToast(responseData, "");
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (responseData.isDataNull()) {
                    ToastUtils.showToast(mActivity, getString(R.string.data_error));
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                List<PrivacyBean> protocols = responseData.getData().getProtocols();
                if (ArrayUtil.isEmpty(protocols)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The container is shown first, and applyProtocols then hides whichever items have
                // no data.
                optionContainer.setVisibility(View.VISIBLE);
                applyProtocols(protocols);
            }
        });
    }

    private void applyProtocols(List<PrivacyBean> protocols) {
        // Only the first released entry counts as current, and any later released entries stay in
        // the history.
        int publishedIndex = -1;
        for (int i = 0; i < protocols.size(); i++) {
            if (protocols.get(i) != null && protocols.get(i).isReleased()) {
                publishedIndex = i;
                break;
            }
        }
        if (publishedIndex == -1) {
            privacyPolicyItem.setVisibility(View.GONE);
        } else {
            // Removing the current policy keeps it out of the history list. If no entry is
            // released, policyBean stays unset, but its item is hidden, so it cannot be clicked.
            policyBean = protocols.remove(publishedIndex);
        }
        sortProtocols(protocols);
        // Clearing first keeps entries from an earlier load from being duplicated.
        historyProtocols.clear();
        historyProtocols.addAll(protocols);
        historyPrivacyItem.setVisibility(historyProtocols.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void sortProtocols(List<PrivacyBean> protocols) {
        // Null beans sort last, then entries with an empty add time, and the rest sort by add time
        // in descending string order. The order is newest first only if add-time strings sort by
        // date as text, for example "2" before "1".
        Collections.sort(protocols, new Comparator<PrivacyBean>() {
            @Override
            public int compare(PrivacyBean o1, PrivacyBean o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                if (TextUtils.isEmpty(o1.getAddTime()) && TextUtils.isEmpty(o2.getAddTime())) {
                    return 0;
                }
                if (TextUtils.isEmpty(o1.getAddTime())) {
                    return 1;
                }
                if (TextUtils.isEmpty(o2.getAddTime())) {
                    return -1;
                }
                return o2.getAddTime().compareTo(o1.getAddTime());
            }
        });
    }

    // Keeps the loading view visible for at least 500 ms once it has been shown
    public void hideLoading() {
        // For example, with the view shown 120 ms ago, the hide is posted to run 380 ms later.
        long interval = System.currentTimeMillis() - startTime;
        if (interval >= 500L) {
            loadingView.hide();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.hide();
                }
            }, 500L - interval);
        }
        // The reset happens right away, even when the hide is delayed, so later logic sees the
        // view as no longer counted as shown.
        startTime = -1L;
    }

    @SingleClick
    public void onPrivacyPolicyClick(View view) {
        // policyBean is set only when a released protocol was found, which is also the only case
        // in which this item stays visible.
        WebViewActivity.start(this, policyBean.getUrl(), getString(R.string.privacy_statement));
    }

    @SingleClick
    public void onHistoryPrivacyClick(View view) {
        // Without a network the history screen could not load its pages, so it is not opened.
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtils.showShortToast(this.mActivity, R.string.error_no_net);
            return;
        }
        HistoryPrivacyPoliciesActivity.start(this, historyProtocols);
    }
}
