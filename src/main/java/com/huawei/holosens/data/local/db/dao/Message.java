/*
 * Room entity and Gson model for one alarm or system message: the fields with @ColumnInfo are the
 * stored columns, and the @Ignore fields exist only on objects parsed from server JSON or made for
 * the list screens. Server messages arrive with raw fields such as msg_id, msg_content and
 * msg_subject. One of the init methods then copies these into the stored columns, splitting a
 * "deviceId/channel" key into device and channel ids and picking a title from the event type.
 * Locally made alarms go through Builder instead, which fills the same columns from an AlarmBean
 * or from explicit values. Identity everywhere, in equals, hashCode and the unique index, is the
 * message id, so that id must be set before a message is stored or compared.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.model.OneTouchCallMsgBean;
import com.huawei.holosens.ui.message.data.ProjectTransferMsgContent;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import timber.log.Timber;

/**
 * The unique index on message_id makes a second insert with the same message id conflict with the
 * stored row, and the device_channel_id index serves lookups by "deviceId/channel" key.
 */
@Entity(indices = {@Index(value = {"message_id"}, unique = true),
    @Index(value = {"device_channel_id"})})
public class Message implements Serializable {

    // Not stored; Gson fills it from JSON, and initDeviceUpgradeMsg and findChannelName prefer it
    // over the device name when it is non-empty.
    @Ignore
    @SerializedName("channel_name")
    private String mChannelName;

    @Ignore
    @SerializedName("sender")
    private String mSender;

    @Ignore
    @SerializedName("alarm_type_name")
    private String mAlarmTypeName;

    @Ignore
    @SerializedName("msg_content")
    private String mMsgContent;

    @Ignore
    @SerializedName("msg_subject")
    private String mMsgSubject;

    // Server-side id of a system message; the init methods for upgrade and call messages copy it
    // into mMessageId, the stored key.
    @Ignore
    @SerializedName("msg_id")
    private String mMsgId;

    @Ignore
    @SerializedName("last login time")
    private String mLastLoginTime;

    @Ignore
    @SerializedName("online time")
    private String mOnlineTime;

    @PrimaryKey(autoGenerate = true)
    @SerializedName("mid")
    @ColumnInfo(name = "id")
    private int id;

    // Stored message key under the unique index; from JSON it is read from alarm_uuid, otherwise
    // it is copied from msg_id by the init methods.
    @ColumnInfo(name = "message_id")
    @SerializedName("alarm_uuid")
    private String mMessageId;

    // No @SerializedName, so Gson fills it only if the JSON key matches the field name; otherwise
    // it is set only through setOrigin.
    @Ignore
    private String mOrigin;

    // The device id and channel joined by "/", e.g. device "D1" channel 2 gives "D1/2"; the init
    // methods split it again on "/".
    @ColumnInfo(name = "device_channel_id")
    private String mDeviceChannelId;

    @ColumnInfo(name = "title")
    private String mTitle;

    @ColumnInfo(name = "body")
    private String mBody;

    @ColumnInfo(name = "thumbnail_url")
    @SerializedName("thumbnail_url")
    private String mThumbnailUrl;

    @ColumnInfo(name = "pic_url_large")
    private String mPicUrlLarge;

    @ColumnInfo(name = "encrypt_iv")
    @SerializedName("encrypt_iv")
    private String mEncryptIv;

    @ColumnInfo(name = "encrypt_key")
    @SerializedName("encrypt_key")
    private String mEncryptKey;

    @ColumnInfo(name = "thumbnailFilePath")
    private String mThumbnailFilePath;

    @ColumnInfo(name = "thumbnailFilePathE")
    private String mThumbnailFilePathE;

    // 报警事件类型
    @ColumnInfo(name = "event_type")
    @SerializedName("alarm_type")
    private String mEventType;

    // Set to 1 when isTask is passed true to an init method or when a one-touch call was
    // connected, else 0.
    @ColumnInfo(name = "state")
    private int mState;

    // Every init method resets this to false and mTaskState to 0, whatever the caller passes for
    // isTask.
    @ColumnInfo(name = "is_task")
    private boolean mIsTask;

    @ColumnInfo(name = "task_state")
    private int mTaskState;

    @ColumnInfo(name = "time")
    @SerializedName("alarm_time")
    private String mTime;

    @ColumnInfo(name = "device_name")
    @SerializedName("device_name")
    private String mDeviceName;

    @ColumnInfo(name = "device_type")
    @SerializedName("device_type")
    private String mDeviceType;

    @ColumnInfo(name = "device_id")
    @SerializedName("device_id")
    private String mDeviceId;

    @ColumnInfo(name = "channel_id")
    @SerializedName("channel_id")
    private int mChannelId;

    @ColumnInfo(name = "alarm_uuid_pic")
    @SerializedName("alarm_uuid_pic")
    private String mAlarmUuidPic;

    // Room uses this constructor to rebuild rows, since the other public constructors carry
    // @Ignore and the Builder one is private; alarm_uuid_pic is not a parameter, so Room fills it
    // through setAlarmUuidPic.
    public Message(int id, String messageId, String deviceChannelId, String title, String body,
        String thumbnailUrl, String picUrlLarge, String encryptIv, String encryptKey,
        String thumbnailFilePath, String thumbnailFilePathE, String eventType, int state,
        boolean isTask, int taskState, String time, String deviceName, String deviceType,
        String deviceId, int channelId) {
        this.id = id;
        mMessageId = messageId;
        mDeviceChannelId = deviceChannelId;
        mTitle = title;
        mBody = body;
        mThumbnailUrl = thumbnailUrl;
        mPicUrlLarge = picUrlLarge;
        mEncryptIv = encryptIv;
        mEncryptKey = encryptKey;
        mThumbnailFilePath = thumbnailFilePath;
        mThumbnailFilePathE = thumbnailFilePathE;
        mEventType = eventType;
        mState = state;
        mIsTask = isTask;
        mTaskState = taskState;
        mTime = time;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    // Equality rests only on the message id, so two objects with different row ids or contents but
    // the same id are equal; hashCode hashes the same id to keep the pair consistent.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }

        Message message = (Message) o;
        return getMessageId().equals(message.getMessageId());
    }

    // Parses mTime with a pattern whose ZZZZZ part matches an offset written with a colon, such as
    // +08:00, the same trailing six characters that getDateAndTime and getTimeOnly cut off.
    public long getAlarmTimeInSeconds() {
        return DateUtil.string2Millis(mTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    public String getAlarmTypeName() {
        return mAlarmTypeName;
    }

    public String getAlarmUuidPic() {
        return mAlarmUuidPic;
    }

    public String getBody() {
        return mBody;
    }

    public int getChannelId() {
        return mChannelId;
    }

    // Turns "T" into a space, drops the last six characters (the zone offset) and splits on the
    // space, so yyyy-MM-ddTHH:mm:ss+08:00 gives the two strings yyyy-MM-dd and HH:mm:ss; mTime
    // must be non-null and at least six characters long.
    public String[] getDateAndTime() {
        return mTime.replace("T", " ")
            .substring(0, mTime.replace("T", " ").length() - 6)
            .split(" ");
    }

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getEncryptIv() {
        return mEncryptIv;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public String getEventType() {
        return mEventType;
    }

    public int getId() {
        return id;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getOrigin() {
        return mOrigin;
    }

    // Takes the last "/" part of mAlarmUuidPic and cuts it at the first dot, e.g. "a/b/xyz.jpg"
    // gives "xyz". A null or empty value, or one made only of slashes such as "///" (which splits
    // to an empty array), falls back to the message id.
    public String getPicUUID() {
        String alarmUuid = getMessageId();
        if (!TextUtils.isEmpty(mAlarmUuidPic)) {
            String filename;
            String[] split = mAlarmUuidPic.split("/");
            int length = split.length;
            if (length > 0) {
                filename = split[length - 1];
            } else {
                return alarmUuid;
            }
            return filename.split("\\.")[0];
        }
        return alarmUuid;
    }

    public String getPicUrlLarge() {
        return mPicUrlLarge;
    }

    public String getSender() {
        return mSender;
    }

    public int getState() {
        return mState;
    }

    public int getTaskState() {
        return mTaskState;
    }

    public String getThumbnailFilePath() {
        return mThumbnailFilePath;
    }

    public String getThumbnailFilePathE() {
        return mThumbnailFilePathE;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getTime() {
        return mTime;
    }

    // Same cut as getDateAndTime without the split; replacing "T" with a space keeps the length,
    // so using mTime.length() for the cut is exact, e.g. yyyy-MM-ddTHH:mm:ss+08:00 becomes
    // "yyyy-MM-dd HH:mm:ss".
    public String getTimeOnly() {
        return mTime.replace("T", " ").substring(0, mTime.length() - 6);
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the single id, matching equals; a null id hashes without throwing.
        return Objects.hash(getMessageId());
    }

    // Prepares a parsed upgrade message for storage; deviceChannelId must contain a "/" or reading
    // ids[1] throws ArrayIndexOutOfBoundsException.
    public void initDeviceUpgradeMsg(String deviceChannelId, boolean isTask) {
        String[] ids = deviceChannelId.split("/");
        setDeviceId(ids[0]);
        // -1 is passed as the fallback for a channel part that is no number, and the check below
        // uses it to skip the channel name.
        int channelId = StringUtils.parseInt(ids[1], -1);
        setChannelId(channelId);
        setDeviceChannelId(deviceChannelId);
        // For upgrade messages msg_content is stored as the device type.
        setDeviceType(getMsgContent());
        // The channel name wins only when one was sent and the channel part parsed, e.g. "D1/3"
        // with a channel name uses it, while "D1/x" uses msg_subject.
        if (!TextUtils.isEmpty(mChannelName) && channelId != -1) {
            setDeviceName(mChannelName);
        } else {
            setDeviceName(mMsgSubject);
        }
        // Copies msg_id into the unique stored key; if this step is skipped the message id stays
        // as parsed and equals or the unique index may see duplicates.
        setMessageId(getMsgId());
        setState(isTask ? 1 : 0);
        setTitle(AlarmTypeSource.INSTANCE.chineseAlarmName(getEventType()));
        setBody("");

        setTask(false);
        setTaskState(0);
    }

    // Prepares a parsed alarm for storage; the same thumbnail URL is used for both the small and
    // the large picture, and getEventType() must be non-null for the equals checks below.
    public void initMessage(String deviceChannelId, String thumbnailUrl, String thumbnailFilePath,
        String thumbnailFilePathE, boolean isTask) {
        setDeviceChannelId(deviceChannelId);
        setThumbnailUrl(thumbnailUrl);
        setPicUrlLarge(thumbnailUrl);
        setState(isTask ? 1 : 0);
        // Third-party intelligent alarms, in either letter case, take the server's alarm type name
        // as title, because the local name table is looked up by event type and the server name is
        // used for these instead.
        if (getEventType().equals("thirdparty_intelligent")
            || getEventType().equals("THIRDPARTY_INTELLIGENT")) {
            setTitle(getAlarmTypeName());
        } else {
            setTitle(AlarmTypeSource.INSTANCE.chineseAlarmName(getEventType()));
        }
        setBody("");
        setThumbnailFilePath(thumbnailFilePath);
        setThumbnailFilePathE(thumbnailFilePathE);
        setTask(false);
        setTaskState(0);
    }

    // Prepares a one-touch call message; unlike the upgrade path the channel part is parsed with
    // Integer.parseInt, so a missing "/" or a non-numeric channel throws here.
    public void initOneTouchCallMsg(String deviceChannelId, boolean isTask) {
        mDeviceChannelId = deviceChannelId;
        String[] ids = deviceChannelId.split("/");
        setDeviceId(ids[0]);
        setChannelId(Integer.parseInt(ids[1]));

        OneTouchCallMsgBean oneTouchCallBean = null;
        // The body becomes the call duration read from msg_content as JSON; with empty content the
        // body is left as it was and the bean stays null.
        if (!TextUtils.isEmpty(mMsgContent)) {
            oneTouchCallBean = new Gson().fromJson(mMsgContent, OneTouchCallMsgBean.class);
            setBody(String.valueOf(oneTouchCallBean.getCall_duration()));
        }
        // A connected call is stored with state 1 regardless of isTask; a null bean or any other
        // conversation state takes the invitation branch.
        if (oneTouchCallBean != null
            && oneTouchCallBean.getConversation_state()
            .equals("CONNECTED")) {
            // 视频通话已接听
            mTitle = "视频通话";
            mState = 1;
        } else {
            // 视频通话邀请
            mTitle = "视频通话邀请";
            mState = isTask ? 1 : 0;
        }
        // msg_id becomes the stored key, as in initDeviceUpgradeMsg.
        setMessageId(mMsgId);
        setTask(false);
        setTaskState(0);
    }

    public boolean isTask() {
        return mIsTask;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        mAlarmTypeName = alarmTypeName;
    }

    public void setAlarmUuidPic(String alarmUuidPic) {
        mAlarmUuidPic = alarmUuidPic;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        mDeviceChannelId = deviceChannelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setEncryptIv(String encryptIv) {
        mEncryptIv = encryptIv;
    }

    public void setEncryptKey(String encryptKey) {
        mEncryptKey = encryptKey;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public void setMsgContent(String msgContent) {
        mMsgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public void setPicUrlLarge(String picUrlLarge) {
        mPicUrlLarge = picUrlLarge;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setTask(boolean task) {
        mIsTask = task;
    }

    public void setTaskState(int taskState) {
        mTaskState = taskState;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        mThumbnailFilePath = thumbnailFilePath;
    }

    public void setThumbnailFilePathE(String thumbnailFilePathE) {
        mThumbnailFilePathE = thumbnailFilePathE;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    // id stays 0 so Room generates it on insert; the builder's small picture URL goes into the
    // thumbnail_url column.
    private Message(Builder builder) {
        mMessageId = builder.mMessageId;
        mDeviceChannelId = builder.mDeviceChannelId;
        mTitle = builder.mTitle;
        mBody = builder.mBody;
        mThumbnailUrl = builder.mPicUrlSmall;
        mPicUrlLarge = builder.mPicUrlLarge;
        mEventType = builder.mEventType;
        mState = builder.mState;
        mIsTask = builder.mIsTask;
        mTaskState = builder.mTaskState;
        mTime = builder.mTime;
        mEncryptIv = builder.mEncryptIv;
        mEncryptKey = builder.mEncryptKey;
        mThumbnailFilePath = builder.mThumbnailFilePath;
        mThumbnailFilePathE = builder.mThumbnailFilePathE;
        mDeviceName = builder.mDeviceName;
        mDeviceType = builder.mDeviceType;
        mDeviceId = builder.mDeviceId;
        mChannelId = builder.mChannelId;
        mAlarmUuidPic = builder.mAlarmUuidPic;
    }

    // Collects column values for a message that is not parsed from JSON; fields not set stay null,
    // while state, isTask and taskState start at 0, false and 0.
    public static class Builder {

        private String mMessageId;

        private String mDeviceChannelId;

        private String mTitle;

        private String mBody;

        private String mAlarmUuidPic;

        private String mEncryptIv;

        private String mEncryptKey;

        /**
         * Stored as thumbnail_url by the private Message constructor.
         */
        private String mPicUrlSmall;

        private String mPicUrlLarge;

        private String mThumbnailFilePath;

        private String mThumbnailFilePathE;

        private String mEventType;

        private int mState = 0;

        private boolean mIsTask = false;

        private int mTaskState = 0;

        private String mTime;

        private String mDeviceName;

        private String mDeviceType;

        private String mDeviceId;

        private int mChannelId;

        /**
         * Builds an alarm from an AlarmBean, joining device id and channel into the
         * "deviceId/channel" key, e.g. "D1" and 2 give "D1/2", and using the bean's thumbnail URL
         * for both picture sizes.
         */
        public Builder(AlarmBean bean) {
            mMessageId = bean.getAlarm_uuid();
            mDeviceChannelId = bean.getDevice_id().concat("/").concat(String.valueOf(bean.getChannel_id()));
            mDeviceId = bean.getDevice_id();
            mChannelId = bean.getChannel_id();
            // The title is the local name of the alarm type, so a message built here has no alarm
            // type name to be preferred by computeTitle.
            mTitle = AlarmTypeSource.INSTANCE.chineseAlarmName(bean.getAlarm_type());
            mBody = "";
            mEncryptIv = bean.getEncrypt_iv();
            mEncryptKey = bean.getEncrypt_key();
            picUrl(bean.getThumbnail_url(), bean.getThumbnail_url());
            deviceType(bean.getDevice_type());
            deviceName(bean.getDevice_name());
            event(bean.getAlarm_type());
            time(bean.getAlarm_time());
            mDeviceId = bean.getDevice_id();
            mChannelId = bean.getChannel_id();
            mAlarmUuidPic = bean.getAlarmUuidPic();
        }

        /**
         * Leaves event type, time, pictures and device fields null; the chained setters can fill
         * them before build().
         */
        public Builder(String messageId, String deviceChannelId, String title, String body,
            String encryptIv, String encryptKey) {
            mMessageId = messageId;
            mDeviceChannelId = deviceChannelId;
            mTitle = title;
            mBody = body;
            mEncryptIv = encryptIv;
            mEncryptKey = encryptKey;
        }

        /**
         * For messages made without an AlarmBean; the pictures, encryption values and device name
         * stay null unless set by the chained setters.
         */
        public Builder(String deviceChannelId, String deviceId, int channelId, String body,
            String title, int state, String messageId, boolean isTask, int taskState,
            String eventType, String time) {
            mDeviceChannelId = deviceChannelId;
            mDeviceId = deviceId;
            mChannelId = channelId;
            mBody = body;
            mTitle = title;
            mState = state;
            mMessageId = messageId;
            mIsTask = isTask;
            mTaskState = taskState;
            mEventType = eventType;
            mTime = time;
        }

        /**
         * Each call makes a new Message from the builder's current values, so one builder can
         * yield several messages.
         */
        public Message build() {
            return new Message(this);
        }

        public Builder deviceName(String deviceName) {
            mDeviceName = deviceName;
            return this;
        }

        public Builder deviceType(String deviceType) {
            mDeviceType = deviceType;
            return this;
        }

        public Builder event(String eventType) {
            mEventType = eventType;
            return this;
        }

        /**
         * The first argument becomes the thumbnail URL column and the second the large picture.
         */
        public Builder picUrl(String picUrlSmall, String picUrlLarge) {
            mPicUrlSmall = picUrlSmall;
            mPicUrlLarge = picUrlLarge;
            return this;
        }

        public Builder state(int state) {
            mState = state;
            return this;
        }

        /**
         * Sets the task flag and the task state together; the state argument is the task state,
         * not mState.
         */
        public Builder task(boolean task, int state) {
            mIsTask = task;
            mTaskState = state;
            return this;
        }

        public Builder thumbnailFilePath(String thumbnailFilePath) {
            mThumbnailFilePath = thumbnailFilePath;
            return this;
        }

        public Builder thumbnailFilePathE(String thumbnailFilePathE) {
            mThumbnailFilePathE = thumbnailFilePathE;
            return this;
        }

        public Builder time(String time) {
            mTime = time;
            return this;
        }
    }

    // Alarm-list fields of the message tab: read and resume state, selection, the date rows of the
    // personal list, and the system-message kinds carried in msg_content.
    @Ignore
    @SerializedName("read_status")
    private int mReadStatus;

    @Ignore
    @SerializedName("resume_flag")
    private int mResumeFlag;

    @Ignore
    @SerializedName("cancel_alarm")
    private boolean mCancelAlarm;

    @Ignore
    private boolean mSelected;

    @Ignore
    private boolean mLatestEleBikeAlarm;

    @Ignore
    private String mDate;

    // Gson and the list code use this constructor; @Ignore keeps Room on the full constructor.
    @Ignore
    public Message() {
    }

    /**
     * A date row of the personal message list: only the day text is set.
     */
    @Ignore
    public Message(String date) {
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public String getAlarmId() {
        return mMessageId;
    }

    public String getChannelIdStr() {
        return String.valueOf(mChannelId);
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    public void setReadStatus(int readStatus) {
        mReadStatus = readStatus;
    }

    public int getResumeFlag() {
        return mResumeFlag;
    }

    public boolean isCancelAlarm() {
        return mCancelAlarm;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isLatestEleBikeAlarm() {
        return mLatestEleBikeAlarm;
    }

    public void setIsLatestEleBikeAlarm(boolean latestEleBikeAlarm) {
        mLatestEleBikeAlarm = latestEleBikeAlarm;
    }

    /**
     * The server's alarm type name, else the stored title, else the local name of the event type.
     */
    public String computeTitle() {
        // TextUtils.isEmpty treats null and "" alike, so an empty server name falls through to the
        // stored title and then to the event type's name.
        if (!TextUtils.isEmpty(mAlarmTypeName)) {
            return mAlarmTypeName;
        }
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        return AlarmTypeSource.INSTANCE.chineseAlarmName(mEventType);
    }

    /**
     * The channel name, or the device name when the alarm carries none.
     */
    public String findChannelName() {
        return TextUtils.isEmpty(mChannelName) ? StringUtils.emptyIfNull(mDeviceName) : mChannelName;
    }

    /**
     * The whole name of the NVR a channel alarm came from; empty for a camera's own alarm.
     */
    public String getUncutDeviceTitle() {
        // TextUtils.equals is true when both names are null, so a message with neither name also
        // gives "".
        if (DeviceType.isIpc(mDeviceType) || TextUtils.equals(mDeviceName, mChannelName)) {
            return "";
        }
        return StringUtils.emptyIfNull(mDeviceName);
    }

    public boolean isUpgradeMsg() {
        return "upgrade_succeed".equals(mEventType) || "upgrade_failed".equals(mEventType);
    }

    public boolean isOneTouchCallMsg() {
        return "one_touch_call".equals(mEventType);
    }

    public boolean isProjectTransMsg() {
        return "ekit_project_transfer".equals(mEventType);
    }

    public boolean isCloudStorageMsg() {
        // Matched by prefix, so every event type that starts with cloud_storage_package counts,
        // whatever follows.
        return mEventType != null && mEventType.startsWith("cloud_storage_package");
    }

    public OneTouchCallMsgBean getOneTouchCallMsgBean() {
        // A new Gson parse runs on every call and the result is not kept, so callers that need it
        // often should hold the returned bean.
        return TextUtils.isEmpty(mMsgContent) ? null : new Gson().fromJson(mMsgContent, OneTouchCallMsgBean.class);
    }

    public ProjectTransferMsgContent getProjectTransferMsgContent() {
        return TextUtils.isEmpty(mMsgContent) ? null : new Gson().fromJson(mMsgContent, ProjectTransferMsgContent.class);
    }

    /**
     * The package name in a cloud-storage message's content ("package_name").
     */
    public String getCloudStoragePackageName() {
        // Empty content gives "", and so does content without the key or with a JSON null for it;
        // otherwise the content must parse as a JSON object.
        if (TextUtils.isEmpty(mMsgContent)) {
            return "";
        }
        JsonElement name = new Gson().fromJson(mMsgContent, JsonObject.class).get("package_name");
        return name == null || name.isJsonNull() ? "" : name.getAsString();
    }

    /**
     * Data platform types of an alarm (data_plat_type): AISG 3.0 face alarms carry a source id and
     * have their playback looked up per alarm; N29 alarms are looked up as alarm info.
     */
    public static final String PLAT_AISG_3 = "AISG3";
    public static final String PLAT_AISG_N29 = "AISGN29";

    @Ignore
    @SerializedName("data_plat_type")
    private String mDataPlatType;

    @Ignore
    @SerializedName("source_id")
    private String mSourceId;

    public String getDataPlatType() {
        return mDataPlatType;
    }

    public String getSourceId() {
        return mSourceId;
    }

    /**
     * Sets the channel id from its text form; text that is no number leaves it as it was.
     */
    public void setChannelIdStr(String channelIdStr) {
        // For example "3" sets 3, while "abc" or null logs a warning and keeps the previous id.
        try {
            mChannelId = Integer.parseInt(channelIdStr);
        } catch (NumberFormatException e) {
            Timber.w("channel id is no number: %s", channelIdStr);
        }
    }

    /**
     * The channel id as text, for requests that take it as a path part.
     */
    public String getChannelIdStrSafe() {
        // mChannelId is an int, so this always yields digits, "0" while no channel was set.
        return getChannelIdStr();
    }

    /**
     * The order number in a cloud-storage message's content ("order_id").
     */
    public String getCloudStorageOrderId() {
        if (TextUtils.isEmpty(mMsgContent)) {
            return "";
        }
        // Same handling as the package name: no content, no key or a JSON null all give "".
        JsonElement orderId = new Gson().fromJson(mMsgContent, JsonObject.class).get("order_id");
        return orderId == null || orderId.isJsonNull() ? "" : orderId.getAsString();
    }

    /**
     * Opens the detail of the alarm's device, for an alarm whose records the device can't give.
     */
    public static void startDeviceDetailActivity(android.content.Context context, Message message) {
        // Only id, name and type are copied into the DevBean; its other fields keep their defaults
        // when the detail screen opens.
        com.huawei.holosens.ui.devices.organization.data.model.DevBean bean =
                new com.huawei.holosens.ui.devices.organization.data.model.DevBean();
        bean.setDeviceId(message.getDeviceId());
        bean.setDeviceName(message.getDeviceName());
        bean.setDeviceType(message.getDeviceType());
        com.huawei.holosens.ui.devices.list.DeviceDetailActivity.startAction(context, bean);
    }
}
