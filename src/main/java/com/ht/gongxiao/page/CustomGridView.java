/*
 * GridView that measures itself against an effectively unbounded height, so every cell is laid
 * out.
 */
package com.ht.gongxiao.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在ScrollView里的GridView，高度为全部内容 */
public class CustomGridView extends GridView {
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that a MeasureSpec's 30 size bits hold. AT_MOST lets
		// the grid take the height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
