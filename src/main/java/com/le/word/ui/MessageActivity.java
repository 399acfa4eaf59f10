/*
 * Lists the stored messages, reading them once in initViews into InformationModel items, with each
 * time shortened to its "HH:mm" part. Tapping an item writes read status 1 for its id to the
 * database, hides that row's unread icon and opens MessageContentWebViewActivity with the id as
 * CONTENT_ID. The list is built only in onCreate and is not reloaded on resume.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Debug;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity {
	private final static String TAG = MessageActivity.class.getSimpleName();

	private List<InformationModel> sourceDataList = new ArrayList<InformationModel>();
	private ListView informationListView;
	private InformationListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		initViews();

		PushAgent.getInstance(MessageActivity.this).onAppStart();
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

		informationListView = (ListView) findViewById(R.id.Infotmationlist);
		informationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The icon is hidden directly because the list is not reloaded, so the stored
				// status change would not show on this screen otherwise.
				ImageView unreadIcon = (ImageView) view.findViewById(R.id.information_icon);
				InformationModel informationModel = (InformationModel) adapter.getItem(position);
				int dataId = informationModel.getId();
				// Status 1 marks the message read, which is the state the home screen's unread
				// check reads on its next resume.
				MyAppContentProvider.updateMessageStatus(dataId, 1);

				unreadIcon.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("CONTENT_ID", dataId);
				intent.setClass(MessageActivity.this, MessageContentWebViewActivity.class);
				startActivity(intent);
			}
		});

		// Rows keep cursor order. With a null cursor no adapter is set and the list stays empty.
		Cursor cursor = MyAppContentProvider.queryMessageContent();
		if (cursor != null) {
			cursor.moveToFirst();
			long count = cursor.getCount();

			sourceDataList.clear();
			for (int i = 0; i < count; i++) {
				int id = cursor.getInt(cursor.getColumnIndex("contentid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String summary = cursor.getString(cursor.getColumnIndex("summary"));
				String time = cursor.getString(cursor.getColumnIndex("addtime"));
				int status = cursor.getInt(cursor.getColumnIndex("isread"));
				Debug.Log(TAG, "title=" + title + "summary=" + summary + "time=" + time + "status =" + status);

				// 只保留时间中的 "HH:mm" 部分
				if (time != null && time.length() > 0) {
					int index = time.indexOf(":");
					if (index - 2 >= 0 && index + 3 <= time.length()) {

						time = time.substring(index - 2, index + 3);
					}
				}

				InformationModel informationModel = new InformationModel();
				informationModel.setId(id);
				informationModel.setTitle(title);
				informationModel.setData(summary);
				informationModel.setTime(time);
				informationModel.setStatus(status);

				sourceDataList.add(informationModel);
				cursor.moveToNext();
			}
			cursor.close();

			adapter = new InformationListAdapter(this, sourceDataList);
			informationListView.setAdapter(adapter);

		}
	}

}
