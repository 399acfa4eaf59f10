/*
 * Covers both splash screens. Offline, LoadingActivity shows the logo and, driven on the main
 * looper, starts MainActivity at 3000 ms but not at 2900. Online, it fetches an ad, stores one ad
 * row, shows the image instead of the logo, and a click opens the web message. LoadingAdActivity
 * shows an ad already put into the table and the private files, goes home after 3 seconds, and a
 * click opens the text message instead.
 */
package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.io.MyAppContentProvider;

import org.junit.Test;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

public class SplashTest extends AppTestBase {

	@Test
	public void offlineSplashShowsTheLogoThenHome() {
		goOffline();
		LoadingActivity splash = start(LoadingActivity.class, new Intent());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.ad).getVisibility());

		// Idling 2900 ms and then 100 more brackets the delay: nothing starts before 3000 ms of
		// main-looper time, and MainActivity starts at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextStarted(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void onlineSplashStoresTheNewAdAndShowsItInPlaceOfTheLogo() throws Exception {
		startServer();
		LoadingActivity splash = start(LoadingActivity.class, new Intent());
		waitFor(() -> splash.findViewById(R.id.ad).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, splash.findViewById(R.id.logo).getVisibility());
		assertNotNull(((ImageView) splash.findViewById(R.id.loading_ad)).getDrawable());
		Cursor ads = MyAppContentProvider.queryAdContent();
		ads.moveToFirst();
		// Exactly one ad row is stored, its image recorded as splash.png.
		assertEquals(1, ads.getCount());
		assertEquals("splash.png", ads.getString(ads.getColumnIndex("adimage")));
		ads.close();

		splash.findViewById(R.id.loading_ad).performClick();
		Intent message = nextStarted(splash);
		assertEquals(MessageContentWebViewActivity.class.getName(), message.getComponent().getClassName());
		// Id 3 comes from the server's ad data; nothing inserted by this test carries it.
		assertEquals(3, message.getIntExtra("CONTENT_ID", 0));
	}

	private void storeSplashAd() throws Exception {
		// The row's second argument, splash, is also the name of the private file written below,
		// and mode 0 is Context.MODE_PRIVATE. The string "7" is what the click test expects as
		// CONTENT_ID.
		MyAppContentProvider.insertAdContent(1, "splash", 0, "splash.png", "7", 1.0f, "2014-06-01 08:00:00");
		OutputStream os = context.openFileOutput("splash", 0);
		os.write(Files.readAllBytes(Paths.get("src/test/resources/server/aduploads/splash.png")));
		os.close();
	}

	@Test
	public void adSplashShowsTheStoredAdThenHome() throws Exception {
		storeSplashAd();
		LoadingAdActivity splash = start(LoadingAdActivity.class, new Intent());
		assertNotNull(((ImageView) splash.findViewById(R.id.loading_ad)).getDrawable());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void tappingAnAppAdOpensItsMessageInsteadOfHome() throws Exception {
		storeSplashAd();
		LoadingAdActivity splash = start(LoadingAdActivity.class, new Intent());
		splash.findViewById(R.id.loading_ad).performClick();

		Intent message = nextStarted(splash);
		assertEquals(MessageContentActivity.class.getName(), message.getComponent().getClassName());
		// The row's string "7" arrives as the int extra 7.
		assertEquals(7, message.getIntExtra("CONTENT_ID", 0));
		// Three more seconds after the click start nothing, so the click must cancel the pending
		// switch to home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted(splash));
	}
}
