/*
 * Shows a full-width dropdown menu over the chat room with home, family and video-mode entries,
 * and hands each click back to the owning ChatRoomActivity or its roomController. The family badge
 * loads asynchronously through ImageWorker. A MenuImageLoadListener then writes the scaled result
 * into familyImage, while setViewModeIcon replaces the video-mode icon directly.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.library.youshow.R;
import com.um.ushow.util.ImageWorker;

public class EntranceMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Package-private so MenuImageLoadListener can reach the activity when scaling the badge.
     */
    ChatRoomActivity activity;

    /**
     * Package-private because MenuImageLoadListener sets the loaded badge here.
     */
    ImageView familyImage;
    private ImageView viewImage;

    public EntranceMenuPopup(ChatRoomActivity act) {
        super(act);
        this.activity = act;
        View v = ((LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_room_entrancemenu, null);
        v.findViewById(R.id.lay_home).setOnClickListener(this);
        v.findViewById(R.id.lay_family).setOnClickListener(this);
        v.findViewById(R.id.lay_videomode).setOnClickListener(this);
        familyImage = (ImageView) v.findViewById(R.id.id_menu_familyimg);
        viewImage = (ImageView) v.findViewById(R.id.id_menu_viewimg);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch focus while open.
        setFocusable(true);
        setAnimationStyle(R.style.animation_dropdown);
        setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.transparent));
    }

    public void setViewModeIcon(Drawable drawable) {
        viewImage.setImageDrawable(drawable);
    }

    public void loadFamilyImage(String url) {
        // A new worker is made for each call, and the same url is passed as both arguments to
        // loadImageAsync.
        ImageWorker worker = new ImageWorker(activity, null, true);
        worker.loadImageAsync(url, url);
        worker.setListener(new MenuImageLoadListener(this));
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the three registered layouts do nothing.
        if (v.getId() == R.id.lay_home) {
            activity.roomController.openPersonHome();
        } else if (v.getId() == R.id.lay_family) {
            activity.openAnchorFamily();
        } else if (v.getId() == R.id.lay_videomode) {
            activity.roomController.onVideoSwitchClick();
        }
    }
}
