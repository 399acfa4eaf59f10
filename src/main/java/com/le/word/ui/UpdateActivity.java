/*
 * Runs one incremental download of dictionary words and then closes the screen. onCreate checks
 * connectivity, then a worker thread reads the newest stored "addtime", asks JsonGet.update for
 * the rows after it, and inserts or updates each row in MyAppContentProvider by its dtID. The
 * thread reports the result to mHandler through msg.arg1, with 0 for success and 1 for failure.
 * The handler runs on the main thread, shows a toast and finishes the Activity. A key press on the
 * progress bar sets mCanceled, which the worker loop and the handler both read.
 */
package com.le.word.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.net.JsonGet;
import com.le.word.util.Debug;
import com.le.word.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词更新Activity
 *
 */
public class UpdateActivity extends Activity implements View.OnKeyListener {
    private static final String TAG = "UpdateActivity";
    /**
     * Written by onKey on the main thread and read by the worker loop and the handler; once true
     * it stops the loop after the current row and suppresses the result toast.
     */
    private boolean mCanceled = false;
    /**
     * Created with the no-argument constructor while onCreate runs, so it is bound to the main
     * thread's looper and may touch the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!mCanceled) {
                Toast.makeText(UpdateActivity.this, message.arg1 == 0 ? "更新成功!" : "更新失败!", Toast.LENGTH_SHORT).show();
            }
            // The Activity finishes whether or not the update was cancelled or failed.
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);
        findViewById(R.id.progressBar1).setOnKeyListener(this);
    
        // Without an active connection no thread is started and the screen closes at once with a
        // toast.
        if (Utils.isCanConnected(this)) {
	        new Thread(new Runnable() {
	            public void run() {
	            	// Stays "0" when the cursor is null or empty, so the server is asked for
	            	// everything since time zero.
	            	String time = "0";
	            	Cursor cur = MyAppContentProvider.queryMusicContent();
	                if(cur != null){
	                	cur.moveToFirst();
	                 	if (cur.getCount() > 0) {
	                 		// Only the first row of the cursor is read, so the newest timestamp
	                 		// depends on the ordering queryMusicContent returns.
	                 		time = cur.getString(cur.getColumnIndex("addtime"));
	                 		Debug.Log(TAG, "time ="+time);
	                 	}
		                cur.close();
	                }
	                
	                String updateJsonString = JsonGet.update(time);
	                // A freshly obtained Message has arg1 == 0, so success is the default and only
	                // the failure paths set it to 1.
	                Message msg = Message.obtain();
	                if (updateJsonString != null) {
	                	JSONArray array;
	                	try {
	                		array = new JSONArray(updateJsonString);
	                		// An empty array skips the loop and still reports success.
	                		if (array != null && array.length() > 0) {
	        	                int count = array.length();
	        	                // Checking mCanceled on each pass means a cancel stops the import
	        	                // between rows; rows already written stay in the database.
	        	                for (int index = 0; index < count && !mCanceled; index++) {
	        	                	JSONObject word = array.optJSONObject(index);
	        	                	if (word != null) {
	        	                		// getString throws JSONException when a key is missing,
	        	                		// which aborts the remaining rows and reports failure.
	        	                		String id = word.getString("dtID");
	        	                		String music_word = word.getString("word");
	        	                		String word_dup = word.getString("word_dup");
	        	                		String music_mean = word.getString("trans");
	        	                		String music_sameword = word.getString("same");
	        	                		String music_similarword = word.getString("near");
	        	                		String adddatetime = word.getString("adddatetime");
	        	                		String music_language = word.getString("language");
	        	                		
	        	                		Debug.Log(TAG, "id ="+id);
	        	                		Debug.Log(TAG, "word ="+music_word);
	        	                		
	        	                		// Upserts by the numeric dtID: an id already stored is
	        	                		// overwritten with the new fields, otherwise a new row is
	        	                		// inserted.
	        	                		if (MyAppContentProvider.hasMusicContent(Integer.valueOf(id))) {//update
	        	    	                	MyAppContentProvider.updateMusicContent(Integer.valueOf(id), music_word, 
	        	    	                			word_dup, adddatetime, music_mean, music_sameword, music_similarword, music_language);
	        	    	                } else {//insert
	        	    	                	MyAppContentProvider.insertMusicContent(Integer.valueOf(id), music_word, 
	        	    	                			word_dup, adddatetime, music_mean, music_sameword, music_similarword, music_language);
	        	    	                }
	        	    	                // Sets the "isupdate" preference after each row that is
	        	    	                // written, so it is true as soon as at least one row has
	        	    	                // been stored.
	        	    	                Utils.setUpdateWordStatus(true,UpdateActivity.this);
	        	                	}
	        	                }
	        	            }
	                	} catch (JSONException e) {
	                		Debug.Log(TAG, "JSONException = "+e);
	                		// Reports failure even if earlier rows were already stored before the
	                		// parse error.
	                		msg.arg1 = 1;
	                	}
	        	    } else {
	        	        // JsonGet.update returning null is treated as a failed update.
	        	        msg.arg1 = 1;
	        	    }
	                // Sent on every path, so the handler always runs and the Activity always
	                // finishes, even after a cancel.
	                mHandler.sendMessage(msg);
	            }
	        }).start();
        } else {
        	Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_SHORT).show();
        	finish();
        }
    }
    

	/**
	 * Returning true consumes every key event on the progress bar, so any key press both cancels
	 * the update and is not passed on.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		mCanceled = true;
		return true;
	}
}
