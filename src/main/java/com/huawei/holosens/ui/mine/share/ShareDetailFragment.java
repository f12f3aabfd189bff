/*
 * Shows the detail of one share and lets the user open items, add shares, and cancel or exit
 * shares one at a time or in bulk. The detail is either one channel with the accounts it is shared
 * with, or one account with its shared channels. The two modes and the share beans are kept in the
 * fragment arguments; initView restores them, builds the header, the bubble popup and the list
 * adapter, and registers observers on a ShareDetailViewModel created in onCreate. onResume
 * requests the detail list unless select mode is on, and the observers fill the adapter, list
 * label and header count. A cancel goes through a confirm dialog, then doCancelShare records how
 * many items it sent, and the delete-result observer compares that number with the list size to
 * either finish the host activity with a result or reload the list.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.mine.share.adapter.AccountShareChannelAdapter;
import com.huawei.holosens.ui.mine.share.adapter.ChannelShareAccountAdapter;
import com.huawei.holosens.ui.mine.share.adapter.SelectableAdapter;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Clicks from the select-all box, the bulk cancel button, the account header and the add-share
 * entry come through onClick; the channel header uses its own listener further down.
 */
public class ShareDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built once in initBubble and reused for every long-press; the click listener on its single
     * option is replaced on each long-press so it acts on the row that was pressed.
     */
    public BubblePopupWindow popupWindow;
    public BubbleLinearLayout bubbleLayout;
    public TextView bubbleOptionCancelShare;

    /**
     * Sentinel position for showCancelConfirmDialog and doCancelShare, meaning "cancel the
     * adapter's selected list" instead of one row; -1 cannot be a real adapter position.
     */
    private static final int DELETE_ALL = -1;
    private RecyclerView rvList;
    private Button btnCancelShare;
    private RelativeLayout rlCancelShare;
    private RelativeLayout rlChannel;
    private RelativeLayout rlAccount;
    private TextView tvAddShare;
    private CheckBox cbSelectAll;
    /**
     * A ChannelShareAccountAdapter when displayMode is 1, otherwise an AccountShareChannelAdapter;
     * several methods cast it by checking displayMode, so the two must stay in step.
     */
    private SelectableAdapter<?> listAdapter;
    private ShareSender shareSender;
    private ShareReceiver shareReceiver;
    /**
     * Set by setShareSender or setShareReceiver from whichever non-null bean was passed last; read
     * only by the account-mode detail request.
     */
    private String shareId;
    /**
     * 1 means shared by me to others, otherwise shared by others to me.
     */
    private int shareType;
    /**
     * 1 shows the detail by channel, otherwise by account.
     */
    private int displayMode;
    /**
     * The header channel in channel mode; the channel-mode methods read it without a null check,
     * so it must be set whenever displayMode is 1.
     */
    private ShareChannel shareChannel;

    // channel share views
    private ImageView ivChannelThumbnail;
    private TextView tvChannelName;
    private TextView tvShareCount;

    // account share views
    private ImageView accountLogo;
    private TextView accountName;

    // list label
    private TextView tvListLabel;

    /**
     * Mirrors the adapter's select mode and changes only through setSelectMode; while true, header
     * taps are ignored and onResume does not reload, so selections are kept.
     */
    private boolean isSelectMode;
    private ShareDetailViewModel viewModel;
    private LoadingView mLoadingView;
    private TipDialog mErrorDialog;
    private TipDialog cancelShareConfirmDialog;
    /**
     * Size of the list sent with the last cancel request; when the result arrives it is compared
     * with the current row count to tell whether every row was removed.
     */
    private int deleteShareTotal;

    /**
     * For the framework when it recreates the fragment; the modes and the bean come from the
     * arguments.
     */
    public ShareDetailFragment() {
    }

    /**
     * shareType and displayMode are fixed here. Every layout, label, adapter and request branch
     * later reads them. They are kept in the arguments, which outlive a recreation.
     */
    public ShareDetailFragment(int shareType, int displayMode) {
        this.shareType = shareType;
        this.displayMode = displayMode;
        Bundle args = new Bundle();
        args.putInt("share_type", shareType);
        args.putInt("share_display_mode", displayMode);
        setArguments(args);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_account_share_detail;
    }

    @Override
    public void initView(View rootView) {
        // Re-read from the arguments because an instance recreated through the no-arg constructor
        // starts with both fields at zero.
        shareType = requireArguments().getInt("share_type");
        displayMode = requireArguments().getInt("share_display_mode");
        // The setters keep the bean in the arguments too, so a recreated fragment has it again.
        setShareSender(requireArguments().getParcelable("share_sender"));
        setShareChannel(requireArguments().getParcelable("share_channel"));
        setShareReceiver(requireArguments().getParcelable("share_receiver"));
        ivChannelThumbnail = rootView.findViewById(R.id.iv_channel_thumbnail);
        tvChannelName = rootView.findViewById(R.id.tv_name);
        tvShareCount = rootView.findViewById(R.id.tv_share_num);
        rlChannel = rootView.findViewById(R.id.rl_channel);

        accountLogo = rootView.findViewById(R.id.iv_account_logo);
        accountName = rootView.findViewById(R.id.tv_account_name);
        rlAccount = rootView.findViewById(R.id.rl_account);

        tvListLabel = rootView.findViewById(R.id.tv_share_channel_list_label);

        rvList = rootView.findViewById(R.id.recyclerview);
        rlCancelShare = rootView.findViewById(R.id.rl_cancel_share);
        cbSelectAll = rootView.findViewById(R.id.cb_select_all);
        btnCancelShare = rootView.findViewById(R.id.btn_cancel_share);
        tvAddShare = rootView.findViewById(R.id.tv_add_share_channel);
        mLoadingView = rootView.findViewById(R.id.loading_view);

        // These steps read the modes restored above, and the observers are registered here, before
        // onResume issues the first request.
        initCommonView();
        initBubble();
        initRecyclerView();
        initEvent();
        observeData();
        observeShareable();
    }

    /**
     * The option label is "cancel share" when shareType is 1 and "exit share" otherwise, matching
     * the wording used by the bulk button and the confirm dialog.
     */
    public void initBubble() {
        View bubbleView =
                LayoutInflater.from(mContext).inflate(R.layout.bubble_cancel_share, null);
        bubbleOptionCancelShare = bubbleView.findViewById(R.id.tv_cancel_share);
        if (shareType == 1) {
            bubbleOptionCancelShare.setText(getString(R.string.cancel_share));
        } else {
            bubbleOptionCancelShare.setText(getString(R.string.exit_share));
        }
        bubbleLayout = bubbleView.findViewById(R.id.bubble_cancel_share_layout);
        // 50dp is the same height the long-click listener checks for when choosing the arrow
        // direction, so the bubble fits in the space that was measured.
        bubbleLayout.setMinimumHeight(ScreenUtils.dip2px(50f));
        popupWindow = new BubblePopupWindow(bubbleView, bubbleLayout);
        // Touching outside closes the popup; it does not take focus, and with clipping off it may
        // be placed beyond the window bounds.
        popupWindow.setCancelOnTouchOutside(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
    }

    /**
     * Shows the channel header or the account header, whichever matches displayMode, and sets the
     * list label to its initial text until the first response supplies a count.
     */
    private void initCommonView() {
        if (displayMode == 1) {
            rlChannel.setVisibility(View.VISIBLE);
            rlAccount.setVisibility(View.GONE);
            tvListLabel.setText(getString(R.string.channel_shared_account_count_initial));
        } else {
            rlChannel.setVisibility(View.GONE);
            rlAccount.setVisibility(View.VISIBLE);
            tvListLabel.setText(getString(R.string.shared_channel_count1_initial));
        }


        // setSelectMode applies this same rule when select mode ends, so the add entry never
        // appears for shares received from others.
        if (shareType == 1) {
            // me sharing with others
            tvAddShare.setVisibility(View.VISIBLE);
        } else {
            // others sharing with me
            tvAddShare.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily by showErrorDialog. The single confirm button dismisses the dialog and
     * finishes the host activity, leaving the detail screen entirely.
     */
    private void initErrorDialog() {
        mErrorDialog = new NewTipDialog(mContext);
        mErrorDialog.setPositive(getString(R.string.confirm)).setSingle(true)
                .setPositiveResId(mContext.getColor(R.color.black))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        mErrorDialog.dismiss();
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        // nothing to do
                    }
                });
    }

    /**
     * The channel header goes through mLimitFreqClickListener instead of this fragment's onClick.
     */
    private void initEvent() {
        cbSelectAll.setOnClickListener(this);
        btnCancelShare.setOnClickListener(this);
        rlAccount.setOnClickListener(this);
        rlChannel.setOnClickListener(mLimitFreqClickListener);
        tvAddShare.setOnClickListener(this);
    }

    private void initRecyclerView() {
        rvList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Every later cast of listAdapter depends on the choice made here.
        if (displayMode == 1) {
            listAdapter = new ChannelShareAccountAdapter(mContext);
        } else {
            listAdapter = new AccountShareChannelAdapter(mContext);
        }

        rvList.setAdapter(listAdapter);

        // In select mode a tap toggles that row's selection; otherwise it fetches the channel and
        // opens the share content screen.
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (listAdapter.isSelectMode()) {
                    handleSelectModeItemClick(listAdapter, position);
                } else {
                    handleItemClick(listAdapter, position);
                }
            }
        });

        // The bubble is offered only outside select mode. Returning true in every case consumes
        // the long-press, so no item click follows it.
        listAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (!listAdapter.isSelectMode()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    BubbleStyle.ArrowDirection direction;
                    // Space below the row is screen height minus the row's top and its height.
                    // Example: screen 2000px, row top 1800px, height 150px leaves 50px; at density
                    // 3, 50dp is 150px, so the arrow points Down. With 200px free it would point
                    // Up.
                    if (ScreenUtils.getScreenHeight() - location[1] - view.getHeight() >= ScreenUtils.dip2px(50f)) {
                        direction = BubbleStyle.ArrowDirection.Up;
                    } else {
                        direction = BubbleStyle.ArrowDirection.Down;
                    }
                    // Re-bound on each long-press so the bubble option cancels this position and
                    // not an earlier one.
                    setBubbleClickListener(position);
                    popupWindow.showArrowTo(view, direction);
                }
                return true;
            }
        });
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_select_all: {
                selectOrUnSelectAll();
                break;
            }
            case R.id.btn_cancel_share: {
                // DELETE_ALL makes doCancelShare use the adapter's selected list.
                showCancelConfirmDialog(DELETE_ALL);
                break;
            }
            case R.id.rl_account: {
                jumpAccountDetail();
                break;
            }
            case R.id.tv_add_share_channel: {
                // Sharing is not opened directly: the view model first checks whether it is
                // allowed, and observeShareable continues to jumpShare.
                viewModel.checkShareEnable();
                break;
            }
            default:
                Timber.i("unknown view clicked!");
        }
    }

    /**
     * Flips one row, re-syncs the select-all box, redraws only that row, then updates the cancel
     * button's count and enabled state.
     */
    private void handleSelectModeItemClick(SelectableAdapter<?> adapter, int position) {
        adapter.setItemSelected(position, !adapter.isItemSelected(position));
        cbSelectAll.setChecked(adapter.isAllSelected());
        adapter.notifyItemChanged(position);
        refreshSelectedCount();
    }

    /**
     * In channel mode every row shares the header channel, so its ids are used whatever row was
     * tapped; in account mode the ids come from the tapped row. Both paths fetch fresh channel
     * info before opening anything.
     */
    private void handleItemClick(SelectableAdapter<?> adapter, int position) {
        if (displayMode == 1) {
            String deviceId = shareChannel.getDeviceId();
            String channelId = String.valueOf(shareChannel.getChannelId());
            getChannelAndJump(deviceId, channelId, adapter, position);
        } else {
            AccountShareChannelAdapter theAdapter = (AccountShareChannelAdapter) adapter;
            ShareChannel shareChannel = theAdapter.getItem(position);
            String deviceId = shareChannel.getDeviceId();
            String channelId = String.valueOf(shareChannel.getChannelId());
            getChannelAndJump(deviceId, channelId, adapter, position);
        }
    }

    /**
     * Fetches channel info and passes it to jump only when the code is 1000. Other codes show a
     * toast only when ErrorUtil recognises them; otherwise nothing happens.
     */
    private void getChannelAndJump(String deviceId, String channelId,
            SelectableAdapter<?> adapter, int position) {
        // request for channel detail
        Api.Imp.getHoloChannelInfo(deviceId, channelId)
                .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void call(ResponseData<HoloChannelInfo> data) {
                        if (data.getCode() != 1000) {
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                            return;
                        }
                        jump(adapter, position, data.getData());
                    }
                });
    }

    /**
     * Wraps the fetched info as a one-item channel list and opens ShareContentActivity with the
     * row's share detail id. Channel mode passes the receiver row and a null channel, and account
     * mode the reverse.
     */
    private void jump(SelectableAdapter<?> adapter, int position, HoloChannelInfo holoChannelInfo) {
        if (displayMode == 1) {
            ChannelShareAccountAdapter theAdapter = (ChannelShareAccountAdapter) adapter;
            ShareReceiver shareReceiver = theAdapter.getItem(position);
            List<Channel> channelList = new ArrayList<>();
            channelList.add(BeanTransformUtil.transformToChannel(holoChannelInfo));
            ShareContentActivity.startAction(mContext, shareType, displayMode,
                    shareReceiver.getShareDetailId(), shareReceiver, null, channelList);
        } else {
            AccountShareChannelAdapter theAdapter = (AccountShareChannelAdapter) adapter;
            ShareChannel shareChannel = theAdapter.getItem(position);
            List<Channel> channelList = new ArrayList<>();
            channelList.add(BeanTransformUtil.transformToChannel(holoChannelInfo));
            ShareContentActivity.startAction(mContext, shareType, displayMode,
                    shareChannel.getShareDetailId(), null, shareChannel, channelList);
        }
    }

    /**
     * Ignored in select mode. The local database is checked first; on a miss the channel is
     * requested from the network and observeChannelData finishes the jump.
     */
    final void handleHeadChannelClick() {
        if (isSelectMode) {
            return;
        }

        String deviceId = shareChannel.getDeviceId();
        String channelId = String.valueOf(shareChannel.getChannelId());
        Channel channel =
                AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(deviceId,
                        channelId);
        if (channel == null) {
            viewModel.getChannelFromNet(deviceId, channelId);
        } else {
            jumpDeviceOrChannel(channel);
        }
    }

    /**
     * The response is searched with indexOf for an element equal to a probe Channel that has only
     * the header's channel id and device id filled in. Codes other than 1000 are ignored silently;
     * a null result or no match shows a data-error toast.
     */
    private void observeChannelData() {
        viewModel.getChannel().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> data) {
                if (data.getCode() != 1000) {
                    return;
                }

                ChannelListResult channelListResult = data.getData();
                if (channelListResult == null) {
                    ToastUtils.show(mContext, R.string.data_error);
                    return;
                }

                List<Channel> channels = channelListResult.getChannels();
                Channel searchBase = new Channel.Builder("",
                        String.valueOf(shareChannel.getChannelId()),
                        "", "", shareChannel.getDeviceId(), "").build();
                if (channels != null) {
                    int index = channels.indexOf(searchBase);
                    if (index != -1) {
                        jumpDeviceOrChannel(channels.get(index));
                        return;
                    }
                }
                ToastUtils.show(mContext, R.string.data_error);
            }
        });
    }

    /**
     * The channel detail screen gets the channel id, the parent device id, and a one-element list
     * holding the channel itself.
     */
    private void jumpChannelDetail(Channel channel) {
        Intent intent = new Intent(mContext, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        ArrayList<Channel> channelList = new ArrayList<>();
        channelList.add(channel);
        intent.putExtra("channel_list", channelList);
        startActivity(intent);
    }

    /**
     * When the parent device type is NVR or DVR, the channel detail opens. Any other channel is
     * converted by transformDirectIpcChannelToDevBean into a DevBean and opened in the device
     * detail.
     */
    private void jumpDeviceOrChannel(Channel channel) {
        if (DeviceType.isNvr(channel.getParentDeviceType())
                || DeviceType.isDvr(channel.getParentDeviceType())) {
            jumpChannelDetail(channel);
        } else {
            DevBean devBean = BeanTransformUtil.transformDirectIpcChannelToDevBean(channel);
            DeviceDetailActivity.startAction(mActivity, devBean);
        }
    }

    /**
     * Ignored in select mode. When shareType is 1 it opens the receiver's details, otherwise the
     * sender's, so the matching bean must be non-null.
     */
    private void jumpAccountDetail() {
        if (isSelectMode) {
            return;
        }

        Intent intent = new Intent(mContext, AccountDetailActivity.class);
        if (shareType == 1) {
            intent.putExtra("account_avatar", shareReceiver.getProfilePicture());
            intent.putExtra("account_nickname", shareReceiver.getReceiverNickname());
            intent.putExtra("account_phone_num", shareReceiver.getReceiverAccount());
            intent.putExtra("account_id", shareReceiver.getReceiverId());
        } else {
            intent.putExtra("account_avatar", shareSender.getProfilePicture());
            intent.putExtra("account_nickname", shareSender.getSenderNickname());
            intent.putExtra("account_phone_num", shareSender.getSenderAccount());
            intent.putExtra("account_id", shareSender.getSenderId());
        }

        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareDetailViewModelFactory viewModelFactory = new ShareDetailViewModelFactory();
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes together with it.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ShareDetailViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In select mode the list is not reloaded, so the adapter's data and selections are not
        // replaced. The header is refreshed on every resume, for example after returning from
        // another screen.
        if (!isSelectMode) {
            loadShareDetail();
        }

        if (displayMode == 1) {
            fillChannelInfo();
        } else {
            fillAccountInfo();
        }
    }

    /**
     * The loading view stays up until the matching observer in observeData calls hideLoading.
     * Channel mode asks by device and channel id; account mode asks by shareId.
     */
    private void loadShareDetail() {
        showLoading();
        if (displayMode == 1) {
            // request for shared accounts of a channel
            viewModel.requestChannelShareDetail(shareChannel.getDeviceId(),
                    String.valueOf(shareChannel.getChannelId()));
        } else {
            // request for shared channels of an account
            viewModel.requestAccountShareDetail(shareId);
        }
    }


    /**
     * Only the detail LiveData for the current displayMode is observed. Success fills the list,
     * failure goes to handleShareDetailError, and the loading view is hidden in both cases.
     */
    private void observeData() {
        if (displayMode == 1) {
            viewModel.getChannelShareDetail().observe(this, new Observer<ResponseData<ChannelShareDetailBean>>() {
                @Override
                public void onChanged(ResponseData<ChannelShareDetailBean> data) {
                    if (data.getCode() == 1000) {
                        handleFilterByChannelAccounts(data);
                    } else {
                        handleShareDetailError(data.getErrorCode());
                    }

                    hideLoading();
                }
            });
        } else {
            viewModel.getAccountShareDetail().observe(this, new Observer<ResponseData<AccountShareDetailBean>>() {
                @Override
                public void onChanged(ResponseData<AccountShareDetailBean> data) {
                    if (data.getCode() == 1000) {
                        handleFilterByAccountChannels(data);
                    } else {
                        handleShareDetailError(data.getErrorCode());
                    }

                    hideLoading();
                }
            });
        }

        // dismissLoading closes the loading started by doCancelShare. On failure, recognised IVM
        // codes are shown as a toast; any other code is only logged.
        viewModel.getDeleteShareResult().observe(this, new Observer<ResponseData<DeleteShareResultBean>>() {
            @Override
            public void onChanged(ResponseData<DeleteShareResultBean> data) {
                dismissLoading();
                if (data.getCode() != 1000) {
                    if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                        ToastUtils.show(mContext, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                    } else {
                        Timber.i("maybe token overdue, or account kicked out.");
                    }

                    return;
                }
                handleDeleteShareResult(data.getData());
            }
        });

        observeChannelData();
    }

    /**
     * A null bean gives a data-error toast. With no failures, a delete_share event and a success
     * toast follow. With some failures, a partial-success toast and the event follow. When
     * everything failed, only a failure toast is shown and the list is left as it is.
     */
    private void handleDeleteShareResult(DeleteShareResultBean data) {
        if (data == null) {
            ToastUtils.show(mContext, R.string.data_error);
            return;
        }

        if (data.getFailedNum() == 0) {
            // The event carries no payload; it only tells listeners that shares changed.
            LiveEventBus.get("delete_share", Object.class).post(null);
            ToastUtils.show(mContext, R.string.opration_success);

            // The cast assumes the host is ShareDetailActivity, which also owns the select-mode
            // switch.
            ShareDetailActivity activity = (ShareDetailActivity) getActivity();
            // If the request covered every row, the screen has nothing left to show and closes
            // with a result. Example: 3 rows with all 3 cancelled closes the screen; 5 rows with 2
            // cancelled leaves select mode and reloads.
            if (listAdapter.getData().size() == deleteShareTotal) {
                setResult(activity);
                activity.finish();
                return;
            }

            if (isSelectMode) {
                activity.switchSelectMode();
            }

            loadShareDetail();
            return;
        }

        // Partial success needs fewer failures than returned details. Example: 4 details with 1
        // failure reloads; 4 details with 4 failures, or a null details list, gives the failure
        // toast.
        if (data.getShareDetails() != null && data.getFailedNum() < data.getShareDetails().size()) {
            ToastUtils.show(mContext, R.string.delete_share_part_success);
            LiveEventBus.get("delete_share", Object.class).post(null);
            if (isSelectMode) {
                ShareDetailActivity activity = (ShareDetailActivity) getActivity();
                activity.switchSelectMode();
            }

            loadShareDetail();
        } else {
            ToastUtils.show(mContext, R.string.opration_fail);
        }
    }

    /**
     * A null bean or list gives an empty list and a count of 0. The count goes to the label and
     * the header, and back into shareChannel so fillChannelInfo shows it on the next resume.
     */
    private void handleFilterByChannelAccounts(ResponseData<ChannelShareDetailBean> data) {
        int currentNum = 0;
        if (listAdapter instanceof ChannelShareAccountAdapter) {
            ChannelShareAccountAdapter channelShareAccountAdapter =
                    (ChannelShareAccountAdapter) listAdapter;
            ChannelShareDetailBean channelShareDetailBean = data.getData();
            if (channelShareDetailBean != null
                    && channelShareDetailBean.getShare_details() != null) {
                channelShareAccountAdapter.setNewInstance(channelShareDetailBean.getShare_details());
                currentNum = channelShareDetailBean.getShare_details().size();
            } else {
                channelShareAccountAdapter.setNewInstance(new ArrayList<>());
            }
            tvListLabel.setText(getString(R.string.channel_shared_account_count, currentNum));
            shareChannel.setSharedNum(currentNum);
            tvShareCount.setText(String.valueOf(currentNum));
        }
    }

    /**
     * The label count is read from the adapter after the new list is set, so it matches what is
     * shown.
     */
    private void handleFilterByAccountChannels(ResponseData<AccountShareDetailBean> data) {
        if (listAdapter instanceof AccountShareChannelAdapter) {
            AccountShareChannelAdapter theAdapter = (AccountShareChannelAdapter) listAdapter;
            if (data.getData() != null) {
                theAdapter.setNewInstance(data.getData().getChannels());
            } else {
                theAdapter.setNewInstance(new ArrayList<>());
            }

            tvListLabel.setText(getString(R.string.shared_channel_count1,
                    theAdapter.getData().size()));
        }
    }

    public void hideLoading() {
        mLoadingView.requestSuccess();
    }

    private void showLoading() {
        mLoadingView.beginRequest(mActivity, null, -1);
    }

    /**
     * This exact code gets a blocking dialog that finishes the activity when confirmed. Other
     * recognised IVM codes get a toast, and any other code is only logged.
     */
    private void handleShareDetailError(String errorCode) {
        if ("IVM.20070011".equals(errorCode)) {
            showErrorDialog(getString(R.string.query_share_detail_error_IVM_20070011));
        } else if (ErrorUtil.INSTANCE.checkIVMError(errorCode)) {
            ToastUtils.show(mContext, ErrorUtil.INSTANCE.getIVMErrorMsg(errorCode));
        } else {
            Timber.i("maybe token overdue.");
        }
    }

    /**
     * The dialog is built once and reused, with only its message replaced.
     */
    private void showErrorDialog(String message) {
        if (mErrorDialog == null) {
            initErrorDialog();
        }
        mErrorDialog.setMessage(message);
        mErrorDialog.setMessageTopMargin(0);
        mErrorDialog.show();
    }

    /**
     * The thumbnail loads only when a URL is present. The count comes from shareChannel, which
     * handleFilterByChannelAccounts keeps updated.
     */
    private void fillChannelInfo() {
        if (!TextUtils.isEmpty(shareChannel.getThumbnailUrl())) {
            AppUtils.readBlurredImageFromLocalCache(shareChannel.getDeviceId(),
                    String.valueOf(shareChannel.getChannelId()), ivChannelThumbnail,
                    shareChannel.getThumbnailUrl(), false, null, this);
        }
        tvChannelName.setText(shareChannel.getChannelName());
        tvShareCount.setText(String.valueOf(shareChannel.getSharedNum()));
    }

    /**
     * Shows the receiver when shareType is 1, otherwise the sender; receiverId then holds the
     * sender id. The name shown is the local account remark when one exists and is non-empty,
     * otherwise the nickname.
     */
    private void fillAccountInfo() {
        String profilePicture;
        String nickname;
        String receiverId;
        if (shareType == 1) {
            profilePicture = shareReceiver.getProfilePicture();
            nickname = shareReceiver.getReceiverNickname();
            receiverId = shareReceiver.getReceiverId();
        } else {
            profilePicture = shareSender.getProfilePicture();
            nickname = shareSender.getSenderNickname();
            receiverId = shareSender.getSenderId();
        }

        ((RequestBuilder) Glide.with(this).load(profilePicture)
                .placeholder(R.mipmap.ic_default_account_avatar))
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(accountLogo);
        Account account =
                AppDatabase.getInstance().getAccountDao().loadByAccountId(receiverId);
        if (account == null || TextUtils.isEmpty(account.getAccountRemark())) {
            accountName.setText(nickname);
        } else {
            accountName.setText(account.getAccountRemark());
        }
    }

    /**
     * Tells the caller which entry disappeared. For own shares in channel mode it is the device
     * and channel id, for own shares in account mode the receiver id, and for received shares the
     * sender id.
     */
    private void setResult(ShareDetailActivity activity) {
        Intent intent = new Intent();
        if (shareType == 1) {
            // share some channels to others
            if (displayMode == 1) {
                String deviceID = shareChannel.getDeviceId();
                intent.putExtra("device_id", deviceID);
                intent.putExtra("channel_id", shareChannel.getChannelId());
            } else {
                intent.putExtra("account_id", shareReceiver.getReceiverId());
            }
        } else {
            // others share some channels to me
            intent.putExtra("account_id", shareSender.getSenderId());
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Also stored in the arguments, and requireArguments throws if none were set. A non-null
     * sender overwrites shareId; initView calls this before setShareReceiver, so a non-null
     * receiver's id wins.
     */
    public void setShareSender(ShareSender shareSender) {
        this.shareSender = shareSender;
        requireArguments().putParcelable("share_sender", shareSender);
        if (shareSender != null) {
            this.shareId = shareSender.getShareId();
        }
    }

    /**
     * Stored in the arguments too, so channel mode still has its header channel after a
     * recreation.
     */
    public void setShareChannel(ShareChannel shareChannel) {
        this.shareChannel = shareChannel;
        requireArguments().putParcelable("share_channel", shareChannel);
    }

    /**
     * Last of the three setters called in initView, so its share id takes precedence over the
     * sender's.
     */
    public void setShareReceiver(ShareReceiver shareReceiver) {
        this.shareReceiver = shareReceiver;
        requireArguments().putParcelable("share_receiver", shareReceiver);
        if (shareReceiver != null) {
            this.shareId = shareReceiver.getShareId();
        }
    }

    /**
     * Called from outside the fragment. Entering select mode refreshes the count, syncs the
     * select-all box, shows the cancel bar and hides the add entry. Leaving hides the bar and
     * shows the add entry again only when shareType is 1.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        listAdapter.setSelectMode(selectMode);
        if (selectMode) {
            refreshSelectedCount();
            cbSelectAll.setChecked(listAdapter.isAllSelected());
            rlCancelShare.setVisibility(View.VISIBLE);
            tvAddShare.setVisibility(View.GONE);
        } else {
            rlCancelShare.setVisibility(View.GONE);
            if (shareType == 1) {
                tvAddShare.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The button is disabled when nothing is selected. Its label embeds the count, worded as
     * cancel for own shares and as exit for received ones.
     */
    private void refreshSelectedCount() {
        int selectedItemCount = listAdapter.getSelectedItemCount();
        btnCancelShare.setEnabled(selectedItemCount != 0);
        if (shareType == 1) {
            // cancel sharing
            btnCancelShare.setText(getString(R.string.cancel_share_with_count,
                    selectedItemCount));
        } else {
            // exit from being shared
            btnCancelShare.setText(getString(R.string.exit_share_with_count,
                    selectedItemCount));
        }
    }

    /**
     * The box is set from the state before selectAll is called, and the button count is refreshed
     * afterwards.
     */
    private void selectOrUnSelectAll() {
        cbSelectAll.setChecked(!listAdapter.isAllSelected());
        listAdapter.selectAll();
        refreshSelectedCount();
    }

    /**
     * Loading started here is closed by the delete-result observer. deleteShareTotal is recorded
     * before the request so the result handler can compare it with the row count.
     */
    private void doCancelShare(int position) {
        loading(false);

        if (displayMode == 1) {
            ChannelShareAccountAdapter theAdapter = (ChannelShareAccountAdapter) listAdapter;
            List<ShareReceiver> shareReceivers;
            if (position == DELETE_ALL) {
                shareReceivers = theAdapter.getSelectedList();
            } else {
                shareReceivers = new ArrayList<>();
                shareReceivers.add(theAdapter.getItem(position));
            }
            deleteShareTotal = shareReceivers.size();
            viewModel.requestCancelShareByChannel(shareReceivers);
        } else {
            AccountShareChannelAdapter accountShareChannelAdapter =
                    (AccountShareChannelAdapter) listAdapter;
            List<ShareChannel> shareChannels;
            if (position == DELETE_ALL) {
                shareChannels = accountShareChannelAdapter.getSelectedList();
            } else {
                shareChannels = new ArrayList<>();
                shareChannels.add(accountShareChannelAdapter.getItem(position));
            }
            deleteShareTotal = shareChannels.size();
            viewModel.requestCancelShareByAccount(shareChannels);
        }
    }

    /**
     * The dialog is built once. Its listener is replaced on every call so a confirm cancels the
     * position from this call, either one row or DELETE_ALL.
     */
    final void showCancelConfirmDialog(int position) {
        if (cancelShareConfirmDialog == null) {
            cancelShareConfirmDialog = new NewTipDialog(getActivity());
            cancelShareConfirmDialog.setPositive(getString(R.string.confirm))
                    .setNegative(getString(R.string.think_again))
                    .setSingle(false);
        }

        cancelShareConfirmDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                cancelShareConfirmDialog.dismiss();
                doCancelShare(position);
            }

            @Override
            public void onNegativeClick() {
                cancelShareConfirmDialog.dismiss();
            }
        });

        String tip;
        if (shareType == 1) {
            tip = getString(R.string.cancel_share_tip);
        } else {
            tip = getString(R.string.exit_share_tip);
        }

        cancelShareConfirmDialog.setTitle(tip).show();
    }

    /**
     * The bubble closes after the confirm dialog is opened; the actual cancel waits for that
     * dialog.
     */
    private void setBubbleClickListener(int position) {
        bubbleOptionCancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelConfirmDialog(position);
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Reacts only to the channel header; any other view passed in is ignored.
     */
    private final View.OnClickListener mLimitFreqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_channel) {
                // Avoid intermittent clicking and limit clicking frequency
                handleHeadChannelClick();
            }
        }
    };

    /**
     * Channel mode needs the channel in the local database; otherwise a toast is shown and nothing
     * opens. It then passes a one-element channel list with share_mode 1. Account mode sends the
     * receiver as the only target, plus every listed channel with share_mode 2.
     */
    private void jumpShare() {
        Intent intent;
        if (displayMode == 1) {
            Channel channel = AppDatabase.getInstance().getChannelDao()
                    .loadByDeviceAndChannelId(shareChannel.getDeviceId(),
                            String.valueOf(shareChannel.getChannelId()));
            ArrayList<Channel> channelList = new ArrayList<>();
            if (channel == null) {
                ToastUtils.show(mContext, R.string.no_channel_tip);
                return;
            }
            channelList.add(channel);
            // share some channels to someone
            intent = new Intent(mContext, ShareTargetActivity.class);
            intent.putExtra("channel_list", channelList);
            intent.putExtra("share_mode", 1);
        } else {
            intent = new Intent(mContext, ShareSelectChannelActivity.class);
            ArrayList<String> receivers = new ArrayList<>();
            receivers.add(shareReceiver.getReceiverId());

            List<String> sharedDevices = new ArrayList<>();
            if (listAdapter instanceof AccountShareChannelAdapter) {
                AccountShareChannelAdapter theAdapter = (AccountShareChannelAdapter) listAdapter;
                List<ShareChannel> data = theAdapter.getData();
                for (ShareChannel channel: data) {
                    String deviceId = channel.getDeviceId();
                    String channelId = String.valueOf(channel.getChannelId());
                    // Keys have the form device id, slash, channel id; for example device "abc"
                    // with channel 2 gives "abc/2".
                    String deviceAndChannel  = deviceId.concat("/").concat(channelId);
                    sharedDevices.add(deviceAndChannel);
                }
            }


            // The cast holds because sharedDevices was created as an ArrayList.
            intent.putStringArrayListExtra("shared_devices", (ArrayList<String>) sharedDevices);
            intent.putExtra("share_receivers", receivers);
            intent.putExtra("share_mode", 2);
        }

        startActivity(intent);
    }

    /**
     * Codes other than 1000 and a null result are ignored silently. Otherwise the share screen
     * opens when sharing is allowed, and a limit toast is shown when it is not.
     */
    private void observeShareable() {
        viewModel.checkShareEnableResult()
                .observe(this, new Observer<ResponseData<CheckShareEnableBean>>() {
                    @Override
                    public void onChanged(ResponseData<CheckShareEnableBean> data) {
                        if (data.getCode() != 1000) {
                            return;
                        }

                        CheckShareEnableBean result = data.getData();
                        if (result == null) {
                            return;
                        }

                        if (result.isShareEnable()) {
                            jumpShare();
                        } else {
                            ToastUtils.show(mActivity, R.string.share_user_limit_tip);
                        }
                    }
                });
    }
}
