package com.le.word.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Debug;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Shows one stored message chosen by the CONTENT_ID extra. initViews puts the title and date into
 * their own views and builds an HTML page from a fixed template with the title, date and content.
 * The page is rendered into mDescription through Html.fromHtml, with URLImageGetter supplying
 * images and links made clickable.
 */
public class MessageContentActivity extends Activity {
	private final static String TAG = MessageContentActivity.class.getSimpleName();
	private TextView mName;
	private TextView mDate;
	private TextView mDescription;
	private int mContentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_content);
		// Defaults to 0 when the extra is absent, and the query runs with that id.
		mContentId = getIntent().getIntExtra("CONTENT_ID", 0);

		initViews();

		PushAgent.getInstance(MessageContentActivity.this).onAppStart();
	}

	public void TitleButtonReturn(View v) {
		finish();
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

	private void initViews() {

		mName = (TextView) findViewById(R.id.name);
		mDate = (TextView) findViewById(R.id.date);
		mDescription = (TextView) findViewById(R.id.description);

		Cursor cursor = MyAppContentProvider.queryMessageContent(mContentId);
		if (cursor != null) {
			cursor.moveToFirst();
			// With no matching row, all three views are left as the layout defines them.
			if (cursor.getCount() > 0) {
				String name = cursor.getString(cursor.getColumnIndex("title"));
				String description = cursor.getString(cursor.getColumnIndex("content"));
				String date = cursor.getString(cursor.getColumnIndex("addtime"));

				mName.setText(name);
				mDate.setText(date);
				Debug.Log(TAG, "message content = " + description);
				URLImageGetter imageGetter = new URLImageGetter(MessageContentActivity.this, mDescription);
				// The placeholders %1$s, %2$s and %3$s take the title, date and content. "%%" is
				// how String.format writes a literal percent sign, so the page gets width:100%.
				String strHtmlTemplate = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0'/><meta = charset='UTF-8'><title></title><style>p{padding:0px; margin:0px;}img{border:none; width:100%%}</style></head><body style=background-color:#fff; padding:1em 0.5em'><div class='title' style='font-size:1.2em; line-height:1.8em;'>%1$s</div><div class='newstime' style='font-size:0.8em; line-height:1.2em;'>%2$s</div><div class='content' style='font-size:1em; line-height:1.2em; padding-top:1.2em;'>%3$s</div></body></html>";
				String bodyHtml = String.format(strHtmlTemplate, name, date, description);
				Debug.Log(TAG, "format content = " + bodyHtml);
				// When an img tag is present, the HTML passes through Utils.insertHostUrl and the
				// view is made invisible. It still receives the rendered text below.
				if (bodyHtml != null && (bodyHtml.contains("<img") || bodyHtml.contains("<IMG"))) {
					bodyHtml = Utils.insertHostUrl(bodyHtml);
					Debug.Log(TAG, "after format content = " + bodyHtml);
					mDescription.setVisibility(View.INVISIBLE);
				} else {
					mDescription.setVisibility(View.VISIBLE);
				}
				mDescription.setText(Html.fromHtml(bodyHtml, imageGetter, null));
				// LinkMovementMethod is needed for links in the rendered text to respond to taps.
				mDescription.setMovementMethod(LinkMovementMethod.getInstance());
			}
			cursor.close();
		}
	}
}
