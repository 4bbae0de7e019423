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

/**
 * Posts the logged-in user's recommendation of a record, which raises its score on the server;
 * there is no callback and the result is unused.
 */
final class ScoreQueryTask extends AsyncTask<Object, Void, Boolean>


{

	private final String scoreUrl;

	ScoreQueryTask() {
		this.scoreUrl = NetworkUtils.getSecondaryUrl() + "query_score.jsp";

	}

	/**
	 * Expects params as (Context, StageRecord); returns false when offline or on any error.
	 */
	protected Boolean sendScore(Object... params) {

		final Context context = (Context) params[0];

		if (context == null) {

			return false;

		}

		if (!NetworkUtils.isNetworkAvailable(context)) {

			return false;
		}

		final StageRecord record = (StageRecord) params[1];
		final StringBuilder requestBuilder = new StringBuilder()
				.append("no=").append(record.getNumber()).append("&ui=").append(Uri.encode(UserPreferences.getUserId(context)));
		final String requestBody = requestBuilder.toString();

		HttpURLConnection conn = null;

		try {

			conn = (HttpURLConnection) new URL(scoreUrl).openConnection();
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

			final BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			final StringBuilder stringBuilder = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {

				// The response is read only to complete the request.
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

		return sendScore(params);

	}

}
