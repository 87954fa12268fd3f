/*
 * Checks the filter catalogue and the adjuster under Robolectric. It tests that every position
 * builds a new filter of its own class. It also tests that the adjuster maps seek bar percentages
 * onto the contrast range, and shows or hides the seek bar of the screen filterMode picks. The
 * adjuster test fills both screens' static seek bars first, since the constructor reads one of
 * them.
 */
package com.melneria.snap.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.SeekBar;

import com.melneria.snap.text.activity.ActivityGallery;
import com.melneria.snap.text.activity.ActivitySelfieCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterEffectsTest {

    /**
     * Collects what the callback receives into a list. ArrayList accepts null, so position 24
     * returns null rather than failing.
     */
    private static GPUImageFilter filterAt(int position) {
        List<GPUImageFilter> built = new ArrayList<>();
        FilterEffects.applyFilter(RuntimeEnvironment.getApplication(), built::add, position);
        return built.get(0);
    }

    @Test
    public void eachOfThe24PositionsBuildsANewFilterOfItsOwnClass() {
        Set<Class<?>> classes = new HashSet<>();
        for (int position = 0; position < 24; position++) {
            classes.add(filterAt(position).getClass());
            // Shows that applyFilter builds a new filter on each call rather than handing out a
            // shared one.
            assertNotSame(filterAt(position), filterAt(position));
        }
        // 24 distinct classes mean no two positions share a filter class.
        assertEquals(24, classes.size());
        assertEquals(24, FilterEffects.FILTER_NAMES.length);
        assertNull(filterAt(24));
    }

    @Test
    public void theAdjusterSpansTheUsefulRangeOnTheFrontScreensSeekBar() {
        ActivitySelfieCamera.intensitySeekBar = new SeekBar(RuntimeEnvironment.getApplication());
        ActivityGallery.seekBar = new SeekBar(RuntimeEnvironment.getApplication());
        final float[] contrast = new float[1];
        // The anonymous subclass still passes the contrast instanceof check, and it records each
        // value the adjuster sets.
        GPUImageContrastFilter filter = new GPUImageContrastFilter(1.0f) {
            @Override
            public void setContrast(float value) {
                contrast[0] = value;
            }
        };
        FilterEffects.filterMode = 1;
        // Starting hidden shows that the constructor itself makes the bar visible.
        ActivitySelfieCamera.intensitySeekBar.setVisibility(View.GONE);
        FilterEffects.FilterAdjuster adjuster = new FilterEffects.FilterAdjuster(filter);
        assertEquals(View.VISIBLE, ActivitySelfieCamera.intensitySeekBar.getVisibility());
        adjuster.adjust(0);
        assertEquals(0.0f, contrast[0], 0.0001f);
        adjuster.adjust(50);
        assertEquals(1.0f, contrast[0], 0.0001f);
        adjuster.adjust(100);
        assertEquals(2.0f, contrast[0], 0.0001f);

        FilterEffects.filterMode = 2;
        // Grayscale has no branch, so the gallery bar is hidden and adjust(30) does nothing. The
        // camera bar keeps its earlier state because filterMode 2 never touches it.
        new FilterEffects.FilterAdjuster(new GPUImageGrayscaleFilter()).adjust(30);
        assertEquals(View.GONE, ActivityGallery.seekBar.getVisibility());
        assertEquals(View.VISIBLE, ActivitySelfieCamera.intensitySeekBar.getVisibility());
        // null matches no instanceof check, so it is treated like a filter with nothing to adjust.
        new FilterEffects.FilterAdjuster(null);
        assertEquals(View.GONE, ActivityGallery.seekBar.getVisibility());
        new FilterEffects.FilterAdjuster(filter);
        assertEquals(View.VISIBLE, ActivityGallery.seekBar.getVisibility());
    }
}
