/*
 * Login screen. A click copies the typed user and password into Logs and starts
 * Utilities.LoginProcessor with this activity as the ReloginResult. reloginResult then either
 * opens HomeActivity or shows the result text in a toast.
 */
package com.rensatra.tick.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rensatra.maksl.R;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.ReloginResult;
import com.rensatra.tick.Util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginActivity extends Activity implements ReloginResult {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// LoginProcessor gets no credentials as arguments, so they are put into Logs
				// before it is called.
				Logs.Username = ((EditText) findViewById(R.id.userId)).getText().toString();
				Logs.Password = ((EditText) findViewById(R.id.password)).getText().toString();
				new Utilities().LoginProcessor(LoginActivity.this, null, LoginActivity.this);
			}
		});
	}

	public void reloginResult(String result) {
		if (result.equalsIgnoreCase("success")) {
			// Recorded as MM/dd/yyyy, the same form AppTest uses for today to mark the login day.
			Logs.firstLoginDate = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
			Utilities.setLoginDateTime();
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing takes the login screen off the back stack, so Back from HomeActivity does
			// not return to it.
			finish();
		} else {
			// Any other result text is shown as it is, such as "result is empty" for a "{}" reply
			// in AppTest, and the screen stays open.
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
	}
}
