/*
 * Holds one section of the grouped word list: a name and two parallel lists, the display words and
 * their sort forms. Callers must add to both lists in step, so that index n of each refers to the
 * same word. Row 0 of either accessor is the section name, so row n maps to list index n - 1.
 */
package com.le.word.ui;

import java.util.ArrayList;

/**
 * One letter of the word list: its name, then its words with their sort forms at the same
 * positions.
 */
public class Category {
	private String mCategoryName;
	private ArrayList<String> mCategoryItem = new ArrayList<String>();
	private ArrayList<String> mCategoryItemDup = new ArrayList<String>();

	public Category(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(String item) {
		mCategoryItem.add(item);
	}

	public void addItemDup(String itemDup) {
		mCategoryItemDup.add(itemDup);
	}

	/** The header row and one row a word. */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

	/** Row 0 is the name, row n the word n - 1. */
	public String getItem(int pos) {
		return pos == 0 ? mCategoryName : mCategoryItem.get(pos - 1);
	}

	/**
	 * Reads the sort-form list, so it throws for a row whose word never got a matching addItemDup
	 * call.
	 */
	public String getItemDup(int pos) {
		return pos == 0 ? mCategoryName : mCategoryItemDup.get(pos - 1);
	}
}
