/*
 * Tests what the home screen fetches when it starts online: the message sync against the local
 * message table, and the banner ad. The messages helper reads every stored row as id, title and
 * read flag, in the provider's query order, so a test can compare the whole table as one string.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.io.MyAppContentProvider;

import org.junit.Test;

public class HomeSyncTest extends AppTestBase {

	private static String messages() {
		Cursor cursor = MyAppContentProvider.queryMessageContent();
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getInt(cursor.getColumnIndex("contentid"))).append(' ')
					.append(cursor.getString(cursor.getColumnIndex("title"))).append(' ')
					.append(cursor.getInt(cursor.getColumnIndex("isread"))).append(';');
		}
		cursor.close();
		return rows.toString();
	}

	@Test
	public void newerMessagesAreUpdatedInsertedOrDeletedAndShowTheDot() throws Exception {
		// ids, not the count of stored messages, tell an update from an insert
		MyAppContentProvider.insertMessageContent(2, 1, "第二条", "s2", "c2", "2014-05-01 10:00:00");
		// Row 3 is stored with an older time and title. The expected table shows it replaced by
		// the server's version, row 2 deleted and row 1 inserted, all unread.
		MyAppContentProvider.insertMessageContent(3, 1, "旧三", "s3", "c3", "2014-05-01 09:00:00");
		startServer();
		MainActivity home = start(MainActivity.class, new Intent());
		// Waits for the unread mark first, then for the table to reach its final state.
		waitFor(() -> home.findViewById(R.id.red_icon).getVisibility() == View.VISIBLE);
		waitFor(() -> messages().equals("3 第三条 0;1 第一条（改） 0;"));
	}

	@Test
	public void theBannerAdIsFetchedShownAndOpensItsPage() throws Exception {
		// the splash stored its ad first: the request sends that ad's time, quoted
		MyAppContentProvider.insertAdContent(1, "splash", 0, "splash.png", "3", 1.0f, "2014-06-01 08:00:00");
		startServer();
		MainActivity home = start(MainActivity.class, new Intent());
		ImageView banner = (ImageView) home.findViewById(R.id.ad);
		// Waiting for both the visibility and a drawable means the download finished and the
		// bitmap was set.
		waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getDrawable() != null);
		banner.performClick();
		Intent page = nextStarted(home);
		// Tapping the banner must open the ad's page with a view intent.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://music.example/", page.getDataString());
	}
}
