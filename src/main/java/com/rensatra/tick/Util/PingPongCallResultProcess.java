/*
 * Handles each response of the periodic ping request and keeps the ping loop going. The home
 * screen's status label is set ONLINE or OFFLINE. When the server reports that the session has
 * ended, the code makes automatic re-login attempts, shows a dialog or sends the user to the login
 * screen. Server messages are parsed into the shared message map and list in Logs. Re-login goes
 * through Utilities.LoginProcessor with this object as the callback, and reloginResult closes the
 * spinner and shows a toast. After each response, onCallCompleted posts a new PingPongRunnable on
 * the shared handler while Logs.isPingPongToCall is set.
 */
package com.rensatra.tick.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatra.maksl.R;
import com.rensatra.tick.Beans.MessageBean;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PingPongCallResultProcess implements CallReturn, ReloginResult, Logout {

	/**
	 * This must be a HomeActivity, because update and updateOnline cast it to find the status
	 * label, and the redirect branches cast it to Activity to finish it.
	 */
	private Context context;
	private Logout logout;
	private Utilities utilities = new Utilities();
	/**
	 * Spinner shown while a re-login request is running. dismissProgressDialog clears it both
	 * before a new one is created and when the result arrives.
	 */
	private ProgressDialog progressDialog;
	private AlertDialog dialog;
	private Handler handler;

	public PingPongCallResultProcess(Context context, Logout logout, Handler handler) {
		this.context = context;
		this.logout = logout;
		this.handler = handler;
	}

	public void update() {
		final TextView status = ((HomeActivity) context).findViewById(R.id.internetStatus);
		status.setText("OFFLINE");
		status.setTextColor(context.getResources().getColor(R.color.red));
	}

	public void updateOnline() {
		final TextView status = ((HomeActivity) context).findViewById(R.id.internetStatus);
		status.setText("ONLINE");
		status.setTextColor(context.getResources().getColor(R.color.green));
	}

	/**
	 * The label is set ONLINE first, and each error string then switches it back. For example,
	 * "IOException" sets ONLINE and then OFFLINE.
	 */
	public String onCallCompleted(String result) {
		Utilities.println("PingPong Result:: " + result);
		updateOnline();
		if (result.equalsIgnoreCase("NoInterNet")) {
			Utilities.println("PingPongCallResultProcess NoInterNet");
			update();
		} else if (result.equalsIgnoreCase("ClientProtocolException")) {
			Utilities.println("PingPongCallResultProcess ClientProtocolException");
			update();
		} else if (result.equalsIgnoreCase("IOException")) {
			Utilities.println("PingPongCallResultProcess IOException");
			update();
		} else if (result.equalsIgnoreCase("Exception")) {
			Utilities.println("PingPongCallResultProcess Exception");
			update();
		} else if (result.contains("ENDUP")) {
			Utilities.println("PingPongCallResultProcess ENDUP");
			// The session can be recovered only if the first login happened today. If
			// Logs.firstLoginDate holds another day's date in this MM/dd/yyyy form, the else
			// branch goes straight to the login screen.
			DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			Date date = Calendar.getInstance().getTime();
			String lgnDate = dateFormat.format(date);
			if (Logs.firstLoginDate.equals(lgnDate)) {
				if (!Logs.isLogoutSecondWindow) {
					// reLogin increments the count before sending, so counts 0 to 4 give five
					// automatic attempts. Once the count reaches 5, later ENDUP results fall
					// through to the dialog.
					if (Logs.reLoginAttemptsCount < 5) {
						reLogin();
						updateOnline();
					} else if (Logs.isAlertDialogToShow && !Logs.isReLoginInProgress) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(Logs.globalContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						builder.setMessage("").setTitle("Message").setIcon(R.drawable.message);

						builder.setPositiveButton("Re-Login", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								Logs.isAlertDialogToShow = true;
								Logs.isReLoginInProgress = true;
								// Resetting the count gives the user another five automatic
								// attempts after this manual one.
								Logs.reLoginAttemptsCount = 0;
								dialog.dismiss();
								reLogin();
							}
						});

						builder.setNegativeButton("Logout", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								Logs.isAlertDialogToShow = true;
								dialog.dismiss();
								if (!Logs.isLogoutSecondWindow) {
									Intent intent = new Intent(context, LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									((Activity) context).finish();
								}
							}
						});

						// Not cancelable, so the user has to choose Re-Login or Logout.
						builder.setCancelable(false);
						dialog = builder.create();
						dialog.setMessage("Your session has been expired!");
						dialog.show();
						Logs.isAlertDialogToShow = false;
					}
				}
			} else {
				if (!Logs.isLogoutSecondWindow) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((Activity) context).finish();
				}
			}

		} else if (result.equalsIgnoreCase("logout")) {
			logout.logout();
		} else {
			// Any other result is treated as messages separated by "<>". A message equal to the
			// previous one (Logs.LastMessage, ignoring case) is skipped, so a repeat across two
			// pings is not stored twice.
			String[] serverMSGArr = result.split("<>");
			for (int count = 0; count < serverMSGArr.length; count++) {
				try {
					if (!Logs.LastMessage.equalsIgnoreCase(serverMSGArr[count])) {
						if (serverMSGArr[count].contains("PMEX_ORDER_EXE")) {
							if (serverMSGArr[count].contains("|")) {
								// The limit of -1 keeps empty fields, so field positions stay
								// fixed. Field 2 is the message and the part of field 4 before "$"
								// is the type. For example, "a|b|Filled|c|BUY$x" gives message
								// "Filled" and type "BUY". With fewer than five fields the
								// indexing throws, and the catch below logs it.
								String[] msgStrArr = serverMSGArr[count].split("\\|", -1);
								String message = msgStrArr[2];
								String type = "";
								if (msgStrArr[4].contains("$")) {
									type = msgStrArr[4].split("\\$", -1)[0];
								}
								MessageBean historyMsgBean = new MessageBean();
								historyMsgBean.setTime("");
								historyMsgBean.setType(type);
								historyMsgBean.setMessage(message);
								storeMessage(historyMsgBean);
							}
						} else if (serverMSGArr[count].contains("``")) {
							// time``type``message
							String[] msgStrArr = serverMSGArr[count].split("\\``", -1);
							// At least time, type and message are needed; any parts beyond the
							// third are ignored.
							if (msgStrArr.length >= 3) {
								MessageBean historyMsgBean = new MessageBean();
								historyMsgBean.setTime(msgStrArr[0].trim());
								historyMsgBean.setType(msgStrArr[1].trim());
								historyMsgBean.setMessage(msgStrArr[2].trim());
								storeMessage(historyMsgBean);
							}
						}
						// The message is recorded as last seen even when it matched neither
						// format.
						Logs.LastMessage = serverMSGArr[count];
					}
				} catch (Exception e) {
					Utilities.handleException(e);
				}
			}
		}
		// Posting a fresh runnable after pingPongMaximumTimer is what continues the loop after a
		// response.
		if (Logs.isPingPongToCall) {
			handler.postDelayed(new PingPongRunnable(context, logout, handler), AppConfig.pingPongMaximumTimer);
		}
		return null;
	}

	/**
	 * Deduplicates by the bean's key. The map and the list are updated together, and the first
	 * bean stored for a key is kept.
	 */
	private void storeMessage(MessageBean historyMsgBean) {
		if (!Logs.messageMap.containsKey(historyMsgBean.getKey())) {
			Logs.messageMap.put(historyMsgBean.getKey(), historyMsgBean);
			Logs.messageList.add(historyMsgBean);
		}
	}

	/**
	 * Can be called when no spinner exists. The field is nulled so the next reLogin starts fresh.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * Replaces any existing spinner, counts the attempt before the request is sent, and passes
	 * this object as both the Logout and the ReloginResult callback.
	 */
	private void reLogin() {
		updateOnline();
		dismissProgressDialog();
		progressDialog = new ProgressDialog(Logs.globalContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Re-establishing the session...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		Logs.reLoginAttemptsCount++;
		utilities.LoginProcessor(context, this, this);
	}

	public void logout() {

	}

	/**
	 * Called by LoginValidation or LoginResultProcess once a re-login finishes.
	 */
	public void reloginResult(String result) {
		updateOnline();
		Utilities.println("Re-Login Result: " + result);
		dismissProgressDialog();
		
		showToast(result);
	}

	/**
	 * Maps result codes to user text; a result that matches none is shown as it is. The exact
	 * "IOException" check must stay above the contains("Exception") branch, or it would get the
	 * generic text.
	 */
	private void showToast(String result){
		if (result.equalsIgnoreCase("NoInterNet")) {
			result = "Please check your internet connection!";
		} else if (result.equalsIgnoreCase("ClientProtocolException")) {
			result = "Some error occurred. Please try again later!";
		} else if (result.equalsIgnoreCase("IOException")) {
			result = "Server is not responding. Please try again later!";
		} else if (result.contains("Exception")) {
			result = "Some exception occurred. Please try again later!";
		} else if (result.equalsIgnoreCase("ENDUP")) {
			result = "You are disconnected from server!";
		} else if (result.equalsIgnoreCase("success")) {
			updateOnline();
			result = "Your session has been re-established successfully!";
		} else if (result.equalsIgnoreCase("result is empty")) {
			result = "No result from server!";
		} else if (result.equalsIgnoreCase("already logged in")) {
			result = "Your connection is already established!";
		} 
		Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
	}
}
