/*
 * Fetches a URL off the main thread and posts a form when a second parameter is given. The body is
 * decoded as UTF-8 and handed to the CallReturn in onPostExecute on the main thread. Failures do
 * not throw out of the task: each ends as one of the fixed strings returned below, so the callback
 * has to tell those strings apart from a real body.
 */
package com.rensatra.tick.Component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.rensatra.tick.Util.CallReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpCall extends AsyncTask<String, Void, String> {

	private Context context;
	private CallReturn callReturn;

	public HttpCall(Context context, CallReturn callReturn) {
		this.context = context;
		this.callReturn = callReturn;
	}

	@Override
	protected String doInBackground(String... params) {
		// With no active or connected network, the task returns at once without opening a
		// connection.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return "NoInterNet";
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// a second parameter is a form that is posted, so that it stays out of the URL
			if (params.length > 1) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.getOutputStream().write(params[1].getBytes("UTF-8"));
			}
			// For an HTTP status of 400 or more this throws, so a reply such as a 500 ends as
			// "IOException" rather than a body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream in 4096-byte chunks until read returns -1 at its end.
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			return body.toString("UTF-8");
		} catch (ProtocolException e) {
			return "ClientProtocolException";
		} catch (IOException e) {
			return "IOException";
		} catch (Exception e) {
			// Catches everything else, such as the IllegalArgumentException that a URL with an
			// out-of-range port causes.
			return "Exception";
		} finally {
			// Runs on every path once a connection was opened, including the error returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callReturn.onCallCompleted(result);
	}
}
