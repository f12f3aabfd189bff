/*
 * Renders a device row in the share-selection tree: highlighted name, serial number, channel count
 * in parentheses, an expand arrow, a check button and a product picture chosen by device type.
 * Tapping the row expands or collapses its channels through the adapter. Visibility during a
 * search comes from DeviceSectionNode.matchKeyWord, which also sets the visible flag on every
 * channel of the device.
 */
package com.huawei.holosens.ui.mine.share.adapter.provider;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.mine.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceSectionNode;
import com.huawei.holosens.utils.SpanStringUtil;

public class DevChooseSectionToShareProvider extends BaseNodeProvider {
    /**
     * Same rule as the channel provider: null unless the adapter is a DevChooseToShareAdapter with
     * a non-empty keyword.
     */
    private String getKeyWord() {
        BaseNodeAdapter adapter = getAdapter();
        if (adapter instanceof DevChooseToShareAdapter) {
            if (!TextUtils.isEmpty(((DevChooseToShareAdapter) adapter).getKeyword())) {
                return ((DevChooseToShareAdapter) adapter).getKeyword();
            }
        }
        return null;
    }

    private void setVisibility(BaseViewHolder holder, boolean isVisible) {
        // Width and height are reset in both branches, so a recycled holder that was hidden comes
        // back at full size.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (isVisible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_share_device;
    }

    @Override
    public void onClick(@Nullable BaseViewHolder helper, @Nullable View view, BaseNode data, int position) {
        // Expanding shows the device's channel nodes below this position and collapsing hides
        // them; the arrow icon follows isExpanded on the next bind.
        getAdapter().expandOrCollapse(position);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, @Nullable BaseNode item) {
        DeviceSectionNode node = (DeviceSectionNode) item;
        SpannableString nameStr = SpanStringUtil.matchSearchText(getKeyWord(), node.getBean().getDeviceName(),
                "#129BFF");
        if (node.getBean() != null) {
            helper.setText(R.id.tv_share_device_item_name, nameStr);
        }
        // 根据搜索结果设定是否显示
        setVisibility(helper, TextUtils.isEmpty(getKeyWord()) || node.matchKeyWord(getKeyWord()));

        helper.setImageResource(R.id.share_collapse_iv,
                node.isExpanded() ? R.drawable.selector_tree_up : R.drawable.selector_tree_down);
        helper.setText(R.id.tv_share_device_item_sn, App.getContext().getResources()
                .getString(R.string.device_sn_number, node.getBean().getDeviceId()));
        // The count comes from the device bean; for example, a total of 8 is shown as "(8)".
        helper.setText(R.id.tv_share_device_count, String.format("(%s)", node.getBean().getChannelTotal()));

        // The background carries the full or half-selected style set by setChildChecked, and the
        // toggle state picks within it.
        helper.setBackgroundResource(R.id.share_device_check_btn, node.getCheckBtnResource());
        ToggleButton toggleBtn = (ToggleButton) helper.findView(R.id.share_device_check_btn);
        toggleBtn.setChecked(node.isChecked());

        // Both background and image are cleared first because holders are recycled; devices that
        // are neither NVR-only, DVR nor IVS are left without a picture.
        helper.setBackgroundResource(R.id.share_device_iv, 0);
        helper.setImageResource(R.id.share_device_iv, 0);
        if (DeviceType.isNvrOnly(node.getBean().getDeviceType()) || DeviceType.isDvr(
                node.getBean().getDeviceType())) {
            // NVR-only and DVR devices use the picture as the background, while IVS devices set it
            // as the image.
            helper.setBackgroundResource(R.id.share_device_iv, R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIvs(node.getBean().getDeviceType())) {
            helper.setImageResource(R.id.share_device_iv, R.mipmap.product_pic_ivs_default);
        }
    }
}
