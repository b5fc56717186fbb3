package com.quararex.woa;

import android.database.sqlite.SQLiteDatabase;

public final class DbHandle {
	SQLiteDatabase database;
	int refCount;

	public DbHandle(final SQLiteDatabase db) {
		this.database = db;
		this.refCount = 1;
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(this.database.getPath());
		sb.append(",");
		sb.append(this.refCount);
		sb.append("]");
		return sb.toString();
	}
}
