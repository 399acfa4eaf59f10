package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		Utils.setLoginInformation(true, "lily", "123", context);
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals("lily", ((TextView) login.findViewById(R.id.login_title)).getText().toString());
		assertEquals(login.getString(R.string.logout), ((Button) login.findViewById(R.id.login_btn)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.register_button).getVisibility());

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

	@Test
	public void differentPasswordsAreRefused() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		((EditText) register.findViewById(R.id.register_name)).setText("lily");
		((EditText) register.findViewById(R.id.register_pwd)).setText("123");
		((EditText) register.findViewById(R.id.register_pwd_confirm)).setText("124");
		tap(register, register.getString(R.string.register));
		assertEquals("两次输入的秘密不一样，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}
}
