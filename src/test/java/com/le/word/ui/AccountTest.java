/*
 * Tests the login, logout and registration screens, the network flows against the test backend.
 * Login state is read and seeded through Utils. The fill helper always enters the same user name
 * with a chosen password. Network results are awaited by waiting for the screen to finish, then
 * checked through the latest toast.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	@Test
	public void loggedInItShowsTheUserAndLogoutClearsTheState() {
		// A stored logged-in state turns the login screen into a logout screen, with the user as
		// title, the logout label on the button and the register button hidden.
		Utils.setLoginInformation(true, "lily", "123", context);
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals("lily", ((TextView) login.findViewById(R.id.login_title)).getText().toString());
		assertEquals(login.getString(R.string.logout), ((Button) login.findViewById(R.id.login_btn)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.register_button).getVisibility());

		// Logout needs no server: it clears the stored status and closes the screen straight away.
		login.findViewById(R.id.login_btn).performClick();
		assertFalse(Utils.getLoginStatus(context));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theTitleButtonOpensRegister() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.register_button).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	private void fill(Activity screen, int name, int pwd, String password) {
		((EditText) screen.findViewById(name)).setText("lily");
		((EditText) screen.findViewById(pwd)).setText(password);
	}

	private RegisterActivity register(String password, String confirm) {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		fill(register, R.id.register_name, R.id.register_pwd, password);
		((EditText) register.findViewById(R.id.register_pwd_confirm)).setText(confirm);
		tap(register, register.getString(R.string.register));
		return register;
	}

	private void login(String password, String toast) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		fill(login, R.id.login_name, R.id.login_pwd, password);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAccountRegistersOnceThenLogsInWithItsPassword() throws Exception {
		startServer();
		// The '&' in this password checks that form encoding keeps it inside one value at
		// registration.
		RegisterActivity first = register("12&3", "12&3");
		waitFor(first::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		// Registering the same name again must fail even with a new password, which leaves the
		// first password as the one the logins below use.
		RegisterActivity again = register("456", "456");
		waitFor(again::isFinishing);
		assertEquals("注册失败!", ShadowToast.getTextOfLatestToast());

		// The second password was refused at registration, so it can't log in.
		login("456", "登录失败,请检查用户名或者密码!");
		// the whole password counts, not the part before its '&'
		login("12", "登录失败,请检查用户名或者密码!");
		assertFalse(Utils.getLoginStatus(context));
		login("12&3", "登录成功!");
		assertTrue(Utils.getLoginStatus(context));
		assertEquals("lily", Utils.getLastedLoginUser(context));
		// the password goes in no URL, and the device does not keep it
		assertFalse(server.requests.toString().contains("pwd"));
		assertFalse(context.getSharedPreferences("LoginStatus", 0).getAll().containsValue("12&3"));
	}

	@Test
	public void differentPasswordsAreRefused() {
		// The mismatch is caught on the device: no server is started, and the screen stays open.
		RegisterActivity register = register("123", "124");
		assertEquals("两次输入的秘密不一样，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}
}
