package kr.norsalor.android.stack.helper;

import android.content.Context;

import kr.norsalor.android.stack.provider.StageRecord;

/**
 * Allows one recommend request at a time; starting one cancels the previous.
 */
public final class ScoreQueryLauncher


{

	/**
	 * One instance for the process, so requests from any screen share the same running task.
	 */
	private static final ScoreQueryLauncher INSTANCE;

	static {

		INSTANCE = new ScoreQueryLauncher();
	}

	/**
	 * Not synchronized; AsyncTask.execute must be called on the main thread anyway.
	 */
	private LevelQueryTask task;

	private ScoreQueryLauncher() {

	}

	private void cancelTask() {

		if (task != null) {

			task.cancel(true);
			task = null;

		}

	}

	public static void launchScoreQuery(Context context, StageRecord record) {

		INSTANCE.startScoreQuery(context, record);

	}

	private void startScoreQuery(Context context, StageRecord record) {

		cancelTask();

		// query_score.jsp raises the record's score; the level field is not read there.
		task = new LevelQueryTask("query_score.jsp");

		task.execute(context, record, Integer.valueOf(1));

	}

}
