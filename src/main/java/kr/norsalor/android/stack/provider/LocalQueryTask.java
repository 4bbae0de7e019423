/*
 * Runs an offline search of the local database on a background thread and reports the rows to the
 * listener on the main thread. doInBackground takes the query parameters, the CustomDatabase and
 * the owner's result list, and refills that list from the cursor. onPostExecute marks the owner as
 * loaded and calls the listener. The listener is held weakly, so a listener that has been
 * collected is simply not called.
 */
package kr.norsalor.android.stack.provider;

import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalQueryTask extends AsyncTask<Object, Void, ArrayList>
{
	final CustomLoader owner;
	private WeakReference listenerRef;

	LocalQueryTask(CustomLoader owner, ResultListener listener) 
	{
		this.owner = owner;
		setListener(listener);
	}

	private ResultListener getListener() 
	{
		return listenerRef == null ? null : (ResultListener) listenerRef.get();
	}

	private void setListener(ResultListener listener) 
	{
		if (listener == null) 
		{
			listenerRef = null;
		}
		else 
		{
			listenerRef = new WeakReference(listener);
		}
	}

	/**
	 * The parameters come in the order QueryParams, CustomDatabase, result list, as CustomLoader
	 * passes them.
	 */
	protected ArrayList queryLocal(Object... params) 
	{
		QueryParams qp = (QueryParams) params[0];
		CustomDatabase db = (CustomDatabase) params[1];
		ArrayList results = (ArrayList) params[2];
		Cursor cursor = db.search
		(
			qp.robot, 
			qp.board, 
			qp.sortType, 
			qp.language, 
			qp.keyword
		);
	    
		if (cursor != null) 
		{
		    // The list is cleared only once a cursor exists, so a search that cannot run leaves
		    // the earlier results in place.
		    results.clear();
		    int idx_no = cursor.getColumnIndex("_no");
		    int idx_user_id = cursor.getColumnIndex("_user_id");
		    int idx_user_name = cursor.getColumnIndex("_user_name");
			int idx_lang = cursor.getColumnIndex("_lang");
			int idx_title = cursor.getColumnIndex("_title");
			int idx_fname = cursor.getColumnIndex("_file_name");
			int idx_url = cursor.getColumnIndexOrThrow("_url");
			int idx_score = cursor.getColumnIndexOrThrow("_score");
			int idx_level = cursor.getColumnIndexOrThrow("_level");
			int idx_date = cursor.getColumnIndexOrThrow("_date");
			StageRecord record;
			while (cursor.moveToNext()) 
			{
				// A row that fails to read is skipped, and the loop continues with the next one.
				try
				{
					int no = cursor.getInt(idx_no);
					// Here _url is used as a local file path.
					String url = cursor.getString(idx_url);
					
					// Drop rows whose stored file no longer exists.
					if (!new File(url).exists()) 
					{
						db.deleteByNo(no);
						continue;
					}
					// Robot and board come from the query, because the search does not return
					// those columns.
					record = new StageRecord
					(
						no, 
						cursor.getString(idx_user_id), 
						cursor.getString(idx_user_name), 
						qp.robot, 
						qp.board, 
						cursor.getString(idx_lang), 
						cursor.getString(idx_title), 
						cursor.getString(idx_fname), 
						url, 
						cursor.getInt(idx_score), 
						cursor.getInt(idx_level), 
						cursor.getString(idx_date), 
						false
					);
					results.add(record);
				}
				catch(Exception e)
				{
				}
			}
		    cursor.close();
		    return results;
		}
		return null;
	}

	protected void deliverResults(ArrayList results) 
	{
		// A null result, from a search that could not run, leaves the owner unloaded, so the next
		// load queries again.
		owner.localLoaded = (results != null);
		ResultListener listener = getListener();
		if (listener != null) 
		{
			// Always reports the owner's list with lastPage true, because local results are not
			// paged.
			listener.onResults(owner.localResults, true);
		}
	}

	@Override
	protected ArrayList doInBackground(Object... params) 
	{
		return queryLocal(params);
	}

	@Override
	protected void onPostExecute(ArrayList results) 
	{
		deliverResults(results);
	}
}
