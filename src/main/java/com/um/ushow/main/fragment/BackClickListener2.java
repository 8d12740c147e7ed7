/*
 * Click handler that turns a view click into a back press on the attention fragment's host
 * activity.
 */
package com.um.ushow.main.fragment;

import android.view.View;

/**
 * 返回点击监听器2
 */
class BackClickListener2 implements View.OnClickListener {
    final AttentionFragment fragment;

    BackClickListener2(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.getActivity().onBackPressed();
    }
}
