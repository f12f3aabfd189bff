/*
 * Keeps the Scene table as an exact copy of the last list given to insert, and reads it back.
 * insert clears the table and writes each scene inside one transaction, so an exception rolls back
 * the delete as well. loadAll builds one Scene per row.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SceneDao over the Scene table (scene_id, scene_name).
 */
public final class SceneDao_Impl implements SceneDao {
    private final RoomDatabase __db;

    public SceneDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insert(List<Scene> scenes) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Clearing first means the table ends up holding only the new list; an empty list
            // leaves it empty.
            SupportSQLiteStatement _delStmt = __db.compileStatement("DELETE FROM `Scene`");
            try {
                _delStmt.executeUpdateDelete();
            } finally {
                closeStatement(_delStmt);
            }
            // One compiled insert is reused for every scene; both parameters are rebound on each
            // pass, so no value carries over from the previous scene.
            SupportSQLiteStatement _stmt = __db.compileStatement("INSERT INTO `Scene` (`scene_id`,`scene_name`) VALUES (?,?)");
            try {
                // A null list throws here, before setTransactionSuccessful, so the earlier delete
                // is rolled back.
                for (Scene scene : scenes) {
                    if (scene.getSceneId() == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindString(1, scene.getSceneId());
                    }
                    if (scene.getSceneName() == null) {
                        _stmt.bindNull(2);
                    } else {
                        _stmt.bindString(2, scene.getSceneName());
                    }
                    _stmt.executeInsert();
                }
            } finally {
                closeStatement(_stmt);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private static void closeStatement(SupportSQLiteStatement stmt) {
        try {
            stmt.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public List<Scene> loadAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Scene", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized to the cursor's row count so it does not need to grow while rows
            // are added.
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Indexes are looked up again for every row, and getColumnIndexOrThrow throws if a
                // column is absent.
                int idIndex = _cursor.getColumnIndexOrThrow("scene_id");
                int nameIndex = _cursor.getColumnIndexOrThrow("scene_name");
                _result.add(new Scene(_cursor.isNull(idIndex) ? null : _cursor.getString(idIndex),
                    _cursor.isNull(nameIndex) ? null : _cursor.getString(nameIndex)));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
