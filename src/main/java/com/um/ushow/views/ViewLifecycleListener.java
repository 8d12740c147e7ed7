/*
 * Callbacks for a view being attached and detached.
 */
package com.um.ushow.views;

import android.view.View;

public interface ViewLifecycleListener {
    public void onAttached( View v );

    public void onDetached(View v);
}
