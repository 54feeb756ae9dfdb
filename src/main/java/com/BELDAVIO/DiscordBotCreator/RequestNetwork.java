/*
 * Each startRequestNetwork call opens its own thread and connection. Several calls can therefore
 * run at once, and their answers can arrive in any order. The tag is handed back unchanged so a
 * listener can tell the answers apart. setParams affects every later call, because the map and the
 * type stay in the fields.
 */
package com.BELDAVIO.DiscordBotCreator;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Sends one HTTP request off the UI thread and hands its answer to a listener on the activity's UI thread. */
public class RequestNetwork {
	public static final int REQUEST_BODY = 1;
	
	private final Activity activity;
	private HashMap<String, Object> params = new HashMap<>();
	/**
	 * Starts at 0, so a request sends no body until setParams passes REQUEST_BODY.
	 */
	private int requestType;
	
	public RequestNetwork(Activity _activity) {
		activity = _activity;
	}
	
	/** Keeps the map; REQUEST_BODY sends it as a JSON body. */
	public void setParams(HashMap<String, Object> _params, int _requestType) {
		params = _params;
		requestType = _requestType;
	}
	
	public void startRequestNetwork(final String _method, final String _url, final String _tag, final RequestListener _listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String _body;
				boolean _ok;
				try {
					HttpURLConnection _connection = (HttpURLConnection) new URL(_url).openConnection();
					_connection.setRequestMethod(_method);
					// Each timeout is 15000 ms; when one runs out, the call throws and the
					// exception's message goes to onErrorResponse.
					_connection.setConnectTimeout(15000);
					_connection.setReadTimeout(15000);
					if (requestType == REQUEST_BODY) {
						_connection.setDoOutput(true);
						_connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						try (OutputStream _out = _connection.getOutputStream()) {
							_out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
						}
					}
					// Sending happens here if it has not happened yet, then the call blocks for
					// the status; a refused connection throws here or at getOutputStream.
					int _status = _connection.getResponseCode();
					_ok = _status >= 200 && _status < 300;
					// A failing status's body comes from getErrorStream, which can be null; read
					// turns null into "". So a 404 with the body {"message"...} becomes "404
					// {"message"...}", and one with no body becomes "404 ".
					_body = read(_ok ? _connection.getInputStream() : _connection.getErrorStream());
					if (!_ok) {
						_body = _status + " " + _body;
					}
					_connection.disconnect();
				}
				catch (Exception _e) {
					_ok = false;
					// String.valueOf turns a null message into the text "null", so the listener
					// never gets null.
					_body = String.valueOf(_e.getMessage());
				}
				final boolean _success = _ok;
				final String _response = _body;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (_success) {
							_listener.onResponse(_tag, _response);
						}
						else {
							_listener.onErrorResponse(_tag, _response);
						}
					}
				});
			}
		}).start();
	}
	
	private static String read(InputStream _in) throws java.io.IOException {
		if (_in == null) {
			return "";
		}
		try (InputStream _stream = _in) {
			ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
			_stream.transferTo(_bytes);
			// Decodes the whole body as UTF-8, whatever charset the server declares.
			return _bytes.toString("UTF-8");
		}
	}
	
	public interface RequestListener {
		void onResponse(String _tag, String _response);
		void onErrorResponse(String _tag, String _message);
	}
}
