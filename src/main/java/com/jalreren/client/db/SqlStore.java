/*
 * SQLite helper for the record table in download.db, which maps rows to AppDownloadRecord and back
 * through toValues and query. Lookups go by download_id or status, and updates match on file_path.
 * The two delete methods differ in scope: delete only ever removes rows without a file path, while
 * purge removes every matching row and deletes its file first.
 */
package com.jalreren.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.model.AppDownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 下载记录表 record：file_path 为空的是目录数据，不为空的指向本地文件。
 */
public final class SqlStore extends SQLiteOpenHelper {
	private static final String TABLE = "record";
	/**
	 * The order here must match the index reads in query, 0 to 8. code and download_id are not
	 * read, so the records returned carry neither.
	 */
	private static final String[] COLUMNS = {"package_name", "version_name", "app_name", "icon_url", "file_path", "status", "file_url", "install_time", "install_path"};

	public SqlStore(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps codes from being reused after deletes. The UNIQUE file_path decides
		// conflicts in both inserts, and SQLite lets any number of rows with a NULL path coexist.
		db.execSQL("CREATE TABLE record (code INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, package_name TEXT, version_name TEXT,"
			+ " app_name TEXT, icon_url TEXT, file_path TEXT UNIQUE, status TEXT, file_url TEXT, install_time TEXT, install_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * code and download_id are left out. An update therefore never touches them, but it overwrites
	 * every mapped column, nulls included.
	 */
	private static ContentValues toValues(AppDownloadRecord r) {
		ContentValues values = new ContentValues();
		values.put("package_name", r.getPackageName());
		values.put("version_name", r.getVersionName());
		values.put("app_name", r.getAppName());
		values.put("icon_url", r.getIconUrl());
		values.put("file_path", r.getFilePath());
		values.put("status", r.getStatus());
		values.put("file_url", r.getFileUrl());
		values.put("install_time", r.getInstallTime());
		values.put("install_path", r.getInstallPath());
		return values;
	}

	private List<AppDownloadRecord> query(String column, String value) {
		List<AppDownloadRecord> records = new ArrayList<AppDownloadRecord>();
		// Ordering by code returns rows in insertion order. The cursor is read fully and closed
		// before returning.
		Cursor c = this.getReadableDatabase().query(TABLE, COLUMNS, column + " = ?", new String[] {value}, null, null, "code");
		while (c.moveToNext()) {
			AppDownloadRecord r = new AppDownloadRecord();
			r.setPackageName(c.getString(0));
			r.setVersionName(c.getString(1));
			r.setAppName(c.getString(2));
			r.setIconUrl(c.getString(3));
			r.setFilePath(c.getString(4));
			r.setStatus(c.getString(5));
			r.setFileUrl(c.getString(6));
			r.setInstallTime(c.getString(7));
			r.setInstallPath(c.getString(8));
			records.add(r);
		}
		c.close();
		return records;
	}

	// 已存在相同 file_path 的行保持不变
	public void insertAll(List<AppDownloadRecord> records) {
		// All rows commit together. If one insert throws, endTransaction runs without
		// setTransactionSuccessful and rolls the earlier inserts back.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			for (AppDownloadRecord r : records) {
				db.insertWithOnConflict(TABLE, null, toValues(r), SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insert(String downloadId, AppDownloadRecord r) {
		ContentValues values = toValues(r);
		values.put("download_id", downloadId);
		// REPLACE deletes any row with the same file_path and inserts a new one with a fresh code.
		// Enqueuing the same file again therefore swaps in the new download_id.
		this.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public AppDownloadRecord findByDownloadId(String downloadId) {
		List<AppDownloadRecord> records = this.query("download_id", downloadId);
		// Returns the lowest-coded match, or null when no row has that id.
		return records.isEmpty() ? null : records.get(0);
	}

	public List<AppDownloadRecord> findByStatus(DownloadStatus status) {
		return this.query("status", status.toString());
	}

	public void update(AppDownloadRecord r) {
		// Rows are matched by file_path, so the record must carry its path; download_id and code
		// stay as they were.
		this.getWritableDatabase().update(TABLE, toValues(r), "file_path = ?", new String[] {r.getFilePath()});
	}

	// 只删除目录数据，指向本地文件的行保留
	public void delete(String where) {
		// The caller's condition is wrapped in parentheses so an OR inside it cannot reach rows
		// with a file. For example, "code < 3 OR app_name = 'x'" becomes "file_path IS NULL AND
		// (code < 3 OR app_name = 'x')". A null condition clears every catalogue row.
		this.getWritableDatabase().delete(TABLE, where == null ? "file_path IS NULL" : "file_path IS NULL AND (" + where + ")", null);
	}

	// 删除匹配的行及其文件
	public void purge(String where) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Paths are collected before the rows are deleted, since afterwards they could no longer
		// be read. Rows with no path have no file to remove.
		Cursor c = db.query(TABLE, new String[] {"file_path"}, where, null, null, null, null);
		while (c.moveToNext()) {
			if (!c.isNull(0)) {
				new File(c.getString(0)).delete();
			}
		}
		c.close();
		db.delete(TABLE, where, null);
	}
}
