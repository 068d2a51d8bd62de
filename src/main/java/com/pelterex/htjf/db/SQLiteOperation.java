package com.pelterex.htjf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table classes. The database is opened on first use, not in the constructor, because
 * activities build their operations in field initializers before they have a base context.
 */
public abstract class SQLiteOperation implements SQLiteHelper.SQLiteTable{
	private Context context;

	public SQLiteOperation(Context context) {
		this.context = context;
	}

	@Override
	public abstract void onCreate(SQLiteDatabase db);

	@Override
	public abstract void onUpdate(SQLiteDatabase db);

	public abstract Object getModel(Cursor cursor);

	protected SQLiteDatabase getDatabase() {
		return SQLiteHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
	}
}
