/*
 * Keeps one settings row in the gswitch table, holding three integer flags. getGSwitch and
 * updateSwitch both insert an all-zero row when the table is empty, so reads and writes always
 * have a row to act on. getModel turns the first cursor row into a GSwitchBean. Database access
 * goes through getDatabase from SQLiteOperation, and SQLiteHelper calls onCreate to build the
 * table when the database is first created.
 */
package com.pelterex.htjf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class GSwitchSqlOperation extends SQLiteOperation{
	public GSwitchSqlOperation(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table gswitch(id Integer primary key autoincrement , "
				+ "gkey text, "
				+ "isforgetgpsd Integer default(0), "
				+ "gswitch Integer default(0), "
				+ "isskipg Integer default(0), "
				+ "remark text"
				+ ")";
		
		db.execSQL(sql);
	}
	
	
	
	/**
	 * Inserts the default row with all three flags at 0. gkey and remark are left null.
	 */
	private void saveSwitchBean() {
		ContentValues cv = new ContentValues();
        cv.put("isforgetgpsd", 0);
        cv.put("gswitch", 0);
        cv.put("isskipg", 0);
        
		getDatabase().insert("gswitch", null, cv);
	}



	@Override
	public void onUpdate(SQLiteDatabase db) {
		
	}
	
	
	public GSwitchBean getGSwitch(String gkey) {
		if (DatabaseUtils.queryNumEntries(getDatabase(), "gswitch") == 0) {
			saveSwitchBean();
		}
		// The column list is a single string with commas in it, which SQLite reads as the four
		// columns.
		String[] columns = new String[] {"id,isforgetgpsd,gswitch,isskipg"};
		// No selection is given, so gkey plays no part and the whole table is read. The one row is
		// inserted above on first use.
		Cursor cursor = getDatabase().query("gswitch", columns, 
				null, null,  
				null, null, null);
		
		GSwitchBean gb = null;
		if(cursor != null && cursor.getCount() > 0){
			gb = (GSwitchBean) getModel(cursor);
		}
		cursor.close();
		
		return gb;
	}
	
	public void updateSwitch(GSwitchBean gb) {
		ContentValues cv = new ContentValues();
        cv.put("isforgetgpsd", gb.getIsforgetgpsd());
        cv.put("gswitch", gb.getGswitch());
        cv.put("isskipg", gb.getIsskipg());
        
        if (DatabaseUtils.queryNumEntries(getDatabase(), "gswitch") == 0) {
        	saveSwitchBean();
        }
        // The update has no where clause, so it rewrites every row. The empty check above ensures
        // a row exists; without it the update would change nothing and the values would be lost.
        getDatabase().update("gswitch", cv, null, null);
	}
	
	@Override
	public Object getModel(Cursor cursor) {
		GSwitchBean gb = null;
		// Only the first row is read. An empty cursor yields null.
		if(cursor.moveToFirst()){

			gb = new GSwitchBean();
			gb.setId(cursor.getInt(cursor.getColumnIndex("id")));
			gb.setIsforgetgpsd(cursor.getInt(cursor.getColumnIndex("isforgetgpsd")));
			gb.setGswitch(cursor.getInt(cursor.getColumnIndex("gswitch")));
			gb.setIsskipg(cursor.getInt(cursor.getColumnIndex("isskipg")));
		}
		
		return gb;
	}
	
	
	/**
	 * Holds one gswitch row. It is a non-static inner class, so it can only be created through an
	 * outer instance.
	 */
	public class GSwitchBean {
		private int id;
		private int isforgetgpsd; 
		private int gswitch;
		private int isskipg; 
		
		
		
		
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getIsforgetgpsd() {
			return isforgetgpsd;
		}
		public void setIsforgetgpsd(int isforgetgpsd) {
			this.isforgetgpsd = isforgetgpsd;
		}
		public int getGswitch() {
			return gswitch;
		}
		public void setGswitch(int gswitch) {
			this.gswitch = gswitch;
		}
		public int getIsskipg() {
			return isskipg;
		}
		public void setIsskipg(int isskipg) {
			this.isskipg = isskipg;
		}
		
		
	}
	
}
