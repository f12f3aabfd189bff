/*
 * Lets the user pick a device phone contact for the add-member form and returns it to the caller.
 * It extends ShareSelectContactActivity and overrides its contact-loading, adapter and title-bar
 * hooks. After the device contacts load, their numbers are sent to AddOrgUserSelectViewModel, and
 * the returned account statuses are matched onto the contacts by phone number before the list is
 * shown. Tapping an entry returns that ContactItem under "data" with RESULT_OK and finishes.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.departmanagement.adapter.ContactListAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactUtil;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserSelectViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.share.ShareSelectContactActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddOrgUserSelectActivity extends ShareSelectContactActivity {
    private AddOrgUserSelectViewModel selectViewModel;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddOrgUserSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initViewModel();
        observeAccountStatus();
        super.onCreate(savedInstanceState);
        searchEditText.setHint(R.string.search);
    }

    @Override
    public void loadContacts() {
        // This replaces the inherited list with the device contacts. The list is shown only once
        // the status reply succeeds.
        contacts = ContactUtil.loadContacts(this);
        requestAccountStatus();
    }

    @Override
    public void setupAdapter() {
        ContactListAdapter adapter = new ContactListAdapter(this);
        this.adapter = adapter;
        adapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ContactItem contactItem) {
                Intent intent = new Intent();
                intent.putExtra("data", contactItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void setupTitleBar() {
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.phone_contact_select, this);
    }

    private void initViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new OrgDeviceViewModelFactory());
        selectViewModel = viewModelProvider.get(AddOrgUserSelectViewModel.class);
    }

    private void observeAccountStatus() {
        selectViewModel.getAccountStatusResult().observe(this, new Observer<ResponseData<List<AccountStatusBean>>>() {
            @Override
            public void onChanged(ResponseData<List<AccountStatusBean>> listResponseData) {
                // For each contact, spaces are stripped from its phone and it takes the status of
                // the first server entry whose phone is equal. Contacts with no match keep their
                // existing state. On an error code the list is not shown and only a toast appears.
                if (listResponseData.getCode() == 1000) {
                    List<AccountStatusBean> listStatus = listResponseData.getData();
                    for (ContactItem item : contacts) {
                        for (int i = 0; i < listStatus.size(); i++) {
                            if (item.getPhone().replace(" ", "").equals(listStatus.get(i).getPhone())) {
                                item.setState(listStatus.get(i).getStatus());
                                break;
                            }
                        }
                    }
                    showContacts(contacts);
                } else {
                    if (ErrorUtil.INSTANCE.hasErrorMsg(listResponseData.getCode())) {
                        ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMsg(listResponseData.getCode()));
                    } else {
                        ToastUtils.showRes(mActivity, R.string.opration_fail);
                    }
                }
            }
        });
    }

    private void requestAccountStatus() {
        // With no device contacts, no query is sent and this path never shows the list.
        if (contacts.size() == 0) {
            ToastUtils.showText(this, getString(R.string.no_phone_contact));
            return;
        }
        List<String> numberList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            // Numbers are sent as stored, spaces included. When matching, the observer strips
            // spaces only on the contact side.
            numberList.add(contacts.get(i).getPhone());
        }
        selectViewModel.queryAccountStatus(numberList);
    }
}
