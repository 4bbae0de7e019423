/*
 * Sends a registration request on a background thread and hands the outcome to a listener on the
 * main thread. doInBackground passes the encoded form body to sendRequest. sendRequest checks for
 * a context and a network, then POSTs the body up to five times and parses each XML reply with
 * parseResponse. onPostExecute then calls deliverResult, which maps the response code to onSuccess
 * or onError. The context and the listener are held only through weak references, so the task
 * keeps neither of them alive.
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

final class RegisterTask
		extends
		AsyncTask<String, Void, RegisterResponse> {
	/**
	 * The private codes are set by this task itself; RegisterDialog shows each of them, like any
	 * code it does not list, as its network message.
	 */
	static final int ERROR_SUCCEEDED = 1;
	static final int ERROR_INVALID_EMAIL = -5;
	static final int ERROR_USED_EMAIL = -6;
	static final int ERROR_EMPTY_NAME = -7;
	static final int ERROR_INVALID_PW = -8;
	private static final int ERROR_NO_RESPONSE = -9;
	private static final int ERROR_NO_CONTEXT = -1;
	private static final int ERROR_OFFLINE = -2;
	private static final int ERROR_FAILED_ALL = -3;
	private static final int ERROR_FAILED_PARSING = -4;
	private static final int MAX_ATTEMPTS = 5;
	private final String REGISTER_URL = NetworkUtils.getPrimaryUrl() + "query_register.jsp";

	private WeakReference<Context> contextRef;
	private WeakReference<RegisterResultListener> listenerRef;
	private final String email;
	private final String name;

	RegisterTask(Context context, String email, String name,
			RegisterResultListener listener) {
		this.email = email;
		this.name = name;
		setContext(context);
		setListener(listener);
	}

	private Context getContext() {
		return contextRef == null ? null : contextRef.get();
	}

	private RegisterResultListener getListener() {
		return listenerRef == null ? null : listenerRef.get();
	}

	private void setContext(Context context) {
		if (context == null) {
			contextRef = null;
		} else {
			Context applicationContext = context.getApplicationContext();
			if (applicationContext != null) {
				// Use the application context instead
				contextRef = new WeakReference<Context>(applicationContext);
			} else {
				// Fallback to the passed context
				contextRef = new WeakReference<Context>(context);
			}

		}
	}

	private void setListener(RegisterResultListener listener) {
		if (listener == null) {
			listenerRef = null;
		} else {
			listenerRef = new WeakReference<RegisterResultListener>(listener);
		}
	}

	// XML 포멧 파싱하기
	private void parseResponse(String data, RegisterResponse response) {

		// Scans every start tag and keeps the result and key attributes of the last "account"
		// element, matched without regard to case. For <account result="-6"/> the code becomes -6
		// with a null key. A result of "1" with no key, a missing or non-numeric result, null data
		// or any parser exception all become ERROR_FAILED_PARSING.
		String result = null;
		String key = null;
		if (data != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(data));

				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						if ("account".equalsIgnoreCase(parser.getName())) {
							result = parser.getAttributeValue(null, "result");
							key = parser.getAttributeValue(null, "key");
						}
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				response.code = ERROR_FAILED_PARSING;
				return;
			}

			if (result == null || result.isEmpty()) {
				response.code = ERROR_FAILED_PARSING;
			} else {
				// 결과값 정수형으로 바꾸기
				try {
					response.code = Integer.parseInt(result);
					response.key = key;
					// A success with no key counts as unparsable, so sendRequest retries rather
					// than reporting success without a key.
					if (response.code == ERROR_SUCCEEDED && (key == null || key.isEmpty())) {
						response.code = ERROR_FAILED_PARSING;
					}
				} catch (Exception e) {
					response.code = ERROR_FAILED_PARSING;
				}
			}
		} else {
			response.code = ERROR_FAILED_PARSING;
		}
	}

	// HTTP 요청 보내기
	protected RegisterResponse sendRequest(String... params) {
		RegisterResponse response = new RegisterResponse();
		// Stops early with ERROR_NO_CONTEXT when the weakly held context has been collected, or
		// with ERROR_OFFLINE when there is no network, before any connection is opened.
		final Context context = getContext();
		if (context == null) {
			response.code = ERROR_NO_CONTEXT;
		} else if (!NetworkUtils.isNetworkAvailable(context)) {
			response.code = ERROR_OFFLINE;
		} else {
			// Each attempt opens a new connection. A reply that parses to any code, success or
			// error, stops the loop. A parse failure or an exception moves on to the next attempt,
			// and if the fifth attempt ends without stopping, the code becomes ERROR_FAILED_ALL.
			for (int i = 0; i < MAX_ATTEMPTS; i++) {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(REGISTER_URL);
					connection = (HttpURLConnection) url.openConnection();
					connection.setInstanceFollowRedirects(true);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setDefaultUseCaches(false);
					connection.setRequestProperty("Accept", "*/*");
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					connection.setRequestProperty("Cache-Control", "no-cache");

					// Only the first parameter is sent; it is the whole form body.
					String param = params[0];
					OutputStream os = connection.getOutputStream();
					os.write(param.getBytes("utf-8"));
					os.flush();
					os.close();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line = "";
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					parseResponse(sb.toString(), response);

					if (response.code != ERROR_FAILED_PARSING) {
						break;
					}

				} catch (Exception e) {
				} finally {
					// Disconnected on every path, including when an exception skipped the rest of
					// the attempt.
					if (connection != null) {
						connection.disconnect();
					}
				}
				if (i == MAX_ATTEMPTS - 1) {
					response.code = ERROR_FAILED_ALL;
				}
			}
		}

		return response;
	}

	// 결과 전달하기.
	// 결과가 완료되면 RegisterResultListener를 실행시킨다.
	protected void deliverResult(RegisterResponse response) {
		// Runs on the main thread from onPostExecute; if the listener has been collected, the
		// result is dropped. A null response maps to ERROR_NO_RESPONSE.
		RegisterResultListener listener = getListener();
		if (listener != null) {
			if (response == null) {
				listener.onError(ERROR_NO_RESPONSE);
			} else if (response.code == ERROR_SUCCEEDED) {
				listener.onSuccess(email, name, response.key);
			} else {
				listener.onError(response.code);
			}
		}
	}

	@Override
	protected RegisterResponse doInBackground(String... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(RegisterResponse result) {
		deliverResult(result);
	}
}
