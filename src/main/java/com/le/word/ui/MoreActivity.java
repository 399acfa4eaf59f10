/*
 * Menu screen where each row opens another activity, except the appendix row, which expands or
 * collapses its two sub-rows in place. onCreate looks up the views, attaches this activity as the
 * single click listener, and starts the push and feedback services. initView must run before
 * setListener, because the rows are null until found. onResume refreshes the unread-message badge
 * and the login label every time the screen comes to the front, so changes made in the login or
 * message screens show without recreating it.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Debug;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

public class MoreActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlAccount, rlInformation, rlCharacter, rlJane;
	private RelativeLayout rlAppendix, rlAppendix1, rlAppendix2;
	private RelativeLayout rlFeedback, rlUpdate, rlAbout;
	private TextView loginStatus;
	private FeedbackAgent fb;
	private ImageView inforArrowImage, appendixArrowImage;
	/**
	 * Badge that onResume shows while MyAppContentProvider reports unread messages and hides
	 * otherwise.
	 */
	private ImageView newMessageImage;
	private static final String TAG = MoreActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.Log(TAG, "onCreate");
		setContentView(R.layout.more);
		initView();
		setListener();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		setUpUmengFeedback();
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
		Debug.Log(TAG, "onResume");

		// Checked on every resume rather than once in onCreate, so reading messages in
		// MessageActivity clears the badge when the user comes back.
		if (MyAppContentProvider.hasNotReadMessageStatus())
			newMessageImage.setVisibility(View.VISIBLE);
		else
			newMessageImage.setVisibility(View.INVISIBLE);

		// Likewise picks up a login made in LoginActivity as soon as this screen resumes.
		if (Utils.getLoginStatus(MoreActivity.this)) {
			loginStatus.setText(R.string.has_login);
		} else {
			loginStatus.setText(R.string.no_login);
		}

	}

	public void TitleButtonReturn(View v) {
		this.finish();
	}

	protected void setListener() {
		rlAccount.setOnClickListener(this);
		rlInformation.setOnClickListener(this);
		rlCharacter.setOnClickListener(this);
		rlJane.setOnClickListener(this);
		rlAppendix.setOnClickListener(this);
		rlAppendix1.setOnClickListener(this);
		rlAppendix2.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
	}

	/**
	 * Syncs the feedback agent, turns on feedback push, enables the push agent and sets the
	 * welcome text the feedback agent uses.
	 */
	private void setUpUmengFeedback() {
		fb = new FeedbackAgent(MoreActivity.this);
		fb.sync();
		fb.openFeedbackPush();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		fb.setWelcomeInfo("欢迎您给我们反馈您的问题");
	}

	protected void initView() {
		loginStatus = (TextView) findViewById(R.id.login_status);
		rlAccount = (RelativeLayout) findViewById(R.id.more_account);
		rlInformation = (RelativeLayout) findViewById(R.id.more_information);
		rlCharacter = (RelativeLayout) findViewById(R.id.more_character);
		rlJane = (RelativeLayout) findViewById(R.id.more_jane);
		rlAppendix = (RelativeLayout) findViewById(R.id.more_appendix);
		rlAppendix1 = (RelativeLayout) findViewById(R.id.more_appendix1);
		rlAppendix2 = (RelativeLayout) findViewById(R.id.more_appendix2);
		rlFeedback = (RelativeLayout) findViewById(R.id.more_feedback);
		rlUpdate = (RelativeLayout) findViewById(R.id.more_update);
		rlAbout = (RelativeLayout) findViewById(R.id.more_about);
		inforArrowImage = (ImageView) findViewById(R.id.infoarrow_icon);
		appendixArrowImage = (ImageView) findViewById(R.id.appendixarrow_icon);
		newMessageImage = (ImageView) findViewById(R.id.info_new);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; rows registered in setListener that have no case here do nothing
		// when clicked.
		switch (v.getId()) {
		case R.id.more_account:
			Intent logIntent = new Intent();
			logIntent.setClass(MoreActivity.this, LoginActivity.class);
			startActivity(logIntent);
			break;
		case R.id.more_information:
			Intent jIntent = new Intent();
			jIntent.setClass(MoreActivity.this, MessageActivity.class);
			startActivity(jIntent);
			break;
		// The toggle is driven by the first sub-row's visibility. If it is visible, both sub-rows
		// go to GONE and the arrow points right; otherwise both appear and the arrow points down.
		// Both sub-rows therefore always share one state.
		case R.id.more_appendix:
			if (rlAppendix1.getVisibility() == View.VISIBLE) {
				appendixArrowImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.arrow_right));
				rlAppendix1.setVisibility(View.GONE);
				rlAppendix2.setVisibility(View.GONE);
			}

			else {
				appendixArrowImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.arrow_down));
				rlAppendix1.setVisibility(View.VISIBLE);
				rlAppendix2.setVisibility(View.VISIBLE);
			}
			break;
		// Both sub-rows open CharacterActivity and differ only in the ACTIVITY_TYPE extra: 0 here,
		// 1 below.
		case R.id.more_appendix1:
			Intent intent1 = new Intent();
			intent1.putExtra("ACTIVITY_TYPE", 0);
			intent1.setClass(MoreActivity.this, CharacterActivity.class);
			startActivity(intent1);
			break;
		case R.id.more_appendix2:
			Intent intent2 = new Intent();
			intent2.putExtra("ACTIVITY_TYPE", 1);
			intent2.setClass(MoreActivity.this, CharacterActivity.class);
			startActivity(intent2);
			break;
		case R.id.more_feedback:
			Intent feedIntent = new Intent();
			feedIntent.setClass(MoreActivity.this, FeedBackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.more_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(MoreActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.more_update:
			Intent updateIntent = new Intent();
			updateIntent.setClass(MoreActivity.this, UpdateActivity.class);
			startActivity(updateIntent);
			break;
		}
	}

}
