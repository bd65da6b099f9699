/*
 * Callback type that receives an ObservableScrollView with its new and previous scroll offsets.
 */
package com.sydenia.flashlightprp;

public interface ScrollViewListener {
	/**
	 * The new x and y come first, then the old x and y.
	 */
	void onScrollChanged(ObservableScrollView scrollView,
			int x, int y, int oldx, int oldy);
}
