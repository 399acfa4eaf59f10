/*
 * Shows the word list grouped by the upper-cased first letter of each word, with a side letter bar
 * that jumps to a group, a search box that opens the search screen, an ad banner and a new-message
 * badge. onCreate opens the database, builds the views, then starts a background read of the word
 * table and, when a connection exists, two threads that sync news and ads from the server into
 * local tables. None of these threads touches a view; each posts one of three message codes to
 * mHandler, which on the main thread refreshes the adapter, reloads the position-1 ad or shows the
 * badge. The word thread rebuilds listData under mObject, and the handler passes the new list to
 * the adapter.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.net.Constants;
import com.le.word.net.JsonGet;
import com.le.word.util.Debug;
import com.le.word.util.FileDownLoad;
import com.le.word.util.Utils;
import com.le.word.widget.SideBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private final static String TAG = MainActivity.class.getSimpleName();

	/**
	 * Taken from the isappad column of the chosen ad. A value of 1 makes a banner tap open an
	 * in-app content page with mAdUrl parsed as a content id; any other value opens mAdUrl in a
	 * web view. The four ad fields are filled by initViews and by the DOWN_AD_COMPLETE case.
	 */
	private Float mAdApp = 0.0f;
	private String mAdUrl = "";
	private String mAdName = "";
	private String mAdImg = "";
	/**
	 * Lock held for a whole word read, so a second read started from onResume waits until the
	 * first has finished replacing listData.
	 */
	private Object mObject = new Object();

	private CategoryAdapter mCustomBaseAdapter;
	private ListView sortListView;
	private SideBar sideBar;

	private ImageView mNewMessage;
	private ImageView mAd;
	private ImageView mSearchDel;
	private EditText mSearchEditText;
	private TextView mSearchCancel;
	private LetterComparator letterComparator;

	/**
	 * What codes for mHandler, sent from the background threads.
	 */
	private static final int UPDATA_WORD_COMPLETE = 0;
	private static final int DOWN_AD_COMPLETE = 1;
	private static final int DOWN_NEWS_COMPLETE = 2;

	public void TitleButtonReturn(View view) {
		finish();
	}

	public void onTitleRightButtonClick(View v) {
		Intent logIntent = new Intent();
		logIntent.setClass(MainActivity.this, MoreActivity.class);
		MainActivity.this.startActivity(logIntent);
	}

	// 按首字母分组的词库列表
	private ArrayList<Category> listData = null;

	/**
	 * Clears the word-update flag, then reads all rows on a new thread. Rows with an empty word
	 * are skipped, the rest are grouped by addListCategory, and the groups are sorted before
	 * UPDATA_WORD_COMPLETE is posted. With a null cursor nothing is posted and listData keeps its
	 * old value.
	 */
	private void ReadWordDataBase() {
		// Cleared before the read, so onResume reads again only if the flag is set once more.
		Utils.setUpdateWordStatus(false, MainActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mObject) {
					Debug.Log(TAG, "read word lib ");
					Cursor cursor = MyAppContentProvider.queryAllMusicContent();
					if (cursor != null) {
						// A fresh list is assigned here. The adapter receives it only through the
						// handler.
						listData = new ArrayList<Category>();
						cursor.moveToFirst();
						long count = cursor.getCount();
						Debug.Log(TAG, "count =" + count);
						// The loop counts rows rather than testing moveToNext, so every path in
						// the body must advance the cursor itself.
						for (int i = 0; i < count; i++) {
							String word = cursor.getString(cursor.getColumnIndex("words"));
							String word_dup = cursor.getString(cursor.getColumnIndex("word_dup"));
							if (word == null || word.length() < 1) {
								// Advancing before continue matters: without it the next pass
								// would read the same row again.
								cursor.moveToNext();
								continue;
							}
							addListCategory(word, word_dup);
							cursor.moveToNext();
						}
						cursor.close();
						letterComparator = new LetterComparator();
						// Groups are appended in the order they are first seen. Sorting by name
						// orders them, for example "A" before "B", while words inside a group keep
						// cursor order.
						Collections.sort(listData, letterComparator);
						mHandler.sendEmptyMessage(UPDATA_WORD_COMPLETE);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.Log(TAG, "onCreate");
		setContentView(R.layout.main);
		// Opened before initViews, which already queries the ad and message tables. onDestroy
		// closes it.
		MyAppContentProvider.openDatabase();
		initViews();

		PushAgent.getInstance(MainActivity.this).onAppStart();
		UmengUpdateAgent.update(this);

		// 读取词库
		ReadWordDataBase();

		// Without a connection, only the stored news and ads are used.
		if (Utils.isCanConnected(MainActivity.this)) {
			// 3a，消息
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The addtime of the first returned row is sent to getNewsList. If there is no
					// row or no cursor, "0" is sent.
					String time = "0";
					Cursor cursor = MyAppContentProvider.queryMessageContent();
					if (cursor != null) {
						cursor.moveToFirst();
						if (cursor.getCount() > 0) {
							time = cursor.getString(cursor.getColumnIndex("addtime"));
						}
						cursor.close();
					}
					Debug.Log(TAG, "queryMessageContent last record time = " + time);

					// 获取相应的json数据
					String json_info = JsonGet.getNewsList(0, time);
					if (json_info != null) {
						try {
							JSONArray jArray = new JSONArray(json_info);
							if (jArray != null && jArray.length() > 0) {
								int len = jArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject newsJSONObj = jArray.optJSONObject(i);
									if (newsJSONObj != null) {
										// getString throws on a missing key. The catch below then
										// ends processing of the rest of the array, and items
										// already applied stay stored.
										String id = newsJSONObj.getString("contentid");
										String title = newsJSONObj.getString("title");
										String summary = newsJSONObj.getString("summary");
										String content = newsJSONObj.getString("content");
										String addtime = newsJSONObj.getString("addtime");
										String isdelete = newsJSONObj.getString("isdelete");
										Debug.Log(TAG, "id =" + id);
										Debug.Log(TAG, "isdelete =" + isdelete);
										// An isdelete of "1" removes the stored row; any other
										// value stores or updates the item.
										if (isdelete.equals("1")) {
											MyAppContentProvider.deleteMessageContent(Integer.valueOf(id));
										} else {
											// A stored id updates its row, any other is inserted.
											if (MyAppContentProvider.hasMessageContent(Integer.valueOf(id))) {
												MyAppContentProvider.updateMessageContent(Integer.valueOf(id), "0", title,
														summary, content, addtime);
												// Posted for each stored or updated item, so any new
												// or changed news shows the badge. Deletions post
												// nothing.
												mHandler.sendEmptyMessage(DOWN_NEWS_COMPLETE);
											} else {
												MyAppContentProvider.insertMessageContent(Integer.valueOf(id), 0, title,
														summary, content, addtime);
												mHandler.sendEmptyMessage(DOWN_NEWS_COMPLETE);
											}

										}

									}
								}
							}
						} catch (JSONException e) {
							Debug.Log(TAG, "JSONException = " + e);
						}
					}
				}
			}).start();

			// 3b，广告
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Same pattern as the news sync, keyed on the adddatetime of the first ad row.
					String time = "0";
					Cursor cursor = MyAppContentProvider.queryAdContent();
					if (cursor != null) {
						cursor.moveToFirst();
						if (cursor.getCount() > 0) {
							time = cursor.getString(cursor.getColumnIndex("adddatetime"));
						}
						cursor.close();
					}

					// 获取相应的json数据
					String json_info = JsonGet.getAdList(1, time);
					if (json_info != null) {
						try {
							JSONArray jArray = new JSONArray(json_info);
							if (jArray != null && jArray.length() > 0) {
								int len = jArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject adJSONObj = jArray.optJSONObject(i);
									if (adJSONObj != null) {
										String id = adJSONObj.getString("id");
										String adname = adJSONObj.getString("adname");
										String adimage = adJSONObj.getString("adimage");
										String adpostion = adJSONObj.getString("adpostion");
										String adurl = adJSONObj.getString("adurl");
										String isAppad = adJSONObj.getString("isAppad");
										String adddatetime = adJSONObj.getString("adddatetime");

										// Each ad item is inserted, with adpostion parsed as an
										// int and isAppad as a float. DOWN_AD_COMPLETE is posted
										// per item, so the handler rescans the table once for each
										// item.
										MyAppContentProvider.insertAdContent(Integer.valueOf(id), adname,
												Integer.valueOf(adpostion), adimage, adurl,
												Float.valueOf(isAppad), adddatetime);
										mHandler.sendEmptyMessage(DOWN_AD_COMPLETE);
									}
								}
							}
						} catch (JSONException e) {
							Debug.Log(TAG, "JSONException = " + e);
						}
					}
				}
			}).start();
		}
		Utils.getDeviceInfo(MainActivity.this);
		String device_token = UmengRegistrar.getRegistrationId(MainActivity.this);
		Debug.Log(TAG, "device_token = " + device_token);

		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		Debug.Log(TAG, "onResume");

		// Checked on every resume, so messages read on another screen hide the badge on return.
		if (MyAppContentProvider.hasNotReadMessageStatus()) {
			mNewMessage.setVisibility(View.VISIBLE);
		} else {
			mNewMessage.setVisibility(View.INVISIBLE);
		}

		// 1.如果要读取的词库有更新，则重新读取
		if (Utils.getUpdateWordStatus(MainActivity.this)) {
			ReadWordDataBase();
		}
	}

	@Override
	protected void onDestroy() {
		Debug.Log(TAG, "on Destroy");
		super.onDestroy();
		MyAppContentProvider.closeDatabase();
	}

	private void initViews() {

		mNewMessage = (ImageView) findViewById(R.id.red_icon);
		mAd = (ImageView) findViewById(R.id.ad);
		mAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When mAdApp is 1, mAdUrl must hold integer text, because Integer.valueOf parses
				// it into the content id.
				if (mAdApp != null && mAdApp.floatValue() == 1) {
					Intent intent = new Intent();
					intent.putExtra("CONTENT_ID", Integer.valueOf(mAdUrl));
					intent.setClass(MainActivity.this, MessageContentWebViewActivity.class);
					startActivity(intent);
				} else {
					Utils.enterWebview(MainActivity.this, mAdUrl);
				}
			}

		});
		if (MyAppContentProvider.hasNotReadMessageStatus()) {
			mNewMessage.setVisibility(View.VISIBLE);
		} else {
			mNewMessage.setVisibility(View.INVISIBLE);
		}

		mSearchDel = (ImageView) findViewById(R.id.delete_icon);
		mSearchDel.setOnClickListener(this);
		mSearchCancel = (TextView) findViewById(R.id.cancel);
		mSearchCancel.setOnClickListener(this);
		mSearchEditText = (EditText) findViewById(R.id.search_content);
		mSearchEditText.setOnClickListener(this);

		// 实例化右侧边栏
		sideBar = (SideBar) findViewById(R.id.sidebar);
		// 为边栏设置触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// 该字母首次出现的位置
				int position = mCustomBaseAdapter.getPositionForSection(s.charAt(0));

				Debug.Log(TAG, "sideBar on touch position = " + position + "s.charAt(0) = " + s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.letterlist);

		// Every row whose adpostion is "1" overwrites the ad fields, so the last such row wins.
		// For example, with rows at positions 2, 1, 1, the third row is used.
		Cursor cursor = MyAppContentProvider.queryAdContent();
		boolean adFlag = false;
		if (cursor != null) {
			cursor.moveToFirst();
			long count = cursor.getCount();
			Debug.Log(TAG, "count =" + count);
			for (int i = 0; i < count; i++) {
				String adPostion = cursor.getString(cursor.getColumnIndex("adpostion"));
				if (adPostion.equals("1")) {
					mAdApp = cursor.getFloat(cursor.getColumnIndex("isappad"));
					mAdUrl = cursor.getString(cursor.getColumnIndex("adurl"));
					mAdName = cursor.getString(cursor.getColumnIndex("adname"));
					mAdImg = cursor.getString(cursor.getColumnIndex("adimage"));
					adFlag = true;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		// The image is fetched from Constants.AdImgUrl plus the image name, with the URL-decoded
		// ad name as the second argument. THREAD_POOL_EXECUTOR runs the task in parallel rather
		// than queuing it behind other AsyncTasks. With no position-1 ad, the banner is removed
		// from the layout.
		if (adFlag == true) {// 有广告
			if (mAdImg.length() > 0) {
				try {
					new FileDownLoad(MainActivity.this, mAd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
							Constants.AdImgUrl + mAdImg, URLDecoder.decode(mAdName, "utf-8") });
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			mAd.setVisibility(View.GONE);
		}

		// listData is still null here, because the word read starts after initViews. The list
		// reaches the adapter only through updateListView.
		mCustomBaseAdapter = new CategoryAdapter(getBaseContext(), listData);
		sortListView.setAdapter(mCustomBaseAdapter);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Debug.Log(TAG, "position = " + position);

				// The tapped row's getItemDup value goes to ExplainWordActivity as the WORD extra.
				String dup_word = mCustomBaseAdapter.getItemDup(position);
				Intent jIntent = new Intent();
				jIntent.putExtra("WORD", dup_word);
				jIntent.setClass(MainActivity.this, ExplainWordActivity.class);
				startActivity(jIntent);
			}
		});
	}

	/**
	 * Falls back to Name when NameDup is empty. The group key is the upper-cased first character
	 * of NameDup, so "apple" gives "A". A linear scan finds a group with that key and appends Name
	 * and NameDup to it, or creates a new group. listData must already be non-null.
	 */
	private void addListCategory(String Name, String NameDup) {

		if (NameDup == null || NameDup.length() == 0) {
			NameDup = Name;
		}
		if (NameDup == null || NameDup.length() == 0) {
			return;
		}
		// 1.先获得首字母
		String sortString = NameDup.substring(0, 1).toUpperCase();
		boolean hasCategory = false;
		// 2.存入listData
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getmCategoryName().equals(sortString)) {
				hasCategory = true;

				listData.get(i).addItem(Name);
				listData.get(i).addItemDup(NameDup);
				return;
			}
		}
		// Reached only when no group matched, because a match returns from inside the loop.
		if (hasCategory == false) {
			Category category = new Category(sortString);
			category.addItem(Name);
			category.addItemDup(NameDup);
			listData.add(category);
			return;
		}
	}

	private int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	/**
	 * Works like backspace: it removes the single character before the selection start. For "cat"
	 * with the cursor at 3, the range 2..3 is deleted, leaving "ca". Nothing happens on empty text
	 * or with the cursor at 0.
	 */
	private void deleteText(EditText mEditText) {
		if (!TextUtils.isEmpty(mEditText.getText().toString()) && getEditTextCursorIndex(mEditText) - 1 >= 0) {
			try {
				mEditText.getText().delete(getEditTextCursorIndex(mEditText) - 1, getEditTextCursorIndex(mEditText));
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		Debug.Log(TAG, "onClick");
		// The delete icon, cancel text and search box share this listener and are told apart by
		// identity.
		if (v == mSearchDel) {
			deleteText(mSearchEditText);
		} else if (v == mSearchCancel) {
			mSearchEditText.setText("");
		} else if (v == mSearchEditText) {
			// 跳转到搜索界面
			Intent jIntent = new Intent();
			jIntent.setClass(MainActivity.this, SearchActivity.class);
			startActivity(jIntent);

		}
	}

	public class WordComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			return o1.compareTo(o2);
		}
	}

	public class LetterComparator implements Comparator<Category> {
		@Override
		public int compare(Category o1, Category o2) {
			// Compares names by String.compareTo, so single upper-case letters sort
			// alphabetically, for example "B" before "C".
			return o1.getmCategoryName().compareTo(o2.getmCategoryName());
		}
	}

	/**
	 * Built while the activity is constructed, so it uses the main thread's looper and its cases
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_WORD_COMPLETE:
				// 对listview进行更新刷新
				Debug.Log(TAG, "receive UPDATA_WORD_COMPLETE message");
				mCustomBaseAdapter.updateListView(listData);
				break;

			case DOWN_AD_COMPLETE:
				// Repeats the position-1 selection and image download from initViews against the
				// refreshed table.
				Cursor cursor = MyAppContentProvider.queryAdContent();
				boolean adFlag = false;
				if (cursor != null) {
					cursor.moveToFirst();
					long count = cursor.getCount();
					Debug.Log(TAG, "count =" + count);
					for (int i = 0; i < count; i++) {
						String adPostion = cursor.getString(cursor.getColumnIndex("adpostion"));
						if (adPostion.equals("1")) {
							mAdApp = cursor.getFloat(cursor.getColumnIndex("isappad"));
							mAdUrl = cursor.getString(cursor.getColumnIndex("adurl"));
							mAdName = cursor.getString(cursor.getColumnIndex("adname"));
							mAdImg = cursor.getString(cursor.getColumnIndex("adimage"));
							adFlag = true;
						}
						cursor.moveToNext();
					}
					cursor.close();
				}

				if (adFlag == true) {// 有广告
					if (mAdImg.length() > 0) {
						try {
							new FileDownLoad(MainActivity.this, mAd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { Constants.AdImgUrl + mAdImg, URLDecoder.decode(mAdName, "utf-8") });
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case DOWN_NEWS_COMPLETE:
				// Shown on any stored or updated news item, without checking read status.
				mNewMessage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
