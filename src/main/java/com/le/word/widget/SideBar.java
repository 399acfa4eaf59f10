/*
 * Draws a vertical strip of 27 labels, A to Z and then '#', each in an equal slice of the view's
 * height. It maps a touch back to the label under the finger: the y position, scaled by the label
 * count, gives the slice, and the listener gets that label's text.
 */
package com.le.word.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the word list: touching a letter tells the listener which one.
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 540-pixel view gives each label a 20-pixel slice, drawn with 16-pixel text.
		float cell = (float) getHeight() / LETTERS.length;
		// each letter a little smaller than its share of the height, so none overlaps the next
		mPaint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// Subtracting the descent puts the baseline so that the bottom of the glyph sits on
			// the lower edge of its slice.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - mPaint.descent(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a height of 540, y = 110 gives 110 / 540 * 27 = 5.5, which truncates to 5,
		// the letter F. A y below the view falls outside 0..26 and is ignored, but a y just above
		// the top truncates toward zero and still reports A.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (mListener != null && index >= 0 && index < LETTERS.length) {
			mListener.onTouchingLetterChanged(LETTERS[index]);
		}
		// Returning true on every event keeps the gesture's later events coming, so moving the
		// finger reports new letters as well.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
