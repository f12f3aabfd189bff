/*
 * Shows a two-level tree of device sections and their channel nodes for choosing what to share,
 * with a full-span section provider and a channel provider. A keyword set through setKeyword
 * decides which nodes count as search results. isResultAllSelected scans the top-level data and
 * reports whether every match is checked. setAll and setSearchAll check or uncheck channels while
 * keeping the total within MAX_DEVICE_COUNT. They pass the remaining quota into each section and
 * expand sections that report a positive expanded count.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceSectionNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.SearchResultBean;
import com.huawei.holosens.ui.mine.share.adapter.entity.SetChildCheckResult;
import com.huawei.holosens.ui.mine.share.adapter.provider.DevChooseChannelToShareProvider;
import com.huawei.holosens.ui.mine.share.adapter.provider.DevChooseSectionToShareProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Description: 选择设备/通道adapter</p>
 */
public class DevChooseToShareAdapter extends BaseNodeAdapter {

    private String keyword;

    public DevChooseToShareAdapter() {
        addFullSpanNodeProvider(new DevChooseSectionToShareProvider());
        addNodeProvider(new DevChooseChannelToShareProvider());
    }

    /**
     * These values must match the item types the two providers from the constructor declare. Any
     * other node gets -1.
     */
    @Override
    public int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof DeviceSectionNode) {
            return 0;
        } else if (node instanceof DeviceChannelNode) {
            return 1;
        }
        return -1;
    }

    /**
     * Get keyword string.
     *
     * @return the string
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns the parent item node.
     *
     * @param baseNode the base node
     * @return the parent node
     */
    public BaseNode getParentNode(BaseNode baseNode) {
        // findParentNode gives -1 when the node has no parent in the data, such as a top-level
        // section, and null is returned then.
        int parentNode = findParentNode(baseNode);
        if (parentNode == -1) {
            return null;
        } else {
            return getItem(parentNode);
        }
    }

    /**
     * 当前结果是否全选
     *
     * @return 当前的全选结果和是否含有需选择的节点
     */
    public SearchResultBean isResultAllSelected() {
        // hasNode starts true and turns false once any channel or section matches, so true means
        // the search found nothing to select. isAllSelected stays true for an empty result.
        boolean hasNode = true;
        boolean isAllSelected = true;
        for (BaseNode node : getData()) {
            if (node instanceof DeviceChannelNode) {
                DeviceChannelNode channelNode = (DeviceChannelNode) node;
                if (channelNode.getBean().matchKeyWord(keyword)) {
                    if (!channelNode.getBean().isChecked()) {
                        isAllSelected = false;
                    }
                    hasNode = false;
                    continue;
                }
            }

            // For a matching section, every channel child counts, whether or not that child itself
            // matches the keyword.
            if (node instanceof DeviceSectionNode && ((DeviceSectionNode) node).matchKeyWord(keyword)) {
                for (BaseNode childNode : node.getChildNode()) {
                    if (childNode instanceof DeviceChannelNode
                            && !((DeviceChannelNode) childNode).getBean().isChecked()) {
                        isAllSelected = false;
                    }
                }
                hasNode = false;
            }
        }
        // Refreshes the list as a side effect of this query.
        notifyDataSetChanged();
        return new SearchResultBean(isAllSelected, hasNode);
    }

    /**
     * set all node check.
     *
     * @param check check state.
     * @param checkedNum currently checked num.
     */
    public void setAll(boolean check, int checkedNum) {
        // num is the remaining quota. Example: with 97 already checked, num starts at 3 and the
        // loop breaks once three more channels are taken. Unchecking raises num and never stops
        // early.
        Integer num = MAX_DEVICE_COUNT - checkedNum;
        List<BaseNode> expandList = new ArrayList<>();
        for (int index = 0; index < getData().size(); index++) {
            if (!check || num != 0) {
                BaseNode node = getData().get(index);
                if (node instanceof DeviceChannelNode) {
                    DeviceChannelNode channelNode = (DeviceChannelNode) node;
                    // NVR channels are skipped in both directions, keep their check state and use
                    // no quota.
                    if (DeviceType.isNvr(channelNode.getBean().getDeviceType())) {
                        continue;
                    }
                    channelNode.getBean().setChecked(check);
                    if (check) {
                        num--;
                    } else {
                        num++;
                    }
                } else if (node instanceof DeviceSectionNode) {
                    // The section checks its own children against num. It returns the new
                    // remaining quota and an expanded count, and a positive count queues the
                    // section for expansion.
                    SetChildCheckResult checkResult = ((DeviceSectionNode) node).setChildChecked(check, num);
                    if (checkResult.getExpanded() > 0) {
                        expandList.add(node);
                    }
                    num = checkResult.getRemainCount();
                }
            } else {
                break;
            }
        }

        // Sections are expanded only after the loop, because expanding inserts child nodes into
        // getData() and would shift the indexes being walked.
        for (BaseNode node : expandList) {
            int position = getItemPosition(node);
            expand(position, false, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets keyword.
     *
     * @param keyword the keyword
     * @return the search result
     */
    public SearchResultBean setKeyword(String keyword) {
        // Stored before the refresh, so the redraw and the scan below both use the new keyword.
        this.keyword = keyword;
        notifyDataSetChanged();
        return isResultAllSelected();
    }

    /**
     * set all.
     *
     * @param check should check.
     * @param checkedNum checked count
     */
    public void setSearchAll(boolean check, int checkedNum) {
        // Same quota walk as setAll, but only channels and sections that match the keyword are
        // touched. Non-matching nodes keep their state and use no quota.
        Integer num = MAX_DEVICE_COUNT - checkedNum;
        List<BaseNode> expandList = new ArrayList<>();
        for (int index = 0; index < getData().size(); index++) {
            if (!check || num != 0) {
                BaseNode node = getData().get(index);
                if (node instanceof DeviceChannelNode) {
                    DeviceChannelNode channelNode = (DeviceChannelNode) node;
                    if (DeviceType.isNvr(channelNode.getBean().getDeviceType())) {
                        continue;
                    }
                    if (channelNode.getBean().matchKeyWord(getKeyword())) {
                        channelNode.getBean().setChecked(check);
                        if (check) {
                            num--;
                        } else {
                            num++;
                        }
                    }
                }

                if (node instanceof DeviceSectionNode) {
                    DeviceSectionNode sectionNode = (DeviceSectionNode) node;
                    // A matching section passes check and quota to setChildChecked, which receives
                    // no keyword here.
                    if (sectionNode.matchKeyWord(keyword)) {
                        SetChildCheckResult checkResult = sectionNode.setChildChecked(check, num);
                        if (checkResult.getExpanded() > 0) {
                            expandList.add(node);
                        }
                        num = checkResult.getRemainCount();
                    }
                }
            } else {
                break;
            }
        }

        for (BaseNode node : expandList) {
            int position = getItemPosition(node);
            expand(position, false, true);
        }
        notifyDataSetChanged();
    }

    public static final String HIGHLIGHT_COLOR = "#129BFF";

    /**
     * Upper bound on checked channels that setAll and setSearchAll keep to while checking.
     */
    public static final int MAX_DEVICE_COUNT = 100;
}
