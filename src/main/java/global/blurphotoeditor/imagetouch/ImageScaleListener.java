/*
 * Zooms an ImageViewTouch by multiplying its scale by each pinch factor, clamping the result and
 * redrawing.
 */
package global.blurphotoeditor.imagetouch;

import android.view.ScaleGestureDetector;

public class ImageScaleListener  extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ImageViewTouch view;

    public ImageScaleListener(ImageViewTouch view) {
        this.view=view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The true returned below marks the event as handled, so each factor is relative to the
        // previous onScale call.
        view.scale *= detector.getScaleFactor();
        // Don't let the object get too small or too large.
        view.scale = Math.max(0.1f, Math.min(view.scale, 20.0f));
        // For example, scale 15 times a factor of 1.5 gives 22.5, which is clamped to 20.
        view.invalidate();
        return true;
    }
}
