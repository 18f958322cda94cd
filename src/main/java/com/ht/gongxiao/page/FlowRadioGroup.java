/*
 * RadioGroup subclass with one constructor and no behaviour of its own.
 */
package com.ht.gongxiao.page;

import android.content.Context;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {
	public FlowRadioGroup(Context context) {
		super(context);
	}
}
