package com.um.ushow.room;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

class ChatFaceItemClickListener implements AdapterView.OnItemClickListener {
    final ChatToolbar this_;

    ChatFaceItemClickListener(ChatToolbar chatToolbar) {
        this_ = chatToolbar;
    }

    /**
     * Inserts the tapped smiley at the cursor.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageView smileyImageView = (ImageView) view.findViewById(R.id.imageview_smiley);
        // Cells without an image view or drawable are ignored.
        if (smileyImageView != null && smileyImageView.getDrawable() != null) {
            Integer val = (Integer) smileyImageView.getTag();
            // A tag of 1 marks a loaded image. Any other tag shows a loading toast and inserts
            // nothing.
            if (val == null || val.intValue() != 1) {
                UiUtils.showToast("表情加载中...", 1000);
                return;
            }
            SpannableString spannedText = ChatToolbar.smileySpanOf(this_, position);
            // Null when the smiley image is not cached yet.
            if (spannedText != null) {
                this_.editText.getText().insert(this_.editText.getSelectionStart(), spannedText);
            }
        }
    }
}
