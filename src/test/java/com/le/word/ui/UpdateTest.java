package com.le.word.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.le.word.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	@Test
	public void offlineItSaysSoAndCloses() {
		goOffline();
		UpdateActivity update = start(UpdateActivity.class, new Intent());
		assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
	}
}
