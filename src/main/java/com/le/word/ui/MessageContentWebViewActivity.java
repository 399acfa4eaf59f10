/*
 * Shows one stored message as an HTML page in a WebView and, when opened with a string id, first
 * refreshes the local message table from the server. onCreate renders whatever the database
 * already holds. A background thread then reads the newest stored addtime, downloads the news
 * list, and deletes, updates or inserts each item. When that thread finishes it posts
 * DOWN_NEWS_COMPLETE, and the handler re-queries the row for mContentId on the UI thread and loads
 * the rebuilt page, so mContentId is the state both renders share.
 */
package com.le.word.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.net.JsonGet;
import com.le.word.util.Debug;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentWebViewActivity extends Activity {
	private WebView mWebView;
	/**
	 * Id of the message row to show. It starts from the int extra CONTENT_ID, which is 0 when
	 * absent, and is replaced by the string extra content_id when one is given; that string must
	 * parse as an integer.
	 */
	private int mContentId;
	
	/**
	 * The what-code the sync thread posts once it ends, whether or not the download succeeded;
	 * handleMessage re-renders on it.
	 */
	private static final int DOWN_NEWS_COMPLETE = 1;
	private static final String TAG = MessageContentWebViewActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_content1);

		mContentId = getIntent().getIntExtra("CONTENT_ID", 0);
		String id = getIntent().getStringExtra("content_id");
		Debug.Log(TAG, "id = " + id);
		// initViews renders from the database using the int extra before any sync, so cached
		// content shows at once; when content_id is present the id is replaced below and the
		// handler renders again after the sync.
		initViews();

		// Only a string content_id starts a network sync; opening with just CONTENT_ID shows
		// stored data only.
		if (id != null) {
			new Thread(new Runnable() {
				public void run() {
					// Fallback when the table is empty or the cursor is null; otherwise the first
					// row's addtime is what getNewsList receives.
					String time = "0";
					MyAppContentProvider.openDatabase();
					Cursor cursor = MyAppContentProvider.queryMessageContent();

					if (cursor != null) {
						cursor.moveToFirst();
						if (cursor.getCount() > 0) {
							time = cursor.getString(cursor
									.getColumnIndex("addtime"));
						}
						cursor.close();
					}

					Debug.Log(TAG, "queryMessageContent last record time = "
							+ time);
					String jsString = JsonGet.getNewsList(0, time);

					if (jsString != null) {
						try {
							JSONArray jsonArray = new JSONArray(jsString);

							if (jsonArray != null && jsonArray.length() > 0) {

								int len = jsonArray.length();

								// Items are applied in order: isdelete "1" removes the row, a
								// known id is updated, an unknown id is inserted. getString throws
								// on any missing key, and the catch sits outside the loop, so the
								// first malformed item stops the rest while earlier items stay
								// applied.
								for (int i = 0; i < len; i++) {
									JSONObject newsJSONObj = jsonArray
											.optJSONObject(i);
									// parsing
									if (newsJSONObj != null) {
										// This id shadows the intent's id inside the runnable, and
										// it must be numeric because Integer.valueOf is applied to
										// it.
										String id = newsJSONObj
												.getString("contentid");
										String title = newsJSONObj
												.getString("title");
										String summary = newsJSONObj
												.getString("summary");
										String content = newsJSONObj
												.getString("content");
										String addtime = newsJSONObj
												.getString("addtime");
										String isdelete = newsJSONObj
												.getString("isdelete");

										Debug.Log(TAG, "id =" + id);
										Debug.Log(TAG, "isdelete =" + isdelete);

										if (isdelete.equals("1")) {
											// delete record
											MyAppContentProvider
													.deleteMessageContent(Integer
															.valueOf(id));
										} else if (MyAppContentProvider
												.hasMessageContent(Integer.valueOf(id))) {
											MyAppContentProvider
													.updateMessageContent(
															Integer.valueOf(id),
															"0", title,
															summary, content,
															addtime);
										}

										else {
											// insert new data
											MyAppContentProvider
													.insertMessageContent(
															Integer.valueOf(id),
															0, title, summary,
															content, addtime);
										}

									}

								}
							}

						} catch (JSONException e) {
							Debug.Log(TAG, "JSONException = " + e);
						}

					}
					// Sent even when the download returned null or parsing failed, so the handler
					// always redraws from whatever the database now holds.
					mHandler.sendEmptyMessage(DOWN_NEWS_COMPLETE);
				}
			}).start();

			// This runs on the UI thread before onCreate returns, and the handler cannot process
			// the thread's message until then, so the redraw always sees the new id.
			mContentId = Integer.valueOf(id);
		}

		Debug.Log(TAG, "mContentId= " + mContentId);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	public void TitleButtonReturn(View v) {
		this.finish();
	}

	/**
	 * Escapes HTML special characters so a title or time containing < or & shows literally; null
	 * passes through, and String.format then prints it as "null".
	 */
	private static String escapeText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch mWebView.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DOWN_NEWS_COMPLETE:
				// The sync can finish after the user has left; skipping then avoids loading into
				// the WebView that onDestroy destroyed.
				if (isDestroyed()) {
					break;
				}
				Cursor cursor = MyAppContentProvider
						.queryMessageContent(mContentId);

				if (cursor == null) {
					Debug.Log(TAG, "cursor= null,return");
					break;
				}
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String message_content = cursor.getString(cursor
							.getColumnIndex("content"));
					String time = cursor.getString(cursor
							.getColumnIndex("addtime"));

					// %1$s, %2$s and %3$s take title, time and content. The doubled %% in
					// width:100%% becomes one percent after formatting, so any literal percent
					// added to this template must be doubled too.
					String html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0'/><meta = charset='UTF-8'>"
							+ "<title></title><style>p{padding:0px; margin:0px;}img{border:none; width:100%%}</style></head><body style=background-color:#fff; padding:1em 0.5em'>"
							+ "<div class='title' style='font-size:1.2em; line-height:1.8em;'>%1$s</div><div class='newstime' style='font-size:0.8em; line-height:1.2em;'>%2$s</div>"
							+ "<div class='content' style='font-size:1em; line-height:1.2em; padding-top:1.2em;'>%3$s</div></body></html>";

					// Only title and time are escaped; the stored content goes in as HTML so its
					// markup, including img tags, renders.
					String content = String.format(html, escapeText(title),
							escapeText(time), message_content);
					Debug.Log(TAG, "format content = " + content);
					// Pages with images are passed through Utils.insertHostUrl; both lower and
					// upper case tags are checked.
					if (content != null
							&& (content.contains("<img") || content
									.contains("<IMG"))) {
						content = Utils.insertHostUrl(content);
					}

					mWebView.loadData(content, "text/html; charset=UTF-8", null);

				}
				cursor.close();
			default:
				break;
			}

		}
	};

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

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Released here; the handler's isDestroyed check keeps later sync results away from it.
		mWebView.destroy();
		System.gc();
	}

	/**
	 * Configures the WebView and does the first render from the database; it runs before any sync
	 * result, so it uses the id from the int extra.
	 */
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.message);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		// Same rendering as in the handler, so a change to the template or escaping must be made
		// in both places.
		Cursor cursor = MyAppContentProvider.queryMessageContent(mContentId);

		if (cursor == null) {
			Debug.Log(TAG, "cursor= null,return");
			// With no cursor the WebView stays blank; the handler can still fill it after a sync.
			return;
		}
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String message_content = cursor.getString(cursor
					.getColumnIndex("content"));
			String time = cursor.getString(cursor.getColumnIndex("addtime"));

			String html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0'/><meta = charset='UTF-8'>"
					+ "<title></title><style>p{padding:0px; margin:0px;}img{border:none; width:100%%}</style></head><body style=background-color:#fff; padding:1em 0.5em'>"
					+ "<div class='title' style='font-size:1.2em; line-height:1.8em;'>%1$s</div><div class='newstime' style='font-size:0.8em; line-height:1.2em;'>%2$s</div>"
					+ "<div class='content' style='font-size:1em; line-height:1.2em; padding-top:1.2em;'>%3$s</div></body></html>";

			String content = String.format(html, escapeText(title),
					escapeText(time), message_content);
			Debug.Log(TAG, "format content = " + content);

			if (content != null
					&& (content.contains("<img") || content.contains("<IMG"))) {
				content = Utils.insertHostUrl(content);
			}

			mWebView.loadData(content, "text/html; charset=UTF-8", null);
		}
		cursor.close();

	}
}
