/*
 * Drives the camera screen under Robolectric on the two-camera device Device sets up. It checks
 * camera opening and release, filters, the timer, captures, volume keys, failed saves and
 * collages. Private state is read by field name through ReflectionHelpers: the controller's
 * camera, the GPU image's filter, the camera helper and the composite bitmap, so renaming those
 * fields breaks these tests. A capture runs on the main looper as a posted step, then the
 * autofocus callback the test invokes itself, then the steps after it. The static keyCaptureBusy
 * flag is reset before each activity is built, because static state outlives a test.
 */
package com.melneria.snap.text.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melneria.snap.text.Device;
import com.melneria.snap.text.R;
import com.melneria.snap.text.camera.CameraHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private ActivityController<ActivitySelfieCamera> controller;
    private ActivitySelfieCamera activity;

    @Before
    public void start() {
        Device.setUp();
        ActivitySelfieCamera.keyCaptureBusy = false;
        controller = Robolectric.buildActivity(ActivitySelfieCamera.class).setup();
        activity = controller.get();
    }

    private Camera camera() {
        // Null when the last open failed, as the busy-camera test asserts.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraController"), "camera");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Lets a started capture run: the zero delay, then the autofocus pass the default camera needs. */
    private void finishCapture() {
        // The first idle runs the capture step posted with no delay. The autofocus callback then
        // reports success on the camera that asked for it, and the second idle runs what follows.
        shadowOf(getMainLooper()).idle();
        Camera camera = camera();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(getMainLooper()).idle();
    }

    private void capture() {
        click(R.id.button_capture);
        finishCapture();
    }

    /**
     * Opens the grid gallery with the arrow when it is hidden, then taps mode as both position and
     * id.
     */
    private void chooseGrid(int mode) {
        Gallery grids = activity.findViewById(R.id.GridGallery);
        if (grids.getVisibility() != View.VISIBLE) {
            click(R.id.btn_arrow);
        }
        grids.performItemClick(null, mode, mode);
    }

    private GPUImageFilter shownFilter() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gpuImage"), "filter");
    }

    /**
     * Returns the resource id the view's background was created from, which tells which drawable a
     * button or overlay shows.
     */
    private int backgroundOf(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void resumeOpensTheFrontCameraRotatedAndMirroredAndPauseReleasesIt() {
        Camera camera = camera();
        // Id 1 is Device's front camera, so the screen starts on the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // The front sensor at 270 with the display at rotation 0.
        assertEquals(270, shadowOf(camera).getDisplayOrientation());
        assertEquals("auto", camera.getParameters().getFocusMode());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        // Resume opens a new Camera, so camera() is read again rather than reusing the released
        // one.
        controller.resume();
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void switchCameraOpensTheOtherCamera() {
        Camera front = camera();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_switch_camera).getVisibility());
        click(R.id.img_switch_camera);
        assertTrue(shadowOf(front).isReleased());
        // Id 0 is the back camera; its sensor at 90 gives display orientation 90 at rotation 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        click(R.id.img_switch_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void oneCameraIsOpenedAndTheSwitchButtonHidden() {
        // Removes both of Device's cameras, so the next activity sees only a back camera at id 0.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivitySelfieCamera single = Robolectric.buildActivity(ActivitySelfieCamera.class).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.img_switch_camera).getVisibility());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aCameraThatDoesNotOpenLeavesTheScreenWorkingUntilItOpensOnResume() {
        CameraHelper helper = ReflectionHelpers.getField(activity, "cameraHelper");
        // The replacement helper throws from every open, so the pause and resume that follow leave
        // no camera.
        ReflectionHelpers.setField(activity, "cameraHelper", new CameraHelper(activity) {
            @Override
            public Camera openCamera(int id) {
                throw new RuntimeException("busy");
            }
        });
        controller.pause().resume();
        assertNull(camera());
        // A capture with no camera must not crash the screen; the idle runs any step it posted.
        click(R.id.button_capture);
        shadowOf(getMainLooper()).idle();
        controller.pause();
        // Putting the saved helper back lets the next resume open the camera again.
        ReflectionHelpers.setField(activity, "cameraHelper", helper);
        controller.resume();
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void filterTapSetsThePreviewFilterAndTheSeekBarAdjustsIt() {
        Gallery filters = activity.findViewById(R.id.imageGallery);
        filters.performItemClick(null, 1, 1);
        GPUImageFilter contrast = shownFilter();
        assertTrue(contrast instanceof GPUImageContrastFilter);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
        // Progress 100 maps onto the top of the contrast range, 0 to 2.
        assertEquals(2.0f, (float) ReflectionHelpers.getField(contrast, "contrast"), 0.001f);
        // The same class again keeps the filter; another class replaces it.
        filters.performItemClick(null, 1, 1);
        assertSame(contrast, shownFilter());
        // Position 3 is gamma in the catalogue.
        filters.performItemClick(null, 3, 3);
        assertTrue(shownFilter() instanceof GPUImageGammaFilter);
    }

    @Test
    public void randomButtonSetsAFilter() {
        click(R.id.Btn_random);
        assertNotNull(shownFilter());
    }

    @Test
    public void timerCyclesAndDelaysTheCaptureWithACountdown() {
        // Each press moves the timer on by one setting, as its background shows. Three presses
        // bring it back to off, where timerMode reads 1.
        click(R.id.btn_timer);
        assertEquals(R.drawable.btn_timer_2min, backgroundOf(R.id.btn_timer));
        click(R.id.btn_timer);
        assertEquals(R.drawable.btn_timer_5min, backgroundOf(R.id.btn_timer));
        click(R.id.btn_timer);
        assertEquals(R.drawable.btn_timer_off, backgroundOf(R.id.btn_timer));
        assertEquals(1, activity.timerMode);
        // Each pass presses the timer once: first from off to the 2000 ms setting, then from there
        // to 5000 ms.
        for (int delay : new int[] {2000, 5000}) {
            click(R.id.btn_timer);
            click(R.id.button_capture);
            // The capture is scheduled exactly that many milliseconds after now.
            assertEquals(delay, shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis()
                    - SystemClock.uptimeMillis());
            // The first tick comes from the timer's own thread, showing the number of seconds.
            TextView timer = activity.findViewById(R.id.timer);
            // Polls for up to 5 seconds of wall time, idling the main looper on each pass, since
            // the tick arrives from another thread at no fixed moment.
            long deadline = System.currentTimeMillis() + 5000;
            while (timer.getText().length() == 0 && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idle();
            }
            // Example: a 2000 ms delay shows 2.
            assertEquals(String.valueOf(delay / 1000), timer.getText().toString());
            // Advancing the clock by the whole delay reaches the capture, which asks for autofocus
            // and clears the countdown text.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(delay));
            assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
            assertEquals("", timer.getText().toString());
            // Finishing the shot frees the screen for the next pass.
            finishCapture();
        }
    }

    @Test
    public void captureSavesTheShotUnderTheCounterAndOpensTheShareScreen() {
        // With the counter at 4, the shot is saved as 5.png and the counter is stored as 5.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("count", 4).commit();
        capture();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImageUri"));
        assertEquals("5.png", saved.getName());
        assertEquals(activity.getString(R.string.app_name), saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("count", 0));
        // Exactly one log line starting with show is expected under the InterstitialAd tag for
        // this shot.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").stream()
                .filter(log -> log.msg.startsWith("show")).count());
        // The camera is reopened for the next shot.
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void continuousFocusTakesThePictureWithoutAutofocus() {
        // With continuous picture focus, the screen takes the picture without waiting for an
        // autofocus callback, so one idle is enough to reach the share screen.
        Camera.Parameters params = camera().getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera().setParameters(params);
        click(R.id.button_capture);
        shadowOf(getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVolumeKeyTakesOneShotPerPress() {
        Camera first = camera();
        // The second down and the up arrive while the first shot is in progress, and they start
        // nothing more.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        shadowOf(getMainLooper()).idle();
        // The callback is sent to the camera that asked for focus.
        shadowOf(first).invokeAutoFocusCallback(true, first);
        shadowOf(getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Only one share screen was started for all three key events.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The processed shot frees the keys for the next press.
        assertTrue(activity.dispatchKeyEvent(down));
        finishCapture();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pausingDuringACountdownFreesTheVolumeKeys() {
        click(R.id.btn_timer);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        activity.dispatchKeyEvent(down);
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.resume();
        // After pausing mid-countdown and resuming, a new press must still start a capture, and
        // the autofocus request two seconds later shows it did.
        activity.dispatchKeyEvent(down);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void aShotThatCannotBeWrittenFreesTheKeysAndReopensTheCamera() throws IOException {
        // The pictures directory on the external storage that Device mounts.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File raw = new File(pictures, "MyCameraApp");
        // First a file stands in the raw picture's folder, then a link to a folder that cannot be made.
        pictures.mkdirs();
        assertTrue(raw.createNewFile());
        // Presses 0 and 1 meet the plain file. Presses 2 and 3 meet the link, whose target lies
        // under a regular file and so can never become a folder.
        for (int press = 0; press < 4; press++) {
            if (press == 2) {
                assertTrue(raw.delete());
                Files.createSymbolicLink(raw.toPath(), new File(Device.picture(1, 1), "x").toPath());
            }
            Camera before = camera();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            finishCapture();
            // Each failed save still releases the camera it used and opens a new one that
            // previews.
            assertTrue(shadowOf(before).isReleased());
            assertTrue(shadowOf(camera()).isPreviewing());
        }
        // No press reached the share screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void captureAsksFor1920x1080OnlyWhereTheCameraOffersIt() {
        capture();
        // With the camera's default size list, the screen keeps 1280x960.
        assertEquals("1280x960", camera().getParameters().get("picture-size"));
        Camera.Parameters params = camera().getParameters();
        // Once 1920x1080 is among the offered sizes, the next capture picks it.
        params.set("picture-size-values", "1920x1080");
        camera().setParameters(params);
        capture();
        assertEquals("1920x1080", camera().getParameters().get("picture-size"));
    }

    @Test
    public void aCollageFillsItsCellsShowingTheNextOneAndSavesAfterTheLast() {
        // Mode 1 takes two shots side by side and hides the square frame.
        chooseGrid(1);
        assertEquals(View.GONE, activity.findViewById(R.id.frame).getVisibility());
        assertEquals(R.drawable.rect_1_1, backgroundOf(R.id.gridImageview));
        capture();
        // After the first shot, the overlay moves to the second cell and nothing is saved yet.
        assertEquals(R.drawable.rect_1_2, backgroundOf(R.id.gridImageview));
        assertNull(shadowOf(activity).getNextStartedActivity());
        capture();
        // The last shot saves the collage, and the overlay returns to the first cell.
        assertEquals(R.drawable.rect_1_1, backgroundOf(R.id.gridImageview));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Mode 8 is a square mode, so the frame shows again.
        chooseGrid(8);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame).getVisibility());
        assertEquals(R.drawable.sqr_1_1, backgroundOf(R.id.gridImageview));
    }

    /**
     * Each mode's columns, rows and the divisor of its cells. Shots are 100x100 here and the
     * screen 320 wide; the square modes first crop a shot to a 320 square.
     */
    private static final int[][] GRIDS = {{1, 1, 1}, {2, 1, 2}, {1, 2, 2}, {3, 1, 3}, {2, 2, 4},
            {3, 3, 3}, {4, 1, 4}, {1, 1, 1}, {2, 1, 2}, {1, 2, 2}, {2, 2, 4}, {3, 3, 3}, {4, 1, 4},
            {1, 4, 4}};

    @Test
    public void everyCollageModeHasItsCellSizesAndPlaces() {
        for (int mode = 0; mode < GRIDS.length; mode++) {
            int columns = GRIDS[mode][0], rows = GRIDS[mode][1];
            // Shot side over divisor, rounded down. Mode 4 gives 100 / 4 = 25 and a 50 by 50
            // collage; mode 11 gives 320 / 3 = 106 and a 318 by 318 collage.
            int cell = (mode < 7 ? 100 : 320) / GRIDS[mode][2];
            chooseGrid(mode);
            // Takes exactly columns times rows shots, checking before each one that nothing was
            // saved early.
            for (int shot = 0; shot < columns * rows; shot++) {
                assertNull("mode " + mode + " saved early", shadowOf(activity).getNextStartedActivity());
                capture();
            }
            assertNotNull("mode " + mode + " did not save", shadowOf(activity).getNextStartedActivity());
            Bitmap collage = ReflectionHelpers.getField(activity, "compositeBitmap");
            assertEquals("mode " + mode, columns * cell, collage.getWidth());
            assertEquals("mode " + mode, rows * cell, collage.getHeight());
            // Robolectric's shadow bitmap records each drawing onto it as text, which the loop
            // below searches.
            String drawn = ((ShadowBitmap) Shadow.extract(collage)).getDescription();
            for (int shot = 1; shot < columns * rows; shot++) {
                // Cells fill row by row: in mode 4, shot 3 goes to column 1, row 1, at (25,25).
                String place = " at (" + shot % columns * cell + "," + shot / columns * cell + ")";
                assertTrue("mode " + mode + " cell " + shot + place, drawn.contains(place));
            }
            // After saving, the screen's cell counter is back at 1, ready for the next collage.
            assertEquals(1, activity.gridCell);
        }
    }

    @Test
    public void filterAndGridGalleriesShowOneAtATime() {
        View filters = activity.findViewById(R.id.FilterGallery);
        View grids = activity.findViewById(R.id.GridGallery);
        // The arrow shows the grids, hides the filters and switches to arrow_down.
        click(R.id.btn_arrow);
        assertEquals(View.VISIBLE, grids.getVisibility());
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(R.drawable.arrow_down, backgroundOf(R.id.btn_arrow));
        click(R.id.btn_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        assertEquals(View.GONE, grids.getVisibility());
        assertEquals(R.drawable.arrow_up, backgroundOf(R.id.btn_arrow));
        // A second press of the filter button hides the filters again.
        click(R.id.btn_filter);
        assertEquals(View.GONE, filters.getVisibility());
    }

    @Test
    public void galleryButtonOpensTheGalleryEditor() {
        // The gallery button starts the gallery editor.
        click(R.id.btn_gallery);
        assertEquals(ActivityGallery.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
