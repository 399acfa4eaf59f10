/*
 * Runs UpdateActivity and checks each outcome through the latest toast, the word table and the
 * update flag. trans reads one word's translation by its wordDup key. A good sync updates andante
 * and staccato, adds rubato and leaves 14 words. A stopped server gives the failure toast. A back
 * key during the update finishes with no toast, and offline gives the network toast at once.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;

import com.le.word.AppTestBase;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	private static String trans(String wordDup) {
		Cursor cursor = MyAppContentProvider.queryMusicContentByWordDup(wordDup);
		cursor.moveToFirst();
		// moveToFirst on an empty cursor finds no row, so the count is checked first and a missing
		// word gives null.
		String trans = cursor.getCount() > 0 ? cursor.getString(cursor.getColumnIndex("trans")) : null;
		cursor.close();
		return trans;
	}

	@Test
	public void newerWordsUpdateKnownIdsAndInsertNewOnes() throws Exception {
		startServer();
		UpdateActivity update = start(UpdateActivity.class, new Intent());
		waitFor(update::isFinishing);
		assertEquals("更新成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("行板（新）", trans("andante"));
		assertEquals("断奏（新）", trans("staccato"));
		assertEquals("自由速度", trans("rubato"));
		assertEquals(14, MyAppContentProvider.getMusicCount());
		assertTrue(Utils.getUpdateWordStatus(context));
	}

	@Test
	public void aFailedRequestSaysSoAndCloses() throws Exception {
		startServer();
		server.stop();
		server = null;
		// With the server stopped, the request fails, and the activity must show the failure toast
		// before finishing.
		UpdateActivity update = start(UpdateActivity.class, new Intent());
		waitFor(update::isFinishing);
		assertEquals("更新失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aKeyPressCancelsTheUpdateWithoutAToast() throws Exception {
		startServer();
		// the update waits for the database while the test holds it, so the key comes first
		MyAppContentProvider.mDatabase.beginTransaction();
		UpdateActivity update = start(UpdateActivity.class, new Intent());
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Ended without setTransactionSuccessful, so the transaction rolls back; it held no
		// changes, and releasing it lets the cancelled update reach its end.
		MyAppContentProvider.mDatabase.endTransaction();
		waitFor(update::isFinishing);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void offlineItSaysSoAndCloses() {
		goOffline();
		UpdateActivity update = start(UpdateActivity.class, new Intent());
		// The toast is already there right after start, with no wait, so the network check runs
		// before any background work.
		assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
	}
}
