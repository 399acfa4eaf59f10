/*
 * Shows a full-screen ad before the main screen. onCreate reads the local ad table for the last
 * position "0" ad and starts an async download of its image. It also immediately tries to show a
 * copy saved in the app's private files under the decoded ad name, decoded with a sample size that
 * limits it to about 720×1080 pixels. onResume schedules the jump to MainActivity after 3 seconds
 * and onPause cancels it. Tapping the image cancels the jump and opens the ad target.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.net.Constants;
import com.le.word.util.Debug;
import com.le.word.util.FileDownLoad;
import com.le.word.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LoadingAdActivity extends Activity {
	private static final String TAG = LoadingAdActivity.class.getSimpleName();
	private ImageView mAdImage;

	/**
	 * These are filled from the last position "0" row in onCreate. An mAdApp of 1.0 makes the
	 * click treat mLoading_adUrl as an integer content id.
	 */
	private String mLoading_adName = "";
	private String mLoading_adUrl = "";
	private String mLoading_adImg = "";
	private Float mAdApp = 0.0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set to full screen
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading_ad);
		mAdImage = (ImageView) findViewById(R.id.loading_ad);
		mAdImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This cancels the 3 s jump. App ads open MessageContentActivity with CONTENT_ID;
				// other non-empty URLs open in a web view.
				mHandler.removeCallbacksAndMessages(null);
				if (mAdApp != null && mAdApp == 1.0f) {
					Intent intent = new Intent();
					intent.putExtra("CONTENT_ID", Integer.valueOf(mLoading_adUrl));
					intent.setClass(LoadingAdActivity.this, MessageContentActivity.class);
					startActivity(intent);
				} else if (mLoading_adUrl != null && mLoading_adUrl.length() > 0) {
					Utils.enterWebview(LoadingAdActivity.this,mLoading_adUrl);
				}
			}
		});

		// The database is opened before the query, since this screen may be the first to touch it.
		MyAppContentProvider.openDatabase();

		Cursor cursor = MyAppContentProvider.queryAdContent();
		if (cursor != null) {
			cursor.moveToFirst();
			long count = cursor.getCount();
			Debug.Log(TAG, "count =" + count);
			// Later position "0" rows overwrite earlier ones, so the last one in cursor order is
			// shown.
			for (int i = 0; i < count; i++) {
				String position = cursor.getString(cursor.getColumnIndex("adpostion"));
				if(position.equals("0")){
					mAdApp =  cursor.getFloat(cursor.getColumnIndex("isappad"));
					mLoading_adName =  cursor.getString(cursor.getColumnIndex("adname"));
					mLoading_adUrl =  cursor.getString(cursor.getColumnIndex("adurl"));
					mLoading_adImg =  cursor.getString(cursor.getColumnIndex("adimage"));
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		if(mLoading_adImg.length() > 0){
			try {
				new FileDownLoad(this,mAdImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { Constants.AdImgUrl + mLoading_adImg, URLDecoder.decode(mLoading_adName,"utf-8")});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// A missing file makes openFileInput throw FileNotFoundException. That exception, and
		// UnsupportedEncodingException, are IOExceptions caught below, so the view keeps the
		// layout's image.
		try {
			InputStream inputStream = this.openFileInput(URLDecoder.decode(mLoading_adName,"utf-8"));
			getLoadingImage(inputStream,720,1080);
			if(bitmap != null){
				mAdImage.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and closes both streams on the normal
	 * path. OutOfMemoryError is declared so getLoadingImage can catch it separately.
	 */
	public byte[] readStream(InputStream inStream) throws Exception,OutOfMemoryError{
		Debug.Log(TAG, "readStream begin");
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		Debug.Log(TAG, "readStream end");
		return outStream.toByteArray();
	}

	/**
	 * Holds the image from the latest getLoadingImage call. The previous bitmap is recycled before
	 * it is replaced, and it is null after any failure.
	 */
	public Bitmap bitmap = null;
	/**
	 * Decodes in two passes: a bounds-only pass, then a full decode with the computed sample size.
	 * The pixel cap passed on is width * height, so 720 * 1080 = 777,600 from onCreate.
	 */
	public void getLoadingImage(InputStream inputStream,int width,int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		byte[] imageBytes = null;

		try {
			imageBytes = readStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError e){
			// On OutOfMemoryError the old bitmap is freed and the method returns, leaving bitmap
			// null.
			if(bitmap != null){
				bitmap.recycle();
				bitmap = null;
			}
			Debug.Log(TAG, "readStream failed " + opt.inSampleSize);
			return ;
		}
		if (imageBytes != null) {
			Debug.Log(TAG, "imageBytes length = " + imageBytes.length);
			opt.inJustDecodeBounds = true;
			opt.inSampleSize = 1;

			BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opt);
			Debug.Log(TAG, "opt.outHeight = " + opt.outHeight + "outWidth" + opt.outWidth);
			// BitmapFactory reports -1 sizes when the bytes are not a decodable image. In that
			// case the sample size stays 1.
			if (opt.outWidth != -1 && opt.outHeight != -1) {
				opt.inSampleSize = Utils.computeSampleSize(opt, -1, width * height);
			}
			Debug.Log(TAG, "opt.inSampleSize = " + opt.inSampleSize);

			// 初始化
			opt.inJustDecodeBounds = false;
			opt.inDither = false;
			if(bitmap != null){
				bitmap.recycle();
				bitmap = null;
			}
			// decodeByteArray returns null for undecodable data, which onCreate checks before
			// setting the image.
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opt);
			Debug.Log(TAG, "getLoadingImage bitmap = " + bitmap);
		} else {
			bitmap = null;
		}
	}

	protected void onResume() {
		Debug.Log(TAG, "on onResume");

		// 3 second delay jump to the home screen
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, 3000);

		
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		// onResume queues the jump again
		mHandler.removeCallbacksAndMessages(null);
	}
	

	/**
	 * No message types are handled. The handler serves only as the queue for the delayed jump.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	private void startMainActivity() {

		// finish() keeps this ad screen off the back stack.
		Intent intent = new Intent(LoadingAdActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
