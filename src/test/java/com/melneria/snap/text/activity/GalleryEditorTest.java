/*
 * Drives the gallery editing screen under Robolectric. Each test starts the screen, answers its
 * image picker with a generated picture of a chosen size, then uses its buttons, filter bar and
 * text dialog and checks the views, toasts, started intents and log lines that follow. pick is the
 * shared entry point and must run before any helper that reads the activity field. The screen's
 * private state, such as its current filter, is read by reflection. Ad calls are seen only through
 * the log lines the ad classes write.
 */
package com.melneria.snap.text.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melneria.snap.text.Device;
import com.melneria.snap.text.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

@RunWith(RobolectricTestRunner.class)
public class GalleryEditorTest {
    /**
     * The screen under test; pick and some tests replace it, so every helper acts on the most
     * recent instance.
     */
    private ActivityGallery activity;

    /** The media store's answer for a picked image: the DATA column holding its path. */
    private static final class PathCursor extends BaseCursor {
        private final String path;

        PathCursor(String path) {
            this.path = path;
        }

        /**
         * Fails the test unless the screen asks for the DATA column, and maps that column to index
         * 0.
         */
        @Override
        public int getColumnIndexOrThrow(String column) {
            assertEquals(MediaStore.Images.Media.DATA, column);
            return 0;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public String getString(int column) {
            return path;
        }
    }

    /** Starts the screen and answers its picker with a picture of the given size. */
    private void pick(int width, int height) throws IOException {
        Device.setUp();
        File picture = Device.picture(width, height);
        Uri uri = Uri.parse("content://picker/images/7");
        activity = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        // Both answers are registered after setup(), which has already launched the picker
        // (checked below), and before receiveResult hands the uri back. The same uri then resolves
        // to a path through the cursor and to the file's bytes through an input stream.
        shadowOf(activity.getContentResolver()).setCursor(uri, new PathCursor(picture.getPath()));
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        // Takes the intent the screen started during setup and checks that it asks for any image.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Delivers the pick as RESULT_OK with the uri as data, as a picker app would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private GPUImageFilter filter() {
        // Reads the screen's private field by reflection, so the name must match the activity's
        // field.
        return ReflectionHelpers.getField(activity, "filter");
    }

    private RelativeLayout.LayoutParams pictureSize() {
        // The layout parameters of mainLayout, which hold the size the screen gave the picture.
        return (RelativeLayout.LayoutParams) activity.findViewById(R.id.mainLayout).getLayoutParams();
    }

    @Test
    public void thePickedPictureIsShownScaledToThePortraitSquareOrLandscapeScreen() throws IOException {
        // Expected sizes keep the picture's aspect ratio: the portrait 1000x2000 fits a height of
        // 310 and so gets width 155, the square 500x500 gets 320x320, and the landscape 1600x1200
        // fits width 320 and gets height 240.
        pick(1000, 2000);
        // The picture is shown by the first child of the gpuimage view group.
        ImageView shown = (ImageView) ((ViewGroup) activity.findViewById(R.id.gpuimage)).getChildAt(0);
        assertNotNull(shown.getDrawable());
        assertEquals(155, pictureSize().width);
        assertEquals(310, pictureSize().height);
        assertEquals(RelativeLayout.TRUE, pictureSize().getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // Calling pick again builds a fresh screen, so each size is checked on its own instance.
        pick(500, 500);
        assertEquals(320, pictureSize().width);
        assertEquals(320, pictureSize().height);
        pick(1600, 1200);
        assertEquals(320, pictureSize().width);
        assertEquals(240, pictureSize().height);
    }

    @Test
    public void cancellingThePickerClosesTheScreen() {
        Device.setUp();
        activity = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick with no data must finish the screen rather than leave it open with no
        // picture.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilterFromTheBarOrRandomIsReplacedOnlyByAnotherClassAndTheSeekBarAdjustsIt() throws IOException {
        pick(600, 800);
        Gallery filters = activity.findViewById(R.id.imageGallery);
        // Position 7 of the filter bar selects the sepia filter, which also shows the seek bar.
        filters.performItemClick(null, 7, 7);
        GPUImageFilter sepia = filter();
        assertTrue(sepia instanceof GPUImageSepiaFilter);
        // The filter the screen keeps is the same instance it handed to the gpuimage view.
        assertSame(sepia, ReflectionHelpers.getField(activity.findViewById(R.id.gpuimage), "filter"));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Progress 25 is expected to give a sepia intensity of 0.5, read straight from the
        // filter's field.
        seekBar.setProgress(25);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(sepia, "intensity"), 0.001f);
        // Choosing the same position again keeps the existing instance rather than creating a new
        // sepia filter.
        filters.performItemClick(null, 7, 7);
        assertSame(sepia, filter());
        // Position 8 selects a filter with no adjustable value, so the seek bar is hidden.
        filters.performItemClick(null, 8, 8);
        assertEquals(View.GONE, seekBar.getVisibility());
        click(R.id.btn_random);
        // Random only has to leave some filter set; which one is not checked.
        assertNotNull(filter());
    }

    @Test
    public void filterButtonShowsAndHidesTheFilterBar() throws IOException {
        pick(600, 800);
        View bar = activity.findViewById(R.id.galleryBar);
        // The filter bar starts visible, and btn_filter toggles it between VISIBLE and GONE.
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(R.id.btn_filter);
        assertEquals(View.GONE, bar.getVisibility());
        click(R.id.btn_filter);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void stickersGoInAtTheCursorAndOnlyDoneCopiesTheTextToTheStrip() throws IOException {
        pick(600, 800);
        TextView strip = activity.findViewById(R.id.textView);
        // Tapping the strip opens the text dialog; the latest dialog shown is taken to be that
        // one.
        strip.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.editText);
        editText.setText("Hello");
        editText.setSelection(2);
        ((Gallery) dialog.findViewById(R.id.stickerGallery)).performItemClick(null, 3, 3);
        // Sticker 3 inserts one character at the cursor, index 2 of Hello, with an ImageSpan over
        // [2,3), and the cursor moves past it to 3.
        assertEquals("He.llo", editText.getText().toString());
        assertEquals(3, editText.getSelectionStart());
        ImageSpan[] stickers = editText.getText().getSpans(0, 6, ImageSpan.class);
        assertEquals(1, stickers.length);
        assertEquals(2, editText.getText().getSpanStart(stickers[0]));
        assertEquals(3, editText.getText().getSpanEnd(stickers[0]));
        // Only Done copies the edited text, spans included, into the strip.
        dialog.findViewById(R.id.btn_edittext_done).performClick();
        assertEquals("He.llo", strip.getText().toString());
        assertEquals(1, ((Spanned) strip.getText()).getSpans(0, 6, ImageSpan.class).length);

        // btn_text opens the same dialog; Cancel must leave the strip's earlier text unchanged.
        click(R.id.btn_text);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Other");
        dialog.findViewById(R.id.btn_edittext_cancel).performClick();
        assertEquals("He.llo", strip.getText().toString());
        // Back closes the dialog too, and the filter bar then sets filters again.
        click(R.id.btn_text);
        // Idling the main looper lets the dismissal run before the filter bar is used again.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(getMainLooper()).idle();
        ((Gallery) activity.findViewById(R.id.imageGallery)).performItemClick(null, 7, 7);
        assertTrue(filter() instanceof GPUImageSepiaFilter);
    }

    @Test
    public void draggingOverThePictureMovesTheTextStrip() throws IOException {
        pick(600, 800);
        // dragStrip is expected to return the distance moved, which must equal the 90 requested.
        assertEquals(90, Device.dragStrip(activity, R.id.mainLayout, 90));
    }

    @Test
    public void shareNeedsASaveAndThenSendsTheSavedPicture() throws IOException {
        pick(600, 800);
        // Sharing before any save only shows a toast and starts nothing.
        click(R.id.btn_share);
        assertEquals("First Save the Image", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Save announces the saved file's uri in its toast, and the test parses the uri from that
        // text to find the file.
        click(R.id.btn_save);
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("Saved: file:"));
        Uri uri = Uri.parse(saved.substring("Saved: ".length()));
        File file = new File(uri.getPath());
        // The name is digits followed by .jpg, the file sits in a folder named after the app, and
        // it is not empty.
        assertTrue(file.getName().matches("\\d+\\.jpg"));
        assertEquals(activity.getString(R.string.app_name), file.getParentFile().getName());
        assertTrue(file.length() > 0);
        // After a save, share wraps an ACTION_SEND that carries the saved uri in a chooser.
        click(R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void galleryButtonRestartsTheScreenForANewPick() throws IOException {
        pick(600, 800);
        // btn_gallery finishes this screen and starts a new ActivityGallery in its place.
        click(R.id.btn_gallery);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGallery.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theBannerLoadsAndAnInterstitialFollowsAPickAndASave() throws IOException {
        // Clearing the log first keeps earlier lines out of the counts below.
        ShadowLog.clear();
        pick(600, 800);
        assertEquals(View.VISIBLE, ((AdView) activity.findViewById(R.id.adView)).getVisibility());
        // The banner logs one line per load, so exactly one load took place.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        // One interstitial show follows the pick and a second follows the save.
        assertEquals(1, shows());
        click(R.id.btn_save);
        assertEquals(2, shows());
    }

    /**
     * Counts InterstitialAd log lines that start with show. It is static so ShareScreenTest can
     * count shows the same way, and the count only means something when the log holds the current
     * test's lines alone.
     */
    static long shows() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith("show")).count();
    }
}
