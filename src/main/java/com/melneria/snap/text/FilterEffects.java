/*
 * Turns a gallery position into a fresh GPUImage filter, and lets a seek bar value from 0 to 100
 * drive that filter's one adjustable setting. applyFilter builds the filter through createFilter's
 * switch and passes it, or null, to a FilterCallback. A FilterAdjuster is then built for that
 * filter. It picks a setter by the filter's class and maps each percentage linearly onto a fixed
 * range. When built, it shows or hides the seek bar that the static filterMode picks. So
 * filterMode and the screens' static seek bars must be set before any adjuster is built.
 */
package com.melneria.snap.text;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.melneria.snap.text.activity.ActivityGallery;
import com.melneria.snap.text.activity.ActivitySelfieCamera;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The filters of both screens: a catalogue of 24, one per filter gallery position, and the
 * adjuster through which the seek bar drives the chosen filter.
 */
public class FilterEffects {

    /**
     * Which screen is in front: 1 is the camera and 2 the gallery editor. The adjuster shows or
     * hides that screen's seek bar.
     */
    public static int filterMode;

    /** The names the filter galleries show, in position order. */
    public static final String[] FILTER_NAMES = {"Normal", "Contrast", "Brightness", "Gamma",
            "Saturation", "Exposure", "Hue", "Sepia", "Grayscale", "Invert", "Sharpen", "Posterize",
            "Emboss", "Blur", "Opacity", "Sketch", "Toon", "Threshold", "Kuwahara", "White Balance",
            "Shadows", "Halftone", "CGA", "Edges"};

    /**
     * Receives each filter applyFilter builds, and must accept null, which comes for a position
     * outside 0 to 23. Having one method, it can be given as a lambda or method reference, as the
     * test passes list::add.
     */
    public interface FilterCallback {
        void onFilterSelected(GPUImageFilter filter);
    }

    /**
     * Builds a new filter for a gallery position, 0 to 23, and hands it to the callback; a
     * position outside the catalogue hands on null.
     */
    public static void applyFilter(Context context, FilterCallback callback, int position) {
        // The filter is built fresh on every call. Two taps on one position give two separate
        // instances, each with the switch's starting value rather than the last adjusted one.
        callback.onFilterSelected(createFilter(position));
    }

    /**
     * Each case fixes a filter class and its starting value. Positions must stay in step with
     * FILTER_NAMES, because the galleries show that array's names by position; the test checks
     * that both hold 24.
     */
    private static GPUImageFilter createFilter(int position) {
        switch (position) {
            case 0: return new GPUImageFilter();
            case 1: return new GPUImageContrastFilter(1.5f);
            case 2: return new GPUImageBrightnessFilter(0.2f);
            case 3: return new GPUImageGammaFilter(1.5f);
            case 4: return new GPUImageSaturationFilter(1.5f);
            case 5: return new GPUImageExposureFilter(0.5f);
            case 6: return new GPUImageHueFilter(90.0f);
            case 7: return new GPUImageSepiaFilter(1.0f);
            case 8: return new GPUImageGrayscaleFilter();
            case 9: return new GPUImageColorInvertFilter();
            case 10: return new GPUImageSharpenFilter(2.0f);
            case 11: return new GPUImagePosterizeFilter(10);
            case 12: return new GPUImageEmbossFilter(1.0f);
            case 13: return new GPUImageGaussianBlurFilter(1.0f);
            case 14: return new GPUImageOpacityFilter(0.7f);
            case 15: return new GPUImageSketchFilter();
            case 16: return new GPUImageToonFilter();
            case 17: return new GPUImageLuminanceThresholdFilter(0.5f);
            case 18: return new GPUImageKuwaharaFilter(3);
            case 19: return new GPUImageWhiteBalanceFilter(6000.0f, 0.0f);
            case 20: return new GPUImageHighlightShadowFilter(0.5f, 1.0f);
            case 21: return new GPUImageHalftoneFilter(0.01f);
            case 22: return new GPUImageCGAColorspaceFilter();
            case 23: return new GPUImageSobelEdgeDetection();
            // Negative positions and 24 or more land here, so callers get null rather than an
            // exception.
            default: return null;
        }
    }

    /**
     * Drives one filter's adjustable value from the seek bar, and shows the front screen's seek
     * bar only for a filter that has such a value.
     */
    public static class FilterAdjuster {

        /**
         * One adjusting step: it receives the raw percentage and applies it to the filter captured
         * by the lambda.
         */
        private interface Adjuster {
            void adjust(int percentage);
        }

        /**
         * Null when the filter's class has no branch in adjusterFor; adjust then does nothing and
         * the seek bar is hidden.
         */
        private final Adjuster adjuster;

        public FilterAdjuster(GPUImageFilter filter) {
            adjuster = adjusterFor(filter);
            // Any filterMode other than 1, including the default 0, picks the gallery's seek bar.
            // The chosen static field must already hold a SeekBar, or setVisibility throws.
            SeekBar seekBar = filterMode == 1 ? ActivitySelfieCamera.intensitySeekBar : ActivityGallery.seekBar;
            // Only the picked bar changes; the other screen's bar keeps whatever visibility it
            // had.
            seekBar.setVisibility(adjuster != null ? View.VISIBLE : View.GONE);
        }

        /** Sets the filter's value from the seek bar's progress, 0 to 100, across its useful range. */
        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * Matches by instanceof, so a subclass of a listed class, such as the test's anonymous
         * contrast filter, gets that class's branch, while null matches none. Each lambda captures
         * the filter and casts it again on every call.
         */
        private static Adjuster adjusterFor(final GPUImageFilter filter) {
            if (filter instanceof GPUImageContrastFilter) {
                // Example: 0 gives contrast 0, 50 gives 1.0 and 100 gives 2.0.
                return p -> ((GPUImageContrastFilter) filter).setContrast(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                return p -> ((GPUImageBrightnessFilter) filter).setBrightness(range(p, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                return p -> ((GPUImageGammaFilter) filter).setGamma(range(p, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                return p -> ((GPUImageSaturationFilter) filter).setSaturation(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                return p -> ((GPUImageExposureFilter) filter).setExposure(range(p, -2.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                return p -> ((GPUImageHueFilter) filter).setHue(range(p, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                return p -> ((GPUImageSepiaFilter) filter).setIntensity(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                return p -> ((GPUImageSharpenFilter) filter).setSharpness(range(p, -4.0f, 4.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // The cast truncates toward zero: 0 gives 1 level, 50 gives 25.5 and so 25, and
                // only 100 reaches 50.
                return p -> ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(p, 1.0f, 50.0f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                return p -> ((GPUImageEmbossFilter) filter).setIntensity(range(p, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                return p -> ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageOpacityFilter) {
                return p -> ((GPUImageOpacityFilter) filter).setOpacity(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageLuminanceThresholdFilter) {
                return p -> ((GPUImageLuminanceThresholdFilter) filter).setThreshold(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageKuwaharaFilter) {
                // Truncated like the levels above: 50 gives 5.5 and so radius 5, and 100 gives 10.
                return p -> ((GPUImageKuwaharaFilter) filter).setRadius((int) range(p, 1.0f, 10.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                // Example: 50 gives 6000 * 0.5 + 2000 = 5000.
                return p -> ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(p, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                return p -> ((GPUImageHighlightShadowFilter) filter).setShadows(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageHalftoneFilter) {
                return p -> ((GPUImageHalftoneFilter) filter).setFractionalWidthOfAPixel(range(p, 0.0f, 0.05f));
            }
            // Reached for null and for any class without a branch, such as grayscale, as the test
            // shows.
            return null;
        }

        /**
         * Linear map with no clamping: 0 gives start and 100 gives end, and a percentage outside 0
         * to 100 lands outside the range. Example for brightness from -1 to 1 at 25: 2 * 25 / 100
         * - 1 = -0.5.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
