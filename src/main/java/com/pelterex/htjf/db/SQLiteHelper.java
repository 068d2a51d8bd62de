/*
 * Opens the app's SQLite database. On first creation it builds each table by creating, through
 * reflection, every class named in tables and calling its onCreate. getInstance shares a single
 * helper that is created on the first call. Upgrades do nothing.
 */
package com.pelterex.htjf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "android_htjf"; 
	private static final int DB_VERSION = 1;
	private static final String TAG = "SQLiteHelper";
	
	private static SQLiteHelper INSTANCE;
	private Context context;
	
	/**
	 * The first caller's context is kept in the shared instance. Contexts passed on later calls
	 * are ignored.
	 */
	public static SQLiteHelper getInstance(Context context) {
        if (INSTANCE == null) {
        	INSTANCE = new SQLiteHelper(context);
        }
        return INSTANCE;
    }
	
	public interface SQLiteTable{
		public abstract void onCreate(SQLiteDatabase db);
		public abstract void onUpdate(SQLiteDatabase db);
	}

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	/**
	 * Each entry must name a SQLiteOperation subclass that has a constructor taking a Context.
	 */
	private static String tables[] = new String[]{
		"com.pelterex.htjf.db.GestureSqlOperation",
		"com.pelterex.htjf.db.GSwitchSqlOperation"
	};
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Reflection mReflection = new Reflection();
		for(int i = 0;i < tables.length;i++){
			try{
				SQLiteOperation table = (SQLiteOperation)mReflection.newInstance(tables[i], new Object[]{context}, new Class[]{Context.class});
				table.onCreate(db);
			}catch(Exception e){
				Log.e(TAG, "operate table fail!    "+e.getMessage());
			}
		}
	}
	
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
