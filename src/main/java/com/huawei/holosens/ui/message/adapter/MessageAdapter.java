/*
 * Feeds a RecyclerView with messages from a single mutable list. A parallel id set lets appended
 * pages skip messages already shown. The same list can hold placeholder Messages with no id, which
 * render as shimmering skeleton rows; the loading and loadStartTime fields keep them visible for
 * at least 500 ms. Rows support a multi-select mode capped at 100 selections, and a single shared
 * bubble popup offers delete and mark-read on long press. Every user action is forwarded to
 * OnMsgClickedListener rather than handled here.
 */
package com.huawei.holosens.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ListUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.XClickUtil;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import timber.log.Timber;

/**
 * 消息Adapter，处理消息显示与分页加载
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Minimum time skeleton rows stay visible; dismissLoadingDelayed waits out whatever remains of
     * it.
     */
    private static final long SKELETON_DELAY_MS = 500L;
    private static final int SKELETON_ANIMATION_DURATION_MS = 1000;
    private static final int SKELETON_COUNT = 5;
    /**
     * Selection cap shared by ItemClickListener and isAllSelected; selectAll uses the same value,
     * 100, as a literal.
     */
    static final int ENLARGED_CHECK_LIMIT = 100;

    public Context context;
    public Handler handler;

    public OnMsgClickedListener clickListener;
    /**
     * Set by showSkeleton and cleared by dismissLoading. While true, dismissLoadingDelayed
     * measures time from loadStartTime.
     */
    public boolean loading = false;
    public long loadStartTime;
    /**
     * Null until setMessages, appendMessages or clearMessages first runs; getItemCount treats null
     * as empty.
     */
    public List<Message> messages;
    /** 已加载消息ID集合，用于去重 */
    public Set<String> messageIds;
    /**
     * Compared against AlarmTag values to choose the time format for device alarms and to enable
     * the cancel-alarm controls for event alarms.
     */
    public String alarmTag;
    public String eventFilter = "";
    public boolean selectMode;

    /** 长按气泡弹窗 */
    public BubblePopupWindow bubblePopupWindow;
    public BubbleLinearLayout bubbleLayout;

    /**
     * context must be assigned before initPopupWindow, because the bubble layout is inflated from
     * it.
     */
    public MessageAdapter(Context context, Handler handler, String alarmTag, OnMsgClickedListener listener) {
        this.context = context;
        this.clickListener = listener;
        this.handler = handler;
        this.alarmTag = alarmTag;
        initPopupWindow();
    }

    /**
     * 设置消息列表，并同时构建已加载消息ID集合
     */
    public void setMessages(List<Message> messages) {
        // Creates or empties both collections without a refresh, so the view is notified only
        // once, at the end. Skeleton placeholders add a null id to the set.
        clearMessages(false);
        for (Message msg : messages) {
            msg.setSelected(false);
            messageIds.add(msg.getMessageId());
        }
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * 追加消息到列表末尾，自动去重
     */
    public int appendMessages(List<Message> provider) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        if (this.messageIds == null) {
            this.messageIds = new HashSet<>();
        }

        // 按已加载ID去重
        Iterator<Message> iterator = provider.iterator();
        while (iterator.hasNext()) {
            Message msg = iterator.next();
            if (messageIds.contains(msg.getMessageId())) {
                iterator.remove();
            } else {
                messageIds.add(msg.getMessageId());
            }
        }
        this.messages.addAll(provider);
        notifyDataSetChanged();
        return provider.size();
    }

    public void setEventFilter(String eventFilter) {
        this.eventFilter = eventFilter;
    }

    /**
     * Selections are cleared both when entering and when leaving select mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (messages == null) {
            return;
        }
        for (Message message : messages) {
            message.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 根据messageId从列表中移除消息
     */
    public void removeMessages(List<String> messageIds) {
        if (this.messages == null || this.messages.isEmpty()) {
            return;
        }
        // Copied into a set so each row's lookup is constant time. Rows that are kept also lose
        // their selection.
        Set<String> result = new HashSet<>(messageIds);
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            Message msg = iterator.next();
            if (result.contains(msg.getMessageId())) {
                iterator.remove();
            } else {
                msg.setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Read status 1 means read; bindMessage shows the unread dot only for 0. Every row is
     * deselected, not only the matched ones.
     */
    public void markAsRead(List<String> messageIds) {
        if (this.messages == null || this.messages.isEmpty()) {
            return;
        }
        Set<String> result = new HashSet<>(messageIds);
        for (Message msg : this.messages) {
            if (result.contains(msg.getMessageId())) {
                msg.setReadStatus(1);
            }
            msg.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 一键全部已读：将当前列表所有消息标记为已读
     */
    public void markAllRead() {
        if (this.messages == null || this.messages.isEmpty()) {
            return;
        }
        for (Message msg : this.messages) {
            msg.setReadStatus(1);
        }
        this.notifyDataSetChanged();
    }

    public void clearMessages(boolean notifyData) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        } else {
            this.messages.clear();
        }
        if (this.messageIds == null) {
            this.messageIds = new HashSet<>();
        } else {
            this.messageIds.clear();
        }
        if (notifyData) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * 显示骨架屏：当前列表为空或ignoreEmpty为true时显示
     */
    public void showSkeleton(boolean ignoreEmpty) {
        // A non-empty list keeps its rows unless ignoreEmpty is set. Otherwise the current
        // contents are replaced with five id-less messages, which getItemViewType maps to skeleton
        // rows, and the load start time is recorded.
        if (getItemCount() != 0 && !ignoreEmpty) {
            loading = false;
            return;
        }
        List<Message> skeletonMessages = new ArrayList<>();
        for (int i = 0; i < SKELETON_COUNT; i++) {
            skeletonMessages.add(new Message());
        }
        setMessages(skeletonMessages);
        loading = true;
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public int getItemViewType(int position) {
        if (messages.get(position).getMessageId() == null) {
            return 0;
        }
        if (messages.get(position).isUpgradeMsg()) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 1:
                View systemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
                vh = new SystemMessageVH(systemView);
                break;
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
                vh = new MessageVH(view);
                break;
            default:
                View skeletonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_skeleton, parent, false);
                vh = new SkeletonVH(skeletonView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // SystemMessageVH extends MessageVH, so system rows pass the second check and get the same
        // binding.
        if (holder instanceof SkeletonVH) {
            handleNormal((SkeletonVH) holder, position);
        } else if (holder instanceof MessageVH) {
            handleNormal((MessageVH) holder, position);
        }
    }

    /**
     * 气泡弹窗初始化
     */
    public void initPopupWindow() {
        // A single popup serves every row. Its buttons are rebound to the pressed message on each
        // long press, by bindPopupButtons.
        View contentView = LayoutInflater.from(context).inflate(R.layout.bubble_msg_center, null);
        contentView.setBackgroundResource(R.color.black_363636);
        bubbleLayout = contentView.findViewById(R.id.layout_bubble_msg);

        bubblePopupWindow = new BubblePopupWindow(contentView, bubbleLayout);
        bubblePopupWindow.setCancelOnTouchOutside(true);
        bubblePopupWindow.setClippingEnabled(false);
    }

    /**
     * 气泡弹窗删除、已读按钮绑定
     */
    public final void bindPopupButtons(String messageId, View anchor) {
        bubbleLayout.findViewById(R.id.bubble_msg_delete)
                .setOnClickListener(new DeleteMessageListener(this, messageId, anchor));
        bubbleLayout.findViewById(R.id.bubble_msg_read)
                .setOnClickListener(new MarkReadListener(this, messageId, anchor));
    }

    private void handleNormal(MessageVH holder, int position) {
        Message message = this.messages.get(position);

        // 仅第一项显示头部
        holder.headerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // 绑定消息实体
        holder.bindMessage(message, alarmTag, selectMode);

        // A new listener is set on each bind because holders are recycled, and the listener must
        // capture the message now shown at this position.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder, message));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In select mode a long press is consumed without opening the bubble.
                if (selectMode) {
                    return true;
                }
                bindPopupButtons(message.getMessageId(), holder.itemView);
                // The dismiss listener restores the white background after the highlight applied
                // on the next line.
                bubblePopupWindow.setOnDismissListener(() -> resetBackground(holder));
                holder.contentView.setBackgroundResource(R.color.black_8);

                // The mark-read button and its separator appear only for unread messages (status
                // 0).
                bubbleLayout.findViewById(R.id.bubble_msg_read).setVisibility(message.getReadStatus() == 0 ? View.VISIBLE : View.GONE);
                bubbleLayout.findViewById(R.id.bubble_msg_separator).setVisibility(message.getReadStatus() == 0 ? View.VISIBLE : View.GONE);

                // The listener decides from the row's bottom screen Y. With room below, the arrow
                // points up, so the bubble opens under the row; otherwise it opens above.
                boolean bottom = clickListener.hasSpaceBelow(getAnchorBottom(holder.itemView));
                bubblePopupWindow.showArrowTo(holder.itemView, bottom ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
                return true;
            }

            private static void resetBackground(MessageVH holder) {
                holder.contentView.setBackgroundResource(R.color.white);
            }
        });

        if (AlarmTag.EVENT_ALARM.getValue().equals(alarmTag)) {
            if (isLiftElectricAlarm(message)) {
                // Only the latest electric-bike alarm gets the popup with the settings and close
                // buttons. Every lift electric alarm still gets the cancel control's handler.
                if (message.isLatestEleBikeAlarm()) {
                    holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.tv_setting).setOnClickListener(new SetCancelTimeListener(this, holder, message));
                    holder.itemView.findViewById(R.id.iv_cancel).setOnClickListener(new HideCancelAlarmListener(this, holder));
                } else {
                    holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
                }
                holder.cancelAlarmLayout.setOnClickListener(new CancelAlarmListener(this, message));
            } else {
                holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
            }
        }
    }

    public static boolean isLiftElectricAlarm(Message message) {
        return "lift_electric_alarm".equals(message.getEventType());
    }

    /**
     * An event alarm row shows the resumed mark once its alarm has been resumed.
     */
    public static boolean isResumeVisible(Message message) {
        return message.getResumeFlag() == 1;
    }

    /**
     * Half-transparent white shimmer, horizontal, with a 1000 ms sweep, restarted on every bind.
     */
    private void handleNormal(SkeletonVH holder, int position) {
        holder.headerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.shimmerLayout.setShimmerColor(Color.argb(128, 255, 255, 255));
        holder.shimmerLayout.setShimmerAngle(0);
        holder.shimmerLayout.setShimmerAnimationDuration(SKELETON_ANIMATION_DURATION_MS);
        holder.shimmerLayout.startShimmerAnimation();
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Returns null when the list is absent or the position is past its end.
     */
    public Message getMessage(int position) {
        if (messages != null && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    public void dismissPopup() {
        if (bubblePopupWindow == null) {
            return;
        }
        bubblePopupWindow.dismiss();
    }

    /**
     * 关闭骨架屏
     */
    public void dismissLoadingDelayed(OnLoadingDismissListener listener) {
        if (!loading) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - loadStartTime;
        if (duration >= SKELETON_DELAY_MS) {
            dismissLoading(listener);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dismissLoading(listener);
                }
            };
            handler.postDelayed(runnable, SKELETON_DELAY_MS - duration);
        }
    }

    /**
     * Only clears the loading flag and notifies the listener; the message list is left unchanged
     * here.
     */
    public final void dismissLoading(OnLoadingDismissListener listener) {
        // 移除骨架屏幕
        if (!loading) {
            Timber.e("mLoading == null");
            return;
        }
        loading = false;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Screen Y of the anchor's bottom edge. Example: a row whose top is at 800 px and whose height
     * is 200 px gives 1000.
     */
    public final int getAnchorBottom(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int recyclerViewBottom = location[1] + anchor.getHeight();
        return recyclerViewBottom;
    }

    /**
     * 是否处于多选模式；
     * 默认关闭
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Selecting adds rows with an id until 100 are selected in total. Example: with 95 selected
     * and 20 unselected, five are added. It returns true only if the loop reaches another message
     * after the cap is used up; otherwise it returns false. Deselecting clears every row. Both
     * paths report the count and refresh.
     */
    public boolean selectAll(boolean selected) {
        if (selected) {
            int maxLimit = 100 - getSelectedCount();
            for (Message msg : messages) {
                if (maxLimit <= 0) {
                    clickListener.onSelectedCountChanged(getSelectedCount());
                    this.notifyDataSetChanged();
                    return true;
                }

                if (!TextUtils.isEmpty(msg.getMessageId()) && !msg.isSelected()) {
                    msg.setSelected(true);
                    maxLimit--;
                }
            }
        } else {
            for (Message msg : messages) {
                msg.setSelected(false);
            }
        }
        clickListener.onSelectedCountChanged(getSelectedCount());
        this.notifyDataSetChanged();
        return false;
    }

    /**
     * Rows with an empty id, such as skeleton placeholders, are never counted.
     */
    public int getSelectedCount() {
        int count = 0;
        if (messages == null || messages.isEmpty()) {
            return count;
        }
        for (Message msg : messages) {
            if (!TextUtils.isEmpty(msg.getMessageId()) && msg.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return 当前已选中的 messageId 列表
     */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        if (!ListUtil.isEmpty(messages)) {
            for (Message msg : messages) {
                if (!TextUtils.isEmpty(msg.getMessageId()) && msg.isSelected()) {
                    ids.add(msg.getMessageId());
                }
            }
        }
        return ids;
    }

    /**
     * True when every row is selected, or when the selection has reached the 100 cap.
     */
    public boolean isAllSelected() {
        int selected = getSelectedCount();
        return selected != 0 && (selected == getItemCount() || selected == ENLARGED_CHECK_LIMIT);
    }

    /**
     * Expects a non-empty list. Example: with times [t1, t2, t3, t3] it returns the t2 message. If
     * every time matches, or only one message exists, it returns the last message.
     */
    public final Message getLastDistinctMessage() {
        // 取列表最后一条消息
        int count = 1;
        int index = messages.size() - count;
        Message lastMessage = messages.get(index);
        if (index == 0) {
            return lastMessage;
        }
        // 从末尾向前查找时间与最后一条消息不同的消息，找不到则返回最后一条
        for (int i = index - 1; i >= 0; --i) {
            if (!Objects.equals(messages.get(i).getTime(), lastMessage.getTime())) {
                return messages.get(i);
            }
        }
        return lastMessage;
    }

    /**
     * Device alarms skip back past trailing messages that share the last message's time; every
     * other type returns the final element. Returns null for an empty or null list.
     */
    public Message getLastMessage(String eventType) {
        if (ArrayUtil.isEmpty(this.messages)) {
            return null;
        }

        Message lastMessage;
        if ("device_alarm".equals(eventType)) {
            lastMessage = getLastDistinctMessage();
        } else {
            // 其它类型取列表中最后一条消息
            lastMessage = this.messages.get((this.messages.size() - 1));
        }

        return lastMessage;
    }

    /**
     * Guarded against fast repeated clicks. The message is marked read locally before the listener
     * is told, with true as the third argument. The upgrade substring check runs first, so upgrade
     * events never reach the other branches.
     */
    public final void handleMessageClick(View view, Message message) {
        if (XClickUtil.isFastClick()) {
            return;
        }
        if (clickListener == null) {
            return;
        }

        message.setReadStatus(1);
        clickListener.onMarkRead(message.getMessageId(), view, true);

        if (message.getEventType().contains("upgrade")) {
            clickListener.onUpgradeMsgClicked(message);
        } else if (message.isCloudStorageMsg()) {
            clickListener.onCloudStorageMsgClicked(message);
        } else if (message.isProjectTransMsg()) {
            clickListener.onProjectTransferMsgClicked(message);
        } else {
            clickListener.onAlarmClicked(message);
        }
    }

    /**
     * Inflated from item_system_message but bound exactly like MessageVH, so that layout must
     * contain the same view ids.
     */
    public static class SystemMessageVH extends MessageVH {

        public SystemMessageVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class MessageVH extends RecyclerView.ViewHolder {
        public CardView alarmImageCard;
        public TextView alarmTitle;
        public TextView alarmSubtitle;
        public TextView timeText;
        public TextView deviceTitle;
        public ToggleButton checkButton;
        public LinearLayout cancelAlarmLayout;
        public TextView hasCancelAlarmText;
        public TextView notCancelAlarmText;
        public View headerView;
        public View unreadDot;
        public LinearLayout checkLayout;
        public RelativeLayout contentView;
        public ImageView eventTrackIcon;
        public TextView resumeView;
        public ImageView nvrIcon;
        /**
         * Computed once, by the first holder created, and shared by all holders. ellipsizeTitle
         * uses them when the device title has not been laid out yet and reports width 0.
         */
        public static int titleWidth = 0;
        public static int deviceAlarmTitleWidth = 0;

        public MessageVH(@NonNull View itemView) {
            super(itemView);
            alarmImageCard = itemView.findViewById(R.id.alarm_img_cardview);
            cancelAlarmLayout = itemView.findViewById(R.id.cancel_alarm);
            hasCancelAlarmText = itemView.findViewById(R.id.tv_has_cancel_alarm);
            notCancelAlarmText = itemView.findViewById(R.id.tv_not_cancel_alarm);
            eventTrackIcon = itemView.findViewById(R.id.event_track_iv_msg);
            alarmTitle = itemView.findViewById(R.id.tv_alarm_title);
            alarmSubtitle = itemView.findViewById(R.id.tv_alarm_subtitle);
            timeText = itemView.findViewById(R.id.tv_time);
            deviceTitle = itemView.findViewById(R.id.alarm_device_title);
            unreadDot = itemView.findViewById(R.id.unread_dot);
            checkLayout = itemView.findViewById(R.id.alarm_check_layout);
            checkButton = itemView.findViewById(R.id.alarm_check_btn);
            contentView = itemView.findViewById(R.id.alarm_contentView);
            headerView = itemView.findViewById(R.id.alarm_headerview);
            resumeView = itemView.findViewById(R.id.alarm_resume_view);
            nvrIcon = itemView.findViewById(R.id.nvr_icon);
            //获得可以显示的最大宽度
            if (deviceAlarmTitleWidth == 0) {
                deviceAlarmTitleWidth = (int) (ScreenUtils.getScreenWidth() - itemView.getResources().getDimension(R.dimen.dp_126));
            }
            if (titleWidth == 0) {
                titleWidth = (int) (ScreenUtils.getScreenWidth() - itemView.getResources().getDimension(R.dimen.dp_218));
            }
        }

        /**
         * isEnlargedCheck is the adapter's select mode. It shows the checkbox column and removes
         * the left padding.
         */
        public void bindMessage(Message message, String alarmTag, boolean isEnlargedCheck) {
            boolean isDeviceAlarm = AlarmTag.DEVICE_ALARM
                .getValue().equals(alarmTag);
            //获取标题
            alarmTitle.setText(message.computeTitle());
            //获取通道名
            alarmSubtitle.setText(message.findChannelName());
            unreadDot.setVisibility(message.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
            checkLayout.setVisibility(isEnlargedCheck ? View.VISIBLE : View.GONE);
            contentView.setPadding(ScreenUtils.dp2px(isEnlargedCheck ? 0.0F : 15.0F), 0, 0, 0);
            checkButton.setChecked(message.isSelected());

            updateIcon(message);
            String time;
            // Device-alarm rows show month-day plus time and the resumed mark; other rows show
            // time only. trimSeconds then drops the ":ss" part of either format.
            if (isDeviceAlarm && resumeView != null) {
                //恢复标记
                if (message.getResumeFlag() == 1) {
                    resumeView.setVisibility(View.VISIBLE);
                } else {
                    resumeView.setVisibility(View.INVISIBLE);
                }
                //时间
                time = DateUtil.formatTime(message.getTime(),
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "MM-dd HH:mm:ss");
            } else {
                //时间
                time = DateUtil.convertFormat(message.getTime(),
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "HH:mm:ss");
            }
            //设备名称
            ellipsizeTitle(message.getUncutDeviceTitle(), isDeviceAlarm);
            //设备名为空时隐藏设备名与NVR图标
            deviceTitle.setVisibility(!TextUtils.isEmpty(message.getUncutDeviceTitle()) ? View.VISIBLE : View.GONE);
            // The NVR icon follows the device title: both are hidden when the title is empty.
            nvrIcon.setVisibility(!TextUtils.isEmpty(message.getUncutDeviceTitle()) ? View.VISIBLE : View.GONE);
            timeText.setText(trimSeconds(time));

            /**
             * 消警控制仅在事件报警中显示
             * */
            if (!AlarmTag.EVENT_ALARM
                .getValue().equals(alarmTag)) {
                // The cancel-alarm layout is configured only for event alarms and is left
                // untouched for other tags.
                return;
            }
            if (isLiftElectricAlarm(message)) {
                cancelAlarmLayout.setVisibility(View.VISIBLE);
                updateCancelState(message);
            } else {
                cancelAlarmLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 去掉时间末尾的三个字符（秒）
         */
        public String trimSeconds(String time) {
            // Example: "08:30:45" becomes "08:30". Strings of three characters or fewer are
            // returned unchanged, and null or empty input gives "".
            if (TextUtils.isEmpty(time)) {
                return "";
            }
            int length = time.length();
            if (length > 3) {
                time = time.substring(0, length - 3);
            }

            return time;
        }

        /**
         * Once the alarm is cancelled the control is disabled, so the same alarm cannot be
         * cancelled twice.
         */
        public void updateCancelState(Message message) {
            if (message.isCancelAlarm()) {
                hasCancelAlarmText.setVisibility(View.VISIBLE);
                notCancelAlarmText.setVisibility(View.GONE);
                cancelAlarmLayout.setEnabled(false);
            } else {
                hasCancelAlarmText.setVisibility(View.GONE);
                notCancelAlarmText.setVisibility(View.VISIBLE);
                cancelAlarmLayout.setEnabled(true);
            }
        }

        /**
         * 更新图标
         */
        public void updateIcon(Message message) {
            // Offline and disk-failure events have no picture, so the whole image card is hidden.
            if (message.getEventType().equals("device_offline")
                || message.getEventType().equals("channel_offline")
                || message.getEventType().equals("disk_failure")) {
                alarmImageCard.setVisibility(View.GONE);
            } else {
                alarmImageCard.setVisibility(View.VISIBLE);
                if (message.isUpgradeMsg()) {
                    boolean succeed = message.getEventType().equals("upgrade_succeed");
                    eventTrackIcon.setImageResource(succeed ? R.drawable.ic_message_icon_upgrade_succeed
                        : R.drawable.ic_message_icon_upgrade_failed);
                } else {
                    MessageUtil.setStaticAlarmImage(eventTrackIcon, message, R.mipmap.channel_default_thumbnail);
                }
            }
        }

        /**
         * 省略标题
         *
         * @param value          标题
         * @param isDeviceTitle  判断是否是设备报警标题
         */
        public void ellipsizeTitle(String value, boolean isDeviceTitle) {
            // Shortens the text before its last "-" so that the suffix stays readable. Example:
            // "Gate-Camera-01" is split into "Gate-Camera" and "...-01", and the head is trimmed
            // one character at a time until both fit. Text with no "-", or whose suffix alone is
            // wider than the view, is shown in full.
            float width = this.deviceTitle.getWidth();
            float length = this.deviceTitle.getPaint().measureText(value);
            Paint paint = this.deviceTitle.getPaint();
            if (width == 0) {
                width = isDeviceTitle ? deviceAlarmTitleWidth : titleWidth;
            }
            if (width >= length) {
                this.deviceTitle.setText(value);
            } else {
                //超过最大宽度时，在最后一个"-"之前省略
                //从最后一个"-"处截取
                int index = value.lastIndexOf("-");
                if (index == -1) {
                    //没有找到，默认显示
                    this.deviceTitle.setText(value);
                } else {
                    String first = value.substring(0, index);
                    String second = "..." + value.substring(index);
                    //前端宽度
                    float firstLength = paint.measureText(first);
                    //后端宽度
                    float subWidth = paint.measureText(second);
                    if (subWidth > width) {
                        //不能省略，默认显示
                        this.deviceTitle.setText(value);
                        return;
                    }
                    //前端字符串逐字缩短，直到能放下
                    while ((width - firstLength) < subWidth) {
                        first = first.substring(0, first.length() - 1);
                        firstLength = paint.measureText(first);
                    }
                    //在设置省略后的字符串
                    value = first.concat(second);
                    this.deviceTitle.setText(value);
                }
            }
        }
    }

    /**
     * Holder for placeholder rows. It binds only the header and the shimmer view.
     */
    public static class SkeletonVH extends RecyclerView.ViewHolder {
        public View headerView;
        public ShimmerLayout shimmerLayout;

        public SkeletonVH(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.alarm_headerview);
            shimmerLayout = itemView.findViewById(R.id.shimmer_image_layout);
        }
    }
}
