package com.sydenia.autoupdate;

/**
 * Receives what the update check finds: the answer to the update dialog, and each setting that
 * the update file pushes to the app.
 */
public interface AutoUpdateListener {
	enum DialogButton { YES, NO }
	
	void OnDialogClick(DialogButton dialogClick);
	
	/**
	 * Called on the UI thread, once per setting line, in the order of the file.
	 */
	void OnAttributeSet(String attribute, String value);
}
