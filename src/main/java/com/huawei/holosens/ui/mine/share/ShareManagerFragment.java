/*
 * Shows one of two share lists and keeps it in step with a ShareManagerViewModel. For the "my
 * share" type, a floating button switches between a per-channel list and a per-account list; for
 * the "share to me" type, only the sender list is shown. onCreate restores the type, builds the
 * ViewModel and attaches LiveData observers, so it must run before initView, which picks the
 * adapter and starts the first load. Pull-to-refresh resets the ViewModel's paging offset before
 * loading, load-more just loads, and each observer pushes the result into its adapter and closes
 * the refresh or load-more state. Event-bus messages about created, deleted or renamed shares
 * trigger a reload or a redraw.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.mine.share.adapter.MyShareChannelAdapter;
import com.huawei.holosens.ui.mine.share.adapter.MyShareReceiverAdapter;
import com.huawei.holosens.ui.mine.share.adapter.ShareToMeSenderAdapter;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import timber.log.Timber;

/**
 * 共享管理fragment.
 */
public class ShareManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values of mType; they select which list, adapter and observers this instance uses.
     */
    public static final int TYPE_MY_SHARE = 1;
    public static final int TYPE_SHARE_TO_ME = 2;
    /**
     * Values of mDisplayMode; only the my-share type ever switches between them, and share-to-me
     * is forced to DISPLAY_MODE_ACCOUNT.
     */
    public static final int DISPLAY_MODE_CHANNEL = 1;
    public static final int DISPLAY_MODE_ACCOUNT = 2;
    private RecyclerView mRecyclerView;
    private MyShareChannelAdapter mShareChannelAdapter;
    private int mType;
    private ShareManagerViewModel mShareManagerViewModel;
    /**
     * Defaults to channel mode; both newInstance and onCreate override it to account mode for the
     * share-to-me type.
     */
    private int mDisplayMode = DISPLAY_MODE_CHANNEL;// 显示方式 1-通道，2-账号
    /**
     * Created lazily the first time account mode is shown, then kept across mode switches along
     * with its items.
     */
    private MyShareReceiverAdapter mShareReceiverAdapter;
    private ShareToMeSenderAdapter mShareSenderAdapter;
    private ImageButton mFloatButton;
    /**
     * Request codes passed to startActivityForResult when a detail screen is opened from the
     * channel list or from an account list.
     */
    private final int REQUEST_CODE_CHANNEL_MODE_DETAIL = 101;
    private final int REQUEST_CODE_ACCOUNT_MODE_DETAIL = 102;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter loadMoreFooter;
    private boolean isDealing = false;

    /**
     * 新建共享管理fragment.
     *
     * @param type 类型
     * @return 共享管理fragment
     */
    public static ShareManagerFragment newInstance(int type) {
        // mType and mDisplayMode are set on the instance before onCreate, which reads mType to
        // choose which ViewModel results to observe; the type is also kept in the arguments.
        ShareManagerFragment fragment = new ShareManagerFragment();
        fragment.mType = type;
        Bundle args = new Bundle();
        args.putInt("share_type", type);
        fragment.setArguments(args);
        if (type == TYPE_SHARE_TO_ME) {
            fragment.mDisplayMode = DISPLAY_MODE_ACCOUNT;
        }
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_share_manager;
    }

    @Override
    public void initView(View view) {
        // Finds the views and wires the refresh layout before loading, because load results reach
        // finishLoading, which reads refreshLayout.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mFloatButton = view.findViewById(R.id.float_button);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        initRefreshLayout();
        // The float button is shown only for my-share, where it toggles the display mode; its icon
        // is set before it becomes visible.
        if (mType == TYPE_MY_SHARE) {
            setFloatButtonIcon();
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setOnClickListener(this);
            setMyShareAdapter();
            loadMyShareList();
        } else {
            mFloatButton.setVisibility(View.GONE);
            setShareToMeAdapter();
            loadShareToMeList();
        }
    }

    private void initRefreshLayout() {
        // The footer is kept in a field, but its no-more-data state is driven through
        // refreshLayout.
        loadMoreFooter = new ClassicsFooter(mContext);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(loadMoreFooter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handleRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handleLoadMore();
            }
        });
    }

    /**
     * Without a network, the spinner is closed as failed with more data still allowed, so the user
     * can retry.
     */
    private void handleLoadMore() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, R.string.internet_connect);
            finishLoading(false, false);
            return;
        }
        if (mType == TYPE_MY_SHARE) {
            loadMyShareList();
        } else {
            loadShareToMeList();
        }
    }

    /**
     * Same network check as load-more, but goes through the refresh path, which resets the paging
     * offset before loading.
     */
    private void handleRefresh() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, R.string.internet_connect);
            finishLoading(false, false);
            return;
        }
        if (mType == TYPE_MY_SHARE) {
            refreshMyShareList();
        } else {
            refreshShareToMeList();
        }
    }

    /**
     * 结束刷新或加载更多.
     */
    private void finishLoading(boolean success, boolean isAllLoaded) {
        if (refreshLayout.isLoading()) { // 加载更多
            if (isAllLoaded) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(success);
            }
        } else {
            refreshLayout.finishRefresh(success);
            refreshLayout.setNoMoreData(isAllLoaded);
        }
    }

    private void initShareChannelAdapter() {
        mShareChannelAdapter = new MyShareChannelAdapter();
        // The click is bound to a child view id, not the whole row, so only taps on that view open
        // the detail screen.
        mShareChannelAdapter.addChildClickViewIds(R.id.rl_channel_share_item);
        mShareChannelAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                intent.putExtra("share_type", mType);
                intent.putExtra("share_display_mode", mDisplayMode);
                // The detail screen receives the type, the current display mode and the tapped
                // item; the item is cast to Parcelable so putExtra can carry it.
                intent.putExtra("data", (Parcelable) mShareChannelAdapter.getItem(position));
                startActivityForResult(intent, REQUEST_CODE_CHANNEL_MODE_DETAIL);
            }
        });
        // Inflated with the RecyclerView as parent but not attached, so it gets matching layout
        // params; the adapter shows it when its list is empty or null.
        mShareChannelAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_empty_message, mRecyclerView, false));
    }

    private void initShareReceiverAdapter() {
        mShareReceiverAdapter = new MyShareReceiverAdapter(mContext);
        mShareReceiverAdapter.addChildClickViewIds(R.id.rl_account_share_item);
        mShareReceiverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ShareReceiver shareReceiver = mShareReceiverAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                intent.putExtra("share_type", mType);
                intent.putExtra("share_display_mode", mDisplayMode);
                intent.putExtra("data", shareReceiver);
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT_MODE_DETAIL);
            }
        });
        mShareReceiverAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_empty_message, mRecyclerView, false));
    }

    private void initShareSenderAdapter() {
        mShareSenderAdapter = new ShareToMeSenderAdapter(mContext);
        // Unlike the two my-share adapters, this one reacts to a tap anywhere on the row.
        mShareSenderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                intent.putExtra("share_type", mType);
                intent.putExtra("share_display_mode", mDisplayMode);
                ShareSender sender = mShareSenderAdapter.getItem(position);
                intent.putExtra("data", sender);
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT_MODE_DETAIL);
            }
        });
        mShareSenderAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_empty_message, mRecyclerView, false));
    }

    /**
     * 加载我的共享列表.
     */
    private void loadMyShareList() {
        // Each mode has its own offset and all-loaded flag in the ViewModel; when that mode
        // reports all loaded, no request is made.
        if (mDisplayMode == DISPLAY_MODE_CHANNEL) {
            if (!mShareManagerViewModel.isShareSendChannelAllLoaded()) {
                mShareManagerViewModel.getShareChannelList();
            }
        } else {
            if (!mShareManagerViewModel.isShareReceiverAllLoaded()) {
                mShareManagerViewModel.getShareReceiverList();
            }
        }
    }

    /**
     * 加载他人共享列表.
     */
    private void loadShareToMeList() {
        // Share-to-me has a single list, so it has only one all-loaded check.
        if (!mShareManagerViewModel.isShareSenderAllLoaded()) {
            mShareManagerViewModel.getShareSenderList();
        }
    }

    private void observeMyShareList() {
        mShareManagerViewModel.shareSendListResult().observe(this, new Observer<ResponseData<ShareChannelListBean>>() {
            @Override
            public void onChanged(ResponseData<ShareChannelListBean> shareChannels) {
                // The all-loaded flag is read from the ViewModel when the result arrives, before
                // the response is inspected, and is passed to finishLoading on every branch.
                boolean allLoaded = mShareManagerViewModel.isShareSendChannelAllLoaded();
                // Only code 1000 fills the adapter. A null data body clears the list, shows the
                // empty view and is reported as a failure; any other code leaves the current rows
                // as they are.
                if (shareChannels.getCode() == 1000) {
                    ShareChannelListBean globalData = shareChannels.getData();
                    if (globalData == null) {
                        mShareChannelAdapter.setNewInstance(null);
                        finishLoading(false, allLoaded);
                        return;
                    }
                    // The adapter gets the list held by the response bean, replacing what it
                    // showed before.
                    mShareChannelAdapter.setNewInstance(globalData.getChannels());
                    mShareChannelAdapter.notifyDataSetChanged();
                    finishLoading(true, allLoaded);
                } else {
                    finishLoading(false, allLoaded);
                }
            }
        });

        // Observed alongside the channel result, so both my-share modes are listening whichever
        // one is on screen.
        mShareManagerViewModel.getShareReceiverData().observe(this, new Observer<ResponseData<ShareReceiverListBean>>() {
            @Override
            public void onChanged(ResponseData<ShareReceiverListBean> responseData) {
                boolean allLoaded = mShareManagerViewModel.isShareReceiverAllLoaded();
                if (responseData.getCode() == 1000) {
                    ShareReceiverListBean globalData = responseData.getData();
                    if (globalData == null) {
                        mShareReceiverAdapter.setNewInstance(null);
                        finishLoading(false, allLoaded);
                        return;
                    }
                    mShareReceiverAdapter.setNewInstance(globalData.getReceivers());
                    mShareReceiverAdapter.notifyDataSetChanged();
                    finishLoading(true, allLoaded);
                } else {
                    finishLoading(false, allLoaded);
                }
            }
        });
    }

    private void observeShareToMeList() {
        // Same handling as the my-share observers, applied to the sender list.
        mShareManagerViewModel.shareSenderDataResult().observe(this, new Observer<ResponseData<ShareSenderListBean>>() {
            @Override
            public void onChanged(ResponseData<ShareSenderListBean> resp) {
                boolean allLoaded = mShareManagerViewModel.isShareSenderAllLoaded();
                if (resp.getCode() == 1000) {
                    ShareSenderListBean senderListBean = resp.getData();
                    if (senderListBean == null) {
                        mShareSenderAdapter.setNewInstance(null);
                        finishLoading(false, allLoaded);
                        return;
                    }
                    mShareSenderAdapter.setNewInstance(senderListBean.getSenders());
                    mShareSenderAdapter.notifyDataSetChanged();
                    finishLoading(true, allLoaded);
                } else {
                    finishLoading(false, allLoaded);
                }
            }
        });
    }

    /**
     * 切换显示方式.
     */
    public void switchDisplayMode() {
        // The no-more-data state is set from the mode being switched to, so the footer reflects
        // that list rather than the previous one.
        if (mDisplayMode == DISPLAY_MODE_CHANNEL) {
            mDisplayMode = DISPLAY_MODE_ACCOUNT;
            refreshLayout.setNoMoreData(mShareManagerViewModel.isShareReceiverAllLoaded());
        } else {
            mDisplayMode = DISPLAY_MODE_CHANNEL;
            refreshLayout.setNoMoreData(mShareManagerViewModel.isShareSendChannelAllLoaded());
        }
        // Order matters: the adapter for the new mode is attached first, then handleRefresh
        // reloads it from its first offset, then the icon is updated. Since no gesture is running,
        // finishLoading later takes its refresh branch.
        setMyShareAdapter();
        handleRefresh();
        setFloatButtonIcon();
    }

    private void setMyShareAdapter() {
        // Each adapter is built only once; switching back reuses the existing instance and redraws
        // it.
        if (mDisplayMode == DISPLAY_MODE_CHANNEL) {
            if (mShareChannelAdapter == null) {
                initShareChannelAdapter();
            }
            mRecyclerView.setAdapter(mShareChannelAdapter);
            mShareChannelAdapter.notifyDataSetChanged();
        } else {
            if (mShareReceiverAdapter == null) {
                initShareReceiverAdapter();
            }
            mRecyclerView.setAdapter(mShareReceiverAdapter);
            mShareReceiverAdapter.notifyDataSetChanged();
        }
    }

    private void setShareToMeAdapter() {
        if (mShareSenderAdapter == null) {
            initShareSenderAdapter();
        }
        // Built once and attached; share-to-me never swaps adapters.
        mRecyclerView.setAdapter(mShareSenderAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system recreates the fragment through its no-argument constructor, the fields
        // set by newInstance are lost, so the type is read back from the arguments. The current
        // field value is the fallback, and the display mode is forced again for share-to-me.
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("share_type", mType);
            if (mType == TYPE_SHARE_TO_ME) {
                mDisplayMode = DISPLAY_MODE_ACCOUNT;
            }
        }
        registerShareMsgListener();
        // The ViewModel is scoped to this fragment and built by the factory; it must exist before
        // the observers below and before initView's first load.
        mShareManagerViewModel = new ViewModelProvider(this, new ShareManagerViewModelFactory())
                .get(ShareManagerViewModel.class);
        // Only the observers for this instance's type are attached, matching the adapters initView
        // will create.
        if (mType == TYPE_MY_SHARE) {
            observeMyShareList();
        } else {
            observeShareToMeList();
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The float button is the only view registered with this listener; any other id is
        // ignored.
        if (view.getId() == R.id.float_button) {
            switchDisplayMode();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only delegates; views are set up in initView.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Only delegates; the LiveData and event-bus observers are tied to this fragment's
        // lifecycle and are removed with it.
        super.onDestroy();
    }

    private void registerShareMsgListener() {
        // Only my-share instances react to a new share; share-to-me instances log the event and do
        // nothing else.
        LiveEventBus.get("create_share", Object.class).observe(
                this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        Timber.i("receive CREATE_SHARE event, mType: %s", mType);
                        if (mType == ShareManagerFragment.TYPE_MY_SHARE) {
                            refreshMyShareList();
                        }
                    }
                }
        );
        // A deletion reloads whichever list this instance shows, from its first offset.
        LiveEventBus.get("delete_share", Object.class).observe(
                this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        Timber.i("receive DELETE_SHARE event, mType: %s", mType);
                        if (mType == ShareManagerFragment.TYPE_MY_SHARE) {
                            refreshMyShareList();
                        } else {
                            refreshShareToMeList();
                        }
                    }
                }
        );

        // A remark change redraws the adapter for the current type and mode without a network
        // request.
        LiveEventBus.get("share_account_remark_change", Object.class).observe(
                this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        Timber.i("receive SHARE_ACCOUNT_REMARK_CHANGE event, mType: %s, mDisplayMode: %s", mType, mDisplayMode);
                        if (mType == ShareManagerFragment.TYPE_MY_SHARE) {
                            if (mDisplayMode == DISPLAY_MODE_CHANNEL) {
                                mShareChannelAdapter.notifyDataSetChanged();
                            } else {
                                mShareReceiverAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mShareSenderAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * Only the offset of the mode on screen is reset; the other mode keeps its paging position
     * until it is shown again and refreshed.
     */
    private void refreshMyShareList() {
        if (mDisplayMode == DISPLAY_MODE_CHANNEL) {
            mShareManagerViewModel.resetShareSendChannelOffset();
        } else {
            mShareManagerViewModel.resetShareReceiverOffset();
        }
        loadMyShareList();
    }

    /**
     * Resets the single sender offset, then loads through the same path as load-more.
     */
    private void refreshShareToMeList() {
        mShareManagerViewModel.resetShareSenderOffset();
        loadShareToMeList();
    }

    private void setFloatButtonIcon() {
        // The icon shows the mode the button will switch to: channel mode shows the account icon,
        // and account mode shows the channel icon.
        if (mDisplayMode == DISPLAY_MODE_CHANNEL) {
            mFloatButton.setImageResource(R.mipmap.ic_account);
        } else {
            mFloatButton.setImageResource(R.mipmap.ic_channel);
        }
    }

    /**
     * 刷新数据.
     */
    public void refresh() {
        // Public entry point with the same network check and branching as the pull-to-refresh
        // handler.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, R.string.internet_connect);
            finishLoading(false, false);
            return;
        }
        if (mType == TYPE_MY_SHARE) {
            refreshMyShareList();
        } else {
            refreshShareToMeList();
        }
    }

    @Override
    public void onResume() {
        // Only delegates; returning to the screen does not reload data, which changes only through
        // refresh, load-more, mode switches and bus events.
        super.onResume();
    }
}
