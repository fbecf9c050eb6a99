/*
 * Lazily creates one instance on the first getInstance call; registerCommand fills its
 * event-to-class map.
 */
package com.rendavel.android.tracker.core.command;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared registry of the command class to run for each event name.
 */
public class CommandManager {
	private static CommandManager instance;
	private Map<String, Class<?>> commands = new HashMap<String, Class<?>>();

	/**
	 * Synchronized so that two threads making the first call together still get one instance.
	 */
	public static synchronized CommandManager getInstance() {
		if (instance == null) {
			instance = new CommandManager();
		}
		return instance;
	}

	/**
	 * Registering an event again replaces its earlier class, since HashMap.put overwrites.
	 */
	public void registerCommand(String event, Class<?> command) {
		commands.put(event, command);
	}
}
