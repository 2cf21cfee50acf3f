/*
 * Saves usernames with their passwords and reads them back from SQLite. One instance per
 * application context opens the database through DBHelper with a fixed name and version. Each
 * lookup, insert and delete goes straight to the database with no caching, so every call sees the
 * latest rows.
 */
package com.eldenix.gamebox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldenix.gamebox.domain.BoxUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号（DBHelper的userlogin表），供登录界面的下拉列表使用
 */
public class UserLoginInfoDao {

    private static final String DB_NAME = "userlogin.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "userlogin";

    private static UserLoginInfoDao instance;
    private Context appContext;
    private DBHelper helper;

    private UserLoginInfoDao(Context appContext) {
        this.appContext = appContext;
        helper = new DBHelper(appContext, DB_NAME, null, DB_VERSION);
    }

    /**
     * Keying the singleton on the application context lets any Activity or Service pass itself in.
     * A different application context replaces the stored instance and its DBHelper.
     */
    public static synchronized UserLoginInfoDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new UserLoginInfoDao(appContext);
        }
        return instance;
    }

    public boolean findUserLoginInfoByName(String username) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Fetching only _id is enough to test presence; moveToFirst is true when at least one row
        // matches the name exactly.
        Cursor cursor = db.query(TABLE, new String[]{"_id"}, "username=?", new String[]{username},
                null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void saveUserLoginInfo(String username, String password) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // No uniqueness check happens here. Saving a name twice adds a second row,
        // getUserLoginInfo then returns it twice, and deleteUserLoginByName removes both.
        db.insert(TABLE, null, values);
    }

    public void deleteUserLoginByName(String username) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "username=?", new String[]{username});
    }

    /**
     * 所有保存的账号，最近保存的在前
     */
    public List<BoxUserInfo> getUserLoginInfo() {
        List<BoxUserInfo> list = new ArrayList<BoxUserInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"username", "password"}, null, null,
                null, null, "_id desc");
        while (cursor.moveToNext()) {
            BoxUserInfo info = new BoxUserInfo();
            // Indexes 0 and 1 follow the column order of the query projection above.
            info.username = cursor.getString(0);
            info.password = cursor.getString(1);
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
