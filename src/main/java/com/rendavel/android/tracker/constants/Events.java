/*
 * Declares no members and holds no state.
 */
package com.rendavel.android.tracker.constants;

public class Events {
}
