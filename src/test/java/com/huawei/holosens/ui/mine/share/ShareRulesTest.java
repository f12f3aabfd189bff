/*
 * Unit checks of the share rules, run under Robolectric for resources, with no login or server.
 * Each test builds the view model or node directly and calls a rule method. Results are read from
 * a LiveData value, a flag or a returned SetChildCheckResult.
 */
package com.huawei.holosens.ui.mine.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceSectionNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.SetChildCheckResult;
import com.huawei.holosens.ui.mine.share.data.ShareManagerRepository;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.PowerBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules sharing rests on: which powers a chosen power text grants, when an edited share has
 * changed, how many channels a device row may still check, and which contacts a search shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    @Test
    public void powerTextGrantsBasicApplicationAndAlarmPowers() {
        Context context = RuntimeEnvironment.getApplication();
        ShareManagerViewModel vm = new ShareManagerViewModel(ShareManagerRepository.INSTANCE);

        // Two power texts joined by a comma with both flags true must give ids 1, 2, 4, 5 first
        // and 26 ids in all, written as 4 + 22.
        vm.matchResult(context.getString(R.string.share_power_1) + "," + context.getString(R.string.share_power_2),
                true, true, context);
        List<Integer> all = vm.getPowerSelectedResultData().getValue();
        assertEquals(Arrays.asList(1, 2, 4, 5), all.subList(0, 4));
        assertEquals(4 + 22, all.size());

        // One text with both flags false gives only id 1.
        vm.matchResult(context.getString(R.string.share_power_1), false, false, context);
        assertEquals(Arrays.asList(1), vm.getPowerSelectedResultData().getValue());

        // An empty text gives an empty list even with both flags set.
        vm.matchResult("", true, true, context);
        assertTrue(vm.getPowerSelectedResultData().getValue().isEmpty());
    }

    @Test
    public void editedShareChangesOnlyWhenThePowerSetDiffers() {
        Context context = RuntimeEnvironment.getApplication();
        ShareManagerViewModel vm = new ShareManagerViewModel(ShareManagerRepository.INSTANCE);
        PowerDetailBean detail = new PowerDetailBean();
        // The stored share holds powers 2 and 1, in that order.
        detail.setPowers(Arrays.asList(power(2), power(1)));
        vm.setPowerDetail(detail);

        // For this text with both flags false, isPowerChange must be false, so the match counts as
        // the stored set.
        vm.matchResult(context.getString(R.string.share_power_2), false, false, context);
        assertFalse(vm.isPowerChange());

        // Here the match must count as a different set from the stored [2, 1], so isPowerChange
        // turns true.
        vm.matchResult(context.getString(R.string.share_power_1), false, true, context);
        assertTrue(vm.isPowerChange());
    }

    @Test
    public void deviceRowChecksChannelsOnlyWithinTheQuota() {
        List<BaseNode> channels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            channels.add(new DeviceChannelNode(new ViewChannelBean()));
        }
        // One device row owning three channels.
        DeviceSectionNode device = new DeviceSectionNode(channels, null);

        // Three channels with quota 2: two are checked, the row is partial, no quota is left, and
        // the row counts as checked.
        SetChildCheckResult partial = device.setChildChecked(true, 2);
        assertEquals(DeviceSectionNode.PARTIAL_CHECKED, partial.getExpanded());
        assertEquals(0, partial.getRemainCount());
        assertTrue(device.isChecked());

        // Quota 5 with two already checked: only the third is newly checked, so 5 - 1 = 4 remains.
        SetChildCheckResult all = device.setChildChecked(true, 5);
        assertEquals(DeviceSectionNode.ALL_CHECKED, all.getExpanded());
        assertEquals(4, all.getRemainCount());

        // Unchecking all three gives their quota back: 4 + 3 = 7.
        SetChildCheckResult none = device.setChildChecked(false, 4);
        assertEquals(DeviceSectionNode.NOT_CHECKED, none.getExpanded());
        assertEquals(7, none.getRemainCount());
        assertFalse(device.isChecked());
    }

    @Test
    public void searchMatchesNicknamesStrangerAccountsAndMaskedRecentAccounts() {
        ShareTargetViewModel vm = new ShareTargetViewModel(ShareTargetRepository.INSTANCE);
        MyContacts contact = new MyContacts();
        contact.setNickname("Alice");
        contact.setAccount("138****5678");

        // Under the first label, ALI matches the nickname Alice, so this match ignores case.
        vm.setDisplay(contact, "ALI", "陌生账号");
        assertTrue(contact.isDisplay());
        // Under the same label, a full number does not match the masked account 138****5678.
        vm.setDisplay(contact, "13812345678", "陌生账号");
        assertFalse(contact.isDisplay());
        // Under the second label, 13812345678 does match 138****5678, agreeing with its shown
        // first three and last four digits.
        vm.setDisplay(contact, "13812345678", "最近分享");
        assertTrue(contact.isDisplay());
        // A number whose leading digits differ from the mask does not match.
        vm.setDisplay(contact, "13912345678", "最近分享");
        assertFalse(contact.isDisplay());
        // An empty query leaves the contact shown.
        vm.setDisplay(contact, "", "最近分享");
        assertTrue(contact.isDisplay());
    }

    /**
     * A PowerBean with only its id set, which is all the change check reads here.
     */
    private static PowerBean power(int id) {
        PowerBean power = new PowerBean();
        power.setPowerId(id);
        return power;
    }
}
