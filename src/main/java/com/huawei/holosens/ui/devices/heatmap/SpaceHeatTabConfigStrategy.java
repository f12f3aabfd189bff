/*
 * Builds the custom view of each tab for a TabLayoutMediator from a list of channel pairs. The
 * pair at the tab's position supplies the channel name, and the position itself picks the legend
 * color. setPairs must be called before the mediator configures tabs, or each tab is left without
 * a custom view.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

public class SpaceHeatTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {

    public List<Pair<Channel, Integer>> pairs;
    public final Context context;

    public SpaceHeatTabConfigStrategy(@NonNull Context context) {
        this.context = context;
    }

    public void setPairs(List<Pair<Channel, Integer>> pairs) {
        this.pairs = pairs;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // A null or empty list, or a position outside 0..size-1, returns without setting a custom
        // view, so the tab keeps its default look.
        if (ArrayUtil.isEmpty(pairs) || position >= pairs.size() || position < 0) {
            return;
        }

        Pair<Channel, Integer> pair = pairs.get(position);

        LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.space_heat_tab, null);

        CardView legend = tabLayout.findViewById(R.id.legend);
        TextView channel = tabLayout.findViewById(R.id.tv_channel_name);

        // The color comes from the tab position, not from the channel, so a channel moved to
        // another position gets another legend color; position 2 always uses color index 2.
        legend.setCardBackgroundColor(ResUtils.getColorByIndex(position));
        channel.setText(pair.first.getChannelName());

        tab.setCustomView(tabLayout);
    }
}
