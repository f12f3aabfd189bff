/*
 * Shows a grid of perimeter detection types that the user can pick, and reports picks and button
 * clicks through one Action1 callback. The type list and the current selection are static, so
 * every instance shares them. The list is filled once from typeNames and reused until
 * clearStaticState empties it. selectRegion marks the type matching a region and unmarks the
 * previous one, deselectAll clears every mark, and both redraw through the adapter. setCallback
 * must be called before any item or button is tapped, since the callback field is invoked without
 * a null check.
 */
package com.huawei.holosens.ui.home.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.adapter.PerimeterTypeAdapter;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PerimeterTypeBean;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 周界检测类型选择视图
 */
public class PerimeterSelectorView extends FrameLayout implements View.OnClickListener {
    /**
     * Type keys in display order. Each key becomes one unselected PerimeterTypeBean whenever
     * allTypes is empty, and selectRegion matches region types against these keys.
     */
    public final String[] typeNames = {"intrusion", "line", "linger", "items_left_detection_get",
            "items_removed_detection_get", "in", "out", "fastmove", "electric_bicycle_detection_get",
            "parking"};
    public RecyclerView recyclerView;
    public View openView;
    public PerimeterTypeAdapter adapter;
    public boolean isLandscape;
    public Action1<Object> callback;
    /**
     * Shared across instances: the one type currently marked selected, or null before the first
     * selection and after clearStaticState.
     */
    public static PerimeterTypeBean selectedType;
    public static final List<PerimeterTypeBean> allTypes = new ArrayList<>();

    public PerimeterSelectorView(Context context) {
        super(context);
        initView(context);
    }

    public PerimeterSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of the PlayBackView styleable as the landscape flag,
        // defaulting to portrait. It must be read before initView because the layout, item width
        // and column count all depend on it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayBackView);
        isLandscape = array.getBoolean(0, false);
        array.recycle();
        initView(context);
    }

    public final void initView(Context context) {
        View view;
        int itemWidth, itemHeight;

        // Landscape items are 80dp by 32dp in two columns, and portrait items are 104dp by 32dp in
        // three columns.
        itemHeight = ScreenUtils.dp2px(32F);

        if (isLandscape) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_land_perimeter_choice, this);
            view.findViewById(R.id.land_detect_area_view).setOnClickListener(this);

            itemWidth = ScreenUtils.dp2px(80F);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_portrait_perimeter_choice, this);
            view.findViewById(R.id.iv_close_perimeter).setOnClickListener(this);

            itemWidth = ScreenUtils.dp2px(104F);
        }

        recyclerView = view.findViewById(R.id.rv_perimeter_type);
        openView = view.findViewById(R.id.tv_open);
        view.findViewById(R.id.tv_config_intellij_task).setOnClickListener(this);

        // Fills the shared list only when it is empty, so a second view reuses the same beans
        // along with their selected flags.
        if (allTypes.isEmpty()) {
            for (String t : typeNames) {
                allTypes.add(PerimeterTypeBean.from(t, false));
            }
        }

        // Tapping a grid item forwards the tapped bean itself to the callback.
        adapter = new PerimeterTypeAdapter(itemWidth, itemHeight, new Action1<PerimeterTypeBean>() {
            @Override
            public void call(PerimeterTypeBean bean) {
                callback.call(bean);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, isLandscape ? 2 : 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setList(allTypes);
    }

    public void setIsOpen(boolean isOpen) {
        openView.setVisibility(isOpen ? VISIBLE : GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null region clears all marks. Otherwise the last type whose key equals the region's type
     * is marked. For example, moving from intrusion to line marks line, unmarks intrusion and
     * makes line the shared selection.
     */
    public void selectRegion(PerimeterRegionBean bean) {
        if (bean == null) {
            deselectAll();
            return;
        }

        PerimeterTypeBean newType = null;
        for (PerimeterTypeBean type : allTypes) {
            if (type.getType().equals(bean.getType())) {
                newType = type;
            }
        }

        // An unknown type key is logged and leaves every mark and the shared selection unchanged.
        if (newType == null) {
            Timber.d("exception occur new bean : %s", bean.getType());
            return;
        }

        newType.setSelected(true);
        // On the first selection after a reset, the new type simply becomes the shared selection
        // and nothing is unmarked.
        if (selectedType == null) selectedType = newType;

        if (selectedType != newType) {
            selectedType.setSelected(false);
            selectedType = newType;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The config button sends the string smart_intellij_task, and every other registered
        // click, the close control of either layout, sends null.
        if (v.getId() == R.id.tv_config_intellij_task) {
            callback.call("smart_intellij_task");
        } else {
            callback.call(null);
        }
    }

    public void setCallback(Action1<Object> callback) {
        this.callback = callback;
    }

    public final void deselectAll() {
        for (PerimeterTypeBean bean : allTypes) {
            bean.setSelected(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the shared list and selection so that the next initView rebuilds fresh, unselected
     * beans.
     */
    public static void clearStaticState() {
        selectedType = null;
        allTypes.clear();
    }
}
