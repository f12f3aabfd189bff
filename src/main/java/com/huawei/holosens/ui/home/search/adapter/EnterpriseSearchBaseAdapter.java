/*
 * Shows organization, NVR, IPC and channel search results as one indented tree list built from a
 * single row layout. getItemViewType maps each visible Node through resolveViewType to a type from
 * 1 to 4, and onCreateViewHolder picks the matching holder class and wires its click listeners
 * with the listener set at that moment. onBindNode then sends each holder to a bind method that
 * sets icons, count text, status tags and which end-view child (set by ItemRes) is visible.
 * SearchType chooses organization or device search, which governs check box visibility and the
 * highlight helpers. Clicks reach the caller through notifyItemClick and notifyMultiViewClick,
 * which call only the callback interfaces the listener implements.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Adds search-specific row types, end views and click routing on top of the inherited tree
 * adapter, whose indent fields are set here.
 */
public class EnterpriseSearchBaseAdapter extends TreeRecyclerBaseAdapter {
    /**
     * Holds the view id of the end-view child each row type shows; the constructor makes sure it
     * is never null.
     */
    public final ItemRes itemRes;
    public OnItemOperationListener itemOperationListener;
    /**
     * Decides organization versus device search; setSearchType can replace it and also clears the
     * shown nodes.
     */
    public SearchType searchType;

    public EnterpriseSearchBaseAdapter(Context context, int paddingStart, ItemRes itemRes, SearchType searchType) {
        super(context, paddingStart);
        // Indents are converted from dp to pixels once and read by getItemOffset for every row.
        levelIndent = ScreenUtils.dpToPx(8.0F);
        baseIndent = ScreenUtils.dpToPx(16.0F);
        extraIndent = 0;
        // A null ItemRes becomes all zeros, and showEndViewChild(0) hides every end-view child.
        this.itemRes = itemRes == null ? ItemRes.empty() : itemRes;
        // A null type falls back to organization search with the count hidden for organizations
        // and shown for NVRs.
        this.searchType = searchType == null ? new SearchType("ORG") : searchType;
    }

    /**
     * Static entry that forwards to notifyMultiViewClick on the given adapter.
     */
    public static void invokeMultiViewClick(EnterpriseSearchBaseAdapter adapter, OnItemOperationListener listener,
            int position, Node node) {
        adapter.notifyMultiViewClick(listener, position, node);
    }

    /**
     * Static entry that forwards to notifyItemClick on the given adapter.
     */
    public static void invokeItemClick(EnterpriseSearchBaseAdapter adapter, OnItemOperationListener listener,
            int position, Node node, SearchViewHolder searchVH) {
        adapter.notifyItemClick(listener, position, node, searchVH);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All four row types inflate the same layout; only the holder class, and so the binding
        // and click routing, differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_dev_ipc, parent, false);
        SearchViewHolder searchVH = null;
        // The view type comes from resolveViewType, so every value it returns has a branch here.
        if (viewType == 1) {
            searchVH = new OrgVH(view);
        } else if (viewType == 2) {
            searchVH = new NvrVH(view);
        } else if (viewType == 3) {
            searchVH = new IpcVH(view);
        } else if (viewType == 4) {
            searchVH = new ChannelVH(view);
        }
        if (searchVH == null) {
            throw new IllegalArgumentException("unknown type of viewHolder");
        }
        // No adapter position exists yet, so -1 is passed; the listener wired in is whichever was
        // set before this holder was created.
        bindClickListeners(searchVH, -1, itemOperationListener);
        return searchVH;
    }

    @Override
    public void reset() {
        super.reset();
    }

    public void setAllowEmpty(boolean allowEmpty) {
        if (searchType != null) {
            searchType.setEmptyAllowed(allowEmpty);
        }
    }

    /**
     * Clearing the nodes makes sure no rows built under the old search type stay on screen.
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
        clearNodes();
    }

    /**
     * IPC and channel rows show their configured end child; any other holder, in practice an NVR,
     * hides all end children.
     */
    public final void applyDefaultEndView(DevViewHolder devViewHolder) {
        if (devViewHolder instanceof IpcVH) {
            devViewHolder.showEndViewChild(ItemRes.getIpcEndViewId(itemRes));
        } else if (devViewHolder instanceof ChannelVH) {
            devViewHolder.showEndViewChild(ItemRes.getChannelEndViewId(itemRes));
        } else {
            devViewHolder.showEndViewChild(0);
        }
    }

    /**
     * The unregistered tag takes the place of the end view, so the end view is hidden while the
     * tag shows.
     */
    public final void showUnregisteredTag(DevViewHolder devViewHolder) {
        devViewHolder.unregisteredTag.setVisibility(View.VISIBLE);
        devViewHolder.formattingTag.setVisibility(View.GONE);
        devViewHolder.showEndViewChild(0);
    }

    /**
     * The formatting tag also hides the end view and excludes the unregistered tag.
     */
    public final void showFormattingTag(DevViewHolder devViewHolder) {
        devViewHolder.unregisteredTag.setVisibility(View.GONE);
        devViewHolder.formattingTag.setVisibility(View.VISIBLE);
        devViewHolder.showEndViewChild(0);
    }

    /**
     * With no tag shown, the row goes back to the end view set in ItemRes.
     */
    public final void hideTags(DevViewHolder devViewHolder) {
        devViewHolder.unregisteredTag.setVisibility(View.GONE);
        devViewHolder.formattingTag.setVisibility(View.GONE);
        applyDefaultEndView(devViewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes the visible (expanded) node list, not the full tree.
        return resolveViewType(getVisibleNodes().get(position));
    }

    @Override
    public int getItemOffset(Node node) {
        int offset;
        int type = resolveViewType(node);
        // Channels get one level less of levelIndent but an extra 18dp; with 8dp and 16dp indents,
        // a level-2 channel sits at 8*1+16+18 = 42dp while a level-2 IPC sits at 8*2+16 = 32dp.
        if (type == 4) {
            offset = levelIndent * (node.getLevel() - 1) + baseIndent + ScreenUtils.dpToPx(18f);
        } else {
            offset = levelIndent * node.getLevel() + baseIndent;
        }
        return offset;
    }

    /**
     * Organizations and NVRs toggle their check on a row tap, and the NVR multi-view icon fires
     * the item click. IPC and channel rows toggle the check only when their end view is a
     * selector; otherwise a row tap opens the item. NvrVH must be tested before DevViewHolder
     * because an NvrVH is also a DevViewHolder.
     */
    public final void bindClickListeners(SearchViewHolder searchVH, int position, OnItemOperationListener itemOperationListener) {
        View.OnClickListener clickListener = createCheckClickListener(searchVH, position, itemOperationListener);
        View.OnClickListener itemClickListener = createItemClickListener(searchVH, position, itemOperationListener);
        if (searchVH instanceof OrgVH) {
            searchVH.itemView.setOnClickListener(clickListener);
            searchVH.checkBox.setOnClickListener(clickListener);
        } else if (searchVH instanceof NvrVH) {
            searchVH.itemView.setOnClickListener(clickListener);
            NvrVH nvrVH = (NvrVH) searchVH;
            nvrVH.multiViewIcon.setOnClickListener(itemClickListener);
            searchVH.checkBox.setOnClickListener(clickListener);
        } else if (searchVH instanceof DevViewHolder) {
            if ((searchVH instanceof IpcVH && itemRes.isIpcSelectable())
                    || (searchVH instanceof ChannelVH && itemRes.isChannelSelectable())) {
                searchVH.itemView.setOnClickListener(clickListener);
            } else {
                searchVH.itemView.setOnClickListener(itemClickListener);
            }
            searchVH.checkBox.setOnClickListener(clickListener);
        }
    }

    @NonNull
    public final View.OnClickListener createCheckClickListener(SearchViewHolder searchViewHolder, int position, OnItemOperationListener itemOperationListener) {
        return new EnterpriseSearchBaseAdapter$CheckClickListener(this, position, searchViewHolder, itemOperationListener);
    }

    @NonNull
    public final View.OnClickListener createItemClickListener(SearchViewHolder searchViewHolder, int position, OnItemOperationListener itemOperationListener) {
        return new EnterpriseSearchBaseAdapter$ItemClickListener(this, position, searchViewHolder, itemOperationListener);
    }

    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // NvrVH is tested before the IPC/channel branch because it also extends DevViewHolder.
        if (holder instanceof OrgVH) {
            bindOrgHolder(node, (OrgVH) holder);
        } else if (holder instanceof NvrVH) {
            bindNvrHolder(node, (NvrVH) holder);
        } else if (!(holder instanceof IpcVH) && !(holder instanceof ChannelVH)) {
            Timber.d("Unexpected case reached");
        } else {
            bindDevHolder(node, (DevViewHolder) holder);
        }
    }

    public final void bindNvrHolder(Node node, NvrVH nvrVH) {
        // NVR rows always hold a Device; the cast fails if other data is attached to a non-leaf,
        // non-org node.
        Device device = (Device) node.getData();
        // The expand arrow has three states: open, closed and expandable, or closed and disabled
        // when the node cannot expand.
        if (node.isExpand()) {
            nvrVH.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            nvrVH.expandIcon.setImageResource(node.isExpandable() ? R.drawable.ic_icon_16px_icon_close_normal : R.drawable.ic_icon_16px_icon_close_disable);
        }
        nvrVH.itemIcon.setImageResource(device.isOnline() ? R.drawable.icon_nvr_device_online : R.drawable.icon_nvr_device_offline);
        // isUnregisteredShown is false in this class, so this branch always runs here; an override
        // returning true lets unregistered NVRs show the tag instead of the count.
        if (!isUnregisteredShown() || !device.isUnregistered()) {
            int type = resolveViewType(node);
            // For NVR rows the type is 2, so the count needs secondLevelEnabled and the node's own
            // channel-count flag.
            if (isCountVisible(type) && node.isChannelCountEnabled()) {
                nvrVH.unregisteredTag.setVisibility(View.GONE);
                nvrVH.countText.setVisibility(View.VISIBLE);
                // Index 4 is where the online number starts in the channel format string; with 12
                // online channels the green span covers characters 4 to 6.
                SpannableString spannable = buildCountSpan(R.string.channel_count_str_format,
                        4, device.getChannelOnlineTotal(), device.getChannelAllocatedTotal());
                nvrVH.countText.setText(spannable);
            } else {
                nvrVH.unregisteredTag.setVisibility(View.GONE);
                nvrVH.countText.setVisibility(View.GONE);
            }
        } else {
            nvrVH.unregisteredTag.setVisibility(View.VISIBLE);
            nvrVH.countText.setVisibility(View.GONE);
        }
        nvrVH.extraInfoText.setVisibility(View.GONE);
        nvrVH.nameText.setText(device.getDeviceName());
        // Unregistered NVRs lose their end view only when unregistered tags are shown.
        nvrVH.showEndViewChild(!isUnregisteredShown() || !device.isUnregistered() ?
                ItemRes.getNvrEndViewId(itemRes) : 0);
        // The check state is refreshed only when the box is visible; updateCheckBox decides that
        // visibility for NVR rows.
        if (nvrVH.checkBox.getVisibility() == View.VISIBLE) {
            nvrVH.checkBox.setCheckBoxStatus(node.getCheckStatus());
        }
    }

    public final void bindOrgHolder(Node node, OrgVH orgVH) {
        SearchOrgTree orgTree = (SearchOrgTree) node.getData();
        if (node.isExpand()) {
            orgVH.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            // An organization with no content gets the disabled closed arrow, since nothing can
            // open.
            orgVH.expandIcon.setImageResource(orgTree.isEmpty() ?
                    R.drawable.ic_icon_16px_icon_close_disable : R.drawable.ic_icon_16px_icon_close_normal);
        }
        int type = resolveViewType(node);
        // Organization rows are type 1, so firstLevelEnabled controls their device count; the
        // online count starts at index 1 of its format string.
        if (isCountVisible(type)) {
            orgVH.countText.setVisibility(View.VISIBLE);
            SpannableString spannable = buildCountSpan(R.string.device_count_str_format,
                    1, orgTree.getCameraOnlineCount(), orgTree.getCameraCount());
            orgVH.countText.setText(spannable);
        }
        // Organization rows never show a device icon or extra info.
        orgVH.itemIcon.setVisibility(View.GONE);
        orgVH.extraInfoText.setVisibility(View.GONE);
        orgVH.nameText.setText(orgTree.getDeviceOrgName());
        orgVH.showEndViewChild(ItemRes.getOrgEndViewId(itemRes));
        if (orgVH.checkBox.getVisibility() == View.VISIBLE) {
            orgVH.checkBox.setCheckBoxStatus(node.getCheckStatus());
        }
    }

    public final void bindDevHolder(Node node, DevViewHolder devVH) {
        // Filters out NvrVH, which is a DevViewHolder but is bound by bindNvrHolder.
        if (!(devVH instanceof IpcVH) && !(devVH instanceof ChannelVH)) {
            return;
        }
        boolean isOnline;
        boolean isUnregistered;
        boolean isFormatting = false;
        String title = "";
        IndexableEntity nodeData = node.getData();
        // Channel data and device data expose status differently, so both paths fill the same
        // three flags and a title.
        if (nodeData instanceof Channel) {
            Channel channel = (Channel) nodeData;

            isOnline = channel.isOnline();
            isUnregistered = channel.isUnAllocated();
            title = channel.getChannelName();
            // A storage card status of 3 sets the formatting flag for a channel.
            isFormatting = channel.getStorageCardStatus() == 3;

        } else {
            Device device = (Device) node.getData();
            isOnline = device.isOnline();
            isUnregistered = device.isUnregistered();
            title = device.getDeviceName();
            // For a device, only the first child channel's storage status is checked; with no
            // channels the flag stays false.
            List<Channel> childChannelList = device.getChannels();
            if (!AppUtils.isEmpty(childChannelList)) {
                isFormatting = childChannelList.get(0).getStorageCardStatus() == 3;
            }
        }
        devVH.itemIcon.setImageResource(isOnline ? R.drawable.icon_ipc_device_online : R.drawable.icon_ipc_device_offline);
        // Tag precedence: unregistered wins, and formatting shows only when the device is also
        // online.
        if (isUnregisteredShown()) {
            if (isUnregistered) {
                showUnregisteredTag(devVH);
            } else if (isOnline && isFormatting) {
                showFormattingTag(devVH);
            } else {
                hideTags(devVH);
            }
        } else {
            applyDefaultEndView(devVH);
        }

        // Device rows never expand; extra info starts hidden and highlightSnNumber may show it
        // again after binding.
        devVH.expandIcon.setVisibility(View.GONE);
        devVH.extraInfoText.setVisibility(View.GONE);
        devVH.nameText.setText(title);
        if (devVH.checkBox.getVisibility() == View.VISIBLE) {
            devVH.checkBox.setCheckBoxStatus(node.getCheckStatus());
        }
    }

    public void updateCheckBox(Node node, RecyclerView.ViewHolder holder) {
        // Only NVR rows whose configured end view is the check box have their check box visibility
        // managed here.
        if (!(holder instanceof NvrVH)) {
            return;
        }
        if (!itemRes.matchesNvrEndView(R.id.cb)) {
            return;
        }
        SearchViewHolder searchVH = (SearchViewHolder) holder;
        if (isOrgSearch()) {
            // In organization search an NVR without children cannot be picked; its hidden box is
            // also reset to status 0 so a recycled row keeps no old state.
            if (ArrayUtil.isEmpty(node.getChildren())) {
                searchVH.checkBox.setVisibility(View.GONE);
                searchVH.checkBox.setCheckBoxStatus(0);
            } else {
                searchVH.checkBox.setVisibility(View.VISIBLE);
                searchVH.checkBox.setCheckBoxStatus(node.getCheckStatus());
            }
        } else if (isDeviceSearch()) {
            // Device search shows the box for a childless NVR only when empty selections are
            // allowed.
            if (ArrayUtil.isEmpty(node.getChildren()) && !isEmptyAllowed()) {
                searchVH.checkBox.setVisibility(View.GONE);
                searchVH.checkBox.setCheckBoxStatus(0);
            } else {
                searchVH.checkBox.setVisibility(View.VISIBLE);
                searchVH.checkBox.setCheckBoxStatus(node.getCheckStatus());
            }
        } else {
            Timber.d("unknown search type");
        }
    }

    public void clearNodes() {
        // Skips setNodes when there is nothing to clear.
        if (!ArrayUtil.isEmpty(getAllNodes())) {
            setNodes(Collections.emptyList());
        }
    }

    /**
     * Marks organization nodes whose lowercased name contains the keyword; the keyword is compared
     * as given, so it has to be lowercase to match, e.g. "east" matches "East Gate" but "East"
     * does not.
     */
    public void expandMatchingNodes(String keyword) {
        if (!isOrgSearch() || TextUtils.isEmpty(keyword)) {
            return;
        }

        List<Node> nodes = getAllNodes();
        for (Node n : nodes) {
            if (!n.isOrg()) continue;
            String name = n.getName().toLowerCase(Locale.ROOT);
            if (!name.contains(keyword) || !n.isOrg()) continue;
            // Nodes are only set to matched here; earlier flags are left as they are.
            n.setMatched(true);
        }
    }

    public boolean isOrgSearch() {
        return searchType != null && searchType.isOrgType();
    }

    public boolean isDeviceSearch() {
        return searchType != null && searchType.isDeviceType();
    }

    public boolean isEmptyAllowed() {
        return searchType != null && searchType.isEmptyAllowed();
    }

    /**
     * Governs whether unregistered and formatting tags replace the normal end view; this class
     * always answers false.
     */
    public boolean isUnregisteredShown() {
        return false;
    }

    /**
     * Despite its name, the argument is a view type from resolveViewType: 1 (organization) checks
     * firstLevelEnabled, 2 (NVR) checks secondLevelEnabled, and any other value gives false.
     */
    public boolean isCountVisible(int level) {
        return (level == 1 && searchType.isFirstLevelEnabled()) || (level == 2 && searchType.isSecondLevelEnabled());
    }

    // 1: organization, 2: NVR, 3: IPC, 4: channel
    public final int resolveViewType(Node node) {
        // Order matters: organization is tested first, then any non-leaf is treated as an NVR, and
        // only leaves are split into channel or IPC. Channel leaves are also flagged on the node,
        // which happens on every call, including from getItemViewType and getItemOffset.
        int viewType;
        if (node.isOrg()) {
            viewType = 1;
        } else if (!node.isLeaf()) {
            viewType = 2;
        } else if (node.getData() instanceof Channel) {
            viewType = 4;
            node.setChannel(true);
        } else {
            viewType = 3;
        }
        return viewType;
    }

    /**
     * lowerInput is expected in lowercase, since it is searched in the lowercased name.
     */
    public void highlightDevName(Node node, RecyclerView.ViewHolder holder, String lowerInput) {
        if (!isDeviceSearch()) {
            return;
        }
        if (!(holder instanceof DevViewHolder)) {
            return;
        }

        if (TextUtils.isEmpty(lowerInput)) {
            return;
        }
        String name = node.getName();
        if (name == null) return;
        // indexOf gives -1 when the input is absent, and highlightText then does nothing.
        int start = name.toLowerCase(Locale.ROOT).indexOf(lowerInput);
        DevViewHolder devVH = (DevViewHolder) holder;
        devVH.highlightName(start, lowerInput.length(), ResUtils.getColor(R.color.blue_12));
    }

    public void highlightOrgName(Node node, RecyclerView.ViewHolder holder, String keyword) {
        // Highlighting runs only in organization search, on organization rows, with a keyword and
        // a name.
        if (!isOrgSearch() || !(holder instanceof OrgVH) || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(node.getName())) {
            return;
        }

        String lowerCase = node.getName().toLowerCase(Locale.ROOT);

        if (!lowerCase.contains(keyword)) return;
        OrgVH orgVH = (OrgVH) holder;
        // The index is found in the lowercased name but applied to the displayed name, so it
        // relies on lowercasing keeping the length.
        orgVH.highlightText(orgVH.nameText, lowerCase.indexOf(keyword), keyword.length(),
                ResUtils.getColor(R.color.blue_12));
    }

    public void highlightSnNumber(Node node, RecyclerView.ViewHolder holder, String lowerInput) {
        // isIpcHolder also accepts NVR holders, so both IPC and NVR rows can show the serial
        // match; node data must be a Device here.
        if (!isDeviceSearch() || !isIpcHolder(holder) || TextUtils.isEmpty(lowerInput)) {
            return;
        }

        Device device = (Device) node.getData();
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            return;
        }
        DevViewHolder devVH = (DevViewHolder) holder;
        String snNumber = device.getDeviceId();
        int start = snNumber.toLowerCase(Locale.ROOT).indexOf(lowerInput);
        // A serial with no match hides the extra-info line so a recycled row shows no stale
        // serial.
        if (start < 0) {
            devVH.extraInfoText.setVisibility(View.GONE);
        } else {
            devVH.extraInfoText.setVisibility(View.VISIBLE);
            devVH.extraInfoText.setText(StringUtils.getString(R.string.sn_number, snNumber));
            // The prefix length is the format result with an empty argument; if that is 4
            // characters and the match starts at 2 in the id, the highlight starts at 6.
            int realStart = StringUtils.getString(R.string.sn_number, "").length() + start;
            devVH.highlightText(devVH.extraInfoText, realStart, lowerInput.length(),
                    ResUtils.getColor(R.color.blue_12));
        }

    }

    /**
     * True for IPC and NVR holders, false for channels and organizations.
     */
    public boolean isIpcHolder(RecyclerView.ViewHolder holder) {
        return holder instanceof DevViewHolder && !(holder instanceof ChannelVH);
    }

    /**
     * Formats both counts into the string resource and colors only the online number green, from
     * start for as many characters as that number has; onlineCount 7 with start 1 colors
     * characters 1 to 2.
     */
    public static SpannableString buildCountSpan(int strResId, int start, int onlineCount, int cameraCount) {
        String format = App.getContext().getString(strResId, String.valueOf(onlineCount), String.valueOf(cameraCount));
        SpannableString spannableCount = new SpannableString(format);
        ForegroundColorSpan onlineColor = new ForegroundColorSpan(App.getContext().getColor(R.color.green_1));
        spannableCount.setSpan(onlineColor, start, start + String.valueOf(onlineCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableCount;
    }

    public final void notifyMultiViewClick(final OnItemOperationListener itemOperationListener, int position, final Node node) {
        // Does nothing unless the listener implements OnMultiViewClickListener.
        if (itemOperationListener instanceof OnMultiViewClickListener) {
            ((OnMultiViewClickListener) itemOperationListener).onMultiViewClick(position, node);
        }
    }

    /**
     * A null listener stops here. Otherwise the callback is chosen by holder class and by which
     * interfaces the listener implements.
     */
    public final void notifyItemClick(final OnItemOperationListener itemOperationListener, int position, final Node node, SearchViewHolder searchVH) {
        if (itemOperationListener == null) return;
        if (searchVH instanceof OrgVH) {
            // 组织树
            if (itemOperationListener instanceof OnItemClickListener) {
                ((OnItemClickListener) itemOperationListener).onOrgClick(position, node);
            }
        } else if (searchVH instanceof DevViewHolder) {
            // 点击的是“待注册”
            if (((DevViewHolder) searchVH).unregisteredTag.getVisibility() == View.VISIBLE) {
                // A visible unregistered tag takes priority, so an unregistered NVR or IPC goes to
                // this callback and not the normal click.
                if (itemOperationListener instanceof OnUnRegisteredDeviceClickListener) {
                    ((OnUnRegisteredDeviceClickListener) itemOperationListener).onUnRegisteredDeviceClick(position, node);
                }
            } else if (searchVH instanceof NvrVH) {
                // 点击 NVR 设备
                if (itemOperationListener instanceof OnItemClickListener) {
                    ((OnItemClickListener) itemOperationListener).onNvrClick(position, node);
                }
            } else if (searchVH instanceof IpcVH || searchVH instanceof ChannelVH) {
                // 点击 Ipc 或通道子设备
                if (itemOperationListener instanceof OnItemClickListener) {
                    ((OnItemClickListener) itemOperationListener).onIpcOrChannelClick(position, node);
                }
            }
        }
    }

    /**
     * Intentionally empty in this class; the inherited hook gets no behaviour here.
     */
    @Override
    public void onDataChanged(List<Node> nodes, boolean isOrgSearching) {

    }

    public void setOnItemOperationListener(OnItemOperationListener listener) {
        this.itemOperationListener = listener;
    }

    @Override
    public void setNodeSelected(Node node, boolean isChecked) {
        super.setNodeSelected(node, isChecked);
    }

    @Override
    public void setNodes(List<Node> nodes) {
        super.setNodes(nodes);
    }

    /**
     * Per row type, the id of the end-view child to show; 0, or an id not among the end view's
     * children, hides them all.
     */
    public static final class ItemRes {
        public int orgEndViewId;
        public int nvrEndViewId;
        public int ipcEndViewId;
        public int channelEndViewId;

        /**
         * Channels reuse the IPC end view when no separate one is given.
         */
        public ItemRes(int orgEndView, int nvrEndView, int ipcEndView) {
            this(orgEndView, nvrEndView, ipcEndView, ipcEndView);
        }

        public ItemRes(int orgEndView, int nvrEndView, int ipcEndView, int channelEndView) {
            this.orgEndViewId = orgEndView;
            this.nvrEndViewId = nvrEndView;
            this.ipcEndViewId = ipcEndView;
            this.channelEndViewId = channelEndView;
        }

        public static int getNvrEndViewId(ItemRes res) {
            return res.nvrEndViewId;
        }

        public static int getOrgEndViewId(ItemRes res) {
            return res.orgEndViewId;
        }

        public static int getIpcEndViewId(ItemRes res) {
            return res.ipcEndViewId;
        }

        public static int getChannelEndViewId(ItemRes res) {
            return res.channelEndViewId;
        }

        /**
         * All zeros, so every row shows no end view.
         */
        public static ItemRes empty() {
            return new ItemRes(0, 0, 0);
        }

        public void setAll(int orgEndView, int nvrEndView, int ipcEndView, int channelEndView) {
            this.orgEndViewId = orgEndView;
            this.nvrEndViewId = nvrEndView;
            this.ipcEndViewId = ipcEndView;
            this.channelEndViewId = channelEndView;
        }

        /**
         * updateCheckBox uses this to act only when NVR rows end in the check box.
         */
        public boolean matchesNvrEndView(int endViewId) {
            return this.nvrEndViewId == endViewId;
        }

        /**
         * A check box or selected-icon end view makes a row tap toggle selection and not open the
         * item.
         */
        public boolean isIpcSelectable() {
            return this.ipcEndViewId == R.id.cb || this.ipcEndViewId == R.id.iv_selected_icon;
        }

        public boolean isChannelSelectable() {
            return this.channelEndViewId == R.id.cb || this.channelEndViewId == R.id.iv_selected_icon;
        }
    }

    /**
     * The type is "ORG" or "DEV"; any other string makes both isOrgType and isDeviceType false, so
     * updateCheckBox only logs.
     */
    public static class SearchType {
        public final String type;
        public boolean emptyAllowed;
        /**
         * Shows count text on organization rows (view type 1) through isCountVisible.
         */
        public boolean firstLevelEnabled;
        /**
         * Shows count text on NVR rows (view type 2) through isCountVisible.
         */
        public boolean secondLevelEnabled;
        /**
         * Whether rows carry a check box to pick them.
         */
        public boolean checkable = true;

        public SearchType(@SearchTypeName String type) {
            // Defaults: count hidden on organization rows, shown on NVR rows, empty selection not
            // allowed.
            this(type, false, true);
        }

        public SearchType(@SearchTypeName String type, boolean firstLevelEnabled, boolean secondLevelEnabled) {
            this.type = type;
            this.firstLevelEnabled = firstLevelEnabled;
            this.secondLevelEnabled = secondLevelEnabled;
        }

        public boolean isOrgType() {
            return TextUtils.equals("ORG", this.type);
        }

        public boolean isDeviceType() {
            return TextUtils.equals("DEV", this.type);
        }

        public boolean isEmptyAllowed() {
            return emptyAllowed;
        }

        public boolean isSecondLevelEnabled() {
            return secondLevelEnabled;
        }

        public boolean isFirstLevelEnabled() {
            return firstLevelEnabled;
        }

        public void setEmptyAllowed(boolean emptyAllowed) {
            this.emptyAllowed = emptyAllowed;
        }

        public void setSecondLevelEnabled(boolean enabled) {
            this.secondLevelEnabled = enabled;
        }

        public void setFirstLevelEnabled(boolean enabled) {
            this.firstLevelEnabled = enabled;
        }

        public boolean isSelectable() {
            return checkable;
        }

        public void setCheckable(boolean checkable) {
            this.checkable = checkable;
        }

        public @interface SearchTypeName {
        }
    }

    /**
     * Marker type only; the adapter checks it for the sub-interfaces below with instanceof and
     * calls just those it finds.
     */
    public interface OnItemOperationListener {
    }

    public interface OnCheckedClickListener extends OnItemOperationListener {
        void onCheckedClick(int position, Node node);
    }

    public interface OnMultiViewClickListener extends OnItemOperationListener {
        void onMultiViewClick(int position, Node node);
    }

    public interface OnUnRegisteredDeviceClickListener extends OnItemOperationListener {
        void onUnRegisteredDeviceClick(int position, Node node);
    }

    public interface OnNvrClickListener extends OnItemOperationListener {
        void onNvrClick(int position, Node node);
    }

    public interface OnIpcOrChannelClickListener extends OnItemOperationListener {
        void onIpcOrChannelClick(int position, Node node);
    }

    public interface OnOrgClickListener extends OnItemOperationListener {
        void onOrgClick(int position, Node node);
    }

    /**
     * Implementing this one interface gets organization, NVR and IPC/channel clicks together.
     */
    public interface OnItemClickListener extends OnOrgClickListener, OnNvrClickListener, OnIpcOrChannelClickListener {
    }

    /**
     * Looks up every view of the shared row layout; subclasses add the views only their row type
     * uses.
     */
    public abstract static class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public ImageView itemIcon;
        public TextView nameText;
        public TextView extraInfoText;
        public TextView countText;
        public FrameLayout endView;
        public MultiCheckBox checkBox;
        public ImageView selectedIcon;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            itemIcon = itemView.findViewById(R.id.iv_item_icon);
            nameText = itemView.findViewById(R.id.tv_item_name);
            extraInfoText = itemView.findViewById(R.id.tv_item_extra_info);
            countText = itemView.findViewById(R.id.tv_channel_count);
            endView = itemView.findViewById(R.id.fl_end_view);
            checkBox = itemView.findViewById(R.id.cb);
            selectedIcon = itemView.findViewById(R.id.iv_selected_icon);
            // Extra info and the unregistered tag start hidden and are shown only by the bind and
            // highlight methods.
            extraInfoText.setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_unregistered_tag).setVisibility(View.GONE);
        }

        public void setBackgroundColorRes(@ColorRes int colorRes) {
            itemView.setBackgroundColor(ResUtils.getColor(colorRes));
        }

        /**
         * Invalid input returns early: a negative start (no match), zero length, or a range past
         * the text end; for "Camera01", start 6 with length 3 ends at 9 > 8 and is ignored.
         */
        public void highlightText(TextView textView, int start, int length, int color) {
            if (textView == null || start < 0 || length <= 0) {
                return;
            }
            CharSequence text = textView.getText();
            if (text.length() < start + length) {
                return;
            }
            // The text currently shown is wrapped, so the text must already be set before
            // highlighting.
            SpannableString spannableString = new SpannableString(textView.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }

        /**
         * 仅显示某个子 view，其它都隐藏
         *
         * @param viewId 要显示的 view id，如果小于等于0，则全部都隐藏
         */
        public void showEndViewChild(int viewId) {
            // Ids are compared against each direct child of the end view; only a matching child
            // stays visible.
            int childCount = endView.getChildCount();
            View view;
            for (int i = 0; i < childCount; i++) {
                view = endView.getChildAt(i);
                if (viewId > 0 && view.getId() == viewId) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds the unregistered and formatting tags that device rows switch between.
     */
    public abstract static class DevViewHolder extends SearchViewHolder {
        public ImageView unregisteredTag;
        public TextView formattingTag;

        public DevViewHolder(@NonNull View itemView) {
            super(itemView);
            unregisteredTag = itemView.findViewById(R.id.iv_unregistered_tag);
            formattingTag = itemView.findViewById(R.id.iv_formatting_tag);
        }

        /**
         * Colors a slice of the name text; a negative start from a failed search leaves it
         * unchanged.
         */
        public void highlightName(int start, int length, int color) {
            highlightText(nameText, start, length, color);
        }
    }

    /**
     * Adds no views; its class alone selects organization binding and click routing.
     */
    public static final class OrgVH extends SearchViewHolder {
        public OrgVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The only holder with the multi-view icon, which fires the item click listener.
     */
    public static final class NvrVH extends DevViewHolder {
        public final ImageView multiViewIcon;

        public NvrVH(@NonNull View itemView) {
            super(itemView);
            multiViewIcon = itemView.findViewById(R.id.iv_multi_view);
        }
    }

    /**
     * Adds no views; its class selects IPC binding, offset and selection rules.
     */
    public static final class IpcVH extends DevViewHolder {
        public IpcVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds no views; its class selects channel indentation, binding and selection rules.
     */
    public static final class ChannelVH extends DevViewHolder {
        public ChannelVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
