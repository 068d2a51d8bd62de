/*
 * Stores gesture records in the gesture table, looked up, updated and deleted by gkey. Nothing
 * makes gkey unique: saveGesture always inserts a new row, and update and delete act on every row
 * with that gkey. getContentValues builds the column map for both insert and update, so each call
 * writes every column except id. getModel reads only the first row, so if several rows share a
 * gkey, getGestureByGkey returns the first one the query yields.
 */
package com.pelterex.htjf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GestureSqlOperation extends SQLiteOperation{
	public GestureSqlOperation(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table gesture(id Integer primary key autoincrement , "
				+ "gkey text, "
				+ "gpsd text, "
				+ "isforgetgpsd Integer default(0), "
				+ "gswitch Integer default(0), "
				+ "isskipg Integer default(0), "
				+ "remark text"
				+ ")";
		
		db.execSQL(sql);
	}
	
	@Override
	public void onUpdate(SQLiteDatabase db) {
	}
	
	/**
	 * 获取用户手势密码
	 */
	public GestureBean getGestureByGkey(String gkey) {
		String[] columns = new String[] {"id,gkey,gpsd,isforgetgpsd,gswitch,isskipg,remark"};
		Cursor cursor = getDatabase().query("gesture", columns, 
				"gkey=?", new String[]{gkey},  
				null, null, null);
		
		GestureBean gb = null;
		// The result is null when no row has this gkey.
		if(cursor != null && cursor.getCount() > 0){
			gb = (GestureBean) getModel(cursor);
		}
		cursor.close();
		
		return gb;
	}
	
	/**
	 * 存储手势密码
	 */
	public long saveGesture(GestureBean gb) {
		ContentValues cv = getContentValues(gb);
		
		// Returns the new row id, or -1 if the insert failed.
		return getDatabase().insert("gesture", null, cv);
	}
	
	/**
	 * 根据gkey删除手势密码
	 */
	public long deleteGestureByGkey(String gkey) {
		// Returns the number of rows removed, which is 0 if none had this gkey.
		return getDatabase().delete("gesture", "gkey=?", new String[]{gkey});
	}
	
	/**
	 * 根据gkey更新手势密码
	 */
	public long updateGestureByGkey(GestureBean gb) {
		ContentValues cv = getContentValues(gb);
		
		// Rows are matched by the bean's gkey, and its id is ignored. Returns the count of updated
		// rows. A result of 0 means no row exists for that gkey, and nothing is inserted in that
		// case.
		return getDatabase().update("gesture", cv, "gkey=?", new String[]{gb.getGkey()});
	}
	
	/**
	 * id is left out, so SQLite assigns it on insert and it stays the same on update. Null string
	 * fields are stored as NULL.
	 */
	private ContentValues getContentValues(GestureBean gb) {
		ContentValues cv = new ContentValues();
        cv.put("gkey", gb.getGkey());
        cv.put("gpsd", gb.getGpsd());
        cv.put("remark", gb.getRemark());
        cv.put("isforgetgpsd", gb.getIsforgetgpsd());
        cv.put("gswitch", gb.getGswitch());
        cv.put("isskipg", gb.getIsskipg());
        
        return cv;
	}

	@Override
	public Object getModel(Cursor cursor) {
		GestureBean gb = null;
		if(cursor.moveToFirst()){

			gb = new GestureBean();
			gb.setId(cursor.getInt(cursor.getColumnIndex("id")));
			gb.setGkey(cursor.getString(cursor.getColumnIndex("gkey")));
			gb.setGpsd(cursor.getString(cursor.getColumnIndex("gpsd")));
			gb.setIsforgetgpsd(cursor.getInt(cursor.getColumnIndex("isforgetgpsd")));
			gb.setGswitch(cursor.getInt(cursor.getColumnIndex("gswitch")));
			gb.setIsskipg(cursor.getInt(cursor.getColumnIndex("isskipg")));
			gb.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		}
		
		return gb;
	}
	
	
	/**
	 * Holds one gesture row. It is a non-static inner class, so it needs an outer
	 * GestureSqlOperation instance.
	 */
	public class GestureBean {
		private int id;
		private String gkey;
		private String gpsd;
		private int isforgetgpsd; 
		private int gswitch;
		private int isskipg; 
		private String remark;
	    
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
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getGkey() {
			return gkey;
		}
		public void setGkey(String gkey) {
			this.gkey = gkey;
		}
		public String getGpsd() {
			return gpsd;
		}
		public void setGpsd(String gpsd) {
			this.gpsd = gpsd;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		
		
	}
	
}
