/*
 * Shows the help-center document list and opens a tapped document in a web view. onCreate sets the
 * layout, the toolbar and the recycler view with its adapter before it requests documents. This
 * order means the response callback finds adapter and emptyView already assigned. The empty view
 * appears when a response fails, carries no data or holds an empty list. Otherwise the adapter
 * gets the documents.
 */
package com.huawei.holosens.ui.mine.settings.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

public class HelpCenterActivity extends BaseActivity {
    public HelpCenterAdapter adapter;
    public View emptyView;

    public static void start(@NonNull Context context) {
        // Plain intent with no extras; the screen needs nothing from the caller.
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initToolbar();
        initRecyclerView();
        // Must come after initRecyclerView, because the response handler writes to emptyView and
        // adapter.
        requestDocuments();
    }

    public final void initToolbar() {
        getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.help_center, this);
    }

    public final void initRecyclerView() {
        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new HelpCenterAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Checked before the item is read, so with no network a tap only shows a toast.
                if (!NetWorkUtil.isNetworkAvailable()) {
                    ToastUtils.show(HelpCenterActivity.this.activity, R.string.error_no_net);
                    return;
                }
                DocumentListBean.DocumentBean documentBean = HelpCenterActivity.this.adapter.getItem(position);
                // A null or empty URL shows a toast instead of opening a blank page. The
                // document's classify name becomes the web view title.
                if (TextUtils.isEmpty(documentBean.getClassifyDocumentUrl())) {
                    ToastUtils.show(HelpCenterActivity.this.activity, R.string.help_document_url_empty);
                    return;
                }
                WebViewActivity.start(HelpCenterActivity.this.activity, documentBean.getClassifyDocumentUrl(), documentBean.getClassifyName());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void requestDocuments() {
        Api.Imp.getHelpDocuments().subscribe(new CatchErrorSubscriber<ResponseData<DocumentListBean>>() {
            @Override
            public void onNext(ResponseData<DocumentListBean> responseData) {
                // On a failed response the empty view is shown, and showErrorToastIfNeed decides
                // whether an error toast also appears.
                if (responseData.isFailed()) {
                    emptyView.setVisibility(View.VISIBLE);
                    HelpCenterActivity.this.showErrorToastIfNeed(responseData);
                    return;
                }

                // A successful response without a payload is treated as bad data: empty view plus
                // a data_error toast.
                if (responseData.isDataNull()) {
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtils.show(HelpCenterActivity.this.activity, R.string.data_error);
                    return;
                }

                HelpCenterActivity.this.updateDocuments(responseData.getData().getDocumentsInfo());
            }
        });
    }

    public final void updateDocuments(List<DocumentListBean.DocumentBean> documentsInfo) {
        // A null or empty list only reveals the empty view and leaves the adapter's current rows.
        // A non-empty list hides it and replaces the rows through setNewInstance.
        if (ArrayUtil.isEmpty(documentsInfo)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setNewInstance(documentsInfo);
        }
    }
}
