/*
 * Tests the word explanation screen, which is opened with a word's sort form as the WORD extra. It
 * checks the fields shown for an entry and that tapping a related word reloads the screen with
 * that word and its own related fields. It also checks that empty related fields are hidden, and
 * that a description with images stays hidden until they arrive from the test backend.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.le.word.AppTestBase;
import com.le.word.R;

import org.junit.Test;

public class ExplainWordTest extends AppTestBase {

	private static String text(ExplainWordActivity explain, int id) {
		return ((TextView) explain.findViewById(id)).getText().toString();
	}

	private ExplainWordActivity explain(String wordDup) {
		// The extra holds the lower-case sort form, as the home list sends it, not the display
		// word.
		return start(ExplainWordActivity.class, new Intent().putExtra("WORD", wordDup));
	}

	@Test
	public void showsTheEntryAndTappingARelatedWordShowsThatOne() {
		ExplainWordActivity explain = explain("adagio");
		assertEquals("Adagio", text(explain, R.id.word));
		assertEquals("[ 意大利语 ]", text(explain, R.id.language));
		assertEquals("柔板，速度缓慢", text(explain, R.id.word_description));
		assertEquals("Lento", text(explain, R.id.rele_explain));
		assertEquals("Andante", text(explain, R.id.rele_word));

		// The same activity updates its fields in place; no new screen is started.
		explain.findViewById(R.id.rele_explain).performClick();
		assertEquals("Lento", text(explain, R.id.word));
		assertEquals("Adagio", text(explain, R.id.rele_explain));
		assertEquals(View.GONE, explain.findViewById(R.id.rele_word).getVisibility());

		// A fresh screen, so the second tap starts again from the first word.
		explain = explain("adagio");
		explain.findViewById(R.id.rele_word).performClick();
		assertEquals("Andante", text(explain, R.id.word));
		assertEquals("行板，速度稍慢，如行走一般", text(explain, R.id.word_description));
		assertEquals(View.GONE, explain.findViewById(R.id.rele_explain).getVisibility());
		assertEquals("Adagio", text(explain, R.id.rele_word));
	}

	static int firstImageWidth(TextView text) {
		Spanned spanned = (Spanned) text.getText();
		// Reads the first image span's bounds, which the image getter sets to the bitmap's pixel
		// size once it has loaded.
		return spanned.getSpans(0, spanned.length(), ImageSpan.class)[0].getDrawable().getBounds().width();
	}

	@Test
	public void theTranslationShowsOnceItsImagesAreIn() throws Exception {
		startServer();
		ExplainWordActivity explain = explain("fermata");
		TextView description = (TextView) explain.findViewById(R.id.word_description);
		waitFor(() -> description.getVisibility() == View.VISIBLE);
		// A width of 40 rather than 0 shows that the empty placeholder was filled from the
		// downloaded bitmap.
		assertEquals(40, firstImageWidth(description));
	}

	@Test
	public void blankRelatedFieldsAreHiddenAndHtmlIsRendered() {
		ExplainWordActivity explain = explain("forte");
		assertEquals("强，记作 f", text(explain, R.id.word_description));
		assertEquals(View.GONE, explain.findViewById(R.id.rele_explain).getVisibility());
		assertEquals(View.VISIBLE, explain.findViewById(R.id.rele_word).getVisibility());

		// An entry whose related fields are both empty.
		explain = explain("leitmotiv");
		assertEquals(View.GONE, explain.findViewById(R.id.rele_explain).getVisibility());
		assertEquals(View.GONE, explain.findViewById(R.id.rele_word).getVisibility());
	}
}
