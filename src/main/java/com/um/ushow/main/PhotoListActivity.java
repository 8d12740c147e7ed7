/*
 * Shows a user's photo album, either as a grid loaded from the server 40 photos at a time or as a
 * full-screen pager preview opened at a given photo. Callers launch it through startAlbumAt, which
 * puts the photos, start position and user into the intent, and onCreate picks preview or grid
 * mode from that position. Every network result comes back through onSuccess or onError with a
 * request type: 1009 is an upload, 1010 a delete, and any other value a page of the photo list.
 * The shared photoNodes list is what those results change, after which both adapters are notified.
 * The page and pageStatus fields control paging between onScroll and the result callbacks.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.fragment.AlertDialogFragment;
import com.um.ushow.main.fragment.DialogCallback;
import com.um.ushow.main.fragment.MessageDialogFragment;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.ImageCompressor;
import com.um.ushow.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PhotoListActivity extends BaseFragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ResultListener, DialogCallback{
	
	private PhotoGridAdapter photoAdapter;
	private PhotoPagerAdapter pagerAdapter;
	private GridView photoGrid;
	private ViewPager pager;
	/**
	 * isPreviewing is true when the activity was opened at a photo position; back then finishes
	 * the activity instead of just hiding the pager.
	 */
	private boolean isOwnAlbum, isPreviewing;
	private UserInfo user;
	/**
	 * pageStatus is 0 when the next page may be requested, 1 while a request is pending and -1
	 * once the last page has arrived; page is the 1-based number of the last page requested.
	 */
	private int pageStatus, page;
	List photoNodes;
	/**
	 * Photo picked by a long click, kept until the delete request 1010 succeeds so that onSuccess
	 * knows which node to remove.
	 */
	PhotoNode selectedNode;

	private ApiClient photoLoader;
	int thumbSize;
	
	/**
	 * New camera capture files are created in this folder on external storage before the picker
	 * dialog opens.
	 */
	private static final File cameraDir = new File(
			Environment.getExternalStorageDirectory() + File.separator
					+ "DCIM" + File.separator + "Camera");
	
	private void showToast(int msgId) {
		UiUtils.showToast(getString(msgId), 2000);
	}
	
	/**
	 * The msgId string must hold one format placeholder, which is filled with the text of
	 * errorMsgId.
	 */
	private void showErrorToast(int msgId, int errorMsgId) {
		final String msg = String.format(getString(msgId), getString(errorMsgId));
		showToastText(msg);
	}
	
	/**
	 * The -1000 position makes onCreate add a node built from the user's head image URL and
	 * preview it at index 0.
	 */
	public static void startAlbum(Activity activity, UserInfo user) {
		startAlbumAt(activity, user, -1000);
	}

	/**
	 * A negative position sends no photos, so -1 opens the grid and -1000 the head preview; for
	 * example, position 3 with 5 nodes sends all 5 and the pager opens on the fourth.
	 */
	public static void startAlbumAt(Activity activity, UserInfo user, int position) {
		Intent intent = new Intent();
		intent.setClass(activity, PhotoListActivity.class);
		ArrayList<PhotoNode> nodes = user.getPhotoNodes();
		if (position < 0 || nodes == null || nodes.size() <= 0) {
			intent.putExtra("hasPhoto", 0);
		} else {
			if (nodes.size() > 0) {
				PhotoNode[] pArray = new PhotoNode[nodes.size()];
				nodes.toArray(pArray);
				intent.putExtra("hasPhoto", 1);
				intent.putExtra("photoNode", pArray);
			} else {
				intent.putExtra("hasPhoto", 0);
			}
		}
		intent.putExtra("position", position);
		intent.putExtra("user", user);
		activity.startActivity(intent);
	}
	
	private void showToastText(String text) {
		UiUtils.showToast(text, 2000);
	}

	/**
	 * The name is the literal IMG, an underscore, the date and the time to the second, then .jpg,
	 * so two captures within the same second get the same name.
	 */
	private String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Reads the file path column of the first row the media provider returns for the URI, or
	 * returns null when there is no cursor or no row.
	 */
	public String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
			return null;
		}
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String img_path = actualimagecursor
				.getString(actual_image_column_index);

		return img_path;
	}

	/**
	 * Upload and delete failures only show a toast. A failed list page either shows the retry view
	 * (page 1) or rolls the page back, so that the next scroll to the bottom asks for the same
	 * page again; for example, a failure on page 3 sets page to 2 and status to 0, and the next
	 * onScroll raises it to 3 again.
	 */
	@Override
	public void onError(int i, String msg, int requestType) {
		if(isFinishing()) {
			return;
		}
		dismissDialog();
		switch (requestType) {
			case 1009:
				showErrorToast(R.string.fail_up_photo, R.string.fail_net_work);
				break;
			case 1010:
				showErrorToast(R.string.fail_do_it, R.string.fail_net_work);
				break;
			default:
				if (page == 1) {
					findViewById(R.id.waitting_progress).setVisibility(View.GONE);
					findViewById(R.id.toast_error).setVisibility(View.VISIBLE);
				} else {
					page--;
					pageStatus = 0;
				}
				findViewById(R.id.back).setOnClickListener(this);
				
				break;
		}
	}

	@Override
	public void onSuccess(Response response, int requestType) {
		if(isFinishing()) {
			return;
		}
		dismissDialog();
		// Failures reported by the server take the same routes as network errors, but the toast
		// shows the server's resultDesc.
		if (!response.isSuccess()) {
			if (requestType == 1009) {
				showToastText(String.format(getString(R.string.fail_up_photo), response.resultDesc));
			} else if (requestType == 1010) {
				showToastText(String.format(getString(R.string.fail_do_it), response.resultDesc));
			} else if (page == 1) {
				findViewById(R.id.waitting_progress).setVisibility(View.GONE);
				findViewById(R.id.toast_error).setVisibility(View.VISIBLE);
			} else {
				page--;
				pageStatus = 0;
			}
			return;
		}
		if (requestType == 1009) {
			PhotoNode node = response.getPoster();
			if (node != null) {
				showToast(R.string.succ_up_photo);
				// Reverse, append and reverse again puts the new photo first: [a,b] becomes [b,a],
				// then [b,a,n], then [n,a,b].
				Collections.reverse(photoNodes);
				photoNodes.add(node);
				Collections.reverse(photoNodes);
				// The grid adapter is created lazily, when the first data reaches the list.
				if (photoAdapter == null) {
					photoAdapter = new PhotoGridAdapter(this, this);
					photoGrid.setAdapter(photoAdapter);				
				} else {
					photoAdapter.notifyDataSetChanged();
				}
				if(pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			} else {
				showToastText(String.format(getString(R.string.fail_up_photo),
						getString(R.string.server_data_error)));
			}
			return;
		}
		if (requestType == 1010) {
			// The deleted node is not in the response, so this branch depends on onItemLongClick
			// having set selectedNode.
			PhotoNode node = selectedNode;
			if (node != null) {
				photoNodes.remove(node);
				selectedNode = null;
			} else {
				return;
			}
			showToast(R.string.succ_del_photo);
			photoAdapter.notifyDataSetInvalidated();
			if(pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}
			return;
		}

		// From here on the response is a page of the photo list.
		if (page == 1) {
			findViewById(R.id.waitting_progress).setVisibility(View.GONE);
			findViewById(R.id.album_frame).setVisibility(View.VISIBLE);
		}
		pageStatus = 0;
		PhotoNode[] photos = response.getPhotos();
		// Fewer than 40 photos means this was the last page; for example, 25 photos set pageStatus
		// to -1, so onScroll requests nothing more.
		if (photos == null || photos.length < 40) {
			pageStatus = -1;
		}
		if (photos != null && photos.length > 0) {
			photoNodes.addAll(Arrays.asList(photos));
			if (photoAdapter == null) {
				photoAdapter = new PhotoGridAdapter(this, this);
				photoGrid.setAdapter(photoAdapter);
			}
			photoAdapter.notifyDataSetChanged();
			if(pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}		
		}
	}
	
	/**
	 * The progress dialog fragment is tagged "waittingdialog" so that dismissDialog can find and
	 * remove it. Committing with state loss allowed lets the dialog be shown even after the
	 * activity state was saved.
	 */
	@Override
	public void showMessage(String msg) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		MessageDialogFragment fragment = MessageDialogFragment.newInstance(msg);
		fragmentTransaction.add(fragment, "waittingdialog");
		fragmentTransaction.show(fragment);
		
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private DialogInterface.OnClickListener dialogListener;
	
	/**
	 * Only one listener is held, so a later showDialog replaces it; onClick(DialogInterface)
	 * forwards the button press to it after removing the fragment tagged "dialog".
	 */
	@Override
	public void showDialog(String title, String msg, String okTitle, String cancelTitle, DialogInterface.OnClickListener listener) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		Bundle args = new Bundle();
		AlertDialogFragment.buildArguments(title, msg, okTitle, cancelTitle, args);
		
		Fragment fragment = new AlertDialogFragment();
		fragment.setArguments(args);
		
		fragmentTransaction.add(fragment, "dialog");
		dialogListener = listener;
		fragmentTransaction.show(fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void dismissDialog() {

		removeFragment("waittingdialog");
	}
	
	/**
	 * Does nothing when no fragment carries the tag, so calling dismissDialog with no dialog shown
	 * is harmless.
	 */
	public void removeFragment(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if(fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(fragment);
			fragmentTransaction.remove(fragment);
			
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Target file for the camera, kept in the saved instance state because the activity may be
	 * recreated while the camera app runs.
	 */
	private File photoFile;
	private ImageCompressor uploader;
	public void cancelUpload() {
		try {
			
			if(uploader != null) {
				uploader.cancel();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The compressor is created on the first result and then reused. Request code 1 uploads the
	 * camera file and code 2 the gallery file; both use request type 1009, so the answer reaches
	 * the upload branch of onSuccess.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String filePath = null;

			if (uploader == null) {
				uploader = new ImageCompressor(PhotoListActivity.this,
						PhotoListActivity.this, photoLoader, 1);
			}
			switch (requestCode) {
			case 1:
				showMessage(getString(R.string.up_load_pic));
				uploader.submit(user.getUserId(), photoFile, -1,
						1009);
				break;
			case 2:
				filePath = getPathFromUri(data.getData());
				if (!TextUtils.isEmpty(filePath)) {
					// The extension check ignores case, so "a.JPG" passes and "a.gif" or a null
					// path is rejected before any upload starts.
					String filePathLowerCase = filePath.toLowerCase();
					if (!filePathLowerCase.endsWith(".png")
							&& !filePathLowerCase.endsWith(".jpg")
							&& !filePathLowerCase.endsWith(".jpeg")) {
						showToastText(String.format(
								getString(R.string.fail_up_photo),
								getString(R.string.invalid_file_end)));
						break;
					}
				} else {
					showToastText(String.format(
							getString(R.string.fail_up_photo),
							getString(R.string.invalid_file_end)));
					break;
				}
				showMessage(getString(R.string.up_load_pic));
				uploader.submit(user.getUserId(), filePath, -1,
						1009);

			}
		}
	}

	/**
	 * Back has three levels: in preview mode the activity finishes; in grid mode an open pager is
	 * closed; otherwise the activity finishes, and for the user's own album it first copies up to
	 * the first 10 photos into the app's user info.
	 */
	@Override
	public void onBackPressed() {
		if (isPreviewing) {
			super.onBackPressed();
		} else if (pager.getVisibility() == View.VISIBLE) {
			pager.setVisibility(View.GONE);
			findViewById(R.id.preview_back).setVisibility(View.GONE);
			pagerAdapter.finishUpdate(pager);
		} else {
			if (isOwnAlbum) {
				UShowApp app = (UShowApp) getApplication();
				// For example, 25 loaded photos copy indexes 0 to 9, and 4 photos copy all 4.
				int max = Math.min(photoNodes.size(), 10);
				ArrayList<PhotoNode> nodes = new ArrayList<PhotoNode>(max);
				for (int i = 0; i < max; i++) {
					nodes.add((PhotoNode) photoNodes.get(i));
				}
				app.getUserInfo().setPhotoNodes(nodes);
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		removeFragment("dialog");
		if(dialogListener != null) {
			dialogListener.onClick(dialog, which);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.preview_back || v.getId() == R.id.back) {
			onBackPressed();
		} else if (v.getId() == R.id.upload) {

			try {

				// If the folder cannot be made, createNewFile throws an IOException and the user
				// is told storage is needed, without opening the picker.
				if (!cameraDir.exists()) {
					cameraDir.mkdirs();
				}

				photoFile = new File(cameraDir, createPhotoFileName());

				photoFile.createNewFile();

			} catch (IOException ignored) {
				ignored.printStackTrace();
				showToast(R.string.ned_sdcard);
				return;
			}

			// The request codes 1 and 2 given here are the cases onActivityResult handles.
			PhotoPickDialog ppd = new PhotoPickDialog(this,
					photoFile.getAbsolutePath(), 1, 2);
			ppd.show();

		} else if (v.getId() == R.id.toast_error) {
			findViewById(R.id.waitting_progress).setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
			photoLoader.getPhotoList(user.getUserId(), page, 40, this,
					pageStatus);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.toast_error).setOnClickListener(this);
		Intent intent = getIntent();
		photoNodes = new ArrayList();
		if (intent.getIntExtra("hasPhoto", 0) == 1) {
			Parcelable[] parcelables = intent
					.getParcelableArrayExtra("photoNode");
			for (Parcelable parcelable : parcelables) {
				photoNodes.add((PhotoNode) parcelable);
			}
		}
		user = intent.getParcelableExtra("user");

		// With no position extra the default is -1, which opens the grid.
		int position = intent.getIntExtra("position", -1);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(1);
		if (position == -1000) {
			photoNodes.add(new PhotoNode(0, user.getHeadUrl(), "",
					Boolean.FALSE));
			position = 0;
		}
		if (position > -1) {// position = -1 : show the album grid ;
							// position > -1 : preview the photo at position
			pagerAdapter = new PhotoPagerAdapter(this,getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position);
			pager.setVisibility(View.VISIBLE);
			findViewById(R.id.preview_back).setVisibility(View.VISIBLE);
			isPreviewing = (Boolean.TRUE);
			findViewById(R.id.waitting_progress).setVisibility(View.GONE);
		} else {
			isPreviewing = (Boolean.FALSE);
			photoLoader = (((UShowApp) getApplication()).getNetworkManager());
			((TextView) findViewById(R.id.title)).setText(R.string.albums);
			// Only the owner's album shows the upload button and allows deleting with a long
			// press.
			isOwnAlbum = ((UShowApp) getApplication()).getUid() == user
					.getUserId();
			if (isOwnAlbum) {
				findViewById(R.id.upload).setVisibility(View.VISIBLE);
				findViewById(R.id.upload).setOnClickListener(this);
			} else {
				findViewById(R.id.upload).setVisibility(View.GONE);
			}
			pageStatus = 1;
			page = 1;
			photoGrid = (GridView) findViewById(R.id.album);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Fits four columns with five padding gaps; for example, a 720 px width and 8 px
			// padding give (720 - 40) / 4 = 170.
			thumbSize = (metrics.widthPixels - photoGrid.getPaddingLeft() * 5) / 4;
			photoGrid.setOnScrollListener(this);
			photoGrid.setOnItemClickListener(this);
			if (isOwnAlbum) {
				photoGrid.setOnItemLongClickListener(this);
			}
			// The pager is attached in grid mode too, so tapping a thumbnail can open it at the
			// same index.
			pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			photoLoader.getPhotoList(user.getUserId(), page, 40, this,
					pageStatus);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		findViewById(R.id.preview_back).setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		pager.setCurrentItem(position, Boolean.FALSE);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The node is only stored here and is not removed until the server confirms the delete in
		// onSuccess.
		selectedNode = (PhotoNode) photoNodes.get(position);
		showDialog("", getString(R.string.ask_delete_photo), getString(R.string.ok), getString(R.string.cancel), new PhotoDeleteListener(this));
		return false;
	}

	@Override
    protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String file = savedInstanceState.getString("file");
		if (!TextUtils.isEmpty(file)) {
			photoFile = new File(file);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("file", photoFile.getAbsolutePath());
		}
	}

	/**
	 * Loads the next page once the last item is visible and no request is pending. pageStatus is
	 * set to 1 first, so the many scroll callbacks that come before the reply do not send
	 * duplicate requests.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& pageStatus == 0) {
			pageStatus = 1;
			page++;
			photoLoader.getPhotoList(user.getUserId(), page, 40, this, 0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private Drawable placeholder;

	@SuppressWarnings("deprecation")
	public Drawable getPlaceholderDrawable() {
		if (placeholder == null) {
			placeholder = new ColorDrawable(Color.alpha(255));
		}
		return placeholder;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
