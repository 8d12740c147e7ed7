/*
 * Callback contract that a photo display implements, so callers can redraw it, free it, map touch
 * coordinates to an item index, and scroll it.
 */
package com.um.ushow.main;

public interface PhotoCallback {
	public void refresh();  
	public void release();
	public int indexAt(int x, int y);
	public void scrollTo(int x, int y, int duration, boolean delayed);
}
