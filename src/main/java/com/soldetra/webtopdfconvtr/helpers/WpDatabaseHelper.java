package com.soldetra.webtopdfconvtr.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Two tables share one file: recent_table for saved files and bookmark_table for bookmarks.
 * Neither has a unique constraint, so the same path or URL can be stored twice.
 */
public class WpDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "mhtml.db";

    public static final String TABLE_NAME = "recent_table";

    public static final String col1 = "FILE_NAME";

    public static final String col2 = "FILE_PATH";

    public static final String col3 = "LAST_MODIFIED";


    public static final String TABLE_BOOKMARK = "bookmark_table";

    public static final String col_name = "NAME";

    public static final String col_url = "URL";

    public static final String col_time = "TIME";


    public WpDatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so a schema change here needs a
        // higher version number.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table recent_table (ID INTEGER primary key AUTOINCREMENT,FILE_NAME text,FILE_PATH text,LAST_MODIFIED text)");
        sQLiteDatabase.execSQL("create table bookmark_table (ID INTEGER primary key AUTOINCREMENT,NAME text,URL text,TIME text)");

    }


    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i1) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS recent_table");
        sQLiteDatabase.execSQL("create table recent_table (ID INTEGER primary key AUTOINCREMENT,FILE_NAME text,FILE_PATH text,LAST_MODIFIED text)");
    }

    public boolean insert(String str, String str2, String str3) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FILE_NAME", str);
        contentValues.put("FILE_PATH", str2);
        contentValues.put("LAST_MODIFIED", str3);
        // SQLite reports a failed insert as -1, so false means no row was stored.
        return writableDatabase.insert(TABLE_NAME, null, contentValues) != -1;
    }

    public boolean insertBookmark(String str, String str2, String str3) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_name, str);
        contentValues.put(col_url, str2);
        contentValues.put(col_time, str3);
        return writableDatabase.insert(TABLE_BOOKMARK, null, contentValues) != -1;
    }

    public Cursor getBookmarkByURl(String str) {
        // String.valueOf turns a null URL into the text "null", so only a row with that literal
        // URL matches.
        return getWritableDatabase().rawQuery("select * from " + TABLE_BOOKMARK + " WHERE " + "URL" + "=?", new String[]{String.valueOf(str)});
    }

    public Cursor getBookmarks() {
        return getWritableDatabase().rawQuery("select * from " + TABLE_BOOKMARK, null);
    }

    public Cursor get() {
        // There is no ORDER BY, so row order is not fixed. The caller closes the cursor.
        return getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " ", null);
    }

    public int Deletedata(String str) {
        // Removes every row with this path and returns how many were removed, or 0 if none
        // matched.
        return getWritableDatabase().delete(TABLE_NAME, "FILE_PATH = ?", new String[]{str});
    }

    public int deleteBookmark(String str) {
        return getWritableDatabase().delete(TABLE_BOOKMARK, "URL = ?", new String[]{str});
    }

    public int deleteBookmarkById(String str) {
        return getWritableDatabase().delete(TABLE_BOOKMARK, "ID = ?", new String[]{str});
    }


    /**
     * TIME keeps its old value. ID is written back unchanged.
     */
    public boolean updateBookmark(String id, String str, String str2) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", id);
        contentValues.put(col_name, str);
        contentValues.put(col_url, str2);
        // false when no row has this ID.
        return writableDatabase.update(TABLE_BOOKMARK, contentValues, "ID=?", new String[]{id}) > 0;
    }

    public Cursor getbyPath(String str) {
        return getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " WHERE " + "FILE_PATH" + "=?", new String[]{String.valueOf(str)});
    }
}
