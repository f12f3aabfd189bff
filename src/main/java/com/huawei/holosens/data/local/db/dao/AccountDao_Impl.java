/*
 * Implements AccountDao on a RoomDatabase. The constructor builds two adapters once; they hold the
 * insert and update SQL and bind an Account's fields to it. Each write runs inside a transaction,
 * and the lookup reads through a cursor that is always closed. The binding order of id, account_id
 * and account_remark must match the column order in each SQL string.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl implements AccountDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

    private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

    public AccountDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns a new rowid. OR
                // REPLACE first deletes any existing row that clashes on id or account_id.
                return "INSERT OR REPLACE INTO `Account` (`id`,`account_id`,`account_remark`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Account value) {
                stmt.bindLong(1, (long) value.getId());
                // Null fields go through bindNull because bindString does not accept null.
                if (value.getAccountId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountId());
                }
                if (value.getAccountRemark() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccountRemark());
                }
            }
        };
        this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
            @Override
            public String createQuery() {
                // Matches the row by its current id and rewrites id to that same value. OR ABORT
                // makes a clash with another row's account_id fail the statement.
                return "UPDATE OR ABORT `Account` SET `id` = ?,`account_id` = ?,`account_remark` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Account value) {
                stmt.bindLong(1, (long) value.getId());
                if (value.getAccountId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountId());
                }
                if (value.getAccountRemark() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccountRemark());
                }
                // The fourth placeholder is the WHERE id, bound after the three SET values.
                stmt.bindLong(4, (long) value.getId());
            }
        };
    }

    @Override
    public void insert(Account account) {
        // Refuses to run while a suspending transaction is open. endTransaction in finally rolls
        // back unless setTransactionSuccessful was reached, so a failed insert leaves no change.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfAccount.insert(account);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Account loadByAccountId(String accountId) {
        // Pooled query with one argument slot. It must be released after use, which happens in the
        // finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Account WHERE account_id = ?", 1);
        if (accountId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accountId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            int _cursorIndexOfAccountRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "account_remark");
            Account _result = null;
            // Only the first row is read; the unique index allows at most one. When no row
            // matches, the result stays null.
            if (_cursor.moveToFirst()) {
                String _tmpAccountId;
                _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                String _tmpAccountRemark;
                _tmpAccountRemark = _cursor.getString(_cursorIndexOfAccountRemark);
                // id is set after construction, since the constructor takes only the two strings.
                _result = new Account(_tmpAccountId, _tmpAccountRemark);
                _result.setId(_cursor.getInt(_cursorIndexOfId));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int update(Account account) {
        int _total = 0;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int _tmp;
            // handle returns the number of rows changed: 0 when no row has this id, otherwise 1.
            _tmp = this.__updateAdapterOfAccount.handle(account);
            _total += _tmp;
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }
}
