/*
 * Creates the userlogin table when the database is first created, and leaves it as it is when the
 * version is raised.
 */
package com.eldenix.gamebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The factory argument is ignored and null is passed instead, so the default cursor factory is
	 * used.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets this statement run again against an existing table without error.
		String sql="create table if not exists userlogin(_id integer primary key autoincrement,username String,password String)";
		db.execSQL(sql);
	}

	/**
	 * Empty, so raising the version passed to the constructor changes nothing in the schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
