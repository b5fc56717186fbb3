/*
 * Keeps string key/value pairs in a SQLite `data` table under the app's files directory, fronted
 * by two static Hashtable caches: memoryCache for normal reads and writes, syncCache when disksync
 * is set. Reads try the cache, then query the table and cache what they find; writes update the
 * cache, then upsert the row unless useDb is false. Database handles are shared per file path
 * through a reference-counted map guarded by dbLock, so every openDatabase must be paired with
 * closeDatabase. The lazy init run by every public entry point loads a public key, expires an old
 * SMS timestamp and looks up a uuid. The same files also hold a guid table and the
 * usertoken/userapp tables, which refreshImsi uses when it clears identity data after an IMSI
 * change.
 */
package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageUtil {

	 
	/**
	 * Values for non-disksync keys; an empty string marks a key that was looked up and found
	 * missing or blank, so it is not queried again.
	 */
	private static Hashtable memoryCache = new Hashtable();
	private static Hashtable syncCache = new Hashtable();
	/**
	 * Set by init, and only when it is given a non-null context; while it stays null, init runs
	 * its body again on the next call.
	 */
	private static String databasePath = null;
	/**
	 * Filled by init from key_uuid, trying the non-disksync store before the disksync one.
	 */
	public static String uuid = null;
	private static Object dbLock = new Object();
	/**
	 * Read by init, which sends the broadcast only while this is false.
	 */
	public static boolean broadcastSent = false;
	
	
	/**
	 * Maps a database file path to the DbHandle that holds its open SQLiteDatabase and the count
	 * of callers still using it.
	 */
	private static ConcurrentHashMap dbHolders = new ConcurrentHashMap();	
	
	/**
	 * Runs the statement before logging it, so a failing statement is not logged and its exception
	 * reaches the caller.
	 */
	private static void execLoggedSql(SQLiteDatabase db, String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
		Logger.logVerbose("DB",sql);
	}
	
	/**
	 * The log line is the SQL followed by each argument and a space, e.g. "SELECT * FROM data
	 * WHERE key=? ssn ", while the query itself binds the arguments separately.
	 */
	private static Cursor rawQueryLogged(SQLiteDatabase db, String sql, String[] selectionArgs) {
		String querySql = sql + " ";
		if (selectionArgs != null) {
			for (String args : selectionArgs) {
				querySql += args +" ";
			}
		}
		Logger.logVerbose("DB",querySql);
		return db.rawQuery(sql, selectionArgs);
	}
	
	
	/**
	 * The first caller for a path opens or creates the file and registers a new handle; later
	 * callers get the same database object and raise refCount. Holding dbLock stops two threads
	 * from both opening the first handle for one path.
	 */
	private static SQLiteDatabase openDatabase(String path) {
		SQLiteDatabase db = null;
		synchronized (dbLock) {
			DbHandle holder = (DbHandle) dbHolders.get(path);
			if (holder == null) {
				db = SQLiteDatabase.openOrCreateDatabase(path, null);
				holder = new DbHandle(db);
				dbHolders.put(path, holder);
			} else {
				db = holder.database;
				holder.refCount++;
			}
			
			Logger.logVerbose("DB","GET_DB_"+path+"_COUNT_"+holder.refCount);
			Logger.logVerbose("DB","MAP_"+dbHolders.toString());
		}
		return db;
	}
	
	/**
	 * Runs init first so the path is computed; the result is still null if init only ever saw a
	 * null context.
	 */
	public static String getDatabasePath(Context context) {
		init(context);
		return databasePath;
	}
	
	public static String getStoredValue(Context context, String keyName) {
		return getStoredValue(context, keyName, false);	
	}
	
	/**
	 * The disksync path is built from the same expression init uses for databasePath, so the two
	 * caches differ while the file they read is the same. The first read of a missing key returns
	 * null, but it caches "", so the next read returns "" without touching the database.
	 */
	public static String getStoredValue(Context context, String keyName,
			boolean disksync) {
		init(context);

		String value = null;		
		String path = databasePath;
		Hashtable cache = memoryCache;
		if (disksync) {
			path = context.getFilesDir().getPath() + WoaConfig.dbName;
			cache = syncCache;
		}
		// These five keys skip the cache lookup and always query the database, though their result
		// is still written to the cache below.
		if(keyName == null||(!"pt".equals(keyName)&&!"tempt".equals(keyName)&&!"locMobile".equals(keyName)&&!"loginMobile".equals(keyName)&&!"loginMobileTimestamp".equals(keyName))){
			value = (String) cache.get(keyName);
		}
		if (value != null) {
			return value;
		}

		value = queryValue(path, keyName);
		
		Logger.logInfo("StorageUtil",keyName+" read");
		
		// Blank and missing values are both cached as "", e.g. a stored "  " is cached as "" but
		// returned as "  " on this call.
		if (value == null || "".equals(value.trim())) {
			cache.put(keyName, "");
		} else {
			cache.put(keyName, value);
		}

		return value;
	}
	
	/**
	 * Returns the value column of the first row whose key matches, or null when there is no row,
	 * the table is missing or anything throws. The cursor and the handle's reference are always
	 * released.
	 */
	private static String queryValue(String path,String keyName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			String sql = "SELECT * FROM data WHERE key=?";
			
			db = openDatabase(path);
			cursor = rawQueryLogged(db, sql, new String[] { keyName });
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("value"));
			} 
		} catch (Exception e) {
			Logger.logVerbose("StorageUtil", "发生异常：", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
			closeDatabase(db);
			
		}
		return null;
	}
	
	/**
	 * Ignores a null guid or a blank guid or key before init runs. Otherwise it upserts by guid
	 * text, storing the timestamp as a decimal string.
	 */
	public static void saveGuid(Context context, Guid guid) {
		if (guid == null || guid.getGuid() == null
				|| "".equals(guid.getGuid().trim()) || guid.getKey() == null
				|| "".equals(guid.getKey().trim())) {
			return;
		}

		init(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase(databasePath);
			// Creating the table first lets the lookup below succeed on first use.
			ensureGuidTable(db);
			String sql = "SELECT * FROM guid WHERE guid=?";
			cursor = rawQueryLogged(db, sql, new String[] { 	guid.getGuid() });
			if (cursor.getCount() == 0) {
				String sql_insert = "INSERT INTO guid (guid,key,timestamp) VALUES(?,?,?)";
				execLoggedSql(db, sql_insert, new String[] { guid.getGuid(),	guid.getKey(), guid.getTimestamp() + "" });
			} else {
				String sql_update = "UPDATE guid set key=?,timestamp=? WHERE guid=?";
				execLoggedSql(db, sql_update, new String[] { guid.getKey(),
						guid.getTimestamp() + "", guid.getGuid() });
			}

		} catch (Exception e) {
			Logger.logDebug("StorageUtil", "发生异常：", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
			closeDatabase(db);
		}
	}
	
	/**
	 * A blank mobile skips all four writes, timestamp included. Each key goes to both the memory
	 * and the sync store, and the timestamp is stored as a decimal string.
	 */
	public static void saveLoginMobile(Context context, String loginMobile,long timestamp){
		if (loginMobile == null || "".equals(loginMobile.trim())) {
			return;
		}
		saveData(context, "loginMobile", loginMobile, true, false);
		saveData(context, "loginMobile", loginMobile, true, true);
		saveData(context, "loginMobileTimestamp", String.valueOf(timestamp), true, false);
		saveData(context, "loginMobileTimestamp", String.valueOf(timestamp), true, true);
	}
	
	public static void saveData(Context context, String keyName, String value) {		
		saveData(context, keyName, value, true, false);
	}
	
	/**
	 * Always drops the key from the cache. With useDb false the row stays, so a later
	 * getStoredValue will read it back from the database.
	 */
	private static void removeData(Context context, String keyName, boolean useDb, boolean disksync) {
		init(context);

		Logger.logInfo("StorageUtil", "removeData[db:"+useDb+"] "+keyName+" sync["+disksync+"]");
		
		String path = databasePath;
		Hashtable cache = memoryCache;
		if (disksync) {
			path = context.getFilesDir().getPath() + WoaConfig.dbName;
			cache = syncCache;
		}

		cache.remove(keyName);
		if (!useDb) {
			return;
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase(path);
			String sql = "SELECT * FROM data";
			// Probes for the data table; if it is missing there is nothing to delete, and the
			// method returns without error.
			try {
				cursor = rawQueryLogged(db, sql, null); 
			} catch (Exception e) {
				return;
			}
			String sql_delete = "DELETE FROM data WHERE key=?";
			execLoggedSql(db, sql_delete, new Object[] { keyName });

		} catch (Exception e) {
			Logger.logVerbose("StorageUtil", "发生异常：", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
	}
	
	/**
	 * A null key or value is ignored, but only after init has already run.
	 */
	public static void saveData(Context context, String keyName, String value, boolean useDb, boolean disksync) {
		SQLiteDatabase db = null;
		init(context);
		
		Logger.logInfo("StorageUtil", "saveData[db:"+useDb+"] "+keyName+" sync["+disksync+"]");
		
		if (keyName == null || value == null) {
			return;
		}

		String path = databasePath;
		Hashtable cache = memoryCache;
		if (disksync) {
			path = context.getFilesDir().getPath() + WoaConfig.dbName;
			cache = syncCache;
		}			
		
		// The cache is updated before the database, so it holds the new value even when useDb is
		// false or the write below fails.
		cache.put(keyName, value);
		
		if (!useDb) {
			return;
		}

		Cursor cursor = null;
		try {
			db = openDatabase(path);
			String sql = "SELECT * FROM data";
			try {
				// The probe only checks that the table exists; a failure is taken to mean it is
				// missing, and the table is created with key as primary key.
				cursor = rawQueryLogged(db, sql, null);
				cursor.close();
			} catch (Exception e) { 
				Logger.logDebug("StorageUtil", "e", e);
				db.execSQL("CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)");
				Logger.logVerbose("DB", "CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)");
			}
			sql = "SELECT * FROM data WHERE key=?";
			cursor = rawQueryLogged(db, sql, new String[] { keyName });
			// Upserts by key: a new key is inserted, an existing one has its value replaced.
			if (0 == cursor.getCount()) {
				String insert = "INSERT INTO data (key, value) VALUES(?,?)";
				execLoggedSql(db, insert, new Object[] { keyName, value });
			} else {
				String update = "UPDATE data set value=? WHERE key=?";
				execLoggedSql(db, update, new Object[] { value, keyName });
			}
		} catch (Exception e) {
			Logger.logVerbose("StorageUtil", "发生异常：", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
			closeDatabase(db);
		}
	}

	/**
	 * Probes the three columns the callers read. If the select throws, the table is created with
	 * an autoincrement id, which getLatestGuid and pruneGuids use for ordering.
	 */
	private static void ensureGuidTable(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			String sql = "SELECT guid,key,timestamp FROM guid";
			try {
				cursor = rawQueryLogged(db, sql, null);
			} catch (Exception e) { 
				db.execSQL("CREATE TABLE guid (id INTEGER PRIMARY KEY autoincrement,guid TEXT , key TEXT,timestamp numeric)");
				Logger.logVerbose("DB", "CREATE TABLE guid (id INTEGER PRIMARY KEY autoincrement,guid TEXT , key TEXT,timestamp numeric)");
				return;
			}
			if (cursor == null) {
				return;
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
		}
	}
	
	public static String getLocalMobile(Context context) {
		return getStoredValue(context, "locMobile", false);		
	}
	
	public static void saveLocalMobile(Context context, String mobile) {
		saveData(context, "locMobile", mobile, true, false);
	}
	
	/**
	 * The new ssn and the backup list are kept in the memory cache only. If ssn appears in the
	 * stored comma list ssnBacklist, the first backup not on that list replaces it and is also
	 * written to the database; otherwise the backlist is removed.
	 */
	public static void saveSsn(Context context, String ssn, String backupSsnList) {
		if (ssn == null || "".equals(ssn.trim())) {
			return;
		}
		saveData(context, "ssn", ssn, false, false);

		if (backupSsnList == null) {
			backupSsnList = "";
		}

		String ssnBacklistStr = getStoredValue(context, "ssnBacklist", false);
			
		Set ssnBacklist = new LinkedHashSet();
		
		if (ssnBacklistStr != null) {
			// Blank entries are skipped, and duplicates are kept only once, in their first order.
			String[] a = ssnBacklistStr.split(",");			
			for (int i = 0; i < a.length; i++) {
				if (a[i] != null && !"".equals(a[i].trim())) {
					if (!ssnBacklist.contains(a[i].trim())) {
						ssnBacklist.add(a[i]);
					}
				}
			}
		}
					
		saveData(context, "backupSsnList", backupSsnList, false, false);
			
		List backupSsns = java.util.Arrays.asList(StringSplitter.split(backupSsnList, ","));
		
		if (backupSsns == null) {
			backupSsns = new ArrayList(0);
		}
		
		// Example: ssn "a", backlist "a,b", backups "b,c" gives a new ssn of "c"; with backups "b"
		// only, the backlist is removed and ssn stays "a".
		if (ssnBacklist.contains(ssn)) {
			boolean found = false;
			Iterator i = backupSsns.iterator();
			while (i.hasNext()) {
				String t = (String)i.next();
				if (!ssnBacklist.contains(t)) {
					found = true;
					saveData(context, "ssn", t, true, false);
					break;
				}
			}
			if (!found) {
				removeData(context, "ssnBacklist", true, false);														
			}			
		}
		else {
			removeData(context, "ssnBacklist", true, false);						
		}		
	}
	
	/**
	 * Each probe selects the full column list, so a table missing or lacking a column is dropped,
	 * ignoring drop errors, and recreated empty. Returns true when either table was recreated.
	 */
	private static boolean ensureUserTables(SQLiteDatabase db) {
		Cursor cursor = null;
		boolean newTable = false;
		try {
			String sql = "select user,type,token,timestamp,fail from usertoken";
			try {
				cursor = rawQueryLogged(db, sql, null);
			} catch (Exception e) { 
				try {
					db.execSQL("drop table usertoken");
					Logger.logVerbose("DB", "drop table usertoken");
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "e", e1);
				}
				db.execSQL("create table usertoken (id INTEGER primary key autoincrement,user text,type integer,token text,timestamp numeric,fail integer)");
				Logger.logVerbose("DB", "create table usertoken (id INTEGER primary key autoincrement,user text,type integer,token text,timestamp numeric,fail integer)");
				newTable = true;
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
		}
		
		try {
			String sql = "select app,user,type from userapp";
			try {
				cursor = rawQueryLogged(db, sql, null);
			} catch (Exception e) { 
				try {
					db.execSQL("drop table userapp");
					Logger.logVerbose("DB", "drop table userapp");
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "e", e1);
				}
				db.execSQL("create table userapp (id INTEGER primary key autoincrement,app text,user text,type integer)");
				Logger.logVerbose("DB", "create table userapp (id INTEGER primary key autoincrement,app text,user text,type integer)");
				newTable = true;
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
		}
		
		return newTable;
	}
	
	/**
     * IMSI变化时，清除本地手机号、token、ssn及uuid等数据，并保存新的IMSI
     * @return 当前IMSI
     */
	public static String refreshImsi(Context context){
		// Clears state only when an IMSI is read and differs from the stored one, or none is
		// stored. A null IMSI changes nothing and is returned as is.
		init(context);
		String oldImsi = StorageUtil.getStoredValue(context, "imsi", false);
		String imsi = ImsiReader.getImsi(context);
		if (imsi != null && (oldImsi == null || !oldImsi.equals(imsi))) {
			Logger.logInfo("StorageUtil", "remove local mobile from db");
			//imsi改变,重置smslogin状态
			StorageUtil.removeData(context, "sms_login_status", true, true);
			StorageUtil.removeData(context, "locMobile", true, false);
			//删除token,app,user
			if (ExternalStorage.isExternalStorageMounted()) {
				SQLiteDatabase db = null;
				String path = databasePath;
				try {
					db = openDatabase(path);
					StorageUtil.ensureUserTables(db);
					String delete = "delete from userapp where app=?  and type =? ";
					StorageUtil.execLoggedSql(db, delete,	new Object[] { context.getPackageName(), 2 });
				
				} catch (Exception e) {
					Logger.logDebug("StorageUtil", "发生异常：", e);
				} finally {
					StorageUtil.closeDatabase(db);
				}
			}
			try {
				// The token type comes from the disksync store; the four token keys are cleared
				// only for type "2".
				String token_type = StorageUtil.getStoredValue(context, "key_app_token_type", true);
    			if(token_type != null && !"".equals(token_type.trim())){
    				if("2".equals(token_type)){
    					StorageUtil.removeData(context, "key_app_token", true, true);
    					StorageUtil.removeData(context, "key_app_token_timestamp", true, true);
    					StorageUtil.removeData(context, "key_app_token_type", true, true);
    					StorageUtil.removeData(context, "key_app_token_user", true, true);
    				}
    			}
			} catch (Exception e) {
				Logger.logDebug("StorageUtil", "发生异常：", e);
			}
			
			StorageUtil.removeData(context, "imsi", true, false);
			StorageUtil.saveData(context, "imsi", imsi, true, false);
			//删除ssn，ssn黑名单，和备用ssn
			StorageUtil.removeData(context, "ssn", false, false);
			StorageUtil.removeData(context, "ssnBacklist", false, false);
			StorageUtil.removeData(context, "backupSsnList", false, false);
			//清空uuid
			StorageUtil.removeData(context, "key_uuid", true, false);
			StorageUtil.removeData(context, "key_uuid", true, true);
			StorageUtil.removeData(context, "key_sms_time", true, false);
		}
		return imsi;
	}
	
	/**
	 * Only "0" and "1" are stored, in the disksync store; any other status is dropped without
	 * notice.
	 */
	public static void saveSmsLoginStatus(Context context, String status) {
		if ("0".equals(status) || "1".equals(status)) {
			StorageUtil.saveData(context, "sms_login_status", status, true, true);
		}
	}
	
	
	/**
	 * Looks the handle up by db.getPath(), so that path must equal the one passed to openDatabase.
	 * At a count of zero the database is closed and the entry removed, and the next open makes a
	 * new handle.
	 */
	private static void closeDatabase(SQLiteDatabase db) {
		if (db != null) { 
			try {
				String path = db.getPath();
				synchronized (dbLock) {
					DbHandle holder = (DbHandle) dbHolders.get(path);
					if (holder == null) {
						Logger.logError("StorageUtil"," path "+path+" is null ,this is a error");
					}
					holder.refCount--;
					if (holder.refCount == 0) {
						holder.database.close();
						dbHolders.remove(path);
					}
					Logger.logVerbose("DB","CLOSE_DB_"+path+"_COUNT_"+holder.refCount);
					Logger.logVerbose("DB","MAP_"+dbHolders.toString());
				}
			} catch (Exception e) {
				Logger.logDebug("StorageUtil", "error", e);
			}
		}
	}
	public static String getSsn(Context context) {
		return getStoredValue(context, "ssn", false);		
	}

	public static void saveMobileMark(Context context, String mark) {
		saveData(context, "mobile_mark", mark, true,false);
	}
	
	/**
	 * Reads the row with the highest id. Returns null when the table is empty, when the row is
	 * older than the guid timeout, or on any error.
	 */
	public static Guid getLatestGuid(Context context) {
		SQLiteDatabase db = null;
		init(context);
		Cursor cursor = null;
		try {
			db = openDatabase(databasePath);

       		ensureGuidTable(db);
			String sql = "SELECT guid,key,timestamp FROM guid order by id desc";
			cursor = rawQueryLogged(db, sql, null);

			if (!cursor.moveToFirst()) {
				return null;
			}

			String tGuid = cursor.getString(0);
			String tKey = cursor.getString(1);
			long tTimestamp = LongParser.parseLong(cursor.getString(2));
			// Example: timestamp 1000, now 5000 and timeout 3000 gives 4000 > 3000, so the guid
			// counts as expired.
			if (System.currentTimeMillis() - tTimestamp > TimeoutConfig.getGuidTimeout(context)) {
				return null;
			}

			return new Guid(tGuid, tKey);
		} catch (Exception e) {
			Logger.logDebug("StorageUtil", "发生异常：", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e1) {
					Logger.logDebug("StorageUtil", "error", e1);
				}
			}
			closeDatabase(db);
		}

		return null;
	}

	public static void pruneGuids(Context context) {
		SQLiteDatabase db = null;
		init(context);
		try {
			db = openDatabase(databasePath);
			ensureGuidTable(db);
			// Keeps ids from max-20 up to max; with max 50, rows below 30 are deleted, leaving ids
			// 30 to 50, which is at most 21 rows.
			String sql = "delete from guid where id<(select max(id) from guid)-20";
			db.execSQL(sql);
			Logger.logVerbose("DB", sql);
		} catch (Exception e) {
			Logger.logDebug("StorageUtil", "发生异常：", e);
		} finally {
			closeDatabase(db);
		}

	}

	/**
	 * Only an exact "1" counts as enabled; missing, blank or "0" all return false.
	 */
	public static boolean isCmwapOptimized(Context context) {
		try {
			String r = getStoredValue(context, "key_cmwap_opt", false);
			if (r != null && "1".equals(r)) {
				return true;
			}
		} catch (Exception e) {
			Logger.logDebug("StorageUtil", "e", e);
		}

		return false;
	}

	public static void enableCmwapOpt(Context context) {
		saveData(context, "key_cmwap_opt", "1", true,false);
	}

	public static void disableCmwapOpt(Context context) {
		saveData(context, "key_cmwap_opt", "0", true,false);
	}
	
	/**
	 * The nested getStoredValue calls below run init again, and they return at once only because
	 * databasePath is assigned first.
	 */
	private static void init(Context context) {
		if (databasePath == null) {
        	        			
			if (context != null) {
				databasePath = context.getFilesDir().getPath() + WoaConfig.dbName;
			}
			Logger.logInfo("StorageUtil","StorageUtil.databasePath="+databasePath);
			// The disksync value is split on "|". With at least two parts, part 1 is passed as the
			// first argument and part 0 as the second.
			String keys = getStoredValue(context, "publicKey", true);
			String[] pubKeys = null;
			if (keys != null) {
				pubKeys = StringSplitter.split(keys, "|");
			}
			if (pubKeys != null && pubKeys.length > 1) {
				SecurityConfig.setPublicKeyAndVersion(pubKeys[1],pubKeys[0]);
				Logger.logInfo("StorageUtil", "pubKeys[0] " + pubKeys[0]
						+ " pubKeys[1] " + pubKeys[1]);
			}

			// Runs before the uuid lookup, so a uuid cleared here for being too old is not loaded
			// below.
			checkSmsTime(context);

			if (uuid == null || "".equals(uuid.trim())) {
				uuid = getStoredValue(context, "key_uuid", false);
				
			}			
			if (uuid == null || "".equals(uuid.trim())) {
				uuid = getStoredValue(context, "key_uuid", true);				
			}
			// The broadcast goes out only when neither store has a non-blank uuid.
			if ((uuid == null || "".equals(uuid.trim())) && !broadcastSent) {
				Logger.logInfo("StorageUtil", "发送广播: 5 ");
				BroadcastSender bs = new BroadcastSender(context);
                bs.send("");
			}
		}
	}

	/**
	 * A missing or unparseable key_sms_time counts as 0, and nothing is cleared. A time still in
	 * the future returns true. One more than 604,800,000 ms (seven days) in the past clears
	 * key_uuid from both stores; e.g. a time eight days ago clears it. init ignores the result.
	 */
	private static boolean checkSmsTime(Context context) {
		long smsTime = 0;
		try {
			smsTime = Long.parseLong(getStoredValue(context, "key_sms_time", false));
		} catch (Exception e) {
			smsTime = 0;
		}
		//如果是第一次进入，smsTime == 0;
		//否则如果smsTime比当前时间大，返回true；如果smsTime超过7天，删除本地uuid;
		if(smsTime != 0){
			if(System.currentTimeMillis() < smsTime){
				return true;
			}
			Logger.logInfo("StorageUtil", "smsTime " + smsTime);
			if(System.currentTimeMillis() > smsTime + (60*60*24*7*1000L)){
				removeData(context, "key_uuid", true, false);
				removeData(context, "key_uuid", true, true);
			}
		}
		
		return false;
	}
}
