/*
 * Drives a scrolling attendance screen in which five fixed header rows (options, date indicator,
 * chart, absence summary, empty/record switch) are followed by one row per person. resetData
 * always reseeds the list with five placeholder items, so person records are appended after index
 * 4 and getDataSize subtracts them back out. Each header row is wrapped once, on its first bind,
 * in a dedicated holder object that talks to the shared view model. The hosting screen reads
 * header heights back through getOptionsHeight and getAbsenceTop to place sticky copies of the
 * headers.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.ui.widget.IndicatorView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttendanceAdapter extends BaseMultiItemQuickAdapter<SignInRecordPerson, BaseViewHolder> implements LoadMoreModule {
    /**
     * Number of fixed header rows (types 0 to 4) placed before the person rows; the placeholder
     * list and getDataSize both depend on it, while type 5 is registered separately for person
     * rows.
     */
    public static final int TYPE_COUNT = 5;
    AttendanceRecordViewModel mViewModel;
    /**
     * Header holders are created lazily in convert and kept across resetData, so each header keeps
     * the view holder it was first bound with.
     */
    private OptionViewHolder mOptionViewHolder;
    private IndicatorViewHolder mIndicatorViewHolder;
    private DataGramViewHolder mDataGramViewHolder;
    private AbsenceViewHolder mAbsenceViewHolder;
    private EmptyViewHolder mEmptyViewHolder;
    /**
     * Pending visibility request for the record area, stored while the type 4 row has not been
     * bound yet and applied on its first bind.
     */
    private boolean mNeedUpdate;
    private boolean mShow;
    private List<FaceGroup> mGroupList;

    public AttendanceAdapter(AttendanceRecordViewModel viewModel) {
        super();
        addItemType(0, R.layout.view_holder_option);
        addItemType(1, R.layout.view_holder_indicator);
        addItemType(2, R.layout.view_data_gram_attendance);
        addItemType(3, R.layout.view_holder_absence);
        addItemType(4, R.layout.view_holder_absence_record);
        addItemType(5, R.layout.item_attendance_exception);
        mViewModel = viewModel;
        resetData();
    }

    /**
     * Counts each sign type in the person's records, seeding the five known keys with 0 so convert
     * can unbox map.get on them even when a type never occurs; unknown types are counted too,
     * starting at 1.
     */
    private HashMap<String, Integer> getMap(SignInRecordPerson person) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("normal", 0);
        map.put("absence", 0);
        map.put("tardy", 0);
        map.put("early", 0);
        map.put("tardy_early", 0);
        List<SignInRecordPerson.SignInRecordItem> list = person.getSignRecords();
        for (SignInRecordPerson.SignInRecordItem signInRecordItem : list) {
            int count = map.containsKey(signInRecordItem.getSignType()) ? map.get(signInRecordItem.getSignType()) + 1 : 1;
            map.put(signInRecordItem.getSignType(), count);
        }
        return map;
    }

    // One placeholder item per fixed header section (types 0..4)
    private List<SignInRecordPerson> initData() {
        List<SignInRecordPerson> list = new ArrayList<>();
        for (int i = 0; i < TYPE_COUNT; i++) {
            SignInRecordPerson signInRecordPerson = new SignInRecordPerson();
            signInRecordPerson.setItemType(i);
            list.add(signInRecordPerson);
        }
        return list;
    }

    /**
     * Scroll offset at which the absence section starts: the heights of the first three headers
     * plus 8dp of spacing; only meaningful once those three rows have been bound by convert.
     */
    public int getAbsenceTop() {
        return mOptionViewHolder.getHeight() + mIndicatorViewHolder.getHeight() + mDataGramViewHolder.getHeight() + ScreenUtils.dip2px(8f);
    }

    // Number of person records, excluding the fixed header items
    public int getDataSize() {
        return getData().size() - TYPE_COUNT;
    }

    public int getOptionsHeight() {
        return mOptionViewHolder.getHeight();
    }

    /**
     * Clearing before setNewInstance leaves only the five header placeholders, dropping every
     * loaded person.
     */
    public void resetData() {
        getData().clear();
        setNewInstance(initData());
    }

    public void setGroupList(List<FaceGroup> groupList) {
        mGroupList = groupList;
    }

    public void setIndicatorTopView(IndicatorView indicatorView) {
        mIndicatorViewHolder.setIndicatorTopView();
    }

    /**
     * Applies the change at once if the type 4 row is bound, otherwise defers it until convert
     * creates that holder.
     */
    public void showSignInRecord(boolean show) {
        if (mEmptyViewHolder == null) {
            mNeedUpdate = true;
            mShow = show;
        } else {
            mEmptyViewHolder.showSignInRecord(show);
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SignInRecordPerson data) {
        int type = holder.getItemViewType();
        if (type == 0) {
            // Only the first bind of each header type builds its holder; later binds of the same
            // type reuse it and do no further work here.
            if (mOptionViewHolder == null) {
                mOptionViewHolder = new OptionViewHolder(mViewModel, holder);
            }
        } else if (type == 1) {
            if (mIndicatorViewHolder == null) {
                mIndicatorViewHolder = new IndicatorViewHolder(mViewModel, holder);
            }
        } else if (type == 2) {
            if (mDataGramViewHolder == null) {
                mDataGramViewHolder = new DataGramViewHolder(mViewModel, holder);
            }
        } else if (type == 3) {
            if (mAbsenceViewHolder == null) {
                mAbsenceViewHolder = new AbsenceViewHolder(mViewModel, holder);
            }
        } else if (type == 4) {
            if (mEmptyViewHolder == null) {
                mEmptyViewHolder = new EmptyViewHolder(holder.itemView);
            }
            // Consumes a request deferred by showSignInRecord, so it is applied exactly once.
            if (mNeedUpdate) {
                mNeedUpdate = false;
                mEmptyViewHolder.showSignInRecord(mShow);
            }
        } else {
            // The department text is blanked first so a recycled row never keeps another person's
            // group name when no group id matches.
            holder.setText(R.id.tv_name, data.getName())
                    .setText(R.id.tv_apartment, "");
            if (mGroupList != null && mGroupList.size() > 0) {
                for (FaceGroup group : mGroupList) {
                    if (group.getId() == data.getGroupId()) {
                        holder.setText(R.id.tv_apartment, group.getName());
                        break;
                    }
                }
            }
            if (data.getSignRecords() != null && data.getSignRecords().size() > 0) {
                HashMap<String, Integer> map = getMap(data);
                // Example: records normal, absence, tardy_early, tardy give absence 1, tardy 1,
                // tardy_early 1, so attended is 4 - 1 = 3 of 4, late is 1 + 1 = 2, and early is 0
                // + 1 = 1; tardy_early adds to both late and early.
                int shouldAttendance = data.getSignRecords().size() - map.get("absence");
                int total = data.getSignRecords().size();
                holder.setText(R.id.tv_should_attendance, String.format(AppUtils.getString(R.string.attendance_abs_stub), shouldAttendance, total))
                        .setText(R.id.tv_absence, String.valueOf(map.get("absence")))
                        .setText(R.id.tv_late, String.valueOf(+map.get("tardy") + map.get("tardy_early")))
                        .setText(R.id.tv_leave_early, String.valueOf(+map.get("early") + map.get("tardy_early")));
            } else {
                holder.setText(R.id.tv_should_attendance, "0/0")
                        .setText(R.id.tv_absence, "0")
                        .setText(R.id.tv_late, "0")
                        .setText(R.id.tv_leave_early, "0");
            }
            // Opens the person detail for the device currently selected in the option header, read
            // at click time rather than bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Channel channel = mViewModel.mOptionBean.getValue().getSelectedDevice();
                    FaceAttendancePersonActivity.startAction(getContext(), channel.getParentDeviceId(), channel.getChannelId(), data);
                }
            });
        }
    }
}
