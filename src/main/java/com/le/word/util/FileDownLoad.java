/*
 * Runs as an AsyncTask with two parameters, the image URL and a file name. In the background it
 * streams the image into that file through Utils.writeFileToDataData, then reopens it with
 * openFileInput and decodes it, so the bitmap shown is read from the saved file. On the main
 * thread it puts the bitmap in the ImageView. When built with the ad and logo layouts, it also
 * shows the ad and hides the logo. A failed download or decode leaves every view as it was.
 */
package com.le.word.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an ad image, keeps it in the app's files under the given name and shows it.
 * Run with (image url, file name). Given the ad and logo layouts, the ad takes the logo's place.
 */
public class FileDownLoad extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = FileDownLoad.class.getSimpleName();
	private Context mContext;
	private ImageView mImageView;
	private RelativeLayout mAdLayout;
	private RelativeLayout mLogoLayout;

	public FileDownLoad(Context context, ImageView imageView) {
		// Without layouts, a success changes only the image view.
		this(context, imageView, null, null);
	}

	public FileDownLoad(Context context, ImageView imageView, RelativeLayout adLayout, RelativeLayout logoLayout) {
		mContext = context;
		mImageView = imageView;
		mAdLayout = adLayout;
		mLogoLayout = logoLayout;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream is = new URL(params[0]).openStream();
			Utils.writeFileToDataData(mContext, params[1], is, 0);
			InputStream saved = mContext.openFileInput(params[1]);
			Bitmap bitmap = BitmapFactory.decodeStream(saved);
			saved.close();
			return bitmap;
		} catch (Exception e) {
			Debug.Log(TAG, "download failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		mImageView.setImageBitmap(bitmap);
		mImageView.setVisibility(View.VISIBLE);
		if (mAdLayout != null) {
			mAdLayout.setVisibility(View.VISIBLE);
			// Only the ad layout is checked for null, so the two layouts must be given together or
			// not at all.
			mLogoLayout.setVisibility(View.GONE);
		}
	}
}
