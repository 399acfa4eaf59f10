package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.le.word.AppTestBase;
import com.le.word.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedBackTest extends AppTestBase {

	@Test
	public void anEmptyPhoneOrTextIsRefused() {
		FeedBackActivity feedBack = start(FeedBackActivity.class, new Intent());
		feedBack.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写手机号码!", ShadowToast.getTextOfLatestToast());

		((EditText) feedBack.findViewById(R.id.feed_phone)).setText("13800000000");
		feedBack.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写反馈内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
	}
}
