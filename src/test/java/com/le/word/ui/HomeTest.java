/*
 * Tests the home word list offline, so only the bundled dictionary is shown. Each test builds the
 * main activity through a controller kept for pause and resume, waits until the list has rows, and
 * reads them back through the adapter. rows() marks disabled rows, the letter headers, with a
 * leading '#'. The tests cover grouping, opening a word by its sort form, side bar jumps,
 * rereading after an update, and the search box icons.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Utils;
import com.le.word.widget.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestBase {
	private ActivityController<MainActivity> controller;
	private MainActivity home;
	private ListView list;

	@Before
	public void openHomeOffline() throws Exception {
		// Offline before the activity is built, so its start sends no requests and the list comes
		// from the local database alone.
		goOffline();
		// a finger on the screen puts it in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		list = (ListView) home.findViewById(R.id.letterlist);
		waitFor(() -> list.getAdapter().getCount() > 0);
	}

	private List<String> rows() {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Example: the first row is the disabled A header, so it reads "#A".
			rows.add((adapter.isEnabled(i) ? "" : "#") + adapter.getItem(i));
		}
		return rows;
	}

	@Test
	public void wordsAreGroupedUnderTheirSortedFirstLetters() {
		assertEquals("[#A, Adagio, Allegro, Andante, #C, Crescendo, #D, Da capo, Diminuendo, #F, Fermata, Forte, "
				+ "#L, Legato, Leitmotiv, Lento, #P, Piano, #S, Staccato]", rows().toString());
	}

	@Test
	public void aWordOpensItsExplanationBySortForm() {
		// Position 7 is Da capo: the A header and its three words fill rows 0 to 3, the C header
		// and Crescendo rows 4 and 5, and the D header row 6. The intent carries the lower-case
		// sort form.
		list.performItemClick(null, 7, 7);
		Intent explain = nextStarted(home);
		assertEquals(ExplainWordActivity.class.getName(), explain.getComponent().getClassName());
		assertEquals("da capo", explain.getStringExtra("WORD"));
	}

	private void touchSideBar(int letterIndex) {
		SideBar sideBar = (SideBar) home.findViewById(R.id.sidebar);
		// Touches the middle of the letter's slice so that the bar's truncating index lands on
		// that letter.
		float y = (letterIndex + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSideBarJumpsToALetterThatHasWords() {
		touchSideBar(5); // F
		// F's header is row 9, after A's 4 rows, C's 2 and D's 3.
		assertEquals(9, list.getFirstVisiblePosition());
		touchSideBar(1); // B: no words, no jump
		assertEquals(9, list.getFirstVisiblePosition());
		touchSideBar(0); // A
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void theListIsReadAgainAfterADictionaryUpdate() throws Exception {
		MyAppContentProvider.insertMusicContent(20, "Rubato", "rubato", "2014-06-02 10:00:00", "自由速度", "", "", "意大利语");
		// Setting the update flag and then cycling pause and resume is what makes the screen read
		// the list again.
		Utils.setUpdateWordStatus(true, home);
		controller.pause().resume();
		// 22 rows: the 20 shown before, plus an R header and Rubato.
		waitFor(() -> list.getAdapter().getCount() == 22);
		// R sorts after P, so its header and word take rows 18 and 19, just before S.
		assertEquals("[#R, Rubato]", rows().subList(18, 20).toString());
	}

	@Test
	public void theSearchBoxOpensSearchAndItsIconsEditTheText() {
		EditText box = (EditText) home.findViewById(R.id.search_content);
		// Tapping the box opens the search screen instead of editing here.
		box.performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		box.setText("forte");
		// With the cursor after "for", the delete icon removes the 'r' before it, giving "fote".
		// At position 0 there is nothing before the cursor, so the text stays the same.
		box.setSelection(3);
		home.findViewById(R.id.delete_icon).performClick();
		assertEquals("fote", box.getText().toString());
		box.setSelection(0);
		home.findViewById(R.id.delete_icon).performClick();
		assertEquals("fote", box.getText().toString());

		home.findViewById(R.id.cancel).performClick();
		assertEquals("", box.getText().toString());
	}
}
