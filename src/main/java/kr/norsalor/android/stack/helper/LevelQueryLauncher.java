/*
 * Process-wide single launcher for level requests. Each launch cancels the previous
 * LevelQueryTask, if any, before starting a new one. execute, like any AsyncTask start, must be
 * called on the main thread.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;

import kr.norsalor.android.stack.provider.StageRecord;

public final class LevelQueryLauncher


{

	private static final LevelQueryLauncher INSTANCE;

	static {

		INSTANCE = new LevelQueryLauncher();
	}

	private LevelQueryTask task;

	private LevelQueryLauncher() {

	}

	private void cancelTask() {

		if (task != null) {

			task.cancel(true);
			task = null;

		}

	}

	public static void launchLevelQuery(Context context, StageRecord record,
			int level) {

		INSTANCE.startLevelQuery(context, record, level);

	}

	private void startLevelQuery(Context context, StageRecord record, int level) {

		cancelTask();

		task = new LevelQueryTask();

		// The level is boxed because the task takes Object params, which it reads back as
		// (Context, StageRecord, Integer).
		task.execute(context, record, Integer.valueOf(level));

	}

}
