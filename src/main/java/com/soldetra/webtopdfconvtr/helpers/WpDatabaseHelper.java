/*
 * Keeps an SQLite store with two tables, recent_table for saved files and bookmark_table for named
 * URLs, each keyed by an autoincrement ID. Every method calls getWritableDatabase, so the first
 * call creates the database through onCreate. The query methods hand back an open Cursor that the
 * caller must close. Rows are matched by path, URL or ID through bound "?" arguments.
 */
package com.soldetra.webtopdfconvtr.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WpDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "mhtml.db";

    public static final String TABLE_RECENT = "recent_table";

    /**
     * The column constants must keep the same spelling as the column names in the literal CREATE
     * statements below.
     */
    public static final String col_file_name = "FILE_NAME";

    public static final String col_file_path = "FILE_PATH";

    public static final String col_last_modified = "LAST_MODIFIED";


    public static final String TABLE_BOOKMARK = "bookmark_table";

    public static final String col_name = "NAME";

    public static final String col_url = "URL";

    public static final String col_time = "TIME";


    public WpDatabaseHelper(Context context) {
        // Schema version 1, and a higher number triggers onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table recent_table (ID INTEGER primary key AUTOINCREMENT,FILE_NAME text,FILE_PATH text,LAST_MODIFIED text)");
        db.execSQL("create table bookmark_table (ID INTEGER primary key AUTOINCREMENT,NAME text,URL text,TIME text)");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and rebuilds only recent_table, so saved file rows are lost while
        // bookmark_table keeps its rows.
        db.execSQL("DROP TABLE IF EXISTS recent_table");
        db.execSQL("create table recent_table (ID INTEGER primary key AUTOINCREMENT,FILE_NAME text,FILE_PATH text,LAST_MODIFIED text)");
    }

    public boolean insert(String fileName, String filePath, String lastModified) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_file_name, fileName);
        contentValues.put(col_file_path, filePath);
        contentValues.put(col_last_modified, lastModified);
        // SQLiteDatabase.insert returns -1 on failure. No unique constraint exists, so the same
        // path can be inserted twice.
        return writableDatabase.insert(TABLE_RECENT, null, contentValues) != -1;
    }

    public boolean insertBookmark(String name, String url, String time) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_name, name);
        contentValues.put(col_url, url);
        contentValues.put(col_time, time);
        return writableDatabase.insert(TABLE_BOOKMARK, null, contentValues) != -1;
    }

    public Cursor getBookmarkByUrl(String url) {
        // String.valueOf turns a null url into the text "null", so a null url matches only rows
        // whose URL is the literal "null".
        return getWritableDatabase().rawQuery("select * from " + TABLE_BOOKMARK + " WHERE " + col_url + "=?", new String[]{String.valueOf(url)});
    }

    public Cursor getBookmarks() {
        return getWritableDatabase().rawQuery("select * from " + TABLE_BOOKMARK, null);
    }

    public Cursor getRecentFiles() {
        // The query has no ORDER BY, so row order is not specified by SQL.
        return getWritableDatabase().rawQuery("select * from " + TABLE_RECENT + " ", null);
    }

    public int deleteByPath(String path) {
        // Returns the count of rows removed, which can exceed 1 for duplicate paths, or 0 if none
        // match.
        return getWritableDatabase().delete(TABLE_RECENT, col_file_path + " = ?", new String[]{path});
    }

    public int deleteBookmark(String url) {
        return getWritableDatabase().delete(TABLE_BOOKMARK, col_url + " = ?", new String[]{url});
    }

    public int deleteBookmarkById(String id) {
        return getWritableDatabase().delete(TABLE_BOOKMARK, "ID = ?", new String[]{id});
    }


    public boolean updateBookmark(String id, String name, String url) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Writing ID back with the same value leaves the key unchanged. TIME is not touched.
        contentValues.put("ID", id);
        contentValues.put(col_name, name);
        contentValues.put(col_url, url);
        // false when no row has this ID.
        return writableDatabase.update(TABLE_BOOKMARK, contentValues, "ID=?", new String[]{id}) > 0;
    }

    public Cursor getByPath(String path) {
        return getWritableDatabase().rawQuery("select * from " + TABLE_RECENT + " WHERE " + col_file_path + "=?", new String[]{String.valueOf(path)});
    }
}
