/*
 * Holds one search result: the display word and its word_dup value, which SearchActivity sorts by
 * and passes on when an item is tapped.
 */
package com.le.word.ui;

public class SortModel {

	private String word; // 汉字

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordDup() {
		return word_dup;
	}

	public void setWordDup(String word_dup) {
		this.word_dup = word_dup;
	}

	private String word_dup; // word拼音
}
