/*
 * Handles logging in and out. initView checks the saved login state and either shows the last user
 * with a logout button, or shows empty fields and the register button. LoginButton either clears
 * the saved login and closes, or sends the entered account and password to the server on a
 * background thread. The result comes back to mHandler as arg1; the handler saves the credentials
 * with the success flag, shows a toast and closes the screen.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.le.word.R;
import com.le.word.net.JsonGet;
import com.le.word.util.Debug;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private EditText mAccount;
	private EditText mPassword;
	private Button   mButton;
	private Button   mRegisterButton;
	private TextView mTitle;
	
	/**
	 * Set by initView from the saved status. It decides whether LoginButton logs out or logs in.
	 */
	private boolean  mIsLogin = false;
	/**
	 * getText returns the fields' Editable objects, so these refer to the live field contents.
	 * Their text is read by toString when the handler saves them.
	 */
	CharSequence     account = "";
	CharSequence     password = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.Log(TAG, "onCreate");
		setContentView(R.layout.login);
		initView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); 
		MobclickAgent.onResume(this);		
	}
	
	/**
	 * Closes the screen without changing the saved login state.
	 */
	public void TitleButtonReturn(View v){
		finish();
	}
	
	/**
	 * RegisterActivity opens on top, and this screen stays on the back stack.
	 */
	public void onTitleNoBgRightButtonClick(View v) {

		Intent logIntent = new Intent();
		logIntent.setClass(LoginActivity.this, RegisterActivity.class);
		startActivity(logIntent);
	}

	public void LoginButton(View v) {
		
		if(mIsLogin){
			mIsLogin = false;
			
			// clear the saved login info
			Utils.setLoginInformation(false, "", "", LoginActivity.this);
			 
			finish();
		}else{
		
			if (mAccount != null) {
				account = mAccount.getText();
			}
	
			if (mPassword != null) {
				password = mPassword.getText();
			}
			
			// Without a connection a toast is shown, nothing is saved, and the screen stays open.
			if (Utils.isCanConnected(this)) {
				new Thread(new Runnable() {
					public void run() {
						CharSequence account = mAccount.getText();
						CharSequence password = mPassword.getText();
						// Login runs off the main thread, and its boolean result is passed back
						// through mHandler.
						boolean ret = JsonGet.login(account.toString(), password.toString());
						Message msg = Message.obtain();
						// The handler switches on arg1: 1 means success and 0 means failure.
						// `what` is left at 0.
						msg.arg1 = ret ? 1 : 0;
						
						mHandler.sendMessage(msg);
					}
				}).start();
			}else{
				Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_SHORT).show();
			}
			Debug.Log(TAG, "account = " + account);
		}
	}
	
	private void initView(){
		mAccount = (EditText) findViewById(R.id.login_name);
		mPassword = (EditText) findViewById(R.id.login_pwd);
		mButton = (Button) findViewById(R.id.login_btn);
		mTitle = (TextView) findViewById(R.id.login_title);
		mRegisterButton = (Button) findViewById(R.id.register_button);
		
		// When logged in, the saved user and password are prefilled and the button is relabelled
		// as logout.
		if(Utils.getLoginStatus(this)){
			mRegisterButton.setVisibility(View.GONE);
			mAccount.setText(Utils.getLastedLoginUser(this));
			mPassword.setText(Utils.getLastedLoginPassword(this));
			mButton.setText(R.string.logout);
			mTitle.setText(Utils.getLastedLoginUser(this));
			mIsLogin = true;
		} else {
			mRegisterButton.setVisibility(View.VISIBLE);
			mIsLogin = false;
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Both outcomes save the entered account and password and close the screen. A failure
			// is stored with a false flag, so the status reads as logged out.
			switch (msg.arg1) {
			
			//登录失败。
			case 0:
				// save login info
				Utils.setLoginInformation(false, account.toString(), password.toString(), LoginActivity.this);
				
				Toast.makeText(LoginActivity.this, "登录失败,请检查用户名或者密码!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			
			//登录成功。	
			case 1:
				
				// save login info
				Utils.setLoginInformation(true, account.toString(), password.toString(), LoginActivity.this);
				
				Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			default:
				break;
			}
		}
	};
}
