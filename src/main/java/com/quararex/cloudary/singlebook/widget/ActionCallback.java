package com.quararex.cloudary.singlebook.widget;

/**
 * A single callback with no arguments, run when an action is triggered.
 */
public interface ActionCallback {
	/**
	 * Called when an action is triggered
	 */
	void onTriggered();
}
