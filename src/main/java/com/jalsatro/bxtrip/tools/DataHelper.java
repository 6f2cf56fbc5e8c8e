/*
 * SQLite helper over "flight.db" that records recent one-way and round-trip flight searches and
 * reads and writes rows in the stationBean and cache tables. The add methods first call the
 * matching isCached check, which refreshes updateTime on a hit. Otherwise they trim old rows and
 * insert, so each search table keeps a small recent set that is read back newest first. Cache rows
 * are keyed by cacheName: setCache looks the name up with getCache, then updates or inserts. Most
 * methods catch every exception, print it and signal failure through a false, null or empty
 * result.
 */
package com.jalsatro.bxtrip.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalsatro.bxtrip.bean.AirportBean;
import com.jalsatro.bxtrip.bean.PriceHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class DataHelper extends SQLiteOpenHelper {

	private final int MAX_NUM = 4;

	private final String TABLE_ONE_WAY = "one_way";

	private final String TABLE_ROUND_WAY = "round_way";

	private static final String DB_NAME_STRING="flight.db";
	/**
	 * Uses the default cursor factory and passes the version constant, which decides whether
	 * onCreate or onUpgrade runs.
	 */
	public DataHelper(Context context) {
		super(context, DB_NAME_STRING, null, version);
	}

	static DataHelper mInstance;
	/**
	 * Lazily creates one shared helper. The context from the first call is the one it keeps.
	 */
	public static DataHelper getInstance(Context context){
		if(mInstance==null)
			mInstance=new DataHelper(context);
		return mInstance;

	}

	// 数据库文件版本
	static final int version = 1;



	@Override
	public void onCreate(SQLiteDatabase db) {

		createOneWayHistoryTable(db);
		createRoundWayHistoryTable(db);
	}

	/**
	 * Rebuilds the schema only on the step from version 1 to 2, dropping both search tables and
	 * their rows. Any other version pair leaves the tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 更改数据库时添加功能代码

		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_ONE_WAY);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_ROUND_WAY);
			onCreate(db);
		}

	}

	private void createOneWayHistoryTable(SQLiteDatabase db) {

		// Apart from id, toCityCode is the only NOT NULL column, so an insert without it fails.
		// updateTime holds System.currentTimeMillis values and drives both the ordering and the
		// trimming.
		db.execSQL("CREATE TABLE [" + TABLE_ONE_WAY + "] (" + "[id] INTEGER"
				+ "  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[fromCity] TEXT  NULL," + "[toCity] TEXT  NULL,"
				+ "[goTime] TEXT  NULL,"
				+ "[fromCityCode] TEXT NULL,"
				+ "[updateTime] INTEGER NULL,"
				+ "[toCityCode] TEXT  NOT NULL" + ");");
	}

	private void createRoundWayHistoryTable(SQLiteDatabase db) {

		// Same layout as the one-way table, plus backTime.
		db.execSQL("CREATE TABLE [" + TABLE_ROUND_WAY + "] (" + "[id] INTEGER"
				+ "  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "[fromCity] TEXT  NULL," + "[toCity] TEXT  NULL,"
				+ "[goTime] TEXT  NULL," + "[backTime] TEXT  NULL,"
				+ "[fromCityCode] TEXT NULL,"
				+ "[updateTime] INTEGER NULL,"
				+ "[toCityCode] TEXT  NOT NULL" + ");");
	}

	/** 检测是否存在已经缓存的单程搜索历史记录[ 存在就更新查询时间 ] */
	public boolean isCachedOneWay(String fCode, String tCode, String goTime) {
		// A hit needs all three values equal. Only the first matching row has its updateTime
		// refreshed, which moves it to the top of getOneWayHistory. On an exception, the value set
		// so far is returned.
		boolean result = false;
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(TABLE_ONE_WAY, new String[] { "id" },
					"fromCityCode=? and toCityCode=? and goTime=?",
					new String[] { fCode, tCode, goTime }, null, null, null);
			// 如果数据库中存在该条数据
			result = c.getCount() > 0;
			// 更新查询时间
			if (result) {
				long updateTime = System.currentTimeMillis();

				c.moveToFirst();
				String where = " id=?";
				String[] whereValue = { Integer.toString(c.getInt(0)) };// 这里指的是id值
				ContentValues cv = new ContentValues();
				cv.put("updateTime", updateTime);
				db.update(TABLE_ONE_WAY, cv, where, whereValue);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存/更新搜索记录，仅保留最近5个城市先关搜索结果
	 */
	public void addOneWayHistory(String fromCity, String toCity,
			String fromCityCode, String toCityCode, String goDate) {
		// An exact repeat is never inserted again; the check above has already bumped its time.
		if (!isCachedOneWay(fromCityCode, toCityCode, goDate)) {
			SQLiteDatabase db =getReadableDatabase();
			// 删除多余的搜索记录
			Cursor ca = db.rawQuery("select * from " + TABLE_ONE_WAY
					+ " order by updateTime DESC", null);
			// With 5 or more rows, deletes every row whose updateTime falls past the 4 newest;
			// the insert below then gives 5. Example: 6 rows become 4, then 5. Rows are
			// matched by updateTime value, so a row sharing a timestamp with a kept row also
			// survives.
			if (ca.getCount() > 4) {
				db.execSQL("delete from "
						+ TABLE_ONE_WAY
						+ " where (select count(updateTime) from "
						+ TABLE_ONE_WAY
						+ ")> 4 and updateTime in (select updateTime from "
						+ TABLE_ONE_WAY
						+ " order by updateTime desc limit (select count(updateTime) from  "
						+ TABLE_ONE_WAY + ") offset 4 )");
			}
			ca.close();
			ContentValues values = new ContentValues();
			values.put("fromCity", fromCity);
			values.put("toCity", toCity);
			values.put("goTime", goDate);
			values.put("fromCityCode", fromCityCode);
			values.put("toCityCode", toCityCode);
			values.put("updateTime", System.currentTimeMillis());
			// The new row carries the current time, so it comes first when read back.
			db.insert(TABLE_ONE_WAY, null, values);
			db.close();
		}
	}

	/**
	 * 查询对应城市的搜索历史数据
	 * 
	 */
	public List<PriceHistoryBean> getOneWayHistory() {
		List<PriceHistoryBean> list = new ArrayList<PriceHistoryBean>();
		try {
			SQLiteDatabase db =getReadableDatabase();
			// Column indexes below follow this projection order, so goTime is index 3 even though
			// it is set after the codes.
			Cursor cursor = db.query(TABLE_ONE_WAY, new String[] { "id",
					"fromCity", "toCity", "goTime", "fromCityCode",
					"toCityCode", "updateTime" }, null, null, null, null,
					" updateTime desc");

			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs
			// and an empty list is returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PriceHistoryBean history = new PriceHistoryBean();
				history.setId(cursor.getInt(0));
				history.setFromCityName(cursor.getString(1));
				history.setToCityName(cursor.getString(2));
				history.setFromCityCode(cursor.getString(4));
				history.setToCityCode(cursor.getString(5));
				history.setGoDate(cursor.getString(3));
				list.add(history);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 检测是否存在已经缓存的往返搜索历史记录[ 存在就更新查询时间 ] */
	public boolean isCachedRoundeWay(String fCode, String tCode, String goTime,
			String backTime) {
		// A round-trip hit needs all four values equal. Otherwise it refreshes and returns exactly
		// like isCachedOneWay.
		boolean result = false;
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db
					.query(TABLE_ROUND_WAY, new String[] { "id" },
							"fromCityCode=? and toCityCode=? and goTime=? and backTime=?",
							new String[] { fCode, tCode, goTime, backTime },
							null, null, null);
			// 如果数据库中存在该条数据
			result = c.getCount() > 0;
			// 更新查询时间
			if (result) {
				long updateTime = System.currentTimeMillis();

				c.moveToFirst();
				String where = " id=?";
				String[] whereValue = { Integer.toString(c.getInt(0)) };// 这里指的是id值
				ContentValues cv = new ContentValues();
				cv.put("updateTime", updateTime);
				db.update(TABLE_ROUND_WAY, cv, where, whereValue);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存/更新搜索记录，仅保留最近5个城市先关搜索结果
	 */
	public void addRoundWayHistory(String fromCity,
			String toCity, String fromCityCode, String toCityCode,
			String goDate, String backDate) {
		// Same trimming rule as one-way history: at 5 or more rows, trim to the 4 newest, then insert.
		if (!isCachedRoundeWay(fromCityCode, toCityCode, goDate, backDate)) {
			SQLiteDatabase db =getReadableDatabase();
			// 删除多余的搜索记录
			Cursor ca = db.rawQuery("select * from " + TABLE_ROUND_WAY
					+ " order by updateTime DESC", null);
			if (ca.getCount() > 4) {
				db.execSQL("delete from "
						+ TABLE_ROUND_WAY
						+ " where (select count(updateTime) from "
						+ TABLE_ROUND_WAY
						+ ")> 4 and updateTime in (select updateTime from "
						+ TABLE_ROUND_WAY
						+ " order by updateTime desc limit (select count(updateTime) from  "
						+ TABLE_ROUND_WAY + ") offset 4 )");
			}
			ca.close();
			ContentValues values = new ContentValues();
			values.put("fromCity", fromCity);
			values.put("toCity", toCity);
			values.put("goTime", goDate);
			values.put("fromCityCode", fromCityCode);
			values.put("toCityCode", toCityCode);
			values.put("updateTime", System.currentTimeMillis());
			// backTime is the only value this table adds over the one-way insert.
			values.put("backTime", backDate);
			db.insert(TABLE_ROUND_WAY, null, values);
			db.close();
		}
	}

	/**
	 * 查询对应城市的搜索历史数据
	 * 
	 */
	public List<PriceHistoryBean> getRoundWayHistory() {
		List<PriceHistoryBean> list = new ArrayList<PriceHistoryBean>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_ROUND_WAY, new String[] { "id",
					"fromCity", "toCity", "goTime", "fromCityCode",
					"toCityCode", "updateTime", "backTime" }, null, null, null,
					null, " updateTime desc");

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PriceHistoryBean history = new PriceHistoryBean();
				history.setId(cursor.getInt(0));
				history.setFromCityName(cursor.getString(1));
				history.setToCityName(cursor.getString(2));
				history.setGoDate(cursor.getString(3));
				history.setFromCityCode(cursor
						.getString(4));
				history.setToCityCode(cursor.getString(5));
				// backTime sits at index 7 of the projection.
				history.setBackDate(cursor.getString(7));
				list.add(history);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}
    
	
	/**
	 * Stores the bean id as stationId. Returns true whenever insert throws nothing, and false only
	 * on an exception.
	 */
	public boolean addAirport(AirportBean info){
		try {
			SQLiteDatabase db=getReadableDatabase();
			ContentValues values = new ContentValues();  
			values.put("englishName", info.getAirportNameEn());  
			values.put("stationId", info.getId());  
			values.put("stationName", info.getAirportName());  
			db.insert("stationBean", null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public List<AirportBean> getFavorites(){
		
		List<AirportBean> list=new ArrayList<AirportBean>();
		try {
			SQLiteDatabase db=getReadableDatabase();
			// Reads every stationBean row in table order. From the projection, index 2 (stationId)
			// becomes the bean id, index 3 (stationName) the name, and index 1 (englishName) fills
			// both the code and the English name.
			Cursor cursor = db.query("stationBean", new String[] { "id",
					"englishName", "stationId", "stationName", "picture","time","stationStatus" }, null, null, null,
					null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				AirportBean history = new AirportBean();
				history.setId(cursor.getInt(2));
				history.setAirportCode(cursor.getString(1));
				history.setAirportName(cursor.getString(3));
				history.setAirportNameEn(cursor.getString(1));
				list.add(history);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public boolean deteleAirportById(int id){
		try {
			SQLiteDatabase db=getReadableDatabase();
			// Matches the table's own id column, not stationId. Returns true only when at least
			// one row was removed.
			if(db.delete("stationBean", "id=?", new String[]{id+""})>0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean deletecache(){
		
		try {
			SQLiteDatabase db=getReadableDatabase();
			// Clears every row of the cache table and returns true unless the call throws.
			db.delete("cache", null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean updateCache(String cacheName,String cacheContent){
		
		try {
			SQLiteDatabase db=getReadableDatabase();
			ContentValues values = new ContentValues();  
			values.put("cacheContent", cacheContent);   
			// Rewrites the content of every row with this name. Returns true even when no row
			// matched.
			db.update("cache", values, "cacheName=?", new String[]{cacheName}); 
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}
	
	public boolean setCache(String cacheName,String cacheContent){
		// getCache returns null both when no row exists and when the query fails, so either case
		// leads to an insert attempt.
		if(getCache(cacheName)!=null)
			return updateCache(cacheName, cacheContent);
		try {
			SQLiteDatabase db=getReadableDatabase();
			ContentValues values = new ContentValues();  
			values.put("cacheName", cacheName);  
			values.put("cacheContent", cacheContent);  
			db.insert("cache", null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}
	
	public String getCache(String cacheName){
		String cacheData=null;
		try {
			SQLiteDatabase db=getReadableDatabase();
			Cursor cursor = db.query("cache", new String[] { "cacheContent"}, "cacheName=?", new String[]{cacheName},
					null,null, null);
		
			// From the before-first position, moveToNext reaches the first row. Only the first
			// match's content is returned; with no match the result stays null.
			if(cursor.getColumnCount()>0&&cursor.moveToNext())
			{
				cacheData=cursor.getString(0);
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		return cacheData;
	}
}
