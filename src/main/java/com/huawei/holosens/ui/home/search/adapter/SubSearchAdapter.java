/*
 * Shows one kind of search result per adapter instance. The type string picks the row layout in
 * onCreateViewHolder, and onBindViewHolder matches each item's class to a bind method that fills
 * the row and attaches a click listener from this package. Those listeners read package fields
 * back from the adapter (mContext, resultList, keyword, the check maps and mOnItemClickListener),
 * so this class and the listeners share state. For the two share-target types, a check map holds
 * each row's selection keyed by position, and getCheckedNumber, getCheckedItems and
 * getSelectedAccounts read it back. getItemCount caps the visible rows at three unless the
 * load-more mode allows all.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 搜索结果 Adapter
 */
public class SubSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values match the result code OrganizationSearchClickListener sets (106) and the
     * request code both message listeners pass to startActivityForResult (120).
     */
    private static final int FINISH_SEARCH_ORGANIZATION = 106;
    private static final int START_SEARCH_MESSAGE_CONTENT = 120;
    /**
     * Also read by the listeners. OrganizationSearchClickListener casts it to
     * SpecificSearchActivity and finishes it, so when searchOrg is set this must be that activity.
     */
    Context mContext;
    /**
     * Listeners index this list by row position. Both list-taking constructors keep the caller's
     * list object, and setData clears and refills it in place, so the caller sees those changes.
     */
    List<Object> resultList;
    /**
     * Decides how many rows getItemCount exposes; the values it handles are traced there.
     */
    private int loadMoreMode;
    /**
     * Must be non-null. onCreateViewHolder, getItemCount, getCheckedNumber and getCheckedItems
     * call type.equals on it and compare it with the escaped type strings.
     */
    private String type; // 当前搜索范围
    /**
     * Must be set before rows bind: setGroupVHItem calls contains on it, and the highlight helpers
     * and countChannels pass it on.
     */
    String keyword; // 搜索关键字
    /**
     * Written by setChannelMessageVHItem just before countChannels reads it, so those two calls
     * must stay in that order.
     */
    private String deviceId;
    /**
     * Chooses the organization row's click behaviour in setOrganizationVHItem.
     */
    private String searchOrg;
    /**
     * The share-row listeners call it without a null check, so it must be set before any share row
     * is tapped.
     */
    OnItemClickListener mOnItemClickListener;
    OnUserOrgItemClickListener onUserOrgItemClickListener;
    /**
     * Maps row position to checked state. The share constructor creates only the map for the
     * current type, and the other one stays null.
     */
    Map<Integer, Boolean> recentCheckBoxMap;
    Map<Integer, Boolean> strangerCheckBoxMap;

    /**
     * Leaves resultList and keyword null until setData fills them; getItemCount returns 0 in the
     * meantime.
     */
    public SubSearchAdapter(Context mContext, String searchOrg, int loadMoreMode, String type) {
        this.mContext = mContext;
        this.searchOrg = searchOrg;
        this.loadMoreMode = loadMoreMode;
        this.type = type;
    }

    public SubSearchAdapter(List<Object> resultList, int loadMoreMode, String type, String keyword, Context mContext,
            String searchOrg) {
        this.resultList = resultList;
        this.loadMoreMode = loadMoreMode;
        this.type = type;
        this.keyword = keyword;
        this.mContext = mContext;
        this.searchOrg = searchOrg;
    }

    /**
     * 支持分享功能的构造函数
     *
     * @param resultList 数据列表
     * @param loadMoreMode 加载模式
     * @param type 类型
     * @param context 上下文
     * @param keyNum 初始化选中状态的条目数
     * @param keyWord 被搜索的关键字
     */
    public SubSearchAdapter(List<Object> resultList, int loadMoreMode, String type, Context context, int keyNum,
            String keyWord) {
        this.resultList = resultList;
        this.loadMoreMode = loadMoreMode;
        this.type = type;
        this.mContext = context;
        this.keyword = keyWord;
        // Only the first keyNum items get an entry, and each must be a MyContacts. A keyNum above
        // the list size throws IndexOutOfBoundsException. Binding a share row whose position has
        // no entry fails when the missing Boolean is unboxed, so keyNum must cover every row that
        // is bound.
        if (type.equals("\u964c\u751f\u8d26\u53f7")) {
            this.strangerCheckBoxMap = new HashMap<>();
            for (int i = 0; i < keyNum; ++i) {
                MyContacts item = ((MyContacts) resultList.get(i));
                strangerCheckBoxMap.put(i, item.isSelected());
            }
        } else if (type.equals("\u6700\u8fd1\u5206\u4eab")) {
            recentCheckBoxMap = new HashMap<>();
            for (int i = 0; i < keyNum; ++i) {
                MyContacts item = ((MyContacts) resultList.get(i));
                recentCheckBoxMap.put(i, item.isSelected());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each escaped type string maps to one layout and holder. The two share-target types use
        // the same item_share_account layout but get different holders, which is how
        // onBindViewHolder tells them apart. A type that matches none of them returns null.
        if (type.equals("\u89c6\u9891\u70b9\u4f4d")) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_video_spot, parent, false);
            return new VideoSpotVH(view);
        } else if (type.equals("\u89c6\u9891\u70b9\u4f4d\u7fa4\u7ec4")) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_group, parent, false);
            return new GroupVH(view);
        } else if ("\u8bbe\u5907".equals(type)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item2, parent, false);
            return new DeviceVH(view);
        } else if ("\u7ec4\u7ec7".equals(type)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_organization, parent, false);
            return new OrganizationVH(view);
        } else if ("\u6d88\u606f\u5185\u5bb9".equals(type)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_message_content, parent, false);
            return new MessageVH(view);
        } else if (type.equals("\u964c\u751f\u8d26\u53f7")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
            return new ShareTargetStrangerVH(view);
        } else if (type.equals("\u6700\u8fd1\u5206\u4eab")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
            return new ShareTargetRecentVH(view);
        } else if ("\u4eba\u5458".equals(type) || "\u90e8\u95e8".equals(type)) {
            // The member search's people and departments.
            return new UserOrgVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_member, parent, false));
        }
        return null;
    }

    /**
     * 高亮显示关键词
     *
     * @param originalText 原文
     * @return 高亮关键词后的文本
     */
    Spanned highlightKeyword(String originalText) {
        StringBuilder stringBuilder = new StringBuilder();

        // The empty StringBuilder is the working buffer for matchWords. Its result is parsed as
        // HTML, so any markup it adds around matches becomes styled spans.
        CharSequence charSequence = SpanStringUtil.matchWords(keyword, stringBuilder, originalText);
        return Html.fromHtml(charSequence.toString());
    }

    /**
     * 高亮显示关键词2
     *
     * @param originalText 原文
     * @return spanned 只高亮“：”后的内容
     */
    private Spanned highlightKeyword2(String originalText) {
        StringBuilder stringBuilder = new StringBuilder();
        // The text must contain the full-width colon with something after it; otherwise the split
        // has one element and index 1 throws. The part before the first colon stays plain, and
        // only the part up to any second colon is highlighted. Example: label, colon, then ID
        // gives the label unchanged and the ID highlighted.
        String prefix = originalText.split("：")[0];
        String suffix = originalText.split("：")[1];
        CharSequence charSequence = SpanStringUtil.matchWords(keyword, stringBuilder, suffix);
        return Html.fromHtml(prefix + "：" + charSequence.toString());
    }

    /**
     * 高亮显示包含关键词的群组成员
     */
    private Spanned highlightGroupMember(String groupContent) {
        // Keeps only members whose text changes length in matchWords, which is taken to mean they
        // contain the keyword, and rejoins them with commas. Example: members A, B1 and C with
        // keyword B give just the marked B1 after the R.string.contains prefix. With no match,
        // only the prefix is shown.
        String[] groupMemberSplit = groupContent.split(",");
        StringBuilder highlightGroupContent = new StringBuilder();
        for (int i = 0; i < groupMemberSplit.length; ++i) {
            StringBuilder stringBuilder = new StringBuilder();
            CharSequence temp = SpanStringUtil.matchWords(keyword, stringBuilder, groupMemberSplit[i]);
            String tempStr = temp.toString();
            // 是否包含关键词
            if (groupMemberSplit[i].length() != tempStr.length()) {
                highlightGroupContent.append(tempStr);
                highlightGroupContent.append(",");
            }
        }
        if (highlightGroupContent.length() > 0) {
            // Drops the trailing comma. It is skipped when nothing matched, so an empty builder is
            // never touched.
            highlightGroupContent.deleteCharAt(highlightGroupContent.length() - 1);
        }
        return Html.fromHtml(mContext.getString(R.string.contains) + highlightGroupContent.toString());
    }

    /**
     * 脱敏手机账号
     *
     * @param account 账号
     * @return 脱敏账号
     */
    private String getEncryptNumber(String account) {
        // Keeps the first three characters and everything from index 7, masking four characters:
        // 13812345678 becomes 138****5678. The account needs at least seven characters or
        // substring throws; its only caller checks RegularUtil.isMobile first.
        return account.substring(0, 3) + "****" + account.substring(7);
    }

    /**
     * 统计消息数量
     */
    private String countChannels() {
        String channelCounter;
        AppDatabase database = AppDatabase.getInstance();
        // Queries the local message table on every bind of a channel message row. The text is the
        // list size followed by a fixed suffix, and a null or empty result gives 0 with the same
        // suffix.
        List<?> messageList = database.getMessageDao().SearchByDeviceChannelId(keyword, deviceId);
        if (messageList == null || messageList.size() <= 0) {
            channelCounter = "0\u6761\u76f8\u5173\u8bb0\u5f55";
        } else {
            channelCounter = (messageList.size()) + "\u6761\u76f8\u5173\u8bb0\u5f55";
        }
        return channelCounter;
    }

    /**
     * 给不同类型的 viewHolder，设置标题，数据等
     */
    private void setVideoSpotVHItem(VideoSpotVH videoSpot, Channel channel, int position) {
        String channelName = channel.getChannelName();
        videoSpot.videoItemName.setText(highlightKeyword(channelName));

        // With no device id, the serial-number title, value and record views are hidden. Otherwise
        // all three are made visible again, which a recycled holder needs after an earlier row hid
        // them.
        if (channel.getChannelDeviceId() == null || channel.getChannelDeviceId().length() == 0) {
            videoSpot.snTitle.setVisibility(View.GONE);
            videoSpot.videoItemSn.setVisibility(View.GONE);
            videoSpot.videoItemRecord.setVisibility(View.GONE);
        } else {
            videoSpot.videoItemSn.setText(highlightKeyword(channel.getChannelDeviceId()));
            videoSpot.snTitle.setVisibility(View.VISIBLE);
            videoSpot.videoItemSn.setVisibility(View.VISIBLE);
            videoSpot.videoItemRecord.setVisibility(View.VISIBLE);
        }
        // Memory and disk caching are both off, so the thumbnail is fetched again on every bind;
        // the placeholder shows until it arrives.
        Glide.with(videoSpot.itemView)
                .load(channel.getThumbnailUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.mipmap.channel_default_thumbnail)
                .into(videoSpot.videoItemUrl);

        // A new listener per bind captures this channel and replaces the one left from the
        // holder's previous row.
        videoSpot.item.setOnClickListener(new VideoSpotClickListener(this, channel));
    }

    /**
     * 拼接 Group 包含的所有通道名
     */
    private String setGroupName(List<Channel> channels) {
        // Joins the names with commas: channels A, B and C give A,B,C. An empty list gives an
        // empty string.
        StringBuilder groupName = new StringBuilder();
        for (int i = 0; i < channels.size(); ++i) {
            groupName.append(channels.get(i).getChannelName() + ",");
        }
        if (groupName.length() > 0) {
            groupName.deleteCharAt(groupName.length() - 1);
        }
        return groupName.toString();
    }

    private void setGroupVHItem(GroupVH group, Cluster cluster) {
        String groupName = cluster.getCluster_name();
        // Channels are read from the local database on every bind. Their count feeds the
        // member-count text even when the group has its own name.
        List<Channel> channels = DatabaseUtil.getChannelsFromLocalDbByGroupId(cluster.getCluster_id());
        // Unnamed groups show the joined channel names as the title and the matching names below
        // it. A named group that contains the keyword highlights its own name and hides that line.
        // Otherwise the line lists the channels whose names match.
        if (groupName == null || groupName.equals("")) {
            groupName = setGroupName(channels);
            group.groupItemName.setText(groupName);
            group.groupContainSpot.setVisibility(View.VISIBLE);
            group.groupContainSpot.setText(highlightGroupMember(groupName));
        } else {
            if (groupName.contains(keyword)) {
                group.groupContainSpot.setVisibility(View.GONE);
                group.groupItemName.setText(highlightKeyword(groupName));
            } else {
                group.groupItemName.setText(groupName);
                String includeMember = setGroupName(channels);
                group.groupContainSpot.setVisibility(View.VISIBLE);
                group.groupContainSpot.setText(highlightGroupMember(includeMember));
            }
        }
        group.groupMemberCount.setText(String.format(Locale.ROOT,
                mContext.getString(R.string.count_group_member), channels.size()));
        // The fallback picture depends on the cluster's own channel list size, not on the database
        // query above. With no channels it is shown directly; otherwise the stored group picture
        // is read through AppUtils with resId passed along.
        int resId = ResUtils.getDefaultGroupPicResId(cluster.getChannelList() == null ? 0
                : cluster.getChannelList().size());
        if (cluster.getChannelList() == null || cluster.getChannelList().size() == 0) {
            group.groupItemUrl.setImageResource(resId);
        } else {
            AppUtils.readImageFromLocalForGroup(cluster.getCluster_id(), group.groupItemUrl, resId);
        }
        group.item.setOnClickListener(new GroupClickListener(this, cluster));
    }

    private void setDeviceVHItem(DeviceVH deviceVH, Device item) {
        deviceVH.deviceName.setText(highlightKeyword(item.getDeviceName()));
        // For the HOLO protocol, compared without case, both the serial-number and model lines are
        // filled. Other devices show the id under a different label and an empty model line. Every
        // label string used here must contain the full-width colon that highlightKeyword2 splits
        // on.
        if ("HOLO".equalsIgnoreCase(item.getAccessProtocol())) {
            mContext.getString(R.string.item_device_type);
            deviceVH.deviceSN.setText(highlightKeyword2(mContext.getResources()
                    .getString(R.string.device_sn_number, item.getDeviceId())));
            deviceVH.deviceModel.setText(highlightKeyword2(mContext.getResources()
                    .getString(R.string.device_model_format, item.getModel())));
        } else {
            deviceVH.deviceSN.setText(highlightKeyword2(mContext.getResources()
                    .getString(R.string.device_id, item.getDeviceId())));
            deviceVH.deviceModel.setText("");
        }
        // NVR-only and DVR devices share one picture, IPC models map to a picture by model, and
        // IVS devices use another. Other types leave the image untouched.
        if (DeviceType.isNvrOnly(item.getDeviceType()) || DeviceType.isDvr(item.getDeviceType())) {
            deviceVH.ivProductPic.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(item.getDeviceType())) {
            int productPicResId =
                    IPCProductPictureMap.INSTANCE.getProductPicResId(item.getModel());
            deviceVH.ivProductPic.setImageResource(productPicResId);
        } else if (DeviceType.isIvs(item.getDeviceType())) {
            deviceVH.ivProductPic.setImageResource(R.mipmap.product_pic_ivs_default);
        }
        // getChannelTotal is parsed as an int, so a null or non-numeric value throws
        // NumberFormatException.
        deviceVH.channelCount.setText(
                String.format(Locale.ROOT, mContext.getString(R.string.count_group_member),
                        Integer.parseInt(item.getChannelTotal())));
        deviceVH.itemView.setOnClickListener(new DeviceClickListener(this, item));
    }

    private void setOrganizationVHItem(OrganizationVH oRViewHolder, DevOrgBean devOrgBean) {
        oRViewHolder.organizationName.setText(highlightKeyword(devOrgBean.getDeviceOrgName()));
        // A null or empty searchOrg opens the organization tree. Any other value uses the listener
        // that returns the bean to SpecificSearchActivity and closes it.
        if (searchOrg == null || searchOrg.equals("")) {
            oRViewHolder.itemView.setOnClickListener(new OrganizationClickListener(this, devOrgBean));
        } else {
            // 将选中的组织作为结果返回
            oRViewHolder.itemView.setOnClickListener(new OrganizationSearchClickListener(this, devOrgBean));
        }
    }

    private void setChannelMessageVHItem(MessageVH msgVH, Channel item, int position) {
        String deviceName = item.getChannelName();
        msgVH.contentItemName.setText(deviceName);
        // deviceId must be written here first, because countChannels reads the field instead of
        // taking a parameter.
        deviceId = item.getDeviceChannelId();
        msgVH.contentCount.setText(countChannels());
        Glide.with(msgVH.itemView)
                .load(item.getThumbnailUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.mipmap.channel_default_thumbnail)
                .into(msgVH.contentItemUrl);

        msgVH.item.setOnClickListener(new ChannelMessageClickListener(this, item, deviceName));
    }

    private void setClusterMessageVHItem(MessageVH msgVH, Cluster item, int position) {
        String groupName = item.getCluster_name();
        List<Channel> channels = DatabaseUtil.getChannelsFromLocalDbByGroupId(item.getCluster_id());
        // Unnamed clusters take the comma-joined channel names, built the same way as
        // setGroupName. That text is also what ClusterMessageClickListener receives as the chat
        // name.
        if (groupName == null || groupName.equals("")) {
            StringBuilder chatName = new StringBuilder();
            for (int i = 0; i < channels.size(); ++i) {
                chatName.append(channels.get(i).getChannelName() + ",");
            }
            if (chatName.length() > 0) {
                chatName.deleteCharAt(chatName.length() - 1);
            }
            groupName = chatName.toString();
        }
        msgVH.contentItemName.setText(groupName);
        // The count comes from the cluster object itself, while channel rows query the database
        // through countChannels.
        msgVH.contentCount.setText(item.getCount() + "\u6761\u76f8\u5173\u8bb0\u5f55");
        int resId = ResUtils
                .getDefaultGroupPicResId(item.getChannelList() == null ? 0 : item.getChannelList().size());
        if (item.getChannelList() == null || item.getChannelList().size() == 0) {
            msgVH.contentItemUrl.setImageResource(resId);
        } else {
            AppUtils.readImageFromLocalForGroup(item.getCluster_id(), msgVH.contentItemUrl, resId);
        }
        msgVH.item.setOnClickListener(new ClusterMessageClickListener(this, item, groupName));
    }

    private void setShareTargetStrangerVHItem(ShareTargetStrangerVH viewHolder, MyContacts item, int position) {
        // Contacts with isDisplay false stay in resultList but their row is set to GONE, so
        // positions still match the check-map keys.
        if (item.isDisplay()) {
            viewHolder.item.setVisibility(View.VISIBLE);
            viewHolder.itemName.setText(highlightKeyword(item.getNickname()));
            // 脱敏展示手机账号
            String booknumber = item.getAccount();
            if (RegularUtil.isMobile(booknumber)) {
                String encryptNumber = getEncryptNumber(booknumber);
                viewHolder.itemNumber.setText(highlightKeyword(encryptNumber));
            } else {
                viewHolder.itemNumber.setText(highlightKeyword(booknumber));
            }
            // The checked state comes from the map, not from item.isSelected.
            // StrangerShareClickListener keeps both in step on each accepted tap.
            viewHolder.checkBox.setChecked(strangerCheckBoxMap.get(position));
            // 加载头像
            if (!TextUtils.isEmpty(item.getProfilePicture())) {
                Glide.with(viewHolder.itemView)
                        .load(item.getProfilePicture())
                        .placeholder(R.mipmap.ic_default_account_avatar)
                        .circleCrop()
                        .into(viewHolder.itemCover);
            } else {
                // Clearing first cancels any pending Glide load from the holder's earlier row, so
                // it cannot replace the default avatar later.
                Glide.with(viewHolder.itemView).clear(viewHolder.itemCover);
                viewHolder.itemCover.setImageResource(R.mipmap.ic_default_account_avatar);
            }
            viewHolder.item.setOnClickListener(new StrangerShareClickListener(this, position));
        } else {
            viewHolder.item.setVisibility(View.GONE);
        }
    }

    private void setShareTargetRecentVHItem(ShareTargetRecentVH viewHolder, MyContacts item, int position) {
        if (item.isDisplay()) {
            viewHolder.item.setVisibility(View.VISIBLE);
            viewHolder.itemName.setText(highlightKeyword(item.getNickname()));
            // Recent rows hide the account line altogether; stranger rows show it, masked when it
            // is a mobile number.
            viewHolder.itemNumber.setVisibility(View.GONE);
            // Reads recentCheckBoxMap by position, which the share constructor must have filled
            // for this row.
            viewHolder.checkBox.setChecked(recentCheckBoxMap.get(position));
            // 加载头像
            if (!TextUtils.isEmpty(item.getProfilePicture())) {
                Glide.with(viewHolder.itemView)
                        .load(item.getProfilePicture())
                        .placeholder(R.mipmap.ic_default_account_avatar)
                        .circleCrop()
                        .into(viewHolder.itemCover);
            } else {
                Glide.with(viewHolder.itemView).clear(viewHolder.itemCover);
                viewHolder.itemCover.setImageResource(R.mipmap.ic_default_account_avatar);
            }

            viewHolder.item.setOnClickListener(new RecentShareClickListener(this, position));
        } else {
            viewHolder.item.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both the holder type fixed in onCreateViewHolder and the item's class must match.
        // MessageVH takes Channel or Cluster items, and a pair that matches no branch is not
        // bound.
        Object item = resultList.get(position);
        if (holder instanceof VideoSpotVH && item instanceof Channel) {
            setVideoSpotVHItem((VideoSpotVH) holder, (Channel) item, position);
        } else if (holder instanceof GroupVH && item instanceof Cluster) {
            setGroupVHItem((GroupVH) holder, (Cluster) item);
        } else if (holder instanceof DeviceVH && item instanceof Device) {
            setDeviceVHItem((DeviceVH) holder, (Device) item);
        } else if (holder instanceof OrganizationVH && item instanceof DevOrgBean) {
            setOrganizationVHItem((OrganizationVH) holder, (DevOrgBean) item);
        } else if (holder instanceof MessageVH && item instanceof Channel) {
            setChannelMessageVHItem((MessageVH) holder, (Channel) item, position);
        } else if (holder instanceof MessageVH && item instanceof Cluster) {
            setClusterMessageVHItem((MessageVH) holder, (Cluster) item, position);
        } else if (holder instanceof ShareTargetStrangerVH && item instanceof MyContacts) {
            setShareTargetStrangerVHItem((ShareTargetStrangerVH) holder, (MyContacts) item, position);
        } else if (holder instanceof ShareTargetRecentVH && item instanceof MyContacts) {
            setShareTargetRecentVHItem((ShareTargetRecentVH) holder, (MyContacts) item, position);
        } else if (holder instanceof UserOrgVH) {
            setUserOrgVHItem((UserOrgVH) holder, item);
        }
    }

    /** A member or department row: a tap edits it, its action deletes it. */
    private void setUserOrgVHItem(UserOrgVH holder, Object item) {
        // Only users have a status text; organization rows get an empty state. Both click lambdas
        // read onUserOrgItemClickListener at tap time, so it can be set after binding, and taps
        // before that are ignored.
        boolean user = item instanceof UserItemBean;
        holder.name.setText(highlightKeyword(user ? ((UserItemBean) item).getUserName() : ((OrgItemBean) item).getOrgName()));
        holder.state.setText(user ? ((UserItemBean) item).getUserStatusText() : "");
        holder.action.setText(R.string.delete);
        holder.itemView.setOnClickListener(v -> {
            if (onUserOrgItemClickListener != null) {
                onUserOrgItemClickListener.onEditClick(item);
            }
        });
        holder.action.setOnClickListener(v -> {
            if (onUserOrgItemClickListener != null) {
                onUserOrgItemClickListener.onDeleteClick(item);
            }
        });
    }


    public void setData(Map<String, List<Object>> dataMap, String keyword) {
        // A null map leaves the current results and keyword as they are. Otherwise non-empty lists
        // are concatenated in the map's iteration order, which therefore sets the section order on
        // screen.
        if (dataMap == null) {
            return;
        }
        if (resultList == null) {
            resultList = new ArrayList<>();
        } else {
            resultList.clear();
        }
        for (Map.Entry<String, List<Object>> entry : dataMap.entrySet()) {
            // 结果列表不为空的话就添加到 list 中
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                resultList.addAll(entry.getValue());
            }
        }
        // The keyword is replaced only after the list is rebuilt. The single notifyDataSetChanged
        // then rebinds every row with it.
        this.keyword = keyword;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // null 不显示
        if (resultList == null) {
            return 0;
        }
        // 模式 1 或所得结果少于 4 个时，显示所有结果
        if (loadMoreMode == 1 || resultList.size() < 4) {
            return resultList.size();
        }
        // Worked cases with 10 results: modes 1 and 3 show 10, and mode 2 shows 10 except for the
        // type string that selects ShareTargetRecentVH, which shows 3. Any other mode also shows
        // 3. With 3 or fewer results, every mode shows them all.
        if (loadMoreMode == 2 && !type.equals("\u6700\u8fd1\u5206\u4eab")) {
            return resultList.size();
        } else if (loadMoreMode == 3) {
            return resultList.size();
        }
        // 其余情况只显示 3 个
        return 3;
    }

    /**
     * Each holder looks up its views once when created, and the bind methods reuse them for every
     * row the holder shows.
     */
    public static class VideoSpotVH extends RecyclerView.ViewHolder {
        public RoundedImageView videoItemUrl;
        public TextView videoItemName;
        public TextView videoItemSn;
        public TextView videoItemRecord;
        public LinearLayout item;
        public TextView snTitle;

        public VideoSpotVH(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.ll_search_video_spot_element);
            videoItemUrl = itemView.findViewById(R.id.iv_search_video_item_url);
            videoItemName = itemView.findViewById(R.id.tv_search_video_item_name);
            snTitle = itemView.findViewById(R.id.tv_snNum_title);
            videoItemSn = itemView.findViewById(R.id.tv_search_video_item_sn);
            videoItemRecord = itemView.findViewById(R.id.tv_search_video_item_record);
        }
    }

    public static class GroupVH extends RecyclerView.ViewHolder {
        public RoundedImageView groupItemUrl;
        public TextView groupItemName;
        public TextView groupContainSpot;
        public TextView groupMemberCount;
        public LinearLayout item;

        public GroupVH(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.ll_search_group_element);
            groupItemUrl = itemView.findViewById(R.id.iv_search_group_item_url);
            groupItemName = itemView.findViewById(R.id.tv_search_group_item_name);
            groupContainSpot = itemView.findViewById(R.id.tv_search_group_contains);
            groupMemberCount = itemView.findViewById(R.id.tv_search_group_member_count);
        }
    }

    public static class DeviceVH extends RecyclerView.ViewHolder {
        public TextView deviceName;
        public TextView channelCountLeftQuota;
        public TextView channelOnlineCount;
        public TextView channelCount;
        public TextView deviceSN;
        public TextView deviceModel;
        public ImageView ivProductPic;

        public DeviceVH(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            channelCountLeftQuota = itemView.findViewById(R.id.tv_left_quota);
            channelOnlineCount = itemView.findViewById(R.id.tv_online_count);
            channelCount = itemView.findViewById(R.id.tv_total_count);
            // The quota and online-count views are hidden once per holder here, and
            // setDeviceVHItem never shows them.
            channelCountLeftQuota.setVisibility(View.GONE);
            channelOnlineCount.setVisibility(View.GONE);
            deviceSN = itemView.findViewById(R.id.device_list_item_sn);
            deviceModel = itemView.findViewById(R.id.device_list_item_model);
            ivProductPic = itemView.findViewById(R.id.iv_logo);
        }
    }

    public static class OrganizationVH extends RecyclerView.ViewHolder {
        public TextView organizationName;
        public TextView deviceNum;

        public OrganizationVH(@NonNull View itemView) {
            super(itemView);
            organizationName = itemView.findViewById(R.id.tv_search_organization_location);
            deviceNum = itemView.findViewById(R.id.tv_search_organization_count);
        }
    }

    public static class UserOrgVH extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView state;
        public TextView action;

        public UserOrgVH(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_member_name);
            state = itemView.findViewById(R.id.tv_member_state);
            action = itemView.findViewById(R.id.tv_member_action);
        }
    }

    public static class MessageVH extends RecyclerView.ViewHolder {
        public RoundedImageView contentItemUrl;
        public TextView contentItemName;
        public TextView contentCount;
        public LinearLayout item;

        public MessageVH(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_search_result_message_element);
            contentItemUrl = itemView.findViewById(R.id.iv_search_message_item_url);
            contentItemName = itemView.findViewById(R.id.tv_search_message_item_name);
            contentCount = itemView.findViewById(R.id.tv_search_message_item_count);
        }
    }

    /**
     * Both share holders read the same ids from item_share_account. Only the class differs, which
     * is what lets onBindViewHolder route to the matching check map.
     */
    public static class ShareTargetStrangerVH extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public LinearLayout item;
        public ImageView itemCover;
        public TextView itemName;
        public TextView itemNumber;

        public ShareTargetStrangerVH(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.share_item_element);
            checkBox = itemView.findViewById(R.id.cb_item);
            itemCover = itemView.findViewById(R.id.iv_cover);
            itemName = itemView.findViewById(R.id.tv_item_name);
            itemNumber = itemView.findViewById(R.id.tv_item_number);
        }
    }

    public static class ShareTargetRecentVH extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public LinearLayout item;
        public ImageView itemCover;
        public TextView itemName;
        public TextView itemNumber;

        public ShareTargetRecentVH(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.share_item_element);
            checkBox = itemView.findViewById(R.id.cb_item);
            itemCover = itemView.findViewById(R.id.iv_cover);
            itemName = itemView.findViewById(R.id.tv_item_name);
            itemNumber = itemView.findViewById(R.id.tv_item_number);
        }
    }

    /**
     * Must be set before a share row is tapped. Its two-argument callback decides whether each tap
     * toggles the selection.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The share-row listeners call the two-argument onItemClick before toggling, passing the count
     * from before the tap. Its default returns true, so every tap toggles unless an implementation
     * returns false.
     */
    public interface OnItemClickListener {
        /**
         * 分享对象条目点击事件
         *
         * @param shareObj 分享对象
         * @param checkedNumber 已选数量
         * @return 是否切换该条目的选中状态
         */
        default boolean onItemClick(MyContacts shareObj, int checkedNumber) {
            return true;
        }

        /**
         * 视频或设备条目点击事件
         *
         * @param object 点击的通道或设备
         */
        default void onItemClick(Object object) {
        }
    }

    /**
     * 统计选中数量
     *
     * @return 选中的数量
     */
    final int getCheckedNumber() {
        // Counts the true entries in the map for the current type. Any type other than the one
        // that selects ShareTargetStrangerVH reads recentCheckBoxMap, so the adapter must have
        // been built with the share constructor for one of the two share types. Example: entries 0
        // true, 1 false and 2 true give 2.
        Set<Map.Entry<Integer, Boolean>> entrySet;
        int mapSize;
        if (type.equals("\u964c\u751f\u8d26\u53f7")) {
            entrySet = strangerCheckBoxMap.entrySet();
            mapSize = strangerCheckBoxMap.size();
        } else {
            entrySet = recentCheckBoxMap.entrySet();
            mapSize = recentCheckBoxMap.size();
        }
        int sum = 0;
        for (Map.Entry<Integer, Boolean> item : entrySet) {
            if (item.getValue()) {
                if (sum > mapSize) {
                    continue;
                }
                sum++;
            }
        }
        return sum;
    }

    /**
     * 获取所有条目的用户 ID
     *
     * @return 用户 ID 集合
     */
    public List<String> getAccounts() {
        // Collects the user id of every MyContacts in resultList, in list order and whether
        // selected or not. Hidden rows are included and other item types are skipped.
        List<String> accounts = new ArrayList<>();
        if (resultList == null || resultList.size() == 0) {
            return accounts;
        }
        for (Object obj : resultList) {
            if (obj instanceof MyContacts) {
                MyContacts temp = (MyContacts) obj;
                accounts.add(temp.getUserId());
            }
        }
        return accounts;
    }

    /**
     * 获取 item 选中状态
     *
     * @return item 选中状态集合
     */
    public List<Boolean> getCheckedItems() {
        // The order follows the HashMap's iteration, which its contract does not tie to key order.
        // The same map-choice rule as getCheckedNumber applies.
        List<Boolean> checkedItems = new ArrayList<>();
        Set<Map.Entry<Integer, Boolean>> entries;
        if (type.equals("\u964c\u751f\u8d26\u53f7")) {
            entries = strangerCheckBoxMap.entrySet();
        } else {
            entries = recentCheckBoxMap.entrySet();
        }
        for (Map.Entry<Integer, Boolean> item : entries) {
            checkedItems.add(item.getValue());
        }
        return checkedItems;
    }

    /**
     * 获取选中条目的对应用户 ID
     *
     * @return 用户 ID 集合
     */
    public List<String> getSelectedAccounts() {
        // Reads isSelected from each MyContacts. The share listeners set it together with the
        // check map, so it reflects accepted taps plus the selection the items carried at
        // construction.
        List<String> accounts = new ArrayList<>();
        if (resultList == null || resultList.size() == 0) {
            return accounts;
        }
        for (Object obj : resultList) {
            if (obj instanceof MyContacts) {
                MyContacts contacts = (MyContacts) obj;
                if (contacts.isSelected()) {
                    accounts.add(contacts.getUserId());
                }
            }
        }
        return accounts;
    }

    /**
     * May be set at any time, since the row lambdas read it only when tapped.
     */
    public void setOnUserOrgItemClickListener(OnUserOrgItemClickListener onUserOrgItemClickListener) {
        this.onUserOrgItemClickListener = onUserOrgItemClickListener;
    }

    /**
     * Edit and delete actions on a user or organization row of the member search.
     */
    public interface OnUserOrgItemClickListener {
        /**
         * Both callbacks receive the bound UserItemBean or OrgItemBean object unchanged.
         */
        void onEditClick(Object object);

        void onDeleteClick(Object object);
    }
}
