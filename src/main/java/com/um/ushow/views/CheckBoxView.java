/*
 * ImageView that shows one of two drawables depending on a checked flag, toggled only through
 * setChecked.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 用两张图表示选中状态的按钮 */
public class CheckBoxView extends ImageView {

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private boolean checked;

    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckDrawables(Drawable checkedDrawable, Drawable uncheckedDrawable) {
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;
        // Reapplies the current state so the new drawables appear at once; until this is called
        // both drawables are null and setChecked shows no image.
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
    }

    public boolean isChecked() {
        return checked;
    }
}
