/*
 * Process-wide single launcher for delete requests. Each launch cancels the previous
 * DeleteQueryTask, if any, before starting a new one. A cancelled AsyncTask skips onPostExecute,
 * so the earlier callback is never called.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;

import kr.norsalor.android.stack.provider.StageRecord;

public final class DeleteQueryLauncher


{

	private static final DeleteQueryLauncher INSTANCE;

	static {

		INSTANCE = new DeleteQueryLauncher();
	}

	private DeleteQueryTask task;

	private DeleteQueryLauncher() {

	}

	private void cancelTask() {

		if (task != null) {

			task.cancel(true);
			task = null;

		}

	}

	public static void launchDelete(Context context, StageRecord record,
			DeleteCallback callback) {

		INSTANCE.startDelete(context, record, callback);

	}

	private void startDelete(Context context, StageRecord record,
			DeleteCallback callback) {

		cancelTask();

		task = new DeleteQueryTask(callback);

		// The task reads its arguments by position: the context at index 0 and the record at index
		// 1.
		task.execute(context, record);

	}

}
