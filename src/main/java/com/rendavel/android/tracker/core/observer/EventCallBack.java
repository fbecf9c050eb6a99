package com.rendavel.android.tracker.core.observer;

/*
 * Callback for the outcome of an event: one method for success,
 * one for error. Implementations have to provide both.
 */

public interface EventCallBack {
	/**
	 * Both arguments are plain Objects; the receiver casts them to whatever the sender passed.
	 */
	void onEventHappened(Object data);
	void onEventError(Object error);
}
