package kr.norsalor.android.stack.activity;

import static kr.norsalor.android.stack.StackHost.idle;
import static kr.norsalor.android.stack.StackHost.post;
import static kr.norsalor.android.stack.StackHost.settle;
import static kr.norsalor.android.stack.StackHost.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.mini.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.StageServer;

/** Register and log in against the server stand-in through the home screen's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StageServer server;

	@Before
	public void setUp() throws Exception {
		server = StackHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerThenLogInStoresTheAccountAndOpensTheStageEditor() {
		MainActivity home = startHome().get();
		Dialog register = openRegister(home);
		View submit = register.findViewById(R.id.register);
		type(register, R.id.email, "kid+1@example.com");
		type(register, R.id.name, "Mina");
		type(register, R.id.password, "tiger");
		// With the confirmation still empty the register button is disabled; typing the matching
		// password enables it.
		assertFalse(submit.isEnabled());
		type(register, R.id.password_confirm, "tiger");
		assertTrue(submit.isEnabled());
		submit.performClick();
		// settle runs the registration request queued on the paused executor and delivers its
		// result before the checks.
		settle();
		assertStarted(home, CustomCreateStageActivity.class);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
		assertEquals("kid+1@example.com", preferences.getString("preferences_user_id", null));
		assertEquals("Mina", preferences.getString("preferences_user_name", null));
		String key = preferences.getString("preferences_user_key", "");
		// Only the key's length is checked here; the second login must bring back this same value.
		assertEquals(32, key.length());

		// The same account signs in on a fresh start of the app with nothing stored.
		home.finish();
		// With preferences cleared the restarted home has no stored account, so new_custom opens
		// the login dialog again.
		preferences.edit().clear().commit();
		home = startHome().get();
		home.findViewById(R.id.new_custom).performClick();
		idle(100);
		Dialog login = ((CustomLoginDialog) home.getFragmentManager().findFragmentByTag("LOGIN")).getDialog();
		type(login, R.id.email, "kid+1@example.com");
		// A wrong password must leave the dialog up with the invalid email-or-password message and
		// start nothing.
		type(login, R.id.password, "lion");
		login.findViewById(R.id.login).performClick();
		settle();
		assertEquals(home.getString(R.string.error_custom_invalid_email_pw), text(login, R.id.message));
		assertNull(shadowOf(home).getNextStartedActivity());
		type(login, R.id.password, "tiger");
		login.findViewById(R.id.login).performClick();
		settle();
		assertStarted(home, CustomCreateStageActivity.class);
		assertEquals(key, preferences.getString("preferences_user_key", null));
		assertEquals("Mina", preferences.getString("preferences_user_name", null));
	}

	@Test
	public void invalidEmailIsRefusedBeforeSendingAndAUsedOneByTheServer() throws Exception {
		post("query_register.jsp", "ui=kid%40example.com&un=Jun&pw=" + HashUtils.sha1Hex("bear"));
		MainActivity home = startHome().get();
		home.findViewById(R.id.new_custom).performClick();
		idle(100);
		Dialog login = ((CustomLoginDialog) home.getFragmentManager().findFragmentByTag("LOGIN")).getDialog();
		type(login, R.id.email, "kid.example.com");
		type(login, R.id.password, "tiger");
		// An address without @ keeps the login button disabled even with a password typed.
		assertFalse(login.findViewById(R.id.login).isEnabled());
		((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Pressing Done still submits, but the address fails the local check, so no request is
		// queued and the message is set without the server.
		assertFalse(StackHost.hasBackgroundWork());
		assertEquals(home.getString(R.string.error_custom_invalid_email), text(login, R.id.message));

		Dialog register = openRegister(home);
		type(register, R.id.email, "kid.example.com");
		type(register, R.id.name, "Mina");
		type(register, R.id.password, "tiger");
		type(register, R.id.password_confirm, "tiger");
		((EditText) register.findViewById(R.id.password_confirm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(StackHost.hasBackgroundWork());
		assertEquals(home.getString(R.string.error_custom_invalid_email), text(register, R.id.message));

		// A well-formed address is now sent, and the server refuses it as already registered.
		type(register, R.id.email, "kid@example.com");
		register.findViewById(R.id.register).performClick();
		settle();
		assertEquals(home.getString(R.string.error_custom_existing_email), text(register, R.id.message));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Taps new_custom (with no account stored) and then the login dialog's register button. */
	private static Dialog openRegister(MainActivity home) {
		home.findViewById(R.id.new_custom).performClick();
		// idle lets the shown dialog fragment's transaction run, so findFragmentByTag can find it.
		idle(100);
		((CustomLoginDialog) home.getFragmentManager().findFragmentByTag("LOGIN")).getDialog()
				.findViewById(R.id.register).performClick();
		idle(100);
		return ((RegisterDialog) home.getFragmentManager().findFragmentByTag("REGISTER")).getDialog();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void assertStarted(MainActivity home, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees only later
		// starts.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}
}
