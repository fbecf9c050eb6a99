/*
 * Value holder for a named event, the Context it was raised in and an arbitrary payload. The
 * constructor sets all three fields and the getters only read them.
 */
package com.rendavel.android.tracker.core.observer;

import android.content.Context;

public class Event {
	private String name;
	private Object data;
	private Context mContext;
	
	/**
	 * The constructor takes its arguments in the order name, context, data, which differs from the
	 * order of the fields.
	 */
	public Event(String name, Context context, Object data) {
		this.name = name;
		this.data = data;
		this.mContext = context;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getData() {
		return data;
	}

	public Context getContext() {
		return mContext;
	}
}
