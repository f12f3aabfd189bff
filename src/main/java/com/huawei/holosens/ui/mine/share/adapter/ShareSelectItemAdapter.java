/*
 * Backs a checkable list of named rows, each optionally with an icon, and keeps each row's checked
 * state in checkBoxMap keyed by adapter position. The constructor seeds that map with false for
 * itemCount positions, setData supplies names, icons and initial checks, and onBindViewHolder
 * draws rows from both. A row click flips its map entry, recounts the checked rows and reports the
 * count to mOnItemClickListener, while checkedAllItem toggles all rows at once. For the escaped
 * literal type, setShareableTimes builds a dialog that blocks clicks that would push the checked
 * count past that limit, so it must run before clicks on that type.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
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
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareSelectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every bound position needs a key here, because its Boolean is unboxed while binding and on
     * click; keys come from the constructor and from setData.
     */
    Map<Integer, Boolean> checkBoxMap;

    OnItemClickListener mOnItemClickListener;

    private Context mContext;

    private List<String> mNameList;

    private List<String> mIconUrlList;

    private List<Integer> mIconList;

    private Boolean showIcon;

    private String selectedItem;

    /**
     * When 2, checkboxes are hidden and row clicks return early; any other value leaves rows
     * checkable.
     */
    int displayIntent;

    TipDialog mShareLimitDialog;

    /**
     * Upper limit on checked rows for the escaped literal type; it is also formatted into the
     * limit dialog's message.
     */
    int mShareableTimes;

    String type;

    /**
     * The dialog is built once; later calls keep it, so its message keeps the mShareableTimes
     * value from when it was created. Both buttons only dismiss it.
     */
    private void initShareLimitDialog() {
        if (mShareLimitDialog == null) {
            mShareLimitDialog = new NewTipDialog(mContext);
            String content = mContext.getString(R.string.share_limit_content, mShareableTimes);
            mShareLimitDialog.setMessage(content);

            mShareLimitDialog.setTitle("")
                    .setMessage(mContext.getString(R.string.share_limit_content, mShareableTimes))
                    .setMessageTopMargin(0)
                    .setSingle(true)
                    .setPositive(mContext.getString(R.string.acknowledge))
                    .setPositiveResId(mContext.getColor(R.color.black_0F_5))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            mShareLimitDialog.dismiss();
                        }
                        @Override
                        public void onNegativeClick() {
                            mShareLimitDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * itemCount only seeds checkBoxMap; the rows shown come from setData.
     */
    public ShareSelectItemAdapter(Context context, int itemCount, String type) {
        this.mContext = context;
        // 初始化CheckBox列表
        checkBoxMap = new HashMap<>();
        for (int i = 0; i < itemCount; i++) {
            checkBoxMap.put(i, false);
        }
        this.type = type;
    }

    public void checkedAllItem() {
        // 判断是否都被勾选
        Set<Map.Entry<Integer, Boolean>> sets = checkBoxMap.entrySet();
        // Key 0 counts in this check even when the loop below skips it, so for the basic
        // permission type with key 0 unchecked this stays false and each call checks every other
        // row.
        boolean isAllSelected = true;
        for (Map.Entry<Integer, Boolean> entry : sets) {
            Boolean individualState = entry.getValue();
            if (!individualState) {
                isAllSelected = false;
                break;
            }
        }
        // 若未全部选中  则点击后全选中
        // 若选中  则点击后全部置否
        for (Map.Entry<Integer, Boolean> entry : sets) {
            // For the basic permission type, key 0 keeps whatever state it had.
            if (type.equals(mContext.getString(R.string.basic_permission))) {
                if (entry.getKey() == 0) {
                    continue;
                }
            }
            entry.setValue(!isAllSelected);
        }
        getCheckedNumber();
        notifyDataSetChanged();
    }

    /**
     * Gives one flag per map key in the map's iteration order, so its size follows the keys, not
     * getItemCount.
     */
    public List<Boolean> getCheckedItems() {
        List<Boolean> checkedItems = new ArrayList<>();
        Set<Map.Entry<Integer, Boolean>> sets = checkBoxMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : sets) {
            checkedItems.add(entry.getValue());
        }
        return checkedItems;
    }

    /**
     * Counts true entries over all map keys, including keys with no row.
     */
    public int getCheckedNumber() {
        int checked = 0;
        Set<Map.Entry<Integer, Boolean>> sets = checkBoxMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : sets) {
            Boolean individualState = entry.getValue();
            if (individualState && checked <= checkBoxMap.size()) {
                checked++;
            }
        }
        return checked;
    }

    @Override
    public int getItemCount() {
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row whose name equals basic_permission_item1 gets type 0; such rows get no
        // click listener and a dimmed checkbox. mNameList must already be set.
        if (mNameList.get(position).equals(mContext.getString(R.string.basic_permission_item1))) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 返回ViewHolder实例
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both view types share this layout; they differ only in how they are bound.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;

        // 添加margin
        // 如果是第一个item
        if (position == 0) {
            ((ViewHolder) holder).marginTop.setVisibility(View.VISIBLE);
        } else {
            // 上一个分享有margin
            ((ViewHolder) holder).marginTop.setVisibility(View.GONE);
        }
        // 如果是最后一个item
        if (position == mNameList.size() - 1) {
            ((ViewHolder) holder).marginBottom.setVisibility(View.VISIBLE);
        } else {
            // 下一个分享有margin
            ((ViewHolder) holder).marginBottom.setVisibility(View.GONE);
        }

        // displayIntent为2时隐藏CheckBox，否则设置CheckBox是否选中
        if (displayIntent == 2) {
            itemHolder.cbItem.setVisibility(View.GONE);
        } else {
            // The checkbox only mirrors the map; state changes go through the row click below.
            itemHolder.cbItem.setChecked(checkBoxMap.get(position));
        }
        // The icon branch below unboxes showIcon, so setData must have set it to a non-null value
        // before any bind.
        String title = mNameList.get(position);
        // 设置TextView
        itemHolder.itemName.setText(title);
        // 设置cover
        if (showIcon) {
            itemHolder.itemCover.setVisibility(View.VISIBLE);
            // For this literal type, the cover is loaded from mIconUrlList by URL. Otherwise it
            // comes from mIconList by resource id, so the matching list must cover every position
            // once showIcon is true.
            if (type.equals("\u6700\u8fd1\u5206\u4eab")) {
                // Remote avatars are circle-cropped and show the default avatar while loading.
                Glide.with(itemHolder.itemView)
                        .load(mIconUrlList.get(position))
                        .placeholder(R.mipmap.ic_default_account_avatar)
                        .circleCrop()
                        .into(itemHolder.itemCover);
            } else {
                itemHolder.itemCover.setImageResource(mIconList.get(position));
            }
        }

        // 点击监听
        if (getItemViewType(position) == 1) {
            // The listener captures the position of this bind and replaces any listener from an
            // earlier bind.
            itemHolder.itemElement.setOnClickListener(new View.OnClickListener() {
                @IgnoreClick
                @Override
                public void onClick(View view) {
                    if (displayIntent == 2) {
                        return;
                    }
                    // 最近分享达到可分享上限时提示
                    if (type.equals("\u6700\u8fd1\u5206\u4eab") && mShareableTimes <= getCheckedNumber() && !checkBoxMap.get(position)) {
                        // Once the checked count reaches mShareableTimes, a click on an unchecked row
                        // only opens the limit dialog and leaves the map unchanged. The dialog exists
                        // only after setShareableTimes has run for this type.
                        mShareLimitDialog.show();
                        return;
                    }
                    // The state flips first and the count is taken after it, so the listener gets
                    // a count that includes this click: with two rows checked, checking a third
                    // reports 3.
                    checkBoxMap.put(position, !checkBoxMap.get(position));
                    // 更新选中数量
                    int checkedNumber = getCheckedNumber();
                    notifyDataSetChanged();
                    // mOnItemClickListener must be set before the first click on a type 1 row.
                    mOnItemClickListener.onItemClick(itemHolder.cbItem, checkedNumber);
                }
            });
        } else {
            // Type 0 rows stay unclickable, but their dimmed checkbox still shows the map state.
            itemHolder.cbItem.setAlpha(.5f);
        }
    }

    /**
     * showIcon and selectedItem are stored even when nameList is null; that case returns before
     * names, checks or icons change.
     */
    public void setData(List<String> nameList, List<Integer> iconList, Boolean showIcon, String selectedName, List<Boolean> accountStates, List<String> iconUrlList) {
        this.showIcon = showIcon;
        this.selectedItem = selectedName;
        if (nameList == null) return;

        if (mNameList != null) {
            mNameList.clear();
        } else {
            mNameList = new ArrayList<>(nameList.size());
        }
        mNameList.addAll(nameList);

        // 对勾选状况进行判断
        if (type.equals("\u6700\u8fd1\u5206\u4eab") && accountStates != null) {
            // accountStates is copied by index onto keys 0 to size-1, whatever the length of
            // nameList.
            for (int i = 0;i < accountStates.size(); i++) {
                checkBoxMap.put(i, accountStates.get(i));
            }
        } else {
            for (int i = 0;i < mNameList.size(); i++) {
                // This is a substring match: with selectedName "A,B" and names ["A","C"], position
                // 0 is checked. Entries are only set true here, never reset, and selectedName must
                // be non-null on this branch.
                if (selectedName.contains(mNameList.get(i))) {
                    checkBoxMap.put(i, true);
                }
            }
        }

        // 当目标种类有icon时
        if (iconList != null) {
            // A null iconList keeps the previous icons.
            if (mIconList != null) {
                mIconList.clear();
            } else {
                mIconList = new ArrayList<>(nameList.size());
            }
            mIconList.addAll(iconList);
        }

        // 最近分享中的icon是从网络上获取的
        if (iconUrlList != null) {
            if (mIconUrlList != null) {
                mIconUrlList.clear();
            } else {
                mIconUrlList = new ArrayList<>(nameList.size());
            }
            mIconUrlList.addAll(iconUrlList);
        }
        notifyDataSetChanged();
    }

    public void setDisplayIntent(int displayIntent) {
        this.displayIntent = displayIntent;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * ViewHolder实例
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 多选框
         */
        public CheckBox cbItem;

        /**
         * item名称
         */
        public TextView itemName;

        /**
         * item icon
         */
        public ImageView itemCover;

        /**
         * 单item布局
         */
        public LinearLayout itemElement;

        /**
         * 选项上边距
         */
        public ImageView marginTop;

        /**
         * 选项下边距
         */
        public ImageView marginBottom;

        public ViewHolder(@NonNull View view) {
            super(view);
            cbItem = view.findViewById(R.id.cb_item);
            itemName = view.findViewById(R.id.tv_item_name);
            itemCover = view.findViewById(R.id.iv_cover);
            itemElement = view.findViewById(R.id.share_item_element);
            marginTop = view.findViewById(R.id.iv_item_share_margin_top);
            marginBottom = view.findViewById(R.id.iv_item_share_margin_bottom);
        }
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int checkedNumber);
    }

    /**
     * Only the escaped literal type gets the dialog, and only the first call builds it.
     */
    public void setShareableTimes(int shareableTimes) {
        this.mShareableTimes = shareableTimes;
        // 提示语
        if (type.equals("\u6700\u8fd1\u5206\u4eab")) {
            initShareLimitDialog();
        }
    }
}
