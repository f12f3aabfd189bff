/*
 * Shows one page of video cells in a grid of one or two columns, and passes playback commands and
 * player events to the view holders on it. initView reads the PlayData that newInstance put in the
 * arguments, builds the grid and sizes each cell at 16:9 from the screen size and orientation.
 * onConfigurationChanged and changeViewHolderSize recompute that size, then push it to the adapter
 * and to the holders on screen. Lifecycle callbacks pause players on pause, or on stop while a
 * permission request is open, and reconnect them after resume. Most control methods walk the
 * layout positions, look up each holder and call it by its type, live channel or playback.
 */
package com.huawei.holosens.ui.home.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.live.adapter.PlayAdapter;
import com.huawei.holosens.ui.home.live.adapter.PlayBaseViewHolder;
import com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder;
import com.huawei.holosens.ui.home.live.adapter.PlaybackViewHolder;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.player.LivePlayerHelper;
import com.huawei.holosens.ui.home.live.player.PlaybackPlayerHelper;
import com.huawei.holosens.utils.ScreenUtils;
import com.dratelor.jvplay.PlayUtil;

import timber.log.Timber;

public class PlayPageFragment extends BaseFragment {
    /**
     * Page description taken from the arguments; it is null until initView runs, which is why
     * several public methods return early when it is null.
     */
    private PlayData mPlayData;
    private PlayAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    /**
     * Size of one cell after dividing by the column count; it is kept so resizes and the adapter
     * use the same values.
     */
    private int mViewHolderWidth;
    private int mViewHolderHeight;

    /**
     * 是否请求权限中，如果请求权限，会导致onPause和onStop，需要做下特别处理不销毁播放器
     */
    private boolean mIsRequestingPermission = false;

    /**
     * The key "play_data" must match the one initView reads, and PlayData must be Serializable for
     * putSerializable to accept it.
     */
    public static PlayPageFragment newInstance(PlayData playData) {
        PlayPageFragment playPageFragment = new PlayPageFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("play_data", playData);
        playPageFragment.setArguments(arg);
        return playPageFragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_play_page;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void initView(View rootView) {
        // Assumes the fragment was made through newInstance; without arguments, getArguments()
        // returns null and this line throws.
        mPlayData = (PlayData) getArguments().getSerializable("play_data");
        mRecyclerView = initRecyclerView(rootView);
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private RecyclerView initRecyclerView(View rootView) {
        // Two columns in multi-screen mode give a 2x2 grid of four cells; otherwise there is one
        // full-width cell.
        int spanCount = mPlayData.isMultiScreenMode() ? 2 : 1;
        RecyclerView recyclerView = rootView.findViewById(R.id.play_recycler_view);
        // Tells RecyclerView that item changes never change its own size, so it can skip measuring
        // itself again when items change.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        return recyclerView;
    }

    private PlayAdapter initAdapter() {
        PlayAdapter adapter = new PlayAdapter(mPlayData.getPlayItemList());
        int spanCount = mPlayData.isMultiScreenMode() ? 2 : 1;
        int viewHolderWidth;
        int viewHolderHeight;
        // Portrait example: a width of 1080 gives a height of 1080*9/16 = 607 with integer
        // division, so with two columns each cell is 540 x 303.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isFoldOpen()) {
                viewHolderWidth = ScreenUtils.getScreenWidth();
                viewHolderHeight = viewHolderWidth * 9 / 16;
            } else {
                // In landscape when isFoldOpen() is false, the height comes from
                // ScreenUtils.sWidthPixels and the width is derived from it, e.g. a height of 1080
                // gives 1080*16/9 = 1920.
                viewHolderHeight = ScreenUtils.sWidthPixels;
                viewHolderWidth = viewHolderHeight * 16 / 9;
            }
        } else {
            viewHolderWidth = ScreenUtils.getScreenWidth();
            viewHolderHeight = viewHolderWidth * 9 / 16;
        }
        // Both dimensions are divided by the column count, so each cell of the 2x2 grid keeps the
        // 16:9 ratio.
        mViewHolderWidth = viewHolderWidth / spanCount;
        mViewHolderHeight = viewHolderHeight / spanCount;
        adapter.setItemSize(mViewHolderWidth, mViewHolderHeight);
        return adapter;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d("PlayPageFragment onConfigurationChanged %s, isMultiMode : %s, pageNo : %s", this, mPlayData.isMultiScreenMode(), mPlayData.getPageNo());
        int spanCount = mPlayData.isMultiScreenMode() ? 2 : 1;
        int viewHolderWidth;
        int viewHolderHeight;
        // The orientation stored on PlayData is compared with the new one. The branches differ
        // only in landscape when isFoldOpen() is false: an unchanged orientation takes the height
        // from getScreenHeight(), a changed one takes it from sWidthPixels.
        int currOrientation = mPlayData.getOrientation();
        if (currOrientation == newConfig.orientation) {// 没有发生过配置变化
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                if (isFoldOpen()) {// 横屏折叠状态非全屏
                    viewHolderWidth = ScreenUtils.getScreenWidth();
                    viewHolderHeight = ScreenUtils.getScreenWidth() * 9 / 16;
                } else {
                    viewHolderHeight = ScreenUtils.getScreenHeight();
                    viewHolderWidth = viewHolderHeight * 16 / 9;
                }
            } else {
                viewHolderWidth = ScreenUtils.getScreenWidth();
                viewHolderHeight = viewHolderWidth * 9 / 16;
            }
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                if (isFoldOpen()) {// 横屏折叠状态非全屏
                    viewHolderWidth = ScreenUtils.getScreenWidth();
                    viewHolderHeight = viewHolderWidth * 9 / 16;
                } else {
                    viewHolderHeight = ScreenUtils.sWidthPixels;
                    viewHolderWidth = viewHolderHeight * 16 / 9;
                }
            } else {
                viewHolderWidth = ScreenUtils.getScreenWidth();
                viewHolderHeight = viewHolderWidth * 9 / 16;
            }
        }
        mViewHolderWidth = viewHolderWidth / spanCount;
        mViewHolderHeight = viewHolderHeight / spanCount;
        mAdapter.setItemSize(mViewHolderWidth, mViewHolderHeight);
        // Stores the new orientation so the next configuration change is compared against it.
        mPlayData.setOrientation(newConfig.orientation);
        for (int i = 0; i < mPlayData.getPlayItemList().size(); i++) {
            // findViewHolderForLayoutPosition returns null for positions that are not laid out,
            // and the instanceof test skips them, so only holders on screen get changeSize.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayBaseViewHolder) {
                ((PlayBaseViewHolder) viewHolder).changeSize(mViewHolderWidth, mViewHolderHeight);
            }
        }
    }

    private boolean isFoldOpen() {
        // True when the height is more than three quarters of the width. With width 2200 and
        // height 1800, 1800 > 1650 gives true; with width 2400 and height 1080, 1080 > 1800 gives
        // false, and the full-height branch is used.
        return ScreenUtils.getScreenHeight() > ScreenUtils.getScreenWidth() * 0.75;
    }

    public void adjustScreen() {
        if (mPlayData == null) {
            return;
        }
        // Multi-screen pages hold up to four cells and single pages one; positions with no holder
        // are skipped by the instanceof checks.
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).adjustScreen();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                ((PlaybackViewHolder) viewHolder).adjustScreen();
            }
        }
    }

    public void dismissEditChannelBtn() {
        if (mPlayData == null) {
            return;
        }
        // True whenever the page is not in multi-screen mode; such pages return without touching
        // any holder.
        boolean isLandscape = !mPlayData.isMultiScreenMode();
        if (isLandscape) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).dismissEditChannelBtn();
            }
        }
    }

    /**
     * Uses the same sizing as initAdapter, but for an orientation the caller passes in, which is
     * stored on PlayData before the holders are resized.
     */
    public void changeViewHolderSize(int orientation) {
        if (mPlayData == null) {
            return;
        }
        int spanCount = mPlayData.isMultiScreenMode() ? 2 : 1;
        int viewHolderWidth;
        int viewHolderHeight;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isFoldOpen()) {
                viewHolderWidth = ScreenUtils.getScreenWidth();
                viewHolderHeight = viewHolderWidth * 9 / 16;
            } else {
                viewHolderHeight = ScreenUtils.sWidthPixels;
                viewHolderWidth = viewHolderHeight * 16 / 9;
            }
        } else {
            viewHolderWidth = ScreenUtils.getScreenWidth();
            viewHolderHeight = viewHolderWidth * 9 / 16;
        }
        mViewHolderWidth = viewHolderWidth / spanCount;
        mViewHolderHeight = viewHolderHeight / spanCount;
        mPlayData.setOrientation(orientation);
        mAdapter.setItemSize(mViewHolderWidth, mViewHolderHeight);
        for (int i = 0; i < mPlayData.getPlayItemList().size(); i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayBaseViewHolder) {
                ((PlayBaseViewHolder) viewHolder).changeSize(mViewHolderWidth, mViewHolderHeight);
            }
        }
    }

    /**
     * connect all channels when resume
     */
    public void connectVideo() {
        // mPlayData is read without a null check, so this needs initView to have run; onResume
        // posts it to run after layout.
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper livePlayerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (livePlayerHelper == null) {
                    return;
                }
                livePlayerHelper.connect();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackPlayerHelper playbackPlayerHelper = ((PlaybackViewHolder) viewHolder).getPlayerHelper();
                if (playbackPlayerHelper == null) {
                    return;
                }
                playbackPlayerHelper.connect();
            }
        }
    }

    /**
     * disconnect all
     */
    public void disconnectChannels() {
        if (mPlayData == null) {
            return;
        }
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).disconnectChannel();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                ((PlaybackViewHolder) viewHolder).disconnectChannel();
            }
        }
    }

    /**
     * destroy all players
     */
    public void destroy() {
        // Like connectVideo, this reads mPlayData without a null check, so it must not be called
        // before initView.
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper livePlayerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (livePlayerHelper == null) {
                    return;
                }
                livePlayerHelper.destroy();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                LivePlayerHelper livePlayerHelper = ((PlaybackViewHolder) viewHolder).getPlayerHelper();
                if (livePlayerHelper == null) {
                    return;
                }
                livePlayerHelper.destroy();
            }
        }
    }

    public void handlePlayEvent(PlayEvent event) {
        if (event == null || mPlayData == null) {
            return;
        }
        int eventPlayId = event.getPlayer_id();
        // A result of -1 means the player id belongs to no cell on this page.
        int index = mPlayData.getIndexOfPlayerId(eventPlayId);
        int eventType = event.getEvent_type();
        int eventState = event.getEvent_state();
        if (index == -1) {// 没找到, 断开连接
            Timber.e("UNCAUGHT PLAYER ID : %s, eventType %s, eventState %s, disconnect first, current ids : %s", eventPlayId, eventType, eventState, mPlayData.getCurrentIds());
            // Disconnects that player through PlayUtil, so a player that no cell on this page owns
            // is closed instead of being left connected.
            PlayUtil.disconnect(eventPlayId);
            return;
        }

        Timber.e("CAUGHT PLAYER ID : %s, eventType %s, eventState %s, current ids : %s", eventPlayId, eventType, eventState, mPlayData.getCurrentIds());

        // The index from PlayData is used as the layout position, so the order of PlayData's items
        // must match the adapter's order.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(index);
        if (viewHolder instanceof PlayChannelViewHolder) {
            ((PlayChannelViewHolder) viewHolder).handlePlayEvent(event);
        } else if (viewHolder instanceof PlaybackViewHolder) {
            ((PlaybackViewHolder) viewHolder).handlePlayEvent(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("PlayPageFragment onPause : %s, isMultiMode : %s, pageNo : %s", PlayPageFragment.this, mPlayData.isMultiScreenMode(), mPlayData.getPageNo());
        // While a permission request is open, pausing is left to onStop, so a dialog that only
        // pauses the fragment leaves the players running.
        if (mIsRequestingPermission) {
            return;
        }
        pauseVideo(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("PlayPageFragment onStop : %s, isMultiMode : %s, pageNo : %s", PlayPageFragment.this, mPlayData.isMultiScreenMode(), mPlayData.getPageNo());
        if (mIsRequestingPermission) {
            // Pauses only in the permission case; in every other case onPause has already paused
            // the players.
            pauseVideo(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("PlayPageFragment onResume : %s, isMultiMode : %s, pageNo : %s", PlayPageFragment.this, mPlayData.isMultiScreenMode(), mPlayData.getPageNo());
        // Clears the flag so the next ordinary onPause pauses the players again.
        mIsRequestingPermission = false;
        // 等RecyclerView布局完成后再连接
        mRecyclerView.post(PlayPageFragment.this::connectVideo);
    }

    public void updateMaskUI(MaskResultBean maskResultBean) {
        // Only live-channel holders get the mask result; playback holders are skipped.
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).updateMaskUI(maskResultBean);
            }
        }
    }

    public void updateViewHolder() {
        if (mPlayData == null) {
            return;
        }
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).updateViewHolder();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                ((PlaybackViewHolder) viewHolder).updateViewHolder();
            }
        }
    }

    /**
     * Live holders are called without the isBackground flag; only playback holders receive it.
     */
    public void onNetworkDisconnect(boolean isBackground) {
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).onNetworkDisconnect();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                ((PlaybackViewHolder) viewHolder).onNetworkDisconnect(isBackground);
            }
        }
    }

    /**
     * Set to true before a permission prompt is shown; onResume always sets it back to false.
     */
    public void permissionRequest(boolean isAsk) {
        mIsRequestingPermission = isAsk;
    }

    /**
     * isAudioHide is passed unchanged to the pauseVideo of each helper.
     */
    public void pauseVideo(boolean isAudioHide) {
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper livePlayerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (livePlayerHelper == null) {
                    return;
                }
                livePlayerHelper.pauseVideo(isAudioHide);
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackPlayerHelper playbackPlayerHelper = ((PlaybackViewHolder) viewHolder).getPlayerHelper();
                if (playbackPlayerHelper == null) {
                    return;
                }
                playbackPlayerHelper.pauseVideo(isAudioHide);
            }
        }
    }

    /**
     * A holder whose helper is null is skipped, and the remaining cells are still resumed.
     */
    public void resumeVideo() {
        int itemSize = mPlayData.isMultiScreenMode() ? 4 : 1;
        for (int i = 0; i < itemSize; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper livePlayerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (livePlayerHelper != null) {
                    livePlayerHelper.resume();
                }
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackPlayerHelper playbackPlayerHelper = ((PlaybackViewHolder) viewHolder).getPlayerHelper();
                if (playbackPlayerHelper != null) {
                    playbackPlayerHelper.resumeVideo();
                }
            }
        }
    }
}
