/*
 * Holds the serializable state of one play window: its channel, player id, stream choice,
 * connection outcome, playback times and interface flags such as calling, listening, recording and
 * PTZ. PlayDataList builds these items and sets their type, stream, slot number, current flag and
 * screen mode. getChannelNum, getStream and setDisplayAlarm read mChannel, so a channel must be
 * set before they are called. mLiveChannel is transient and is not kept when the object is
 * serialized.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.content.res.Configuration;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ResUtils;
import com.dratelor.jvplay.PlayUtil;

import java.io.Serializable;

import timber.log.Timber;

/**
 * 播放的服务数据
 */
public class PlayItem implements Serializable {
    /**
     * Player handle; registerAvStream only acts when it is positive.
     */
    private int playerId;

    /**
     * Free-form status label, stored and returned as given.
     */
    private String statusStr;

    /**
     * Slot position inside the owning PlayData: 0 in single-screen mode, 0 to 3 within a page in
     * multi-screen mode.
     */
    private int pageNo;

    /**
     * Marks the item its PlayData currently treats as selected; PlayDataList sets it from the
     * page's curChildIndex.
     */
    private boolean isCurrent;

    private boolean isCalling;

    private boolean isListening;

    // 预先监听模式
    private boolean mPreListening;
    private boolean mIntelligentMode;
    // 待发起动作
    private String mTodoFunc;

    private boolean isPtzOpening;

    private boolean isRecording;

    private boolean isFromCloud;

    // 0-未完成，1-成功，-1-失败
    private int mIsConnectCompleted;

    // 播放类型
    private int type;

    // 延迟计数，达到5即为上限
    private int mDelayTime;

    // 码流，0-主码流，1-次码流
    private int stream = 0;

    private boolean canSwitch;

    private int status;

    private String connectInfo;

    private int connectStatus;

    private boolean deprecated;
    // 是否设置过时间轴开始时间
    private boolean fixBeginTime;
    private boolean mSwitchStream;
    // 用于判断通道是否有告警信息
    private int mDisplayAlarm;
    private boolean mMultiScreenMode;
    // 当前的playItem 是否为填充数据
    private boolean mFilled;
    private String mResolutionInfo;
    private int mResolutionLevel;

    // 是否正在检测网络质量
    private boolean mNetworkQualityDectectable;
    // 播放的日期
    private String playDate;
    // 录像的开始和结束时间
    private String startTime;
    private String endTime;

    // 当前正在播放的录像时间
    private String beginTime;

    // 当前播放时间
    private int recordTime;

    /**
     * Resolved from resources each time an instance is created, so it follows the current locale
     * at that moment.
     */
    private String definition = ResUtils.getString(R.string.default_auto);

    // 倍速
    private int speed;

    private boolean isPause;

    private String ptzControlToken;

    /**
     * Transient because LiveData cannot be serialized; it is null after deserialization until
     * setLiveChannel is called again.
     */
    private transient LiveData<Channel> mLiveChannel;
    private Channel mChannel;

    private int mRecordRequestId;

    private int orientation;
    private String alarm;
    // 视频录制名称
    private String recordName;
    // 呼叫过程中的callerId
    private int callerId;

    /**
     * Items start with status -1, switching allowed and mFilled true, so PlayDataList's padding
     * entries count as filled unless setFilled(false) is called.
     */
    public PlayItem() {
        status = -1;
        canSwitch = true;
        mFilled = true;
        mMultiScreenMode = false;
    }

    public boolean canSwitch() {
        return canSwitch;
    }

    public void disableSwitch() {
        canSwitch = false;
    }

    public void fixBeginTime(boolean fixBeginTime) {
        this.fixBeginTime = fixBeginTime;
    }

    public String getAlarm() {
        return alarm;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getCallerId() {
        return callerId;
    }

    public Channel getChannel() {
        return mChannel;
    }

    /**
     * GB28181 channels always give 0. Otherwise the channel id is parsed as a number, e.g. "3"
     * gives 3, and a non-numeric id such as "A1" gives 0.
     */
    public int getChannelNum() {
        if (mChannel.isGB28181()) {
            return 0;
        }

        int ch;
        try {
            ch = Integer.parseInt(getChannel().getChannelId());
        } catch (NumberFormatException e) {
            ch = 0;
        }
        return ch;
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getDefinition() {
        return this.definition;
    }

    public String getEndTime() {
        return endTime;
    }

    public LiveData<Channel> getLiveChannel() {
        return mLiveChannel;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getPlayDate() {
        return playDate;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getPtzControlToken() {
        return ptzControlToken;
    }

    public String getRecordName() {
        return recordName;
    }

    public int getRecordRequestId() {
        return mRecordRequestId;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getResolutionInfo() {
        return mResolutionInfo;
    }

    public int getResolutionLevel() {
        return mResolutionLevel;
    }

    public int getSpeed() {
        return speed;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    /**
     * GB28181 channels always report stream 1, whatever was stored with setStream.
     */
    public int getStream() {
        if (mChannel.isGB28181()) {
            return 1;
        }
        return stream;
    }

    /**
     * Reads the stored field directly, without the GB28181 override used by getStream.
     */
    public String getStreamStr() {
        if (stream == 1) {
            return "SECONDARY_STREAM_1";
        }
        return "PRIMARY_STREAM";
    }

    public String getTodoFunc() {
        return mTodoFunc;
    }

    public int getType() {
        return type;
    }

    public boolean isCalling() {
        return isCalling;
    }

    public boolean isConnectCompleted() {
        return mIsConnectCompleted != 0;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isFilled() {
        return mFilled;
    }

    public boolean isFixBeginTime() {
        return fixBeginTime;
    }

    public boolean isFromCloud() {
        return isFromCloud;
    }

    /**
     * Depends only on connectStatus, which setConnectStatus stores unchanged.
     */
    public boolean isIFrameReceive() {
        return connectStatus == 35;
    }

    public boolean isIntelligentMode() {
        return mIntelligentMode;
    }

    /**
     * The default orientation of 0 is Configuration.ORIENTATION_UNDEFINED, so the item is not
     * landscape until setOrientation is called.
     */
    public boolean isLandScape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isListening() {
        return isListening;
    }

    public boolean isMultiScreenMode() {
        return mMultiScreenMode;
    }

    public boolean isNetworkQualityDetectable() {
        return mNetworkQualityDectectable;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlayback() {
        return type == 2;
    }

    public boolean isPreListening() {
        return mPreListening;
    }

    public boolean isPtzOpening() {
        return isPtzOpening;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isSwitchStream() {
        return mSwitchStream;
    }

    public boolean needDisplayAlarm() {
        return mDisplayAlarm == 1;
    }

    public boolean needSearchDisplayAlarm() {
        return mDisplayAlarm == 0;
    }

    /**
     * Checks with >=, so a count set above 5 also counts as the limit.
     */
    public boolean reachMaxDelayTime() {
        return mDelayTime >= 5;
    }

    /**
     * Passes the player id, the constant 3 and the flag to PlayUtil.getAvStream; for a player id
     * of zero or below only nothing happens.
     */
    public void registerAvStream(boolean enable) {
        if (playerId > 0) {
            Timber.d("my log playerId : %s, enable : %s", playerId, enable);
            PlayUtil.getAvStream(playerId, 3, enable);
        }
    }

    public void resetDelayTime() {
        setDelayTime(0);
    }

    /**
     * playDate must have been set through setDateAndSource first, because equals is called on it.
     */
    public boolean sameDate(String date) {
        return playDate.equals(date);
    }

    /**
     * True when both flags match, e.g. cloud with cloud or local with local, and false otherwise.
     */
    public boolean sameSource(boolean isFromCloud) {
        return isFromCloud && this.isFromCloud || !isFromCloud && !this.isFromCloud;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setBeginTime(String time) {
        beginTime = time;
    }

    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
    }

    public void setChannel(Channel device) {
        mChannel = device;
    }

    /**
     * Moves the connection state to -1; isConnectCompleted then reports true.
     */
    public void setConnectFail() {
        mIsConnectCompleted = -1;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    /**
     * Moves the connection state to 1; isConnectCompleted then reports true.
     */
    public void setConnectSuccess() {
        mIsConnectCompleted = 1;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    /**
     * Sets the date and the source together, which sameDate and sameSource compare against later.
     */
    public void setDateAndSource(String date, boolean fromCloud) {
        this.playDate = date;
        this.isFromCloud = fromCloud;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDelayTime(int time) {
        mDelayTime = time;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    /**
     * Copies the channel's alarm flag into 1 or -1, after which needSearchDisplayAlarm returns
     * false.
     */
    public void setDisplayAlarm() {
        mDisplayAlarm = mChannel.isDisplayAlarm() ? 1 : -1;
    }

    public void setEndTime(String time) {
        endTime = time;
    }

    public void setFilled(boolean filled) {
        mFilled = filled;
    }

    public void setIntelligentMode(boolean intelligentMode) {
        mIntelligentMode = intelligentMode;
    }

    public void setIsPreListening(boolean preListening) {
        mPreListening = preListening;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }

    public void setLiveChannel(LiveData<Channel> channel) {
        mLiveChannel = channel;
    }

    public void setMultiScreenMode(boolean multiScreenMode) {
        mMultiScreenMode = multiScreenMode;
    }

    public void setNetworkQualityDetectable(boolean detectable) {
        this.mNetworkQualityDectectable = detectable;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setPtzControlToken(String ptzControlToken) {
        this.ptzControlToken = ptzControlToken;
    }

    public void setPtzOpening(boolean ptzOpening) {
        isPtzOpening = ptzOpening;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordRequestId(int recordRequestId) {
        mRecordRequestId = recordRequestId;
    }

    public void setRecordTime(int time) {
        recordTime = time;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setResolutionInfo(String resolutionInfo) {
        mResolutionInfo = resolutionInfo;
    }

    public void setResolutionLevel(int level) {
        this.mResolutionLevel = level;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartTime(String time) {
        startTime = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * Stored value: 0 means primary and 1 means secondary. PlayDataList sets 1 for pages of four
     * and 0 for single windows.
     */
    public void setStream(int stream) {
        this.stream = stream;
    }

    public void setSwitchStream(boolean switchStream) {
        mSwitchStream = switchStream;
    }

    public void setTodoFunc(String todoFunc) {
        mTodoFunc = todoFunc;
    }

    public void setType(int type) {
        this.type = type;
    }
}
