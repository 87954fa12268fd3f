/*
 * Drives the share screen under Robolectric. open hands it the path of a generated picture of a
 * chosen size in the ImageUri extra. Each test then clicks a button or uses the text dialog and
 * checks the shown bitmap, saved files, toasts, finishing state, started intents or log lines.
 * Interstitial shows are counted with GalleryEditorTest.shows.
 */
package com.melneria.snap.text.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melneria.snap.text.Device;
import com.melneria.snap.text.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    /**
     * The generated picture, kept so tests can check whether the file still exists.
     */
    private File picture;
    /**
     * The screen under test; open replaces it, so click acts on the latest instance.
     */
    private ActivityShare activity;

    private void open(int width, int height) throws IOException {
        Device.setUp();
        picture = Device.picture(width, height);
        // The screen is given a plain file path in the ImageUri extra, not a content uri.
        Intent intent = new Intent().putExtra("ImageUri", picture.getPath());
        activity = Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Checks that the bitmap shown and the mainLayout1 size both match the given pixels.
     */
    private void assertShownAt(int width, int height) {
        ImageView image = activity.findViewById(R.id.image);
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(height, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) activity.findViewById(R.id.mainLayout1).getLayoutParams();
        assertEquals(width, size.width);
        assertEquals(height, size.height);
    }

    @Test
    public void thePictureIsScaledToTheScreen() throws IOException {
        open(1600, 1200);
        assertShownAt(320, 240);
        // 600x1200 has a ratio of 1:2, so fitting a height of 310 gives width 155; 1600x1200 fits
        // width 320 and gets height 240.
        open(600, 1200);
        assertShownAt(155, 310);
    }

    @Test
    public void textWithStickersGoesOnTheStripWhichDragsOverThePicture() throws IOException {
        open(600, 1200);
        click(R.id.btn_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.editText);
        editText.setText("Hi");
        editText.setSelection(2);
        ((Gallery) dialog.findViewById(R.id.stickerGallery)).performItemClick(null, 27, 27);
        dialog.findViewById(R.id.btn_edittext_done).performClick();
        TextView strip = activity.findViewById(R.id.textView);
        // Sticker 27, placed after Hi, adds one character at the end, and the dialog's text holds
        // one ImageSpan.
        assertEquals("Hi.", strip.getText().toString());
        assertEquals(1, editText.getText().getSpans(0, 3, ImageSpan.class).length);
        // The strip must move the full 120 requested over mainLayout1.
        assertEquals(120, Device.dragStrip(activity, R.id.mainLayout1, 120));
    }

    @Test
    public void saveWritesTheCompositionUnderThePersistedCounter() throws IOException {
        open(600, 1200);
        // Saves land in a folder named after the app, directly under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        click(R.id.btn_save);
        assertTrue(new File(folder, "Text_Studio_1.png").length() > 0);
        // A fresh screen saves as number 2, so the counter outlives the first activity.
        open(600, 1200);
        click(R.id.btn_save);
        assertTrue(new File(folder, "Text_Studio_2.png").length() > 0);
        // Two interstitial shows are expected by this point.
        assertEquals(2, GalleryEditorTest.shows());
        // A file in the folder's place: nothing is saved, and the screen says so.
        assertTrue(folder.renameTo(new File(folder.getPath() + ".old")) && folder.createNewFile());
        // The failure must be reported as a toast with exactly this text.
        click(R.id.btn_save);
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesThePictureAndCloses() throws IOException {
        open(600, 1200);
        click(R.id.btn_delete);
        // Delete removes the picture file itself, not just the screen.
        assertFalse(picture.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadClosesBackToTheCamera() throws IOException {
        open(600, 1200);
        click(R.id.btn_reload);
        // Reload finishes the screen but, unlike delete, keeps the picture file.
        assertTrue(activity.isFinishing());
        assertTrue(picture.exists());
    }

    @Test
    public void shareSendsThePictureThroughTheChooser() throws IOException {
        open(600, 1200);
        click(R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream extra is the uri parsed from the bare path, with no file: scheme added.
        assertEquals(Uri.parse(picture.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theBannerLoads() throws IOException {
        ShadowLog.clear();
        open(600, 1200);
        assertNotNull((AdView) activity.findViewById(R.id.adView));
        // Exactly one banner load is logged while the screen opens.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }
}
