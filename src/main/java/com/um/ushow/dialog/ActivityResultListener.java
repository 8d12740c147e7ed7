/*
 * Hands a prepared Intent, its type and request code to a caller.
 */
package com.um.ushow.dialog;

import android.content.Intent;

public interface ActivityResultListener {

	public void onResult(int type, Intent data, int requestType);
}
