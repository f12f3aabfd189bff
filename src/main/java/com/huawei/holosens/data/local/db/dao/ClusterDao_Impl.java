/*
 * Persists and reads Cluster rows in a SQLite table through Room, and answers a few lookups that
 * read the Operation, channel and message tables. The constructor builds every fixed-SQL writer
 * once: an insert adapter, an update adapter, and a set of shared statements for single-column
 * updates and deletes. Each of those write methods binds its arguments, runs the statement inside
 * a transaction and returns the statement in a finally block. Read methods bind into a pooled
 * RoomSQLiteQuery, map columns by name into Cluster objects, and close the cursor and release the
 * query whatever happens. Methods that take a list build their SQL per call, with one placeholder
 * per element.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state of its own: every field is set once in the constructor and then only
 * used, so all methods share the same database handle and statement objects.
 */
public final class ClusterDao_Impl implements ClusterDao {
  /**
   * Every method routes through this handle for transactions, statement compilation and queries.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Cluster objects with INSERT OR REPLACE, so a row that clashes on a unique or
   * primary key is removed and the new one takes its place rather than the insert failing.
   */
  private final EntityInsertionAdapter<Cluster> __insertionAdapterOfCluster;

  /**
   * Rewrites every column of the row whose id matches the object's id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<Cluster> __updateAdapterOfCluster;

  /**
   * Shared statements are compiled once and reused: acquire hands out the cached statement (or a
   * new one if it is already in use), and release must follow so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByClusterId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfModifyClusterName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTopStatus;

  private final SharedSQLiteStatement __preparedStmtOfSetResetTimeById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateChannelList;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePicUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePicUrlAndChannelList;

  private final SharedSQLiteStatement __preparedStmtOfUpdateResetTime;

  private final SharedSQLiteStatement __preparedStmtOfSetTopById;

  public ClusterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCluster = new EntityInsertionAdapter<Cluster>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 8 must line up with the bind indices below; nullif turns an
        // id of 0 into NULL, so an object that has never been stored lets SQLite assign a fresh
        // rowid to an integer primary key instead of writing id 0.
        return "INSERT OR REPLACE INTO `Cluster` (`id`,`cluster_id`,`cluster_name`,`is_top`,`channel_list`,`pic_url`,`create_time`,`reset_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cluster value) {
        // The id is always bound, even when 0; the nullif in the SQL, not this code, decides
        // whether it becomes NULL.
        stmt.bindLong(1, value.getId());
        // Each nullable string column takes bindNull when the getter returns null, so the row
        // stores SQL NULL for it.
        if (value.getCluster_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCluster_id());
        }
        if (value.getCluster_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCluster_name());
        }
        final int _tmp;
        // Booleans are stored as integers 1 or 0; the read methods turn any nonzero value back
        // into true.
        _tmp = value.getIs_top() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getChannel_list() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannel_list());
        }
        if (value.getPic_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPic_url());
        }
        if (value.getCreate_time() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreate_time());
        }
        if (value.getReset_time() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReset_time());
        }
      }
    };
    this.__updateAdapterOfCluster = new EntityDeletionOrUpdateAdapter<Cluster>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation stops just this statement and throws, leaving
        // earlier work in the transaction in place until endTransaction decides. The id is
        // rewritten to the same value it is matched on.
        return "UPDATE OR ABORT `Cluster` SET `id` = ?,`cluster_id` = ?,`cluster_name` = ?,`is_top` = ?,`channel_list` = ?,`pic_url` = ?,`create_time` = ?,`reset_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cluster value) {
        stmt.bindLong(1, value.getId());
        if (value.getCluster_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCluster_id());
        }
        if (value.getCluster_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCluster_name());
        }
        final int _tmp;
        _tmp = value.getIs_top() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getChannel_list() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannel_list());
        }
        if (value.getPic_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPic_url());
        }
        if (value.getCreate_time() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreate_time());
        }
        if (value.getReset_time() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReset_time());
        }
        // Position 9 feeds the WHERE clause, so an object whose id was never stored matches no row
        // and the update changes nothing.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByClusterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Table names here mix "cluster" and "Cluster"; SQLite identifiers are case-insensitive,
        // so all of these statements address the same table.
        final String _query = "DELETE FROM cluster WHERE cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cluster";
        return _query;
      }
    };
    this.__preparedStmtOfModifyClusterName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new name and placeholder 2 the cluster_id, the reverse of the Java
        // parameter order in modifyClusterName.
        final String _query = "UPDATE Cluster SET cluster_name = ?  Where cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same SQL as the statement behind setTopById except for the operator; SQLite treats ==
        // and = alike, so the two differ only in how the flag is passed in.
        final String _query = "UPDATE cluster SET is_top = ? WHERE cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetResetTimeById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Identical SQL to the statement used by updateResetTime; the two Java methods differ only
        // in parameter order.
        final String _query = "UPDATE cluster SET reset_time = ? WHERE cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChannelList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Cluster SET channel_list = ? Where cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePicUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Cluster SET pic_url = ? Where cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePicUrlAndChannelList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes both columns in one statement, so a reader never sees the new picture URL with
        // the old channel list or the reverse.
        final String _query = "UPDATE Cluster SET pic_url = ?, channel_list = ? Where cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateResetTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Cluster SET reset_time = ? WHERE cluster_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTopById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cluster SET is_top = ? WHERE cluster_id == ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Cluster cluster) {
    // Guards against being called from inside a suspending transaction on this database, which
    // these blocking methods must not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row; under REPLACE this is the new row's id, not the id
      // of any row it displaced.
      long _result = __insertionAdapterOfCluster.insertAndReturnId(cluster);
      // Marking success before endTransaction commits the insert; if insertAndReturnId throws,
      // this line is skipped and endTransaction in finally rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Cluster> cluster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in under one transaction: if any insert throws, none of the list is
      // committed. An empty list commits an empty transaction.
      __insertionAdapterOfCluster.insert(cluster);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Cluster cluster) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed, so a caller can read 0 as "no row with
      // this id".
      _total +=__updateAdapterOfCluster.handle(cluster);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByClusterId(final String clusterId) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts; the release in finally runs after
    // endTransaction so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByClusterId.acquire();
    int _argIndex = 1;
    // A null id is bound as NULL, and in SQL "cluster_id = NULL" is never true, so a null argument
    // deletes nothing and returns 0.
    if (clusterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows removed, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByClusterId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded because this method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int modifyClusterName(final String clusterID, final String cluster_name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfModifyClusterName.acquire();
    // Binding order follows the SQL, not the parameters: cluster_name goes to placeholder 1 and
    // clusterID to placeholder 2.
    int _argIndex = 1;
    if (cluster_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cluster_name);
    }
    _argIndex = 2;
    if (clusterID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfModifyClusterName.release(_stmt);
    }
  }

  @Override
  public int updateTopStatus(final String cluster_id, final boolean is_top) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Converts the flag to 1 or 0 to match how the insert and update adapters store is_top.
    _tmp = is_top ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (cluster_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cluster_id);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows whose flag was written, which is 0 when no row has this
      // cluster_id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopStatus.release(_stmt);
    }
  }

  @Override
  public int setResetTimeById(final String cluster_id, final String reset_time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetResetTimeById.acquire();
    int _argIndex = 1;
    // reset_time fills placeholder 1 and cluster_id placeholder 2, whatever the Java parameter
    // order.
    if (reset_time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, reset_time);
    }
    _argIndex = 2;
    if (cluster_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cluster_id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetResetTimeById.release(_stmt);
    }
  }

  @Override
  public int updateChannelList(final String clusterID, final String channelList) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelList.acquire();
    int _argIndex = 1;
    if (channelList == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, channelList);
    }
    _argIndex = 2;
    if (clusterID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChannelList.release(_stmt);
    }
  }

  @Override
  public int updatePicUrl(final String clusterID, final String picUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePicUrl.acquire();
    int _argIndex = 1;
    if (picUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, picUrl);
    }
    _argIndex = 2;
    if (clusterID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePicUrl.release(_stmt);
    }
  }

  @Override
  public int updatePicUrlAndChannelList(final String clusterID, final String picUrl,
      final String channelList) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePicUrlAndChannelList.acquire();
    // Three placeholders in SQL order: pic_url at 1, channel_list at 2, and the cluster id at 3
    // for the WHERE clause.
    int _argIndex = 1;
    if (picUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, picUrl);
    }
    _argIndex = 2;
    if (channelList == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, channelList);
    }
    _argIndex = 3;
    if (clusterID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePicUrlAndChannelList.release(_stmt);
    }
  }

  @Override
  public int updateResetTime(final String time, final String clusterID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateResetTime.acquire();
    int _argIndex = 1;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    _argIndex = 2;
    if (clusterID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateResetTime.release(_stmt);
    }
  }

  @Override
  public List<Cluster> loadAll() {
    final String _sql = "SELECT * FROM cluster";
    // Acquires a pooled query object sized for zero arguments; it must be released after use,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal, so the live
    // cursor is read directly and must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if a
      // column is missing, so renaming a column in the schema breaks every read here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
      final int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
      // Presizes the list to the cursor's row count, so an empty table yields an empty list, never
      // null.
      final List<Cluster> _result = new ArrayList<Cluster>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCluster_id;
        _tmpCluster_id = _cursor.getString(_cursorIndexOfClusterId);
        final String _tmpCluster_name;
        _tmpCluster_name = _cursor.getString(_cursorIndexOfClusterName);
        final boolean _tmpIs_top;
        final int _tmp;
        // Any nonzero stored value reads back as true, so a row written as 2 by setTopById still
        // counts as top.
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIs_top = _tmp != 0;
        final String _tmpChannel_list;
        _tmpChannel_list = _cursor.getString(_cursorIndexOfChannelList);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpCreate_time;
        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpReset_time;
        _tmpReset_time = _cursor.getString(_cursorIndexOfResetTime);
        // The constructor takes every column except id, which is set afterwards from the same row;
        // the id is read with getInt.
        final Cluster _item = new Cluster(_tmpCluster_id,_tmpCluster_name,_tmpIs_top,_tmpChannel_list,_tmpPic_url,_tmpCreate_time,_tmpReset_time);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cluster loadByClusterId(final String clusterId) {
    final String _sql = "SELECT * FROM cluster WHERE cluster_id = ?";
    // One argument slot is reserved for the cluster id bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
      final int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
      final Cluster _result;
      // Only the first row is mapped: when several rows share a cluster_id, whichever the cursor
      // yields first wins, and no row at all gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpCluster_id;
        _tmpCluster_id = _cursor.getString(_cursorIndexOfClusterId);
        final String _tmpCluster_name;
        _tmpCluster_name = _cursor.getString(_cursorIndexOfClusterName);
        final boolean _tmpIs_top;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIs_top = _tmp != 0;
        final String _tmpChannel_list;
        _tmpChannel_list = _cursor.getString(_cursorIndexOfChannelList);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpCreate_time;
        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpReset_time;
        _tmpReset_time = _cursor.getString(_cursorIndexOfResetTime);
        _result = new Cluster(_tmpCluster_id,_tmpCluster_name,_tmpIs_top,_tmpChannel_list,_tmpPic_url,_tmpCreate_time,_tmpReset_time);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setTopById(final String clusterId, final int isTop) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTopById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isTop);
    _argIndex = 2;
    if (clusterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clusterId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTopById.release(_stmt);
    }
  }

  @Override
  public void setTopByIdList(final List<String> clusterId) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on every call with one placeholder per element, e.g. three ids give "IN
    // (?,?,?)", so it cannot use a cached shared statement.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE cluster SET is_top = 1 WHERE cluster_id IN (");
    final int _inputSize = clusterId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled for this call alone; it is not acquired from or released to a
    // shared slot.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Values bind to positions 1 to n in list iteration order; a duplicate id just repeats a value
    // in the IN list and changes nothing extra.
    for (String _item : clusterId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The result count is dropped; every listed row with a matching cluster_id ends up with
      // is_top 1, whatever it held before.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean ClusterIsEmpty() {
    // COUNT(*) = 0 yields 1 when the table has no rows and 0 otherwise; an aggregate always
    // returns one row, so the else branch below only covers an empty cursor.
    final String _sql = "SELECT COUNT(*) = 0 FROM cluster";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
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

  @Override
  public List<Cluster> SearchCluster(final String name) {
    // Matches any cluster_name containing the text as a substring, e.g. "ab" matches "lab1".
    // SQLite's LIKE ignores ASCII case by default, and % or _ inside the argument act as
    // wildcards. A null argument makes the whole pattern NULL, so nothing matches.
    final String _sql = "SELECT * FROM  cluster WHERE cluster_name LIKE '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
      final int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
      final List<Cluster> _result = new ArrayList<Cluster>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCluster_id;
        _tmpCluster_id = _cursor.getString(_cursorIndexOfClusterId);
        final String _tmpCluster_name;
        _tmpCluster_name = _cursor.getString(_cursorIndexOfClusterName);
        final boolean _tmpIs_top;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIs_top = _tmp != 0;
        final String _tmpChannel_list;
        _tmpChannel_list = _cursor.getString(_cursorIndexOfChannelList);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpCreate_time;
        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpReset_time;
        _tmpReset_time = _cursor.getString(_cursorIndexOfResetTime);
        final Cluster _item = new Cluster(_tmpCluster_id,_tmpCluster_name,_tmpIs_top,_tmpChannel_list,_tmpPic_url,_tmpCreate_time,_tmpReset_time);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getClusterNameById(final String cluster_id) {
    // Returns null both when no row has this cluster_id and when the stored name is NULL; callers
    // cannot tell these apart.
    final String _sql = "SELECT cluster_name FROM cluster WHERE cluster_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cluster_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cluster_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getClusterFirstTime(final String cluster_id) {
    // Reads the Operation table rather than cluster, filtered on origin_type = 1. There is no
    // ORDER BY, so when several rows match, the time returned is whichever row SQLite yields
    // first.
    final String _sql = "SELECT time FROM Operation WHERE origin_type = 1 AND origin_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cluster_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cluster_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean checkClusterContainsShareableChannel(final List<String> clusterId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The list values are matched against channel.device_channel_id, not against any cluster
    // column, and only rows with own_type 2 count. The result is true if at least one such channel
    // exists.
    _stringBuilder.append("SELECT COUNT(*) > 0 from channel where device_channel_id IN (");
    final int _inputSize = clusterId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND own_type == 2");
    final String _sql = _stringBuilder.toString();
    // One argument per list element and no others, so positions 1 to n carry the list in iteration
    // order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : clusterId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // COUNT(*) > 0 gives 1 or 0, converted here to a boolean.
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

  @Override
  public boolean checkClusterContainsChannel(final List<String> clusterId,
      final String channelName) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) > 0 from channel where device_channel_id IN (");
    final int _inputSize = clusterId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Adds a substring match on channel_name after the IN list, so the name's placeholder comes
    // last in the SQL.
    _stringBuilder.append(") AND channel_name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%'");
    final String _sql = _stringBuilder.toString();
    // The argument count is the list size plus one for the name, e.g. two ids give three slots:
    // ids at 1 and 2, name at 3.
    final int _argCount = 0 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : clusterId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Resets the index to the slot just after the list, so the name lands in the last placeholder
    // even though the loop above has already advanced the counter there.
    _argIndex = 1 + _inputSize;
    // A null channelName turns the LIKE pattern into NULL, so no channel matches and the method
    // returns false.
    if (channelName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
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

  @Override
  public String getChannelListById(final String clusterId) {
    // Returns the channel_list column exactly as stored, as set by updateChannelList or
    // updatePicUrlAndChannelList, with no parsing.
    final String _sql = "SELECT channel_list FROM cluster WHERE cluster_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clusterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clusterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        // No matching row and a NULL channel_list both produce null.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Cluster> clusterListNeedDelete(final List<String> clusterId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // Selects every cluster whose cluster_id is absent from the given list, e.g. stored ids A, B,
    // C with list [A] return B and C.
    _stringBuilder.append(" FROM Cluster WHERE cluster_id not IN (");
    final int _inputSize = clusterId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // If any list element is null, SQL's NOT IN against a list holding NULL is never true, so the
    // query returns no rows at all. Rows whose own cluster_id is NULL are likewise never returned.
    for (String _item : clusterId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
      final int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
      final List<Cluster> _result = new ArrayList<Cluster>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCluster_id;
        _tmpCluster_id = _cursor.getString(_cursorIndexOfClusterId);
        final String _tmpCluster_name;
        _tmpCluster_name = _cursor.getString(_cursorIndexOfClusterName);
        final boolean _tmpIs_top;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIs_top = _tmp != 0;
        final String _tmpChannel_list;
        _tmpChannel_list = _cursor.getString(_cursorIndexOfChannelList);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpCreate_time;
        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpReset_time;
        _tmpReset_time = _cursor.getString(_cursorIndexOfResetTime);
        final Cluster _item_1 = new Cluster(_tmpCluster_id,_tmpCluster_name,_tmpIs_top,_tmpChannel_list,_tmpPic_url,_tmpCreate_time,_tmpReset_time);
        _item_1.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Cluster> loadAllByCreateTime() {
    // Rows come back sorted by the stored create_time value, largest first, so the order is only
    // chronological if that stored format sorts that way.
    final String _sql = "SELECT * FROM cluster ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
      final int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
      final List<Cluster> _result = new ArrayList<Cluster>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCluster_id;
        _tmpCluster_id = _cursor.getString(_cursorIndexOfClusterId);
        final String _tmpCluster_name;
        _tmpCluster_name = _cursor.getString(_cursorIndexOfClusterName);
        final boolean _tmpIs_top;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIs_top = _tmp != 0;
        final String _tmpChannel_list;
        _tmpChannel_list = _cursor.getString(_cursorIndexOfChannelList);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpCreate_time;
        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpReset_time;
        _tmpReset_time = _cursor.getString(_cursorIndexOfResetTime);
        final Cluster _item = new Cluster(_tmpCluster_id,_tmpCluster_name,_tmpIs_top,_tmpChannel_list,_tmpPic_url,_tmpCreate_time,_tmpReset_time);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Cluster> getClusters(final String keywords) {
    // Returns clusters that have at least one message whose title contains the keyword; the
    // subquery links by cluster_id, and a cluster appears once however many of its messages match.
    final String _sql = "SELECT * FROM Cluster WHERE cluster_id IN (SELECT cluster_id FROM message WHERE title LIKE  '%'||?||'%')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword makes the LIKE pattern NULL, so no message matches and the list comes back
    // empty.
    if (keywords == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keywords);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
      final int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
      final List<Cluster> _result = new ArrayList<Cluster>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCluster_id;
        _tmpCluster_id = _cursor.getString(_cursorIndexOfClusterId);
        final String _tmpCluster_name;
        _tmpCluster_name = _cursor.getString(_cursorIndexOfClusterName);
        final boolean _tmpIs_top;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIs_top = _tmp != 0;
        final String _tmpChannel_list;
        _tmpChannel_list = _cursor.getString(_cursorIndexOfChannelList);
        final String _tmpPic_url;
        _tmpPic_url = _cursor.getString(_cursorIndexOfPicUrl);
        final String _tmpCreate_time;
        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpReset_time;
        _tmpReset_time = _cursor.getString(_cursorIndexOfResetTime);
        final Cluster _item = new Cluster(_tmpCluster_id,_tmpCluster_name,_tmpIs_top,_tmpChannel_list,_tmpPic_url,_tmpCreate_time,_tmpReset_time);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // Order is not specified by the SQL, so callers that need a stable order must sort the list
      // themselves.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
