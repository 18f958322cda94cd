/*
 * Watches every layout pass of an activity's root view and reports soft-keyboard open and close
 * events to registered listeners. It infers the keyboard from how much of the window is hidden.
 * The open flag makes each transition fire once instead of on every layout.
 */
package com.ht.gongxiao.page;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	// 可见高度比整个窗口少了四分之一以上，就是键盘弹出了
	public void onGlobalLayout() {
		Rect r = new Rect();
		// The visible frame excludes the area the keyboard covers.
		activityRootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = activityRootView.getRootView().getHeight();
		int heightDiff = rootHeight - r.height();
		// For example, root 1920 and visible 1100 give a difference of 820, which is above 480, so
		// listeners receive 820 once.
		if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (isSoftKeyboardOpened && heightDiff < rootHeight / 4) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	/**
	 * Listeners added later hear only the transitions that happen after they join.
	 */
	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
