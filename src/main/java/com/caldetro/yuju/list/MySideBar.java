/*
 * Draws the letters A to Z in equal bands down the view and, while a finger is on it, maps the
 * touch height to one letter, highlights it and reports it to the listener. The chosen index links
 * the two paths: onTouchEvent sets it and calls invalidate, onDraw colours that letter, and
 * lifting or cancelling resets it to -1 so no letter stays highlighted.
 */
package com.caldetro.yuju.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A-Z 索引条，手指按下或移动时报告所在的字母
 */
public class MySideBar extends View {
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no letter is highlighted; any other value is an index into letters.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public MySideBar(Context context) {
		super(context);
	}

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		// Text is 80% of the smaller of band height and view width, so a letter fits a short or a
		// narrow bar.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#E8453C") : Color.parseColor("#333333"));
			// The baseline sits a fifth of a band above the band's bottom edge; with 20px bands,
			// letter 0 is drawn at y 20 - 4 = 16.
			canvas.drawText(letters[i], width / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		// Finds the band by proportion, e.g. y 250 in a 520px view gives 250 / 520 * 26 = 12.5,
		// truncated to 12, "M"; the clamp below covers a finger dragged above or below the view.
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (index < 0) {
			index = 0;
		} else if (index >= letters.length) {
			index = letters.length - 1;
		}
		// Reports on every press, but on moves only when the band changes, so sliding inside one
		// letter does not repeat it.
		if (action == MotionEvent.ACTION_DOWN || index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
			invalidate();
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
