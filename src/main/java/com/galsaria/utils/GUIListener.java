/*
 * Callbacks a menu row hands to GUI; screens override the ones they need.
 */
package com.galsaria.utils;

/**
 * What a menu row does when it is chosen or stepped; each call does nothing unless overridden.
 */
public class GUIListener {

	public void onSelected() {
	}

	public void onPrevious() {
	}

	public void onNext() {
	}

	/**
	 * Back on a screen's footer; unless overridden it does what choosing the row does.
	 */
	public void onCancel() {
		// So a row used as the footer listener cancels by doing what its choice does.
		onSelected();
	}
}
