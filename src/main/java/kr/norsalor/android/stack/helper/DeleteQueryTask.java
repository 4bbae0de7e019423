/*
 * Background task that asks the server to delete one record and, on success, removes the same row
 * from the local database. The worker thread first checks the context, the network and the stored
 * user credentials. It then posts a form with the record number, user id and key, and reads and
 * discards the reply. It returns the record on success and null after any failed check or
 * exception. onPostExecute hands that value, on the main thread, to a weakly held DeleteCallback.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.norsalor.android.stack.provider.CustomDatabase;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.provider.StageRecord;

final class DeleteQueryTask extends AsyncTask<Object, Void, StageRecord>


{

	private final String deleteUrl;
	/**
	 * Held weakly so a pending task does not keep the callback reachable; if the callback has been
	 * collected, the result is dropped.
	 */
	private WeakReference<DeleteCallback> callbackRef;

	DeleteQueryTask(DeleteCallback callback) {

		this.deleteUrl = NetworkUtils.getSecondaryUrl() + "query_delete.jsp";

		setCallback(callback);

	}

	private DeleteCallback getCallback() {

		final WeakReference<DeleteCallback> ref = callbackRef;

		return ref == null ? null : ref.get();

	}

	private void setCallback(DeleteCallback callback) {

		if (callback == null) {

			callbackRef = null;

		} else {

			callbackRef = new WeakReference<DeleteCallback>(callback);

		}

	}

	/**
	 * Expects params as (Context, StageRecord), the order DeleteQueryLauncher passes them in.
	 */
	protected StageRecord deleteQuery(Object... params) {

		final Context context = (Context) params[0];

		if (context == null) {

			return null;

		}

		if (!NetworkUtils.isNetworkAvailable(context)) {

			return null;
		}

		final StageRecord record = (StageRecord) params[1];
		final String userId = UserPreferences.getUserId(context);
		final String userKey = UserPreferences.getUserKey(context);

		// The getters return an empty string, never null, when nothing is stored, so an empty
		// value means no credentials are saved.
		if (userId.isEmpty() || userKey.isEmpty()) {

			return null;

		}

		final CustomDatabase database = BoardRegistry.getDatabase(context);
		// Only the id and key are percent-encoded and the number is appended as is. For example,
		// number 12, id "a b" and key "k" give no=12&ui=a%20b&uk=k.
		final StringBuilder requestBuilder = new StringBuilder().append("no=")
				.append(record.getNumber()).append("&ui=").append(Uri.encode(userId)).append("&uk=")
				.append(Uri.encode(userKey));
		final String requestBody = requestBuilder.toString();

		HttpURLConnection conn = null;

		try {

			conn = (HttpURLConnection) new URL(deleteUrl).openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			conn.setRequestProperty("Cache-Control", "no-cache");

			final OutputStream outStream = conn.getOutputStream();
			outStream.write(requestBody.getBytes("utf-8"));
			outStream.flush();
			outStream.close();

			// getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply ends in the
			// catch and returns null without touching the local row.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			final StringBuilder stringBuilder = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {

				// 서버 응답은 읽기만 하고 사용하지 않는다.
				stringBuilder.append(line);

			}

			reader.close();

			// The local row is deleted only after the whole reply has been read without an
			// exception.
			if (database != null) {
				database.deleteByNo(record.getNumber());
			}

		} catch (final Exception e) {

			return null;

		} finally {

			if (conn != null) {

				conn.disconnect();
			}
		}

		return record;

	}

	/**
	 * Runs on the main thread through onPostExecute; the callback receives null as well when the
	 * delete failed.
	 */
	protected void deliverResult(StageRecord record) {

		final DeleteCallback callback = getCallback();

		if (callback != null) {

			callback.onDeleted(record);

		}

	}

	@Override
	protected StageRecord doInBackground(Object... params) {

		return deleteQuery(params);

	}

	@Override
	protected void onPostExecute(StageRecord record) {

		deliverResult(record);

	}

}
