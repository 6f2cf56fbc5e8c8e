/*
 * Maps a filter type and a degree to a configured GPUImage filter, turning the degree into each
 * filter's own parameter range by straight-line interpolation.
 */
package com.jalsatro.bxtrip.tools;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

/**
 * The photo filters on GPUImage (jp.co.cyberagent.android:gpuimage): a type for each, and the GPUImage
 * filter of a type at a degree (0-100) of its effect.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, SEPIA, GRAYSCALE, CONTRAST, SATURATION, BRIGHTNESS, SKETCH
    }

    public static GPUImageFilter createFilterForType(FilterType type, int degree) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaToneFilter(range(degree, 0f, 2f));
            case GRAYSCALE:
                // Grayscale and sketch take no parameter, so the degree is ignored; NORMAL falls
                // through to the plain pass-through filter.
                return new GPUImageGrayscaleFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(range(degree, 0f, 4f));
            case SATURATION:
                return new GPUImageSaturationFilter(range(degree, 0f, 2f));
            case BRIGHTNESS:
                // Brightness spans -1 to 1, so degree 50 gives 0, which leaves the image
                // unchanged.
                return new GPUImageBrightnessFilter(range(degree, -1f, 1f));
            case SKETCH:
                return new GPUImageSketchFilter();
            default:
                return new GPUImageFilter();
        }
    }

    private static float range(int degree, float start, float end) {
        // Degree 50 on contrast gives 0 + 4 × 50 / 100 = 2; nothing clamps the result, so a degree
        // above 100 goes past the end of the range.
        return start + (end - start) * degree / 100f;
    }
}
