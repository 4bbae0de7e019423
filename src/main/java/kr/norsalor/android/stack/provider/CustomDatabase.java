/*
 * Wraps the SQLite table "custom" for locally stored stage records, keyed by the integer column
 * _no. The connection opens lazily through CustomDatabaseHelper the first time a query, search,
 * update, save or delete needs it, and stays open until close. When opening fails, the operations
 * return null or false instead of throwing. search lists the records for a robot and a board with
 * optional language and keyword filters. save writes a full row, and updateScoreLevel and
 * deleteByNo change rows by number.
 */
package kr.norsalor.android.stack.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class CustomDatabase
{
   /**
    * Columns returned by search. _robot and _board are left out; LocalQueryTask fills them from
    * its own query parameters.
    */
   private static final String[] ROW_COLUMNS = new String[]
   {
     "_no",
     "_user_id",
     "_user_name",
     "_lang", 
     "_title", 
     "_file_name", 
     "_url",
     "_score",
     "_level",
     "_date", 
   };
   
   private static final String[] FILE_COLUMNS = new String[]
   {
     "_file_name",
     "_url",
     "_date", 
   };
	   
	private SQLiteDatabase database;
	private final Context context;

	public CustomDatabase(Context context) 
	{
		this.context = context;
	}
		
	/**
	 * Builds a new helper on each call and turns an SQLiteException into null, which every caller
	 * checks before use.
	 */
	private SQLiteDatabase openDatabase()
	{
		SQLiteDatabase database = null;
		SQLiteOpenHelper helper = new CustomDatabaseHelper(context);
		try
		{
			database = helper.getWritableDatabase();
		}
		catch (SQLiteException ex) { }
		return database;
	}

	public Cursor queryByNo(final int no) 
	{
		if (database == null)
		{
			database = openDatabase();
		}
		// Selects the file columns of the rows with the given number; the number is written into
		// the SQL text as an int.
		return (database == null) ? null :
			database.query
			(
				"custom", 
				FILE_COLUMNS, 
				"_no" + "=" + no, 
				null, null, null, null
			);
	}
	  
	/**
	 * Returns null if robot, board or language is null or the database cannot be opened. A language
	 * of "all" drops the language filter, and an empty keyword drops the keyword filter.
	 */
	public Cursor search(String robot, String board, int sortType, String language, String keyword) 
	{
		if (robot == null || board == null || language == null )
			return null;
		
		if (database == null)
		{
			database = openDatabase();
		}
		if (database == null)
			return null;
		
	    // Values are bound as arguments, not written into the SQL text.
	    ArrayList<String> args = new ArrayList<String>();
	    // For robot r, board zoo, language en and keyword ab, this builds _robot=? and _board=?
	    // and _lang=? and (_user_id like ? or _user_name like ?), with the arguments r, zoo, en,
	    // %ab%, %ab%.
	    StringBuilder selection = new StringBuilder();
	    selection.append("_robot");
	    selection.append("=?");
	    args.add(robot);
	    selection.append(" and ");
	    selection.append("_board");
	    selection.append("=?");
	    args.add(board);
	    if (!language.equals("all"))
	    {
		    selection.append(" and ");
		    selection.append("_lang");
		    selection.append("=?");
		    args.add(language);
	    }
	    // The parentheses make the or apply only between the two name columns, not across the
	    // earlier and terms.
	    if (keyword != null && !keyword.isEmpty())
	    {
		    selection.append(" and (");
		    selection.append("_user_id");
	    	selection.append(" like ?");
	    	args.add("%" + keyword + "%");
	    	selection.append(" or ");
		    selection.append("_user_name");
	    	selection.append(" like ?)");
	    	args.add("%" + keyword + "%");
	    }
	    
	    String sort;
        // Sort type 0 sorts by score, with the number as tie-break; any other value sorts by number only.
        if (sortType == 0)
        	sort = "_score DESC, _no DESC";
        else
        	sort = "_no DESC";
	    
		return database.query
		(
			"custom", 
			ROW_COLUMNS, 
			selection.toString(), 
			args.toArray(new String[0]), 
			null, null, 
			sort
		);
	}
	  
	public void close() 
	{
		// Setting the field to null lets the next operation reopen the database lazily.
		if (database != null)
		{
			database.close();
			database = null;
		}
	}

	public boolean updateScoreLevel(int no, int score, int level) 
	{
		// Returns true only when a row with this number already exists; this method never inserts
		// a row.
		boolean modified = false;
		if (database == null)
		{
			database = openDatabase();
		}
		if (database != null)
		{
			ContentValues values = new ContentValues();
			values.put("_score", score);
			values.put("_level", level);
			
			if (database.update(
						"custom", 
						values, 
						"_no" + "=" + no, 
						null) > 0) 
			{
				modified = true;
			}
		}
		return modified;
	}
	
	public boolean save(int no, String userId, String userName, String robot, String board, String lang, String title, String fileName, String url, int score, int level, String date) 
	{
		boolean success = false;
		
		// Any null text argument rejects the save before the database is touched.
		if (userId == null || userName == null || robot == null || board == null || lang == null || title == null || fileName == null || url == null || date == null) 
		{
			return false;
		}
		
		if (database == null)
		{
			database = openDatabase();
		}
		if (database == null)
		{
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("_no", no);
		values.put("_user_id", userId);
		values.put("_user_name", userName);
		values.put("_robot", robot);
		values.put("_board", board);
		values.put("_lang", lang);
		values.put("_title", title);
		values.put("_file_name", fileName);
		values.put("_url", url);
		values.put("_score", score);
		values.put("_level", level);
		values.put("_date", date);
		
		// The table has no unique key on _no, so trying update before insert is what keeps one row
		// per number: an existing row is overwritten, otherwise a new one is added. insert returns
		// -1 on failure, hence the >= 0 check.
		if (database.update(
					"custom", 
					values, 
					"_no" + "=" + no, 
					null) > 0) 
		{
			success = true;
		} 
		else if (database.insert(
					"custom", 
					null, 
					values) >= 0) 
	    {
			success = true;
	    }

		return success;
	}
	  
	public boolean deleteByNo(int no) 
	{
		boolean unregistered = false;
		if (database == null)
		{
			database = openDatabase();
		}
		if (database != null)
		{
			// Returns true if at least one row with this number was removed.
			if (database.delete
			(
				"custom", 
				"_no" + "=" + no,
				null
			) > 0) 
			{
				unregistered = true;
			}
		}
		return unregistered;
	}
}
