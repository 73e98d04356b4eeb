/*
 * Runs one ping cycle. While the app is in the foreground or visible, it builds the pingPong URL
 * from the stored user and session values and sends it through HttpCall with a new
 * PingPongCallResultProcess, which schedules the next run. Otherwise no request is made and this
 * runnable is posted again after pingPongMinimumTimer.
 */
package com.rensatra.tick.Util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.rensatra.tick.Component.HttpCall;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

public class PingPongRunnable implements Runnable {

	private Context context;
	private Logout logout;
	private Handler handler;

	public PingPongRunnable(Context context, Logout logout, Handler handler) {
		this.context = context;
		this.logout = logout;
		this.handler = handler;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("Ping Pong Runnable");
		HttpCall httpCall = new HttpCall(context.getApplicationContext(), new PingPongCallResultProcess(context, logout, handler));
		try {
			if (MyLifecycleHandler.isApplicationInForeground() || MyLifecycleHandler.isApplicationVisible()) {				
				Date date = Calendar.getInstance().getTime();
				// The current date string goes into the abc parameter, URL-encoded like every
				// other value, so each request's query differs.
				String Date = URLEncoder.encode(date.toString(), "UTF-8");
				String newSessionId = URLEncoder.encode(Logs.FeedSessionID, "UTF-8");
				String FromActivity = URLEncoder.encode("PingPongRunnable", "UTF-8");

				String url = AppConfig.serverURL + "pingPong?" + "FromActivity=" + FromActivity + "&abc=" + Date + "&frompage=order&userid=" + URLEncoder.encode(Logs.Username, "UTF-8") + "&usercode=" + URLEncoder.encode(Logs.UserCode, "UTF-8") + "&SESSION_ID=" + newSessionId;
				httpCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
				System.out.println("Ping Pong Runnable : Ping Pong Activity: " + date);
			} else {
				// While the app is hidden no result handler runs, so the loop continues only
				// through this repost.
				handler.postDelayed(new PingPongRunnable(context, logout, handler), AppConfig.pingPongMinimumTimer);
			}
		} catch (Exception e) {
		
			Utilities.handleException(e);
		}
	}
}
