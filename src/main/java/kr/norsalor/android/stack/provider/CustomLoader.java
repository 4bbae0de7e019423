/*
 * Loads stage records for a robot and a board into cached lists, choosing between the remote
 * server and the local database on each call by network availability. Online, RemoteQueryTask
 * returns results a page at a time, and they accumulate in remoteResults. Offline, LocalQueryTask
 * fills localResults with every matching row. The loaded and exhausted flags let repeated calls
 * answer straight from the cache, and the tasks write these package-visible fields and lists when
 * they finish. Starting a task cancels the previous task of the same kind, so only the newest one
 * delivers.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.LocaleUtils;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.UserPreferences;
import org.brironor.mission.MissionSpec;

public final class CustomLoader
{
	private static final CustomLoader INSTANCE = new CustomLoader();

	private LocalQueryTask localTask;
	private RemoteQueryTask remoteTask;

	/**
	 * Set by the tasks in onPostExecute on the main thread, and cleared by reload or clear.
	 */
	boolean localLoaded;
	boolean remoteLoaded;
	boolean remoteExhausted;

	final ArrayList localResults = new ArrayList();
	final ArrayList remoteResults = new ArrayList();

	private CustomLoader() 
	{
	}

	public static void clear() 
	{
		INSTANCE.clearState();
	}

	public static void load
	(
		Context context, 
		String robot, 
		MissionSpec spec, 
		int sortType, 
		boolean allLanguages,
		String keyword, 
		boolean more, 
		boolean reload, 
		ResultListener listener
	)
	{
		INSTANCE.doLoad(context, robot, spec, sortType, allLanguages, keyword, more, reload, listener);
	}

	public static void cancelAll() 
	{
		INSTANCE.cancelTasks();
	}

	/**
	 * Drops a deleted record from both cached result lists, so no later page or cached load
	 * brings it back.
	 */
	public static void remove(StageRecord record) 
	{
		INSTANCE.remoteResults.remove(record);
		INSTANCE.localResults.remove(record);
	}

	private void doLoad
	(
		Context context, 
		String robot, 
		MissionSpec spec,
		int sortType, 
		boolean allLanguages,
		String keyword, 
		boolean more, 
		boolean reload, 
		ResultListener listener
	) 
	{
		if (context == null)
		{
			return;
		}
		
		String userId = UserPreferences.getUserId(context);
		
		if (NetworkUtils.isNetworkAvailable(context))
		{
			if (reload)
			{
				remoteLoaded = false;
				remoteExhausted = false;
				remoteResults.clear();
			}
			
			// Cached answers call the listener synchronously, before load returns. A call for more
			// after the last page repeats the list with lastPage true; a plain call after a load
			// repeats it with false.
			if (more && remoteExhausted) 
			{
				listener.onResults(remoteResults, true);
			}
			else if (!more && remoteLoaded) 
			{
				listener.onResults(remoteResults, false);
			}
			else 
			{
				if (remoteTask != null) 
				{
					// AsyncTask.cancel keeps onPostExecute from running, so a superseded task
					// never appends results or notifies the listener.
					remoteTask.cancel(true);
					remoteTask = null;
				}
				
				remoteTask = new RemoteQueryTask(this, listener);
				QueryParams qp = new QueryParams();
				qp.userId = userId;
				qp.robot = robot;
				qp.board = spec.getName();
			    qp.sortType = sortType;
			    qp.language = allLanguages ? "all" : LocaleUtils.getLanguageCode(context);
			    qp.keyword = keyword;
			    qp.lastNo = -1;
			    qp.lastScore = -1;
			    // Paging resumes below the last record shown. If that record has number 57 and
			    // score 300, a score-sorted request sends lastNo 56 and lastScore 300, and a
			    // number-sorted one sends 56 and -1. The first page sends -1 for both.
			    if (more) 
			    {
			    	int count = remoteResults.size();
			    	if (count > 0) 
			    	{
			    	    StageRecord last = (StageRecord) remoteResults.get(count - 1);
			    	    qp.lastNo = last.getNo() - 1;
			    	    if (sortType == 0)
			    	    	qp.lastScore = last.getScore();
			    	}
			    }
				// The execute arguments must be in the order RemoteQueryTask reads them: the
				// parameters first, then the database.
				remoteTask.execute(qp, BoardRegistry.getDatabase(context));
			}
		}
		else
		{
			if (reload)
			{
				localLoaded = false;
			}
			
			// Offline there is no paging, so cached local results are always reported as the last
			// page.
			if (localLoaded) 
			{
				listener.onResults(localResults, true);
			} 
			else 
			{
				if (localTask != null) 
				{
					localTask.cancel(true);
					localTask = null;
				}

				localTask = new LocalQueryTask(this, listener);
				QueryParams qp = new QueryParams();
				qp.userId = userId;
				qp.robot = robot;
				qp.board = spec.getName();
			    qp.sortType = sortType;
			    qp.language = allLanguages ? "all" : LocaleUtils.getLanguageCode(context);
			    qp.keyword = keyword;
				// localResults itself is passed, so the task clears and refills it in place.
				localTask.execute(qp, BoardRegistry.getDatabase(context), localResults);
			}
		}		
	}
	
	private void cancelTasks() 
	{
		if (localTask != null) 
		{
			localTask.cancel(true);
			localTask = null;
		}
		if (remoteTask != null) 
		{
			remoteTask.cancel(true);
			remoteTask = null;
		}
	}

	private void clearState() 
	{
		cancelTasks();
		localResults.clear();
		remoteResults.clear();
		localLoaded = false;
		remoteLoaded = false;
		remoteExhausted = false;
	}
}
