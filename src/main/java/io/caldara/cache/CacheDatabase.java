/*
 * Keeps string values keyed by string in one SQLite table, through a single process-wide helper
 * obtained from getInstance. saveValue goes through upsert, which updates rows carrying the key
 * and inserts only when none matched. loadValue reads the value column of the first matching row.
 * updateValue rewrites only rows whose key and value both match. Every write stamps the time
 * column with the current epoch milliseconds, and errors are logged rather than thrown, so callers
 * see null or false instead.
 */
package io.caldara.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import io.caldara.util.Logger;

import java.util.Locale;

public class CacheDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "res_cache.db";
    private static final int DB_VERSION = 1;// 数据库版本

    private static final String TABLE_NAME = "cache";

    public CacheDatabase(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Created once under getInstance's lock and shared by every caller after that.
     */
    private static CacheDatabase _instance = null;

    /**
     * These one-letter names are the real column names on disk; onCreate runs only for a new file,
     * so renaming them needs a DB_VERSION bump to rebuild the table.
     */
    private final String COLUMN_KEY = "u";
    private final String COLUMN_VALUE = "c";
    private final String COLUMN_TIME = "t";

    private final String[] COLUMNS = {COLUMN_KEY, COLUMN_VALUE, COLUMN_TIME};

    /**
     * Holds the application context rather than the caller's, so the long-lived singleton keeps no
     * reference to an activity.
     */
    public static synchronized CacheDatabase getInstance(Context context) {
        if (_instance == null) {
            _instance = new CacheDatabase(
                    context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }
        return _instance;
    }

    /**
     * Reports the constant the helper was built with, not a version read from an opened database.
     */
    public int getVersion() {
        return DB_VERSION;
    }

    @Override
    public synchronized void close() {
        // A failure while closing is logged so that super.close() below still runs.
        try {
            if (this.getReadableDatabase() != null)
                this.getReadableDatabase().close();
        } catch (Exception e) {
            Logger.error(e);
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure here is only logged and leaves no cache table; later reads then return null
        // and writes return false through their own catch blocks.
        try {
            String sql = buildCreateTableSql();
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    /**
     * Produces CREATE TABLE IF NOT EXISTS cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,u TEXT,c
     * TEXT,t INTEGER); with no index or uniqueness on u.
     */
    private String buildCreateTableSql() {
        return String
                .format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s INTEGER);",
                        TABLE_NAME, COLUMN_KEY, COLUMN_VALUE, COLUMN_TIME);
    }

    private String buildDropTableSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase discards all cached rows: the table is dropped and recreated empty.
        if (oldVersion < newVersion) {
            try {
                db.execSQL(buildDropTableSql());
                db.execSQL(buildCreateTableSql());
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    public String loadValue(String key) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db == null)
                return null;
            if (TextUtils.isEmpty(key))
                return null;
            String selection = String.format("%s=?", COLUMN_KEY);
            String[] selectionArgs = new String[]{key};

            c = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs,
                    null, null, null);
            // A fresh cursor sits before the first row, so one moveToNext reads the first match;
            // any further rows with the same key are ignored.
            if (c.moveToNext()) {
                return c.getString(c.getColumnIndex(COLUMN_VALUE));
            }
            return null;
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Throwable e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * 保存缓存值
     */
    public boolean saveValue(String key, String json) {

        // 如果有，更新，否则插入
        return upsert(key, json);
    }

    /**
     * 如果有记录，更新，否则插入
     */
    private boolean upsert(String key, String json) {
        // A null or empty key or value returns false without opening the database.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json))
            return false;
        boolean result = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null)
                return result;
            String whereClause = new StringBuilder(COLUMN_KEY).append("=?")
                    .toString();
            String[] whereArgs = {key};
            // update returns the number of rows changed; zero means the key is absent, so the row
            // is inserted instead.
            int rows = db.update(TABLE_NAME, buildContentValues(key, json),
                    whereClause, whereArgs);
            if (rows != 0)
                result = true;
            else {
                long newRowId = db.insert(TABLE_NAME, null,
                        buildContentValues(key, json));

                // insert reports failure as -1 rather than throwing.
                if (newRowId == -1)
                    result = false;
                else
                    result = true;
            }

        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }


    public boolean updateValue(String key, String json) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json))
            return false;
        boolean result = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null)
                return result;
            // Matches only rows that already hold this exact key and value, so the effect is to
            // refresh their time stamp; the result is false when no row matches.
            String whereClause = String.format("%s=? and %s=?", COLUMN_KEY,
                    COLUMN_VALUE);
            String[] whereArgs = {key, json};
            int rows = db.update(TABLE_NAME, buildContentValues(key, json),
                    whereClause, whereArgs);
            if (rows < 1)
                result = false;
            else
                result = true;

        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return result;
    }

    /**
     * 返回键、值、更新时间的值
     */
    private ContentValues buildContentValues(String key, String json) {
        ContentValues v = new ContentValues();
        v.put(COLUMN_KEY, key);
        v.put(COLUMN_VALUE, json);
        v.put(COLUMN_TIME, System.currentTimeMillis());

        return v;
    }
}
