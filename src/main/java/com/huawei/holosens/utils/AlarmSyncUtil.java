package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.MessageDao;
import com.huawei.holosens.data.local.db.dao.model.ChatChannel;
import com.huawei.holosens.data.local.db.dao.model.ChatMessage;
import com.huawei.holosens.data.local.db.dao.model.ChatOperation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.mock.MockService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to update various locally connected data.
 */
public class AlarmSyncUtil {

    /**
     * MESSAGE_ONLY refreshes subtitle, time and unread count. ORIGIN_ONLY refreshes title, image,
     * pin and do-not-disturb fields. FULL does both. Only MESSAGE_ONLY and FULL reorder the chat
     * list.
     */
    public enum ChatRefreshType {
        MESSAGE_ONLY,
        ORIGIN_ONLY,
        FULL,
    }

    /**
     * Update single channel.
     *
     * @param chat     The chat to be updated.
     * @param database database
     */
    public static void refreshChannelChat(Chat chat, AppDatabase database, ChatRefreshType refreshType) {
      // Only channel chats (type 0) are refreshed; any other type returns with the chat untouched.
      if(chat.getType() != 0) return;
        Map<String, Object> aimMap = new HashMap<>();
        // Update video channel indicators.
        if (refreshType == ChatRefreshType.ORIGIN_ONLY || refreshType == ChatRefreshType.FULL) {
            ChatChannel chatChannel = database.getChannelDao().loadByDeviceChannelIdForChat(chat.getItemId());
            // A missing channel resets the chat and returns before any message is read, even for
            // FULL.
            if (chatChannel == null) {
                chat.reset();
                return;
            }
            String img_url = chatChannel.getThumbnailUrl();
            aimMap.put("img_url", img_url);
            String title = chatChannel.getTitle();
            aimMap.put("title", title);
            String channelName = chatChannel.getDeviceTitle();
            aimMap.put("device_title", channelName);
            boolean isTop = chatChannel.isTop();
            aimMap.put("is_top", isTop);
            boolean isNotDisturb = chatChannel.isDoNotDisturb();
            aimMap.put("do_not_disturb", isNotDisturb);
        }
        // Update alarm messages.
        if (refreshType == ChatRefreshType.MESSAGE_ONLY || refreshType == ChatRefreshType.FULL) {
            StringBuilder subtitle = new StringBuilder();
            StringBuilder time = new StringBuilder();
            ChatMessage chatMessage = database.getMessageDao().loadFirstMessage(chat.getItemId(), AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            ChatOperation chatOperation = database.getOperationDao().loadFirstOperationFromChannel(chat.getItemId());
            // With neither a message nor an operation the chat is reset, and origin fields already
            // collected for FULL are dropped.
            if (chatMessage == null && chatOperation == null) {
                chat.reset();
                return;
            }
            // Fills subtitle and time from whichever of the two is newer, as chosen in
            // setTitleAndTime().
            setTitleAndTime(chatMessage, chatOperation, subtitle, time);
            int unreadCount = database.getMessageDao().getUnreadByDeviceInfo(chat.getItemId());
            aimMap.put("subtitle", subtitle.toString());
            aimMap.put("time", time.toString());
            aimMap.put("unread_amount", unreadCount);
        }
        chat.refresh(aimMap);
    }

    /**
     * Used to updates for a specified chat.
     *
     * @param itemId  Chat ID
     * @param chatType Chat type
     */
    public static void refreshChat(String itemId, int chatType, ChatRefreshType refreshType) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        Chat chat = appDatabase.getChatDao().loadByIdAndType(itemId, chatType);
        if (chat == null) {
            return;
        }

        // Rearrange the chat list.
        if (refreshType == ChatRefreshType.MESSAGE_ONLY || refreshType == ChatRefreshType.FULL) {
            // Reordering runs before the chat itself is refreshed and saved.
            refreshChatOrder();
        }

        // Update chat origin and message count.
        if (chatType == 0) {
            refreshChannelChat(chat, appDatabase, refreshType);
        } else if (chatType == 1) {
            refreshClusterChat(chat, appDatabase, refreshType);
        } else if (chatType == 2) {
            refreshUpdateChat(chat, appDatabase, refreshType);
        } else {
            // Unknown chat types write nothing back.
            return;
        }
        // Also saves chats that were reset by the refresh methods.
        appDatabase.getChatDao().update(chat);
    }

    public static void refreshChatOrder() {
        MockService.chatTimeUpdate();
    }

    /**
     * Update chat for cluster.
     *
     * @param chat     Chat to be updated.
     * @param database database
     */
    public static void refreshClusterChat(Chat chat, AppDatabase database, ChatRefreshType refreshType) {
        Map<String, Object> aimMap = new HashMap<>();

        // The cluster and its latest message or operation are checked for every refresh type, so
        // even ORIGIN_ONLY resets a chat that has neither.
        Cluster chatCluster = database.getClusterDao().loadByClusterId(chat.getItemId());
        if (chatCluster == null) {
            chat.reset();
            return;
        }
        List<String> devicelist = chatCluster.getChannelList();
        ChatOperation chatOperation = database.getOperationDao().loadFirstOperationFromCluster(chatCluster.getCluster_id(), chatCluster.getReset_time());
        ChatMessage chatMessage = database.getMessageDao().loadFirstMessageFromCluster(devicelist, chatCluster.getReset_time(), AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        if (chatMessage == null && chatOperation == null) {
            // If there are no operation or messages left, reset.
            chat.reset();
            return;
        }
        if (refreshType == ChatRefreshType.MESSAGE_ONLY || refreshType == ChatRefreshType.FULL) {
            StringBuilder subtitle = new StringBuilder();
            StringBuilder time = new StringBuilder();
            int unreadCount = database.getMessageDao().getUnreadByList(devicelist, chatCluster.getReset_time());
            // The grouping date is reset when there are no messages.
            if (chatMessage == null && chatOperation.getopsType() == 6) {
                chatOperation.setTime(chatOperation.getopsDetail());
            }
            setTitleAndTime(chatMessage, chatOperation, subtitle, time);
            aimMap.put("time", time.toString());
            aimMap.put("subtitle", subtitle.toString());
            aimMap.put("unread_amount", unreadCount);
        }

        // Updates the group title.
        if (refreshType == ChatRefreshType.ORIGIN_ONLY || refreshType == ChatRefreshType.FULL) {
            String groupName = chatCluster.getCluster_name();
            if (TextUtils.isEmpty(groupName)) {
                List<Channel> channelList = DatabaseUtil.getChannelsFromLocalDbByGroupId(chatCluster.getCluster_id());
                StringBuilder titleBuilder = new StringBuilder();
                // Joins channel titles with commas and then drops the trailing one. For example,
                // "A,B," becomes "A,B". With no channels, the group_num string is used.
                for (int i = 0; i < channelList.size(); i++) {
                    titleBuilder.append(channelList.get(i).getTitle());
                    titleBuilder.append(",");
                }
                if (titleBuilder.length() > 0) {
                    titleBuilder.deleteCharAt(titleBuilder.length() - 1);
                } else {
                    titleBuilder.append(App.getContext().getString(R.string.group_num));
                }
                groupName = titleBuilder.toString();
            }
            aimMap.put("img_url", chatCluster.getPic_url());
            aimMap.put("title", groupName);
            aimMap.put("is_top", chatCluster.getIs_top());
            // Counts the cluster's channel list, not the channels used for the title.
            aimMap.put("channel_amount", devicelist.size());
        }
        chat.refresh(aimMap);
    }

    /**
     * Update upgrade chat
     *
     * @param chat     Chat to be updated
     * @param database database
     */
    public static void refreshUpdateChat(Chat chat, AppDatabase database, ChatRefreshType refreshType) {
        Map<String, Object> aimMap = new HashMap<>();
        if (refreshType == ChatRefreshType.MESSAGE_ONLY || refreshType == ChatRefreshType.FULL) {
            MessageDao messageDao = database.getMessageDao();
            Message systemMessage = messageDao.loadFirstSystemMessage(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            if (systemMessage == null) {
                chat.reset();
                return;
            }
            int unreadCount = database.getMessageDao().getUpgradeMessageUnread(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            aimMap.put("subtitle", systemMessage.getTitle());
            aimMap.put("time", systemMessage.getTime());
            aimMap.put("unread_amount", unreadCount);
        }
        if (refreshType == ChatRefreshType.ORIGIN_ONLY || refreshType == ChatRefreshType.FULL) {
            // The upgrade chat keeps its pin and do-not-disturb flags in local prefs; both default
            // to false.
            aimMap.put("is_top", LocalStore.INSTANCE.getBoolean("device_upgrade_message_top", false));
            aimMap.put("do_not_disturb", LocalStore.INSTANCE.getBoolean("device_upgrade_not_disturb", false));
        }
        chat.refresh(aimMap);
    }

    /**
     * Used to clear the unread messages for current chat
     *
     * @param itemId  Chat ID
     * @param chatType Chat type
     */
    public static void refreshUnreadCount(String itemId, int chatType) {
        // A null id does nothing, not even the cluster-wide recount below.
        if (itemId == null) {
            return;
        }
        AppDatabase.getInstance().getChatDao().updateUnreadCount(itemId, chatType);
        if (chatType == 1) {
            Cluster cluster = AppDatabase.getInstance().getClusterDao().loadByClusterId(itemId);
            if (cluster != null) {
                List<String> deviceList = cluster.getChannelList();
                AppDatabase.getInstance().getChatDao().updateUnreadCountForCluster(deviceList);
            }
        }
        // Runs for every chat type after the per-chat update.
        AppDatabase.getInstance().getChatDao().updateClusterUnreadCount();
    }

    public static void setTitle(Chat chatData, ChatMessage chatMessage, StringBuilder subtitle, StringBuilder time) {
        // A missing message or empty time leaves both builders untouched.
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.getTime())) {
            return;
        }
        if (AppUtils.isPersonalVersion()) {
            subtitle.append(chatMessage.getTitle());
            time.append(chatMessage.getTime());
        } else {
            // Outside the personal version, the chat's current subtitle and time are kept when the
            // span from message time to chat time is positive; otherwise the message's are used.
            if (chatData.getTime() != null && DateUtil.getTimeSpan(chatMessage.getTime(), chatData.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ") > 0) {
                subtitle.append(chatData.getSubtitle());
                time.append(chatData.getTime());
            } else {
                subtitle.append(chatMessage.getTitle());
                time.append(chatMessage.getTime());
            }
        }
    }


    public static void setTitleAndTime(ChatMessage chatMessage, ChatOperation chatOperation, StringBuilder stringBuilder, StringBuilder time) {
        if (chatMessage != null && chatOperation == null) {
            stringBuilder.append(chatMessage.getTitle());
            time.append(chatMessage.getTime());
        } else if (chatMessage == null && chatOperation != null) {
            stringBuilder.append(chatOperation.getTitle());
            time.append(chatOperation.getTime());
        } else if (chatMessage != null) {
            // A negative span picks the message; a span of 0 goes to the operation.
            if (DateUtil.getTimeSpan(chatMessage.getTime(), chatOperation.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ") < 0) {
                stringBuilder.append(chatMessage.getTitle());
                time.append(chatMessage.getTime());
            } else {
                stringBuilder.append(chatOperation.getTitle());
                time.append(chatOperation.getTime());
            }
        } else {
            // With both null the builders stay unchanged, since appending "" adds nothing.
            time.append("");
            stringBuilder.append("");
        }
    }
}
