package com.zensaza.zensaza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.UserLoginActivity;

import org.junit.Test;

public class AccountJobsTest extends AppTestCase {

	@Test
	public void logInOpensTheCameraList() {
		standIns.accounts.addAccount("13911112222", "secret123");
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.ev_username_peng)).setText("13911112222");
		((EditText) login.findViewById(R.id.ev_userpassword_peng)).setText("secret123");
		login.findViewById(R.id.btn_user_login).performClick();
		waitUntil("login", login::isFinishing);
		nextStarted(login, MainActivity.class);
	}

	@Test
	public void logInRefusesABadPhoneNumber() {
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.ev_username_peng)).setText("12345");
		((EditText) login.findViewById(R.id.ev_userpassword_peng)).setText("secret123");
		login.findViewById(R.id.btn_user_login).performClick();
		assertEquals(login.getString(R.string.Please_enter_the_correct_phone_number), toast());
	}
}
