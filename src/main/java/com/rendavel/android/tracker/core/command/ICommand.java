/*
 * Contract for a command run for an Event, which reports its outcome through the given
 * EventCallBack.
 */
package com.rendavel.android.tracker.core.command;

import com.rendavel.android.tracker.core.observer.Event;
import com.rendavel.android.tracker.core.observer.EventCallBack;

public interface ICommand {
	void execute(Event event, EventCallBack callback);
}
