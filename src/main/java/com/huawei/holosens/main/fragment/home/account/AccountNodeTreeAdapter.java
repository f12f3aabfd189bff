/*
 * Adapter for the account tree: it registers the group and account providers and maps each node
 * class to a view type. It also holds the moving-mode flag, which isMoving reports inverted.
 */
package com.huawei.holosens.main.fragment.home.account;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;
import com.huawei.holosens.main.fragment.home.account.provider.AccountFirstProvider;
import com.huawei.holosens.main.fragment.home.account.provider.AccountSecondProvider;

import java.util.List;

public class AccountNodeTreeAdapter extends BaseNodeAdapter {
    /**
     * Moving-mode flag, written only through setMoving.
     */
    private boolean isMoving;

    /**
     * Returns true while the flag is false. AccountManageActivity.changeMovingState uses this to
     * decide whether to enter moving mode.
     */
    public boolean isMoving() {
        return !isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    public interface NodeTreeOnClickListener {
        void onLookup(int tag, BaseNode mNode);

        void onEdit(int tag, BaseNode mNode);

        void onCheck(int tag, BaseNode mNode, boolean isChecked);

        void onDelete(int tag, BaseNode mNode);
    }

    public AccountNodeTreeAdapter(AccountFirstProvider accountFirstProvider, AccountSecondProvider accountSecondProvider) {
        super();
        addNodeProvider(accountFirstProvider);
        addNodeProvider(accountSecondProvider);
    }

    /**
     * Ignores its arguments and always toggles the row at position with both flags set to true.
     */
    public void expOrCol(int position, boolean isChildClick, boolean ja) {
        expandOrCollapse(position,true,true);
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);
        if (baseNode instanceof AccountFirstNode) {
            return 1;
        } else if (baseNode instanceof AccountSecondNode) {
            return 2;
        } else if (baseNode instanceof ThirdNode) {
            return 3;
        }
        return -1;
    }
}
