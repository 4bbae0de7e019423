/*
 * Background task that posts a form body to the login endpoint, parses the XML reply for an
 * account's key and name, and reports to a listener on the main thread. The listener and context
 * are held only through weak references, so if the listener is lost the result is dropped. The
 * codes that can be delivered are 1 for success, -1 for no context, -2 for no network, -3 when
 * every attempt failed, -7 when the key or name is missing, and -8 for a null result.
 */
package kr.norsalor.android.stack.activity;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.norsalor.android.stack.helper.NetworkUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class LoginTask extends AsyncTask<String, Object, LoginResult> {

	private final String QUERY_URL = NetworkUtils.getPrimaryUrl() + "query_login.jsp";

	private final String email;

	private WeakReference<LoginResultListener> listenerRef;
	private WeakReference<Context> contextRef;

	LoginTask(Context context, String email, LoginResultListener listener) {
		this.email = email;
		setContext(context);
		setListener(listener);
	}

	private Context getContext() {
		return this.contextRef == null ? null : this.contextRef.get();
	}

	/**
	 * Prefers the application context, which outlives any activity, and falls back to the given
	 * context. A null argument leaves no context, and postLogin then returns -1.
	 */
	private void setContext(Context context) {
		if (context == null) {
			this.contextRef = null;
		} else {
			final Context applicationContext = context.getApplicationContext();
			if (applicationContext == null) {
				this.contextRef = new WeakReference<Context>(context);
			} else {
				this.contextRef = new WeakReference<Context>(applicationContext);
			}
		}

	}

	/**
	 * Scans every start tag, and each "account" tag, matched case-insensitively, overwrites key
	 * and name, so the last one wins. For example, an account tag with key "k" and name "n" gives
	 * 1, while an empty or missing name gives -7. A null or malformed reply gives -4, which
	 * postLogin retries.
	 */
	private void parseResponse(String response, LoginResult result) {
		if (response == null) {
			result.resultCode = -4;
			return;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			String key = null, name = null;
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("account".equalsIgnoreCase(parser.getName())) {
						key = parser.getAttributeValue(null, "key");
						name = parser.getAttributeValue(null, "name");
					}
				}
				eventType = parser.next();
			}
			if (key == null || key.isEmpty()) {
				result.resultCode = -7;
			} else if (name == null || name.isEmpty()) {
				result.resultCode = -7;
			} else {
				result.resultCode = 1;
				result.userKey = key;
				result.userName = name;
			}
		} catch (Exception e) {
			result.resultCode = -4;
		}
	}
	
	private void setListener(LoginResultListener listener) {
		if (listener == null) {
			this.listenerRef = null;
		} else {
			// Only a weak reference is kept here: if nothing else holds the listener,
			// deliverResult finds null and reports nothing.
			this.listenerRef = new WeakReference<LoginResultListener>(listener);
		}

	}

	private LoginResultListener getListener() {
		return this.listenerRef == null ? null : this.listenerRef.get();
	}

	@Override
	protected LoginResult doInBackground(String... params) {
		return postLogin(params);
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		deliverResult(result);
	}

	/**
	 * Makes up to five attempts. An exception or a reply that parses to -4 moves on to the next
	 * attempt, while 1 or -7 returns at once. After five failures the code becomes -3, so -4
	 * itself never reaches the listener.
	 */
	protected LoginResult postLogin(String... params) {
		final LoginResult result = new LoginResult();
		final Context context = getContext();
		if (context == null) {
			result.resultCode = -1;
			return result;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			result.resultCode = -2;
			return result;
		}
		for (int i = 0; i < 5; i++) {
			HttpURLConnection connection = null;
			try {
				final URL url = new URL(QUERY_URL);
				connection = (HttpURLConnection) url.openConnection();
				connection.setInstanceFollowRedirects(true);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setDefaultUseCaches(false);
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				connection.setRequestProperty("Cache-Control",
						"no-cache");
				final OutputStream os = connection.getOutputStream();
				// params[0] is the complete form body, sent as UTF-8.
				os.write(params[0].getBytes("utf-8"));
				os.flush();
				os.close();
				final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				final StringBuilder sb = new StringBuilder();
				String line;
				// readLine strips line breaks, so the lines are joined without them before
				// parsing.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				
				parseResponse(sb.toString(), result);
				
				if (result.resultCode != -4) {
					return result;
				}
				
			} catch (Exception e) {
				// failed attempt, try again
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		result.resultCode = -3;
		return result;
	}

	/**
	 * Runs from onPostExecute on the main thread. AsyncTask skips onPostExecute after cancel, so a
	 * cancelled login never reports here.
	 */
	protected void deliverResult(LoginResult result) {
		final LoginResultListener listener = getListener();
		if (listener != null) {
			if (result == null) {
				listener.onError(-8);
				return;
			}
			switch (result.resultCode) {
			case 1:
				listener.onSuccess(email, result.userName, result.userKey);
				break;
			default:
				listener.onError(result.resultCode);
				break;

			}
		}
	}
}
