/*
 * Handles the result of a PushDialog image load. On success it has the dialog compute its scale
 * from the bitmap size, rescales the bitmap, sizes and fills the image view, and shows the dialog;
 * a failed load leaves the dialog hidden.
 */
package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.um.ushow.room.image.ImageCallback;
import com.um.ushow.util.BitmapUtils;

class ImageLoadCallback implements ImageCallback {

	final PushDialog owner;
	
	ImageLoadCallback(PushDialog _owner){
		owner = _owner;
	}
	
	@Override
	public void onLoadFailed(Integer taskId, String url) {

	}

	@Override
	public void onImageLoaded(Integer taskId, String url, Drawable image) {
		if (image != null){
			try{
				// The cast assumes a BitmapDrawable; any other Drawable throws ClassCastException,
				// which the catch below prints, and the dialog is not shown.
				Bitmap bitmap = ((BitmapDrawable)image).getBitmap();
				owner.computeScale(bitmap.getWidth(), bitmap.getHeight());
			
				bitmap = BitmapUtils.scaleBitmap(bitmap, owner.availableWidth, owner.scaledWidth);
				owner.imageView.getLayoutParams().height = owner.scaledWidth - 5;
				owner.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				owner.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

}
