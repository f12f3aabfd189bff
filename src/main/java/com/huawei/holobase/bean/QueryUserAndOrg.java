/*
 * Wraps a search result that mixes user items and organization items, each list paired with its
 * own total count; containData judges emptiness from the lists alone, never from the totals.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class QueryUserAndOrg {

    private int user_total;
    private List<UserItemBean> user_items;

    private int user_org_total;
    private List<OrgItemBean> user_org_items;

    /**
     * Returns true as soon as either list is non-null with at least one element; null and empty
     * lists both count as no data, so user_total of 5 with both lists null still gives false.
     */
    public boolean containData() {
        if (user_items != null && user_items.size() > 0) {
            return true;
        }
        if (user_org_items != null && user_org_items.size() > 0) {
            return true;
        }
        return false;
    }

    public int getUser_total() {
        return user_total;
    }

    public void setUser_total(int user_total) {
        this.user_total = user_total;
    }

    public List<UserItemBean> getUser_items() {
        return user_items;
    }

    public void setUser_items(List<UserItemBean> user_items) {
        this.user_items = user_items;
    }

    public int getUser_org_total() {
        return user_org_total;
    }

    public void setUser_org_total(int user_org_total) {
        this.user_org_total = user_org_total;
    }

    public List<OrgItemBean> getUser_org_items() {
        return user_org_items;
    }

    public void setUser_org_items(List<OrgItemBean> user_org_items) {
        this.user_org_items = user_org_items;
    }
}
