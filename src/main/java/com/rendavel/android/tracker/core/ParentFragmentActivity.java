/*
 * Fragment-capable twin of ParentActivity: it wraps the context for Calligraphy, takes the shared
 * CommandManager, creates a per-activity EventDispatcher in onCreate, and builds explicit intents
 * from a class. Extending SherlockFragmentActivity gives subclasses getSupportLoaderManager, which
 * RecentOrFavContactsActivity uses. Both fields stay null until onCreate runs.
 */
package com.rendavel.android.tracker.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.rendavel.android.tracker.core.command.CommandManager;
import com.rendavel.android.tracker.core.observer.EventDispatcher;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ParentFragmentActivity extends SherlockFragmentActivity {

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
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
	
	public void registerCommand(String event, Class<?> command){
		commandManager.registerCommand(event, command);
	}
	
	/**
	 * Overloads startActivity with a Class argument, so the subclass only passes the target
	 * activity class.
	 */
	protected void startActivity(Class<?> cls){
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
	}
	
	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

}
