// Stand-in for the GPU: GPUImage renders with OpenGL ES 2, which no machine here has. This
// Robolectric shadow, named in robolectric.properties, replaces GPUImage in every run and applies
// the filter that was set on the CPU, from that filter's own parameter. The filters and their
// setters stay the real library's.
package gpustub;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Any other filter comes back with its pixels unchanged, unlike GPUImage, which renders
        // every filter it is given.
        if (filter instanceof GPUImagePixelationFilter) {
            float pixel = ReflectionHelpers.getField(filter, "mPixel");
            pixelate(pixels, w, h, Math.max(1, Math.round(pixel)));
        } else if (filter instanceof GPUImageGaussianBlurFilter) {
            // The shader samples nine taps spaced by the blur size: four blur sizes each way, here
            // two box passes of two blur sizes.
            int radius = Math.round(((GPUImageGaussianBlurFilter) filter).getVerticalTexelOffsetRatio() * 2);
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, w, h, radius);
            }
        } else if (filter instanceof GPUImageBoxBlurFilter) {
            boxBlur(pixels, w, h, Math.round(((GPUImageBoxBlurFilter) filter).getVerticalTexelOffsetRatio() * 4));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void pixelate(int[] pixels, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int colour = pixels[Math.min(h - 1, by + size / 2) * w + Math.min(w - 1, bx + size / 2)];
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        pixels[y * w + x] = colour;
                    }
                }
            }
        }
    }

    /** A box blur of the given radius, horizontal then vertical, edges clamped. */
    private static void boxBlur(int[] pixels, int w, int h, int radius) {
        if (radius < 1) {
            return;
        }
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, line);
        }
    }

    private static void blurLine(int[] pixels, int start, int step, int n, int radius, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = pixels[start + i * step];
        }
        int size = 2 * radius + 1;
        int[] sum = new int[4];
        for (int i = -radius; i <= radius; i++) {
            add(sum, line[Math.max(0, Math.min(n - 1, i))], 1);
        }
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
            add(sum, line[Math.min(n - 1, i + radius + 1)], 1);
            add(sum, line[Math.max(0, i - radius)], -1);
        }
    }

    private static void add(int[] sum, int colour, int sign) {
        sum[0] += sign * (colour >>> 24);
        sum[1] += sign * ((colour >> 16) & 255);
        sum[2] += sign * ((colour >> 8) & 255);
        sum[3] += sign * (colour & 255);
    }
}
