/*
 * Callback that receives the new index whenever it changes.
 */
package com.um.ushow.views;

public interface IndexListener {

	public void onIndexChanged( int idx );
}
