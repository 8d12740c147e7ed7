/*
 * Builds one clickable TextView tab per gift category from the room manager, plus an optional bag
 * tab at the end. Each tab is tagged with its 0-based position. A click goes through selectTab,
 * which marks the tab selected and notifies the listener. setupTabs and setSelectedIndex only
 * change the selected look and never call the listener.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.room.gift.GiftCategory;

/** 礼物分类标签：每个礼物分类一个标签，可选"背包" */
public class GiftTabLayout extends LinearLayout implements View.OnClickListener {

    private OnTabSelectListener listener;
    private int selectedIndex;

    public GiftTabLayout(Context context) {
        super(context);
    }

    public GiftTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setupTabs(Context context, boolean hasBag, boolean keepSelection) {
        removeAllViews();
        // Elements are cast to GiftCategory; any other element type throws ClassCastException
        // during the rebuild.
        java.util.ArrayList classes = UShowApp.getInstance().getRoomManager().giftClassList;
        for (int i = 0; i < classes.size(); i++) {
            addTab(context, ((GiftCategory) classes.get(i)).info.name);
        }
        if (hasBag) {
            addTab(context, "背包");
        }
        // Example: the bag tab (index 5) was selected and the rebuild drops the bag, leaving 5
        // tabs; index 5 ≥ 5, so selection falls back to 0.
        if (!keepSelection || selectedIndex >= getChildCount()) {
            selectedIndex = 0;
        }
        setSelectedIndex(selectedIndex);
    }

    private void addTab(Context context, String name) {
        TextView tab = new TextView(context);
        tab.setText(name);
        tab.setPadding(20, 10, 20, 10);
        // The child count before adding equals this tab's index; onClick unboxes it back to an
        // int.
        tab.setTag(getChildCount());
        tab.setOnClickListener(this);
        addView(tab);
    }

    public int getTabCount() {
        return getChildCount();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Unlike setSelectedIndex, this notifies the listener, so it is the path to use when the
     * chosen category should reload.
     */
    public void selectTab(int index) {
        setSelectedIndex(index);
        if (listener != null) {
            listener.selectCategory(index);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }
}
