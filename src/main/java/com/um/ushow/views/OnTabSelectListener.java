/*
 * Receives the 0-based index of the tab that GiftTabLayout chose.
 */
package com.um.ushow.views;

public interface OnTabSelectListener {
    void selectCategory(int index);
}
