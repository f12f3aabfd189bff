/*
 * Room entity for one account record: a generated integer id, a unique account_id string and an
 * optional remark. It is read and written through AccountDao.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * With the unique index, a second row with the same account_id is a conflict, which insert
 * resolves by replacing the old row.
 */
@Entity(indices = @Index(value = {"account_id"}, unique = true))
public class Account {
    // Left at 0 before insert so the database assigns the id.
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "account_id")
    private String accountId;
    @ColumnInfo(name = "account_remark")
    private String accountRemark;

    public Account(String accountId, String accountRemark) {
        this.accountId = accountId;
        this.accountRemark = accountRemark;

    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountRemark() {
        return accountRemark;
    }

    public int getId() {
        return id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountRemark(String accountRemark) {
        this.accountRemark = accountRemark;
    }

    public void setId(int id) {
        this.id = id;
    }
}
