/*
 * Sends GET and form POST requests with a ten-second connect and read timeout, and returns the
 * answer body as a string, or null on any failure or non-200 status. Both public methods go
 * through open to make the connection and readBody to check the status, drain the stream and
 * disconnect. doGet2 first rebuilds the URL through the multi-argument URI constructor, which
 * percent-encodes the characters a URL can't hold. The POST path encodes each form key and value
 * itself.
 */
package com.le.word.net;

import com.le.word.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests to the server. The callers build their URLs by hand, with raw values such as
 * "2014-05-01 09:05:12", so the characters a URL can't hold are quoted before sending.
 */
public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * @return the body of the answer, or null when the request fails
	 */
	public static String doGet2(String url, String charset) {
		try {
			URL u = new URL(url);
			// The multi-argument URI constructor quotes any illegal character in each component,
			// so a space in the query becomes %20, and toASCIIString also escapes non-ASCII text.
			// A port of -1 from getPort means none is written. These constructors always quote
			// '%', so callers must pass raw values, not ones already encoded.
			URI uri = new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
			return readBody(open(uri.toASCIIString()), charset);
		} catch (Exception e) {
			Debug.Log(TAG, "doGet2 failed: " + e);
			return null;
		}
	}

	/**
	 * Posts the params as a form, encoded in UTF-8.
	 * @return the body of the answer, or null when the request fails
	 */
	public static String sendPOSTRequestHttpClient(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined as key=value with '&' between them, in the map's iteration order,
			// and an empty map posts an empty body. URLEncoder turns '&' into %26 and a space into
			// '+', so a value such as 12&3 stays one value.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Getting the output stream starts the request, so the method and content type must be
			// set before this line.
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("utf-8"));
			os.close();
			return readBody(conn, "utf-8");
		} catch (Exception e) {
			Debug.Log(TAG, "sendPOSTRequestHttpClient failed: " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String readBody(HttpURLConnection conn, String charset) throws Exception {
		try {
			// Any status other than 200 gives null, as a failure does, and the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			is.close();
			// The whole body is buffered before it is decoded, so a multi-byte character split
			// across two 1024-byte reads still decodes whole.
			return body.toString(charset);
		} finally {
			conn.disconnect();
		}
	}
}
