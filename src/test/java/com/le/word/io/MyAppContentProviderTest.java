/*
 * Checks that the process start copies the bundled dictionary into the app's data folder with its
 * 13 words. It also checks that the provider's counting helpers close every cursor they open. The
 * second test reopens the shared database with a cursor factory that records each cursor made,
 * calls the three helpers and expects exactly three cursors, all closed.
 */
package com.le.word.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.le.word.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAppContentProviderTest extends AppTestBase {

	@Test
	public void theBundledDictionaryIsCopiedToTheAppsFolderAndOpenedAtStart() {
		assertTrue(new File("/data/data/com.le.word/musicdict.sqlite").isFile());
		assertEquals(13, MyAppContentProvider.getMusicCount());
	}

	@Test
	public void theCountingHelpersCloseTheirCursors() {
		List<Cursor> cursors = new ArrayList<Cursor>();
		MyAppContentProvider.closeDatabase();
		// Setting the field directly swaps in this recording handle for the helpers to use.
		MyAppContentProvider.mDatabase = SQLiteDatabase.openDatabase("/data/data/com.le.word/musicdict.sqlite",
				(db, driver, table, query) -> {
					Cursor cursor = new SQLiteCursor(driver, table, query);
					cursors.add(cursor);
					return cursor;
				}, SQLiteDatabase.OPEN_READWRITE);
		MyAppContentProvider.getMusicCount();
		MyAppContentProvider.getMessageCount();
		MyAppContentProvider.hasNotReadMessageStatus();
		assertEquals(3, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}
}
