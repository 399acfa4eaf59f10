/*
 * Serves as the image source for Html.fromHtml. Each image tag gets an empty LevelListDrawable at
 * once, while a background task downloads and decodes the picture. When a download ends, the
 * bitmap becomes level 1 of that drawable, with its pixel size as bounds. A counter of outstanding
 * downloads finds the last one; the TextView's text is then set again so it lays out with the new
 * sizes, and the view is made visible.
 */
package com.le.word.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.le.word.util.Debug;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the images of an HTML text in the background. Once all are in, the TextView is drawn
 * again with them and made visible.
 */
public class URLImageGetter implements Html.ImageGetter {
	private static final String TAG = URLImageGetter.class.getSimpleName();
	private Context mContext;
	private TextView mTextView;
	private int mPending = 0;

	public URLImageGetter(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;
	}

	@Override
	public android.graphics.drawable.Drawable getDrawable(String source) {
		// The drawable starts with empty bounds, so the text first lays out with no room for the
		// image.
		final LevelListDrawable drawable = new LevelListDrawable();
		mPending++;
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					InputStream is = new URL(params[0]).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					return bitmap;
				} catch (Exception e) {
					Debug.Log(TAG, "image failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download still counts down, so one broken image does not keep the text
				// hidden; its drawable just stays empty.
				if (bitmap != null) {
					drawable.addLevel(1, 1, new BitmapDrawable(mContext.getResources(), bitmap));
					drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					drawable.setLevel(1);
				}
				if (--mPending == 0) {
					// Setting the same text again makes the TextView measure its image spans
					// afresh and take up the bounds set above.
					mTextView.setText(mTextView.getText());
					mTextView.setVisibility(View.VISIBLE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
		return drawable;
	}
}
