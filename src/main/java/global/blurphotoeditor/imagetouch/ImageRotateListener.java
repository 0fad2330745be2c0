/*
 * Adds each finger-pair turn to an ImageViewTouch's rotation. getRotation is the previous angle
 * minus the current one, so a pair turning from 0° to 10° yields −10, and subtracting it adds 10.
 */
package global.blurphotoeditor.imagetouch;

public class ImageRotateListener extends RotateGestureAdapter {
    final ImageViewTouch view;

    public ImageRotateListener(ImageViewTouch view) {
        this.view=view;
    }
    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        view.rotation-=detector.getRotation();
        return true;
    }
}
