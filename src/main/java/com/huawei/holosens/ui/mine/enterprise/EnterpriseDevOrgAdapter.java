/*
 * Shows organization nodes in a tree list by reusing EnterpriseSearchBaseAdapter's binding for the
 * ORG search type. After the base class binds a row, it hides the row's icon or check box as the
 * public options field says.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

public class EnterpriseDevOrgAdapter extends EnterpriseSearchBaseAdapter {
    /**
     * Which parts of a row show; subclasses hide the icon or the check box.
     */
    public final Options options = new Options();

    public EnterpriseDevOrgAdapter(Context context) {
        this(context, ItemRes.empty());
    }

    public EnterpriseDevOrgAdapter(Context context, ItemRes itemRes) {
        super(context, 0, itemRes, new SearchType("ORG", true, true));

    }

    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        super.onBindNode(node, holder, position);
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder vh = (SearchViewHolder) holder;
            // Views are only hidden here, never set back to visible, and options is read at bind
            // time, so a change reaches existing rows only after they are bound again.
            if (!options.showIcon && vh.itemIcon != null) {
                vh.itemIcon.setVisibility(View.GONE);
            }
            if (!options.showCheckBox && vh.checkBox != null) {
                vh.checkBox.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {

    }

    /**
     * Both flags default to true, so an adapter shows the icon and the check box until a setter
     * turns one off.
     */
    public static final class Options {
        boolean showIcon = true;
        boolean showCheckBox = true;

        public void setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
        }

        public void setShowCheckBox(boolean showCheckBox) {
            this.showCheckBox = showCheckBox;
        }
    }
}
