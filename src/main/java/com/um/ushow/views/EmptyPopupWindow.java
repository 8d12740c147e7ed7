/*
 * A PopupWindow subclass that adds no behavior of its own.
 */
package com.um.ushow.views;

import android.widget.PopupWindow;

public class EmptyPopupWindow extends PopupWindow {

}
