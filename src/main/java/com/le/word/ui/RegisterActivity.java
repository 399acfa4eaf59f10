/*
 * Registration form. RegisterButton, bound from the layout, checks that both password fields match
 * and, if the network is reachable, sends account and password to the server on a background
 * thread. The thread reports the result as arg1 1 or 0 to a handler on the UI thread, which shows
 * a toast and closes the screen either way.
 */
package com.le.word.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.le.word.R;
import com.le.word.net.JsonGet;
import com.le.word.util.Debug;
import com.le.word.util.Utils;

public class RegisterActivity extends Activity {
	private static final String TAG = "RegisterActivity";

	private EditText mAccount;
	private EditText mPassword;
	private EditText mConfirmPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.Log(TAG, "onCreate");
		setContentView(R.layout.register);
		initView();
	}

	public void TitleButtonReturn(View v) {
		this.finish();
	}

	public void RegisterButton(View v) {
		// Empty strings are used when a field was not found, so the comparison below never meets
		// null.
		CharSequence account = "";
		CharSequence password = "";
		CharSequence confirmPwd = "";

		if (mAccount != null) {
			account = mAccount.getText();
		}

		if (mPassword != null) {
			password = mPassword.getText();
		}

		if (mConfirmPsw != null) {
			confirmPwd = mConfirmPsw.getText();
		}

		// Only equality is checked; matching empty passwords still go on to registration.
		if (!password.toString().equals(confirmPwd.toString())) {
			Toast.makeText(this, "两次输入的秘密不一样，请重新输入！", Toast.LENGTH_LONG)
					.show();
		} else {
			if (Utils.isCanConnected(RegisterActivity.this)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The fields are read again on the worker thread instead of reusing the
						// values above.
						CharSequence account = mAccount.getText();
						CharSequence password = mPassword.getText();
						boolean ret = JsonGet.register(account.toString(),
								password.toString());
						Message msg = Message.obtain();
						// 1 means success and 0 failure; handleMessage switches on arg1, not on
						// what.
						msg.arg1 = ret ? 1 : 0;
						mHandler.sendMessage(msg);
					}

				}).start();
			} else {
				Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_SHORT).show();
			}

			Debug.Log(TAG, "account = " + account);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both outcomes finish the activity, so a failed registration also returns to the
			// previous screen.
			switch (msg.arg1) {
			case 0:
				Toast.makeText(RegisterActivity.this, "注册失败!",
						Toast.LENGTH_SHORT).show();
				RegisterActivity.this.finish();
				break;
			case 1:
				Toast.makeText(RegisterActivity.this, "注册成功!",
						Toast.LENGTH_SHORT).show();
				RegisterActivity.this.finish();
				break;
			}
		}
	};

	private void initView() {
		mAccount = (EditText) findViewById(R.id.register_name);
		mPassword = (EditText) findViewById(R.id.register_pwd);
		mConfirmPsw = (EditText) findViewById(R.id.register_pwd_confirm);
	}
}
