/*
 * Opens the search.db SQLite file at schema version 1. When the file is first created, it makes
 * the history table with an autoincrement _id, a _keyword text column and a _timestamp integer,
 * which SearchHistory reads and writes.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SearchHistoryOpenHelper extends SQLiteOpenHelper {

	SearchHistoryOpenHelper(final Context context) {
		super(context, "search.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// The 152 only sizes the builder's initial buffer; the SQL can be any length.
		StringBuilder sql = new StringBuilder(152);
		sql.append("CREATE TABLE ").append("history");
		sql.append(" (");
		sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("_keyword").append(" TEXT, ");
		sql.append("_timestamp").append(" INTEGER);");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
