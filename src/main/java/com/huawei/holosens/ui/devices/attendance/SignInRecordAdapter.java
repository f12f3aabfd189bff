/*
 * Renders one row per person in an attendance summary list, with paging by load-more. Each row
 * shows the name, a group name looked up by id in the group list passed in, and counts built from
 * that person's daily sign records. The counts are days attended out of days recorded, absences,
 * late arrivals and early leaves.
 */
package com.huawei.holosens.ui.devices.attendance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SignInRecordAdapter extends BaseQuickAdapter<SignInRecordPerson, BaseViewHolder> implements LoadMoreModule {

    /**
     * This list is used only for the id-to-name lookup. It may be null or empty, in which case the
     * group field stays blank.
     */
    private List<FaceGroup> mGroupList;

    public SignInRecordAdapter(List<FaceGroup> groupList) {
        super(R.layout.item_attendance_exception, new ArrayList<SignInRecordPerson>());
        mGroupList = groupList;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, SignInRecordPerson item) {
        helper.setText(R.id.tv_name, item.getName());

        // 组id转换为组名
        helper.setText(R.id.tv_apartment, "");
        // The field is cleared first, so a reused row keeps no old group name when no id matches.
        // The first matching group wins.
        if (null != mGroupList && mGroupList.size() > 0) {
            for (FaceGroup group  : mGroupList) {
                if (group.getId() == item.getGroupId()) {
                    helper.setText(R.id.tv_apartment, group.getName());
                    break;
                }
            }
        }

        if (null != item.getSignRecords() && item.getSignRecords().size() > 0) {
            HashMap<String, Integer> map = getMap(item);
            // For example, 5 records with 1 absence, 2 tardy and 1 tardy_early give 4 of 5
            // attended, late 3 and leave early 1, because tardy_early counts toward both late and
            // early.
            int shouldAttendanceDay = item.getSignRecords().size() - map.get("absence");
            String days = String.format(AppUtils.getString(R.string.attendance_abs_stub), shouldAttendanceDay, item.getSignRecords().size());
            helper.setText(R.id.tv_should_attendance, days)
                    .setText(R.id.tv_absence, String.valueOf(map.get("absence")))
                    .setText(R.id.tv_late, String.valueOf((map.get("tardy") + map.get("tardy_early"))))
                    .setText(R.id.tv_leave_early, String.valueOf((map.get("early") + map.get("tardy_early"))));
        } else {
            // A person without records shows zero out of zero days and zero for every count.
            helper.setText(R.id.tv_should_attendance, "0/0")
                    .setText(R.id.tv_absence, "0")
                    .setText(R.id.tv_late, "0")
                    .setText(R.id.tv_leave_early, "0");
        }
    }

    /**
     * Seeds the five known types with 0, so the lookups in convert always find a value to unbox.
     * Any other type string gets its own counter starting at 1, which convert never reads.
     */
    private HashMap<String, Integer> getMap(SignInRecordPerson item) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("normal", 0);
        map.put("absence", 0);
        map.put("tardy", 0);
        map.put("early", 0);
        map.put("tardy_early", 0);
        for (SignInRecordPerson.SignInRecordItem signItem : item.getSignRecords()) {
            if (map.containsKey(signItem.getSignType())) {
                map.put(signItem.getSignType(), map.get(signItem.getSignType()) + 1);
            } else {
                map.put(signItem.getSignType(), 1);
            }
        }
        return map;
    }
}
