/*
 * Click handler that dismisses the members popup; RoomMembersPopup binds it to its close button.
 */
package com.um.ushow.room;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final RoomMembersPopup popup;

    DismissClickListener(RoomMembersPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
