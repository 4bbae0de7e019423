/*
 * Background task that posts a record's number, the record's own user id and a level value as a
 * form to a server page. The page is query_level.jsp unless the constructor is given another one.
 * It checks the context and the network first, then reads and discards the reply. It returns true
 * only when the whole exchange finished without an exception.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.norsalor.android.stack.provider.StageRecord;

final class LevelQueryTask extends AsyncTask<Object, Void, Boolean>


{

	private final String levelUrl;

	LevelQueryTask() {
		this("query_level.jsp");

	}

	/** Posts the same fields to another page of the server (the recommend request). */
	LevelQueryTask(String page) {
		this.levelUrl = NetworkUtils.getSecondaryUrl() + page;

	}

	/**
	 * Expects params as (Context, StageRecord, Integer), the order LevelQueryLauncher passes them
	 * in.
	 */
	protected Boolean sendLevel(Object... params) {

		final Context context = (Context) params[0];

		if (context == null) {

			return false;

		}

		if (!NetworkUtils.isNetworkAvailable(context)) {

			return false;
		}

		/** 해당하는 stage record 의 레벨을 this.levelUrl에 기록한다. */

		final StageRecord record = (StageRecord) params[1];
		int level = (Integer) params[2];
		// The user id comes from the record, not from UserPreferences, and only it is
		// percent-encoded; for example, number 5, id "ab" and level 3 give no=5&ui=ab&lv=3.
		final StringBuilder requestBuilder = new StringBuilder()
				.append("no=").append(record.getNumber()).append("&ui=").append(Uri.encode(record.getUserId())).append("&lv=").append(level);
		final String requestBody = requestBuilder.toString();

		HttpURLConnection conn = null;

		try {

			conn = (HttpURLConnection) new URL(levelUrl).openConnection();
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

			// getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply makes the task
			// return false.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			final StringBuilder stringBuilder = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {

				// 서버 응답은 읽기만 하고 사용하지 않는다.
				stringBuilder.append(line);

			}

			reader.close();

		} catch (final Exception e) {

			return false;

		} finally {

			if (conn != null) {

				conn.disconnect();
			}

		}

		return true;

	}

	@Override
	protected Boolean doInBackground(Object... params) {

		return sendLevel(params);

	}

}
