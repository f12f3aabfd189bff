package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ThreadUtil;
import com.dratelor.jvplay.PlayUtil;

import java.io.Serializable;

import timber.log.Timber;

/**
 * 多画面播放切换，播放对象
 *
 */
public class SwitchPlayItem implements Serializable, ChannelGettable {
    /**
     * 播放页面序号
     */
    private int mPageNo;

    /**
     * 分辨率（清晰/流畅）
     */
    private int mResolutionLevel;

    /**
     * 主/子码流类型
     */
    private int mStream = 1;

    /**
     * 唯一标识画面上的设备，一个画面上的所有信息都需要此字段，跟随此字段获取更新。设备渠道ID
     */
    private String mDeviceChannelId;

    /**
     * 画面关联的通道
     */
    private Channel mChannel;

    /**
     * 连接状态
     */
    private int mConnectState = 1;

    /**
     * 连接过程中的提示信息
     */
    private String mConnectInfo;

    /**
     * 连接 失败/进度详情
     */
    private String mConnectStateStr;

    /**
     * 返回播放占位符ID
     */
    private int mPlayerId;

    /**
     * 是否正在通话
     */
    private boolean mIsCalling;

    /**
     * 是否监听
     */
    private boolean mIsListening;

    /**
     * CallerId
     */
    private int mCallerId;

    /**
     * 视频播放界面是否被选中
     */
    private boolean mIsSelected;

    /**
     * 需要在分屏模块重新检查名称
     */
    private boolean mNeedRecheckName;

    /**
     * 视频播放界面是否被暂停(不可在此改变播放状态，只能设置)
     */
    private boolean mIsPaused = false;

    /**
     * Get channel name
     *
     * @return String
     */
    private String getChannelName() {
        // Never returns null. It is used for logging and the snapshot text.
        if (getChannel() == null) {
            return "";
        }
        return StringUtils.emptyIfNull(getChannel().getChannelName());
    }

    /**
     * Is it possible to connect
     *
     * @return boolean
     */
    public boolean canConnect() {
        // Allows initial, failed (36), disconnected (37), paused (38), no network (40), offline
        // (41) and privacy mask (49).
        return mConnectState == 1
                || mConnectState == 36
                || mConnectState == 37
                || mConnectState == 40
                || mConnectState == 38
                || mConnectState == 41
                || mConnectState == 49;
    }

    /**
     * getCallerId
     *
     * @return int
     */
    public int getCallerId() {
        return mCallerId;
    }

    /**
     * Whether the playback window can be connected (privacy mask state excluded).
     *
     * @return boolean
     */
    public boolean isCanConnect() {
        // Same set as canConnect minus the privacy mask state 49. Keep both lists in step when
        // states change.
        return this.mConnectState == 1
                || this.mConnectState == 36
                || this.mConnectState == 37
                || this.mConnectState == 40
                || this.mConnectState == 38
                || this.mConnectState == 41;
    }

    /**
     * Get the Channel associated with the window
     *
     * @return Channel
     */
    @Override
    public Channel getChannel() {
        // Loaded lazily from the database on first use and cached. If the query finds nothing, it
        // runs again on the next call. The query runs on the calling thread.
        if (mChannel == null) {
            mChannel = AppDatabase.getInstance().channelDao().loadByDeviceChannelId(mDeviceChannelId);
        }
        return mChannel;
    }

    /**
     * getChannelId
     *
     * @return String
     */
    public String getChannelId() {
        // Returns "" when no channel is found.
        Channel channel = getChannel();
        if (channel == null) {
            return "";
        }
        return channel.getChannelId();
    }

    /**
     * getChannelNum
     *
     * @return int
     */
    public int getChannelNum() {
        // GB28181 channels use their index as the number. Returns 0 when no channel is found.
        if (getChannel() == null) {
            return 0;
        }
        if (getChannel().isGB28181()) {
            return getChannel().getChannelIndex();
        }
        // Other channel ids are parsed as integers. For example, "3" gives 3, and a non-numeric id
        // gives 0.
        int channelNum = 0;
        try {
            channelNum = Integer.parseInt(getChannel().getChannelId());
        } catch (NumberFormatException ignored) {
        }
        return channelNum;
    }

    /**
     * Read the playback window connection error reason and readiness status.
     *
     * @return String
     */
    public String getConnectInfo() {
        return mConnectInfo;
    }

    public int getConnectState() {
        return mConnectState;
    }

    public String getConnectStateStr() {
        return mConnectStateStr;
    }

    /**
     * Read the matching device channel identification id.
     *
     * @return String
     */
    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    /**
     * Get the current page number of the playback window.
     *
     * @return int
     */
    public int getPageNo() {
        return this.mPageNo;
    }

    /**
     * Read the player ID corresponding to the playback window playback page.
     *
     * @return int
     */
    public int getPlayerId() {
        return this.mPlayerId;
    }

    /**
     * getResolutionLevel
     *
     * @return int
     */
    public int getResolutionLevel() {
        return this.mResolutionLevel;
    }

    /**
     * Describe the current state of the window as a snapshot
     *
     * @return String
     */
    public String getSimpleSnapshot() {
        // May trigger the database lookup in getChannel through getChannelName.
        return StringUtils.format("snapshot : {pageNo = %d, playerId = %d, channelName = %s, "
                + "connectState = %s, connectStr = %s}", mPageNo, mPlayerId, getChannelName(), mConnectState, mConnectStateStr);
    }

    public int getStream() {
        return this.mStream;
    }

    /**
     * Get the stream string.
     *
     * @return static String
     */
    public String getStreamStr() {
        // Constant string, independent of mStream.
        return "SECONDARY_STREAM_1";
    }

    /**
     * Whether the current window is a voice call window.
     *
     * @return boolean
     */
    public boolean isCalling() {
        return this.mIsCalling;
    }

    /**
     * Whether the connection has been successfully connected.
     *
     * @return boolean
     */
    public boolean isConnectSuccess() {
        return mConnectState == 35;
    }

    /**
     * Current connection status: connecting.
     *
     * @return boolean
     */
    public boolean isConnecting() {
        // Connecting includes the prepared state 16 as well as 32 to 34.
        return mConnectState == 16
                || mConnectState == 32
                || mConnectState == 33
                || mConnectState == 34;
    }

    /**
     * Whether it is in the initial state (i.e. the playback window is not connected to the device channel).
     *
     * @return boolean
     */
    public boolean isDefaultState() {
        return this.mConnectState == 1;
    }

    /**
     * Determine whether mConnectState is DISCONNECTED state
     *
     * @return boolean
     */
    public boolean isDisconnectedState() {
        return mConnectState == 37;
    }

    /**
     * Whether it is in a listening state.
     *
     * @return boolean
     */
    public boolean isListening() {
        return this.mIsListening;
    }

    /**
     * Determine whether the playback window is in a no-network state, offline state, or privacy masking state.
     *
     * @return boolean
     */
    public boolean isMaskState() {
        // These three states are also in canConnect.
        return this.mConnectState == 40
                || this.mConnectState == 41
                || this.mConnectState == 49;
    }

    /**
     * Determine whether it is currently in a paused state
     *
     * @return boolean
     */
    public boolean isPauseState() {
        // Connection state 38, which is separate from the mIsPaused flag read by isPaused.
        return mConnectState == 38;
    }

    /**
     * Is paused(if true, the video screen can't show)
     *
     * @return boolean for paused
     */
    public boolean isPaused() {
        return this.mIsPaused;
    }

    /**
     * Function: Determine whether it is in a prepared state.
     *
     * @return boolean result
     */
    public boolean isPreparedState() {
        // 16 also counts as connecting in isConnecting.
        return this.mConnectState == 16;
    }

    /**
     * Whether it is in a privacy mask state.
     *
     * @return boolean
     */
    public boolean isPrivacyMask() {
        return this.mConnectState == 49;
    }

    /**
     * Whether the play screen is selected.
     *
     * @return boolean
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * 是否需要重新检查名称
     *
     * @return boolean
     */
    /**
     * A window the user paused stays paused until asked to play again.
     */
    public boolean needAutoConnect() {
        return !mIsPaused;
    }

    public boolean needRecheckName() {
        return mNeedRecheckName;
    }

    /**
     * 设置 callerId
     *
     * @param callerId callerId
     */
    public void setCallerId(int callerId) {
        this.mCallerId = callerId;
    }

    /**
     * Set the calling flag.
     *
     * @param isCalling Calling status
     */
    public void setCalling(boolean isCalling) {
        this.mIsCalling = isCalling;
    }

    /**
     * 设置 Channel
     *
     * @param channel 设备
     */
    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    /**
     * Set the playback window to connection failed.
     */
    public void setConnectFail() {
        // Like the other fixed-state setters, this skips the log in setConnectState and leaves
        // mConnectStateStr unchanged.
        this.mConnectState = 36;
    }

    /**
     * 设置连接错误信息
     *
     * @param connectInfo 连接错误信息
     */
    public void setConnectInfo(String connectInfo) {
        this.mConnectInfo = connectInfo;
    }

    /**
     * Set the playback window to connection without networking.
     */
    public void setConnectNoNet() {
        this.mConnectState = 40;
    }

    /**
     * Set the playback window to be offline.
     */
    public void setConnectOffline() {
        this.mConnectState = 41;
    }

    /*
     * =================================================================================================================
     * 方法名称: setInitialize
     * 功能描述: 设置当前播放窗口处于初始状态
     * 输入参数: 无
     * 输出参数: 无
     * 返回值类型: void
     * =================================================================================================================
     */
    public void setInitialize() {
        this.mConnectState = 1;
    }

    /**
     * Set the listen state.
     *
     * @param isListening boolean
     */
    public void setListening(boolean isListening) {
        this.mIsListening = isListening;
    }

    /**
     * Sets the resolution.
     *
     * @param resolutionLevel resolutionLevel
     */
    public void setResolutionLevel(int resolutionLevel) {
        this.mResolutionLevel = resolutionLevel;
    }

    /**
     * 需要重新检查名称
     *
     * @param needRecheckName needRecheckName
     */
    public void setNeedRecheckName(boolean needRecheckName) {
        this.mNeedRecheckName = needRecheckName;
    }

    /**
     * The view number corresponding to this play window.
     *
     * @param pageNo pageNo
     */
    public void setPageNo(int pageNo) {
        this.mPageNo = pageNo;
    }

    /**
     * Set the playback window to play paused status.
     */
    public void setPauseState() {
        this.mConnectState = 38;
    }

    /**
     * Set the pause state.
     *
     * @param isPaused Paused or not
     */
    public void setPaused(boolean isPaused) {
        this.mIsPaused = isPaused;
    }

    /**
     * Sets the connection status.
     *
     * @param connectState connection status
     */
    public void setConnectState(int connectState) {
        // Logged before the assignment. getChannelName may query the database here.
        Timber.d("[MultiView] connectState changed = %s, channelName = %s, caller = %s",
                connectState, getChannelName(), ThreadUtil.getCaller());
        this.mConnectState = connectState;
    }

    /**
     * Set the playback window to connection status progress.
     *
     * @param connectStateStr connection status
     */
    public void setConnectStateStr(String connectStateStr) {
        this.mConnectStateStr = connectStateStr;
    }

    /**
     * Set the playback window to connection success.
     */
    public void setConnectSuccess() {
        this.mConnectState = 35;
    }

    /**
     * Set the device channel identification ID of this play window.
     *
     * @param deviceChannelId channel Id
     */
    public void setDeviceChannelId(String deviceChannelId) {
        // The channel already cached by getChannel is left as is; setChannel replaces it.
        this.mDeviceChannelId = deviceChannelId;
    }

    /**
     * Set the playback window to disconnected.
     */
    public void setDisconnected() {
        this.mConnectState = 37;
        // The only state setter that also updates the status text, which is loaded from string
        // resources.
        this.mConnectStateStr = AppUtils.getString(R.string.disconnected);
    }

    /**
     * Set whether the play screen is selected.
     *
     * @param isSelected boolean
     */
    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    /**
     * Sets the primary/sub-code stream state for the current window.
     *
     * @param stream stream
     */
    public void setStream(int stream) {
        this.mStream = stream;
    }

    /**
     * Set the playback player ID corresponding to this play window.
     *
     * @param playerId player ID
     */
    public void setPlayerId(int playerId) {
        // The player is configured only for positive ids; zero or negative ids are stored without
        // configuring.
        if (playerId > 0) {
            PlayUtil.configPlayer(playerId, 3, true);
        }
        this.mPlayerId = playerId;
    }

    /**
     * Set the playback window to privacy mask.
     */
    public void setPrivacyMask() {
        // Also counted by canConnect and isMaskState, but not by isCanConnect.
        this.mConnectState = 49;
    }
}
