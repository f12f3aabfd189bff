/*
 * Binds a list of organisation or device entities to single-line header items, each showing the
 * entity's name with an arrow after it; the last item hides the arrow and uses a different text
 * colour.
 */
package com.huawei.holosens.main.fragment.device.tree;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class DeviceHeadAdapter extends BaseQuickAdapter<DevMultiEntity, BaseViewHolder> {

    public DeviceHeadAdapter() {
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DevMultiEntity item) {
        // Any other entity type, or a null item, shows an empty name.
        if (item instanceof DevOrgBean) {
            helper.setText(R.id.tv_org_name, ((DevOrgBean) item).getDevice_org_name());
        } else if (item instanceof DevBean) {
            helper.setText(R.id.tv_org_name, ((DevBean) item).getDevice_name());
        } else {
            helper.setText(R.id.tv_org_name, "");
        }
        if (getData().size() == 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.main);
        }
        // This check runs after the size test above and writes the same two views, so it decides
        // what is shown; a one-item list is also its own last item and gets the same styling.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.main);
        }
    }
}
