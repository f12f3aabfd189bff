/*
 * Inflates a filter bar with a date selector, a "prev" button, a filter button and, for personal
 * users only, four alarm type cards, and forwards their clicks to an OnFilterViewClickedListener.
 * Card clicks toggle the card's selected style and report the selected type values as one
 * comma-joined string. The flags filtered, prevAllowed, eventMode and dateEnabled are shared by
 * several setters and together decide whether the prev layout, date arrow and filter layout show
 * and whether date clicks reach the listener. The card fields, itemPairs and itemValues are only
 * set up for personal users, so applyCondition, setType and the card clicks need that setup to
 * have run.
 */
package com.huawei.holosens.ui.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterView extends RelativeLayout {
    /**
     * The alarm types the quick type cards stand for; a card selection replaces these in a stored
     * condition and keeps the other types.
     */
    public static final List<String> EXCLUDED_TYPES = Arrays.asList("device_offline", "disk_failure", "record_loss",
            "upgrade_succeed");
    public final Context context;
    public CardView deviceOfflineCard;
    public TextView deviceOfflineText;
    public CardView diskFailureCard;
    public TextView diskFailureText;
    public LinearLayout dateSelectLayout;
    public TextView dateText;
    public ImageView dateArrow;
    public CardView recordLossCard;
    public TextView recordLossText;
    public LinearLayout sysMsgLayout;
    public LinearLayout deviceMsgLayout;
    public CardView deviceUpgradeCard;
    public TextView deviceUpgradeText;
    /**
     * Each card with its label, in the order offline, disk failure, record loss, upgrade; this
     * order fixes the order of values in the string sent to onAlarmTypeSelected.
     */
    public List<Pair<CardView, TextView>> itemPairs;
    /**
     * Maps each card to the alarm type value it stands for; used both to build the selection
     * string and to match a stored condition.
     */
    public Map<CardView, String> itemValues;
    public LinearLayout prevLayout;
    public LinearLayout filterLayout;
    public ImageView filterIcon;
    public TextView filterText;
    /**
     * While true, setFiltered and setPrevVisible keep the prev layout hidden.
     */
    public boolean filtered;
    public OnFilterViewClickedListener listener;
    /**
     * Whether the prev layout is allowed to display
     */
    public boolean prevAllowed;
    /**
     * Checked at click time, so a date click is dropped while this is false even if the layout
     * still receives touches.
     */
    public boolean dateEnabled;
    /**
     * Set by updateTypeVisibility; while true the filter layout and date arrow are hidden, the
     * prev layout is kept hidden and date clicks are ignored.
     */
    public boolean eventMode;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        inflate(context, R.layout.filter_layout, this);
        dateSelectLayout = findViewById(R.id.filter_select_date_ll);
        // Only personal users get the type cards wired; for others itemPairs and itemValues remain
        // null.
        if (AppUtils.isPersonalUser()) {
            initAlarmTypeViews();
            setupItemClicks();
        }

        dateText = findViewById(R.id.filter_date);
        dateArrow = findViewById(R.id.filter_date_arrow);
        prevLayout = findViewById(R.id.filter_prev_ll);
        filterLayout = findViewById(R.id.filter_ll);
        filterText = findViewById(R.id.filter_filter_txt);
        filterIcon = findViewById(R.id.filter_icon);
        filtered = false;

        dateSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date click reaches the listener only with a listener set, the date enabled and
                // event mode off.
                if (listener != null && dateEnabled && !eventMode) {
                    listener.onDateClicked();
                }
            }
        });
        prevLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrevClicked();
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClicked();
                }
            }
        });
    }

    /**
     * Get whether current status is filtered
     *
     * @return true, filtered status, otherwise false
     */
    public boolean isFiltered() {
        return filtered;
    }

    public String getFilterDate() {
        return dateText.getText().toString();
    }

    /**
     * Set visibility of whole layout
     *
     * @param invisible If invisible is true, set the View's visibility to GONE, otherwise set visibility to
     *                  VISIBLE
     */
    public void setViewVisible(boolean invisible) {
        setVisibility(invisible ? GONE : VISIBLE);
    }

    /**
     * Apply filter condition
     *
     * @param item selected condition item
     */
    public void applyCondition(FilterCondition item) {
        // A null or empty condition gives "", which deselects every card. Otherwise each card is
        // selected when its value occurs in the string, e.g. "device_offline,record_loss" selects
        // the offline and record loss cards and clears the other two.
        String ids = null != item && !item.isEmpty() ? item.getAlarmTypes() : "";

        for (Pair<CardView, TextView> pair : itemPairs) {
            updateItemStyle(pair.first, pair.second,
                            !TextUtils.isEmpty(ids) && ids.contains(itemValues.get(pair.first)));
        }
    }

    /**
     * Restore current filter status to initial status
     *
     * @param type alarm type
     */
    public void resetFilter(String type) {
        // Clearing filtered first lets the prev layout come back according to prevAllowed;
        // updateTypeVisibility with eventMode false then restores the filter layout and the date
        // arrow, and the date text returns to the "today" string.
        setFiltered(false);
        updateTypeVisibility(false, type);
        dateText.setText(R.string.today);
    }

    /**
     * Update the selected style of an alarm type item
     *
     * @param card     item card
     * @param text     item text
     * @param selected whether the item is selected
     */
    public final void updateItemStyle(CardView card, TextView text, boolean selected) {
        // The card's selected flag is the only record of the selection; itemClicked reads it back
        // to build the result.
        if (selected) {
            card.setCardBackgroundColor(getContext().getColor(R.color.blue_8));
            text.setTextColor(getContext().getColor(R.color.blue_minor_btn));
            card.setSelected(true);
        } else {
            text.setTextColor(getContext().getColor(R.color.black_A6));
            card.setCardBackgroundColor(getContext().getColor(R.color.gray_vc));
            card.setSelected(false);
        }
        requestLayout();
    }

    public final void initAlarmTypeViews() {
        itemPairs = new ArrayList<>();
        itemValues = new HashMap<>();
        deviceMsgLayout = findViewById(R.id.ll_alarm_type_device_msg);
        deviceOfflineCard = findViewById(R.id.cv_device_offline);
        deviceOfflineText = findViewById(R.id.tv_device_offline);
        itemPairs.add(new Pair<>(deviceOfflineCard, deviceOfflineText));
        itemValues.put(deviceOfflineCard, "device_offline");
        diskFailureCard = findViewById(R.id.cv_disk_failure);
        diskFailureText = findViewById(R.id.tv_disk_failure);
        itemPairs.add(new Pair<>(diskFailureCard, diskFailureText));
        itemValues.put(diskFailureCard, "disk_failure");
        recordLossCard = findViewById(R.id.cv_record_loss);
        recordLossText = findViewById(R.id.tv_record_loss);
        itemPairs.add(new Pair<>(recordLossCard, recordLossText));
        itemValues.put(recordLossCard, "record_loss");
        sysMsgLayout = findViewById(R.id.ll_alarm_type_sys_msg);
        deviceUpgradeCard = findViewById(R.id.cv_device_upgrade);
        deviceUpgradeText = findViewById(R.id.tv_device_upgrade);
        itemPairs.add(new Pair<>(deviceUpgradeCard, deviceUpgradeText));
        itemValues.put(deviceUpgradeCard, "upgrade_succeed");
    }

    /**
     * With no listener set, a click changes nothing, not even the card's style.
     */
    private void itemClicked(View view) {
        if (listener != null) {
            StringBuilder builder = new StringBuilder();
            for (Pair<CardView, TextView> c : itemPairs) {
                if (c.first.getId() == view.getId()) {
                    // The clicked card is toggled before its isSelected check in the same pass, so
                    // its new state is already in the result.
                    updateItemStyle(c.first, c.second, !c.first.isSelected());
                }
                if (c.first.isSelected()) {
                    builder.append(itemValues.get(c.first));
                    builder.append(",");
                }
            }
            // Removes the trailing comma: offline and upgrade selected give
            // "device_offline,upgrade_succeed,", which becomes "device_offline,upgrade_succeed";
            // with nothing selected the builder stays empty and "" is reported.
            if (!TextUtils.isEmpty(builder)) {
                builder.deleteCharAt(builder.length() - 1);
            }
            listener.onAlarmTypeSelected(builder.toString());
        }
    }

    public final void setupItemClicks() {
        // One listener serves all cards; itemClicked finds the clicked card by comparing view ids.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClicked(view);
            }
        };
        for (Pair<CardView, TextView> pair : itemPairs) {
            pair.first.setOnClickListener(clickListener);
        }
    }

    /**
     * Set date text visibility
     *
     * @param visibility date text visibility
     */
    public void setDateTextVisible(boolean visibility) {
        this.dateText.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Set prev button visibility
     *
     * @param visibility prev button visibility
     */
    public void setPrevVisible(boolean visibility) {
        // The allowed state is stored even when the layout is kept hidden, so setFiltered and
        // updateTypeVisibility can show it again later.
        prevAllowed = visibility;
        // The prev layout follows the argument only when not filtered and not in event mode;
        // otherwise it is forced hidden.
        if (!filtered && !eventMode) {
            prevLayout.setVisibility(visibility ? VISIBLE : GONE);
            requestLayout();
            return;
        }
        prevLayout.setVisibility(GONE);
    }

    /**
     * Set date text
     *
     * @param date the date text to show
     */
    public void setDate(String date) {
        this.dateText.setText(date);
        requestLayout();
    }

    /**
     * Set date select layout status
     *
     * @param dateEnabled true, enable date layout
     */
    public void setDateEnabled(boolean dateEnabled) {
        this.dateEnabled = dateEnabled;
        dateArrow.setVisibility(dateEnabled ? VISIBLE : GONE);
        dateText.setVisibility(dateEnabled ? VISIBLE : GONE);
        // Turns off the layout's enabled state as well as the flag that the click handler checks.
        dateSelectLayout.setEnabled(dateEnabled);
        requestLayout();
    }

    /**
     * If the date is filtered, show the date text and icon in blue; otherwise, show the default style
     *
     * @param dateFiltered is date filtered
     */
    public void setDateFiltered(boolean dateFiltered) {
        // Only the text colour and arrow icon change; the date text itself is not touched.
        if (dateFiltered) {
            dateText.setTextColor(getResources().getColor(R.color.blue_2, context.getTheme()));
            dateArrow.setImageResource(R.drawable.ic_ico_12px_video_icon_clock_blue);
        } else {
            dateText.setTextColor(getResources().getColor(R.color.black_65, context.getTheme()));
            dateArrow.setImageResource(R.drawable.ic_ico_12px_video_icon_clock_n);
        }
        requestLayout();
    }

    /**
     * Set date visibility
     *
     * @param visibility date visibility
     */
    public void setDateVisibility(boolean visibility) {
        // Unlike setDateEnabled, this also hides the whole date select layout and leaves
        // dateEnabled unchanged.
        dateArrow.setVisibility(visibility ? VISIBLE : GONE);
        dateText.setVisibility(visibility ? VISIBLE : GONE);
        dateSelectLayout.setVisibility(visibility ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * If is filter, show 'Filtered' text; otherwise, show 'Filter"
     *
     * @param filtered is filter
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
        filterText.setText(filtered ? R.string.filtered : R.string.filter);
        filterText.setTextColor(
                context.getColor(filtered ? R.color.blue_2 : R.color.black));
        filterIcon.setImageResource(filtered ? R.mipmap.ic_event_filter_blue : R.mipmap.ic_event_filter);
        // Here the prev layout depends only on filtered and prevAllowed; eventMode is not checked.
        prevLayout.setVisibility(filtered || !prevAllowed ? GONE : VISIBLE);
    }

    /**
     * Set onFilterViewClickedListener
     *
     * @param listener the OnFilterViewClickedListener to be set
     */
    public void setListener(OnFilterViewClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Update alarm type
     *
     * @param eventMode is event mode
     * @param type      alarm type
     */
    public void updateTypeVisibility(boolean eventMode, String type) {
        // The date arrow is hidden for the device alarm tag as well as in event mode.
        boolean deviceMsg = AlarmTag.DEVICE_ALARM.getValue().equals(type);
        this.eventMode = eventMode;
        dateArrow.setVisibility(eventMode || deviceMsg ? GONE : VISIBLE);
        filterLayout.setVisibility(eventMode ? GONE : VISIBLE);
        // Here the prev layout depends on prevAllowed and eventMode only, regardless of filtered.
        prevLayout.setVisibility(prevAllowed && !eventMode ? VISIBLE : GONE);
    }

    /**
     * Set type visibility
     *
     * @param type alarm type
     */
    public void setType(String type) {
        // The date section is shown only for "event_alarm". "system_alarm" shows the system card
        // group and "device_alarm" the device card group, each leaving the other group's
        // visibility as it was. Any other type hides both groups.
        setDateVisibility("event_alarm".equals(type));
        if ("system_alarm".equals(type)) {
            sysMsgLayout.setVisibility(VISIBLE);
        } else if ("device_alarm".equals(type)) {
            deviceMsgLayout.setVisibility(VISIBLE);
        } else {
            sysMsgLayout.setVisibility(GONE);
            deviceMsgLayout.setVisibility(GONE);
        }
        requestLayout();
    }
}
