/*
 * Runs photo saves through one static instance that tracks a single task. Each run cancels the
 * previous PhotoSaveTask with cancel(true) and forgets it, then creates and executes a new one
 * with the photo id, title and bitmap, so only the latest request stays tracked.
 */
package kr.norsalor.android.stack.helper;

import android.graphics.Bitmap;

import kr.norsalor.android.stack.mini.StackApplication;

public final class ImageTaskRunner {

	private static final ImageTaskRunner INSTANCE = new ImageTaskRunner();

	private PhotoSaveTask currentTask;

	private ImageTaskRunner() {

	}

	private void cancelCurrentTask() {
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
	}

	public static void run(StackApplication application, String photoId,
			String title, Bitmap bitmap, SaveCallback saveCallback) {
		INSTANCE.startTask(application, photoId, title, bitmap,
				saveCallback);
	}

	private void startTask(StackApplication application, String photoId,
			String title, Bitmap bitmap, SaveCallback saveCallback) {
		cancelCurrentTask();
		currentTask = new PhotoSaveTask(this, application, saveCallback);
		currentTask.execute(photoId, title, bitmap);
	}
}
