/*
 * Exposes the contact calls through the single ContactRepository.INSTANCE, forwarding each to the
 * ContactDataSource created when the enum is initialised.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 通讯录的仓库层.
 */
public enum ContactRepository {
    INSTANCE(ContactDataSource.newInstance());

    private final ContactDataSource dataSource;

    ContactRepository(ContactDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The raw ResponseData type is passed on as returned, so callers get no compile-time type for
     * the payload.
     */
    public Observable<ResponseData> requestAddAllContact(List<Contact> contacts) {
        return dataSource.requestAddAllContact(contacts);
    }

    public Observable<ResponseData> requestAddContact(Contact contact) {
        return dataSource.requestAddContact(contact);
    }

    public Observable<ResponseData<Map<String, List<Contact>>>> requestContact(boolean isSearch) {
        return dataSource.requestContact(isSearch);
    }

    public Observable<ResponseData> requestDelContact(Contact contact) {
        return dataSource.requestDelContact(contact);
    }
}
