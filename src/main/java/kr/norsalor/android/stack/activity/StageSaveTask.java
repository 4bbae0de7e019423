package kr.norsalor.android.stack.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.norsalor.android.stack.helper.LocaleUtils;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.StageSaveListener;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.provider.CustomDatabase;
import kr.norsalor.android.stack.provider.BoardRegistry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Uploads a custom stage with the logged-in id and key, then keeps its file and a local database
 * row under the number and date the server gave it. Expects params as (robot, board, title, file
 * name, overwrite "1" or "0", stage XML). The result is the server's code (1 saved, -5 to -14 as
 * SaveBoardDialog shows them), or -2 offline, -3 no reply, -4 an unreadable reply (all shown as a
 * network error).
 */
final class StageSaveTask extends AsyncTask<String, Object, Integer> {

	private final String saveUrl;
	private final Context context;
	/**
	 * The listener is held weakly, so a finished activity can be collected during the upload. A
	 * collected listener simply gets no result.
	 */
	private WeakReference<StageSaveListener> listenerRef;

	StageSaveTask(Context context, StageSaveListener listener) {
		this.saveUrl = NetworkUtils.getSecondaryUrl() + "query_save.jsp";
		// The application context is kept, so the task never holds the calling activity.
		this.context = context.getApplicationContext();
		setListener(listener);
	}

	private StageSaveListener getListener() {
		return listenerRef == null ? null : listenerRef.get();
	}

	private void setListener(StageSaveListener listener) {
		if (listener == null) {
			listenerRef = null;
		} else {
			listenerRef = new WeakReference<StageSaveListener>(listener);
		}
	}

	private String post(String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(saveUrl).openConnection();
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
			// The body is sent as UTF-8 to match the charset in Content-Type.
			outStream.write(body.getBytes("utf-8"));
			outStream.flush();
			outStream.close();

			final BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			final StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so a reply of several lines reaches the parser joined.
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
			reader.close();
			return stringBuilder.toString();
		} catch (final Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes the stage file where StageLoadTask keeps downloaded ones and records it with its
	 * local path as the url (LocalQueryTask drops rows whose file is gone), so the author's own
	 * stage is listed offline and loads without a download.
	 */
	private void saveLocal(int no, String date, String robot, String board, String title,
			String fileName, String stageText) throws Exception {
		// The file is named by the server's number, so saving under the same number replaces the
		// old file.
		final File file = new File(context.getDir("custom", Context.MODE_PRIVATE), no + ".xml");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(stageText.getBytes("utf-8"));
		}
		final CustomDatabase database = BoardRegistry.getDatabase(context);
		database.save(no, UserPreferences.getUserId(context), UserPreferences.getUserName(context),
				robot, board, LocaleUtils.getLanguageCode(context), title, fileName,
				file.getAbsolutePath(), 0, 0, date);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Offline is detected before any request is built.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return -2;
		}
		final String robot = params[0];
		final String board = params[1];
		final String title = params[2];
		final String fileName = params[3];
		final String stageText = params[5];
		// Every value but the overwrite flag is encoded. The flag is only ever "1" or "0" from
		// saveStage.
		final String body = "ui=" + Uri.encode(UserPreferences.getUserId(context))
				+ "&uk=" + Uri.encode(UserPreferences.getUserKey(context))
				+ "&ro=" + Uri.encode(robot) + "&bo=" + Uri.encode(board)
				+ "&ln=" + Uri.encode(LocaleUtils.getLanguageCode(context))
				+ "&ti=" + Uri.encode(title) + "&fn=" + Uri.encode(fileName)
				+ "&ow=" + params[4] + "&st=" + Uri.encode(stageText);
		final String response = post(body);
		if (response == null) {
			return -3;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "save".equalsIgnoreCase(parser.getName())) {
					// Only the first save element counts. A missing or non-numeric result makes
					// parseInt throw, which gives -4.
					final int result = Integer.parseInt(parser.getAttributeValue(null, "result"));
					if (result == 1) {
						saveLocal(Integer.parseInt(parser.getAttributeValue(null, "no")),
								parser.getAttributeValue(null, "date"), robot, board, title,
								fileName, stageText);
					}
					return result;
				}
				eventType = parser.next();
			}
		} catch (final Exception e) {
		}
		// This is also reached when the reply holds no save element.
		return -4;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// If the listener is gone, the result is dropped.
		final StageSaveListener listener = getListener();
		if (listener != null) {
			listener.onSaved(result);
		}
	}
}
