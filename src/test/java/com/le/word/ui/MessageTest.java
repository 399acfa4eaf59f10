/*
 * Exercises the message list and both message pages, using rows put straight into
 * MyAppContentProvider. The list test expects three things: newest first, the time cut to hour and
 * minute, and an unread icon only on rows inserted with status 0. It also expects a tap to clear
 * the unread state and start MessageContentWebViewActivity with the row's id. The other tests
 * cover the HTML built for the web page, syncing from the server when a pushed string id arrives,
 * and the text page with and without images.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.io.MyAppContentProvider;

import org.junit.Test;

public class MessageTest extends AppTestBase {

	@Test
	public void listsMessagesNewestFirstAndATapMarksOneRead() {
		MyAppContentProvider.insertMessageContent(1, 1, "旧消息", "s1", "c1", "2014-06-01 09:05:12");
		MyAppContentProvider.insertMessageContent(2, 0, "新消息", "s2", "c2", "2014-06-02 18:30:00");
		MessageActivity messages = start(MessageActivity.class, new Intent());
		ListView list = (ListView) messages.findViewById(R.id.Infotmationlist);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("新消息", ((TextView) newest.findViewById(R.id.title)).getText().toString());
		assertEquals("s2", ((TextView) newest.findViewById(R.id.data)).getText().toString());
		// Only the hh:mm part of the stored date-time shows: 2014-06-02 18:30:00 gives 18:30.
		assertEquals("18:30", ((TextView) newest.findViewById(R.id.time)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.information_icon).getVisibility());
		// Row 1 is the older message, inserted with status 1, so it has no unread icon.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.information_icon)
				.getVisibility());
		assertTrue(MyAppContentProvider.hasNotReadMessageStatus());

		// Tapping the only unread row must leave no unread message in the provider, so
		// hasNotReadMessageStatus flips from true to false.
		list.performItemClick(newest, 0, 0);
		assertFalse(MyAppContentProvider.hasNotReadMessageStatus());
		Intent page = nextStarted(messages);
		assertEquals(MessageContentWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("CONTENT_ID", 0));
	}

	@Test
	public void theMessagePageShowsTheMessageAsHtml() {
		// The title holds an ampersand, so the test can see it escaped to &amp; while the body's
		// HTML passes through as markup.
		MyAppContentProvider.insertMessageContent(2, 0, "A&B", "s2", "<p>正文</p>", "2014-06-02 18:30:00");
		MessageContentWebViewActivity page = start(MessageContentWebViewActivity.class,
				new Intent().putExtra("CONTENT_ID", 2));
		String html = shadowOf((WebView) page.findViewById(R.id.message)).getLastLoadData().data;
		assertTrue(html.contains(">A&amp;B</div>"));
		assertTrue(html.contains(">2014-06-02 18:30:00</div>"));
		assertTrue(html.contains("<p>正文</p>"));
	}

	@Test
	public void aPushedIdSyncsTheMessagesThenShowsThatOne() throws Exception {
		MyAppContentProvider.insertMessageContent(3, 1, "旧三", "s3", "c3", "2014-05-01 09:00:00");
		startServer();
		// This uses the lower-case content_id key with a string value, not CONTENT_ID with an int.
		// The page is filled only after the sync, hence the wait below.
		MessageContentWebViewActivity page = start(MessageContentWebViewActivity.class,
				new Intent().putExtra("content_id", "3"));
		WebView web = (WebView) page.findViewById(R.id.message);
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains(">第三条</div>"));
		// The shown title 第三条 differs from the stored 旧三, so the page reflects the server's copy
		// of id 3. The count going from 1 to 2 shows the sync also added a row.
		assertEquals(2, MyAppContentProvider.getMessageCount());
	}

	@Test
	public void theMessageTextShowsOnceItsImagesAreIn() throws Exception {
		startServer();
		MyAppContentProvider.insertMessageContent(4, 0, "图", "s", "<img src=\"/images/note.png\"/>", "2014-06-03 08:00:00");
		MessageContentActivity page = start(MessageContentActivity.class, new Intent().putExtra("CONTENT_ID", 4));
		TextView body = (TextView) page.findViewById(R.id.description);
		waitFor(() -> body.getVisibility() == View.VISIBLE);
		// The width is read through ExplainWordTest.firstImageWidth, so 40 depends on the image
		// file served for /images/note.png.
		assertEquals(40, ExplainWordTest.firstImageWidth(body));
	}

	@Test
	public void theMessageTextShowsTitleDateAndBody() {
		MyAppContentProvider.insertMessageContent(2, 0, "新消息", "s2", "<p>正文</p>", "2014-06-02 18:30:00");
		MessageContentActivity page = start(MessageContentActivity.class, new Intent().putExtra("CONTENT_ID", 2));
		assertEquals("新消息", ((TextView) page.findViewById(R.id.name)).getText().toString());
		assertEquals("2014-06-02 18:30:00", ((TextView) page.findViewById(R.id.date)).getText().toString());
		TextView body = (TextView) page.findViewById(R.id.description);
		assertTrue(body.getText().toString().contains("正文"));
		// With no images in the body, it is visible at once without waiting, unlike the image test
		// above.
		assertEquals(View.VISIBLE, body.getVisibility());
	}
}
