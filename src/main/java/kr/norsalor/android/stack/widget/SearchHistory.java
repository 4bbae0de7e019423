/*
 * Keeps search keywords in a SQLite table through one shared instance, which opens the database
 * lazily on the first load or save and keeps it open. Saving refreshes the timestamp of an
 * existing keyword row or else inserts a new one, so repeated saves never add duplicate rows.
 * Loading replaces an adapter's contents with keywords, newest first. If opening fails, the
 * database field stays null, both methods do nothing, and the next call tries to open it again.
 */
package kr.norsalor.android.stack.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ArrayAdapter;

final class SearchHistory {

	private static final String[] COLUMNS = { "_id", "_keyword", "_timestamp" };

	private static final SearchHistory INSTANCE = new SearchHistory();
	private SQLiteDatabase database;

	private SearchHistory() {
	}

	private SQLiteDatabase openDatabase(Context context) {
		// Using the application context keeps the helper from holding a short-lived Activity
		// context.
		SQLiteOpenHelper dbHelper = new SearchHistoryOpenHelper(context.getApplicationContext());
		SQLiteDatabase result = null;
		// getWritableDatabase may throw SQLiteException; the exception is caught and null is
		// returned, which callers treat as no database.
		try {
			result = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
		}
		return result;
	}

	static SearchHistory getInstance() {
		return INSTANCE;
	}

	void loadHistory(Context context, ArrayAdapter<String> adapter) {
		// History is read into every new adapter, since each search view has its own.
		if (database == null) {
			database = openDatabase(context);
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.query("history", COLUMNS, null, null, null, null, "_timestamp DESC");
				if (cursor != null) {
					// Clearing first makes a reload replace the suggestions instead of appending
					// to them.
					adapter.clear();
					// keep the 100 newest keywords, delete the older ones
					for (int i = 0; i < 100 && cursor.moveToNext(); i++) {
						final String keyword = cursor.getString(1);
						adapter.add(keyword);
					}
					while (cursor.moveToNext()) {
						final String id = cursor.getString(0);
						database.delete("history", "_id=" + id, null);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	boolean saveKeyword(Context context, String keyword) {
		// Null or empty keywords are rejected with false before the database is touched.
		if (keyword == null || keyword.length() <= 0) return false;
		if (database == null) {
			database = openDatabase(context);
		}
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("_keyword", keyword);
			values.put("_timestamp", System.currentTimeMillis());
			final String whereClause = "_keyword=?";
			// The update runs first, so saving "foo" twice leaves one row that holds the later
			// call's timestamp.
			int nbUpdate = database.update("history", values, whereClause, new String[] { keyword });
			if (nbUpdate > 0) {
				return true;
			} else {
				long insertedID = database.insert("history", null, values);
				// insert returns -1 on failure, so only a row id of 0 or more counts as saved.
				if (insertedID >= 0) {
					return true;
				}
			}
		}
		return false;
	}
}
