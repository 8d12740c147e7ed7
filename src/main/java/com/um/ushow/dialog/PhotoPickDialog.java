/*
 * A dialog with two ways to get an image: the camera, writing to a given file path, or the gallery
 * picker. Each option builds the matching Intent and launches it on the activity with the caller's
 * request code. The dialog shows the app_no_found toast if launching throws, and it dismisses
 * after either choice.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.library.youshow.R;

import java.io.File;

public class PhotoPickDialog extends AlertDialog implements View.OnClickListener {
	
	private ActivityResultListener resultListener;
	private Activity activity;
	private View contentView = null;
	private String imagePath;
	private int cameraRequestCode;
	private int albumRequestCode;

	public PhotoPickDialog(Activity activity, String dest, int cameraRequestCode, int albumRequestCode){
		super(activity,R.style.umdialogStyle);
		this.activity = activity;
		this.imagePath = dest;
		this.cameraRequestCode = cameraRequestCode;
		this.albumRequestCode = albumRequestCode;
		
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.dialog_getphoto, null);
		
		contentView.findViewById(R.id.take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.photo_album).setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_getphoto, null));
	}

	public void dismiss(){
		super.dismiss();
	}
	
	public void onClick(View v) {
		try{
			if(v.getId() == R.id.take_photo){
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// EXTRA_OUTPUT tells the camera app to write the image to imagePath, so the result
				// is read from that file and not from the returned Intent.
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
				intent.putExtra("return-data", false);
				
				if(resultListener != null){
					resultListener.onResult(1, intent, cameraRequestCode);
				} else {
					activity.startActivityForResult(intent, cameraRequestCode);
				}
			} else if(v.getId() == R.id.photo_album){
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Limits the picker to images in external media storage; the chosen item's URI
				// comes back in the activity result.
				intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				
				if(resultListener != null){
					resultListener.onResult(2, intent, albumRequestCode);
				} else {
					activity.startActivityForResult(intent, albumRequestCode); 
				}
			}
		} catch( Exception e){
			// startActivityForResult throws ActivityNotFoundException when no app handles the
			// Intent, and that case lands here.
			Toast.makeText(getContext(), R.string.app_no_found, Toast.LENGTH_SHORT).show();
		}
		
		// This runs after the catch, so both success and failure close the dialog.
		dismiss();
	}

	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)activity.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				dm.widthPixels * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Minimum width and layout width are both five-sixths of the display; for example, a 648
		// px screen gives 540 px.
		contentView.setMinimumWidth(dm.widthPixels*5/6);
		setContentView(contentView, params);
		setCancelable(true);
	}
}
