package global.blurphotoeditor.Activity;

import android.graphics.Bitmap;

public class ExifUtils {

    /**
     * Returns a blurred copy of sentBitmap, first scaled by scale (1 keeps the size). The blur is
     * three box passes in each direction whose radii add up to radius, which is close to a
     * gaussian reaching radius pixels. The alpha of every pixel is kept. Returns null when radius
     * is below 1.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Callers get null for a radius below 1 and must handle it.
        if (radius < 1) {
            return null;
        }
        int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        // filter false means nearest-neighbour scaling.
        Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, w, h, false);

        int[] pix = new int[w * h];
        scaled.getPixels(pix, 0, w, 0, 0, w, h);

        int[] r = new int[w * h];
        int[] g = new int[w * h];
        int[] b = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            r[i] = (pix[i] >> 16) & 0xff;
            g[i] = (pix[i] >> 8) & 0xff;
            b[i] = pix[i] & 0xff;
        }

        // tmp is shared by every pass, and each pass overwrites all of it before reading it.
        int[] tmp = new int[w * h];
        // Radius 10 gives passes of 3, 3 and 4. Radius 2 gives 0, 0 and 2, and the passes of 0 are
        // skipped.
        int[] radii = {radius / 3, radius / 3, radius - 2 * (radius / 3)};
        for (int p = 0; p < radii.length; p++) {
            if (radii[p] < 1) {
                continue;
            }
            boxPass(r, tmp, w, h, radii[p]);
            boxPass(g, tmp, w, h, radii[p]);
            boxPass(b, tmp, w, h, radii[p]);
        }

        for (int i = 0; i < pix.length; i++) {
            // Averages stay within 0..255, so the channels need no masking here.
            pix[i] = (pix[i] & 0xff000000) | (r[i] << 16) | (g[i] << 8) | b[i];
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pix, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One horizontal and one vertical box blur of the channel in place, edges clamped.
     */
    private static void boxPass(int[] ch, int[] tmp, int w, int h, int rad) {
        // Window width. The integer division truncates.
        int div = rad * 2 + 1;
        // horizontal: ch -> tmp
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sum = 0;
            // Indices are clamped to the row, so pixels past an edge count as the edge pixel.
            for (int i = -rad; i <= rad; i++) {
                sum += ch[row + clamp(i, w - 1)];
            }
            for (int x = 0; x < w; x++) {
                tmp[row + x] = sum / div;
                // Slides the window by one: the pixel at x+rad+1 enters and the one at x-rad
                // leaves.
                sum += ch[row + clamp(x + rad + 1, w - 1)] - ch[row + clamp(x - rad, w - 1)];
            }
        }
        // vertical: tmp -> ch
        for (int x = 0; x < w; x++) {
            int sum = 0;
            for (int i = -rad; i <= rad; i++) {
                sum += tmp[clamp(i, h - 1) * w + x];
            }
            for (int y = 0; y < h; y++) {
                ch[y * w + x] = sum / div;
                sum += tmp[clamp(y + rad + 1, h - 1) * w + x] - tmp[clamp(y - rad, h - 1) * w + x];
            }
        }
    }

    private static int clamp(int v, int max) {
        return v < 0 ? 0 : (v > max ? max : v);
    }
}
