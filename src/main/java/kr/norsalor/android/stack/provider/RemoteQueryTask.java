/*
 * Fetches one page of stage records from the server on a background thread and appends it to the
 * owner's remote list. doInBackground posts the query as form data, retrying up to five times. It
 * parses the XML reply into StageRecord objects, updating the score and level of matching local
 * rows on the way. onPostExecute appends the page, sets the loaded and exhausted flags, and calls
 * the weakly held listener with the whole accumulated list.
 */
package kr.norsalor.android.stack.provider;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import kr.norsalor.android.stack.helper.NetworkUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class RemoteQueryTask extends AsyncTask<Object, Void, ArrayList>
	{
		final CustomLoader owner;
		private WeakReference listenerRef;
		/**
		 * The endpoint is fixed when the task is created, from the secondary base URL.
		 */
		private final String url = NetworkUtils.getSecondaryUrl() + "query_custom.jsp";

		RemoteQueryTask(CustomLoader owner, ResultListener listener) 
		{
			this.owner = owner;
			setListener(listener);
		}

		private ResultListener getListener() 
		{
			return listenerRef == null ? null : (ResultListener) listenerRef.get();
		}

		private void setListener(ResultListener listener) 
		{
			if (listener == null) 
			{
				listenerRef = null;
			}
			else 
			{
				listenerRef = new WeakReference(listener);
			}
		}

		/**
		 * Returns null when the text is null or the XML cannot be parsed, which makes
		 * requestRemote try again. A single bad entry is skipped instead.
		 */
		private ArrayList parseResponse(String responseText, CustomDatabase database, String userId, String robotId, String boardId)
		{
			if (responseText == null)
			{
				return null;
			}
			
			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();			
				parser.setInput(new StringReader(responseText));
	
				int eventType = parser.getEventType();
				String baseUrl = NetworkUtils.getSecondaryUrl();
				ArrayList records = new ArrayList();
				
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if (eventType == XmlPullParser.START_TAG) 
					{
						// Each custom start tag, in any letter case, becomes one record read from
						// its attributes. A missing or non-numeric no, score or level throws and
						// drops just that tag.
						if ("custom".equalsIgnoreCase(parser.getName()))
						{
							try
							{
								String no = parser.getAttributeValue(null, "no"); 
								String authorId = parser.getAttributeValue(null, "id"); 
								String authorName = parser.getAttributeValue(null, "name");
								String lang = parser.getAttributeValue(null, "lang");
								String title = parser.getAttributeValue(null, "title");
								String filename = parser.getAttributeValue(null, "filename");
								String score = parser.getAttributeValue(null, "score");
								String level = parser.getAttributeValue(null, "level");
								String date = parser.getAttributeValue(null, "date");
								int number = Integer.parseInt(no);
								int scoreValue = Integer.parseInt(score);
								int levelValue = Integer.parseInt(level);
								// Keeps a locally stored copy with the same number in step with
								// the server's score and level; nothing changes if no such row
								// exists.
								database.updateScoreLevel(number, scoreValue, levelValue);
								// The download address joins the base URL with the encoded author
								// id and file name: id u 1 and file s 1.xml give the base followed
								// by u%201/s%201.xml. The last argument marks the records written
								// by the current user.
								StageRecord record = new StageRecord
								(
									number, 
									authorId, 
									authorName,
									robotId, 
									boardId, 
									lang, 
									title,
									filename,
									baseUrl + Uri.encode(authorId) + "/" + Uri.encode(filename),
									scoreValue, 
									levelValue,
									date,
									userId.equals(authorId)
								);
								records.add(record);
							}
							catch(Exception ex)
							{
							}
						}
					}
					eventType = parser.next();
				}
				return records;
			}
			catch(Exception ex)
			{
				return null;
			}
		}	
		
		protected ArrayList requestRemote(Object... objs) 
		{
			QueryParams qp = (QueryParams) objs[0];
			CustomDatabase database = (CustomDatabase) objs[1];

			// The keyword is URL-encoded. "nm" asks for 20 records, which deliverResults uses as
			// the full-page size.
			String parameter = "ro=" + qp.robot + "&bo=" + qp.board + "&ln=" + qp.language + "&sb=" + qp.sortType + "&kw=" + Uri.encode(qp.keyword) + "&mn=" + qp.lastNo + "&ms=" + qp.lastScore + "&nm=" + 20;
			
			int retryCount = 5; // 5 attempts
			// The post-decrement test passes for 5, 4, 3, 2 and 1, so the request is sent at most
			// five times, with no delay between tries.
			while (retryCount-- > 0)
			{
				HttpURLConnection conn = null;
				try 
				{
					// Any exception, from connecting through reading, ends this attempt and the
					// loop tries again; the finally block disconnects the connection each time.
					conn = (HttpURLConnection) new URL(url).openConnection();
			        conn.setInstanceFollowRedirects(true);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setDefaultUseCaches(false);
			        conn.setRequestProperty("Accept", "*/*");
			        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			        conn.setRequestProperty("Cache-Control", "no-cache");
					OutputStream out = conn.getOutputStream();
					out.write(parameter.getBytes("utf-8"));
					out.flush();
					out.close();
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            String line;
		            StringBuilder sb = new StringBuilder();
		            while ((line = br.readLine()) != null) 
		            {
		                sb.append(line);
		            }
		            br.close();
		            ArrayList records = parseResponse(sb.toString(), database, qp.userId, qp.robot, qp.board);
		            if (records != null)
		            {
		            	return records;
		            }
				} 
				catch (Exception e) 
				{
				}
				finally
				{
					if (conn != null) 
					{
						conn.disconnect();
					}
				}
			}
			return null;
		}
		
		protected void deliverResults(ArrayList results) 
		{
			// A null result after five failed attempts leaves the cached list and flags unchanged,
			// but the listener is still told about the current list.
			if (results != null) 
			{
				// A short page means the server has no more records.
				if (results.size() < 20) 
				{
					owner.remoteExhausted = true;
				}
				
				owner.remoteLoaded = true;
				// Pages accumulate, so the listener receives every record loaded since the last
				// reload.
				owner.remoteResults.addAll(results);
			}
			ResultListener listener = getListener();
			if (listener != null) 
			{
				listener.onResults(owner.remoteResults, owner.remoteExhausted);
			}
		}

		@Override
		protected ArrayList doInBackground(Object... params) 
		{
			return requestRemote(params);
		}

		@Override
		protected void onPostExecute(ArrayList results) 
		{
			deliverResults(results);
		}
	};
