/*
 * Tests the search screen by typing into its box and reading the list adapter. found sets the text
 * and reads the adapter straight away, so filtering must finish synchronously on the text change.
 * The expected lists depend on the words in the test database. Cases cover several behaviours:
 * case-insensitive ASCII prefix matches, Chinese matched anywhere in the translation, the cancel
 * button appearing once there is text, opening an explanation, and closing when the text empties
 * or cancel is clicked.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.le.word.AppTestBase;
import com.le.word.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestBase {
	private SearchActivity search;
	private EditText box;
	private ListView list;

	@Before
	public void openSearch() {
		search = start(SearchActivity.class, new Intent());
		box = (EditText) search.findViewById(R.id.search_content);
		list = (ListView) search.findViewById(R.id.letterlist);
	}

	private List<String> found(String text) {
		box.setText(text);
		ListAdapter adapter = list.getAdapter();
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is a SortModel; getWord gives the display form, such as Da capo.
			words.add(((SortModel) adapter.getItem(i)).getWord());
		}
		return words;
	}

	@Test
	public void typingListsMatchesAndATapOpensTheExplanation() {
		assertEquals(View.GONE, search.findViewById(R.id.cancel).getVisibility());
		assertEquals("[Da capo]", found("da").toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.cancel).getVisibility());

		list.performItemClick(null, 0, 0);
		Intent explain = nextStarted(search);
		assertEquals(ExplainWordActivity.class.getName(), explain.getComponent().getClassName());
		// The list shows Da capo but the WORD extra is the lower-case da capo.
		assertEquals("da capo", explain.getStringExtra("WORD"));
	}

	@Test
	public void asciiMatchesTheWordsStartAndOtherTextTheTranslationAnywhere() {
		assertEquals("[Legato, Leitmotiv, Lento]", found("LE").toString());
		// "ato" starts no word, so its mid-word occurrence in Legato and Staccato does not count
		// for ASCII input.
		assertEquals("[]", found("ato").toString());
		assertEquals("[Crescendo, Diminuendo]", found("渐").toString());
		// The Chinese 音与音 finds Legato and Staccato, so non-ASCII text is searched in the
		// translation at any position.
		assertEquals("[Legato, Staccato]", found("音与音").toString());
	}

	@Test
	public void emptiedTextOrCancelClosesTheScreen() {
		found("pi");
		assertFalse(search.isFinishing());
		box.setText("");
		assertTrue(search.isFinishing());

		SearchActivity again = start(SearchActivity.class, new Intent());
		again.findViewById(R.id.cancel).performClick();
		assertTrue(again.isFinishing());
	}
}
