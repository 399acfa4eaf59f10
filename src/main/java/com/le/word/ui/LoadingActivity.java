/*
 * Runs the start-up splash screen. If the network is reachable, onCreate starts a background
 * thread that asks the server for ads newer than the stored ones, inserts them into the local ad
 * table and posts DOWN_AD_COMPLETE to mHandler on the main thread. That handler and downAdImage
 * (called from onResume) both rescan the table for the last position "0" ad and start its image
 * download into the splash views. onResume also schedules the jump to MainActivity after 3 or 4
 * seconds, and onPause cancels it. Tapping the ad cancels the jump and opens the ad target.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.net.Constants;
import com.le.word.net.JsonGet;
import com.le.word.util.Debug;
import com.le.word.util.FileDownLoad;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {
	private static final String TAG = LoadingActivity.class.getSimpleName();
	private ImageView mLoadingImg;
	private RelativeLayout mAdRl;
	private RelativeLayout mLogoRl;

	/**
	 * These hold the last ad row whose adpostion is "0". downAdImage and the DOWN_AD_COMPLETE
	 * handler overwrite them, and the click listener reads them; a value of 1.0 in mAdApp means
	 * mLoading_adUrl holds a numeric content id rather than a web address.
	 */
	private String mLoading_adName = "";
	private String mLoading_adUrl = "";
	private String mLoading_adImg = "";
	private Float mAdApp = 0.0f;
	/**
	 * The fetch thread posts this `what` value once a non-empty ad list has been stored.
	 */
	private static final int DOWN_AD_COMPLETE = 1;

	/**
	 * Only downAdImage sets this. The handler declares a local of the same name, so onResume's 3 s
	 * / 4 s choice depends on this scan alone.
	 */
	boolean isHasAd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set to full screen
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading1);
		mAdRl = (RelativeLayout) findViewById(R.id.ad);
		mLogoRl = (RelativeLayout) findViewById(R.id.logo);
		mLoadingImg = (ImageView) findViewById(R.id.loading_ad);
		mLoadingImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The null token removes every pending callback and message, including the delayed
				// jump to MainActivity and any undelivered DOWN_AD_COMPLETE, so the splash does
				// not finish behind the opened page.
				mHandler.removeCallbacksAndMessages(null);
				// An app ad passes adurl, parsed as an integer, as CONTENT_ID. Otherwise a
				// non-empty adurl opens in a web view. An empty adurl only cancels the jump.
				if (mAdApp != null && mAdApp == 1.0f) {
					Intent intent = new Intent();
					intent.putExtra("CONTENT_ID", Integer.valueOf(mLoading_adUrl));
					intent.setClass(LoadingActivity.this, MessageContentWebViewActivity.class);
			        startActivity(intent);
			        
				} else if (mLoading_adUrl != null && mLoading_adUrl.length() > 0) {
					Utils.enterWebview(LoadingActivity.this,mLoading_adUrl);
				}
			}
		});
		// Without a connection nothing is fetched, and the splash relies on ads already in the
		// table.
		if (Utils.isCanConnected(this)) {
		new Thread(new Runnable() {
			public void run() {
				// fetch ads newer than the latest stored one and save them to the database
				String addatetime = "0";
				Cursor cursor = MyAppContentProvider.queryAdContent();
				if (cursor != null) {
					cursor.moveToFirst();
					if(cursor.getCount() > 0){
						addatetime = cursor.getString(cursor.getColumnIndex("adddatetime"));
					}
					cursor.close();
				}
				// A null reply skips parsing, so no message is posted and the table is unchanged.
				String jsString = JsonGet.getAdList(0, addatetime);
				JSONArray jsonArray = null;
				if(jsString != null){
					try {
						jsonArray = new JSONArray(jsString);
						Debug.Log(TAG,"ad jsString = " + jsString);
						if(jsonArray != null && jsonArray.length() > 0){
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject adJSONObj = jsonArray.optJSONObject(i);
								// A missing key makes getString throw JSONException, which ends
								// the loop and skips the DOWN_AD_COMPLETE message; rows inserted
								// before it stay in the table.
								if (adJSONObj != null) {
									String id = adJSONObj.getString("id");
									String adname = adJSONObj.getString("adname");
									String adimage = adJSONObj.getString("adimage");
									String adpostion = adJSONObj.getString("adpostion");
									String adurl = adJSONObj.getString("adurl");
									String isAppad = adJSONObj.getString("isAppad");
									String adddatetime = adJSONObj.getString("adddatetime");
									MyAppContentProvider.insertAdContent(Integer.valueOf(id),adname,Integer.valueOf(adpostion),adimage,adurl,Float.valueOf(isAppad),adddatetime);
								}
							}
							// The rescan and the download are posted through mHandler so they run
							// on the main thread, where FileDownLoad is given the splash views.
							mHandler.sendEmptyMessage(DOWN_AD_COMPLETE);
						}
					} catch (JSONException e) {
						Debug.Log(TAG,"JSONException = " + e);
					}
				}
			}
		}).start();
		}
		

        // Online config refresh and push start run on every splash creation, whether or not the
        // network check passed.
        MobclickAgent.updateOnlineConfig(this);

        //set umeng push service
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Clearing the handler here also drops an undelivered DOWN_AD_COMPLETE; the new rows are then
	 * picked up by downAdImage on the next resume.
	 */
	public void onPause() {
		super.onPause();
		// onResume queues the jump again
		mHandler.removeCallbacksAndMessages(null);
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs on the main thread. It opens the database, walks every row and keeps the last one with
	 * adpostion "0". For example, with rows at positions "1", "0", "0", the third row wins.
	 */
	private void downAdImage(){ 
		MyAppContentProvider.openDatabase();

		Cursor cursor = MyAppContentProvider.queryAdContent();
		if (cursor != null) {
			cursor.moveToFirst();
			long count = cursor.getCount();
			Debug.Log(TAG, "count =" + count);
			for (int i = 0; i < count; i++) {
				String position = cursor.getString(cursor.getColumnIndex("adpostion"));
				if(position.equals("0")){
					mAdApp =  cursor.getFloat(cursor.getColumnIndex("isappad"));
					mLoading_adName =  cursor.getString(cursor.getColumnIndex("adname"));
					mLoading_adUrl =  cursor.getString(cursor.getColumnIndex("adurl"));
					mLoading_adImg =  cursor.getString(cursor.getColumnIndex("adimage"));
					Debug.Log(TAG, "mLoading_adImg=" + mLoading_adImg);
					isHasAd = true;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		// The fields start as empty strings, so no download starts when no position "0" row has
		// ever been seen. Values from an earlier scan persist, though.
		if(mLoading_adImg.length() > 0){
			try {
				// THREAD_POOL_EXECUTOR runs the download in parallel rather than on AsyncTask's
				// serial executor. The URL is Constants.AdImgUrl plus the image name, and the
				// second argument is the URL-decoded ad name.
				new FileDownLoad(this,mLoadingImg,mAdRl,mLogoRl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { Constants.AdImgUrl + mLoading_adImg, URLDecoder.decode(mLoading_adName,"utf-8")});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The ad scan happens synchronously before the jump is scheduled, so isHasAd is already known.
	 * It gives 4000 ms with an ad and 3000 ms without.
	 */
	protected void onResume() {
		Debug.Log(TAG, "on onResume");

		MobclickAgent.onPageStart("SplashScreen"); 
		MobclickAgent.onResume(this);		
		downAdImage();
		// show the splash longer when there is an ad
		int time = 3000;
		if(isHasAd){
			time = 4000;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, time);


		
		super.onResume();
	}
	
	private void startLoadingAdActivity(){
		Intent intent = new Intent(LoadingActivity.this,LoadingAdActivity.class);
		startActivity(intent);
		finish();
	}
	

	/**
	 * The no-argument Handler binds to the main looper because fields are initialized on the main
	 * thread. It carries both the DOWN_AD_COMPLETE message and the delayed jump runnable, so a
	 * single removeCallbacksAndMessages(null) cancels both.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case DOWN_AD_COMPLETE:
				Cursor cursor = MyAppContentProvider.queryAdContent();
				Debug.Log(TAG, "receive DOWN_AD_COMPLETE message");
				boolean isHasAd = false;
				if (cursor != null) {
					cursor.moveToFirst();
					long count = cursor.getCount();
					Debug.Log(TAG, "count =" + count);
					for (int i = 0; i < count; i++) {
						String position = cursor.getString(cursor.getColumnIndex("adpostion"));
						if(position.equals("0")){
							mAdApp =  cursor.getFloat(cursor.getColumnIndex("isappad"));
							mLoading_adName =  cursor.getString(cursor.getColumnIndex("adname"));
							mLoading_adUrl =  cursor.getString(cursor.getColumnIndex("adurl"));
							mLoading_adImg =  cursor.getString(cursor.getColumnIndex("adimage"));
							isHasAd = true;
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
				// A download starts only when this pass found a position "0" row and its image
				// name is non-empty.
				if(isHasAd && mLoading_adImg.length() > 0){
					try {
						new FileDownLoad(LoadingActivity.this,mLoadingImg,mAdRl,mLogoRl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { Constants.AdImgUrl + mLoading_adImg, URLDecoder.decode(mLoading_adName,"utf-8")});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * finish() removes the splash from the back stack, so Back from MainActivity does not return
	 * here.
	 */
	private void startMainActivity() {

		Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		
	}
}
