/*
 * Pans an ImageViewTouch by adding each move's focus delta to its translation and redrawing.
 * Returning true makes the detector measure the next delta from this event.
 */
package global.blurphotoeditor.imagetouch;

import android.graphics.PointF;

public class ImageMoveListener extends MoveGestureAdapter {
    final ImageViewTouch view;

    public ImageMoveListener(ImageViewTouch view) {
        this.view=view;
    }
    @Override
    public boolean onMove(MoveGestureDetector detector) {
        PointF d=detector.getFocusDelta();
        view.translateX+=d.x;
        view.translateY+=d.y;
        view.invalidate();
        return true;
    }
}
