/*
 * Tests the album screen under Robolectric against the servers the shared steps use. startAs logs
 * in as a named user, and openAlbum launches PhotoListActivity and waits for its frame to show.
 * Photos arrive as a camera app would hand them over: a JPEG is written at the EXTRA_OUTPUT path
 * and RESULT_OK is returned with no data. Uploads and deletions are awaited through their toasts
 * and checked by the grid's adapter count, both on the open screen and after reopening the album
 * from the server. Further cases cover a picked uri with no file path and backing out of the wait
 * dialog while a large photo is shrunk.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.next;
import static com.um.ushow.main.UShowSteps.startAs;
import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The album: a photo taken with the camera is uploaded, listed, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private static int count(GridView grid) {
        // A grid that has no adapter yet counts as empty instead of throwing.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    private static PhotoListActivity openAlbum(Activity from) throws Exception {
        UShowApp app = (UShowApp) RuntimeEnvironment.getApplication();
        PhotoListActivity.startAlbumAt(from, app.getUserInfo(), -1);
        // next(from) opens the activity that startAlbumAt started from the given screen.
        final PhotoListActivity album = next(from);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The album frame becoming visible is taken as the sign that the screen finished
                // loading.
                return album.findViewById(R.id.album_frame).getVisibility() == android.view.View.VISIBLE;
            }
        });
        return album;
    }

    @Test
    public void uploadListAndDeletePhoto() throws Exception {
        UShow ushow = startAs("小美", "album_mei");
        final PhotoListActivity album = openAlbum(ushow);
        final GridView grid = (GridView) album.findViewById(R.id.album);
        assertEquals(0, count(grid));

        // take a photo with the camera: the camera app writes the picture where it is asked to
        album.findViewById(R.id.upload).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.take_photo).performClick();
        Intent camera = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file it wants the picture in; the test writes the JPEG there
        // itself.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The result carries no data intent, so the screen has to read the file at the path it
        // asked for.
        Shadows.shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        final String uploaded = album.getString(R.string.succ_up_photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return uploaded.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Right after the success toast, the open grid already shows the new photo.
        assertEquals(1, count(grid));

        // the server lists it when the album opens again
        final PhotoListActivity again = openAlbum(ushow);
        final GridView listed = (GridView) again.findViewById(R.id.album);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(listed) == 1;
            }
        });

        // long press, confirm: deleted here and on the server
        listed.getOnItemLongClickListener().onItemLongClick(listed, null, 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The confirmation is a DialogFragment tagged "dialog"; it is polled until its
                // dialog exists and shows.
                DialogFragment confirm = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialog");
                return confirm != null && confirm.getDialog() != null && confirm.getDialog().isShowing();
            }
        });
        DialogFragment confirm = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialog");
        ((android.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final String deleted = again.getString(R.string.succ_del_photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return deleted.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, count(listed));
        // Reopening the album still shows 0 photos, so the delete also reached the server.
        assertEquals(0, count((GridView) openAlbum(ushow).findViewById(R.id.album)));
    }

    /** a picked image whose uri gives no file path is refused with a toast */
    @Test
    public void pickedImageWithoutAFilePathIsRefused() throws Exception {
        PhotoListActivity album = openAlbum(startAs("小图", "album_tu"));
        album.findViewById(R.id.upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        Intent gallery = Shadows.shadowOf(album).getNextStartedActivity();
        // This uri is not from the media provider, so no file path can be found for it.
        Shadows.shadowOf(album).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.docs/document/image%3A7")));
        // The expected toast is fail_up_photo formatted with the invalid_file_end string.
        assertEquals(String.format(album.getString(R.string.fail_up_photo), album.getString(R.string.invalid_file_end)),
                ShadowToast.getTextOfLatestToast());
    }

    /** a camera photo of that size, handed to the album as the camera app would; the wait dialog it shows */
    private static DialogFragment takePhoto(PhotoListActivity album, int width, int height) throws Exception {
        album.findViewById(R.id.upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = Shadows.shadowOf(album).getNextStartedActivity();
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        Shadows.shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs pending fragment transactions so the wait dialog tagged "waittingdialog" is
        // attached before it is looked up; the lookup gives null if none was shown.
        album.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("waittingdialog");
    }

    /** lets the main thread run for a while, as time passing on the screen */
    private static void settle() throws Exception {
        // 60 rounds of 50 ms advance the main looper by 3 s of screen time, while the 20 ms real
        // sleeps (1.2 s in total) let work off the main thread go on.
        for (int i = 0; i < 60; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** backing out of the wait dialog while a large photo is being shrunk: it is not sent; the next photo is */
    @Test
    public void largePhotoLeftWhileShrinkingIsNotSentButTheNextIs() throws Exception {
        PhotoListActivity album = openAlbum(startAs("小缩", "album_suo"));
        final GridView grid = (GridView) album.findViewById(R.id.album);
        // Backing out of the wait dialog for a 1600×1200 photo, then letting time pass, must leave
        // no success toast and an empty grid.
        takePhoto(album, 1600, 1200).getDialog().onBackPressed();
        settle();
        org.junit.Assert.assertNotEquals(album.getString(R.string.succ_up_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(grid));

        // A second photo of the same size, left alone, is uploaded and listed.
        takePhoto(album, 1600, 1200);
        final String uploaded = album.getString(R.string.succ_up_photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return uploaded.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, count(grid));
    }
}
