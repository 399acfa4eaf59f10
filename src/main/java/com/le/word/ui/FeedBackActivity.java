/*
 * Collects a phone number and feedback text, checks on the UI thread that both are filled in and
 * that the device is online, then sends them through JsonGet.submit on a new thread. The username
 * of the last login is added only when Utils reports a logged-in state. The result comes back to
 * mHandler as msg.arg1, where a toast reports success or failure and the screen closes in both
 * cases.
 */
package com.le.word.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.le.word.R;
import com.le.word.net.JsonGet;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity {

    private EditText mPhoneNum;
    private EditText mFeedContent;
    CharSequence mTPhoneNum = "";
    CharSequence mTFeedContent = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        mPhoneNum = (EditText) findViewById(R.id.feed_phone);
        mFeedContent = (EditText) findViewById(R.id.feed_content);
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
    public void TitleButtonReturn(View v) {
        finish();
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there, where Toast and finish may be called; arg1 1 means success and 0
     * failure, and any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 1:
                Toast.makeText(FeedBackActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                FeedBackActivity.this.finish();
                break;
            case 0:
                Toast.makeText(FeedBackActivity.this, "提交失败,请重试!", Toast.LENGTH_SHORT).show();
                FeedBackActivity.this.finish();
                break;
            }
        }
    };

    
    /**
     * Checks the phone field before the content field and stops at the first empty one, so with
     * both empty only the phone prompt is shown.
     */
    public void SubmitButton(View view) {
        if (mPhoneNum != null) {
            mTPhoneNum = mPhoneNum.getText();
            if (mPhoneNum != null && mPhoneNum.getText().length() < 1) {
                Toast.makeText(this, "请填写手机号码!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mFeedContent != null) {
            mTFeedContent = mFeedContent.getText();
            if (mFeedContent != null && mFeedContent.getText().length() < 1) {
                Toast.makeText(this, "请填写反馈内容!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Offline, no thread is started and only the network prompt appears.
        if (Utils.isCanConnected(this)) {
            new Thread (new Runnable() {
                @Override
                public void run() {
                	CharSequence phone = mPhoneNum.getText();
                	CharSequence content = mFeedContent.getText();
                	String userName = "";
                	// When nobody is logged in userName stays "", so the feedback is sent with an
                	// empty username.
                	if (Utils.getLoginStatus(FeedBackActivity.this)) {
                		userName = Utils.getLastedLoginUser(FeedBackActivity.this);
                	}
                	boolean ret = JsonGet.submit(userName, phone.toString(), content.toString());
                	
                	// Message.obtain takes a pooled message; a true result is sent as arg1 1 and
                	// false as 0.
                	Message msg = Message.obtain();
                	msg.arg1 = ret ? 1 : 0;
                	mHandler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_SHORT).show();
        }
    }
}
