/*
 * Base activity that wraps its context for Calligraphy and gives each subclass the shared
 * CommandManager instance plus its own EventDispatcher. Both fields are null until onCreate runs,
 * so subclasses must call super.onCreate before registerCommand or getEventDispatcher.
 * startActivity(Class) builds an explicit intent from the application context and starts it.
 */
package com.rendavel.android.tracker.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.rendavel.android.tracker.core.command.CommandManager;
import com.rendavel.android.tracker.core.observer.EventDispatcher;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ParentActivity extends SherlockActivity {
	
	private CommandManager commandManager;
	protected EventDispatcher eventDispatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandManager = CommandManager.getInstance();
		eventDispatcher = new EventDispatcher();
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// The framework calls this before onCreate, so every view inflated later uses the wrapped
		// context.
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
	
	/**
	 * Forwards to the shared CommandManager, so the event-to-command mapping lives there rather
	 * than in this activity.
	 */
	public void registerCommand(String event, Class<?> command){
		commandManager.registerCommand(event, command);
	}
	
	protected void startActivity(Class<?> cls){
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
	}
	
	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}
}
