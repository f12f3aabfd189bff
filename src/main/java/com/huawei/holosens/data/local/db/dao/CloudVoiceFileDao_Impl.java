/*
 * Implements CloudVoiceFileDao against a Room database. Each write binds its arguments into a
 * statement and runs it inside its own transaction. Insert and update go through entity adapters
 * that bind all five columns of a CloudVoiceFile in a fixed order. The single-column deletes and
 * updates, keyed by file_id or batch_id, use shared statements that are acquired and released
 * around each call. loadAll maps every row into objects, and getFile returns a LiveData count that
 * re-runs when the table changes. Every method except getFile first asserts that the calling
 * thread is not inside a suspending transaction.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CloudVoiceFileDao_Impl implements CloudVoiceFileDao {
  /**
   * Database that every statement runs against; its transactions wrap each write and its
   * invalidation tracker drives getFile.
   */
  private final RoomDatabase __db;

  /**
   * Binds all five columns; used by both insert and insertAll.
   */
  private final EntityInsertionAdapter<CloudVoiceFile> __insertionAdapterOfCloudVoiceFile;

  /**
   * Rewrites every column of the row whose id matches the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<CloudVoiceFile> __updateAdapterOfCloudVoiceFile;

  /**
   * Shared statements are built once and reused. Each call acquires one, binds it, runs it and
   * releases it, so concurrent callers never share bound arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByBatchId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBatchId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTransferCount;

  /**
   * Sets file_name on rows whose file_id matches; the field is named after the method it serves.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileId;

  /**
   * Builds each adapter and shared statement once per DAO instance. They hold only the SQL text
   * and binding order, and are bound fresh on every call.
   */
  public CloudVoiceFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudVoiceFile = new EntityInsertionAdapter<CloudVoiceFile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id. For example, an
        // object with id 0 gets the next id, while one with id 7 replaces row 7 because of OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `CloudVoiceFile` (`id`,`file_id`,`file_name`,`batch_id`,`transfer_count`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudVoiceFile value) {
        // Parameter order must match the column list. Null strings go through bindNull because
        // bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getFileId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        if (value.getBatchId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBatchId());
        }
        stmt.bindLong(5, value.getTransferCount());
      }
    };
    this.__updateAdapterOfCloudVoiceFile = new EntityDeletionOrUpdateAdapter<CloudVoiceFile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement. An object whose id matches no
        // row changes nothing.
        return "UPDATE OR ABORT `CloudVoiceFile` SET `id` = ?,`file_id` = ?,`file_name` = ?,`batch_id` = ?,`transfer_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudVoiceFile value) {
        stmt.bindLong(1, value.getId());
        if (value.getFileId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        if (value.getBatchId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBatchId());
        }
        stmt.bindLong(5, value.getTransferCount());
        // Parameter 6 is the WHERE key. Both it and parameter 1 come from getId, so the id itself
        // never changes.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so cloudvoicefile names the same table as
        // CloudVoiceFile.
        final String _query = "DELETE FROM cloudvoicefile WHERE file_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByBatchId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cloudvoicefile WHERE batch_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBatchId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CloudVoiceFile SET batch_id = ? WHERE file_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransferCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CloudVoiceFile SET transfer_count = ? WHERE file_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CloudVoiceFile SET file_name = ? WHERE file_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CloudVoiceFile cloudVoiceFile) {
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful before endTransaction, the transaction rolls back. An
    // exception from the insert skips that call, so nothing is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudVoiceFile.insert(cloudVoiceFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CloudVoiceFile> cloudVoiceFileList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so one failing item rolls back all of them.
      __insertionAdapterOfCloudVoiceFile.insert(cloudVoiceFileList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CloudVoiceFile cloudVoiceFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed; that count is dropped here.
      __updateAdapterOfCloudVoiceFile.handle(cloudVoiceFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String fileId) {
    __db.assertNotSuspendingTransaction();
    // The statement must be released in the finally block so it can be handed out again. A null
    // fileId binds NULL, and file_id = NULL matches no row in SQL, so the delete returns 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    __db.beginTransaction();
    try {
      // Number of rows removed; for example, two rows with the same file_id give 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteByBatchId(final String batchId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBatchId.acquire();
    int _argIndex = 1;
    if (batchId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, batchId);
    }
    __db.beginTransaction();
    try {
      // The removed-row count is discarded; callers cannot tell whether any batch rows existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByBatchId.release(_stmt);
    }
  }

  @Override
  public void updateBatchId(final String batchId, final String fileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBatchId.acquire();
    int _argIndex = 1;
    if (batchId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, batchId);
    }
    // SQL parameter order is new value first, then the WHERE key, matching the argument order of
    // the method.
    _argIndex = 2;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBatchId.release(_stmt);
    }
  }

  @Override
  public void updateTransferCount(final int transferCount, final String fileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransferCount.acquire();
    int _argIndex = 1;
    // The int is widened to long for binding, so every int value is stored as is.
    _stmt.bindLong(_argIndex, transferCount);
    _argIndex = 2;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTransferCount.release(_stmt);
    }
  }

  @Override
  public void updateFileId(final String fileName, final String fileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileId.acquire();
    int _argIndex = 1;
    // Parameter 1 is the new file name; parameter 2 is the file_id that selects rows.
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    _argIndex = 2;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileId.release(_stmt);
    }
  }

  @Override
  public LiveData<Integer> getFile(final String fileId) {
    // COUNT(*) yields one row; for example, two rows with file_id "a" make the result 2, and none
    // make it 0.
    final String _sql = "SELECT COUNT(*) FROM cloudvoicefile WHERE file_id = ?";
    // Takes a pooled query with one argument slot. It stays bound for the LiveData's whole life,
    // because the query re-runs on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileId);
    }
    // Observes the cloudvoicefile table outside a transaction. call() re-runs whenever that table
    // is invalidated while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"cloudvoicefile"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<CloudVoiceFile> loadAll() {
    final String _sql = "SELECT * FROM CloudVoiceFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, so column order in SELECT * does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_id");
      final int _cursorIndexOfTransferCount = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_count");
      final List<CloudVoiceFile> _result = new ArrayList<CloudVoiceFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CloudVoiceFile _item;
        final String _tmpFileId;
        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpBatchId;
        _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
        final int _tmpTransferCount;
        _tmpTransferCount = _cursor.getInt(_cursorIndexOfTransferCount);
        // The constructor takes four fields, so the database id is set afterwards with setId.
        _item = new CloudVoiceFile(_tmpFileId,_tmpFileName,_tmpBatchId,_tmpTransferCount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
