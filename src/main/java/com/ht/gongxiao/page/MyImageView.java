/*
 * ImageView that paints its content description as black text with a white glow on top of its
 * picture.
 */
package com.ht.gongxiao.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wordPaint.setColor(Color.BLACK);
		// A radius-3 shadow with zero offset draws an even white halo that keeps the text readable
		// on dark pictures.
		wordPaint.setShadowLayer(3, 0, 0, Color.WHITE);
		wordPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows the button's word (its content description) centred over its placeholder. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// The text size follows the current height on every draw, for example 60 px for a 100
			// px view.
			wordPaint.setTextSize(getHeight() * 0.6f);
			// ascent is negative, so (height - ascent - descent) / 2 puts the glyphs' middle at
			// the view's middle. For example, height 100, ascent -56 and descent 15 give a
			// baseline of 70.5.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
		}
	}
}
