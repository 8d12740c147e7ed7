/*
 * Inserts a tapped smiley at the cursor of the full-broadcast input. It does this only while the
 * text is short enough and only once the cell's image has loaded.
 */
package com.um.ushow.room;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

class SendFullBroadcastFaceClickListener implements AdapterView.OnItemClickListener {
    final SendFullBroadcastActivity activity;

    SendFullBroadcastFaceClickListener(SendFullBroadcastActivity sendFullBroadcastActivity) {
        activity = sendFullBroadcastActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // At 48 or more characters the tap is silently ignored, which keeps inserts near the
        // 50-character count shown by the counter.
        if (activity.inputEdit.getText().length() <= 47) {
            ImageView iv = (ImageView) view.findViewById(R.id.imageview_smiley);
            if (iv != null && iv.getDrawable() != null) {
                Integer loaded = (Integer) iv.getTag();
                // A tag of 1 marks a loaded cell. Any other tag shows a loading toast.
                if (loaded == null || loaded.intValue() != 1) {
                    UiUtils.showToast("表情加载中...", 1000);
                } else {
                    SpannableString spannedText = SendFullBroadcastActivity.access$2200(activity, position);
                    // A null span inserts nothing.
                    if (spannedText != null) {
                        activity.inputEdit.getText().insert(activity.inputEdit.getSelectionStart(), spannedText);
                    }
                }
            }
        }
    }
}
