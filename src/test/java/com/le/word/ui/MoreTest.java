/*
 * Drives the More screen, opened from the offline home screen. One test clicks every row after
 * unfolding the appendix group and records what each click started: the short class name plus the
 * ACTIVITY_TYPE extra, or -1 when absent. Another compares the arrow's bitmap pixel by pixel with
 * the two arrow drawables as the group opens and closes. The last checks the login text and the
 * unread dot, restarting the screen after login and a message are added.
 */
package com.le.word.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.le.word.AppTestBase;
import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MoreTest extends AppTestBase {

	private MoreActivity openMoreFromHome() {
		goOffline();
		MainActivity home = start(MainActivity.class, new Intent());
		tap(home, "更多");
		// The More screen is built from the very intent that home fired on tapping 更多, so any
		// extras it carries reach it.
		return start(MoreActivity.class, nextStarted(home));
	}

	@Test
	public void everyRowOpensItsScreen() {
		MoreActivity more = openMoreFromHome();
		// Unfolds the appendix group first; while folded, its two rows are GONE, as the arrow test
		// shows.
		more.findViewById(R.id.more_appendix).performClick();
		int[] rows = { R.id.more_account, R.id.more_information, R.id.more_appendix1, R.id.more_appendix2,
				R.id.more_feedback, R.id.more_update, R.id.more_about };
		List<String> opened = new ArrayList<String>();
		for (int row : rows) {
			more.findViewById(row).performClick();
			Intent intent = nextStarted(more);
			// Appending the extra tells the two CharacterActivity rows apart (types 0 and 1),
			// while rows without it read -1.
			opened.add(intent.getComponent().getShortClassName() + intent.getIntExtra("ACTIVITY_TYPE", -1));
		}
		assertEquals("[.ui.LoginActivity-1, .ui.MessageActivity-1, .ui.CharacterActivity0, .ui.CharacterActivity1, "
				+ ".ui.FeedBackActivity-1, .ui.UpdateActivity-1, .ui.AboutActivity-1]", opened.toString());

		tap(more, "返回");
		assertTrue(more.isFinishing());
	}

	/**
	 * Separately decoded drawables are different objects, so equality is judged by pixels. A
	 * background that is not a BitmapDrawable fails here with ClassCastException.
	 */
	private static int[] pixels(Object drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Test
	public void theAppendixRowFoldsItsTwoPagesUnderItsArrow() {
		MoreActivity more = openMoreFromHome();
		View arrow = more.findViewById(R.id.appendixarrow_icon);
		int[] right = pixels(new BitmapDrawable(more.getResources(),
				BitmapFactory.decodeResource(more.getResources(), R.drawable.arrow_right)));
		int[] down = pixels(new BitmapDrawable(more.getResources(),
				BitmapFactory.decodeResource(more.getResources(), R.drawable.arrow_down)));
		assertArrayEquals(right, pixels(arrow.getBackground()));
		assertEquals(View.GONE, more.findViewById(R.id.more_appendix1).getVisibility());

		// Each click toggles the group. The first shows arrow_down and both rows; the second
		// restores arrow_right and hides them.
		more.findViewById(R.id.more_appendix).performClick();
		assertArrayEquals(down, pixels(arrow.getBackground()));
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_appendix1).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_appendix2).getVisibility());

		more.findViewById(R.id.more_appendix).performClick();
		assertArrayEquals(right, pixels(arrow.getBackground()));
		assertEquals(View.GONE, more.findViewById(R.id.more_appendix2).getVisibility());
	}

	@Test
	public void showsTheLoginStatusAndTheUnreadDot() {
		MoreActivity more = openMoreFromHome();
		TextView status = (TextView) more.findViewById(R.id.login_status);
		assertEquals(more.getString(R.string.no_login), status.getText().toString());
		assertEquals(View.INVISIBLE, more.findViewById(R.id.info_new).getVisibility());

		// Login and an unread message (status 0) are set after the first screen was built, so a
		// fresh MoreActivity is started to read them.
		Utils.setLoginInformation(true, "lily", "123", more);
		MyAppContentProvider.insertMessageContent(1, 0, "t", "s", "c", "2014-06-01 09:05:12");
		more = start(MoreActivity.class, new Intent());
		status = (TextView) more.findViewById(R.id.login_status);
		assertEquals(more.getString(R.string.has_login), status.getText().toString());
		assertEquals(View.VISIBLE, more.findViewById(R.id.info_new).getVisibility());
	}
}
