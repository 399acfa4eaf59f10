/*
 * Flattens a list of Category sections into one ListView sequence, in which each section gives its
 * header row and then its words. Every position-based method walks the sections in order,
 * subtracting each section's row count until the position falls inside one, so a lookup takes time
 * linear in the number of sections. Two view types keep header rows and word rows from being
 * recycled into each other's layouts.
 */
package com.le.word.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.le.word.R;

import java.util.ArrayList;

/**
 * The home word list: for each category a header row with its letter, then a row per word.
 */
public class CategoryAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private LayoutInflater mInflater;
	private ArrayList<Category> mListData;

	public CategoryAdapter(Context context, ArrayList<Category> listData) {
		mInflater = LayoutInflater.from(context);
		mListData = listData;
	}

	/**
	 * Keeps a reference to the caller's list and asks the list view to redraw.
	 */
	public void updateListView(ArrayList<Category> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mListData != null) {
			for (Category category : mListData) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return rowAt(position, false);
	}

	public String getItemDup(int position) {
		return rowAt(position, true);
	}

	/** The word, or its sort form, at that row; a header row gives the letter. */
	private String rowAt(int position, boolean dup) {
		// Example: with sections A (3 words, 4 rows) and C (1 word, 2 rows), position 5 is past
		// A's 4 rows, becomes 1 in C and gives C's first word. A position past the last row gives
		// null.
		for (Category category : mListData) {
			if (position < category.getItemCount()) {
				return dup ? category.getItemDup(position) : category.getItem(position);
			}
			position -= category.getItemCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Position of the header of the category named by that letter, or -1. */
	public int getPositionForSection(char section) {
		int position = 0;
		if (mListData != null) {
			for (Category category : mListData) {
				// Only the first character of each name is compared, and -1 means no section
				// starts with that letter.
				if (category.getmCategoryName().charAt(0) == section) {
					return position;
				}
				position += category.getItemCount();
			}
		}
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		// The check comes before the subtraction, so position is exactly 0 only at a header row.
		// With sections of 4 and 2 rows, position 4 drops to 0 and is a header on the second pass,
		// while position 5 goes 1, then -1, and ends as an item.
		for (Category category : mListData) {
			if (position == 0) {
				return TYPE_HEADER;
			}
			position -= category.getItemCount();
		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reports that some rows are disabled, so the list asks isEnabled for each row.
		return false;
	}

	/** Headers are not words, so they can't be tapped. */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean header = getItemViewType(position) == TYPE_HEADER;
		// A recycled view is reused as it is. This relies on the list passing back only a view of
		// the same type, which getViewTypeCount and getItemViewType provide.
		if (convertView == null) {
			convertView = mInflater.inflate(header ? R.layout.search_item_header : R.layout.search_item_content,
					parent, false);
		}
		TextView text = (TextView) convertView.findViewById(header ? R.id.letter : R.id.title);
		text.setText(getItem(position).toString());
		return convertView;
	}
}
