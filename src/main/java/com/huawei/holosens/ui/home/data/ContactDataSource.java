/*
 * Serves contact list, bulk add, single add and delete requests as RxJava Observables; each is a
 * direct call to a MockService method with the same arguments, and no state is kept.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 通讯录的数据源.
 */
public class ContactDataSource {
    /**
     * ContactDataSource.:实例获取方法。
     * @return ContactDataSource
     */
    public static ContactDataSource newInstance() {
        return new ContactDataSource();
    }

    /**
     * 测试用获取联系人接口.
     */
    public Observable<ResponseData<Map<String, List<Contact>>>> requestContact(boolean isSearch) {
        // isSearch is forwarded unchanged; as its type shows, the result maps a String key to a
        // list of contacts.
        return MockService.mockgetContact(isSearch);
    }

    public Observable<ResponseData> requestAddAllContact(List<Contact> contacts) {
        return MockService.mockInsertAllContact(contacts);
    }

    public Observable<ResponseData> requestAddContact(Contact contact) {
        return MockService.mockInsertContact(contact);
    }

    public Observable<ResponseData> requestDelContact(Contact contact) {
        return MockService.mockDeleteContact(contact);
    }
}
