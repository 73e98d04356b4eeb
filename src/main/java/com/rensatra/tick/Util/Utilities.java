/*
 * Shared helpers for rounding, classifying a symbol's market, debug logging, recording login time
 * and re-login. Re-login is a chain: LoginProcessor sends the credentials to ReloginServlet
 * through HttpCall. LoginResultProcess passes known error strings straight to the ReloginResult.
 * Any other response goes to LoginValidation, which parses the JSON on a background thread,
 * updates the session fields in Logs and reports a status string from onPostExecute.
 */
package com.rensatra.tick.Util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.rensatra.tick.Component.HttpCall;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utilities {
	Handler handler = new Handler();

	/**
	 * Scales by 10 to the power of decimalPlaces, rounds half up and divides back. For example,
	 * round(1.2367, 2) gives 123.67, then 124, then 1.24.
	 */
	public static double round(double value, int decimalPlaces) {
		if (decimalPlaces < 0) throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, decimalPlaces);
		value = value * factor;
		return (double) Math.round(value) / factor;
	}

	// Get Market from Symbol
	public static String GetMarketFromSymbol(String Symbol) {
		// Returns REG unless the symbol has a dash at index 2 or later. "X-PRO" gives IPO. A part
		// after the dash containing a month abbreviation gives SIF when the part before it is one
		// of SIFSymbols, otherwise FUT. For example, "KSE30-JAN" gives SIF, "ABC-FEB" gives FUT
		// and "ABC-XD" gives REG.
		String Market = "REG";
		Symbol = Symbol.toUpperCase();

		String[] monthArr = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
		String[] SIFSymbols = { "KSE100", "KSE30", "KMI30", "ALLSHR" };

		if (Symbol.indexOf("-") > 1) {
			String splittedSymbol[] = Symbol.split("\\-", -1);
			if (splittedSymbol[1].equalsIgnoreCase("PRO")) {
				return "IPO";
			} else {
				for (int j = 0; j < monthArr.length; j++) {
					if (splittedSymbol[1].contains(monthArr[j])) {
						for (int k = 0; k < SIFSymbols.length; k++) {
							if (SIFSymbols[k].equals(splittedSymbol[0])) {
								Market = "SIF";
								break;
							}
						}

						if (Market.equals("SIF")) {
							Market = "SIF";
						} else {
							Market = "FUT";
						}
						break;
					}
				}
			}
		}

		return Market;
	}

	/**
	 * Writes to both Logcat and stderr, and only when AppConfig.isDebug is set.
	 */
	public static void println(final Object o) {
		if (AppConfig.isDebug) {
			Log.e("", o.toString());
			System.err.println(o);
		}
	}

	/**
	 * Pads each field to two digits, so 9:05:03 becomes "09:05:03" in Logs.LoginTime.
	 */
	public static void setLoginDateTime() {
		Calendar cal = Calendar.getInstance();
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		Logs.LoginDateTime = Calendar.getInstance().getTime();
		String seconds_lengh = String.valueOf(seconds);
		String minutes_lengh = String.valueOf(minutes);
		String hours_lengh = String.valueOf(hours);

		if (seconds_lengh.length() == 1) {
			seconds_lengh = "0" + seconds_lengh;
		}
		if (minutes_lengh.length() == 1) {
			minutes_lengh = "0" + minutes_lengh;
		}
		if (hours_lengh.length() == 1) {
			hours_lengh = "0" + hours_lengh;
		}
		Logs.LoginTime = hours_lengh + ":" + minutes_lengh + ":" + seconds_lengh;
	}

	/**
	 * The URL-encoded credentials travel in a separate form string rather than the URL. An
	 * exception while encoding or starting the call is only printed.
	 */
	public void LoginProcessor(Context ActivityContext, Logout logout, ReloginResult reloginResult) {
		HttpCall httpCall = new HttpCall(ActivityContext, new LoginResultProcess(ActivityContext, logout, reloginResult));
		try {

			String username = URLEncoder.encode(Logs.Username, "UTF-8");
			String password = URLEncoder.encode(Logs.Password, "UTF-8");
			String deviceUserAgent = URLEncoder.encode(Logs.DeviceUserAgent, "UTF-8");

			String url = AppConfig.serverURL + "ReloginServlet";
			String form = "FromActivity=UtilitiesClassReloginServlet" + "&userid=" + username + "&password=" + password + "&OSType=android&ClientVersion="
					+ "5.5" + "&deviceuseragent=" + deviceUserAgent + "&isReLogin=true";

			httpCall.execute(url, form);
		} catch (Exception e) {

			println(e);

		}
	}

	/**
	 * Routes the raw HTTP result of a re-login request.
	 */
	private class LoginResultProcess implements CallReturn {
		Context ActivityContext;
		Logout logout;
		ReloginResult reloginResult;

		public LoginResultProcess(Context ActivityContext, Logout logout, ReloginResult reloginResult) {
			this.ActivityContext = ActivityContext;
			this.logout = logout;
			this.reloginResult = reloginResult;
		}

		public String onCallCompleted(String result) {
			// Cleared before any branch, so the session-expired dialog can be shown again whatever
			// the outcome.
			Logs.isReLoginInProgress = false;
			
			if (result.equalsIgnoreCase("NoInterNet")) {				
				reloginResult.reloginResult(result);
			} else if (result.equalsIgnoreCase("ClientProtocolException")) {
				reloginResult.reloginResult(result);
			} else if (result.equalsIgnoreCase("IOException")) {
				reloginResult.reloginResult(result);
			} else if (result.equalsIgnoreCase("Exception")) {
				reloginResult.reloginResult(result);
			} else if (result.equalsIgnoreCase("ENDUP")) {
				// ENDUP on re-login marks the user as logged out by the server.
				Logs.isLoggedOutFromServer = true;
				reloginResult.reloginResult(result);				
			} else if (result.equalsIgnoreCase("logout")) {
				reloginResult.reloginResult(result);
			} else {
				// Anything other than the known codes is taken to be the JSON login response.
				new LoginValidation(ActivityContext, logout, reloginResult).execute(result);
			}
			return result;
		}
	}

	private class LoginValidation extends AsyncTask<String, Void, String> {
		Context ActivityContext;
		Logout logout;
		ReloginResult reloginResult;

		public LoginValidation(Context ActivityContext, Logout logout, ReloginResult reloginResult) {
			this.ActivityContext = ActivityContext;
			this.logout = logout;
			this.reloginResult = reloginResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The result moves through stages: "" at the start, "already logged in" once the user
		 * fields are read, and "success" if a non-empty FeedSessionID arrives. If a later read
		 * throws, the stage already reached is returned, and "Exception" is returned only when
		 * none was reached.
		 */
		@Override
		protected String doInBackground(String... params) {
			Thread.currentThread().setName("Login Validation");
			Utilities.println("Login Validation = " + params[0]);
			String result = "";
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(params[0]);
				Utilities.println(jsonObject);

				if (jsonObject.length() != 0) {
					Logs.Username = jsonObject.getString("userID");
					Logs.UserCode = jsonObject.getString("userCode");
					Logs.Identifier = Integer.parseInt(jsonObject.getString("identifier"));

					try {
						String MaxOrder = jsonObject.getString("maxOrder");
						// Parsed only to check that it is a number; a failure is logged and
						// parsing continues.
						Long.parseLong(MaxOrder);

					} catch (Exception e) {
						Utilities.handleException(e);
					}

					String newSession = "";
					result = "already logged in";

					try {
						newSession = jsonObject.getString("FeedSessionID");

						if (!newSession.equals("")) {
							Logs.FeedSessionID = newSession;
                            Logs.isLoggedOutFromServer = false;
							result = "success";
						}
					} catch (Exception e) {
						Utilities.handleException(e);
						// Without a FeedSessionID this returns "already logged in" at once and
						// skips the remaining fields.
						return result;
					}

					Logs.CheckPriceLimit = jsonObject.getString("checkPriceLimit");
					// The values are discarded, but getString throws when a key is absent, which
					// stops the remaining assignments.
					jsonObject.getString("account");
					jsonObject.getString("versionDetails");
					jsonObject.getString("positionTitles");
					Logs.CustomErrorMessage = jsonObject.getString("customErrorMessage");
					jsonObject.getString("serverVersion");

					// With identifier 0, FeedSessionID is set to newSession even when it is empty.
					if (Logs.Identifier == 0) {
						System.out.println("DEBUG REOLGIN");
						Logs.FeedSessionID = newSession;
						System.out.println("DEBUG REOLGIN 2");
					}
				} else {
					result = "result is empty";
				}
			} catch (Exception e1) {
				Utilities.handleException(e1);
				if (result.equals("")) {
					result = "Exception";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			reloginResult.reloginResult(result);
		}
	}

	public static void handleException(Exception e) {
		e.printStackTrace();
	}

	public static boolean alphaNumeric(String data) {
		// matches() requires the whole string to fit one branch: repeated groups of letters (or
		// underscores) then digits, or repeated groups of digits then letters. For example, "ab12"
		// and "a1b2" pass, while "abc" and "a1b" fail.
		String pattern = "^([a-zA-Z_]{1,}\\d{1,})+|(\\d{1,}[a-zA-Z_]{1,})+$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(data);
		boolean ValidNumAlpha = m.matches();
		if (ValidNumAlpha) {
			return true;
		} else {
			return false;
		}
	}
}
