/*
 * Shows a screen with two fixed entries and, for a logged-in user, a list of named shop links
 * fetched through ExtensionViewModel. initView wires the list adapter and creates the view model.
 * It starts the fetch with the stored token only when the user is logged in, then observes the
 * view model's LiveData to fill the list or show an error toast. Tapping a list row hands that
 * row's url to openLink, which fires a view intent, while onClick handles the top-bar button and
 * the two fixed rows.
 */
package com.huawei.holosens.ui.mine.extension;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.extension.data.model.ShopBean;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;
import com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class ExtensionActivity extends BaseActivity {

  private ExtensionViewModel mExtensionViewModel;

  private BaseQuickAdapter<ShopBean, BaseViewHolder> mAdapter;

  private RecyclerView mRecyclerView;

  private TextView mTvLinkAddr;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_extension);
    // Passing this activity as the listener routes top-bar clicks into onClick, where the
    // event_track_fl_left case finishes the screen.
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.extension_platform, this);
    initView();
  }

  private void initView() {
    findViewById(R.id.haowangjiao_layout).setOnClickListener(this);
    findViewById(R.id.about_public_account_layout).setOnClickListener(this);
    mRecyclerView = findViewById(R.id.recycler_view);
    mTvLinkAddr = findViewById(R.id.tv_link_addr);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Rows bind only the name; the url is read from the same ShopBean when a row is tapped.
    mAdapter = new BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_extension) {
      @Override
      public void convert(BaseViewHolder baseViewHolder, ShopBean shopBean) {
        baseViewHolder.setText(R.id.tv_name, shopBean.getName());
      }
    };
    mAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
        String url = mAdapter.getItem(position).getUrl();
        openLink(url);
      }
    });
    mRecyclerView.setAdapter(mAdapter);
    mExtensionViewModel = new ViewModelProvider(this, new ExtensionViewModelFactory()).get(ExtensionViewModel.class);
    // When the user is not logged in, no request is sent, so the observer below never fires and
    // both the link label and the list stay hidden.
    boolean isLogin = AppUtils.isLogin();
    if (isLogin) {
      String token = LocalStore.INSTANCE.getString("token");
      mTvLinkAddr.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.VISIBLE);
      mExtensionViewModel.getShopUrls(token);
    } else {
      mTvLinkAddr.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.GONE);
    }

    // Registering the observer after starting the fetch still catches the result, because LiveData
    // delivers its latest value to an observer once the activity is active.
    mExtensionViewModel.shopUrls().observe(this, new Observer<ResponseData<ShopDataBean>>() {
      @Override
      public void onChanged(ResponseData<ShopDataBean> shopDataBeanResponseData) {
        // A code of 1000 with null data hides both views; with data it replaces the adapter's
        // whole list with the returned shop URLs.
        if (shopDataBeanResponseData.getCode() == 1000) {
          if (shopDataBeanResponseData.getData() == null) {
            mTvLinkAddr.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
          }

          mAdapter.setList(shopDataBeanResponseData.getData().getShop_urls());
        } else {
          // Other codes leave the views as they are and show a toast only when
          // ErrorUtil.checkError accepts the code.
          if (ErrorUtil.INSTANCE.checkError(shopDataBeanResponseData.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(shopDataBeanResponseData.getCode()));
          }
        }
      }
    });
  }

  /**
   * A null or empty link is ignored; otherwise the system picks any app that handles the parsed
   * URI, and if none exists the failure is only logged instead of crashing.
   */
  private void openLink(String link) {
    if (TextUtils.isEmpty(link)) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri contentUrl = Uri.parse(link);
    intent.setData(contentUrl);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Timber.e(e, "no activity to open link");
    }
  }

  @SingleClick
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        finish();
        break;
      case R.id.haowangjiao_layout:
        ToastUtils.show(mActivity, R.string.haowangjiao_tip);
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // REORDER_TO_FRONT brings an existing WebViewActivity in this task to the front rather
        // than stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // web_name is passed as a string resource id (an int), not as resolved text.
        intent.putExtra("web_name", R.string.haowangjiao);
        intent.putExtra("url", "https://promo.example/web/index.html");
        startActivity(intent);
        break;
      case R.id.about_public_account_layout:
        startActivity(new Intent(mActivity, PublicAccountActivity.class));
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }

  /**
   * Entry point for other screens; it needs only a Context to launch this activity.
   */
  public static void startAction(Context context) {
    context.startActivity(new Intent(context, ExtensionActivity.class));
  }
}
