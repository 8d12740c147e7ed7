/*
 * Accepts event keys and values and discards them; calls have no effect.
 */
package com.um.ushow.util;

/**
 * No-op event logging hooks.
 */
public class EventLogger {
	
	public static void logEventWithValue(String eKey, String av, int iVal) {
	}
	
	public static void logEvent(String eventKey, String av) {
	}
}
