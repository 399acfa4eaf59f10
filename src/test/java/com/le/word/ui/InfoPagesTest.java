/*
 * Checks the two appendix screens and the about screen. The helper starts CharacterActivity with
 * an ACTIVITY_TYPE extra, then checks three things: the title view, the asset URL the WebView last
 * loaded, and that the asset's own text contains that title. The about test checks the version
 * line and that a click on its parent view finishes the activity.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.le.word.AppTestBase;
import com.le.word.R;

import org.junit.Test;

import java.io.InputStream;

public class InfoPagesTest extends AppTestBase {

	private void assertAppendix(int type, String asset, int title) throws Exception {
		CharacterActivity page = start(CharacterActivity.class, new Intent().putExtra("ACTIVITY_TYPE", type));
		assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.append_title)).getText().toString());
		assertEquals("file:///android_asset/" + asset,
				shadowOf((WebView) page.findViewById(R.id.append)).getLastLoadedUrl());
		InputStream in = page.getAssets().open(asset);
		// The asset is read as UTF-8, so a page saved in another encoding fails this check even
		// when its title is right.
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains(page.getString(title)));
	}

	@Test
	public void eachAppendixLoadsItsPageUnderItsTitle() throws Exception {
		assertAppendix(0, "appendix1.htm", R.string.character);
		assertAppendix(1, "appendix2.htm", R.string.jane);
	}

	@Test
	public void aboutShowsTheVersionAndATapCloses() {
		AboutActivity about = start(AboutActivity.class, new Intent());
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		((View) about.findViewById(R.id.about_version).getParent()).performClick();
		assertTrue(about.isFinishing());
	}
}
