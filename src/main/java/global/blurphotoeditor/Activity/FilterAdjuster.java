package global.blurphotoeditor.Activity;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * Maps a 0..100 value onto the parameter of the filter it wraps. The blur sizes are texel step
 * multipliers (the Gaussian filter takes 9 taps one step apart, the box filter taps at 1.5 and
 * 3.5 steps); the pixel size is the block edge in pixels.
 */
public class FilterAdjuster {

    private GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * percentage is not clamped, so values past 0..100 run past the ends of the range.
     */
    public void adjust(int percentage) {
        // Any other filter type is left unchanged.
        if (filter instanceof GPUImageGaussianBlurFilter) {
            ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 10.0f));
        } else if (filter instanceof GPUImageBoxBlurFilter) {
            ((GPUImageBoxBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 8.0f));
        } else if (filter instanceof GPUImagePixelationFilter) {
            ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
        }
    }

    private float range(int percentage, float start, float end) {
        // Linear mapping. For example, 50 gives 5.0 for the Gaussian, 4.0 for the box and 50.5 for
        // pixelation.
        return (end - start) * percentage / 100.0f + start;
    }
}
