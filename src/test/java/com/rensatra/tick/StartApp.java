/*
 * A manual harness rather than a check. It logs in with the user and password system properties,
 * then steps the main looper in 100 ms rounds for the given number of seconds, printing what a
 * user would see. Robolectric records started activities without creating them, so the loop
 * creates each one it finds and tears down those that finish. Status changes, toasts, dialog
 * messages and stored server messages are printed as they appear.
 */
package com.rensatra.tick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rensatra.maksl.R;
import com.rensatra.tick.Beans.MessageBean;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Util.Logs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric against the server at AppConfig.serverURL:
 * mvn -q test -Dtest=StartApp -Duser=… -Dpassword=… [-Dseconds=60]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Controllers of the activities still running, so the loop can end their lifecycles.
		List<ActivityController<? extends Activity>> open = new ArrayList<>();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		open.add(login);
		((EditText) login.get().findViewById(R.id.userId)).setText(System.getProperty("user", ""));
		((EditText) login.get().findViewById(R.id.password)).setText(System.getProperty("password", ""));
		login.get().findViewById(R.id.login).performClick();
		// How many toasts, dialogs and messages have been printed so far.
		int toasts = 0, dialogs = 0, messages = 0;
		String status = "";
		// The seconds property defaults to 60, and the end time is in wall-clock milliseconds.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 60);
		while (System.currentTimeMillis() < end) {
			// The real sleep lets background HTTP calls progress, and the looper clock moves by
			// the same 100 ms, so posted timers fire at about the real pace.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Takes at most one started intent per round; any others wait for later rounds.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				// The activity class comes from the intent's component name and receives the
				// intent itself, then goes through create, start and resume.
				open.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
			}
			// Iterates over a copy because finished controllers are removed from open inside the
			// loop.
			for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
				TextView text = controller.get().findViewById(R.id.internetStatus);
				if (controller.get().isFinishing()) {
					// Driving a finished activity to destroy runs its onDestroy, which for
					// HomeActivity stops the ping-pong handler.
					controller.pause().stop().destroy();
					open.remove(controller);
				} else if (text != null && !status.equals(text.getText().toString())) {
					status = text.getText().toString();
					System.out.println("Status: " + status);
				}
			}
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
				// Every shown dialog is cast to AlertDialog to read its message.
				System.out.println("Dialog: " + shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(dialogs)).getMessage());
			}
			// Prints the entries added to messageList since the last round.
			for (; messages < Logs.messageList.size(); messages++) {
				MessageBean message = Logs.messageList.get(messages);
				System.out.println("Message: " + message.getTime() + " " + message.getType() + " " + message.getMessage());
			}
		}
	}
}
