/*
 * Callbacks through which an alert drives progress display, reports its dismissal and debounces
 * button presses.
 */
package com.welrelin.gui;

public interface MyInterface 
{
	void showProgress(final String strMessage, final boolean cancellable);
	void changeProgressMessage(final String strMessage);
	void hideProgress();
	void alertDismiss(VAlert.ALERT currentAlert, int nDismissCode, Object obj);
	boolean getButtonPress();
}
