/*
 * Robolectric tests that drive the login, SMS registration, password reminder and account screens
 * end to end. Accounts are seeded through standIns.accounts, and outgoing texts are read back from
 * standIns.sms. AppTestCase helpers launch activities, wait for conditions, follow started intents
 * and read toasts. Each flow is checked on its success path and on the refusals the screens show.
 */
package com.zensaza.zensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.talvelio.smsRegister.AccessSmsActivity;
import com.talvelio.smsRegister.InputUserpwd_Activity;
import com.tutk.P2PCam264.AboutDialog;
import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.UserAccountActivity;
import com.tutk.P2PCam264.UserLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountJobsTest extends AppTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Each line has the form "phone: text"; the method returns the text of the first line for that
	 * phone, or null. For example, "13700001111: hi" gives "hi" for 13700001111. The ": " in the
	 * prefix stops a shorter number from matching a longer one.
	 */
	private String smsTo(String phone) {
		try {
			for (String line : standIns.sms.lines()) {
				if (line.startsWith(phone + ": ")) {
					return line.substring(phone.length() + 2);
				}
			}
			return null;
		} catch (IOException e) {
			// Rethrown unchecked so smsTo can be called inside the waitUntil lambda.
			throw new UncheckedIOException(e);
		}
	}

	private String waitForSms(String phone) {
		// Polls until a text to that phone exists, then reads it again to return it.
		waitUntil("SMS to " + phone, () -> smsTo(phone) != null);
		return smsTo(phone);
	}

	@Test
	public void logInOpensTheCameraList() {
		standIns.accounts.addAccount("13911112222", "secret123");
		// remembered at an earlier login; this time the box is left unticked
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("isMemory", "YES").putString("password", "secret123").commit();
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.ev_username_peng)).setText("13911112222");
		((EditText) login.findViewById(R.id.ev_userpassword_peng)).setText("secret123");
		login.findViewById(R.id.btn_user_login).performClick();
		waitUntil("login", login::isFinishing);
		nextStarted(login, MainActivity.class);
		// An unticked login must leave the password nowhere in "config", not merely off the key it
		// was stored under.
		assertFalse(login.getSharedPreferences("config", 0).getAll().containsValue("secret123"));
	}

	@Test
	public void logInRefusesABadPhoneNumber() {
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.ev_username_peng)).setText("12345");
		((EditText) login.findViewById(R.id.ev_userpassword_peng)).setText("secret123");
		login.findViewById(R.id.btn_user_login).performClick();
		// The toast is read without waiting, so the phone number check must show it during the
		// click itself.
		assertEquals(login.getString(R.string.Please_enter_the_correct_phone_number), toast());
	}

	@Test
	public void forgottenPasswordIsTextedToThePhone() {
		standIns.accounts.addAccount("13700001111", "forgot_me1");
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		type(login, R.id.ev_username_peng, "13700001111");
		login.findViewById(R.id.btn_forget_pwd).performClick();
		// The text must be sm_get_psw_msg_head followed directly by the stored password.
		assertEquals(login.getString(R.string.sm_get_psw_msg_head) + "forgot_me1", waitForSms("13700001111"));
	}

	@Test
	public void registerBySmsCodeCreatesTheAccount() {
		String phone = "13700002222";
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.btn_register).performClick();
		Intent toSms = nextStarted(login, AccessSmsActivity.class);
		AccessSmsActivity sms = launch(AccessSmsActivity.class, toSms);
		type(sms, R.id.ev_phonenum_for_sms, phone);
		sms.findViewById(R.id.tv_btn_access_checknum).performClick();
		String content = waitForSms(phone);
		String head = sms.getString(R.string.sm_check_code_msg_head);
		// The text must be the head followed by exactly four digits, and those digits are then
		// typed back as the code.
		assertTrue(content, content.startsWith(head) && content.substring(head.length()).matches("\\d{4}"));
		type(sms, R.id.ev_checknum, content.substring(head.length()));
		sms.findViewById(R.id.btn_user_sms_register_commit).performClick();
		Intent toPwd = nextStarted(sms, InputUserpwd_Activity.class);
		InputUserpwd_Activity pwd = launch(InputUserpwd_Activity.class, toPwd);
		type(pwd, R.id.ev_userpwd, "new_pass_1");
		type(pwd, R.id.ev_userpwd_again, "new_pass_1");
		pwd.findViewById(R.id.btn_user_pwd_commit).performClick();
		waitUntil("registration", pwd::isFinishing);
		assertEquals("new_pass_1", standIns.accounts.password(phone));
		// Handing each result back down the chain closes the SMS screen and fills the login
		// screen's user name with the new number.
		returnResult(pwd, sms, toPwd);
		assertTrue(sms.isFinishing());
		returnResult(sms, login, toSms);
		assertEquals(phone, ((EditText) login.findViewById(R.id.ev_username_peng)).getText().toString());
	}

	@Test
	public void accountCentreShowsAboutChecksForUpdateAndLogsOut() {
		// MainActivity is launched first so its "main_finish" receiver exists; logging out from
		// the account screen must then close it.
		MainActivity main = launch(MainActivity.class, new Intent());
		UserAccountActivity account = launch(UserAccountActivity.class, new Intent());
		account.findViewById(R.id.ll_about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog && about.isShowing());
		assertEquals(account.getString(R.string.version_now) + " 1.0.0", shadowOf((AboutDialog) about).getMessage().toString());
		account.findViewById(R.id.ll_checkupdate).performClick();
		// Waits for any dialog other than the about dialog, then expects the prompt to offer
		// version 1.0.1.
		waitUntil("new-version prompt", () -> ShadowDialog.getLatestDialog() != about);
		TextView newVersion = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_prompt_new);
		assertEquals(account.getString(R.string.new_app_version) + "1.0.1", newVersion.getText().toString());
		account.findViewById(R.id.ll_exit_login).performClick();
		waitUntil("main screen to close", main::isFinishing);
		assertTrue(account.isFinishing());
	}

	@Test
	public void loginScreenShowsTheAccountServersRefusals() {
		standIns.accounts.addAccount("13700003333", "right_pw1");
		UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
		type(login, R.id.ev_username_peng, "13700003333");
		type(login, R.id.ev_userpassword_peng, "wrong_pw1");
		login.findViewById(R.id.btn_user_login).performClick();
		waitForToast(login, R.string.User_authentication_failed);
		type(login, R.id.ev_username_peng, "13700009999");
		login.findViewById(R.id.btn_user_login).performClick();
		waitForToast(login, R.string.User_name_does_not_exist);
		// The user name field still holds the unknown 13700009999, so the password reminder must
		// fail with pwd_get_error.
		login.findViewById(R.id.btn_forget_pwd).performClick();
		waitForToast(login, R.string.pwd_get_error);
	}

	@Test
	public void smsCodeScreenRefusesATakenNumberAndAWrongCode() {
		standIns.accounts.addAccount("13700004444", "taken_pw1");
		AccessSmsActivity sms = launch(AccessSmsActivity.class, new Intent());
		type(sms, R.id.ev_phonenum_for_sms, "13700004444");
		sms.findViewById(R.id.tv_btn_access_checknum).performClick();
		waitForToast(sms, R.string.The_phone_number_has_been_registered);
		// A taken number gets the toast and no text at all.
		assertNull(smsTo("13700004444"));
		type(sms, R.id.ev_phonenum_for_sms, "13700005555");
		sms.findViewById(R.id.tv_btn_access_checknum).performClick();
		waitForSms("13700005555");
		type(sms, R.id.ev_checknum, "0000");
		sms.findViewById(R.id.btn_user_sms_register_commit).performClick();
		assertEquals(sms.getString(R.string.Verification_code_is_invalid), toast());
		// A wrong code must not start the next screen.
		assertNull(shadowOf(sms).getNextStartedActivity());
		sms.findViewById(R.id.user_sms_register_back).performClick();
		Set<List<Integer>> codes = new HashSet<List<Integer>>();
		for (int i = 0; i < 1000; i++) {
			// Each result is copied into a new list so the set compares contents. More than 210
			// distinct codes out of 1000 draws are required.
			codes.add(new ArrayList<Integer>(AccessSmsActivity.GetRandomNumber()));
		}
		assertTrue("distinct codes: " + codes.size(), codes.size() > 210);
	}

	@Test
	public void passwordScreenChecksThePasswords() {
		InputUserpwd_Activity pwd = launch(InputUserpwd_Activity.class,
				new Intent().putExtra("phonenum", "13700006666"));
		type(pwd, R.id.ev_userpwd, "first_pw1");
		type(pwd, R.id.ev_userpwd_again, "other_pw1");
		pwd.findViewById(R.id.btn_user_pwd_commit).performClick();
		assertEquals(pwd.getString(R.string.Password_is_not_consistent), toast());
		type(pwd, R.id.ev_userpwd, "short");
		type(pwd, R.id.ev_userpwd_again, "short");
		pwd.findViewById(R.id.btn_user_pwd_commit).performClick();
		// Matching passwords of "short" are still refused by the password rule. Both checks must
		// show their toast during the click.
		assertEquals(pwd.getString(R.string.resgister_password_rule), toast());
	}
}
