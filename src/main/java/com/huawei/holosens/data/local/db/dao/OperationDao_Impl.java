/*
 * Maps rows of the SQLite table Operation to and from Operation objects through Room, and offers
 * title searches, paged and time-windowed reads, existence checks, deletes, inserts and updates.
 * Each read binds its arguments into a pooled RoomSQLiteQuery, runs it through DBUtil.query on the
 * shared RoomDatabase, copies each cursor row into a new object, then closes the cursor and
 * releases the query in a finally block. Each write runs between beginTransaction,
 * setTransactionSuccessful and endTransaction, so a write that throws leaves the table unchanged.
 * The fixed-text deletes each reuse one SharedSQLiteStatement that is acquired before binding and
 * released after the transaction ends. Most time filters pass both sides through SQLite
 * datetime(), so stored times and time arguments must be strings that function can parse, and load
 * is the only method returning LiveData, re-querying whenever the operation table changes.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.data.local.db.dao.model.ChatOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OperationDao_Impl implements OperationDao {
  /**
   * The database every method queries and whose transactions wrap every write; all adapters and
   * shared statements below are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Operation rows with INSERT OR REPLACE; used by insert and insertAll.
   */
  private final EntityInsertionAdapter<Operation> __insertionAdapterOfOperation;

  /**
   * Rewrites every column of the row whose id equals the object's id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<Operation> __updateAdapterOfOperation;

  /**
   * Each SharedSQLiteStatement holds one compiled delete that acquire() hands out and release()
   * takes back; while one caller holds it, another acquire compiles a separate statement, so every
   * acquire below is paired with a release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Deletes by origin_id together with a caller-supplied origin_type; backs deleteByOriginId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOriginId;

  /**
   * The origin delete narrowed further by ops_type; backs deleteByOriginIdAndType.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOriginIdAndType;

  /**
   * Like the origin delete but with origin_type fixed at 1 inside the SQL, so callers pass only
   * the id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByClusterId;

  /**
   * Unconditional delete of every row; backs deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Deletes rows older than a cutoff time; backs cleanUp.
   */
  private final SharedSQLiteStatement __preparedStmtOfCleanUp;

  /**
   * Only builds the adapters and statement holders. Room compiles each createQuery string on the
   * first acquire, not here, so an error in one of these SQL texts surfaces at the first call that
   * uses it.
   */
  public OperationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOperation = new EntityInsertionAdapter<Operation>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders follow the column list, and bind must fill them index for index.
        // nullif(?, 0) stores an id of 0 as NULL, which lets SQLite assign the key when id is the
        // table's integer key instead of replacing a row whose id is 0. OR REPLACE deletes any
        // existing row that collides on a unique key and inserts the new one in its place.
        return "INSERT OR REPLACE INTO `Operation` (`id`,`ops_type`,`ops_title`,`ops_obj`,`origin_type`,`origin_id`,`ops_detail`,`pic_url`,`is_saved`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Operation value) {
        // The int id is always bound as a number; only the nullif in the SQL decides whether it
        // becomes NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOps_type());
        // Each String column is bound as SQL NULL when its getter returns null, because bindString
        // does not accept null; the int columns never need this branch.
        if (value.getOps_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOps_title());
        }
        if (value.getOps_obj() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOps_obj());
        }
        // origin_type is a primitive int, so it is bound directly with no null check.
        stmt.bindLong(5, value.getOrigin_type());
        if (value.getOrigin_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrigin_id());
        }
        if (value.getOps_detail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOps_detail());
        }
        if (value.getPic_url() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPic_url());
        }
        if (value.getIs_saved() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIs_saved());
        }
        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTime());
        }
      }
    };
    this.__updateAdapterOfOperation = new EntityDeletionOrUpdateAdapter<Operation>(__db) {
      @Override
      public String createQuery() {
        // Indexes 1 to 10 reset every column, including id to its current value, and index 11
        // feeds the WHERE clause. OR ABORT makes a constraint violation undo this statement and
        // throw, and the transaction in update then rolls back.
        return "UPDATE OR ABORT `Operation` SET `id` = ?,`ops_type` = ?,`ops_title` = ?,`ops_obj` = ?,`origin_type` = ?,`origin_id` = ?,`ops_detail` = ?,`pic_url` = ?,`is_saved` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Operation value) {
        // Same binding order as the insertion adapter for indexes 1 to 10; both must change
        // together if a column is added or moved.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOps_type());
        if (value.getOps_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOps_title());
        }
        if (value.getOps_obj() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOps_obj());
        }
        stmt.bindLong(5, value.getOrigin_type());
        if (value.getOrigin_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrigin_id());
        }
        if (value.getOps_detail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOps_detail());
        }
        if (value.getPic_url() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPic_url());
        }
        if (value.getIs_saved() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIs_saved());
        }
        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTime());
        }
        // The eleventh argument is the same id bound at index 1, so update can change every column
        // except the key. Example: an object with id 7 binds 7 at 1 and 11 and rewrites row 7 in
        // place; if no row has id 7, nothing changes and the count is 0.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose id equals the bound int.
        final String _query = "DELETE FROM operation WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOriginId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so rows with the same origin_id under another origin_type
        // stay. A NULL origin_id makes origin_id = NULL never true, so nothing is deleted.
        final String _query = "DELETE FROM operation WHERE origin_id = ? AND origin_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOriginIdAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adding ops_type keeps the other kinds of operation for the same origin.
        final String _query = "DELETE FROM operation WHERE origin_id = ? AND origin_type = ? AND ops_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByClusterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With origin_type written into the SQL, this reaches only rows of origin_type 1;
        // deleteByOriginId called with type 1 removes the same rows.
        final String _query = "DELETE FROM operation WHERE origin_id = ? AND origin_type = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row goes, while the table itself remains.
        final String _query = "DELETE FROM operation";
        return _query;
      }
    };
    this.__preparedStmtOfCleanUp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both sides pass through datetime(), so the comparison is chronological for parseable
        // values. A row whose time datetime() cannot read compares as NULL and is kept, every row
        // is kept when the cutoff is NULL, and the strict less-than keeps a row stamped exactly at
        // the cutoff.
        final String _query = "DELETE FROM operation WHERE datetime(time) < datetime(?)";
        return _query;
      }
    };
  }

  /**
   * Substring search on ops_title across all origins, newest first by the raw time text; an empty
   * list comes back when nothing matches.
   */
  @Override
  public List<Operation> SearchAll(String key) {
    // The key is wrapped as '%' || key || '%', so "cam" matches "Camera 2" (SQLite LIKE ignores
    // ASCII case by default), an empty key matches every non-null title, and % or _ typed into the
    // key act as wildcards. ORDER BY time sorts the stored text, unlike the datetime(time)
    // ordering elsewhere, and agrees with time order only when every time has the same fixed-width
    // layout.
    final String _sql = "SELECT * FROM operation WHERE ops_title like  '%' || ? || '%'  ORDER BY time DESC";
    // acquire takes a pooled query sized for one argument; the count must cover every placeholder
    // in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key makes the whole pattern NULL, so LIKE is never true and the list is empty.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Room's check that this blocking read is not made while a suspending transaction is in
    // progress; it throws instead of running the query.
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means the query cannot
    // be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; because SELECT * returns
      // columns in table order, the positions are not hard-coded, and a missing column throws
      // IllegalArgumentException here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // getCount() sizes the list to the number of rows, so adding never has to grow it.
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        // The ten values go into the Operation constructor in table column order; a constructor
        // whose parameter order changes must be matched here and in every read below.
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when a column lookup throws; after
      // release the pool may hand the query to another caller, so it is not touched again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Title search limited to one origin_id and origin_type, keeping only rows at or after the
   * reset_time that the Cluster table stores for the same id and dropping ops_type 4 and 5, newest
   * first by datetime(time).
   */
  @Override
  public List<Operation> SearchCluster(String key, String clusterId, int type) {
    // If Cluster has no row for the id, the subquery yields NULL, every comparison with it fails,
    // and the list is empty. The subquery's reset_time is not wrapped in datetime(), so it is
    // compared as text against datetime(time) and must already be in the layout datetime()
    // produces for the ordering to hold.
    final String _sql = "SELECT * FROM operation WHERE ops_title LIKE '%' || ? || '%' AND origin_id = ? AND origin_type = ? AND datetime(time) >= (SELECT reset_time from Cluster WHERE cluster_id = ?) AND ops_type != 4 AND ops_type != 5 ORDER BY datetime(time) DESC";
    // Four placeholders although only three distinct values are passed, since clusterId fills two
    // of them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // clusterId is bound at 2 for origin_id and again at 4 for the Cluster lookup, so one argument
    // drives both matches; reordering the placeholders means changing these indexes.
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    _argIndex = 3;
    // The caller picks the origin_type, while the subquery always reads reset_time from Cluster
    // whatever that type is.
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Title search for one origin_id and origin_type without the reset-time cut or ops_type
   * exclusions, sorted by the time text descending.
   */
  @Override
  public List<Operation> SearchWithId(String key, String originId, int originType) {
    final String _sql = "SELECT * FROM operation WHERE ops_title LIKE '%' || ? || '%' AND origin_id = ? AND origin_type = ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    // A null originId binds NULL, which equals no origin_id, so the result is empty.
    if (originId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, originId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, originType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row older than time; the number of rows removed is discarded.
   */
  @Override
  public void cleanUp(String time) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens; only the delete
    // itself runs inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanUp.acquire();
    int _argIndex = 1;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    // Without setTransactionSuccessful being reached, endTransaction rolls the delete back, so it
    // is all-or-nothing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits or rolls back first, then the statement goes back to its holder for
      // the next caller.
      __db.endTransaction();
      __preparedStmtOfCleanUp.release(_stmt);
    }
  }

  /**
   * True when no row of origin_type 1 for the cluster id has a time at or after reset_time.
   */
  @Override
  public boolean clusterOperationIsEmpty(String cluster_id, String reset_time) {
    // COUNT(*) = 0 makes SQLite return 1 when nothing matches and 0 otherwise. Example: three
    // matching rows give 0, read as false. A NULL cluster_id or reset_time matches no row, so the
    // count is 0 and the method returns true.
    final String _sql = "SELECT COUNT(*) = 0 FROM Operation WHERE origin_type = 1 AND origin_id = ? AND datetime(time) >= datetime(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cluster_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cluster_id);
    }
    _argIndex = 2;
    if (reset_time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reset_time);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // An aggregate query yields exactly one row, so the else branch only covers an empty cursor
      // and answers false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any non-zero value counts as true.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empties the table in one transaction and returns nothing.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Removes the origin_type 1 rows with the given origin_id and returns how many went; 0 when none
   * match or id is null.
   */
  @Override
  public int deleteByClusterId(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByClusterId.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows the DELETE removed; it is returned only
      // after the commit has been marked.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByClusterId.release(_stmt);
    }
  }

  /**
   * Deletes by id and returns the rows removed, 0 when the id is absent.
   */
  @Override
  public int deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Deletes every row whose id is in idList and returns how many were removed.
   */
  @Override
  public int deleteByOperationIdList(List<Integer> idList) {
    __db.assertNotSuspendingTransaction();
    // The SQL text depends on the list size, so it is built and compiled on each call instead of
    // using a shared statement. Three ids give "DELETE FROM operation WHERE id IN (?,?,?)"; an
    // empty list gives IN (), which SQLite treats as matching nothing.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM operation WHERE id IN (");
    // size() is called on idList directly, so the list must not be null.
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are filled from 1 in list order. A null element binds NULL, which equals no id;
    // a duplicate repeats a value and its row is still removed once.
    for (Integer _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes rows matching both origin_id and the given origin_type and returns the count; the
   * parameter named clusterId is simply the origin_id value.
   */
  @Override
  public int deleteByOriginId(String clusterId, int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOriginId.acquire();
    int _argIndex = 1;
    if (clusterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByOriginId.release(_stmt);
    }
  }

  /**
   * Deletes rows matching origin_id, origin_type and ops_type together and returns the count.
   */
  @Override
  public int deleteByOriginIdAndType(String originId, int originType, int opsType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOriginIdAndType.acquire();
    int _argIndex = 1;
    if (originId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, originId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, originType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, opsType);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByOriginIdAndType.release(_stmt);
    }
  }

  /**
   * Inserts or replaces one row and returns the rowid SQLite reports for it; for an object with id
   * 0 and an integer key column, that is the newly assigned id.
   */
  @Override
  public long insert(Operation origin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the insertion adapter's statement, binds the object and
      // releases the statement itself.
      final long _result = __insertionAdapterOfOperation.insertAndReturnId(origin);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so if one element throws none are stored. Every
   * element goes through the same INSERT OR REPLACE, so two elements that collide on a unique key
   * leave only the later one.
   */
  @Override
  public void insertAll(List<Operation> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOperation.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * True when at least one row has this origin_id, origin_type and ops_type.
   */
  @Override
  public boolean isOperationExist(String id, int type, int opsType) {
    // COUNT(*) > 0 yields 1 or 0; a null id binds NULL, matches nothing and gives false.
    final String _sql = "SELECT COUNT(*) > 0 FROM operation WHERE origin_id = ? AND origin_type = ? AND ops_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, opsType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData that emits the row whose time equals the argument exactly and whose
   * origin_type and origin_id match, or null when none does. time is compared as stored text, not
   * through datetime(), so two strings naming the same instant in different layouts do not match.
   */
  @Override
  public LiveData<Operation> load(String time, int type, String id) {
    // LIMIT 1 without ORDER BY leaves to SQLite which of several matches is emitted.
    final String _sql = "SELECT * FROM operation WHERE time = ? AND origin_type = ? AND origin_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The arguments are bound once here and the same query object is re-run on every refresh, so
    // each emission uses these values.
    int _argIndex = 1;
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, time);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The invalidation tracker watches the table named "operation" and reruns call() while the
    // LiveData has active observers, again each time that table changes; false means the query is
    // not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"operation"}, false, new Callable<Operation>() {
      @Override
      public Operation call() throws Exception {
        // Only the cursor is closed after each run; the query object has to survive for the next
        // rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
          final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
          final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
          final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
          final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
          final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
          final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final Operation _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpOps_type;
            _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
            final String _tmpOps_title;
            _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
            final String _tmpOps_obj;
            _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
            final int _tmpOrigin_type;
            _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
            final String _tmpOrigin_id;
            _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
            final String _tmpOps_detail;
            _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
            final String _tmpPic_url;
            _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
            final String _tmpIs_saved;
            _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            _result = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object returns to Room's pool only when this Callable is garbage-collected,
      // because every emission reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Every row, oldest first by datetime(time); a time that datetime() cannot parse sorts as NULL,
   * which SQLite places first in ascending order.
   */
  @Override
  public List<Operation> loadAll() {
    final String _sql = "SELECT * FROM operation ORDER BY datetime(time)";
    // Zero arguments, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * All rows for origin_id under every origin_type; with no ORDER BY the list order is up to
   * SQLite.
   */
  @Override
  public List<Operation> loadAllById(String id) {
    final String _sql = "SELECT * FROM Operation WHERE origin_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows for origin_id at or after time, under every origin_type, in no set order; a null time
   * makes datetime() return NULL and the list empty.
   */
  @Override
  public List<Operation> loadAllByIdAndTime(String clusterId, String time) {
    final String _sql = "SELECT * FROM Operation WHERE origin_id = ? AND datetime(time) >= datetime(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    _argIndex = 2;
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, time);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows for one origin_type and origin_id whose time falls in an inclusive range, newest first.
   */
  @Override
  public List<Operation> loadAllByIdBetweenTime(int type, String clusterId, String currentTime, String resetTime) {
    // BETWEEN takes currentTime at index 3 as the lower bound and resetTime at index 4 as the
    // upper, and nothing matches when the lower is later. Example: bounds 10:00 and 12:00 on the
    // same day keep rows at 10:00, 11:30 and 12:00.
    final String _sql = "SELECT * FROM Operation WHERE origin_type = ? AND origin_id = ? AND datetime(time) BETWEEN datetime(?) AND datetime(?) ORDER BY datetime(time) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    _argIndex = 3;
    if (currentTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentTime);
    }
    _argIndex = 4;
    if (resetTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resetTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The range read with an extra lower bound, so each row must pass both the >= test and the
   * BETWEEN.
   */
  @Override
  public List<Operation> loadAllFromClusterByIdBetweenTime(int type, String clusterId, String resetTime,
      String currentTime, String diffFromCluster) {
    // The condition is datetime(time) >= ?3 AND datetime(time) BETWEEN ?4 AND ?5. The effective
    // lower bound is the later of the third and fourth arguments: with 09:00 and 10:00 and an
    // upper bound of 12:00, only rows from 10:00 to 12:00 remain.
    final String _sql = "SELECT * FROM Operation WHERE origin_type = ? AND origin_id = ? AND datetime(time) >= datetime(?) AND datetime(time) BETWEEN datetime(?) AND datetime(?) ORDER BY datetime(time) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    // Binding follows the placeholders, not the parameter list: diffFromCluster fills index 3,
    // resetTime 4 and currentTime 5.
    _argIndex = 3;
    if (diffFromCluster == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, diffFromCluster);
    }
    _argIndex = 4;
    if (resetTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resetTime);
    }
    _argIndex = 5;
    if (currentTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The newest row of origin_type 0 for origin_id, reduced to title, time, ops_type and
   * ops_detail, or null when there is none.
   */
  @Override
  public ChatOperation loadFirstOperationFromChannel(String id) {
    // ops_title is aliased to title because the lookups below ask for "title"; without the alias
    // getColumnIndexOrThrow throws.
    final String _sql = "SELECT ops_title as title, time, ops_type, ops_detail FROM OPERATION WHERE origin_id = ? AND origin_type = 0 ORDER BY datetime(time) DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final ChatOperation _result;
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        // ChatOperation takes time before title, the reverse of the SELECT order, so the values
        // are passed through named variables rather than by column position.
        _result = new ChatOperation(_tmpTime,_tmpTitle,_tmpOps_type,_tmpOps_detail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The channel query's counterpart for origin_type 1, limited to rows at or after reset_time;
   * null when the cluster has nothing since then or reset_time is null.
   */
  @Override
  public ChatOperation loadFirstOperationFromCluster(String id, String reset_time) {
    final String _sql = "SELECT ops_title as title, time, ops_type, ops_detail FROM Operation WHERE origin_id = ? AND origin_type = 1 AND datetime(time) >= datetime(?) ORDER BY datetime(time) DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (reset_time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reset_time);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final ChatOperation _result;
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        _result = new ChatOperation(_tmpTime,_tmpTitle,_tmpOps_type,_tmpOps_detail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Forward paging: up to 20 rows at or after startTime, oldest first. The bound is inclusive, so
   * a next page started from the previous page's last time begins with that row again.
   */
  @Override
  public List<Operation> loadPageByIdAfterTime(int type, String clusterId, String startTime) {
    // ASC with LIMIT 20 picks the 20 earliest rows at or after the start, which fixes the order in
    // which callers receive them.
    final String _sql = "SELECT * FROM Operation WHERE origin_type = ? AND origin_id = ? AND datetime(time) >= datetime(?) ORDER BY datetime(time) ASC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    _argIndex = 3;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Backward paging: up to 20 rows at or before startTime, newest first, each page reaching
   * further into the past from its start; the inclusive bound repeats the boundary row as in
   * forward paging.
   */
  @Override
  public List<Operation> loadPageByIdBeforeTime(int type, String clusterId, String startTime) {
    final String _sql = "SELECT * FROM Operation WHERE origin_type = ? AND origin_id = ? AND datetime(time) <= datetime(?) ORDER BY datetime(time) DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    _argIndex = 3;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * True when the table holds no rows at all.
   */
  @Override
  public boolean operationIsEmpty() {
    // The same COUNT(*) = 0 query as clusterOperationIsEmpty, over the whole table with no filter.
    final String _sql = "SELECT COUNT(*) = 0 FROM Operation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rewrites the row with the object's id and returns the number of rows changed, 0 if that id is
   * absent.
   */
  @Override
  public int update(Operation origin) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the object into the UPDATE and adds the count that executeUpdateDelete
      // reports; since _total starts at 0, a missing row yields 0.
      _total +=__updateAdapterOfOperation.handle(origin);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Forward page with two lower bounds, so the later of clusterUnreadTime and startTime decides;
   * up to 20 rows, oldest first. Example: unread time 10:00 and start 09:00 give rows from 10:00
   * on.
   */
  @Override
  public List<Operation> loadPageByIdAfterTime(int type, String clusterId, String clusterUnreadTime,
      String startTime) {
    final String _sql = "SELECT * FROM Operation WHERE origin_type = ? AND origin_id = ? AND datetime(time) >= datetime(?) AND datetime(time) >= datetime(?) ORDER BY datetime(time) ASC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    // clusterUnreadTime fills index 3 and startTime index 4; the two are interchangeable in the
    // SQL because both are >= tests.
    _argIndex = 3;
    if (clusterUnreadTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterUnreadTime);
    }
    _argIndex = 4;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Backward page inside a window: at or before currentTime and at or after resetTime, newest
   * first, at most 20 rows. Example: current 12:00 and reset 10:00 give rows from 12:00 down to
   * 10:00, while a reset later than current gives an empty list.
   */
  @Override
  public List<Operation> loadPageByIdBeforeTime(int type, String clusterId, String currentTime,
      String resetTime) {
    // Placeholder 3 holds the upper bound and placeholder 4 the lower, matching currentTime and
    // resetTime in parameter order.
    final String _sql = "SELECT * FROM Operation WHERE origin_type = ? AND origin_id = ? AND datetime(time) <= datetime(?) AND datetime(time) >= datetime(?) ORDER BY datetime(time) DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    _argIndex = 3;
    if (currentTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentTime);
    }
    _argIndex = 4;
    if (resetTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resetTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
      final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
      final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
      final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
      final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Operation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpOps_type;
        _tmpOps_type = _cursor.getInt(_cursorIndexOfOpsType);
        final String _tmpOps_title;
        _tmpOps_title = _cursor.getString(_cursorIndexOfOpsTitle);
        final String _tmpOps_obj;
        _tmpOps_obj = _cursor.getString(_cursorIndexOfOpsObj);
        final int _tmpOrigin_type;
        _tmpOrigin_type = _cursor.getInt(_cursorIndexOfOriginType);
        final String _tmpOrigin_id;
        _tmpOrigin_id = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpOps_detail;
        _tmpOps_detail = _cursor.getString(_cursorIndexOfOpsDetail);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpIs_saved;
        _tmpIs_saved = _cursor.getString(_cursorIndexOfIsSaved);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item = new Operation(_tmpId,_tmpOps_type,_tmpOps_title,_tmpOps_obj,_tmpOrigin_type,_tmpOrigin_id,_tmpOps_detail,_tmpPic_url,_tmpIs_saved,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
