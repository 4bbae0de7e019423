package kr.norsalor.android.stack.helper;

import android.content.Context;

import kr.norsalor.android.stack.provider.StageRecord;

/**
 * Allows one stage load at a time; starting one cancels the previous.
 */
public final class StageLoader


{

	/**
	 * One instance for the process, so a new load from any screen cancels the last one.
	 */
	private static final StageLoader INSTANCE;

	static {

		INSTANCE = new StageLoader();
	}

	private StageLoadTask task;

	private StageLoader() {

	}

	private void cancelTask() {

		if (task != null) {

			// Cancelling also drops the pending result, so a superseded load never reaches its
			// listener.
			task.cancel(true);
			task = null;

		}

	}

	public static void load(Context context, StageRecord record,
			StageLoadListener listener) {

		INSTANCE.startLoad(context, record, listener);

	}

	public static void cancelLoad() {

		INSTANCE.cancelTask();

	}

	private void startLoad(Context context, StageRecord record,
			StageLoadListener listener) {

		cancelTask();

		task = new StageLoadTask(context, record, listener);

		// AsyncTask requires execute to be called on the main thread.
		task.execute();

	}

}
