/*
 * Robolectric tests that run LoginActivity and HomeActivity against a MockWebServer, which answers
 * requests with the queued responses in order. setUp points AppConfig.serverURL at that server and
 * resets the Logs statics. until lets the background HTTP calls finish and then runs their results
 * on the main looper. Tests usually queue a reply, start an activity or click, wait with until,
 * and then check the requests, Logs, toasts and dialogs.
 */
package com.rensatra.tick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rensatra.maksl.R;
import com.rensatra.tick.Beans.MessageBean;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.Logs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Reply to a successful login. Its FeedSessionID S2 and userCode C2 differ from setUp's S1 and
	 * C1, so tests can see that a login overwrote them.
	 */
	private static final String LOGIN = "{\"userID\":\"ali\",\"userCode\":\"C2\",\"identifier\":\"1\",\"maxOrder\":\"10\",\"FeedSessionID\":\"S2\",\"checkPriceLimit\":\"Y\","
			+ "\"account\":\"A\",\"versionDetails\":\"\",\"positionTitles\":\"\",\"customErrorMessage\":\"\",\"serverVersion\":\"1\"}";
	/**
	 * Same MM/dd/yyyy form that LoginActivity writes, so a firstLoginDate equal to this counts as
	 * the login day.
	 */
	private final String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
	private final MockWebServer server = new MockWebServer();

	@Before
	public void setUp() throws Exception {
		server.start();
		// The URL ends in a slash, and requests arrive at paths such as /ReloginServlet.
		AppConfig.serverURL = server.url("/").toString();
		Logs.Username = "ali";
		Logs.UserCode = "C1";
		Logs.FeedSessionID = "S1";
		Logs.firstLoginDate = today;
		Logs.LastMessage = "";
		// Logs fields are static, so without these resets, values from one test would carry into
		// the next.
		Logs.messageList.clear();
		Logs.messageMap.clear();
		Logs.reLoginAttemptsCount = 0;
		Logs.isAlertDialogToShow = true;
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	// runs the main looper until the condition holds, while the HTTP calls run in the background
	private void until(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, and the assertion below then
		// fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs whatever the background tasks posted, such as onPostExecute, on the main
			// looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.userId)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The login request goes out right away, so the caller must queue its reply before this.
		login.findViewById(R.id.login).performClick();
		return login;
	}

	// starts HomeActivity and waits until its first ping-pong has the reply
	private HomeActivity home(String reply) throws InterruptedException {
		// Queued before the activity is created, since onCreate posts the first ping at once.
		server.enqueue(new MockResponse().setBody(reply));
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		TextView status = home.findViewById(R.id.internetStatus);
		// The first ping's result shows as text in internetStatus, so non-empty text means it has
		// arrived.
		until(() -> status.getText().length() > 0);
		return home;
	}

	private void assertLoginOpened(HomeActivity home) {
		// Opening login must also finish the home screen.
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginOpensHomeWithTheSessionOrShowsTheResult() throws Exception {
		// Cleared so that the check below shows the login wrote the date.
		Logs.firstLoginDate = "";
		server.enqueue(new MockResponse().setBody(LOGIN));
		// Reply for the second, wrong-password login. A successful login only records HomeActivity
		// as started without creating it, so no ping takes this reply.
		server.enqueue(new MockResponse().setBody("{}"));
		LoginActivity login = login("ali", "pw");
		until(login::isFinishing);
		RecordedRequest request = server.takeRequest();
		assertEquals("POST /ReloginServlet", request.getMethod() + " " + request.getPath());
		// Only the start of the form is fixed; fields after the password are not checked.
		assertTrue(request.getBody().readUtf8().startsWith("FromActivity=UtilitiesClassReloginServlet&userid=ali&password=pw&"));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList("S2", "C2", today), Arrays.asList(Logs.FeedSessionID, Logs.UserCode, Logs.firstLoginDate));

		LoginActivity wrong = login("ali", "bad");
		until(() -> ShadowToast.shownToastCount() == 1);
		// A "{}" reply ends as this text in a toast, and the login screen stays open.
		assertEquals("result is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
	}

	@Test
	public void pingPongShowsTheStatusAndCallsAgainAfterTheTimer() throws Exception {
		HomeActivity home = home("");
		// The ping query carries the user name, UserCode and FeedSessionID set in setUp.
		assertTrue(server.takeRequest().getPath().contains("&userid=ali&usercode=C1&SESSION_ID=S1"));
		TextView status = home.findViewById(R.id.internetStatus);
		// Even an empty reply counts as online and is shown in green.
		assertEquals("ONLINE", status.getText().toString());
		assertEquals(home.getColor(R.color.green), status.getCurrentTextColor());

		server.enqueue(new MockResponse().setResponseCode(500));
		// The fake clock moves to 1 ms before pingPongMaximumTimer, when no second request has
		// gone out yet; the next 1 ms starts it, and its 500 reply turns the status OFFLINE in
		// red.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.pingPongMaximumTimer - 1));
		assertEquals(1, server.getRequestCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		until(() -> status.getText().toString().equals("OFFLINE"));
		assertEquals(home.getColor(R.color.red), status.getCurrentTextColor());
	}

	@Test
	public void serverMessagesAreStoredOnceWithTheirFields() throws Exception {
		// Three parts split by "<>": the same time``type``message entry twice and one order line.
		// The duplicate is stored once, and the order line PMEX_ORDER_EXE|1|Filled|x|BUY$2 is
		// expected as an empty time, type BUY and message Filled.
		home("10:00``Info``Hello<>PMEX_ORDER_EXE|1|Filled|x|BUY$2<>10:00``Info``Hello");
		assertEquals(2, Logs.messageMap.size());
		assertEquals(2, Logs.messageList.size());
		MessageBean first = Logs.messageList.get(0), second = Logs.messageList.get(1);
		assertEquals(Arrays.asList("10:00", "Info", "Hello", "", "BUY", "Filled"),
				Arrays.asList(first.getTime(), first.getType(), first.getMessage(), second.getTime(), second.getType(), second.getMessage()));
	}

	@Test
	public void sessionEndOnTheLoginDayReLogsIn() throws Exception {
		// Because setUp sets firstLoginDate to today, an ENDUP reply shows a spinner and re-logs
		// in without asking.
		home("ENDUP");
		AlertDialog spinner = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Re-establishing the session...", shadowOf(spinner).getMessage());
		// Queued after the spinner appears. MockWebServer's default dispatcher holds the re-login
		// request until a reply is available.
		server.enqueue(new MockResponse().setBody(LOGIN));
		until(() -> ShadowToast.shownToastCount() == 1);
		// The first recorded request is the ping and the second is the re-login.
		server.takeRequest();
		assertEquals("/ReloginServlet", server.takeRequest().getPath());
		assertFalse(spinner.isShowing());
		assertEquals("Your session has been re-established successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals("S2", Logs.FeedSessionID);
	}

	@Test
	public void afterFiveReLoginsTheExpiredDialogReLogsInOrLogsOut() throws Exception {
		// After five earlier re-logins, a session end asks the user instead of re-logging in.
		Logs.reLoginAttemptsCount = 5;
		HomeActivity home = home("ENDUP");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Your session has been expired!", shadowOf(dialog).getMessage());

		server.enqueue(new MockResponse().setBody("{}"));
		// The positive button re-logs in. The reply "{}" brings no session, and afterwards the
		// count is 1.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> ShadowToast.shownToastCount() == 1);
		server.takeRequest();
		assertEquals("/ReloginServlet", server.takeRequest().getPath());
		assertEquals(1, Logs.reLoginAttemptsCount);

		// The same dialog's negative button logs out and opens the login screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertLoginOpened(home);
	}

	@Test
	public void logoutReplyOrSessionEndOnALaterDayOpensLogin() throws Exception {
		// Each home call creates a new HomeActivity, while Logs keeps its values between them.
		assertLoginOpened(home("logout"));
		// A first login date other than today makes ENDUP log out instead of re-logging in.
		Logs.firstLoginDate = "01/01/2000";
		assertLoginOpened(home("ENDUP"));
	}

	@Test
	public void reLoginThatEndsInExceptionClosesTheSpinnerAndTellsTheUser() throws Exception {
		// Every request gets ENDUP and also sets serverURL to an invalid port, so the re-login
		// that follows ends as "Exception" in HttpCall.
		server.setDispatcher(new Dispatcher() {
			public MockResponse dispatch(RecordedRequest request) {
				// an out-of-range port makes the re-login's call throw an IllegalArgumentException
				AppConfig.serverURL = "http://localhost:99999/";
				return new MockResponse().setBody("ENDUP");
			}
		});
		Robolectric.setupActivity(HomeActivity.class);
		// Waits only for the toast; the status text is not checked here.
		until(() -> ShadowToast.shownToastCount() == 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Some exception occurred. Please try again later!", ShadowToast.getTextOfLatestToast());
	}
}
