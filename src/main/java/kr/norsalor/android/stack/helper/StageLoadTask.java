package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.norsalor.android.stack.provider.CustomDatabase;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.provider.StageRecord;

import org.a.b.a.a.help.XmlStage;
import org.brironor.mission.LocationMission;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Finds a custom stage's file (the saved copy when its date matches the record, otherwise a fresh
 * download that is saved and recorded in the local database), then builds the mission from it on
 * the main thread.
 */
final class StageLoadTask extends AsyncTask<Void, Void, File>


{

	private final Context context;
	private final StageRecord record;
	private WeakReference<StageLoadListener> listenerRef;

	StageLoadTask(Context context, StageRecord record, StageLoadListener listener) {

		// The application context outlives the task, so a finished activity is not kept by it.
		this.context = context.getApplicationContext();
		this.record = record;

		setListener(listener);

	}

	private StageLoadListener getListener() {

		final WeakReference<StageLoadListener> ref = listenerRef;

		return ref == null ? null : ref.get();

	}

	private void setListener(StageLoadListener listener) {

		// A null listener leaves no reference, and the result is then dropped.
		if (listener == null) {

			listenerRef = null;

		} else {

			listenerRef = new WeakReference<StageLoadListener>(listener);

		}

	}

	/**
	 * Returns the saved file when the database has this stage with the record's date and the file
	 * is still there; otherwise null.
	 */
	private File findSavedFile(CustomDatabase database) {

		final Cursor cursor = database.queryByNo(record.getNo());

		if (cursor == null) {

			return null;

		}

		File file = null;

		if (cursor.moveToFirst()) {

			final String url = cursor.getString(cursor.getColumnIndex("_url"));
			final String date = cursor.getString(cursor.getColumnIndex("_date"));

			// A copy counts only if its date matches the record's, so a stage its author saved
			// again is downloaded afresh.
			if (url != null && date != null && date.equals(record.getDate())
					&& new File(url).exists()) {

				file = new File(url);

			}

		}

		cursor.close();

		return file;

	}

	/**
	 * Downloads the record's url into the app's "custom" folder and records the local path as the
	 * stage's url. Returns null when offline or on any error.
	 */
	private File download(CustomDatabase database) {

		if (!NetworkUtils.isNetworkAvailable(context)) {

			return null;

		}

		// Named by stage number, so a new download overwrites the older copy of the same stage.
		final File file = new File(context.getDir("custom", Context.MODE_PRIVATE),
				record.getNo() + ".xml");

		HttpURLConnection conn = null;

		try {

			conn = (HttpURLConnection) new URL(record.getUrl()).openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			// Caching is off on both the connection and the request, so the current file is
			// fetched.
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Cache-Control", "no-cache");

			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {

				final byte[] buffer = new byte[4096];
				int count;

				while ((count = in.read(buffer)) != -1) {

					out.write(buffer, 0, count);

				}

			}

		} catch (final Exception e) {

			// A partial file is deleted, and the database is not updated on failure.
			file.delete();

			return null;

		} finally {

			if (conn != null) {

				conn.disconnect();
			}
		}

		// Recorded only after a complete download; the url column now holds the local path that
		// findSavedFile checks.
		database.save(record.getNo(), record.getUserId(), record.getProviderName(),
				record.getRobot(), record.getBoard(), record.getLang(), record.getTitle(),
				record.getFileName(), file.getAbsolutePath(), record.getScore(),
				record.getLevel(), record.getDate());

		return file;

	}

	/**
	 * Reads the start cell, orientation and target cell from the root element, creates the stage
	 * and loads its scripts. Returns null when the file cannot be read or names an unknown board.
	 */
	private LocationMission createMission(File file) {

		InputStream in = null;

		try {

			in = new FileInputStream(file);

			final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			final XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);

			int eventType = parser.getEventType();

			// Moves to the first start tag, the root element, which carries the three attributes
			// read below.
			while (eventType != XmlPullParser.START_TAG) {

				if (eventType == XmlPullParser.END_DOCUMENT) {

					return null;

				}

				eventType = parser.next();

			}

			// A missing or non-numeric attribute throws, and the catch turns that into a null
			// mission.
			final int start = Integer.parseInt(parser.getAttributeValue(null, "initialPlace"));
			final int orientation = Integer.parseInt(parser.getAttributeValue(null,
					"initialOrientation"));
			final int target = Integer.parseInt(parser.getAttributeValue(null, "targetPlace"));

			// Board ids other than "zoo" and "town" give null here.
			final LocationMission mission = BoardRegistry.createMission(context, record.getBoard());

			if (mission == null) {

				return null;

			}

			final XmlStage stage = mission.createStage(context, start, orientation, target);
			// Scripts are read from the same parser, continuing from the root element.
			stage.loadScripts(context, parser);
			// The solver's palette holds the kinds of block the author's solution uses.
			stage.applyBlocks(context);

			return mission;

		} catch (final Exception e) {

			return null;

		} finally {

			if (in != null) {

				try {

					in.close();

				} catch (final Exception e) {

				}
			}
		}

	}

	@Override
	protected File doInBackground(Void... params) {

		final CustomDatabase database = BoardRegistry.getDatabase(context);
		// The saved copy wins; the network is used only when there is none or it is out of date.
		final File file = findSavedFile(database);

		return file != null ? file : download(database);

	}

	/**
	 * The mission is built here on the main thread, since its stage and blocks create Handlers.
	 */
	@Override
	protected void onPostExecute(File file) {

		// With no file there is no mission, but the listener still hears of the failure as null.
		final LocationMission mission = file == null ? null : createMission(file);
		final StageLoadListener listener = getListener();

		if (listener != null) {

			listener.onStageLoaded(mission, record);

		}

	}

}
