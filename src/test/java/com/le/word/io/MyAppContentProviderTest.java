package com.le.word.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.le.word.AppTestBase;

import org.junit.Test;

import java.io.File;

public class MyAppContentProviderTest extends AppTestBase {

	@Test
	public void theBundledDictionaryIsCopiedToTheAppsFolderAndOpenedAtStart() {
		assertTrue(new File("/data/data/com.le.word/musicdict.sqlite").isFile());
		assertEquals(13, MyAppContentProvider.getMusicCount());
	}
}
