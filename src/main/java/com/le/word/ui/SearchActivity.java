/*
 * Word search screen: each change to the search box queries the local database for matches and
 * lists them, and tapping a match opens ExplainWordActivity with its word_dup value. The list
 * starts empty, and filterData builds a fresh SortModel list from the cursor and hands it to the
 * adapter. Clearing the box, or pressing cancel, hides the keyboard and closes the screen. The
 * layout's side bar and ad image are hidden.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Debug;
import com.le.word.widget.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {
	private EditText mSearchEditText;
	private ImageView mSearchDel;
	private TextView mSearchCancel;

	/**
	 * Never filled here, so the adapter starts with an empty list until the first keystroke.
	 */
	private List<SortModel> sourceDataList = new ArrayList<SortModel>();
	/** 显示数据列表的View **/
	private ListView sortListView;

	private SortAdapter adapter;

	private static final String TAG = SearchActivity.class.getSimpleName();

	public void TitleButtonReturn(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.Log(TAG, "onCreate");
		setContentView(R.layout.search1);

		initViews();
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

	@Override
	protected void onDestroy() {
		Debug.Log(TAG, "on Destroy");
		super.onDestroy();

	}

	private void hideInputMethodManager() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
	}

	private void initViews() {
		ImageView adImage = (ImageView) findViewById(R.id.ad);
		adImage.setVisibility(View.GONE);

		/** 界面上的一些view **/
		SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setVisibility(View.GONE);

		mSearchDel = (ImageView) findViewById(R.id.delete_icon);
		mSearchDel.setOnClickListener(this);

		mSearchCancel = (TextView) findViewById(R.id.cancel);
		mSearchCancel.setOnClickListener(this);

		// 2.搜索框，filter
		mSearchEditText = (EditText) findViewById(R.id.search_content);
		mSearchEditText.setOnClickListener(this);

		// Only onTextChanged acts, so every edit, including setText from code, runs a new database
		// query.
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Debug.Log(TAG, "onTextChanged ");

				// 采用界面传参的方式为方法指定形式参数然后再filterData(String filterStr) 方法中进行过滤
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Debug.Log(TAG, "beforeTextChanged ");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Debug.Log(TAG, "afterTextChanged ");
			}
		});

		sortListView = (ListView) findViewById(R.id.letterlist);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the adapter's current list, which filterData replaced, not from
				// sourceDataList.
				String word = ((SortModel) adapter.getItem(position))
						.getWordDup();
				Intent intent = new Intent();
				intent.putExtra("WORD", word);
				intent.setClass(SearchActivity.this, ExplainWordActivity.class);
				startActivity(intent);
			}

		});
		// Sorting uses String.compareTo on word_dup, so order is by character code and
		// case-sensitive; for example "Ba" comes before "ab" because 'B' is 66 and 'a' is 97.
		letterComparator = new LetterComparator();
		Collections.sort(sourceDataList, letterComparator);
		adapter = new SortAdapter(this, sourceDataList);
		sortListView.setAdapter(adapter);
	}

	public class LetterComparator implements Comparator<SortModel> {

		@Override
		public int compare(SortModel o1, SortModel o2) {
			return o1.getWordDup().compareTo(o2.getWordDup());

		}
	}

	/** 根据输入框输入值的改变来过滤搜索 **/
	private void filterData(String filterStr) {
		// Empty text closes the screen instead of showing an empty list.
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			hideInputMethodManager();
			finish();
		} else {
			mSearchCancel.setVisibility(View.VISIBLE);
			mSearchDel.setVisibility(View.VISIBLE);
			filterDataList.clear();

			// Each row supplies word_dup and words; results keep cursor order and are not
			// re-sorted with LetterComparator.
			Cursor cursor = MyAppContentProvider.queryMusicContent(filterStr);
			if (cursor != null) {
				cursor.moveToFirst();
				long count = cursor.getCount();
				Debug.Log(TAG, "count =" + count);
				// Walks exactly getCount rows from the first, advancing after each read; a count
				// of zero yields an empty list that still replaces the one shown.
				for (int i = 0; i < count; i++) {
					String word_dup = cursor.getString(cursor
							.getColumnIndex("word_dup"));
					String word = cursor.getString(cursor
							.getColumnIndex("words"));

					Debug.Log(TAG, "word_dup =" + word_dup);
					SortModel sortModel = new SortModel();
					sortModel.setWord(word);
					sortModel.setWordDup(word_dup);

					filterDataList.add(sortModel);

					cursor.moveToNext();
				}
				cursor.close();
				// 重新改变list，来过滤数据
				adapter.updateListView(filterDataList, 2);
			}

		}

	}

	private int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	/**
	 * Removes the single character before the cursor, like backspace: "abc" with the cursor at 2
	 * becomes "ac". At position 0, or when getSelectionStart gives -1, nothing changes, and an
	 * out-of-range index is caught and ignored.
	 */
	private void deleteText(EditText mEditText) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			return;
		}
		if (getEditTextCursorIndex(mEditText) - 1 >= 0) {
			try {
				mEditText.getText().delete(
						getEditTextCursorIndex(mEditText) - 1,
						getEditTextCursorIndex(mEditText));
			} catch (IndexOutOfBoundsException e) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		Debug.Log(TAG, "onClick");

		if (v == mSearchDel) {
			deleteText(mSearchEditText);
		} else if (v == mSearchCancel) {
			mSearchEditText.setText("");
			// The keyboard is hidden before finishing so it does not linger over the previous
			// screen.
			hideInputMethodManager();
			finish();
		}
	}

	/**
	 * Assigned in initViews and used only for the initial sort.
	 */
	private LetterComparator letterComparator;

}
