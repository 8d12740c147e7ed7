/*
 * Inserts the tapped smiley at the cursor of the chat toolbar's input, but only after that grid
 * cell's image has finished loading.
 */
package com.um.ushow.room;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

class ChatFaceItemClickListener implements AdapterView.OnItemClickListener {
    final ChatToolbar toolbar;

    ChatFaceItemClickListener(ChatToolbar chatToolbar) {
        toolbar = chatToolbar;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageView smileyImageView = (ImageView) view.findViewById(R.id.imageview_smiley);
        if (smileyImageView != null && smileyImageView.getDrawable() != null) {
            Integer val = (Integer) smileyImageView.getTag();
            // A tag of 1 marks a loaded cell. Any missing or other tag shows a loading toast and
            // inserts nothing.
            if (val == null || val.intValue() != 1) {
                UiUtils.showToast("表情加载中...", 1000);
                return;
            }
            SpannableString spannedText = ChatToolbar.smileySpanOf(toolbar, position);
            // A null span means the smiley bitmap is not cached, and the tap does nothing.
            if (spannedText != null) {
                toolbar.editText.getText().insert(toolbar.editText.getSelectionStart(), spannedText);
            }
        }
    }
}
