/*
 * Creates the SQLite file custom.db at schema version 1 and defines the single table custom that
 * CustomDatabase reads and writes.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CustomDatabaseHelper extends SQLiteOpenHelper 
{
	CustomDatabaseHelper(Context context) 
	{
		super
    	(
    		context, 
    		"custom.db", 
    		null, 
    		1
        );
    }

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
	    // Builds a table of twelve columns with no primary key: _no, _score and _level are
	    // INTEGER, the rest TEXT. The names must match those used in CustomDatabase.
	    StringBuilder sb = new StringBuilder();
	    sb.append("CREATE TABLE ");
	    sb.append("custom");
	    sb.append(" (");
	    sb.append("_no");
	    sb.append(" INTEGER, ");
	    sb.append("_user_id");
	    sb.append(" TEXT, ");
	    sb.append("_user_name");
	    sb.append(" TEXT, ");
	    sb.append("_robot");
	    sb.append(" TEXT, ");
	    sb.append("_board");
	    sb.append(" TEXT, ");
	    sb.append("_lang");
	    sb.append(" TEXT, ");
	    sb.append("_title");
	    sb.append(" TEXT, ");
	    sb.append("_file_name");
	    sb.append(" TEXT, ");
	    sb.append("_url");
	    sb.append(" TEXT, ");
	    sb.append("_score");
	    sb.append(" INTEGER, ");
	    sb.append("_level");
	    sb.append(" INTEGER, ");
	    sb.append("_date");
	    sb.append(" TEXT);");
	    database.execSQL(sb.toString());
	}
	
	/**
	 * Runs only when the constructor's version is higher than the stored one, and leaves the
	 * schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	{
	}
}
