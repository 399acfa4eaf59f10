/*
 * Shows the about screen, filling the version label with a string-resource prefix followed by the
 * package version from Utils, and reports the app start to the push agent. Both public click
 * handlers only close the screen.
 */
package com.le.word.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.le.word.R;
import com.le.word.util.Utils;
import com.umeng.message.PushAgent;

public class AboutActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView about_version = (TextView) findViewById(R.id.about_version);
		about_version.setText(getResources().getString(R.string.version_prefix)
				+ Utils.getPackageVersion(this));
        PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Public with a single View argument, the signature Android needs for a handler bound from the
	 * layout by name.
	 */
	public void TitleButtonReturn(View v) {
		finish();
	}

	public void aboutClick(View view) {
		finish();
	}
}
