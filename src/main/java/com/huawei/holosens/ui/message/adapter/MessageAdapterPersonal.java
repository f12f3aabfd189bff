/*
 * Feeds a RecyclerView of alarm messages for personal users, inserting a header row whenever the
 * day changes between consecutive messages. setMessages, appendMessages and removeMessages all
 * build or extend the shared messages list with the same day-grouping rule, and dateHeaders
 * records which days already have a header. getItemViewType and onCreateViewHolder pair up the row
 * kinds: headers are type 3, cloud-storage, one-touch-call and project-transfer messages are type
 * 1, and the rest fall to the superclass. The view holders then fill each row from its Message,
 * and channel names are looked up in the local database.
 */
package com.huawei.holosens.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.model.OneTouchCallMsgBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.ProjectTransferMsgContent;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MessageAdapterPersonal extends MessageAdapter {
    /**
     * Days (yyyy-MM-dd) that have a header row, in list order. Only the last entry is compared, so
     * a day that reappears after another day gets a second header. The list is null until
     * clearDateHeaders runs, which clearMessages and buildListWithDateHeaders both call, so
     * appendWithDateHeaders needs one of them to have run first.
     */
    public LinkedList<String> dateHeaders;
    /**
     * Alarm count the server reports for the current filter.
     */
    public int totalCount;

    public MessageAdapterPersonal(Context context, Handler handler, String alarmTag, OnMsgClickedListener itemClickListener) {
        super(context, handler, alarmTag, itemClickListener);
    }

    /**
     * Passes straight through to getConversationStatusRes, so both methods give the same string
     * resource id.
     */
    public static int getOneTouchStatusRes(OneTouchCallMsgBean oneTouchCallMsgBean) {
        return getConversationStatusRes(oneTouchCallMsgBean);
    }

    /**
     * Gives the not-connected string when no call bean is attached; otherwise the bean picks the
     * resource id from its own conversation status.
     */
    public static int getConversationStatusRes(OneTouchCallMsgBean oneTouchCallMsgBean) {
        return oneTouchCallMsgBean == null ? R.string.one_touch_call_not_connect : oneTouchCallMsgBean.getConversationStatusString();
    }

    @Override
    public void setMessages(List<Message> messages) {
        // Resets the superclass list and id set, and through the override below the date headers,
        // without a notify because one follows at the end.
        clearMessages(false);
        boolean isEventAlarm = AlarmTag.EVENT_ALARM.getValue().equals(alarmTag);
        for (Message message : messages) {
            // Incoming messages start unselected, and their ids are recorded so that
            // appendMessages can later skip duplicates.
            message.setSelected(false);
            messageIds.add(message.getMessageId());

            // Cuts the offset timestamp down to its day. A header goes in only when that day is
            // non-empty and differs from the latest header; e.g. times on days D1, D1, D2 give [D1
            // header, m1, m2, D2 header, m3].
            String date = DateUtil.formatTime(message.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd");
            if (!TextUtils.isEmpty(date) && !isLastDateHeader(date)) {
                dateHeaders.add(date);
                this.messages.add(new Message(date));
            }
            this.messages.add(message);
        }

        // In the event-alarm tab, the first entry is dropped when its date equals eventFilter.
        if (isEventAlarm && hasLeadingDateHeader()) {
            this.messages.remove(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public void removeMessages(List<String> messageIds) {
        // With nothing to remove, no refresh is triggered.
        if (ArrayUtil.isEmpty(messages)) {
            return;
        }

        // A set gives constant-time id lookups while the list is scanned.
        Set<String> targetIds = new HashSet<>(messageIds);
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            // Every entry with an empty message id is dropped along with the requested ids, and
            // the entries that stay lose their selection.
            if (targetIds.contains(message.getMessageId()) || isLocalMessage(message)) {
                iterator.remove();
            } else {
                message.setSelected(false);
            }
        }

        // An emptied list is shown as is, and the header rebuild is skipped.
        if (ArrayUtil.isEmpty(messages)) {
            notifyDataSetChanged();
            return;
        }

        // Rebuilds the header rows over the remaining entries; this also refills dateHeaders from
        // scratch.
        messages = buildListWithDateHeaders();
        notifyDataSetChanged();
    }

    /**
     * Applies the same day grouping as setMessages but continues from the existing list, so a
     * batch that starts on the last shown day adds no new header for that day. It neither
     * registers ids nor notifies; appendMessages does both.
     */
    public final void appendWithDateHeaders(List<Message> newMessages) {
        boolean isEventAlarm = AlarmTag.EVENT_ALARM.getValue().equals(alarmTag);
        for (Message message : newMessages) {
            String date = DateUtil.formatTime(message.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd");

            if (!TextUtils.isEmpty(date) && !isLastDateHeader(date)) {
                dateHeaders.add(date);
                messages.add(new Message(date));
            }
            messages.add(message);
        }

        // The eventFilter check looks at the first entry of the whole list again after each
        // append.
        if (isEventAlarm && hasLeadingDateHeader()) {
            messages.remove(0);
        }
    }

    /**
     * Creates the header list on first use; otherwise it empties the existing list in place.
     */
    public final void clearDateHeaders() {
        if (dateHeaders == null) {
            dateHeaders = new LinkedList<>();
        } else {
            dateHeaders.clear();
        }
    }

    /**
     * True when the first entry's date equals eventFilter, and false when the list is empty.
     */
    public final boolean hasLeadingDateHeader() {
        return !ArrayUtil.isEmpty(messages) && Objects.equals(messages.get(0).getDate(), eventFilter);
    }

    /**
     * Counts entries with an empty message id; isAllLoaded adds this count to the server total.
     */
    public final int countLocalMessages() {
        if (ArrayUtil.isEmpty(messages)) {
            return 0;
        }

        int count = 0;
        for (Message item : messages) {
            if (isLocalMessage(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Treats an entry as local when its message id is null or empty.
     */
    public final boolean isLocalMessage(Message message) {
        return TextUtils.isEmpty(message.getMessageId());
    }

    /**
     * Compares only with the newest header, so the grouping assumes messages arrive sorted by day.
     */
    public final boolean isLastDateHeader(String date) {
        return !ArrayUtil.isEmpty(dateHeaders) && dateHeaders.getLast().equals(date);
    }

    @NonNull
    public final List<Message> buildListWithDateHeaders() {
        clearDateHeaders();
        List<Message> result = new ArrayList<>(messages.size());
        boolean isEventAlarm = AlarmTag.EVENT_ALARM.getValue().equals(alarmTag);
        for (Message message : messages) {
            String date = DateUtil.formatTime(message.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd");

            if (!TextUtils.isEmpty(date) && !isLastDateHeader(date)) {
                dateHeaders.add(date);
                result.add(new Message(date));
            }
            result.add(message);
        }

        // Applies the hasLeadingDateHeader rule to the new list, because messages has not been
        // replaced yet.
        if (isEventAlarm && !ArrayUtil.isEmpty(result) && Objects.equals(result.get(0).getDate(), eventFilter)) {
            result.remove(0);
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that carries a date is a header row (type 3). The three special message kinds
        // share type 1, which onCreateViewHolder maps to SystemMessagePersonalVH.
        if (!TextUtils.isEmpty(messages.get(position).getDate())) {
            return 3;
        }

        if (messages.get(position).isCloudStorageMsg()) {
            return 1;
        }

        if (messages.get(position).isOneTouchCallMsg()) {
            return 1;
        }

        if (messages.get(position).isProjectTransMsg()) {
            return 1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int appendMessages(List<Message> appendMessages) {
        // Both collections are created on demand, so appending works before any setMessages call.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (messageIds == null) {
            messageIds = new HashSet<>();
        }
        // Filters the caller's list in place, so that list must be modifiable. Ids are registered
        // as they are seen, which also drops repeats within the batch; e.g. known ids {a} and
        // batch [a, b, b] leave [b].
        Iterator<Message> iterator = appendMessages.iterator();
        while (iterator.hasNext()) {
            Message next = iterator.next();
            if (messageIds.contains(next.getMessageId())) {
                iterator.remove();
            } else {
                messageIds.add(next.getMessageId());
            }
        }
        appendWithDateHeaders(appendMessages);
        notifyDataSetChanged();
        // Returns how many messages were left after removing duplicates, not counting any header
        // rows added.
        return appendMessages.size();
    }

    @Override
    public void clearMessages(boolean notify) {
        // Header state must be cleared together with the list; otherwise the next batch could skip
        // a header whose day matches a stale last header.
        super.clearMessages(notify);
        clearDateHeaders();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows only show their day text; every other holder is bound by the superclass.
        if (holder instanceof DateVH) {
            ((DateVH) holder).dateText.setText(messages.get(position).getDate());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types: 3 is a date header, 2 a regular message, 1 a special message, and any other
        // value a skeleton row.
        if (viewType == 3) {
            return new DateVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_date, parent, false));
        } else if (viewType == 2) {
            return new MessagePersonalVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message, parent, false));
        } else if (viewType == 1) {
            return new SystemMessagePersonalVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_system_message, parent, false));
        } else {
            return new SkeletonVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_skeleton, parent, false));
        }
    }

    public boolean isAllLoaded() {
        // Counts as loaded when the item count equals the server total plus the local entries, or
        // when totalCount is exactly 100; a zero total always gives false. E.g. totalCount 40, 3
        // local entries and 43 items gives true.
        int localCount = countLocalMessages();
        return totalCount != 0 && (localCount + totalCount == getItemCount() || totalCount == 100);
    }

    /**
     * Holder for a day header row, inflated from item_message_date.
     */
    public static class DateVH extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateVH(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    public static class MessagePersonalVH extends MessageVH {
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public TextView channelNameView;
        public View statusIcon;
        public View resumeFlagView;
        public View extraView;
        public View selectContainer;
        public View contentLayout;
        public CompoundButton checkBox;

        public MessagePersonalVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alarm_device_title);
            contentView = itemView.findViewById(R.id.tv_alarm_title);
            timeView = itemView.findViewById(R.id.tv_time);
            channelNameView = itemView.findViewById(R.id.tv_alarm_subtitle);
            statusIcon = itemView.findViewById(R.id.alarm_resume_view);
            // statusIcon and resumeFlagView are looked up by the same id, so both fields refer to
            // one view, and whichever is set last decides its visibility.
            resumeFlagView = itemView.findViewById(R.id.alarm_resume_view);
            extraView = itemView.findViewById(R.id.nvr_icon);
            selectContainer = itemView.findViewById(R.id.alarm_check_layout);
            contentLayout = itemView.findViewById(R.id.alarm_contentView);
            checkBox = itemView.findViewById(R.id.alarm_check_btn);
        }

        @Override
        public void bindMessage(Message message, String alarmTag, boolean selectMode) {
            boolean isFromDeviceList = AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag);

            if (message.isOneTouchCallMsg()) {
                bindOneTouchCall(message);
            } else {
                contentView.setText(message.computeTitle());
            }
            // The unread dot shows only for read status 0; INVISIBLE keeps its space so the row
            // layout does not shift.
            unreadDot.setVisibility(message.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);

            selectContainer.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // In select mode the checkbox container takes the left edge, so the content drops its
            // 16dp left padding.
            contentLayout.setPadding(ResUtils.getDimenPixels(selectMode ? R.dimen.dp_0 : R.dimen.dp_16), 0, 0, 0);
            checkBox.setChecked(message.isSelected());

            updateIcon(message);

            // Only the device-alarm tab sets the resume flag, and only when the layout has that
            // view.
            if (isFromDeviceList && resumeFlagView != null) {
                if (message.getResumeFlag() == 1) {
                    resumeFlagView.setVisibility(View.VISIBLE);
                } else {
                    resumeFlagView.setVisibility(View.INVISIBLE);
                }
            }

            // Only the time of day is shown, because the day is in the header row above.
            String time = DateUtil.formatTime(message.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "HH:mm");
            timeView.setText(time);

            if (message.isCloudStorageMsg()) {
                titleView.setText(message.getCloudStoragePackageName());
            } else if (message.isProjectTransMsg()) {
                ProjectTransferMsgContent content = message.getProjectTransferMsgContent();
                String nickname = "";
                if (content != null) {
                    nickname = content.getNickname();
                }
                titleView.setText(ResUtils.formatString(R.string.applicant_append, nickname));
            } else if (!TextUtils.isEmpty(message.getUncutDeviceTitle())) {
                titleView.setText(message.findChannelName().concat(" (").concat(message.getUncutDeviceTitle()).concat(")"));
            } else {
                titleView.setText(message.findChannelName());
            }

            // The extra icon is hidden for every message in this adapter.
            extraView.setVisibility(View.GONE);

            // In the event-alarm tab the status view follows MessageAdapter.isResumeVisible; in
            // other tabs only the resume-flag branch above touches that view.
            if (AlarmTag.EVENT_ALARM.getValue().equals(alarmTag)) {
                if (MessageAdapter.isResumeVisible(message)) {
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            }

            // Project-transfer rows have no channel, so the subtitle is hidden; bindChannelName
            // sets it visible again when a recycled row shows another kind of message.
            if (message.isProjectTransMsg()) {
                channelNameView.setVisibility(View.GONE);
            } else {
                bindChannelName(message, alarmTag);
            }
        }

        public final void bindChannelName(Message message, String alarmTag) {
            channelNameView.setVisibility(View.VISIBLE);
            // Sets the subtitle width to the superclass titleWidth.
            int channelNameWidth = titleWidth;
            channelNameView.setWidth(channelNameWidth);

            if (message.isCloudStorageMsg()) {
                //云存储消息显示自己的通道名
                channelNameView.setText(message.getChannelName());
            } else {
                //从数据库获取通道名字
                String deviceChannelId = message.getDeviceChannelId();

                if ((AlarmTag.SYSTEM_ALARM.getValue().equals(alarmTag))
                        && deviceChannelId.endsWith("-1")) {

                    // Only the trailing "-1" is changed: "abc-1" becomes
                    // "abc0".
                    deviceChannelId = deviceChannelId
                            .substring(0, deviceChannelId.length() - 2) + "0";
                }

                // A synchronous database query during binding; when no channel is found, the
                // message's own channel name is used.
                Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(deviceChannelId);
                String channelName = channel == null ? message.findChannelName() : channel.getChannelName();

                channelNameView.setText(channelName);
            }
        }

        public final void bindOneTouchCall(Message message) {
            OneTouchCallMsgBean oneTouchCallMsgBean = message.getOneTouchCallMsgBean();
            // Only a connected call shows status and duration; a missing bean or an unconnected
            // call shows the not-connected string.
            if (oneTouchCallMsgBean != null && oneTouchCallMsgBean.isConversationConnected()) {
                String status = contentLayout.getContext().getString(getOneTouchStatusRes(oneTouchCallMsgBean));
                SpannableString ss = new SpannableString(status + "  " + DateUtil.formatDuration(oneTouchCallMsgBean.getCall_duration()));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                // Both spans start at status.length(), so only the two spaces and the duration are
                // drawn smaller and in gray; e.g. a 9-character status is styled from index 9 to
                // the end.
                ss.setSpan(new AbsoluteSizeSpan(ResUtils.getDimenPixels(R.dimen.sp_14), false), status.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(colorSpan, status.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(ss);
            } else {
                contentView.setText(R.string.one_touch_call_not_connect);
            }
        }
    }

    /**
     * Reuses the MessagePersonalVH binding on the item_system_message layout, which must therefore
     * contain the same view ids.
     */
    public static class SystemMessagePersonalVH extends MessagePersonalVH {

        public SystemMessagePersonalVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
