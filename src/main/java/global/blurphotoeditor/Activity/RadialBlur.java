package global.blurphotoeditor.Activity;

import android.graphics.Bitmap;

public class RadialBlur {

    /**
     * 16 samples of at most 255 sum to 4080 per channel, far inside an int.
     */
    private static final int SAMPLES = 16;
    // The sampled streak reaches distance * factor * LENGTH towards the centre.
    private static final float LENGTH = 10f;

    /**
     * Zoom blur: every pixel becomes the average of SAMPLES points on the line from it towards
     * (centerX, centerY), so the streaks grow with the distance from the centre. The alpha of
     * every pixel is kept.
     */
    public static Bitmap doRadialBlur(Bitmap src, float centerX, float centerY, float factor) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        // A separate output array, so every sample reads unblurred pixels.
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);

        float strength = factor * LENGTH;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The last sample (s = 15) lies at strength times the distance to the centre.
                // Strength 1 (factor 0.1) ends at the centre, and 2 ends at the point mirrored
                // beyond it. A pixel at the centre keeps its colour.
                float stepX = (centerX - x) * strength / (SAMPLES - 1);
                float stepY = (centerY - y) * strength / (SAMPLES - 1);
                int r = 0, g = 0, b = 0;
                for (int s = 0; s < SAMPLES; s++) {
                    // Samples past an edge take the edge pixel.
                    int sx = Math.min(w - 1, Math.max(0, Math.round(x + stepX * s)));
                    int sy = Math.min(h - 1, Math.max(0, Math.round(y + stepY * s)));
                    int c = in[sy * w + sx];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int i = y * w + x;
                // The integer averages truncate.
                out[i] = (in[i] & 0xff000000) | ((r / SAMPLES) << 16) | ((g / SAMPLES) << 8) | (b / SAMPLES);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
