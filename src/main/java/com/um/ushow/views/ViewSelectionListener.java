/*
 * Callback that receives the view that was selected.
 */
package com.um.ushow.views;

import android.view.View;

public interface ViewSelectionListener {
	public void onViewSelected( View view );
}
