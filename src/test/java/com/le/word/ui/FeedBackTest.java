/*
 * Tests the feedback screen against the test backend. A filled form is posted with the logged-in
 * user's name, the phone and the message, and the screen then closes with a success toast. The
 * server must record exactly those three fields. A missing phone or message is refused on the
 * device with a toast, and nothing is sent.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

public class FeedBackTest extends AppTestBase {

	private static void submitWith(FeedBackActivity feedBack, int field, String text) {
		((EditText) feedBack.findViewById(field)).setText(text);
		feedBack.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void theFeedbackIsPostedWithTheLoggedInUser() throws Exception {
		startServer();
		Utils.setLoginInformation(true, "lily", "123", context);
		FeedBackActivity feedBack = start(FeedBackActivity.class, new Intent());
		((EditText) feedBack.findViewById(R.id.feed_phone)).setText("13800000000");
		submitWith(feedBack, R.id.feed_content, "多些德语术语");
		waitFor(feedBack::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.feedback.size());
		// A TreeMap sorts the posted keys, so the comparison doesn't depend on the order in which
		// the server stored them.
		assertEquals("{mobile=13800000000, strmessage=多些德语术语, username=lily}",
				new TreeMap<String, String>(server.feedback.get(0)).toString());
	}

	@Test
	public void anEmptyPhoneOrTextIsRefused() throws Exception {
		startServer();
		FeedBackActivity feedBack = start(FeedBackActivity.class, new Intent());
		// The phone is checked first, so an empty form reports the phone, and the message check is
		// reached only once a phone is filled in.
		feedBack.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写手机号码!", ShadowToast.getTextOfLatestToast());

		submitWith(feedBack, R.id.feed_phone, "13800000000");
		assertEquals("请填写反馈内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
		assertTrue(server.feedback.isEmpty());
	}
}
