/*
 * A RelativeLayout list row that the hosting AbsListView asks to adjust the selection highlight's
 * bounds before drawing it.
 */
package com.le.word.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * Silences the lint check on APIs newer than the project's minimum SDK.
 */
@SuppressLint("NewApi")
public class CustomListViewItem extends RelativeLayout implements AbsListView.SelectionBoundsAdjuster{

	public CustomListViewItem(Context context) {
		super(context);
	}

	public CustomListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Shrink the selector by one pixel at the top and bottom
	@Override
	public void adjustListItemSelectionBounds(Rect rect) {
		// For example, top 0 and bottom 48 become 1 and 47, while left and right stay unchanged.
		rect.set(rect.left, rect.top + 1, rect.right, rect.bottom - 1);
	}
}
