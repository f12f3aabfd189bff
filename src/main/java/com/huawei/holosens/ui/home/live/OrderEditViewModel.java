/*
 * Backs a screen that edits the display order of a device's channels. initFromIntent reads its
 * inputs from the intent or from saved state and loads the channels from the local database. It
 * orders them by a stored order if one exists, or else by the default ids, and remembers that
 * starting order as a comma-separated string. Later, sortChannelsByName or moveDefaultOrderToTop
 * replaces the list from a pool thread, and isOrderChanged compares the current ids with the
 * remembered string. channelsSorted records whether the last rearrangement was the default-order
 * one.
 */
package com.huawei.holosens.ui.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrder;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.live.util.MultiVideoOrderUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.PinyinUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderEditViewModel extends BaseViewModel {
    public boolean largeView;
    public String groupId;
    /**
     * Comma-separated bare channel ids, compared with getChannelId rather than with device/channel
     * strings.
     */
    public String defaultOrderIdsText;
    /**
     * Filled only at the end of a successful initFromIntent; moveDefaultOrderToTop walks it.
     */
    public ArrayList<String> defaultOrderIds;
    public String channelListText;
    /**
     * Channel ids joined by commas in the order first shown; isOrderChanged compares against this
     * string.
     */
    public String originalChannelIds;
    public String deviceId;
    public boolean savedOrder;
    public boolean channelsSorted;
    public final MutableLiveData<List<Channel>> channels = new MutableLiveData<>();

    public MutableLiveData<List<Channel>> getChannelsLiveData() {
        return channels;
    }

    public String getDefaultOrderIdsText() {
        return defaultOrderIdsText;
    }

    public String getChannelListText() {
        return channelListText;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public @NonNull
    String getGroupId() {
        return groupId;
    }

    /**
     * Joins getChannelId values with commas and removes the trailing comma; for example, channels
     * 3, 1, 2 give '3,1,2'. An empty or unset list gives an empty string.
     */
    public String getCurrentChannelIds() {
        List<Channel> curChannelList = channels.getValue();
        if (ArrayUtil.isEmpty(curChannelList)) {
            return "";
        }
        StringBuilder channelIds = new StringBuilder();
        for (Channel channel : curChannelList) {
            channelIds.append(channel.getChannelId()).append(',');
        }
        channelIds.deleteCharAt(channelIds.length() - 1);
        return channelIds.toString();
    }

    public boolean isSavedOrder() {
        return savedOrder;
    }

    public boolean isLargeView() {
        return largeView;
    }

    /**
     * Builds the same joined string as getCurrentChannelIds. An empty list reports no change, even
     * when originalChannelIds is not empty.
     */
    public boolean isOrderChanged() {
        List<Channel> curChannelList = channels.getValue();
        if (ArrayUtil.isEmpty(curChannelList)) {
            return false;
        }
        StringBuilder curChannelIds = new StringBuilder();
        for (Channel channel : curChannelList) {
            curChannelIds.append(channel.getChannelId()).append(',');
        }
        curChannelIds.deleteCharAt(curChannelIds.length() - 1);
        return !TextUtils.equals(curChannelIds.toString(), originalChannelIds);
    }

    public boolean isChannelsSorted() {
        return channelsSorted;
    }

    public void resetChannelsSorted() {
        this.channelsSorted = false;
    }

    public boolean initFromIntent(Intent intent, Bundle savedInstanceState) {
        // Saved state is used only when it holds the is_large_view key; otherwise all four values
        // come from the intent, and large view defaults to true.
        if (savedInstanceState == null || !savedInstanceState.containsKey("is_large_view")) {
            largeView = intent.getBooleanExtra("is_large_view", true);
            groupId = StringUtils.nullToEmpty(intent.getStringExtra("group_id"));
            defaultOrderIdsText = intent.getStringExtra("default_order_ids");
            channelListText = intent.getStringExtra("channel_list");
        } else {
            largeView = savedInstanceState.getBoolean("is_large_view");
            groupId = StringUtils.nullToEmpty(savedInstanceState.getString("group_id"));
            defaultOrderIdsText = savedInstanceState.getString("default_order_ids");
            channelListText = savedInstanceState.getString("channel_list");
        }
        // Returns false, leaving channels unset, when either id string is empty, when the first
        // entry has no device part before '/', or when none of the channels are in the database.
        // For example, 'D1/3,D1/5' gives device D1, which is taken from the first entry only.
        if (TextUtils.isEmpty(defaultOrderIdsText) || TextUtils.isEmpty(channelListText)) {
            return false;
        }

        String[] channelIds = channelListText.split(",");
        String[] firstChannelId = channelIds[0].split("/");
        if (firstChannelId.length < 2 || TextUtils.isEmpty(firstChannelId[0])) {
            return false;
        }

        deviceId = firstChannelId[0];
        MultiVideoOrder multiVideoOrder = AppDatabase.getInstance().multiVideoOrderDao()
                .getOrder(deviceId, AppUtils.getUserId(), groupId);
        List<Channel> channelList = AppDatabase.getInstance().channelDao().loadChannelListByIds(Arrays.asList(channelIds));
        if (ArrayUtil.isEmpty(channelList)) {
            return false;
        }
        if (multiVideoOrder == null) {
            savedOrder = false;
            MultiVideoOrderUtil.sortByDefaultOrder(channelList, defaultOrderIdsText);
        } else {
            // savedOrder records whether a stored order was found and applied.
            savedOrder = true;
            MultiVideoOrderUtil.sortByOrder(channelList, multiVideoOrder);
        }
        StringBuilder originalids = new StringBuilder();
        for (Channel channel : channelList) {
            originalids.append(channel.getChannelId()).append(',');
        }
        if (originalids.length() > 0) {
            originalids.deleteCharAt(originalids.length() - 1);
        }
        originalChannelIds = originalids.toString();
        // setValue means this method must run on the main thread.
        channels.setValue(channelList);
        String[] defaultIds = defaultOrderIdsText.split(",");
        defaultOrderIds = new ArrayList<>(defaultIds.length);
        Collections.addAll(defaultOrderIds, defaultIds);

        return true;
    }

    /**
     * The list is read when the call is made; a copy is then sorted on a pool thread and posted,
     * so the live list is never reordered in place. Ascending order compares pinyin forms of the
     * names, and descending order reverses that.
     */
    public void sortChannelsByName(boolean ascending) {
        List<Channel> channels = this.channels.getValue();
        if (ArrayUtil.isEmpty(channels)) {
            return;
        }
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<Channel> channelNameList = new ArrayList<>(channels);
                Collections.sort(channelNameList, new ChannelNamePinyinComparator(ascending));
                channelsSorted = false;
                OrderEditViewModel.this.channels.postValue(channelNameList);
            }
        });
    }

    /**
     * 按默认顺序重排通道列表
     */
    public void moveDefaultOrderToTop() {
        List<Channel> channels = this.channels.getValue();
        if (ArrayUtil.isEmpty(channels)) {
            return;
        }
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<Channel> defaultOrderChannelList = new ArrayList<>();
                List<Channel> remaining = new ArrayList<>(channels);
                // The channels whose id appears in defaultOrderIds come first, in that order, and
                // the others after them in their current order. Each id takes at most one channel.
                for (String id : defaultOrderIds) {
                    for (int i = 0; i < remaining.size(); i++) {
                        if (TextUtils.equals(id, remaining.get(i).getChannelId())) {
                            defaultOrderChannelList.add(remaining.remove(i));
                            break;
                        }
                    }
                }
                // For example, current ids 5, 3, 1 with default ids 1, 3 give 1, 3, 5.
                defaultOrderChannelList.addAll(remaining);
                channelsSorted = true;
                OrderEditViewModel.this.channels.postValue(defaultOrderChannelList);
            }
        });
    }

    /**
     * Orders channels by String.compareTo on the converted names, so the result follows the
     * character codes of the pinyin text.
     */
    public static class ChannelNamePinyinComparator implements Comparator<Channel> {
        public final boolean ascending;

        public ChannelNamePinyinComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Channel channel, Channel channel2) {
            String first = toPinyin(channel.getChannelName());
            String second = toPinyin(channel2.getChannelName());
            if (ascending) {
                return first.compareTo(second);
            } else {
                return second.compareTo(first);
            }
        }

        /**
         * A second conversion is applied only when PinyinUtil reports that the first result needs
         * one.
         */
        public final @NonNull
        String toPinyin(String s) {
            String pinyin = PinyinUtil.getPinyin(s);
            return PinyinUtil.needsConversion(pinyin) ? PinyinUtil.convert(pinyin) : pinyin;
        }
    }
}
