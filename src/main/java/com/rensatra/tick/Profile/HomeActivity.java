/*
 * Main screen after login. onCreate stores this activity in Logs.globalContext, sets
 * Logs.isPingPongToCall and posts a PingPongRunnable on its own Handler, passing that handler
 * along. onDestroy clears the flag and drops everything still queued on the handler.
 */
package com.rensatra.tick.Profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rensatra.maksl.R;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Util.Logout;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.PingPongRunnable;

public class HomeActivity extends Activity implements Logout {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		Logs.globalContext = this;
		Logs.isPingPongToCall = true;
		handler.post(new PingPongRunnable(this, this, handler));
	}

	public void logout() {
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK lets the login screen start as its own task while this activity finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		Logs.isPingPongToCall = false;
		// A null token removes every callback and message on this handler, including a ping
		// already scheduled for later.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
