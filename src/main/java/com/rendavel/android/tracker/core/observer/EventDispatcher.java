package com.rendavel.android.tracker.core.observer;

/**
 * Each screen's own dispatcher of events; no listener is added to it yet.
 */
public class EventDispatcher {
}
